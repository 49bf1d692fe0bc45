/*
 * Hands each view-model request to DependenceContext.lookup, which looks up constructor parameters
 * recursively and throws on a dependency cycle.
 */
package android.support.core.factory

import android.support.core.di.DependenceContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds view models through [DependenceContext], each constructor parameter looked up there.
 */
class ViewModelFactory(private val context: DependenceContext) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val bean = context.lookup(modelClass)
            ?: throw IllegalArgumentException("Cannot create ${modelClass.name}")
        return bean.instance as T
    }

    companion object {
        /**
         * Set by appModules; reading it before that throws UninitializedPropertyAccessException.
         */
        lateinit var sInstance: ViewModelFactory
    }
}
