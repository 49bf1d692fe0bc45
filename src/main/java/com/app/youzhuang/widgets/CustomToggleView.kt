package com.app.youzhuang.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Two-state text toggle (like, collect, default address): selected shows in the accent colour,
 * unselected in grey. A view without text of its own shows a heart.
 * Clicks toggle the state only after [setListener]; a plain click listener leaves the state to
 * the caller's [setSelector].
 */
class CustomToggleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Fixed at construction from the XML text: a view without XML text always shows the heart,
     * even if text is set later.
     */
    private val showHeart = text.isNullOrEmpty()

    init {
        gravity = Gravity.CENTER
        // Every view starts unselected.
        setSelector(false)
    }

    infix fun setSelector(selected: Boolean) {
        isSelected = selected
        if (showHeart) text = if (selected) "\u2665" else "\u2661"
        setTextColor(if (selected) ACCENT else GREY)
    }

    /** Tapping the view flips its state and reports the new one. */
    fun setListener(listener: (Boolean) -> Unit) {
        setOnClickListener {
            // The state is flipped before the listener runs, so the listener gets the new state.
            setSelector(!isSelected)
            listener(isSelected)
        }
    }

    private companion object {
        val ACCENT = Color.parseColor("#FF5F5F")
        val GREY = Color.parseColor("#999999")
    }
}
