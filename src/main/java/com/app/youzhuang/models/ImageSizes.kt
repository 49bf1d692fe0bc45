/*
 * Holds a width and height, both zero when not supplied.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ImageSizes(
    val width: Int = 0,
    val height: Int = 0
): Serializable
