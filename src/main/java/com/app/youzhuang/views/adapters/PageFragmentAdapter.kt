/*
 * Keeps the pager's fragments and their titles in two parallel lists and serves them by position.
 * addFrag and clear always change both lists together, so index i in each names the same page. The
 * id and position overrides let the pager drop pages whose fragments are no longer in the list
 * after clear and re-adding.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The behavior argument is passed as the raw 1, which the lint constant check flags.
 */
@SuppressLint("WrongConstant")
class PageFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
    private val mFragmentList = mutableListOf<Fragment>()
    private val mFragmentTitleList = mutableListOf<String>()

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    /**
     * Returns -1 for a null or unknown title; with duplicate titles, indexOf gives the first
     * match.
     */
    fun getItemPosition(title: String?): Int {
        if (title == null) return -1
        return mFragmentTitleList.indexOf(title)
    }

    fun clear() {
        mFragmentList.clear()
        mFragmentTitleList.clear()
    }

    fun addFrag(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }

    /**
     * The id follows the fragment's hash code, so a different fragment at the same position
     * usually gets a new id instead of the cached one.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }

    /**
     * Fragments still in the list keep their place, and removed ones return POSITION_NONE so the
     * pager destroys them.
     */
    override fun getItemPosition(obj: Any): Int {
        return if (mFragmentList.indexOf(obj) == -1) {
            POSITION_NONE
        } else {
            POSITION_UNCHANGED
        }
    }

}
