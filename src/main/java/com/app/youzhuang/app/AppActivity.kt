/*
 * Connects the activity to the app's shared pieces. The view model type is read from the
 * subclass's generic argument, and its error messages become toasts from onCreate. The system's
 * result and permission callbacks are passed on to resultLife and appPermission after the
 * framework's own handling. The loading ProgressBar is created once over the content view and only
 * toggled after that. Back presses reach the nav host's primary AppFragment before the activity
 * handles them.
 */
package com.app.youzhuang.app

import android.content.Intent
import android.os.Bundle
import android.support.core.base.BaseViewModel
import android.support.core.di.DependenceContext
import android.support.core.factory.ViewModelFactory
import android.support.core.functional.Dispatcher
import android.support.core.functional.Navigable
import android.support.core.lifecycle.ResultLifecycle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import java.lang.reflect.ParameterizedType

/**
 * Base of the app's activities: its view model [VM] from the dependency lookup, activity results
 * handed to the callbacks registered on [resultLife], runtime permissions, a loading indicator, and
 * back presses offered to the screen on top before the activity goes back.
 */
abstract class AppActivity<VM : BaseViewModel> : AppCompatActivity(), Navigable, Dispatcher {

    @Suppress("UNCHECKED_CAST")
    val viewModel: VM by lazy {
        // The concrete class must extend AppActivity directly, with its view model class as the
        // first type argument, because only the direct superclass is read here.
        val type = javaClass.genericSuperclass as ParameterizedType
        ViewModelProviders.of(this, ViewModelFactory.sInstance).get(type.actualTypeArguments[0] as Class<VM>)
    }

    val resultLife = ResultLifecycle()

    val appSettings by lazy { AppSettings(this) }

    val appPermission by lazy { AppPermission(this) }

    val appEvent: AppEvent get() = AppEvent.instance

    /**
     * Looked up on every read; throws when DependenceContext finds no AppCache.
     */
    val appCache: AppCache
        get() = DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache

    private var loadingView: View? = null

    val isLoading: Boolean get() = loadingView?.visibility == View.VISIBLE

    private val navHost: NavHostFragment?
        get() = supportFragmentManager.findFragmentById(R.id.navHost) as? NavHostFragment

    /**
     * Throws when the layout has no NavHostFragment with id navHost.
     */
    override val navController: NavController get() = navHost!!.navController

    override fun requireContext() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading viewModel here creates it; an error without a message shows no toast.
        viewModel.error.observe(this) { error -> error?.message?.let { toast(it) } }
    }

    fun showLoading(show: Boolean) {
        val content = findViewById<android.view.ViewGroup>(android.R.id.content) ?: return
        // The ProgressBar is added once, on the first showLoading(true), centred with FrameLayout
        // params. A showLoading(false) before that does nothing, since loadingView is still null.
        if (loadingView == null && show) {
            loadingView = ProgressBar(this).also {
                content.addView(it, android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER
                ))
            }
        }
        loadingView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    fun toast(@StringRes res: Int) = toast(getString(res))

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultLife.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        appPermission.onRequestPermissionsResult(requestCode, grantResults)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val current = navHost?.childFragmentManager?.primaryNavigationFragment as? AppFragment<*>
        // When the primary screen returns false, the press is swallowed. When no AppFragment is on
        // top, the activity goes back as usual.
        if (current != null && !current.onBackPressed()) return
        super.onBackPressed()
    }
}
