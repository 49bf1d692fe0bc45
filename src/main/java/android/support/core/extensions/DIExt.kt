package android.support.core.extensions

import android.app.Application
import android.support.core.di.DependenceContext
import android.support.core.factory.ViewModelFactory
import kotlin.reflect.KClass

/**
 * Sets up the dependency lookup from the given module classes (their [android.support.core.di.Provide]
 * methods) and the view-model factory built on it. Call first in Application.onCreate.
 */
fun appModules(application: Application, vararg modules: KClass<*>) {
    val context = DependenceContext(application, modules)
    // Both instances are lateinit, so any lookup or view model created before this call throws.
    DependenceContext.sInstance = context
    ViewModelFactory.sInstance = ViewModelFactory(context)
}
