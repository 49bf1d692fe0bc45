/*
 * Edits an existing shipping address, or creates a new one when the navigation argument is 0. It
 * reads the address ID, asks the view model for that record and fills the form from the result.
 * Text watchers and the address picker re-check the form to enable saving. Save and delete go to
 * the view model, and each success observer refreshes the address list, shows a toast, clears
 * loading and leaves the screen. `isDefault` is shared between the default row and its selector
 * and is sent when saving.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.Editable
import android.text.TextWatcher
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.viewmodels.ShoppingViewModel
import com.app.youzhuang.views.dialogs.ChooseAddressDialog
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_edit_address.*

@LayoutId(R.layout.fragment_edit_address)
@ActionBarOptions(back = true, title = R.string.text_edit_shipping_address, visibleCancel = false, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class EditAddressFragment : AppFragment<ShoppingViewModel>() {
    companion object {
        /**
         * Puts the ID in a bundle that `addressID` reads back under the boxed Integer class name.
         */
        fun show(nav: Navigable, addressID: Int) {
            nav.animNavigate(R.id.editAddressFragment, addressID.toBundle())
        }
    }

    // 0 means a new address is being added
    internal val addressID by lazy {
        // The cast to non-null Int fails if the fragment is opened without this argument.
        arguments?.get(Int::class.javaObjectType.name) as Int
    }

    // Set only by the load observer.
    private var address: ShoppingAddress? = null
    // Sent as "1" or "0" on save; flipped by the row tap and set by the selector's own listener.
    internal var isDefault = false

    override fun loadData() {
        super.loadData()
        // New addresses have nothing to load, so no request is made.
        if (addressID != 0) {
            viewModel.getMyShippingAddress.value = addressID
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.getMyShippingAddressSuccess.observe(this) {
            address = it
            // `is_default` is a string, so only "1" counts as default; a default address gets no
            // delete button.
            if (address?.is_default != "1") {
                appActivity.findViewById<AppActionBar>(R.id.appActionBar).showRightButton(true, R.string.text_delete)
            }
            etName.setText(it?.addressee)
            etPhone.setText(it?.addressee_mobile)
            etAddress.setText(it?.city)
            etSubAddress.setText(it?.address)
            etZipCode.setText(it?.zipcode)
            tvIsDefault?.setSelector(it?.is_default == "1")
        }

        // One handler covers both add and update; the toast is chosen by whether an ID was given.
        viewModel.updateAddressSuccess.observe(this) {
            appEvent.refreshShoppingAddress.call()
            toast(if (addressID != 0) R.string.update_shipping_address_successfully else R.string.add_successfully)
            viewModel.loading.postValue(false)
            navigateUp()
        }

        viewModel.deleteAddressSuccess.observe(this) {
            appEvent.refreshShoppingAddress.call()
            toast(R.string.add_address_successfully)
            viewModel.loading.postValue(false)
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()
        // The action bar's right button is labelled delete, so its save-click callback deletes the
        // current address.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnSaveClickListener {
            viewModel.deleteAddress.postValue(addressID)
        }

        btAddressSearch.setOnClickListener {
            val dialog = ChooseAddressDialog()
            dialog.show(childFragmentManager, "address")
            // Joins the picked parts with spaces, e.g. "A B C". `etAddress` has no text watcher,
            // so save is re-checked here.
            dialog.setOnItemClickListener { city, district, ward ->
                etAddress.setText("$city $district $ward")
                btSave.isEnabled = checkCondition()
            }
        }

        // This watcher and the next two re-check the form after every edit.
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                btSave.isEnabled = checkCondition()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                btSave.isEnabled = checkCondition()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        etSubAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                btSave.isEnabled = checkCondition()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        btSave.setOnClickListener {
            viewModel.updateAddressForm.submit {
                // An empty id marks a new address for the form.
                id = if (addressID != 0) addressID.toString() else ""
                mem_Addname = etName.text.toString()
                mem_Hp = etPhone.text.toString()
                mem_Zipcode = etZipCode.text.toString()
                mem_Addr = etAddress.text.toString()
                mem_Addrsub = etSubAddress.text.toString()
                is_default = if (isDefault) "1" else "0"
            }
        }

        llIsDefault.setOnClickListener {
            isDefault = !isDefault
            // Keeps the selector in step with the toggled flag.
            tvIsDefault.setSelector(isDefault)
        }

        tvIsDefault.setListener {
            isDefault = it
        }
    }

    // Requires a trimmed name longer than 2 characters and a phone number longer than 7. For
    // example, "Al " trims to "Al", length 2, and fails. "12345678" passes, but "1234567" does
    // not. Address and zip code are not checked.
    fun checkCondition(): Boolean {
        return etName.text.toString().isNotEmpty() && etName.text.toString().trim().length > 2 && etPhone.text.isNotEmpty() && etPhone.text.toString().length > 7
    }
}
