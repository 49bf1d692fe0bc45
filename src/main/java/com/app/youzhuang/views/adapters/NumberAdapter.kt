/*
 * Draws a row of question numbers and shows which ones are answered and which one is current. It
 * also passes taps on numbers the user may go back to into onItemClickListener, along with the
 * bound Int. positionQuestion and currentQuestion are read at bind time and again at click time.
 * Callers must therefore update them and then refresh the list, or the highlights and the click
 * rules fall out of step.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatString
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import kotlinx.android.synthetic.main.item_number.view.*

class NumberAdapter(view: RecyclerView) : RecyclerAdapter<Int>(view) {

    // Adapter positions of answered questions. It is a linked set, so adding a position twice
    // keeps a single entry.
    var positionQuestion = linkedSetOf<Int>()

    // Adapter position that is drawn highlighted. Taps at or after it are ignored unless that
    // position is answered.
    var currentQuestion = 0

    var onItemClickListener: ((result: Int) -> Unit)? = null

    // JvmName keeps this from clashing on the JVM with the setter generated for the
    // onItemClickListener property, which has the same signature.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((result: Int) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Int>(viewGroup, R.layout.item_number) {

        init {
            // Example with currentQuestion = 3: tapping 1 fires, tapping 5 fires only if 5 is in
            // positionQuestion, and tapping 3 fires only if 3 is answered. item!! assumes bind has
            // already run.
            itemView.setOnClickListener {
                //Câu trả lời nhỏ hơn câu hiện tại
                if (adapterPosition < currentQuestion
                    //Câu đã được trả lời rồi
                    || positionQuestion.contains(adapterPosition)
                ) {
                    onItemClickListener?.invoke(item!!);
                }
            }
        }

        override fun bind(item: Int) {
            super.bind(item);

            val itemView = itemView

            itemView.tvNumber.text = item.formatString();

            // Each row gets one of three looks: current, answered with the tick shown, or
            // unanswered.
            if (currentQuestion != adapterPosition) {
                //Câu trả lời đã chọn
                if (positionQuestion.contains(adapterPosition)) {
                    // Answered items show the tick on the default background and colour.
                    itemView.tvNumber.setBackgroundResource(R.drawable.bg_button_choose_skin_default)
                    itemView.tvNumber.setTextColor(ContextCompat.getColor(itemView.context, R.color.mineShaft))
                    itemView.ivTested.show()
                } else {
                    // Unanswered rows use the same background and colour as answered rows, so the
                    // hidden tick is the only difference.
                    itemView.tvNumber.setBackgroundResource(R.drawable.bg_button_choose_skin_default)
                    itemView.tvNumber.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.mineShaft
                        )
                    );
                    itemView.ivTested.hide()
                }
            }
            //Câu trả lời hiện tại
            else {
                itemView.ivTested.hide()
                // Only the current row gets the bittersweet stroke and text colour.
                itemView.tvNumber.setBackgroundResource(R.drawable.button_stroke_bittersweet_radius_4)
                itemView.tvNumber.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.bittersweet
                    )
                );
            }
        }
    }
}
