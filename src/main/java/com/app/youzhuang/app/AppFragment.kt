package com.app.youzhuang.app

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.base.BaseViewModel
import android.support.core.di.DependenceContext
import android.support.core.factory.ViewModelFactory
import android.support.core.functional.Dispatcher
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.AlertException
import com.app.youzhuang.extensions.ResourceException
import com.app.youzhuang.extensions.SnackException
import com.app.youzhuang.views.dialogs.CommonDialog
import com.app.youzhuang.widgets.AppActionBar
import com.google.android.material.tabs.BottomMenuView
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType

/**
 * Base of every screen: inflates its [LayoutId], builds its view model [VM] through the dependency
 * lookup, applies its [ActionBarOptions] and [MainBottomBarOption] to the activity's bars when it
 * shows, and runs initView, setListener, observeData, onNewArguments (with the arguments it was opened
 * with) and loadData once its view exists. The screen keeps that view while other screens are opened
 * over it: coming back shows it again as the user left it (its lists, picks and the bar it had set),
 * and answers that came meanwhile reach it then.
 */
abstract class AppFragment<VM : BaseViewModel> : Fragment(), Navigable, Dispatcher {

    /**
     * viewModelClass walks up to AppFragment<X>, so a screen may also extend an intermediate base
     * class.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel: VM by lazy {
        ViewModelProviders.of(this, ViewModelFactory.sInstance).get(viewModelClass() as Class<VM>)
    }

    /**
     * The !! throws when DependenceContext has no AppCache registered.
     */
    val appCache: AppCache
        get() = DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache

    val appEvent: AppEvent get() = AppEvent.instance

    val appActivity: AppActivity<*> get() = requireActivity() as AppActivity<*>

    val appSettings: AppSettings get() = appActivity.appSettings

    val appPermission: AppPermission get() = appActivity.appPermission

    val appInfoDialog: AppInfoDialog by lazy { AppInfoDialog(requireContext()) }

    override val navController: NavController get() = findNavController()

    /**
     * The first inflated view, handed back by every later onCreateView so the screen's state
     * survives while it is covered.
     */
    private var keptView: View? = null

    private var isSetUp = false

    /** Resumed before: a later resume is the user coming back to this screen. */
    private var isResumedOnce = false

    /** Puts the action bar back as this screen left it, when another screen has used it since. */
    private var restoreBar: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The kept view must leave its old parent first, since adding a view that already has a
        // parent throws.
        keptView?.let { view ->
            // A page of a ViewPager2 has no container: its view stays in the pager's row.
            if (container != null) (view.parent as? ViewGroup)?.removeView(view)
            return view
        }
        // Without a LayoutId the screen has no view, and onViewCreated is not called.
        val layout = javaClass.getAnnotation(LayoutId::class.java)?.value ?: return null
        return inflater.inflate(layout, container, false).also { keptView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bars are set before the screen's own setup, which may change the title or icons.
        if (parentFragment == null || parentFragment is NavHostFragment) applyBars()
        if (isSetUp) {
            // The kept view still holds its state: the copy saved when it was covered is not put
            // back over it (a pager would be handed its pages a second time).
            savedViewState.set(this, null)
            return
        }
        // Set before the setup calls, so a view created again never repeats them.
        isSetUp = true
        // The fragment owns this observer, not viewLifecycleOwner. The setup runs only once, and
        // an observer bound to the first view would be dropped when that view is destroyed.
        viewModel.error.observe(this, Observer { it?.let(::onError) })
        initView()
        setListener()
        observeData()
        // Arguments are handed over before loadData, so loading can use them.
        arguments?.let(::onNewArguments)
        loadData()
    }

    override fun onStart() {
        super.onStart()
        onFragmentStarted()
    }

    override fun onResume() {
        super.onResume()
        onFragmentResumed()
        // The first resume only sets the flag; every later one counts as coming back.
        if (isResumedOnce) onFragmentShownAgain()
        isResumedOnce = true
    }

    open fun initView() {}

    open fun setListener() {}

    open fun observeData() {}

    open fun loadData() {}

    open fun onFragmentResumed() {}

    /** Back on this screen: what the screens opened over it changed can be read again. */
    open fun onFragmentShownAgain() {}

    open fun onFragmentStarted() {}

    /** Back pressed while this screen shows: true lets the activity go back, false keeps the screen. */
    open fun onBackPressed(): Boolean = true

    /** A request failed: its message is shown (plain messages as they are, resource ids as text). */
    open fun onError(error: Throwable) {
        // These exceptions carry a resource id instead of a message. Other errors use their own
        // message, which may be null.
        val message = when (error) {
            is ResourceException -> getString(error.resource)
            is AlertException -> getString(error.resource)
            is SnackException -> getString(error.resource)
            else -> error.message
        }
        // A null or empty message shows nothing.
        if (!message.isNullOrEmpty()) toast(message)
    }

    private fun applyBars() {
        val activity = activity ?: return
        activity.findViewById<AppActionBar>(R.id.appActionBar)?.let { bar ->
            barOwner?.get()?.takeIf { it !== this }?.restoreBar = bar.saveState()
            barOwner = WeakReference(this)
            val restore = restoreBar
            val options = javaClass.getAnnotation(ActionBarOptions::class.java)
            // A screen returning to the bar restores its saved state. Otherwise its
            // ActionBarOptions applies, and without one the bar is just shown.
            if (restore != null) restore() else if (options == null) bar.visibility = View.VISIBLE else bar.setupWithOptions(options)
        }
        // No annotation counts as visible; only visible = false hides the bottom menu.
        activity.findViewById<BottomMenuView>(R.id.viewBottomMenu)?.visibility =
            if (javaClass.getAnnotation(MainBottomBarOption::class.java)?.visible != false) View.VISIBLE else View.GONE
    }

    /**
     * Walks superclasses until it reaches AppFragment<X> itself. A generic X gives its raw class:
     * AppFragment<ListVM<Item>> gives ListVM.
     */
    private fun viewModelClass(): Class<*> {
        var type = javaClass.genericSuperclass
        while (type !is ParameterizedType || type.rawType != AppFragment::class.java) {
            type = ((type as? ParameterizedType)?.rawType as? Class<*> ?: type as Class<*>).genericSuperclass
        }
        return type.actualTypeArguments[0].let { (it as? ParameterizedType)?.rawType ?: it } as Class<*>
    }

    fun toast(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()

    fun toast(@StringRes res: Int) = toast(getString(res))

    fun getCommonDialog() = CommonDialog(requireContext())

    fun hideKeyboard() {
        // Uses the activity's focused view first, else this screen's view; with neither, nothing
        // is hidden.
        val view = activity?.currentFocus ?: view ?: return
        (requireContext().getSystemService(InputMethodManager::class.java))?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun <T : View> findViewById(@IdRes id: Int): T = requireView().findViewById(id)

    /**
     * Bound to the fragment like the error observer, so observers from observeData last as long as
     * the screen, not one view.
     */
    infix fun <T> LiveData<T>.observe(block: (T?) -> Unit) = observe(this@AppFragment, Observer { block(it) })

    /**
     * Shared by all screens; the weak reference does not keep a destroyed screen alive.
     */
    private companion object {
        /** The screen that last set the action bar. */
        var barOwner: WeakReference<AppFragment<*>>? = null

        // getDeclaredField throws when Fragment has no field mSavedViewState, and this is read
        // when the companion is first used.
        val savedViewState: Field = Fragment::class.java.getDeclaredField("mSavedViewState").apply { isAccessible = true }
    }
}
