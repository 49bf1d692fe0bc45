/*
 * Shows a paged list of one user's showcase products for one category, read through RankViewModel.
 * Each request posts the user id, the category's oneDep, a page size of 15 and an offset to
 * getShowcaseList, and each answer is appended to the adapter. Refresh clears the list and asks
 * again from offset 0. Tapping an item opens either category search or that product's page.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.widget.ImageView

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.ShowCaseAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@LayoutId(R.layout.fragment_showcase_child)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class ShowcaseChildFragment : AppFragment<RankViewModel>(){

    // (user id, category); a user id of 0 means the current user
    @Suppress("UNCHECKED_CAST")
    private val argument:Pair<Int, RankCategory> by lazy {
        // If the arguments lack this entry, the null cast fails on first read.
        arguments?.get(Pair::class.java.name) as Pair<Int, RankCategory>
    }
    private val mUserID: Int by lazy {
        argument.first
    }
    private val mRankCategory:RankCategory by lazy {
        argument.second
    }

    /**
     * Set in initView; setListener and observeData use it, so they fail if they run before it.
     */
    lateinit var mAdapter: ShowCaseAdapter

    override fun initView() {
        super.initView()

        mAdapter = ShowCaseAdapter(requireView().findViewById(R.id.mRecyclerView))

        // Only the current user's own shelf gets the add button.
        if(mUserID==0){
            requireView().findViewById<ImageView>(R.id.productsUsedAdd).show()
        }
    }

    override fun setListener() {
        super.setListener()

        mAdapter.setOnItemClickListener { it->
            if(it.resId!=0){
                NewSearchCategoryFragment.show(this)
            }else{
                // For the current user the real id comes from appCache, which is null when no user
                // is cached.
                ProductFragment.show(this, it.pro_No to (if (mUserID == 0) appCache.user?.id else mUserID))
            }
        }
        requireView().findViewById<ImageView>(R.id.productsUsedAdd).setOnClickListener {
            NewSearchCategoryFragment.show(this)
        }
        // Any change to loading ends both the refresh and the load-more animation.
        viewModel.loading.observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refresh() }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The offset is the number of items shown, so after two full pages it is 30 and asks
            // for items from 30 on.
            offset = mAdapter.itemCount
            viewModel.getShowcaseList.value = Pair(Pair(mUserID,mRankCategory.oneDep),Pair(15,offset))
        }
    }

    override fun loadData() {
        super.loadData()
        // The offset is 0 unless a load-more has already run.
        viewModel.getShowcaseList.value = Pair(Pair(mUserID,mRankCategory.oneDep),Pair(15,offset))
    }

    var offset = 0

    /** The shelf has been read once. */
    private var isRead = false

    override fun observeData() {
        super.observeData()
        viewModel.getShowcaseSuccess.observe(this){data->
            viewModel.loading.value = false
            isRead = true
            data?.let {
                // A null list appends nothing.
                mAdapter.addAll(it.data ?: arrayListOf())
            }
        }
        // A review written or deleted meanwhile changes the shelf, so it is read again from the
        // top (one from before the shelf was first read is in that first answer already).
        appEvent.productCommentSuccess.observe(this) { if (isRead) refresh() }
    }

    /**
     * Offset itself is left as is, because the next load-more recomputes it from the item count.
     */
    private fun refresh() {
        mAdapter.clear()
        viewModel.getShowcaseList.value = Pair(Pair(mUserID,mRankCategory.oneDep),Pair(15,0))
    }
}
