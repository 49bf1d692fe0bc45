/*
 * Implements LifecycleOwner by returning one LifeRegistry, created with this owner, on every call.
 */
package android.support.core.lifecycle

import androidx.lifecycle.LifecycleOwner

class ViewLifecycleOwner : LifecycleOwner {
    private val registry = LifeRegistry(this)

    override fun getLifecycle(): LifeRegistry = registry

}
