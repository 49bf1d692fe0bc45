/*
 * One flag gates both touch entry points of ViewPager. When it is off, the pager neither steals
 * drags from its children nor handles touches itself.
 */
package com.app.youzhuang.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swiping between pages can be turned off ([setSwipePagingEnabled]); pages then
 * change only through currentItem.
 */
class SwipeControlViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var swipePagingEnabled = true

    fun setSwipePagingEnabled(enabled: Boolean) {
        swipePagingEnabled = enabled
    }

    /**
     * Returning false while disabled leaves the touch to the child under the finger.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        swipePagingEnabled && super.onInterceptTouchEvent(ev)

    /**
     * While disabled, false is returned, so unhandled touches pass back up to the parent.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        swipePagingEnabled && super.onTouchEvent(ev)
}
