/*
 * Runs the SMS check a user must pass before cancelling their account. The code button asks the
 * view model to send an SMS. A successful send disables that button and starts a 60-second
 * countdown that relabels it every second. Typing a six-character code enables Next, which submits
 * the code for checking. A wrong-code result shows a dialog and blocks Next again; any other
 * result leaves this screen for the reason screen. The timer is only assigned in initView, so
 * initView must run before any send-success callback starts it.
 */
package com.app.youzhuang.views.fragment.profile.cancel_account

import android.os.CountDownTimer
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.getPhoneCode
import com.app.youzhuang.extensions.getPhoneNumber
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.viewmodels.AuthorViewModel

@LayoutId(R.layout.fragment_cancel_account)
@ActionBarOptions(back = true, title = R.string.title_cancel_account, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class CancelAccountFragment : AppFragment<AuthorViewModel>() {

  companion object {

    fun show(nav: Navigable) = nav.animNavigate(R.id.cancelAccountFragment)
  }

  /**
   * Being lateinit, reading it before initView assigns it throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var timer: CountDownTimer

  private var isCountDown = false

  override fun initView() {
    super.initView()

    // Runs for 60,000 ms and ticks every 1,000 ms. The label shows whole seconds left by integer
    // division, so 45,300 ms shows 45.
    timer = object : CountDownTimer(60 * 1000, 1 * 1000) {

      override fun onTick(millisUntilFinished: Long) =
        requireView().findViewById<TextView>(R.id.btGetScore).run { text = "${millisUntilFinished / 1000}s重新获取" }

      // Restores the default label and re-enables the button so the user can ask for another code.
      override fun onFinish() = requireView().findViewById<TextView>(R.id.btGetScore).run {
        isCountDown = false
        text = getString(R.string.btn_get_verification_code)
        requireView().findViewById<TextView>(R.id.btGetScore).isEnabled = true
      }

    }

    // Fills the label's format argument with memId; the !! throws if no user is cached.
    requireView().findViewById<TextView>(R.id.tvPhone).text = String.format(getString(R.string.label_phone_cancel_account), appCache.user!!.memId)
  }

  override fun setListener() {
    super.setListener()
    requireView().findViewById<Button>(R.id.btNext).setOnClickListener {
      // Phone code and number are both derived from memId. The pair carries true and the code
      // exactly as typed.
      viewModel.verifyCheckSms.value = Triple(appCache.user!!.memId.getPhoneCode(context!!).toString(), appCache.user!!.memId.getPhoneNumber(context!!), true to requireView().findViewById<EditText>(R.id.etCode).text.toString())
    }

    requireView().findViewById<EditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

      // Next is enabled only at exactly six characters, so both 5 and 7 disable it.
      override fun afterTextChanged(editable: Editable?) =
        requireView().findViewById<Button>(R.id.btNext).run { isEnabled = editable!!.length == 6 }

    })

    requireView().findViewById<TextView>(R.id.btGetScore).setOnClickListener {
      // Sends the same phone fields as the check, but the pair is false to true instead of a code.
      viewModel.verifySendSMS.value = Triple(appCache.user!!.memId.getPhoneCode(context!!).toString(), appCache.user!!.memId.getPhoneNumber(context!!), false to true)
    }
  }

  override fun observeData() {
    super.observeData()

    viewModel.verifySendSMSSuccess.observe(this) {
      // Keeps the button disabled while counting down; only onFinish re-enables it.
      requireView().findViewById<TextView>(R.id.btGetScore).isEnabled = false
      isCountDown = true
      timer.start()
    }

    viewModel.verifyCheckSmsSuccess.observe(this) {
      when (it) {
        // result code for a wrong verification code
        "50009" -> {
          appInfoDialog.showWithMessage("验证码错误")
          requireView().findViewById<EditText>(R.id.etCode).requestFocus()
          // Next stays disabled until the code is edited back to six characters.
          requireView().findViewById<Button>(R.id.btNext).isEnabled = false
        }
        else    -> {
          viewModel.loading.postValue(false)
          // Stops the countdown because this screen is being left.
          timer.cancel()
          navigateUp()
          ReasonCancelFragment.show(this)
        }
      }
    }
  }

  override fun onDestroyView() {
    // Cancelled before super so no tick runs once the view is gone, where requireView would throw.
    timer.cancel()
    super.onDestroyView()
  }

}
