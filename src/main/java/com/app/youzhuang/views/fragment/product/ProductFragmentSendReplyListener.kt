/*
 * Sends a reply when the keyboard's send action fires on the reply field. The sub-comment form is
 * submitted only if both the target comment id and user id are set, and the send action is
 * consumed either way.
 */
package com.app.youzhuang.views.fragment.product

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.app.youzhuang.R
import com.app.youzhuang.widgets.KeyboardEditText

class ProductFragmentSendReplyListener constructor(val fragment: ProductFragment) :
    TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            val hasId = fragment.mReplyCommentId != null && fragment.mReplyUserId != null
            if (hasId) {
                fragment.viewModel.commentSubForm.review_memo_id = 0
                fragment.viewModel.commentSubForm.submit(ReviewFormSetter(fragment))
                fragment.requireView().findViewById<KeyboardEditText>(R.id.etReplyComment)
                    .onEditorAction(EditorInfo.IME_ACTION_DONE)
            }
            return true
        }
        // Other actions return false so the default handling still runs.
        return false
    }
}
