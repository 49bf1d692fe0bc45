/*
 * Shows earn-point tasks in a paged list, one row per EarnPoint, and sends every row action to the
 * single onJumpClickListener. ItemViewHolder wires its two buttons once in init, and then one of
 * two bind overloads fills the row. The one-argument form shows a three-state status button and a
 * divider. The two-argument form shows a two-state button and builds a numbered list of
 * comment-log positions for a nested CommentLogPositionAdapter. Each jump passes either the bound
 * item or a fresh EarnPoint with only url and status set.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.CommentLogPosition
import com.app.youzhuang.models.EarnPoint
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_earn_point.view.*

class EarnPointAdapter(view:RecyclerView) : PageRecyclerAdapter<EarnPoint>(view, 10) {
    // Receives the EarnPoint for every jump: the bound item from tvButton, the item or a
    // placeholder from tvCommentButton, and a placeholder from a position tap in the two-argument
    // bind.
    var onJumpClickListener: ((EarnPoint) -> Unit)? = null

    // Renamed on the JVM because the property's own setter already has the signature
    // setOnJumpClickListener(Function1), and this function would clash with it.
    @JvmName("putOnJumpClickListener")
    fun setOnJumpClickListener(listener: ((EarnPoint) -> Unit)?) { onJumpClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<EarnPoint>(viewGroup, R.layout.item_earn_point) {
        init {
            itemView.apply {
                tvButton.setOnClickListener {
                    onJumpClickListener?.invoke(getItem()!!)
                }
                tvCommentButton.setOnClickListener {
                    // Comment-log items jump with a placeholder point carrying url "999"; others pass the item itself
                    val data = if(getItem()!!.product_title != "点评日志"){
                        getItem()!!
                    }else{
                        var data = EarnPoint()
                        data.url = "999"
                        // Only status is copied from the bound item; every other field of the
                        // placeholder keeps its EarnPoint() default.
                        data.status = getItem()!!.status

                        data
                    }
                    onJumpClickListener?.invoke(data)
                }
            }
        }

        override fun bind(item: EarnPoint) {
            super.bind(item)
            itemView.apply {
                // A null or empty saveFileNm falls back to the local resourceId; otherwise Glide
                // loads imgPath plus saveFileNm from the server and shows icon_earn_point_01 if
                // that load fails.
                if(TextUtils.isEmpty(item.saveFileNm)){
                    ivIcon.setImageResource(item.resourceId)
                }else{
                    Glide.with(context).load("https://api.app.example"+item.imgPath+item.saveFileNm).apply(RequestOptions().error(R.drawable.icon_earn_point_01)).into(ivIcon)
                }
                tvTitle.text = item.name
                tvTips.text = item.tips
                // The comment button appears only for items with a non-empty product_title; its
                // click handler is set once in init.
                if (!TextUtils.isEmpty(item.product_title)) {
                    tvCommentButton.show()
                } else {
                    tvCommentButton.hide()
                }
                if (!TextUtils.isEmpty(item.completion_times)) {
                    tvButtonTips.text = item.completion_times
                    tvButtonTips.show()
                } else {
                    tvButtonTips.hide()
                }
                // Status 0 gets the to-do look, 1 the done look, and any other value the
                // in-progress look; the label set below follows the same three-way split.
                tvButton.setBackgroundResource(if (item.status==0) R.drawable.item_earn_point_button_bg else if (item.status==1) R.drawable.item_earn_point_done_button_bg else R.drawable.item_earn_point_ing_button_bg)
                tvButton.setText( if (item.status==0) "去完成"  else if (item.status==1) "已完成" else "进行中")
                // Hides the divider under the last row only, e.g. with 10 items the row at adapter
                // position 9.
                if(getAdapterPosition()+1 == getItemCount()){
                    line.hide()
                }else{
                    line.show()
                }


            }
        }
        override fun bind(item: EarnPoint,userName:String) {
            super.bind(item)
            itemView.apply {
                if(TextUtils.isEmpty(item.saveFileNm)){
                    ivIcon.setImageResource(item.resourceId)
                }else{
                    Glide.with(context).load("https://api.app.example"+item.imgPath+item.saveFileNm).apply(RequestOptions().error(R.drawable.icon_earn_point_01)).into(ivIcon)
                }

                tvTitle.text = item.title
                tvTips.text = item.tips
                if (!TextUtils.isEmpty(item.product_title)) {
                    tvCommentButton.show()
                } else {
                    tvCommentButton.hide()
                }
                if (!TextUtils.isEmpty(item.completion_times)) {
                    tvButtonTips.text = item.completion_times
                    tvButtonTips.show()
                } else {
                    tvButtonTips.hide()
                }
                // Unlike the one-argument bind, status 1 is not shown as done here: every non-zero
                // status gets the in-progress look and label.
                tvButton.setBackgroundResource(if (item.status==0) R.drawable.item_earn_point_button_bg else R.drawable.item_earn_point_ing_button_bg)
                tvButton.setText( if (item.status==0) "去完成" else "进行中")
                line.hide()
                line1.show()

                var logList = mutableListOf<CommentLogPosition>()
                // One entry per position from 1 to target; a target below 1 gives an empty list.
                for (i in 1..item.target) {
                    var position = i.toString()
                    // Position i gets 2 when it equals num and is_today is 1, 1 when it lies
                    // beyond num, else 0; e.g. target 5, num 3, is_today 1 gives 0,0,2,1,1, and
                    // with is_today 0 position 3 becomes 0. num must parse as an Int.
                    var status = if(i == item.num!!.toInt() && item!!.is_today == 1) 2 else if(item!!.num!!.toInt() < i && item!!.num!!.toInt() < i ) 1 else 0
                    logList.add(CommentLogPosition(
                        position = position,
                        status = status
                    ))

                }
                val adapter = CommentLogPositionAdapter(mRecyclerView)
                // Position taps jump only when the bound item's status is 1, and they pass a
                // placeholder with url "2" and status 1 instead of the item.
                adapter.setOnItemClickListener {
                    if(item.status == 1) {
                        var point = EarnPoint()
                        point.url = "2"
                        point.status = 1
                        onJumpClickListener?.invoke(point)
                    }

                     }
                adapter.submitList(logList)
            }
        }
    }

}
