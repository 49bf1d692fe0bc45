/*
 * Holds three nullable SortModel groups, highs, lows and middles, all null until set.
 */
package com.app.youzhuang.models

class ProductForYou {
    var highs: SortModel? = null
    var lows: SortModel? = null
    var middles: SortModel? = null
}
