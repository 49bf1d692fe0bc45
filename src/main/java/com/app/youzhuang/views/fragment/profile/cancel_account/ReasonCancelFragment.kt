/*
 * Collects a reason for the cancellation and submits it through the view model. Submit is enabled
 * only while the trimmed reason is longer than two characters. On success, closing the info dialog
 * logs the user out of the cache and reopens the main activity.
 */
package com.app.youzhuang.views.fragment.profile.cancel_account

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.MainActivity

@LayoutId(R.layout.fragment_reason_cancel)
@ActionBarOptions(back = true, title = R.string.title_cancel_account, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ReasonCancelFragment : AppFragment<AuthorViewModel>() {

  companion object {
    fun show(nav: Navigable) = nav.animNavigate(R.id.reasonCancelFragment)
  }

  override fun setListener() {
    super.setListener()
    requireView().findViewById<EditText>(R.id.etReason).addTextChangedListener(object : TextWatcher {

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

      override fun afterTextChanged(editable: Editable?) =
        requireView().findViewById<Button>(R.id.btSubmit).run { isEnabled = editable!!.trim().toString().length > 2 }

    })

    requireView().findViewById<Button>(R.id.btSubmit).setOnClickListener {
      // The raw text is sent untrimmed, surrounding spaces included.
      viewModel.cancelAccount.value = requireView().findViewById<EditText>(R.id.etReason).text.toString()
    }
  }

  override fun observeData() {
    super.observeData()
    viewModel.cancelAccountSuccess.observe(this) {
      // The close listener is set before the dialog is shown, so dismissing the dialog is what
      // logs the user out and leaves this screen.
      appInfoDialog.setOnCloseListener {
        appCache.logout()
        MainActivity.showClearTopWithCancelOpenDialog(this)
      }
      appInfoDialog.showWithMessage("您已成功取消账户")
    }
  }
}
