package com.app.youzhuang.views.fragment.product

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Rank
import com.app.youzhuang.views.adapters.ProductRankAdapter
import com.app.youzhuang.widgets.viewpagerdots.PageIndicatorView
import com.app.youzhuang.widgets.viewpagerdots.PagingScrollHelper

/**
 * Observer for the rank list of a product screen (CircleProductFragment, Product1Fragment); it
 * replaces the whole hint adapter list with each response and resets paging for the product
 * carousel to the first page.
 */
class RankListObserver(
    private val fragment: Fragment,
    private val mHintRankAdapter: ProductRankAdapter,
    private val scrollHelper: PagingScrollHelper
) : Function1<LoadMoreResponse<Rank>?, Unit> {

    constructor(fragment: CircleProductFragment) : this(fragment, fragment.mHintRankAdapter, fragment.scrollHelper)

    constructor(fragment: Product1Fragment) : this(fragment, fragment.mHintRankAdapter, fragment.scrollHelper)

    override fun invoke(response: LoadMoreResponse<Rank>?) {
        mHintRankAdapter.submitList(response!!.data)
        scrollHelper.scrollToPosition(0)
        // Page count depends on laid-out items, so it is read in a post after layout; one page
        // shows no indicator.
        fragment.requireView().findViewById<RecyclerView?>(R.id.rvProductForYou)?.post {
            if (scrollHelper.getPageCount() > 1) {
                fragment.requireView().findViewById<PageIndicatorView?>(R.id.mIndicator)?.initIndicator(scrollHelper.getPageCount())
            }
        }
    }

}
