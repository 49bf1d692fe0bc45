package com.app.youzhuang.widgets.azlist

/**
 * One row of an A–Z list: the item and the letter (or "#") of the group it is sorted into.
 * Declared `out T` so that a list of AZItemEntity<Brand> also serves where AZItemEntity<Brand?> is
 * expected.
 */
class AZItemEntity<out T> {
    var value: @UnsafeVariance T? = null
    var sortLetters: String? = null
}
