/*
 * Changes the user's password from three text fields, submitted by the action bar's save button
 * rather than a button in the layout. submit checks the inputs in a fixed order and shows one
 * toast for the first failure it finds; only input that passes every check reaches the view model
 * as an (old, new) pair. When the view model reports success, the loading state is cleared and the
 * screen closes.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.isValidPassword
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_update_pwd.view.*

@LayoutId(R.layout.fragment_update_pwd)
@ActionBarOptions(title = R.string.text_update_password, rightText = R.string.text_submit, save = true, visible = true, back = true)
@MainBottomBarOption(visible = false)
class UpdatePwdFragment : AppFragment<AuthorViewModel>() {

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.updatePwdFragment)
        }
    }

    override fun setListener() {
        super.setListener()
        // The save button lives in the activity's shared action bar, so the listener is attached
        // there instead of inside the fragment view.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnSaveClickListener {
            submit()
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.updatePwdSuccess.observe(this) {
            // Posts rather than sets the value, so it also works if the event arrives off the main
            // thread.
            viewModel.loading.postValue(false)
            toast(R.string.text_update_success)
            navigateUp()
        }
    }

    // Checks run in order: old password present, new present, confirmation present, new equals
    // confirmation, then format, and only the first failing check is reported.
    fun submit() {
        val old_password = requireView().etOldPassword.text.toString()
        if (old_password.isEmpty()) {
            toast(R.string.text_old_password)
            return
        }

        val new_password = requireView().etNewPassword.text.toString()
        if (new_password.isEmpty()) {
            toast(R.string.text_new_password)
            return
        }

        val config_password = requireView().etConfigPassword.text.toString()
        if (config_password.isEmpty()) {
            toast(R.string.text_config_new_password)
            return
        }

        if (new_password != config_password) {
            toast(R.string.text_config_pwd_fail)
            return
        }

        // Both strings are equal at this point, so the format rule is in effect checked once for
        // the new password.
        if (new_password.isValidPassword() && config_password.isValidPassword()) {
            // Sends the confirmation as the new password, which equals new_password after the
            // check above.
            viewModel.updatePwd.value = Pair(old_password, config_password)
        } else {
            toast(R.string.text_config_new_pwd_format)
        }
    }
}
