/*
 * Shows the user's scrapped products in a refreshable, paged list and keeps its rows in step with
 * events from the product screen. A refresh clears the adapter and sets productScrapList to null,
 * load-more sets it to the last row's id, and results arrive through productScrapListSuccess.
 * Tapping a row records its position before ProductFragment opens, so later comment and removal
 * events are applied only to that row.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.StoreProductAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import kotlinx.android.synthetic.main.fragment_product_collection.view.*

@LayoutId(R.layout.fragment_product_collection)
class ProductCollectionFragment : AppFragment<AuthorViewModel>() {

    private lateinit var rankAdapter : StoreProductAdapter
    // Position of the last tapped row; it is null after a refresh or a removal, and comment and
    // removal events are then ignored.
    private var clickPostion : Int? = null

    override fun initView() {
        super.initView()
        rankAdapter = StoreProductAdapter(view!!.rvProduct)
        rankAdapter.isShowRating = true
        rankAdapter.isShowIconRating = false
        val divider = ContextCompat.getDrawable(context!!, R.drawable.divider)
        view!!.rvProduct.addItemDecoration(DividerItemDecorator(divider!!))
        view!!.refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun observeData() {
        super.observeData()
        observe(appEvent.productCommentSuccess, this) {

            if (clickPostion != null) {
                // Each event carries a product id and a flag; when the id differs from the tapped
                // row, nothing changes.
                if(rankAdapter.mItems[clickPostion!!].id != it?.first) return@observe

                // True adds one review and false removes one, so a review_cnt of 3 becomes 4 or 2.
                if (it!!.second)
                    rankAdapter.items()[clickPostion!!].let { item ->
                        item.review_cnt = item.review_cnt.plus(1)
                    }
                else
                    rankAdapter.items()[clickPostion!!].let { item ->
                        item.review_cnt = item.review_cnt.minus(1)
                    }
                rankAdapter.notifyDataSetChanged()
            }

        }

        observe(appEvent.collectionProductRemove, this) { product ->
            if (clickPostion != null) {
                if (rankAdapter.mItems[clickPostion!!].id != product?.product_id) return@observe
                rankAdapter.removeItem(clickPostion ?: 0)
                // Cleared so that a repeated removal event cannot delete the row that has moved
                // into this position.
                clickPostion = null
            }
        }

        observe(viewModel.productScrapListSuccess, this) {
            rankAdapter.submit(it!!.product_list)
            // The empty view is shown only when last_store_id is null and the list is empty; a
            // null product_list keeps it hidden.
            view!!.noneLayout.let { layout ->
                show(it.last_store_id == null && it.product_list?.isEmpty() == true, layout)
            }
        }
        observe(viewModel.refreshLoading, this) {
            view!!.refreshLayout.isRefreshing = it!!
            rankAdapter.loading = it
        }
    }

    override fun setListener() {
        super.setListener()
        view!!.refreshLayout.setOnRefreshListener { refreshData() }

        rankAdapter.setOnItemClickListener { view, postion ->
            clickPostion = postion
            ProductFragment.show(this, view)
        }
        // A request goes out only when rows exist, and it uses the last row's id as the key for
        // the next page.
        rankAdapter.setOnLoadMoreListener { _, _ ->
            if(rankAdapter.items().data.isNotEmpty()) {
                viewModel.productScrapList.value = rankAdapter.items().data.last().id
            }
        }
    }

    private fun refreshData() {
        rankAdapter.clear()
        clickPostion = null
        viewModel.productScrapList.value = null
    }


}
