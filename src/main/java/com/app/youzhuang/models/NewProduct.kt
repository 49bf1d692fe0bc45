/*
 * Product record that Java serialization can write out whole.
 */
package com.app.youzhuang.models

import java.io.Serializable
import java.util.ArrayList

/**
 * The carousel and detail strings default to empty but still accept null.
 */
class NewProduct(
    var resId: Int = 0,
    var pro_DetailedSize: ArrayList<ImageSizes>? = null,
    var pro_Carousel: String? = "",
    var pro_Detailed: String? = "",
    var pro_isHot: Int = 0) : AProduct(), Serializable
