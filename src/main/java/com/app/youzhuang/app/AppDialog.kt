package com.app.youzhuang.app

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the app's dialogs: full-width windows and a bottom sheet that slides up.
 */
open class AppDialog(context: Context) : Dialog(context) {

    constructor(fragment: Fragment) : this(fragment.requireContext())

    fun requestWidthMatchParent() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** Shows the dialog at the bottom of the screen, sliding up, or centred when [slide] is false. */
    fun setSlideShow(slide: Boolean) {
        window?.apply {
            setGravity(if (slide) Gravity.BOTTOM else Gravity.CENTER)
            // Animation_InputMethod slides the window up from the bottom edge.
            setWindowAnimations(if (slide) android.R.style.Animation_InputMethod else android.R.style.Animation_Dialog)
        }
    }

    /**
     * The width is set after super.show(), on the shown window. Only dialogs with bottom gravity
     * (setSlideShow(true)) are widened.
     */
    override fun show() {
        super.show()
        window?.attributes?.let { attrs ->
            if (attrs.gravity == Gravity.BOTTOM) {
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
