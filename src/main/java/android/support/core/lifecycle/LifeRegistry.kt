package android.support.core.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * The lifecycle of a [ViewLifecycleOwner], moved by whoever owns it.
 */
class LifeRegistry(owner: LifecycleOwner) : LifecycleRegistry(owner)
