package com.app.youzhuang.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.tabs.TabLayout

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Java names that differ from the extensions, whose JVM signatures would otherwise clash.
 */
@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()

/**
 * Visible when [visible] is true, gone otherwise.
 */
fun show(visible: Boolean, view: View) {
    if (visible) view.show() else view.hide()
}

/** Receiver form of [show]: `(list.isEmpty()) show noneLayout`. */
@JvmName("showIf")
infix fun Boolean.show(view: View) = show(this, view)

/**
 * Groups two views so they can be shown or hidden together.
 */
operator fun View.plus(other: View): List<View> = listOf(this, other)

/**
 * Inflates [layout] into [parent] and attaches it.
 */
fun setContentView(parent: ViewGroup, @LayoutRes layout: Int): View =
    LayoutInflater.from(parent.context).inflate(layout, parent, true)

/**
 * Draws the drawable at its own size; a drawable without one (a plain shape) gives a 1x1 bitmap.
 */
fun getResBitmap(context: Context, @DrawableRes id: Int): Bitmap {
    // The !! throws when the id yields no drawable.
    val drawable = AppCompatResources.getDrawable(context, id)!!
    // Intrinsic size is -1 when a drawable has none. 1 keeps createBitmap from getting a size of
    // zero or less, which it rejects.
    val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 1
    val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 1
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    drawable.setBounds(0, 0, width, height)
    drawable.draw(Canvas(bitmap))
    return bitmap
}

fun TabLayout.selectTabPos(index: Int) {
    // An index out of range does nothing.
    getTabAt(index)?.select()
}
