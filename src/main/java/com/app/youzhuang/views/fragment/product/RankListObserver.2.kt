package com.app.youzhuang.views.fragment.product

import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Rank
import com.app.youzhuang.widgets.viewpagerdots.PageIndicatorView

/**
 * Observer for rank list pages; it replaces the whole adapter list with each response and resets
 * paging to the first page.
 */
class RankListObserver(private val fragment: Product1Fragment) : (LoadMoreResponse<Rank>) -> Unit {
    override fun invoke(loadMoreResponse: LoadMoreResponse<Rank>) {
        fragment.mHintRankAdapter.submitList(loadMoreResponse.data)
        fragment.scrollHelper.scrollToPosition(0)
        // Page count is only known once the list has been laid out
        fragment.requireView().findViewById<RecyclerView>(R.id.rvProductForYou)?.post {
            // A single page needs no dots, so the indicator is only initialised when there are two
            // or more pages.
            if (fragment.scrollHelper.pageCount > 1) {
                fragment.requireView().findViewById<PageIndicatorView>(R.id.mIndicator)
                    ?.initIndicator(fragment.scrollHelper.pageCount)
            }
        }
    }
}
