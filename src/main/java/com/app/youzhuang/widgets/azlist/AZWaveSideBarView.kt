/*
 * A view splits its padded height into equal slots, one per letter. onTouchEvent maps the finger's
 * y to a slot, stores it in touchedIndex and tells the listener only when the slot changes. onDraw
 * reads touchedIndex to colour, bold and shift the letters. Lifting or cancelling the touch resets
 * the index to -1, which draws the bar flat again.
 */
package com.app.youzhuang.widgets.azlist

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A–Z index bar (with "#"). Touching or sliding over it reports the letter under the finger; the
 * touched letter is highlighted and its neighbours bulge out to the left in a small wave.
 */
class AZWaveSideBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnLetterChangeListener {
        /**
         * This view passes a letter from its own list and does not call again while the finger
         * stays in the same slot.
         */
        fun onLetterChange(letter: String?)
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var listener: OnLetterChangeListener? = null
    /**
     * -1 means no touch. Any other value is an index into letters.
     */
    private var touchedIndex = -1

    fun setOnLetterChangeListener(listener: OnLetterChangeListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The view asks for 24 dp of width and 16 dp per letter (432 dp for 27 letters), within
        // what the parent allows.
        setMeasuredDimension(
            resolveSize((24 * density).toInt(), widthMeasureSpec),
            resolveSize((16 * density * letters.size).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = (height - paddingTop - paddingBottom) / letters.size.toFloat()
        // The text fills at most 80% of a slot and is never larger than 12 sp.
        paint.textSize = minOf(itemHeight * 0.8f, 12 * resources.displayMetrics.scaledDensity)
        val centreX = width - paddingRight - 12 * density
        // The shift is a share of the amplitude: 4/4 at distance 0, 3/4 at 1, 2/4 at 2 and 1/4 at
        // 3. The amplitude is 24 dp, or less when the bar is narrow, and is never negative.
        letters.forEachIndexed { i, letter ->
            val distance = if (touchedIndex < 0) Int.MAX_VALUE else Math.abs(i - touchedIndex)
            // Wave: the touched letter moves furthest left, its neighbours less, up to 3 away.
            val shift = if (distance <= 3) (3 - distance + 1) / 4f * minOf(centreX - 8 * density, 24 * density) else 0f
            paint.color = if (i == touchedIndex) ACCENT else GREY
            paint.typeface = if (i == touchedIndex) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            val baseline = paddingTop + itemHeight * i + itemHeight / 2 - (paint.ascent() + paint.descent()) / 2
            canvas.drawText(letter, centreX - shift.coerceAtLeast(0f), baseline, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val itemHeight = (height - paddingTop - paddingBottom) / letters.size.toFloat()
                // The index is clamped, so a finger above or below the bar still picks A or #.
                // With 30 px slots and 5 px top padding, y = 95 gives index 3, which is D.
                val index = ((event.y - paddingTop) / itemHeight).toInt().coerceIn(0, letters.size - 1)
                if (index != touchedIndex) {
                    touchedIndex = index
                    listener?.onLetterChange(letters[index])
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchedIndex = -1
                invalidate()
            }
        }
        // The event is always consumed, so the view keeps receiving the following MOVE and UP
        // events.
        return true
    }

    private companion object {
        val ACCENT = Color.parseColor("#FF5F5F")
        val GREY = Color.parseColor("#666666")
    }
}
