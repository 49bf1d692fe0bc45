package com.app.youzhuang.widgets.cardview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Rounded card with a coloured shadow: the shadow fades from [startShadowColor] at the card's
 * edge to [endShadowColor] at the view's edge. Children sit inside the card.
 */
class YcCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val shadowSize = 6 * density
    private val cornerRadius = 8 * density
    private val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    var startShadowColor: Int = Color.parseColor("#33000000")
        set(value) {
            field = value
            invalidate()
        }

    var endShadowColor: Int = Color.TRANSPARENT
        set(value) {
            field = value
            invalidate()
        }

    init {
        setWillNotDraw(false)
        val pad = shadowSize.toInt()
        setPadding(pad, pad, pad, pad)
    }

    fun setCardBackgroundColor(color: Int) {
        cardPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (w <= 0f || h <= 0f) return
        // Shadow: a radial fade from the card's colour edge outwards, clipped to the view. The
        // circle is stretched to an ellipse so that every side fades out at the view's edge.
        val radius = minOf(w, h) / 2
        val stop = ((radius - shadowSize) / radius).coerceIn(0f, 1f)
        shadowPaint.shader = RadialGradient(
            w / 2, h / 2, radius,
            intArrayOf(startShadowColor, startShadowColor, endShadowColor),
            floatArrayOf(0f, stop, 1f), Shader.TileMode.CLAMP
        ).apply { setLocalMatrix(Matrix().apply { setScale(w / 2 / radius, h / 2 / radius, w / 2, h / 2) }) }
        rect.set(0f, 0f, w, h)
        canvas.drawRoundRect(rect, cornerRadius + shadowSize, cornerRadius + shadowSize, shadowPaint)
        rect.set(shadowSize, shadowSize, w - shadowSize, h - shadowSize)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, cardPaint)
        super.onDraw(canvas)
    }
}
