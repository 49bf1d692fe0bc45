/*
 * Lists skin test results as radio buttons that allow at most one selection, which is cleared by
 * tapping the selected row again. The selection lives in mSelectedPosition, with mRadioButton
 * pointing at the selected row's button. A click updates both, reports the new state and position
 * to onItemClickListener, then rebinds all rows so each bind sets its check from the stored
 * position.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.SkinTestResult

class SkinTypeAdapter(view: RecyclerView) : RecyclerAdapter<SkinTestResult>(view) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    var mRadioButton: RadioButton? = null
    /**
     * NO_POSITION means nothing is selected, which is the starting state and the state after a
     * selected row is tapped again.
     */
    private var mSelectedPosition = RecyclerView.NO_POSITION
    var onItemClickListener: ((isSelected: Boolean, position: Int) -> Unit)? = null

    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((isSelected: Boolean, position: Int) -> Unit)?) { onItemClickListener = listener }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<SkinTestResult>(
        viewGroup, R.layout.item_check_skin) {

        init {
            val v = itemView
            v.setOnClickListener {
            }

            v.findViewById<RadioButton>(R.id.rbSkin).setOnClickListener {
                // A tap on the already selected row clears the selection and reports false with
                // that row's position.
                if (adapterPosition == mSelectedPosition) {
                    mRadioButton?.isChecked = false
                    mRadioButton = null
                    mSelectedPosition = RecyclerView.NO_POSITION
                    onItemClickListener?.invoke(false,adapterPosition)

                } else {
                    mRadioButton = it as RadioButton
                    mRadioButton?.isChecked = true
                    mSelectedPosition = adapterPosition
                    onItemClickListener?.invoke(true,adapterPosition)
                }
                // Rebinds every row so bind unchecks every other row against the selected position.
                notifyDataSetChanged()
            }
        }

        override fun bind(item: SkinTestResult) {
            super.bind(item)

            val v = itemView
            val rbSkin = v.findViewById<RadioButton>(R.id.rbSkin)
            rbSkin.text = item.type
            // Compares the bound position, not view identity, so the check mark stays with the
            // selected item when views are recycled.
            rbSkin.isChecked = adapterPosition == mSelectedPosition
            // Keeps mRadioButton on the view now showing the selected row, since recycling can
            // move that row to another button instance.
            if (rbSkin.isChecked) mRadioButton = rbSkin
        }
    }
}
