/*
 * Three matrices make up the displayed transform. baseMatrix fits the drawable into the view,
 * zoomMatrix holds the user's zoom and pan in view coordinates, and drawMatrix is their product,
 * handed to the ImageView. fit() rebuilds the base and resets the zoom whenever the drawable or
 * the size changes. Pinches, drags and double taps only edit zoomMatrix and then call apply(),
 * which recomputes drawMatrix and corrects the pan.
 */
package com.app.youzhuang.widgets.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView for a full-screen picture: fitted to the view, pinch to zoom (1x to 4x), drag while
 * zoomed, double tap to zoom in or back out.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val baseMatrix = Matrix()
    private val zoomMatrix = Matrix()
    private val drawMatrix = Matrix()
    /**
     * This is the current zoom, kept between 1 and 4 by zoomBy. It decides whether dragging is
     * allowed and which way a double tap goes.
     */
    private var zoom = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // At 1x a drag is left unhandled. The scroll distances run opposite to the finger's
            // movement, hence the negation.
            if (zoom <= 1f) return false
            zoomMatrix.postTranslate(-dx, -dy)
            apply()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // A factor of 1/zoom returns to 1x from any level. Otherwise the picture doubles
            // around the tap point.
            if (zoom > 1f) zoomBy(1f / zoom, e.x, e.y) else zoomBy(2f, e.x, e.y)
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Drags and double taps are ignored while a pinch is in progress, so the two gestures
        // don't fight.
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        return true
    }

    /** Centres the picture inside the view at 1x. */
    private fun fit() {
        val d = drawable ?: return
        // Before layout, or for a drawable with no size, there is nothing to fit. onSizeChanged
        // calls fit again once the view has a size.
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        baseMatrix.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        zoomMatrix.reset()
        zoom = 1f
        apply()
    }

    private fun zoomBy(factor: Float, x: Float, y: Float) {
        // The new total is clamped and turned back into a step. At zoom 3, a pinch factor of 2
        // gives 6, clamped to 4, so f = 4/3.
        val f = (zoom * factor).coerceIn(1f, 4f) / zoom
        zoom *= f
        zoomMatrix.postScale(f, f, x, y)
        // Back at 1x, any leftover pan is dropped so the picture is exactly fitted.
        if (zoom <= 1f) zoomMatrix.reset()
        apply()
    }

    /** Applies the zoom and keeps the picture from sliding past the view's edges. */
    private fun apply() {
        val d = drawable ?: return
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(zoomMatrix)
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.mapRect(rect)
        val dx = when {
            // A picture narrower than the view is centred. A wider one is pulled over so no gap
            // shows at the left or right edge.
            rect.width() <= width -> (width - rect.width()) / 2 - rect.left
            rect.left > 0 -> -rect.left
            rect.right < width -> width - rect.right
            else -> 0f
        }
        val dy = when {
            rect.height() <= height -> (height - rect.height()) / 2 - rect.top
            rect.top > 0 -> -rect.top
            rect.bottom < height -> height - rect.bottom
            else -> 0f
        }
        // The correction is also stored in zoomMatrix, so the next drag starts from the corrected
        // position.
        zoomMatrix.postTranslate(dx, dy)
        drawMatrix.postTranslate(dx, dy)
        imageMatrix = drawMatrix
    }
}
