/*
 * Shows the confirm-order screen for redeeming a mall good with either coins or points, and places
 * the order. The good arrives in the fragment arguments and is read lazily. loadData requests the
 * user's shipping address and fills the product views. observeData shows whichever address arrives
 * last, either from the lookup or from a selection event, and caches it in address. The pay button
 * sends the good and that cached address through changeGoods; on success the screen closes and the
 * new order's details open.
 */
package com.app.youzhuang.views.fragment.profile.point_mall

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.Good
import com.app.youzhuang.models.Order
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.viewmodels.ShoppingViewModel
import com.app.youzhuang.views.fragment.profile.EditAddressFragment
import com.app.youzhuang.views.fragment.profile.order.OrderDetailFragment
import com.app.youzhuang.widgets.image.AppImageView

@LayoutId(R.layout.fragment_confirm_order)
@ActionBarOptions(title = R.string.text_confirm_order, back = true, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ConfirmOrderFragment : AppFragment<ShoppingViewModel>() {

    companion object {
        /**
         * The good is packed into the bundle; the lazy good property reads it back under Good's
         * class name.
         */
        fun show(nav: Navigable, good: Good) {
            nav.animNavigate(
                    R.id.confirmOrderFragment,
                    good.toBundle()
            )

        }
    }

    /**
     * Reads the good on first use; the cast throws if the argument is missing or of another type.
     */
    private val good: Good by lazy { arguments?.get(Good::class.java.name) as Good }

    override fun loadData() {
        super.loadData()
        // Assigning the trigger value requests the address; the result is handled by the
        // getMyShippingAddressSuccess observer.
        viewModel.getMyShippingAddress.value = (0)
        // type 1 selects coins throughout: unit label, image field and price field. For example,
        // type 1 shows gold and uses image, while any other type shows points and uses image_file.
        requireView().findViewById<TextView>(R.id.tvUnit).text = if (good.type == 1) "金币" else "积分"
        val url = "https://api.shopapp.example${good.image_path}${if (good.type == 1) good.image else good.image_file}"
        requireView().findViewById<AppImageView>(R.id.ivAvatar).setImageUrl(url)
        requireView().findViewById<TextView>(R.id.tvProductName).text = good.name
        requireView().findViewById<TextView>(R.id.tvPoint).text = if (good.type == 1) good.gold else good.points
    }

    /**
     * Holds the address last received from the lookup or a selection; the pay button takes its id
     * from here.
     */
    private var address: ShoppingAddress? = null
    override fun observeData() {
        super.observeData()
        // Re-runs the address lookup whenever addresses are reported as changed.
        appEvent.refreshShoppingAddress.observe(this) {
            viewModel.getMyShippingAddress.value = 0
        }
        // A selected address replaces the shown one, and null swaps back to the add-address
        // prompt.
        appEvent.refreshSelectShoppingAddress.observe(this) {
            if (it != null) {
                requireView().findViewById<LinearLayout>(R.id.layoutAddAddress).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layoutAddress).visibility = View.VISIBLE
                address = it
                requireView().findViewById<TextView>(R.id.etName).text = address!!.addressee
                requireView().findViewById<TextView>(R.id.etPhone).text = address!!.addressee_mobile
                requireView().findViewById<TextView>(R.id.etAddress).text = address!!.city + address!!.address
            } else {
                requireView().findViewById<LinearLayout>(R.id.layoutAddAddress).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layoutAddress).visibility = View.GONE
            }

        }
        // The screen is popped before the order detail opens, so the detail replaces it. The
        // loading flag is cleared even when no order comes back.
        viewModel.changeGoodsSuccess.observe(this) {
            toast("交易成功")
            viewModel.loading.postValue(false)
            navigateUp()
            if (it != null) {
                OrderDetailFragment.show(this, it.id)
            }
        }
        // Handled the same way as a selection, so whichever result arrives last is the one shown
        // and cached.
        viewModel.getMyShippingAddressSuccess.observe(this) {
            if (it != null) {
                requireView().findViewById<LinearLayout>(R.id.layoutAddAddress).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layoutAddress).visibility = View.VISIBLE
                address = it
                requireView().findViewById<TextView>(R.id.etName).text = address!!.addressee
                requireView().findViewById<TextView>(R.id.etPhone).text = address!!.addressee_mobile
                requireView().findViewById<TextView>(R.id.etAddress).text = address!!.city + address!!.address
            } else {
                requireView().findViewById<LinearLayout>(R.id.layoutAddAddress).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layoutAddress).visibility = View.GONE
            }

        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<LinearLayout>(R.id.layoutAddAddress).setOnClickListener {
            EditAddressFragment.show(this, 0)
        }
        requireView().findViewById<LinearLayout>(R.id.layoutAddress).setOnClickListener {
            // Tapping a shown address lets the user pick another, which returns through
            // refreshSelectShoppingAddress.
            ShippingAddressFragment.show(this)
        }
        requireView().findViewById<Button>(R.id.btPay).setOnClickListener {
            // ((type, activityId), (goodId, addressId))
            viewModel.changeGoods.value = (good.type to good.activityId) to (good.id to (address?.id.toString()))
        }
    }
}
