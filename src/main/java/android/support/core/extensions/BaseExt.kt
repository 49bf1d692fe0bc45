/*
 * Provides lazy ViewModel lookup for fragments and activities through one shared factory, plus a
 * private helper that copies key-value pairs into Intent extras. The lookup runs on first access
 * of the returned Lazy, so a fragment must be attached by then.
 */
package android.support.core.extensions

import android.content.Intent
import android.os.Parcelable
import android.support.core.annotations.SharedOf
import android.support.core.factory.ViewModelFactory
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import java.io.Serializable

/**
 * 将参数作为 Serializable 或 Parcelable 放入 [Intent]
 */
private fun Intent.put(args: Array<out Pair<String, Any?>>): Intent {
    // Serializable is checked first, so a value that is both goes in as Serializable.
    args.forEach { pair ->
        if (pair.second is Serializable) {
            putExtra(pair.first, pair.second as Serializable)
        } else if (pair.second is Parcelable) {
            putExtra(pair.first, pair.second as Parcelable)
        } else {
            // A null value fails both checks, so the !! throws NullPointerException before this
            // message is built.
            throw RuntimeException("Not support this type ${pair.second!!::class.java.name}")
        }

    }
    return this
}


/**
 * 以[ViewModel]的模式通过[ViewModelProviders]获取[ViewModel]
 * 同属于一个[Activity]的[ViewModel]即可拥有数据共享
 */
inline fun <reified V : ViewModel> Fragment.viewModel(
    sharedOf: SharedOf
): Lazy<V> = lazy {
    val factory = ViewModelFactory.sInstance
    // NONE scopes to this fragment, PARENT to the parent fragment or else the activity, and any
    // other value to the activity.
    val provider = when (sharedOf) {
        SharedOf.NONE -> ViewModelProviders.of(this, factory)
        SharedOf.PARENT -> {
            if (parentFragment != null) {
                ViewModelProviders.of(parentFragment!!, factory)
            } else {
                ViewModelProviders.of(activity!!, factory)
            }
        }
        else -> ViewModelProviders.of(activity!!, factory)
    }
    provider.get(V::class.java)
}

/**
 * 以[ViewModel]的模式通过[ViewModelProviders]获取[ViewModel]
 * 同属于一个[Activity]的[ViewModel]即可拥有数据共享
 */
inline fun <reified V : ViewModel> FragmentActivity.viewModel()
        : Lazy<V> = lazy {
    val factory = ViewModelFactory.sInstance
    // Same owner as the fragment's activity-scoped case, so both sides get one shared instance.
    val provider = ViewModelProviders.of(this, factory)
    provider.get(V::class.java)
}
