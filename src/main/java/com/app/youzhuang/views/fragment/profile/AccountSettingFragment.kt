/*
 * Lists account settings: leaving the account, setting or changing a password, and binding WeChat
 * or Apple. On load it calls isBinding on the view model, and the isBindingSuccess result decides
 * each bind label and whether the set-password or change-password row shows. A later set-password
 * event switches to the change-password row. Tapping the WeChat row while it reads the
 * click-to-bind text starts platform authorization, and the token and openid are handed to the
 * view model, whose wxBindingSettingSuccess marks the row bound. Apple binding only shows a
 * not-supported toast.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.SetPasswordActivity
import com.app.youzhuang.views.fragment.profile.cancel_account.CancelAccountFragment
import com.google.gson.Gson

@ActionBarOptions(back = true, title = R.string.text_setting, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_account_setting)
class AccountSettingFragment : AppFragment<AuthorViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.accountSettingFragment)
    }

    override fun loadData() {
        super.loadData()
        // Triggers the bind-status request, whose answer arrives through isBindingSuccess in
        // observeData.
        viewModel.isBinding.call()
    }

    override fun observeData() {
        super.observeData()
        //观察密码修改
        appEvent.setPwdEvent.observe(this) {
            requireView().findViewById<FrameLayout>(R.id.setPwdLayout).visibility = View.GONE
            requireView().findViewById<View>(R.id.setPwdLine).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.updatePwdLayout).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.updatePwdLine).visibility = View.VISIBLE
        }
        //观察绑定状态
        viewModel.isBindingSuccess.observe(this) { model ->
            //是否微信绑定
            requireView().findViewById<TextView>(R.id.tvWxBind)
                .setText(if (model!!.is_wx == 1) R.string.text_bound else R.string.text_click_bind)
            //是否苹果绑定
            requireView().findViewById<TextView>(R.id.tvAppleBind)
                .setText(if (model.is_apple == 1) R.string.text_bound else R.string.text_click_bind)
            //是否设置密码
            requireView().findViewById<FrameLayout>(R.id.setPwdLayout).visibility =
                if (model.is_paw == 0) View.VISIBLE else View.GONE
            // An is_paw of 0 shows only the set-password row and divider, and 1 shows only the
            // change row; any other value hides both.
            requireView().findViewById<View>(R.id.setPwdLine).visibility =
                if (model.is_paw == 0) View.VISIBLE else View.GONE

            requireView().findViewById<FrameLayout>(R.id.updatePwdLayout).visibility =
                if (model.is_paw == 1) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.updatePwdLine).visibility =
                if (model.is_paw == 1) View.VISIBLE else View.GONE
        }
        //微信绑定
        viewModel.wxBindingSettingSuccess.observe(this) {
            toast("绑定成功")
            // The label is set directly rather than fetched again, so later taps see the bound
            // text and skip authorization.
            requireView().findViewById<TextView>(R.id.tvWxBind).setText(R.string.text_bound)
        }
    }

    override fun setListener() {
        super.setListener()
        //注销
        requireView().findViewById<TextView>(R.id.tvToLeave).setOnClickListener {
            CancelAccountFragment.show(this)
        }
        //修改密码
        requireView().findViewById<TextView>(R.id.tvUpdatePwd).setOnClickListener {
            UpdatePwdFragment.show(this)
        }
        //设置密码
        requireView().findViewById<TextView>(R.id.tvSetPwd).setOnClickListener {
            SetPasswordActivity.show(this)
        }
        //微信绑定
        requireView().findViewById<TextView>(R.id.tvWxBind).setOnClickListener {
            // The row's current label stands for the bind state: authorization only starts while
            // it reads the click-to-bind text, so a bound row ignores taps.
            val isBinding = requireView().findViewById<TextView>(R.id.tvWxBind).text == getString(R.string.text_click_bind)
            if (isBinding) {
                val plat: Platform = ShareSDK.getPlatform(Wechat.NAME)
                ShareSDK.setActivity(activity)
                plat.platformActionListener = object : PlatformActionListener {
                    override fun onComplete(
                        platform: Platform,
                        action: Int,
                        data: HashMap<String, Any>?
                    ) {
                        //通过getDb().exportData()返回已授权用户成功的信息
                        val token: Map<String, Any> = Gson().fromJson(
                            platform.db.exportData(), MutableMap::class.java
                        )!! as MutableMap<String, Any>
                        // The value is set through runOnUiThread; with no activity attached, the
                        // result is dropped.
                        activity?.runOnUiThread {
                            // A missing token or openid key becomes the text "null", since
                            // toString is called on the nullable lookup.
                            viewModel.wxBindingSetting.value =
                                token["token"].toString() to token["openid"].toString()
                        }
                    }

                    override fun onError(platform: Platform?, action: Int, t: Throwable) {
                        t.printStackTrace()
                        toast("授权失败,错误码:$action")
                    }

                    override fun onCancel(platform: Platform?, action: Int) {
                        toast("取消授权")
                    }
                }
                // Results come back through the listener set above.
                plat.authorize() //authorize 获取授权 回调用户信息
            }
        }
        //apple绑定
        requireView().findViewById<TextView>(R.id.tvAppleBind).setOnClickListener {
            val isBinding = requireView().findViewById<TextView>(R.id.tvAppleBind).text ==
                    getString(R.string.text_click_bind)
            // Apple binding is not available here; a tap on an unbound row only shows a toast.
            if (isBinding)
                toast("暂不支持Apple绑定")
        }
    }
}
