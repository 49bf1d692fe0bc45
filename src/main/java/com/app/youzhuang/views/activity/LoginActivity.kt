package com.app.youzhuang.views.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.core.extensions.observe
import android.support.core.functional.Dispatcher
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.isPhone
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.widgets.AppActionBar
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_login.*

/**
 * The gate that guarded actions open while nobody is logged in: log in by phone and password, by
 * phone and SMS code, or with WeChat (a WeChat account without a phone binds one by SMS code).
 * A successful login closes it, back to the screen the user was on. "Register" opens the sign-up
 * flow of nav_login (InfoLoginFragment → InfoProfileFragment → InfoSkinFragment) over the form;
 * "forgot password" opens [SetPasswordActivity].
 */
@ActionBarOptions(title = R.string.text_login, back = false, visibleCancel = true, visibleHome = false)
class LoginActivity : AppActivity<AuthorViewModel>() {

    private val actionBar get() = findViewById<AppActionBar>(R.id.appActionBar)

    // false means password login; true means SMS-code login, which is also the mode used for
    // binding a phone.
    private var isCodeMode = false

    /** The WeChat (token, openid) while the account still has to bind a phone; null otherwise. */
    private var wxAccount: Pair<String, String>? = null

    // 60 s countdown ticking every second. The send button stays disabled until onFinish
    // re-enables it.
    private val timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division: 42 700 ms left shows "42s".
            btSendCode.text = "${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            btSendCode.text = getString(R.string.text_send)
            btSendCode.isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Links the picker to etPhone, so fullNumberWithPlus follows what is typed there.
        countryCode.registerCarrierNumberEditText(etPhone)
        showFormBar()
        actionBar.setOnBackClickListener { onBackPressed() }
        // Back from the first sign-up screen removes the sign-up flow and shows the form again.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                findViewById<View>(R.id.navHost).visibility = View.GONE
                showFormBar()
            }
        }

        tvLoginMode.setOnClickListener { showCodeMode(!isCodeMode) }
        btSendCode.setOnClickListener { sendCode() }
        btLogin.setOnClickListener { login() }
        tvRegister.setOnClickListener { openRegister() }
        tvForgetPassword.setOnClickListener { SetPasswordActivity.show(this) }
        btWechat.setOnClickListener { loginWechat() }

        observe(viewModel.loading, this) { showLoading(it == true) }
        // The countdown starts only once the server accepts the SMS request, not when the button
        // is tapped.
        observe(viewModel.verifySendSMSSuccess, this) { startCountDown() }
        observe(viewModel.bindPhoneSendSMSSuccess, this) { startCountDown() }
        // All four login routes end the same way, including binding a phone to a WeChat account.
        observe(viewModel.loginSuccess, this) { onLoggedIn() }
        observe(viewModel.userLoginSMSSuccess, this) { onLoggedIn() }
        observe(viewModel.wxLoginSuccess, this) { onLoggedIn() }
        observe(viewModel.bindPhoneSuccess, this) { onLoggedIn() }
        // A WeChat account without a phone comes back as NotBindPhoneException: the form asks
        // for a phone and SMS code to bind, and logging in then binds them.
        observe(viewModel.error, this) { error ->
            if (error is NotBindPhoneException && wxAccount != null) {
                showCodeMode(true)
                tvLoginMode.visibility = View.GONE
                btLogin.setText(R.string.text_bind_phone)
                toast(R.string.text_bind_phone_hint)
            } else if (tvLoginMode.visibility == View.VISIBLE) {
                // An error while the mode switch is still visible means the WeChat login never
                // reached the bind step. Dropping the account sends later codes to plain SMS
                // login.
                wxAccount = null
            }
        }
    }

    override fun onDestroy() {
        // Cancel so onTick no longer touches the views of a destroyed activity.
        timer.cancel()
        super.onDestroy()
    }

    private fun showFormBar() {
        // Re-applies the bar from this class's @ActionBarOptions. It runs on start and whenever
        // the sign-up flow closes.
        actionBar.setupWithOptions(javaClass.getAnnotation(ActionBarOptions::class.java)!!)
    }

    private fun showCodeMode(codeMode: Boolean) {
        isCodeMode = codeMode
        // Only visibility changes, so text typed in either field is kept across switches.
        etPassword.visibility = if (codeMode) View.GONE else View.VISIBLE
        codeLayout.visibility = if (codeMode) View.VISIBLE else View.GONE
        tvLoginMode.setText(if (codeMode) R.string.text_login_by_password else R.string.text_login_by_code)
    }

    private fun phone(): String? {
        // Validation uses the full number with its country prefix, but only the local digits are
        // returned. The country code is sent separately.
        if (!countryCode.fullNumberWithPlus.isPhone()) {
            toast(R.string.text_enter_phone)
            return null
        }
        return etPhone.text.toString().trim()
    }

    private fun sendCode() {
        val phone = phone() ?: return
        val code = countryCode.selectedCountryCode
        // While a WeChat account waits to bind, the code is requested for binding instead of for
        // login.
        if (wxAccount != null) viewModel.bindPhoneSendSMS.value = code to phone
        else viewModel.verifySendSMS.value = Triple(code, phone, false to false)
    }

    private fun startCountDown() {
        btSendCode.isEnabled = false
        timer.start()
    }

    private fun login() {
        val phone = phone() ?: return
        val code = countryCode.selectedCountryCode
        if (!isCodeMode) {
            val password = etPassword.text.toString()
            // The password is not trimmed, unlike the phone and the code.
            if (password.isEmpty()) return toast(R.string.text_enter_password)
            viewModel.loginPassword.value = Triple(code, phone, password)
            return
        }
        val smsCode = etCode.text.toString().trim()
        // Exactly 6 characters are required, so "12345" is rejected before any request.
        if (smsCode.length != 6) return toast(R.string.text_enter_code)
        val wx = wxAccount
        // Binding sends the WeChat (token, openid) together with (country code, phone, code).
        if (wx != null) viewModel.bindPhone.value = wx to Triple(code, phone, smsCode)
        else viewModel.userLoginSMS.value = Triple(code, phone, smsCode)
    }

    /** Opens the sign-up flow over the form; back on its first screen closes it again. */
    private fun openRegister() {
        val host = NavHostFragment.create(R.navigation.nav_login)
        findViewById<View>(R.id.navHost).visibility = View.VISIBLE
        // setPrimaryNavigationFragment lets the host handle back inside the flow first. The
        // back-stack entry makes the last back remove the host, and the listener in onCreate then
        // hides navHost.
        supportFragmentManager.beginTransaction()
            .add(R.id.navHost, host)
            .setPrimaryNavigationFragment(host)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Asks WeChat to authorize; its token and openid then log in. Where WeChat is not available
     * the platform reports an error, which is shown.
     */
    private fun loginWechat() {
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        ShareSDK.setActivity(this)
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform, action: Int, data: HashMap<String, Any>?) {
                @Suppress("UNCHECKED_CAST")
                val db = Gson().fromJson(platform.db.exportData(), MutableMap::class.java) as Map<String, Any?>
                // A missing key gives the text "null", not a null value.
                val account = db["token"].toString() to db["openid"].toString()
                // LiveData.value must be set on the main thread, so the result is posted there.
                runOnUiThread {
                    // wxAccount is set before wxLogin fires, so a NotBindPhoneException from that
                    // login is recognised as the WeChat case.
                    wxAccount = account
                    viewModel.wxLogin.value = account
                }
            }

            override fun onError(platform: Platform?, action: Int, t: Throwable) {
                runOnUiThread { toast(t.message ?: getString(R.string.text_login_by_wechat)) }
            }

            // Cancelling leaves the form as it is.
            override fun onCancel(platform: Platform?, action: Int) {}
        }
        platform.authorize()
    }

    /** Logged in (the repository has stored the user): back to where the user was. */
    private fun onLoggedIn() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        /** Opens the login screen over the current one; it closes on login or on "cancel". */
        fun showClose(dispatcher: Dispatcher) {
            dispatcher.startActivity(Intent(dispatcher.requireContext(), LoginActivity::class.java))
        }
    }
}
