/*
 * Recursive region tree: each named address holds nested city addresses and area names.
 */
package com.app.youzhuang.models

import java.util.ArrayList

data class Address(
    val name: String,
    val city: ArrayList<Address>,
    val area: ArrayList<String>
)
