/*
 * Shows each brand as a row with its name and a red or gray circle, and keeps at most one brand
 * selected. A click clears the previous brand's isSelect, stores the new position and brand, sets
 * the new flag and redraws every row, so binding only has to read each brand's flag to pick the
 * circle.
 */
package com.app.youzhuang.widgets.azlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.Brand

/**
 * 品牌列表的适配器（单选）
 */
class ItemAdapter(dataList: List<AZItemEntity<Brand?>>) : AZBaseAdapter<Brand?, ItemAdapter.ItemHolder>(dataList) {
    /**
     * Null until the first click; after that, the row whose flag the next click clears.
     */
    var oldSelectPosition: Int? = null
    var selectItem: Brand? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_adapter,parent,false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val itemName: TextView = holder.itemView.findViewById(R.id.itemName)
        itemName.setText(mDataList[position].value?.br_BrandNm)
        holder.itemView.setOnClickListener({
            if (oldSelectPosition != null) {
                // The old flag is cleared before the new one is set, so clicking the already
                // selected row again leaves it selected.
                mDataList[oldSelectPosition!!].value?.isSelect = false
            }
            oldSelectPosition = position
            selectItem = mDataList[position].value
            mDataList[position].value?.isSelect = true
            notifyDataSetChanged()
        })
        val statusCheck: View = holder.itemView.findViewById(R.id.checkStatus)
        if (mDataList[position].value?.isSelect == true) {
            statusCheck.setBackgroundResource(R.drawable.brand_circle_red)
        } else {
            statusCheck.setBackgroundResource(R.drawable.brand_circle_gray)
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
