/*
 * A generic popup window shows its items as text rows in a scrolling column under an anchor.
 * setItems only stores the list. The rows are rebuilt from the current items on every show, and
 * the callback in effect is captured into the rows at that moment. A lifecycle observer is
 * registered once, at construction, and it dismisses the window on destroy.
 */
package com.app.youzhuang.views.popups

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Drop-down list of [items] under an anchor view. Choosing an item closes the popup and hands the
 * item to the callback given to [show], or else to the [setListener] listener. Closed with the
 * fragment.
 */
class MenuPopup<T>(fragment: Fragment, private val activity: Activity) : PopupWindow(activity) {

    var items: List<T> = emptyList()
        private set
    private var listener: ((T) -> Unit)? = null
    private val density = activity.resources.displayMetrics.density
    private val listLayout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

    init {
        contentView = ScrollView(activity).apply { addView(listLayout) }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Because the window is focusable, it takes touches and the back key. Together with
        // outside-touchable and a set background, a tap outside the window dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        elevation = 4 * density
        // viewLifecycleOwner can only be read once the fragment has a view. The popup then closes
        // when that view is destroyed. Before the view exists, it follows the fragment's own
        // lifecycle instead.
        val owner = if (fragment.view != null) fragment.viewLifecycleOwner else fragment
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) dismiss()
        })
    }

    fun setItems(items: List<T>) {
        this.items = items
    }

    fun setListener(listener: (T) -> Unit) {
        this.listener = listener
    }

    /** Tapping [anchor] opens the popup under it, or closes it when open. */
    fun setupWithView(anchor: View) {
        anchor.setOnClickListener {
            if (isShowing) dismiss() else show(anchor, null)
        }
    }

    fun show(anchor: View, callback: ((T) -> Unit)?) {
        // Nothing is shown for an empty list or for a finishing activity.
        if (activity.isFinishing || items.isEmpty()) return
        // A callback passed here wins over the one from setListener. If both are null, tapping a
        // row only closes the popup.
        buildRows(callback ?: listener)
        showAsDropDown(anchor)
    }

    private fun buildRows(onChoose: ((T) -> Unit)?) {
        // Old rows are cleared first, so repeated shows don't stack duplicate rows.
        listLayout.removeAllViews()
        // These are 16 dp and 10 dp in pixels. At density 2 they come to 32 px and 20 px.
        val horizontal = (16 * density).toInt()
        val vertical = (10 * density).toInt()
        items.forEach { item ->
            listLayout.addView(TextView(activity).apply {
                // The row label is item.toString(), so T needs a readable toString.
                text = item.toString()
                setTextColor(Color.parseColor("#333333"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(horizontal, vertical, horizontal, vertical)
                setOnClickListener {
                    // The popup is dismissed before the callback runs, so a callback that opens
                    // another popup finds this one already closed.
                    dismiss()
                    onChoose?.invoke(item)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
