/*
 * Pairs an integer id with reason text and supplies a fixed preset list.
 */
package com.app.youzhuang.models

data class Reason(
    val id: Int,
    val reason: String
){
    companion object{
        /**
         * Builds a new mutable list on each call, so one caller's changes never reach another; ids
         * run from 1 to 10 in order.
         */
        fun mocks() : MutableList<Reason> {
            return mutableListOf(
                Reason(1,"广告信息"),
                Reason(2,"不友善内容"),
                Reason(3,"诽谤内容"),
                Reason(4,"造谣内容"),
                Reason(5,"色情低俗"),
                Reason(6,"伪科学内容"),
                Reason(7,"违法违规"),
                Reason(8,"虚假数据"),
                Reason(9,"侵权投诉"),
                Reason(10,"其他")
            )
        }
    }
}
