package com.app.youzhuang.views.guide

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * One-time guide: a full-screen layout laid over the activity until its "got it" view (or, if
 * allowed, anywhere on it) is tapped. Whether it was already seen is for the caller to remember,
 * in [OnDissListener].
 */
class GuidePage private constructor(private val builder: Builder) {

    private var guideView: View? = null

    /** Shows the guide; does nothing if a guide with the same page tag is already showing. */
    fun apply() {
        // With no content root, nothing is shown.
        val root = builder.activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Without a page tag, each apply() adds another overlay.
        if (builder.pageTag != null && root.findViewWithTag<View>(builder.pageTag) != null) return
        val view = LayoutInflater.from(builder.activity).inflate(builder.layoutId, root, false)
        view.tag = builder.pageTag
        // Clickable, so taps on the overlay never reach the views beneath it.
        view.isClickable = true
        if (builder.closeOnTouchOutside) view.setOnClickListener { dismiss() }
        // 0 means no "got it" view. An id missing from the layout is ignored.
        if (builder.knowViewId != 0) view.findViewById<View>(builder.knowViewId)?.setOnClickListener { dismiss() }
        root.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        guideView = view
    }

    fun dismiss() {
        // A second dismiss does nothing, so the listener runs once for each guide shown.
        val view = guideView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        guideView = null
        builder.onDissListener?.onDissListener()
    }

    interface OnDissListener {
        fun onDissListener()
    }

    class Builder(internal val activity: Activity) {
        @LayoutRes
        internal var layoutId = 0
        @IdRes
        internal var knowViewId = 0
        internal var closeOnTouchOutside = false
        internal var pageTag: String? = null
        internal var onDissListener: OnDissListener? = null

        fun setLayoutId(@LayoutRes layoutId: Int) = apply { this.layoutId = layoutId }
        fun setKnowViewId(@IdRes knowViewId: Int) = apply { this.knowViewId = knowViewId }
        fun setCloseOnTouchOutside(close: Boolean) = apply { this.closeOnTouchOutside = close }
        fun setPageTag(pageTag: String) = apply { this.pageTag = pageTag }
        fun setOnDissListener(listener: OnDissListener) = apply { this.onDissListener = listener }
        /**
         * layoutId defaults to 0 and must be set before apply().
         */
        fun builder() = GuidePage(this)
    }
}
