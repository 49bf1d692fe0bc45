/*
 * Runs the sign-up form, in which a phone number, an SMS code, a nickname, a password and an
 * agreement tick must each pass before Next is enabled. Field listeners validate input locally or
 * post requests to the view model's checkPhone, checkNickName, verifySendSMS and verifyCheckSms.
 * Observers write the results into the flags and the last-checked values, then recompute Next
 * through checkEnableButton. A confirmed code opens the profile screen. The registerSuccess,
 * saveUserChannel, loginPassword and loginSuccess observers are chained in that order and end on
 * MainActivity.
 */
package com.app.youzhuang.views.fragment.register

import android.os.Build
import android.os.CountDownTimer
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.isPhone
import com.app.youzhuang.extensions.isValidNickName
import com.app.youzhuang.extensions.isValidPassword
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.baidu.mobstat.StatService

import kotlinx.android.synthetic.main.fragment_info_login.*

@LayoutId(R.layout.fragment_info_login)
@ActionBarOptions(title = R.string.text_sign_up, visible = true, visibleHome = false)
class InfoLoginFragment : AppFragment<AuthorViewModel>() {

    // Created in initView and used by the send-code observer, the phone-result observer,
    // registerSuccess and onDestroyView, so none of these may run before initView.
    private lateinit var timer: CountDownTimer
    // True from a successful SMS send until the countdown ends or is cancelled by a new phone
    // result.
    private var isCountDown = false
    private var isCheckNickName = false
    // Set when the last phone check returned the registered-number code, so checkPhone can keep
    // the error on screen for that same number.
    private var isPhoneFail = false
    private var lastNickNameCheck = ""
    // Full number with plus as it stood when the last phone result arrived. checkPhone skips the
    // request for an equal number, and checkEnableButton requires the current number to equal it.
    private var lastPhoneCheck = ""
    // Despite its name, this guards the phone check. The phone editor action sets it so the focus
    // loss that follows does not post a second request, and the phone result clears it.
    private var isCheckingNickName = false
    // Set while a nickname check started by the Done action is pending, so focus loss does not
    // post a duplicate request.
    private var isCheckingNickname = false
    // Set by the password Next action so the focus-change listener skips one repeat of the same
    // validation.
    private var isCheckingPassword = false

    override fun initView() {
        super.initView()
        // Ties the country picker to etPhone, so fullNumberWithPlus, which every phone check here
        // compares, reflects both the selected country and the typed digits.
        countryCode.registerCarrierNumberEditText(etPhone)

        // Runs for 60 s with a tick each second. The label shows whole seconds left, so 45500 ms
        // remaining displays as "45s".
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

                btSendCode.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                isCountDown = false
                btSendCode.text = getString(R.string.text_send)
                // Send is re-enabled only if the current number still holds a passing check.
                btSendCode.isEnabled = isCheckPhone
            }
        }

        /**
         * set term of use text span
         */
        val spanText = SpannableString(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the mode flag is required; older versions use the single-argument
                // form.
                Html.fromHtml(getString(R.string.text_terms_and_condition), Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(getString(R.string.text_terms_and_condition))
            }
        )

        val term = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebviewFragment.show(
                    this@InfoLoginFragment,
                    Triple(
                        getString(R.string.label_protocol),
                        "https://www.app.example/user_protocol",
                        false
                    )
                )
            }
        }
        val privacyPolicy = object: ClickableSpan() {
            override fun onClick(widget: View) {
                WebviewFragment.show(
                    this@InfoLoginFragment,
                    Triple(
                        getString(R.string.label_policy),
                        "https://www.app.example/privacy_policy",
                        false
                    )
                )
            }
        }
        // The offsets 12–20 and 21–27 index the rendered text of text_terms_and_condition, so the
        // spans must move whenever that string changes. A text shorter than 27 characters makes
        // setSpan throw IndexOutOfBoundsException.
        spanText.setSpan(term, 12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(privacyPolicy, 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvTerms.apply {
            text = spanText
            // Without LinkMovementMethod, taps on the ClickableSpans would not reach their
            // onClick.
            movementMethod = LinkMovementMethod.getInstance()
            setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.bittersweet))
        }
    }

    // Keeps URLSpan's styling, since super runs first, and then switches the underline off.
    class URLSpanNoUnderline(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    override fun setListener() {
        super.setListener()

        // Ticking or unticking the agreement only recomputes Next, because the box is one of its
        // gates.
        cbEntireAgreement.setOnCheckedChangeListener { _, _ ->

            btNext.isEnabled = checkEnableButton()
        }

        // Next validates the password, hides the keyboard and consumes the action by returning
        // true. Any other action falls through to default handling.
        etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                isCheckingPassword = true
                showKeyboard(false)
                if (!isValidPassword(etPassword.text.toString())) {
                    tvStatePassword.visibility = View.VISIBLE
                    etPassword.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)

                } else {
                    tvStatePassword.visibility = View.INVISIBLE
                    etPassword.setBackgroundResource(R.drawable.custom_edittext)
                }
                btNext.isEnabled = checkEnableButton()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // On focus loss this repeats the password check unless the Next action has just done it.
        // Gaining focus, or the loss right after that action, clears the flag for next time.
        etPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !isCheckingPassword) {
                if (!isValidPassword(etPassword.text.toString())) {
                    tvStatePassword.visibility = View.VISIBLE
                    etPassword.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)

                } else {
                    tvStatePassword.visibility = View.INVISIBLE
                    etPassword.setBackgroundResource(R.drawable.custom_edittext)

                }
                btNext.isEnabled = checkEnableButton()
            } else {
                isCheckingPassword = false
            }
        }

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Only an emptied field resets the phone state here. An edited but non-empty
                // number keeps isCheckPhone, yet it fails the lastPhoneCheck gate until it is
                // checked again.
                if (s.toString().isEmpty()) {
                    isCheckPhone = false
                    if (btSendCode.isEnabled) {
                        btSendCode.isEnabled = false
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Next is recomputed only when the code reaches exactly 6 characters.
                if (s.toString().length == 6) {
                    btNext.isEnabled = checkEnableButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        etPhone.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !isCheckingNickName) {
                // Skipped when the editor action has already posted a check for this number.
                checkPhone()
            }
        }

        etNickname.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // A valid nickname is sent for checking unless a Done-triggered check is pending.
                // An invalid one clears availability at once without any request.
                if (etNickname.text.toString().isValidNickName() && !isCheckingNickname) {
                    viewModel.checkNickName.value = etNickname.text.toString()
                } else if (!etNickname.text.toString().isValidNickName()) {
                    isCheckNickName = false
                    btNext.isEnabled = checkEnableButton()
                }
            }
        }

        etPhone.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // The flag is set only when checkPhone will really post a request, that is, for a
                // valid number different from the last one checked.
                isCheckingNickName = countryCode.fullNumberWithPlus.isPhone() &&
                        countryCode.fullNumberWithPlus != lastPhoneCheck
                checkPhone()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        etNickname.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // An invalid nickname gets no request, but the Done action is still consumed.
                if (etNickname.text.toString().isValidNickName()) {
                    isCheckingNickname = true
                    viewModel.checkNickName.value = etNickname.text.toString()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        etCode.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {

                // Leaving the code field clears any earlier rejection styling. The code itself is
                // judged only by the server after Next.
                tvStateCode.visibility = View.INVISIBLE
                etCode.setBackgroundResource(R.drawable.custom_edittext)

                btNext.isEnabled = checkEnableButton()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }


        btSendCode.setOnClickListener {
            // Sends the selected country code and the raw digits of etPhone, not the full number
            // with plus.
            viewModel.verifySendSMS.value =
                Triple(countryCode.selectedCountryCode, etPhone.text.toString(), false to false)
        }

        btNext.setOnClickListener {
            // Posts the number together with the entered code. Its result arrives in
            // verifyCheckSmsSuccess.
            viewModel.verifyCheckSms.value =
                Triple(
                    countryCode.selectedCountryCode,
                    etPhone.text.toString(),
                    false to etCode.text.toString()
                )
        }

        tvLoginHelp.setOnClickListener {
            WebviewFragment.show(
                this,
                Triple(getString(R.string.text_faq), "https://api.app.example/mypage/faq", false)
            )

        }
    }

    // Numbers that fail isPhone produce neither feedback nor a request. For a valid number, the
    // error stays visible only when it repeats the number that last failed. A request is posted
    // only when the number differs from lastPhoneCheck, so leaving the field twice with the same
    // number checks it once.
    private fun checkPhone() {
        if (countryCode.fullNumberWithPlus.isPhone()) {
            tvStatePhone.visibility = View.INVISIBLE
            if (isPhoneFail) {
                if (countryCode.fullNumberWithPlus != lastPhoneCheck) {
                    etPhone.setBackgroundResource(R.drawable.custom_edittext)
                } else {
                    tvStatePhone.visibility = View.VISIBLE
                    etPhone.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
                }
            }

            if (countryCode.fullNumberWithPlus != lastPhoneCheck) {
                viewModel.checkPhone.value = countryCode.selectedCountryCode to etPhone.text.toString()
            }
        }
    }

    // True only after a phone result that was not the registered-number code. It is cleared by
    // that code or by an emptied field.
    private var isCheckPhone = false

    override fun observeData() {
        super.observeData()

        viewModel.checkPhoneSuccess.observe(this) {
            // Records the number as it stands when the result arrives, which is the value the Next
            // gate compares against.
            lastPhoneCheck = countryCode.fullNumberWithPlus
            isCheckingNickName = false

            // "50007" marks a phone already registered: no code is sent to it
            if (it.orEmpty() == "50007") {
                isPhoneFail = true
                isCheckPhone = false
                btSendCode.isEnabled = false
                tvStatePhone.visibility = View.VISIBLE
                etPhone.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
            } else {
                isPhoneFail = false
                isCheckPhone = true
                etPhone.setBackgroundResource(R.drawable.custom_edittext)
                tvStatePhone.visibility = View.INVISIBLE
                // A new passing check stops any running countdown so that Send becomes usable
                // again right away.
                if (isCountDown) {
                    timer.cancel()
                    isCountDown = false
                    btSendCode.text = getString(R.string.text_send)
                    btSendCode.isEnabled = true
                }
                if (isCountDown.not() && etPhone.text.toString() != lastPhoneCheck) {
                    timer.cancel()
                    isCountDown = false
                    btSendCode.text = getString(R.string.text_send)
                    btSendCode.isEnabled = true
                }
            }
            btNext.isEnabled = checkEnableButton()
        }

        viewModel.checkNickNameSuccess.observe(this) {
            isCheckingNickname = false
            // The status line is shown even for a null result, in which case it keeps its earlier
            // text and only Next is recomputed.
            tvStateNickName.visibility = View.VISIBLE
            it?.let { user ->
                if (user.nicknameStatus == 1) {
                    isCheckNickName = false
                    tvStateNickName.text = getString(R.string.text_unavailable_nickname)
                    tvStateNickName.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.sunsetOrange
                        )
                    )
                    etNickname.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
                } else {
                    lastNickNameCheck = etNickname.text.toString()
                    etNickname.setBackgroundResource(R.drawable.bg_edittext_line_jungle_green)
                    isCheckNickName = true
                    tvStateNickName.text = getString(R.string.text_available_nickname)
                    tvStateNickName.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.jungleGreen
                        )
                    )
                }
            }
            btNext.isEnabled = checkEnableButton()
        }

        viewModel.verifySendSMSSuccess.observe(this) {
            // Send stays disabled until the timer finishes or a new passing phone check resets it.
            btSendCode.isEnabled = false
            isCountDown = true
            timer.start()
        }

        viewModel.verifyCheckSmsSuccess.observe(this) {
            // "50009" marks a rejected verification code
            if (it.orEmpty() == "50009") {
                tvStateCode.visibility = View.VISIBLE
                tvStateCode.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.sunsetOrange
                    )
                )
                etCode.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
                etCode.requestFocus()
                // Forced off here rather than recomputed, so a rejected code keeps Next disabled
                // until the code field's handlers recompute it.
                btNext.isEnabled = false
            } else {
                // Any result other than the rejection code counts as verified; the nickname,
                // password and phone go on to the profile and skin screens, which register.
                InfoProfileFragment.show(this, RegisterForm(mem_Nick = etNickname.text.toString(),
                    mem_Pw = etPassword.text.toString(), phone = etPhone.text.toString()))
            }
        }

        viewModel.registerSuccess.observe(this) {
            // Logs the registration event before stopping the timer and saving the user channel.
            // The save result then triggers the login below.
            StatService.onEvent(context, "10020", "yyb", 1);
            timer.cancel()
            viewModel.saveUserChannel.value =
                Triple("register", "10020", etPhone.text.toString())
        }

        viewModel.saveUserChannelSuccess.observe(this) {
            val password = etPassword.text.toString()
            // Logs in with the same country code, phone digits and password entered on this
            // screen.
            viewModel.loginPassword.value =
                Triple(countryCode.selectedCountryCode, etPhone.text.toString(), password)
        }

        viewModel.loginSuccess.observe(this) {
            MainActivity.showClearTopWithCancelOpenDialog(this)
        }
    }

    // Next is enabled only when every gate holds: nickname confirmed available, password valid,
    // the number now entered checked and found free, agreement ticked, and a code of exactly 6
    // characters. Every field handler recomputes this rather than setting Next directly, except a
    // rejected code, which forces it off.
    private fun checkEnableButton(): Boolean {
        // If the number is edited after a passing check, for example from one valid number to
        // another, fullNumberWithPlus no longer equals lastPhoneCheck and Next stays off even
        // though isCheckPhone is still true.
        return isCheckNickName
                && isValidPassword(etPassword.text.toString())
                && countryCode.fullNumberWithPlus == lastPhoneCheck && isCheckPhone
                && cbEntireAgreement.isChecked
                && etCode.text.toString().length == 6
    }

    override fun onDestroyView() {
        // Cancelling stops further ticks and onFinish from writing to btSendCode once the view is
        // gone.
        timer.cancel()
        super.onDestroyView()
    }
}
