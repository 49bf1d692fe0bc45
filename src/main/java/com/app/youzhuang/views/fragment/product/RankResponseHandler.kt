/*
 * Shows ranking results in the paged recommendation list. The list goes to mHintRankAdapter and
 * the shared scrollHelper returns to the first position. After the RecyclerView lays out, the page
 * indicator is sized from the helper's page count.
 */
package com.app.youzhuang.views.fragment.product

import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Rank
import com.app.youzhuang.widgets.viewpagerdots.PageIndicatorView

/**
 * Sets hint rank items and updates page indicator.
 */
internal class RankResponseHandler(private val fragment: ProductFragment) : (LoadMoreResponse<Rank>?) -> Unit {
    override fun invoke(response: LoadMoreResponse<Rank>?) {
        // A null response throws here.
        fragment.mHintRankAdapter.submitList(response!!.data)
        fragment.scrollHelper.scrollToPosition(0)
        fragment.requireView().findViewById<RecyclerView>(R.id.rvProductForYou)?.post(object : Runnable{
            override fun run() {
                // The page count is read in a posted runnable so that it reflects the new list;
                // when there is only one page, the indicator is left untouched.
                if (fragment.scrollHelper.pageCount > 1)
                    fragment.requireView().findViewById<PageIndicatorView>(R.id.mIndicator)?.initIndicator(fragment.scrollHelper.pageCount)
            }
        })
    }
}
