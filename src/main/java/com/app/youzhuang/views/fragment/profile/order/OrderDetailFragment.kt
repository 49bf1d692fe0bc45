/*
 * Shows one order's details, with a button to confirm delivery once the order has shipped.
 * loadData hands the order id from the arguments to the view model, and the orderDetailsSuccess
 * observer fills in the screen from the result. The confirm button opens a dialog, and accepting
 * it posts the same id to confirmReceipt. When confirmReceiptSuccess fires, the screen changes to
 * the completed state and an app-wide confirmReceipt event is sent.
 */
package com.app.youzhuang.views.fragment.profile.order

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ShoppingViewModel
import com.app.youzhuang.views.dialogs.ConfigDialog

import kotlinx.android.synthetic.main.fragment_order_detail.view.*

@LayoutId(R.layout.fragment_order_detail)
@ActionBarOptions(back = true, backgroundColor = "#FFFFFF", title = R.string.text_order_detail, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class OrderDetailFragment : AppFragment<ShoppingViewModel>() {

    // Reads the argument stored under the String class name; the cast throws if that argument is
    // missing or is not a String.
    val orderId by lazy { arguments?.get(String::class.java.name) as String }//订单id

    override fun loadData() {
        super.loadData()
        // Only stores the id in orderDetails; the fetched order comes back through
        // orderDetailsSuccess in observeData.
        viewModel.orderDetails.value = orderId
    }

    override fun observeData() {
        super.observeData()
        viewModel.orderDetailsSuccess.observe(this) {
            // 刷新数据
            requireView().ivProductImage.setImageUrlHolder("https://api.shop.example${it!!.image_path}${it.image_file}", R.drawable.default_product)
            requireView().tvOrderId.text = it.order_id//单号
            requireView().tvPayTime.text = it.created_at//时间
            requireView().tvProductName.text = it.product//商品信息
            requireView().tvIntegral.text = it.points//积分
            requireView().tvFreight.text = "运费：${it.freight}元"//运费
            requireView().tvCount.text = "x${it.count}"//数量
            // Status codes 0, 2 and 3 match the three tabs of the order list; any other code is
            // shown as its raw number.
            requireView().tvState.text = when (it.status) {
                0 -> "待发货 "
                2 -> "已发货"
                3 -> "已完成"
                else -> "${it.status}"
            }
            // The confirm-receipt layout is only ever shown here, for shipped orders (status 2),
            // so only those can be confirmed.
            if (it.status == 2) {
                //已发货
                requireView().layoutConfirmReceipt.show()
                //订单状态提示
                requireView().tvStateTips.text = it.stateTips
            } else if (it.status == 3) {
                //已完成
                requireView().tvStateTips.text = "感谢您的使用"
                // Status 3 gets the same grey look that the confirmReceiptSuccess observer applies
                // after a confirmation.
                requireView().layoutState.setBackgroundColor(ContextCompat.getColor(context!!, R.color.doveGray))
            }
            requireView().tvName.text = it.name//姓名
            requireView().tvPhone.text = it.addressee_mobile//电话
            requireView().tvAddress.text = it.address//地址
        }
        viewModel.confirmReceiptSuccess.observe(this) {
            //更新订单状态
            appEvent.confirmReceipt.call()
            requireView().tvState.text = "已完成"
            requireView().tvStateTips.text = "感谢您的使用"
            // Sets the same completed-state text and colour as status 3 without reloading the
            // order, then hides the button so it cannot be pressed again.
            requireView().layoutState.setBackgroundColor(ContextCompat.getColor(context!!, R.color.doveGray))
            requireView().layoutConfirmReceipt.hide()
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().btConfirmReceipt.setOnClickListener {
            context!!.let {
                ConfigDialog(it).show("商品已运达？") {
                    // Runs only if the dialog is accepted, and posts the id already loaded for
                    // this screen.
                    viewModel.confirmReceipt.postValue(orderId)
                }
            }
        }
    }

    companion object {
        /**
         * 订单详情
         */
        fun show(nav: Navigable, orderId: String) {
            // Callers pass only the order id, which orderId reads back from the arguments.
            nav.animNavigate(R.id.orderDetailFragment, orderId.toBundle())
        }
    }
}
