package com.app.youzhuang.widgets.azlist

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter base of an A–Z list whose rows are already sorted by letter; gives the decoration and
 * the side bar the letter of each row.
 */
abstract class AZBaseAdapter<T, VH : RecyclerView.ViewHolder>(dataList: List<AZItemEntity<T>>) :
    RecyclerView.Adapter<VH>() {

    /**
     * The decoration and side bar read this list by adapter position, so rows of one letter must
     * stay together in sorted order.
     */
    protected var mDataList: List<AZItemEntity<T>> = dataList

    /** Setting a new list redraws the whole list. */
    var dataList: List<AZItemEntity<T>>
        get() = mDataList
        set(value) {
            mDataList = value
            notifyDataSetChanged()
        }

    /**
     * Null for a position outside the list, e.g. NO_POSITION (-1), instead of throwing.
     */
    fun getSortLetters(position: Int): String? = mDataList.getOrNull(position)?.sortLetters

    /** Position of the first row of [letter]'s group, or -1 if no row has it. */
    fun getSortLettersFirstPosition(letter: String): Int =
        mDataList.indexOfFirst { it.sortLetters == letter }

    override fun getItemCount(): Int = mDataList.size
}
