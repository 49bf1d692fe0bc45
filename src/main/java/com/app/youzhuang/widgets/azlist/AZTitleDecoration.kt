/*
 * An item decoration asks the adapter for each row's letter. It reserves header space above rows
 * that start a group, paints those headers beneath the rows in onDraw, and paints a sticky header
 * over everything in onDrawOver. A group start is found by comparing a row's letter with the row
 * before it, so the list must be sorted to get one header per letter. The paints take their
 * colours and text size from TitleAttributes once, at construction, while height and padding are
 * read on every draw.
 */
package com.app.youzhuang.widgets.azlist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Letter headers for a list driven by an [AZBaseAdapter]: a title bar above the first row of each
 * letter group, and the current group's title kept at the top (pushed up by the next one).
 */
class AZTitleDecoration(private val attributes: TitleAttributes) : RecyclerView.ItemDecoration() {

    private val backgroundPaint = Paint().apply { color = attributes.backgroundColorValue }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = attributes.textColorValue
        textSize = attributes.textSizePx.toFloat()
    }

    /**
     * This is null when the adapter is not an AZBaseAdapter or the position is out of range. A
     * null letter means no offset and no header.
     */
    private fun letterAt(parent: RecyclerView, position: Int): String? =
        (parent.adapter as? AZBaseAdapter<*, *>)?.getSortLetters(position)

    private fun startsGroup(parent: RecyclerView, position: Int): Boolean {
        if (position < 0) return false
        val letter = letterAt(parent, position) ?: return false
        // Row 0 always starts a group. For letters A, A, B, positions 0 and 2 start groups and
        // position 1 does not.
        return position == 0 || letter != letterAt(parent, position - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (startsGroup(parent, parent.getChildAdapterPosition(view))) {
            // The gap is exactly the header's height, and onDraw paints into it.
            outRect.set(0, attributes.itemHeightPx, 0, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!startsGroup(parent, position)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The header fills the gap that ends at the row's top margin edge.
            val bottom = child.top - params.topMargin
            drawTitle(canvas, parent, letterAt(parent, position)!!, bottom - attributes.itemHeightPx)
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val first = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(first)
        val letter = letterAt(parent, position) ?: return
        // By default the sticky header sits at the list's top padding.
        var top = parent.paddingTop
        // The next group's header pushes this one up as it arrives.
        val nextStart = (0 until parent.childCount).map { parent.getChildAt(it) }
            .firstOrNull { parent.getChildAdapterPosition(it) > position && startsGroup(parent, parent.getChildAdapterPosition(it)) }
        if (nextStart != null) {
            val nextTitleTop = nextStart.top - attributes.itemHeightPx
            // This is the push-up. With a height of 24, top 0 and the next header's top at 10, the
            // sticky header is drawn at -14, so it slides off as the next one arrives.
            if (nextTitleTop < top + attributes.itemHeightPx) top = nextTitleTop - attributes.itemHeightPx
        }
        drawTitle(canvas, parent, letter, top)
    }

    private fun drawTitle(canvas: Canvas, parent: RecyclerView, letter: String, top: Int) {
        val bottom = top + attributes.itemHeightPx
        canvas.drawRect(
            parent.paddingLeft.toFloat(), top.toFloat(),
            (parent.width - parent.paddingRight).toFloat(), bottom.toFloat(), backgroundPaint
        )
        val metrics = textPaint.fontMetrics
        // Ascent is negative, so subtracting half of ascent plus descent puts the middle of the
        // glyphs at the middle of the bar.
        val baseline = (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2f
        canvas.drawText(letter, (parent.paddingLeft + attributes.textPaddingPx).toFloat(), baseline, textPaint)
    }

    /** Look of the titles; sizes are given in dp (text size in sp). */
    class TitleAttributes(context: Context) {
        private val metrics = context.resources.displayMetrics
        internal var itemHeightPx = dp(24)
        internal var textPaddingPx = dp(16)
        /**
         * scaledDensity makes the text follow the user's font scale.
         */
        internal var textSizePx = (12 * metrics.scaledDensity).toInt()
        internal var textColorValue = Color.parseColor("#666666")
        internal var backgroundColorValue = Color.parseColor("#EFEFEF")

        private fun dp(value: Int) = (value * metrics.density).toInt()

        /**
         * Each setter returns the attributes for chaining and converts dp to pixels when it is
         * called.
         */
        fun setItemHeight(value: Int) = apply { itemHeightPx = dp(value) }
        fun setTextPadding(value: Int) = apply { textPaddingPx = dp(value) }
        fun setTextSize(sp: Int) = apply { textSizePx = (sp * metrics.scaledDensity).toInt() }
        fun setTextColor(color: Int) = apply { textColorValue = color }
        fun setBackgroundColor(color: Int) = apply { backgroundColorValue = color }
    }
}
