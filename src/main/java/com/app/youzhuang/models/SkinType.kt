/*
 * Lists skin types with numeric ids and display names, looked up by id.
 */
package com.app.youzhuang.models

enum class SkinType (val id: Int, val nameSkin:String){
    DRY (1,"干性"), LIGHT (2,"油性"), NEUTRAL (3,"敏感性");

    companion object {
        private val map = SkinType.values().associateBy(SkinType::id)

        /**
         * Returns null for an id no constant has, such as 4.
         */
        fun fromInt(type:Int) = map[type]
    }
}
