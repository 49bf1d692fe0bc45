/*
 * A ViewGroup places its children in a wrapping flow. onMeasure and onLayout repeat the same walk,
 * so the two must stay in step: both skip GONE children, and both start a new line when a child
 * would pass the right edge, unless it is first on its line. Each child's gaps come from its own
 * PredicateLayout.LayoutParams. checkLayoutParams makes addView convert any other params through
 * generateLayoutParams, so the casts in measure and layout hold for views added that way.
 */
package com.app.youzhuang.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Flow layout for tag chips: children keep their own (wrap) size and run left to right, wrapping
 * to a new line when the row is full.
 * The layout params given with addView(view, ViewGroup.LayoutParams(h, v)) are the gaps after a
 * chip: h to its right, v below its line.
 */
class PredicateLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    class LayoutParams(val horizontalSpacing: Int, val verticalSpacing: Int) :
        ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

    /**
     * The default gap is 8 dp, which is 24 px at density 3.
     */
    private val defaultSpacing = (8 * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        /**
         * With an unspecified width, rows never wrap. Otherwise the room for a row is the spec
         * size minus the horizontal padding.
         */
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val childWidthSpec = if (widthMode == MeasureSpec.UNSPECIFIED)
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        else MeasureSpec.makeMeasureSpec(maxWidth.coerceAtLeast(0), MeasureSpec.AT_MOST)
        val childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        var x = 0
        var y = 0
        var lineHeight = 0
        var usedWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            child.measure(childWidthSpec, childHeightSpec)
            val lp = child.layoutParams as LayoutParams
            // The x > 0 check puts a chip wider than the row alone on its line, with no empty line
            // before it. Example: with maxWidth 300, chips 120 wide and gaps of 8, chips start at
            // 0 and 128. The third would end at 376, so it wraps.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight
                lineHeight = 0
            }
            // The trailing gap is left out, so the gap after a row's last chip doesn't widen the
            // layout.
            usedWidth = maxOf(usedWidth, x + child.measuredWidth)
            x += child.measuredWidth + lp.horizontalSpacing
            // Line height includes the vertical gap, so the last line adds its gap to the total
            // height too.
            lineHeight = maxOf(lineHeight, child.measuredHeight + lp.verticalSpacing)
        }
        val width = usedWidth + paddingLeft + paddingRight
        val height = y + lineHeight + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // This applies the same wrap test as onMeasure, shifted by paddingLeft into the view's own
        // coordinates.
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as LayoutParams
            if (x > paddingLeft && x + child.measuredWidth > maxRight) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + lp.horizontalSpacing
            lineHeight = maxOf(lineHeight, child.measuredHeight + lp.verticalSpacing)
        }
    }

    /**
     * Returning false for any other params type makes addView convert them through
     * generateLayoutParams(p).
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?) = p is LayoutParams

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams =
        LayoutParams(defaultSpacing, defaultSpacing)

    /**
     * XML attributes are ignored, so children inflated from XML get the default gaps.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams =
        generateDefaultLayoutParams()

    /** A plain LayoutParams(h, v) carries the gaps; match/wrap constants fall back to the default gap. */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams =
        LayoutParams(
            if (p.width >= 0) p.width else defaultSpacing,
            if (p.height >= 0) p.height else defaultSpacing
        )
}
