/*
 * Handles the keyboard's send action on the reply field: it submits the reply form only when a
 * target comment id and user id are both set, then fires the done action on the field.
 */
package com.app.youzhuang.views.fragment.product

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.app.youzhuang.R
import com.app.youzhuang.widgets.KeyboardEditText

class CircleProductFragmentSendReplyListener(private val fragment: CircleProductFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (fragment.mReplyCommentId != null && fragment.mReplyUserId != null) {
                fragment.viewModel.commentSubForm.review_memo_id=0
                fragment.viewModel.commentSubForm.submit(ReplyFormFiller(fragment))
                fragment.requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).onEditorAction(EditorInfo.IME_ACTION_DONE)
            }
            // Send is consumed even when no reply target is set, so it never falls through.
            return true
        }
        return false
    }
}
