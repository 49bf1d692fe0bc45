/*
 * Wraps the address list that Gson reads from the JSON key "address"; the list may be null.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class ShoppingAddressList(

    @SerializedName("address")
    var mShoppingAddresss: List<ShoppingAddress>? = null
)
