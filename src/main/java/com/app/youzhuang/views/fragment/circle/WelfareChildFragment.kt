/*
 * Shows the welfare list for one category, read from the arguments under the RankCategory class
 * name. Every load posts the pair (oneDep, current item count) to getWelfare, so the adapter's
 * size serves as the offset. Results go into the adapter, and the empty layout is shown while it
 * holds no items. Item clicks open product detail for a logged-in user, or login otherwise. The
 * shop action opens the item's coupon share URL in a web view.
 */
package com.app.youzhuang.views.fragment.circle

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.models.Welfare
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.WelfareAdapter
import com.app.youzhuang.views.fragment.product.CircleProductFragment
import com.app.youzhuang.views.fragment.webview.MaliWebviewFragment
import kotlinx.android.synthetic.main.fragment_circle_child.*

@LayoutId(R.layout.fragment_circle_child)
class WelfareChildFragment : AppFragment<ProductViewModel>() {

    // The cast throws if the arguments or this entry are missing.
    private val mCategory by lazy {
        (arguments?.get(RankCategory::class.java.name) as RankCategory)
    }

    private lateinit var mAdapter: WelfareAdapter

    override fun initView() {
        super.initView()
        mAdapter = WelfareAdapter(mRecyclerView, appActivity!!)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        // The first load sends (oneDep, 0). The same call after 20 items would send (oneDep, 20).
        viewModel.getWelfare.value = mCategory.oneDep to mAdapter.itemCount
    }

    override fun observeData() {
        super.observeData()
        viewModel.getWelfareSuccess.observe(this) { list: List<Welfare>? ->
            list?.let(mAdapter::submit)
            // This runs even when list is null, so the empty state follows whatever the adapter
            // currently holds.
            show(mAdapter.itemCount == 0, noneLayout)
        }

        viewModel.refreshLoading.observe(this) {
            // A null loading value throws here.
            refreshLayout.isRefreshing = it!!
            mAdapter.setLoading(it)
        }
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener { refreshData() }
        mAdapter.setOnLoadMoreListener { position, itemCount ->
            viewModel.getWelfare.value = mCategory.oneDep to mAdapter.itemCount
        }
        mAdapter.setOnItemClickListener{position,item->
            if(appCache.user==null){
                LoginActivity.showClose(this)
            }else {
                CircleProductFragment.show(this, item.pro_No)
            }
        }

        mAdapter.setOnActionShopListener { position, item ->
            MaliWebviewFragment.show(this@WelfareChildFragment,Triple("",item.coupon_share_url,false))
        }
    }

    private fun refreshData() {
        // Clearing first resets the item count to 0, so the request starts again from the
        // beginning.
        mAdapter.clear()
        viewModel.getWelfare.value = mCategory.oneDep to mAdapter.itemCount
    }

}
