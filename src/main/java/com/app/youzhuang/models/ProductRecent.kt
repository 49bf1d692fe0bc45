/*
 * Gson model of recent products: two keyed maps of Product lists and two flat Product lists, each
 * under its own JSON key.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

class ProductRecent {
    @SerializedName("l_list")
    var list: LinkedTreeMap<String, ArrayList<Product>>? = null
    /**
     * The two ArrayLists start empty, while the maps stay null when their keys are absent.
     */
    @SerializedName("l_cate")
    var data: ArrayList<Product> = ArrayList()
    @SerializedName("lately_goods")
    var latelyGoods: ArrayList<Product> = ArrayList()
    @SerializedName("lately_list")
    var latelylist: LinkedTreeMap<String, ArrayList<Product>>? = null
}
