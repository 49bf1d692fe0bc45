/*
 * Holds one shopping address; every field has a default, so it can be built with no arguments.
 */
package com.app.youzhuang.models

data class ShoppingAddress(
    val id:Int=0,
    val country:String="",
    val city:String="",
    val address:String="",
    val zipcode:String="",
    val addressee:String="",
    val addressee_mobile:String="",
    val is_default:String="",
) {

}
