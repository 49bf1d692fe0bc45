package com.app.youzhuang.views.fragment.product

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Rank
import com.app.youzhuang.widgets.viewpagerdots.PageIndicatorView

/**
 * Observer for the rank list; it fills the hint adapter and resets paging for the product
 * carousel.
 */
class RankListObserver(private val fragment: CircleProductFragment) : Function1<LoadMoreResponse<Rank>?, Unit> {

    override fun invoke(response: LoadMoreResponse<Rank>?) {
        fragment.mHintRankAdapter.submitList(response!!.data)
        fragment.scrollHelper.scrollToPosition(0)
        // Page count depends on laid-out items, so it is read in a post after layout; one page
        // shows no indicator.
        fragment.requireView().findViewById<RecyclerView?>(R.id.rvProductForYou)?.post {
            if (fragment.scrollHelper.getPageCount() > 1) {
                fragment.requireView().findViewById<PageIndicatorView?>(R.id.mIndicator)?.initIndicator(fragment.scrollHelper.getPageCount())
            }
        }
    }

}
