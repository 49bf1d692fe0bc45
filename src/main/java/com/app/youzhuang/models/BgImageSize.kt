/*
 * Holds nullable width, height and quality values, each starting at zero.
 */
package com.app.youzhuang.models

class BgImageSize {
    var width:Int? = 0
    var height:Int? = 0
    var quality:Int? = 0
}
