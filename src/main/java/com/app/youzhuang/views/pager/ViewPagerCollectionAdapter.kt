/*
 * Feeds a ViewPager2 from a list of fragments built in advance and hands back the stored instance
 * for each position. The page count is the size of the list.
 */
package com.app.youzhuang.views.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerCollectionAdapter(fragmentManager: FragmentManager , lifeCycle:Lifecycle):FragmentStateAdapter(fragmentManager,lifeCycle)
{
    private val fragments = ArrayList<Fragment>()

    fun getItem(i: Int): Fragment
    {
        return this.fragments[i]
    }

    /**
     * Appends without notifying the adapter, and indexes past the end throw.
     */
    fun addFragment(fragment: Fragment)
    {
        this.fragments.add(fragment)
    }

    override fun getItemCount(): Int =
        this.fragments.size

    override fun createFragment(position: Int): Fragment = this.fragments[position]
}
