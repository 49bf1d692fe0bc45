/*
 * Lets the user set a new password, with the mode taken from whether a user is cached. The SMS
 * button checks the phone and triggers verifySendSMS, and its success starts a 60-second countdown
 * that keeps the button disabled. submit() checks the fields in a fixed order and toasts the first
 * failure. It then sets the password through setPwd or resets it through resetForm. Each success
 * toasts and closes the screen, and only the set path also fires setPwdEvent.
 */
package com.app.youzhuang.views.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Dispatcher
import android.view.View
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.extensions.isPhone
import com.app.youzhuang.extensions.isValidPassword
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.activity_set_password.*

/**
 * Sets a password. Logged in (an account made by SMS code or WeChat, from the account settings):
 * the new password is set for the account and [com.app.youzhuang.app.AppEvent.setPwdEvent] tells
 * the settings screen. Logged out ("forgot password" on the login screen): the phone proves itself
 * with an SMS code and its password is reset.
 */
@ActionBarOptions(back = true, visibleHome = false)
class SetPasswordActivity : AppActivity<AuthorViewModel>() {

    // Read anew on each access, so the mode follows appCache.user at that moment rather than at
    // creation.
    private val isReset get() = appCache.user == null

    private val timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division of the remaining time: 59999 ms shows "59s".
            btSendCode.text = "${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            // At the end the label and button come back, allowing another request.
            btSendCode.text = getString(R.string.text_send)
            btSendCode.isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        countryCode.registerCarrierNumberEditText(etPhone)
        findViewById<AppActionBar>(R.id.appActionBar).apply {
            setupWithOptions(SetPasswordActivity::class.java.getAnnotation(ActionBarOptions::class.java)!!)
            showTitle(if (isReset) R.string.text_reset_password else R.string.text_set_password)
            setOnBackClickListener { onBackPressed() }
        }
        // resetLayout shows only in reset mode, the only mode in which submit() checks the phone
        // and code.
        resetLayout.visibility = if (isReset) View.VISIBLE else View.GONE

        btSendCode.setOnClickListener {
            if (!countryCode.fullNumberWithPlus.isPhone()) return@setOnClickListener toast(R.string.text_enter_phone)
            // LoginActivity uses the same trigger with false to false as the last value; this
            // screen sends true to false.
            viewModel.verifySendSMS.value =
                Triple(countryCode.selectedCountryCode, etPhone.text.toString().trim(), true to false)
        }
        btSubmit.setOnClickListener { submit() }

        observe(viewModel.loading, this) { showLoading(it == true) }
        observe(viewModel.verifySendSMSSuccess, this) {
            btSendCode.isEnabled = false
            timer.start()
        }
        observe(viewModel.setPwdSuccess, this) {
            appEvent.setPwdEvent.call()
            toast(R.string.text_set_password_success)
            finish()
        }
        observe(viewModel.setPasswordSuccess, this) {
            toast(R.string.text_set_password_success)
            finish()
        }
    }

    override fun onDestroy() {
        // Cancelling stops ticks from writing to btSendCode after the screen is gone.
        timer.cancel()
        super.onDestroy()
    }

    private fun submit() {
        if (isReset) {
            if (!countryCode.fullNumberWithPlus.isPhone()) return toast(R.string.text_enter_phone)
            // For example, a code of "12345" stops here with text_enter_code.
            if (etCode.text.toString().trim().length != 6) return toast(R.string.text_enter_code)
        }
        val password = etNewPassword.text.toString()
        if (password.isEmpty()) return toast(R.string.text_new_password)
        if (etConfigPassword.text.toString().isEmpty()) return toast(R.string.text_config_new_password)
        // The match is checked before the format, so "abc123" against "abc124" reports a mismatch
        // whatever isValidPassword would say.
        if (password != etConfigPassword.text.toString()) return toast(R.string.text_config_pwd_fail)
        if (!password.isValidPassword()) return toast(R.string.text_config_new_pwd_format)

        // When logged in, the password alone goes to setPwd, and the result arrives on
        // setPwdSuccess.
        if (!isReset) {
            viewModel.setPwd.value = password
            return
        }
        // A reset sends the country, phone, code and password together, and its success comes back
        // on setPasswordSuccess.
        viewModel.resetForm.submit {
            country = countryCode.selectedCountryCode
            phone = etPhone.text.toString().trim()
            verify_code = etCode.text.toString().trim()
            mem_Pw = password
        }
    }

    companion object {
        fun show(dispatcher: Dispatcher) {
            dispatcher.startActivity(Intent(dispatcher.requireContext(), SetPasswordActivity::class.java))
        }
    }
}
