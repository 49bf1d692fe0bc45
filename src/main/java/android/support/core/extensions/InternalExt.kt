/*
 * Extension helpers that abbreviate numbers, swap or shallow-copy lists, copy fields by
 * reflection, run lambdas on null or true values, walk SparseArray entries and test bit masks.
 * Each function stands alone and keeps no state.
 */
package android.support.core.extensions

import android.graphics.RectF
import android.util.SparseArray
import java.math.BigDecimal
import java.util.Collections

// Abbreviates large numbers with the Chinese units 亿 (10^8) and 万 (10^4)
fun Int.toWFormat(): String {
    // Checked largest first, for example 123456 / 10000 = 12.3456, rounded half-up to one decimal,
    // gives "12.3万".
    return when {
        this >= 100000000 -> "${BigDecimal.valueOf(this.toDouble() / 100000000).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()}亿"
        this >= 10000 -> "${BigDecimal.valueOf(this.toDouble() / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()}万"
        else -> toString()
    }
}

fun <E> MutableList<E>.swap(from: Int, to: Int) {
    Collections.swap(this, from, to)
}

// Copies the values of the fields declared by data's class into this object
fun <T : Any> T.copy(data: Any): T {
    // data's class must be this object's class or a supertype of it, so every field read from data
    // exists on this.
    if (!data::class.java.isInstance(this))
        throw RuntimeException("${this::class.java.simpleName} not instance of ${data::class.java.simpleName}")

    // declaredFields leaves out inherited fields, so those are not copied.
    data::class.java.declaredFields.forEach {
        it.isAccessible = true
        it.set(this, it.get(data))
        it.isAccessible = false
    }
    return this
}

inline fun <reified T> T.asList(): ArrayList<T> {
    return arrayListOf(this)
}

inline fun Any?.otherwise(function: () -> Unit): Unit? {
    // Returns null when the receiver is non-null.
    return if (this == null) function() else null
}

inline fun Boolean.isTrue(function: () -> Unit): Unit? {
    return if (this) function() else null
}

/**
 * A null receiver gives a new empty list instead of null.
 */
fun <E> MutableList<E>?.clone(): MutableList<E> {
    if (this != null) {
        val list = mutableListOf<E>()
        this.forEach {
            list.add(it)
        }
        return list
    }
    return mutableListOf()
}

fun RectF.clone(): RectF = RectF(left, top, right, bottom)

fun <E> SparseArray<E>.forEach(function: (E) -> Unit) {
    // SparseArray keeps its keys sorted, so values are visited in ascending key order.
    for (i in 0 until this.size()) {
        function.invoke(this[this.keyAt(i)])
    }
}

/**
 * A match on a stored null value also returns null.
 */
fun <E> SparseArray<E>.find(function: (E) -> Boolean): E? {
    for (i in 0 until this.size()) {
        if (function.invoke(this[this.keyAt(i)]))
            return this[this.keyAt(i)]
    }
    return null
}

inline fun <T> T?.ifNull(function: () -> Unit) { if (this == null) function() }
/**
 * True only when every bit of the mask is set, so 6.has(2) is true and 4.has(6) is false.
 */
fun Int.has(bit: Int): Boolean = (this and bit) == bit
