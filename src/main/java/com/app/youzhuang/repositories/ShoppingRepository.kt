/*
 * Wraps the shopping and order endpoints of ApiService, so that callers get model objects or null
 * instead of raw requests. Methods that send parameters build a form body with RequestBodyBuilder,
 * pass it to the matching ApiService method, and unwrap the reply with the call extension. No
 * method reads or changes shared state, so they can be called in any order.
 */
package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder

import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.call
import com.app.youzhuang.models.GoodPoint
import com.app.youzhuang.models.Order
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.models.ShoppingAddressList
import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.models.form.RegisterForm

class ShoppingRepository(private val appCache: AppCache, private val apiService: ApiService, private val context: Context) : Repository {


    fun getProfile(): UserProfile? {
        return apiService.getProfile().call()
    }

    fun shoppingAddressList(): List<ShoppingAddress>? {

        val list: ShoppingAddressList? = apiService.shoppingAddressList().call()

        // A null reply yields null rather than an empty list.
        return list?.mShoppingAddresss
    }

    fun getMyShippingAddress(): ShoppingAddress? {
        val apiResponse = apiService.shoppingAddressList().call {
            if (it.mShoppingAddresss.isNullOrEmpty()) {
            }
        }

        // A missing or empty list returns null without searching. find also yields null when no
        // entry is flagged, so a caller cannot tell "no addresses" from "no default".
        return if (apiResponse.mShoppingAddresss.isNullOrEmpty()) {
            null
        } else {
            // The default address is the one flagged with is_default == "1"
            val forEach = apiResponse.mShoppingAddresss?.find { it.is_default == "1" }
            forEach
        }
    }

    /**
     * The numeric id is sent as its decimal string, for example 42 becomes "42".
     */
    fun getMyShippingAddress(addressId: Int): ShoppingAddress? {
        return apiService.getMyShippingAddress(RequestBodyBuilder()
                .put("id", addressId.toString()).build()).call()
    }


    /**
     * Only the id is sent, as a string.
     */
    fun deleteShippingAddress(id: Int): Any? {
        return apiService.deleteShippingAddress(RequestBodyBuilder()
                .put("id", id.toString()).build()).call()
    }

    fun updateShippingAddress(form: RegisterForm): Any? {
        // The two bodies differ only in the id key. An empty form.id omits it, and any other value
        // is sent unchanged. The country field is always the same fixed value.
        return apiService.updateShippingAddress(if (form.id.isNotEmpty()) {
            RequestBodyBuilder()
                    .put("country", "中国")
                    .put("addressee", form.mem_Addname)
                    .put("zipcode", form.mem_Zipcode)
                    .put("city", form.mem_Addr)
                    .put("address", form.mem_Addrsub)
                    .put("addressee_mobile", form.mem_Hp)//收件人手机号
                    .put("is_default", form.is_default)
                    .put("id", form.id).build()
        } else RequestBodyBuilder()
                .put("country", "中国")
                .put("addressee", form.mem_Addname)
                .put("zipcode", form.mem_Zipcode)
                .put("city", form.mem_Addr)
                .put("address", form.mem_Addrsub)
                .put("addressee_mobile", form.mem_Hp)//收件人手机号
                .put("is_default", form.is_default).build()).call()
    }

    /**
     * A first value of 0 picks the point list and ignores the second value. Any other first value
     * picks the gold list, with the second value as activity_id. For example, (0, "7") sends no
     * parameters, while (1, "7") sends activity_id=7.
     */
    fun getGoodList(pair: Pair<Int, String>): GoodPoint? {
        return if (pair.first == 0) {
            apiService.getGoodListPoint().call()
        } else {
            apiService.getGoodListGold(RequestBodyBuilder().put("activity_id", pair.second).build()).call()
        }
    }

    /**
     * 兑换商品
     */
    fun changeGoods(pair: Pair<Pair<Int,String>, Pair<String, String>>): Order? {
        // A 0 selects the point exchange with goods_id and address_id only. Any other value
        // selects the gold exchange, which also sends activity_id from pair.first.second and a
        // fixed goods_amount of one.
        return if(pair.first.first == 0) {
            apiService.changeGoods(
                    RequestBodyBuilder()
                            .put("goods_id", pair.second.first)
                            .put("address_id", pair.second.second)
                            .build()
            ).call()
        } else {
            apiService.changeGoodsGold(
                    RequestBodyBuilder()
                            .put("goods_id", pair.second.first)
                            .put("address_id", pair.second.second)
                            .put("activity_id", pair.first.second)
                            .put("goods_amount" , "1")
                            .build()
            ).call()
        }
    }

    /**
     * Pages are fixed at 10 items, and status comes from pair.first. For example, (2, 20) sends
     * limit=10, status=2, offset=20, while (2, null) sends no offset.
     */
    fun getOrderList(pair:Pair<Int,Int?>): List<Order>? {
        return apiService.orderList(RequestBodyBuilder()
                .put("limit", 10.toString())
                .put("status", pair.first.toString())
                .also{
                    // also returns the same builder, so build runs whether or not offset was
                    // added.
                    if (pair.second != null)
                        it.put("offset",pair.second.toString())
                }
                .build()).call()
    }

    /**
     * The id string is sent as given, without parsing.
     */
    fun orderDetails(id: String): Order? {
        return apiService.orderDetails(RequestBodyBuilder()
                .put("id", id).build()).call()
    }

    /**
     * The id is sent alone, and the untyped reply is returned as is.
     */
    fun confirmReceipt(id:String): Any? {
        return apiService.confirmReceipt(RequestBodyBuilder()
                .put("id",id)
                .build()).call()
    }
}
