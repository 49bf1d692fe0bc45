/*
 * Holds a showcase background with shadow strings and a mutable isCheck flag; it implements
 * Serializable, so it can be stored in a Bundle.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ShowCaseBg(
    val id: Int = 0,
    val name: String = "",
    val bottom_color: String="",
    val shadow: ArrayList<String> = ArrayList(),
    val file:String="",
    val file_path:String="",
    var isCheck:Boolean=false):Serializable {

}
