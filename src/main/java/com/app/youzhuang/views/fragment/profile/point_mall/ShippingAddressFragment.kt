/*
 * Lists the user's shipping addresses, shows the default one in a header, and lets the user pick,
 * add or edit an address. Loading starts in loadData and repeats whenever the app-wide
 * refreshShoppingAddress event fires. Each result fills the adapter and the header fields. Picking
 * an address posts it on refreshSelectShoppingAddress and navigates up. isCallBack records whether
 * a refresh event has arrived since the last pick; if so, onDestroy fires refreshShoppingAddress
 * again.
 */
package com.app.youzhuang.views.fragment.profile.point_mall

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable

import androidx.recyclerview.widget.DividerItemDecoration

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.viewmodels.ShoppingViewModel
import com.app.youzhuang.views.adapters.ShippingAddressAdapter
import com.app.youzhuang.views.fragment.profile.EditAddressFragment

import kotlinx.android.synthetic.main.fragment_shipping_address.*

@LayoutId(R.layout.fragment_shipping_address)
@ActionBarOptions(title = R.string.text_my_shipping_address, back = true, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ShippingAddressFragment : AppFragment<ShoppingViewModel>() {

    private lateinit var mAdapter: ShippingAddressAdapter

    // Set true by a refresh event and reset to false by an item pick; onDestroy checks it.
    private var isCallBack = false

    // Holds the last entry flagged is_default == "1". If a reload has no flagged entry, it keeps
    // its earlier value, or null if there never was one.
    var defaultShoppingAddress: ShoppingAddress? = null

    override fun initView() {
        super.initView()
        mAdapter = ShippingAddressAdapter(rvAddress)
        rvAddress.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

    }

    override fun loadData() {
        super.loadData()
        viewModel.mShoppingAddressList.call()
    }


    override fun observeData() {
        super.observeData()
        appEvent.refreshShoppingAddress.observe(this) {
            // Because this is set here, leaving without a pick fires the refresh again in
            // onDestroy.
            isCallBack = true
            mAdapter.clear()
            viewModel.mShoppingAddressList.call()
        }

        viewModel.mShoppingAddressListSuccess.observe(this) {
            it?.let { list ->
                mAdapter.submit(list)

                // Each flagged entry overwrites the header, so if several are flagged the last one
                // wins. If none is flagged, the header keeps its earlier text.
                list.forEach { shoppingAddress ->
                    if (shoppingAddress.is_default == "1") {
                        defaultShoppingAddress = shoppingAddress
                        etName.text = defaultShoppingAddress?.addressee
                        etPhone.text = defaultShoppingAddress?.addressee_mobile
                        etAddress.text = defaultShoppingAddress?.city + defaultShoppingAddress?.address
                    }

                }

            }
        }
    }

    override fun setListener() {
        super.setListener()

        btAddNew.setOnClickListener {
            EditAddressFragment.show(this, 0)
        }

        mAdapter.setOnItemClickListener {
            // Cleared so that onDestroy does not fire the refresh again after a selection.
            isCallBack = false
            appEvent.refreshSelectShoppingAddress.postValue(it)
            navigateUp()
        }

        mAdapter.setOnEditClickListener {
            EditAddressFragment.show(
                this,
                it.id
            )
        }

        llDefaultAddress.setOnClickListener {
            // Falls back to id 0, the same id btAddNew passes, when no default has been loaded.
            EditAddressFragment.show(
                this,
                defaultShoppingAddress?.id ?: 0
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (isCallBack) {
            appEvent.refreshShoppingAddress.call()
        }
    }

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.shippingAddressFragment)
        }
    }
}
