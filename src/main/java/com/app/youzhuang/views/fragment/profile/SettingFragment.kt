/*
 * Builds the settings screen: it shows the current version, requests the latest published version
 * and wires each row to a dialog, a web page or another fragment. Version data goes from
 * versionManager.call() in loadData into the versionManagerSuccess observer, which stores it in
 * versionModel for the upgrade button's click handler. The upgrade path chains an update dialog,
 * two permission checks and a download dialog, and a failed download sends the user to an
 * app-store page. Alarm settings make a similar round trip: the row triggers mypageAlarm, its
 * result opens a dialog, and changes made in that dialog are written to updateStateAlarm.
 */
package com.app.youzhuang.views.fragment.profile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.support.core.functional.close
import android.view.View

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.Version
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.dialogs.NotiSettingDialog
import com.app.youzhuang.views.dialogs.UpdateAppDialog
import com.app.youzhuang.views.dialogs.UpdateAppDownloadDialog
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import kotlinx.android.synthetic.main.fragment_setting.view.*

@LayoutId(R.layout.fragment_setting)
@ActionBarOptions(
    back = true,
    visible = true,
    title = R.string.text_setting,
    visibleHome = false
)
@MainBottomBarOption(visible = false)
class SettingFragment : AppFragment<AuthorViewModel>() {

    // Built lazily, so context!! is evaluated only when the first alarm result arrives, while the
    // fragment is attached.
    private val notiSettingDialog by lazy { NotiSettingDialog(context!!) }
    // Stays null until versionManagerSuccess delivers a non-null model, and the upgrade click does
    // nothing before then because the os check fails on null.
    var versionModel: Version? = null

    private val updateAppDialog by lazy { UpdateAppDialog(this) }

    override fun initView() {
        super.initView()

        // The current version is a literal here and must match the literal the version observer
        // compares against.
        requireView().tvCurrentVersion.text = String.format(
            getString(R.string.text_current_version_app),
            "1.2.1"
        )
    }

    override fun loadData() {
        super.loadData()
        // Starts the request whose result arrives in the versionManagerSuccess observer.
        viewModel.versionManager.call()
    }

    override fun observeData() {
        super.observeData()

        observe(viewModel.mypageAlarmSuccess, this) {
            // it!! requires the alarm result to be non-null, and each change in the dialog posts
            // its key/value pair to updateStateAlarm.
            notiSettingDialog.show(it!!) { key, value ->
                viewModel.updateStateAlarm.value = key to value
            }
        }

        observe(viewModel.versionManagerSuccess, this) { model ->

            if (model != null) {
                versionModel = model
                // An empty version string hides the latest-version label and leaves the upgrade
                // button in its layout state.
                if (model.version.length > 0) {
                    requireView().tvLastedVersion.text =
                        String.format(
                            getString(R.string.text_lasted_version_app),
                            model.version
                        )


                    // A plain string inequality, not an ordering: a server version of "1.2.2"
                    // shows and enables the button, and "1.2.1" hides it.
                    requireView().btUpgrade.isEnabled = "1.2.1" != model.version
                    requireView().btUpgrade.visibility = if ("1.2.1" == model.version) View.GONE else View.VISIBLE
                } else {
                    requireView().tvLastedVersion.hide()
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()

        requireView().tvLogOut.setOnClickListener {
            getCommonDialog().apply {
                setMessageDialog(R.string.text_dialog_log_out)
                setTextPositive(R.string.text_confirm)
            }.show {
                appCache.logout()
                MainActivity.showClearTop(this)
            }
        }

        requireView().tvNotiSettings.setOnClickListener {
            viewModel.mypageAlarm.call()
        }

        requireView().tvFAQ.setOnClickListener {
            // The Triple carries the page title, the URL and a false flag for WebviewFragment.
            WebviewFragment.show(
                this, Triple(
                    getString(R.string.text_faq),
                    "https://api.service-host.example/mypage/faq",
                    false
                )
            )
        }

        requireView().tvTermOfUse.setOnClickListener {
            WebviewFragment.show(
                this, Triple(
                    getString(R.string.text_terms_of_use),
                    "https://api.service-host.example/mypage/terms",
                    false
                )
            )
        }

        requireView().tvContactPartner.setOnClickListener {
            WebviewFragment.show(
                this,

                Triple(
                    getString(R.string.text_event_center), "https://api.service-host.example/mypage/alliance", false
                )

            )
        }



        requireView().tvAccountSafety.setOnClickListener {
            AccountSettingFragment.show(this)
        }

        requireView().tvModifyShipping.setOnClickListener {
            EditAddressFragment.show(this, 0)
        }

        requireView().tvModifyProfile.setOnClickListener {
            EditProfileFragment.show(this)
        }

        requireView().tvAbout.setOnClickListener {
            AboutFragment.show(this)
        }

        requireView().tvPrivacySetting.setOnClickListener {
            PrivacySettingFragment.show(this)
        }

        requireView().btUpgrade.setOnClickListener {
            // The click acts only when the cached model reports android, so a null model or
            // another os makes it do nothing.
            if (versionModel?.os == "android") {
                // An updateType of 2 makes the dialogs non-dismissible, and any other value allows
                // dismissing. The same flag is passed to setCancel on the download dialog.
                val isDismiss = versionModel?.updateType != 2
                updateAppDialog.show(isDismiss) { isConfirm ->
                    if (isConfirm) {

                        // The download starts only after both permission callbacks have run, one
                        // inside the other.
                        appPermission.accessWriteStorage {
                            appPermission.accessStorage {

                                // Uses the fixed download URL when update_link is null or empty,
                                // for example when the server sends "".
                                val linkUpdate = if (versionModel?.update_link.isNullOrEmpty()) {
                                    "https://api.service-host.example/download/app.apk"
                                } else {
                                    versionModel?.update_link
                                }
                                UpdateAppDownloadDialog(context, linkUpdate)
                                    .setCancel(isDismiss)
                                    .setDownErrorListener {
                                        toast(it ?: "下载错误")
                                        goToStore()
                                    }
                                    .show()
                            }
                        }
                    } else {
                        // A negative answer closes this screen and then ends the whole process
                        // with System.exit(0).
                        close()
                        System.exit(0)
                    }
                }
            }
        }
    }

    private fun goToStore() {
        // Delegates to the Context extension at the end of this file.
        navigateToTencentStore()
    }

    private fun navigateToTencentStore() {
        requireContext().navigateToTencentStore()
    }

    private fun navigateToHuaweiStore() {
        // Opens a fixed web URL. If no activity can handle it, the exception is only logged, so
        // the tap has no visible effect.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.huawei.com/#/app/C103941893")))
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
        }
    }


    private fun navigateToOppoStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://store.oppomobile.com/")))
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
        }
    }

    private fun navigateToXiaomiStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://app.mi.com/detail/com.app.fuyouquan?ref=search")))
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
        }
    }

    private fun navigateToBaiduStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.baidu.com/item?docid=28300532")))
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
        }
    }

    private fun navigateToQihooStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://zhushou.360.cn/detail/index/soft_id/4589059")))
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
        }
    }

    private fun navigateToStores() {
        // The market scheme has no fixed target app, so the system chooses any installed app that
        // handles it.
        val uri: Uri = Uri.parse("market://details?id=com.app.fuyouquan")
        val it = Intent(Intent.ACTION_VIEW, uri)

        it.run {
            try {
                startActivity(it)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Navigates to the settingFragment destination through the shared animated navigation
         * helper.
         */
        fun show(nav: Navigable) =
            nav.animNavigate(R.id.settingFragment)
    }
}

/** Opens the app's page in the Tencent app store (also where a failed update download at start sends the user). */
fun Context.navigateToTencentStore() {
    // Uses the same market URI as navigateToStores, but setClassName pins the intent to one store
    // app's activity. If that app is missing, startActivity throws ActivityNotFoundException,
    // which is logged and ignored.
    val uri: Uri = Uri.parse("market://details?id=com.app.fuyouquan")
    val it = Intent(Intent.ACTION_VIEW, uri)

    it.run {
        try {
            it.setClassName(
                "com.tencent.android.qqdownloader",
                "com.tencent.pangu.link.LinkProxyActivity"
            )
            startActivity(it)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
