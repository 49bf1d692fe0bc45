/*
 * Describes an ingredient by name with like and review counts, and offers a fixed sample list.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class Ingredient
(
    val name: String,
    val countLike:Int,
    val countReview: Int
) : Serializable {
    companion object {
        /**
         * Builds three fixed entries, all with 1057 likes and 320 reviews; the second and third
         * are identical.
         */
        fun mocks(): List<Ingredient>{
            return mutableListOf<Ingredient>().apply {
                add(Ingredient("二裂酵母发酵产物溶胞物",1057, 320))
                add(Ingredient("羟丙基四氢吡喃三醇",1057, 320))
                add(Ingredient("羟丙基四氢吡喃三醇",1057, 320))
            }
        }
    }
}
