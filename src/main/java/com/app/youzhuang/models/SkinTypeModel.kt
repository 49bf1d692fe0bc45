/*
 * Pairs a numeric id with a display name, and mocks() builds a new list of three preset entries on
 * each call.
 */
package com.app.youzhuang.models

data class SkinTypeModel(var id: Int = 0, var name: String = "") {
    companion object {
        fun mocks(): ArrayList<SkinTypeModel> {
            return arrayListOf(
                SkinTypeModel(1, "干性"),
                SkinTypeModel(2, "油性"),
                SkinTypeModel(3, "敏感性")
            )
        }
    }
}
