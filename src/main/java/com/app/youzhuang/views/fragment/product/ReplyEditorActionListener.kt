/*
 * Handles the keyboard send action on the reply box: if both a reply target comment and user are
 * set, it submits the fragment's reply form, then sends a done action to the reply editor.
 */
package com.app.youzhuang.views.fragment.product

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.app.youzhuang.R
import com.app.youzhuang.widgets.KeyboardEditText

internal class ReplyEditorActionListener(val fragment: Product1Fragment) : TextView.OnEditorActionListener {

    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {

        if (actionId == EditorInfo.IME_ACTION_SEND) {

            if(fragment.mReplyCommentId != null && fragment.mReplyUserId != null) {

                fragment.viewModel.commentSubForm.review_memo_id = 0

                fragment.viewModel.commentSubForm.submit(ReviewFormInitializer(this))

                // view!! throws if the fragment has no view when send is pressed.
                val replyEditor = fragment.view!!.findViewById<KeyboardEditText>(R.id.etReplyComment)

                replyEditor.onEditorAction(EditorInfo.IME_ACTION_DONE)
            }
            // Send is always consumed, even when no reply target is set and nothing is submitted.
            return true
        }
        return false
    }
}
