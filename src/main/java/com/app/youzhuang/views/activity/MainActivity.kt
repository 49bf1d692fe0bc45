package com.app.youzhuang.views.activity

import android.content.Intent
import android.os.Bundle
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Dispatcher
import android.view.View
import android.widget.Button
import androidx.navigation.NavOptions
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.RxBus
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.MessageExtras
import com.app.youzhuang.viewmodels.MainViewModel
import com.app.youzhuang.views.dialogs.PolicyDialog
import com.app.youzhuang.views.dialogs.ReleaseDialog
import com.app.youzhuang.views.dialogs.UpdateAppDialog
import com.app.youzhuang.views.dialogs.UpdateAppDownloadDialog
import com.app.youzhuang.views.fragment.profile.navigateToTencentStore
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.widgets.AppActionBar
import com.google.android.material.tabs.BottomMenuView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

/**
 * The launcher: the app's screens in one navigation host, the five tabs of the bottom menu and the
 * "+" that opens [ReleaseDialog]. On start it asks for consent to the terms once, checks for a new
 * version, loads the skin-trouble names, reports the push device id, and hands a tapped push
 * message on to the screens.
 */
class MainActivity : AppActivity<MainViewModel>() {

    private val bottomMenu get() = findViewById<BottomMenuView>(R.id.viewBottomMenu)
    /**
     * True only while the menu is being moved to match a destination reached some other way (back,
     * a link), so the tab listener does not navigate a second time.
     */
    private var selectingTab = false
    /** The consent dialog while it waits for the user's choice. */
    private var policyDialog: PolicyDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        bottomMenu.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only a tap by the user navigates; a selection made to follow the navigation is
                // ignored here.
                if (!selectingTab) openTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        navController.addOnDestinationChangedListener { _, destination, _ ->
            findViewById<AppActionBar>(R.id.appActionBar).apply {
                setOnBackClickListener { onBackPressed() }
                setOnHomeClickListener { openTab(0) }
            }
            // -1 when the destination is not one of the five tab screens; the "+" shows only on
            // tab screens.
            val tab = TAB_DESTINATIONS.indexOf(destination.id)
            findViewById<View>(R.id.btRelease).visibility = if (tab >= 0) View.VISIBLE else View.GONE
            // The dialog is non-null only until the user has chosen, so this re-shows it on
            // leaving the linked web page and does nothing after a choice.
            if (destination.id != R.id.webviewFragment) policyDialog?.show()
            // Keeps the menu in step when back navigation lands on another tab screen; the flag
            // stops that selection from calling openTab.
            if (tab >= 0 && tab != bottomMenu.selectedTabPosition) {
                selectingTab = true
                bottomMenu.getTabAt(tab)?.select()
                selectingTab = false
            }
        }
        findViewById<Button>(R.id.btRelease).setOnClickListener {
            // Read at tap time, so the release event carries the tab that was open when "+" was
            // tapped.
            val tab = bottomMenu.selectedTabPosition
            ReleaseDialog(this).apply {
                mReleaseReviewsClickListener = { appEvent.releaseReviews.value = tab }
                mReleaseArticleClickListener = { appEvent.releaseArticle.value = tab }
            }.show()
        }

        // Any version string other than APP_VERSION counts as new, not only a higher one, so
        // APP_VERSION has to match the build being released.
        observe(viewModel.versionManagerSuccess, this) { version ->
            if (version != null && version.os == "android" && version.version.isNotEmpty() && version.version != APP_VERSION) {
                // A forced release (2) has no way past: declining it closes the app.
                val isDismiss = version.updateType != 2
                UpdateAppDialog(this).show(isDismiss) { isConfirm ->
                    if (isConfirm) {
                        // A missing or empty link falls back to the fixed download address.
                        val link = if (version.update_link.isNullOrEmpty()) "https://api.service-host.example/download/app.apk" else version.update_link
                        UpdateAppDownloadDialog(this, link)
                            .setCancel(isDismiss)
                            .setDownErrorListener {
                                // A null error message is replaced by a fixed text before the app
                                // store opens.
                                toast(it ?: "下载错误")
                                navigateToTencentStore()
                            }
                            .show()
                    } else finish()
                }
            }
        }
        observe(viewModel.skinTroubleSuccess, this) {
            // A null reply is stored as an empty list, so readers of the cache never get null.
            appCache.skinTroubleList = it.orEmpty()
            appEvent.skinTroubleLoaded.call()
        }

        // Nothing is requested from the server until the terms are accepted, on this start or an
        // earlier one.
        if (appCache.isAccept) onAccepted() else {
            policyDialog = PolicyDialog(this).apply {
                // The page a link opens shows in place of the dialog, which is back when the user returns.
                onPolicyClickListener = { title, url ->
                    hide()
                    WebviewFragment.show(this@MainActivity, Triple(getString(title), url, false))
                }
                onItemClickListener = { accept ->
                    policyDialog = null
                    if (accept) {
                        // Saved before onAccepted, so later starts skip the dialog.
                        appCache.isAccept = true
                        onAccepted()
                    } else finish()
                }
            }.also { it.show() }
        }
        handlePush(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the launching intent, so getIntent() returns the newest one.
        setIntent(intent)
        handlePush(intent)
    }

    /** Runs once the user has accepted the terms: the version check, the skin-trouble names and the push device id. */
    private fun onAccepted() {
        viewModel.versionManager.call()
        viewModel.skinTrouble.call()
        val deviceId = appCache.devicePushToken
        // Sent only while the flag is unset, and the flag is set as soon as the id is posted, not
        // when the reply arrives.
        if (deviceId.isNotEmpty() && !appCache.isPushDeviceId) {
            viewModel.pushSaveDeviceId.value = deviceId
            appCache.isPushDeviceId = true
        }
    }

    private fun openTab(position: Int) {
        // Expects 0..4; any other position throws here.
        val destination = TAB_DESTINATIONS[position]
        if (position == 0) {
            // Home returns to the existing home screen rather than stacking a new one.
            navController.popBackStack(R.id.homeFragment, false)
            return
        }
        // Popping to home first keeps the stack at home plus at most one tab screen; singleTop
        // stops a duplicate when that tab is already on top.
        navController.navigate(
            destination, null,
            NavOptions.Builder().setPopUpTo(R.id.homeFragment, false).setLaunchSingleTop(true).build()
        )
    }

    /** A tapped push message carries its extras as JSON; the screen of the selected tab opens its target. */
    private fun handlePush(intent: Intent?) {
        val json = intent?.getStringExtra(EXTRA_PUSH) ?: return
        val extras = Gson().fromJson(json, MessageExtras::class.java) ?: return
        // Removed so a second pass over the same intent does not post the message again.
        intent.removeExtra(EXTRA_PUSH)
        // Posted to a later main-thread message, so a screen created during this onCreate can
        // subscribe to the bus first.
        bottomMenu.post { RxBus.get().post(AppConst.RxBusTag.MESSAGE_EXTRAS, extras) }
    }

    companion object {
        const val APP_VERSION = "1.2.1"
        const val EXTRA_PUSH = "push_extras"
        const val EXTRA_CANCEL_OPEN_DIALOG = "cancel_open_dialog"
        /**
         * Order matches the tab positions of the bottom menu; openTab and the destination listener
         * both index into it.
         */
        val TAB_DESTINATIONS = intArrayOf(
            R.id.homeFragment, R.id.circleFragment, R.id.circleWelfareFragment, R.id.communityFragment, R.id.myPageFragment
        )

        /** Back to a fresh home screen, everything above it closed (after logging out). */
        fun showClearTop(dispatcher: Dispatcher) {
            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
            dispatcher.startActivity(
                Intent(dispatcher.requireContext(), MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        /** As [showClearTop], without the pop-ups the home screen opens on start (after registering). */
        fun showClearTopWithCancelOpenDialog(dispatcher: Dispatcher) {
            dispatcher.startActivity(
                Intent(dispatcher.requireContext(), MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_CANCEL_OPEN_DIALOG, true)
            )
        }
    }
}
