/*
 * Shows a full-width publish menu with two choices, reviews or article. Each choice calls its
 * listener and then dismisses the dialog, while the close button only dismisses it. show(reviews,
 * article) sets both listeners and displays the dialog in one call.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.widget.ImageButton
import android.widget.LinearLayout

import com.app.youzhuang.R
import com.app.youzhuang.app.AppDialog

/**
 * 发布对话框
 */
class ReleaseDialog(context: Context) : AppDialog(context) {

    init {
        setContentView(R.layout.dialog_release)
        requestWidthMatchParent()
        setSlideShow(true)
        findViewById<LinearLayout>(R.id.mReleaseReviews).setOnClickListener {
            mReleaseReviewsClickListener?.invoke()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.mReleaseArticle).setOnClickListener {
            mReleaseArticleClickListener?.invoke()
            dismiss()
        }
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
    }

    var mReleaseReviewsClickListener: (() -> Unit)? = null

    var mReleaseArticleClickListener: (() -> Unit)? = null

    /**
     * Either listener may be null, in which case tapping that choice only dismisses the dialog.
     */
    fun show(
        mReleaseReviewsClickListener: (() -> Unit)?,
        mReleaseArticleClickListener: (() -> Unit)?
    ) {
        this.mReleaseReviewsClickListener = mReleaseReviewsClickListener
        this.mReleaseArticleClickListener = mReleaseArticleClickListener
        super.show()
    }
}
