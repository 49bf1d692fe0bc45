/*
 * Draws a centred horizontal row of dots, one per page, and shows the selected page by swapping a
 * dot's background drawable. Call initIndicator first to build the dots; setSelectedPage only
 * restyles existing dots and does nothing before that.
 */
package com.app.youzhuang.widgets.viewpagerdots

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.app.youzhuang.R
import com.app.youzhuang.extensions.dpToPx

class PageIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var mContext: Context
    private var indicatorViews: MutableList<View?>? = null
    /**
     * These sizes start in dp, and init converts them to pixels in place, so running that
     * conversion twice would scale them again.
     */
    private var dotWidthSize = 10
    private var dotHeightSize = 10
    private var margins = 16

    init {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        dotWidthSize = dpToPx(context, dotWidthSize)
        dotHeightSize = dpToPx(context, dotHeightSize)
        margins = dpToPx(context, margins)
    }

    fun initIndicator(count: Int) {
        // Clearing both the list and the child views means repeated calls rebuild the row instead
        // of adding more dots.
        if (indicatorViews == null)
            indicatorViews = ArrayList()
        else {
            indicatorViews?.clear()
            removeAllViews()
        }

        val indicatorParams = LayoutParams(dotWidthSize, dotHeightSize)
        indicatorParams.setMargins(margins, margins, margins, margins)

        for (i in 0 until count) {
            val view = View(mContext)
            view.setBackgroundResource(R.drawable.bg_indicator_presence_invisible)
            addView(view, indicatorParams)
            indicatorViews?.add(view)
        }
        // A count of zero or less leaves no dots; otherwise the first dot starts as selected.
        if((indicatorViews?.size ?: 0) > 0)
            indicatorViews?.get(0)?.setBackgroundResource(R.drawable.bg_indicator_presence_online)
    }

    fun setSelectedPage(selected: Int) {
        // An index outside the dot range, such as 3 with three dots, leaves every dot unselected.
        indicatorViews?.indices?.forEach { page ->
            if (page == selected)
                indicatorViews?.get(page)?.setBackgroundResource(R.drawable.bg_indicator_presence_online)
            else
                indicatorViews?.get(page)?.setBackgroundResource(R.drawable.bg_indicator_presence_invisible)
        }
    }
}
