package android.support.core.extensions

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * A bundle holding this value under its class name (e.g. "java.lang.Integer", "kotlin.Pair"),
 * the key [argument] and the screens read it back with.
 */
fun Any.toBundle(): Bundle {
    // The key is the exact runtime class, so a subclass value is not found by argument() of its
    // base type.
    val key = this::class.java.name
    return Bundle().apply {
        // Parcelable is tested before Serializable, so a class that is both goes as Parcelable.
        when (val value = this@toBundle) {
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            is Double -> putDouble(key, value)
            is String -> putString(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
            else -> throw IllegalArgumentException("Not support this type $key")
        }
    }
}

/**
 * The argument stored by [toBundle] for type [T].
 */
inline fun <reified T : Any> Fragment.argument(): Lazy<T> = lazy {
    // javaObjectType gives the boxed name for Int, matching toBundle's key. An absent argument
    // fails the cast.
    requireArguments().get(T::class.javaObjectType.name) as T
}

/**
 * Adds [args] to this fragment's arguments; returns the fragment.
 */
fun <T : Fragment> T.addArgs(args: Bundle): T {
    // Keys already present are replaced by those in args.
    arguments = (arguments ?: Bundle()).apply { putAll(args) }
    return this
}
