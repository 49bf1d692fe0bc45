/*
 * Data class of an id, a name and two image strings.
 */
package com.app.youzhuang.models

data class ProductTest(
    val id: Int,
    val name: String,
    val image_path: String,
    val image_file:String
)
