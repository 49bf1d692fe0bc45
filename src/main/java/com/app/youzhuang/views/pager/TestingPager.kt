/*
 * Presents a quiz as ViewPager pages, one Testing per page, and builds a radio button for each
 * answer when the page is bound. Choosing an answer passes its text to onItemClickListener, and
 * the send button calls onSendClickListener. answerList, keyed by page position, decides which
 * answer starts checked when a page is bound. Setting items rebuilds the pages.
 */
package com.app.youzhuang.views.pager

import android.os.Build
import android.support.core.base.BasePager
import android.support.core.base.PagerHolder
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Testing

class TestingPager(view: ViewPager) : BasePager() {
    var items: List<Testing>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var onItemClickListener: ((String) -> Unit)? = null
    var onSendClickListener: (() -> Unit)? = null

    /**
     * JvmName keeps these functions from clashing on the JVM with the property setters of the same
     * names. Kotlin code still calls them as setOnItemClickListener and setOnSendClickListener.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((String) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnSendClickListener")
    fun setOnSendClickListener(listener: (() -> Unit)?) { onSendClickListener = listener }

    /**
     * Maps a page position to the chosen answer text. bind only reads this map, so a position with
     * no entry shows every answer unchecked.
     */
    var answerList = LinkedHashMap<Int, String>()

    init {
        view.adapter = this
    }

    override fun getItemPosition(`object`: Any): Int {
        return items?.indexOf(`object`) ?: 0
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int):
            PagerHolder<Testing> {
        return object : PagerHolder<Testing>(container, R.layout.item_testing) {
            init {
                itemView.findViewById<RadioGroup>(R.id.radioGroup)
                    .setOnCheckedChangeListener { group, checkedId ->
                        val checkedButton = group.findViewById<View>(checkedId) as? RadioButton
                        // When the selection is cleared there is no matching RadioButton. The cast
                        // then yields null and no callback fires.
                        checkedButton?.let { onItemClickListener?.invoke(it.text.toString()) }
                    }
                itemView.findViewById<Button>(R.id.btSend).setOnClickListener {
                    onSendClickListener?.invoke()
                }
            }

            /**
             * RequiresApi is needed because setting layoutDirection requires API 17.
             */
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun bind(item: Testing) {
                super.bind(item)
                itemView.findViewById<TextView>(R.id.tvQuestion).text =
                    item.question
                // The group is cleared first so that buttons from an earlier bind of this holder
                // do not pile up.
                itemView.findViewById<RadioGroup>(R.id.radioGroup).removeAllViews()
                for (answer in item.answers) {
                    val button = RadioButton(itemView.context)
                    button.setButtonDrawable(R.drawable.custom_radio_button_answer)
                    button.setTextColor(
                        ContextCompat.getColorStateList(
                            itemView.context,
                            R.color.text_radiobuton_question
                        )
                    )
                    val padding =
                        itemView.context.resources.getDimensionPixelOffset(R.dimen.size_14)
                    button.setPadding(0, padding, 0, padding)
                    button.text = answer
                    // The size is given in raw pixels because getDimensionPixelSize has already
                    // converted the dimension, so no further sp scaling is applied.
                    button.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        itemView.context.resources.getDimensionPixelSize(R.dimen.text_size_14)
                            .toFloat()
                    )
                    button.layoutDirection = View.LAYOUT_DIRECTION_RTL
                    // For example, if answerList holds "B" for this position, only the button
                    // whose text is "B" starts checked.
                    button.isChecked = answerList[position] == answer
                    itemView.findViewById<RadioGroup>(R.id.radioGroup).addView(button)
                    // The params are replaced after addView so that each button spans the full
                    // width of the group.
                    button.layoutParams =
                        RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT
                        )
                }

                // The send button is shown only on the last question
                (items?.let { item.id == it.size } ?: false).show(
                    itemView.findViewById<Button>(R.id.btSend)
                )
            }
        }
    }

    override fun getItem(position: Int): Testing? {
        return items?.get(position)
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }
}
