/*
 * Shows one order status's list in a paged adapter fed by the shared ShoppingViewModel. Each
 * request is the status paired with an offset: requestData clears the list and asks for a null
 * offset, and load-more asks from the current item count. Each success list is appended and
 * toggles the empty layout. The refresh loading flag drives both the swipe spinner and the
 * adapter. For status 2 or 3, a receipt confirmation reloads the list.
 */
package com.app.youzhuang.views.fragment.profile.order

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ShoppingViewModel
import com.app.youzhuang.views.adapters.OrderAdapter
import kotlinx.android.synthetic.main.fragment_order_children.*

@ActionBarOptions(title = R.string.text_my_order, back = true, visibleHome = false, visible = true)
@LayoutId(R.layout.fragment_order_children)
@MainBottomBarOption(visible = false)
class OrderChildrenFragment : AppFragment<ShoppingViewModel>() {

    companion object {
        /**
         * The status goes into the arguments bundle via toBundle and is read back lazily by the
         * status field.
         */
        fun newInstance(status: Int): OrderChildrenFragment {
            return OrderChildrenFragment().apply { arguments = status.toBundle() }
        }
    }

    private lateinit var mAdapter: OrderAdapter

    // Stored by newInstance under the boxed Integer class name
    private val status by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }

    // Null asks for the first page; otherwise it is how many items are already shown.
    var offset: Int? = null

    override fun initView() {
        super.initView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        )
        mAdapter =
            OrderAdapter(requireView().findViewById(R.id.rvOrder))
    }

    override fun loadData() {
        super.loadData()

        requestData()

    }

    fun requestData() {
        // Resetting before clearing makes the next success list fill an empty adapter.
        offset = null
        mAdapter.clear()
        viewModel.getOrderList.value = status to offset
    }

    override fun observeData() {
        super.observeData()
        viewModel.getOrderListSuccess.observe(this) {
            // The empty view shows only when the response is empty and nothing is already listed,
            // so an empty later page keeps earlier items.
            if (it.isNullOrEmpty() && mAdapter.itemCount == 0) noneLayout.show() else noneLayout.hide()
            mAdapter.submit(it!!)
        }
        if (status == 2 || status == 3) appEvent.confirmReceipt.observe(this) {
            requestData()
        }
    }

    override fun setListener() {
        super.setListener()
        // With 20 items shown, the next request uses offset 20; page and pageSize are not used.
        mAdapter.setOnLoadMoreListener { page, pageSize ->
            offset = mAdapter.itemCount
            viewModel.getOrderList.value = status to offset
        }
        viewModel.refreshLoading.observe(this) {
            refreshLayout.isRefreshing = it!!
            mAdapter.setLoading(it)
        }
        refreshLayout.setOnRefreshListener {
            requestData()
        }
        mAdapter.setOnItemClickListener {
            OrderDetailFragment.show(this, it.id)
        }
    }
}
