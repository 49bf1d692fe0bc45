/*
 * Exposes shopping requests for addresses, goods, exchanges and orders as trigger and result
 * pairs. A screen posts a value to a SingleLiveEvent, or fills the RegisterForm. The mapped
 * LiveData then runs the matching ShoppingRepository call and publishes its result. Some mappings
 * also report progress through refreshLoading or loading.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.ShoppingRepository

import kotlin.Pair

class ShoppingViewModel(
    authRepository: AuthRepository,
    appCache: AppCache,
    mShoppingRepository: ShoppingRepository
) : AppViewModel() {
    /**
     * Refers to the cache's user LiveData, so screens observe the same source as the rest of the
     * app.
     */
    val user = appCache.userLive

    //获取地址，0 表示默认地址
    val getMyShippingAddress = SingleLiveEvent<Int>()
    /**
     * A posted value of 0 calls the overload with no argument; any other id, such as 5, is passed
     * as is.
     */
    val getMyShippingAddressSuccess = getMyShippingAddress.map(this) { source: Int? ->
        if (source != 0) {
            mShoppingRepository.getMyShippingAddress(source!!)
        } else {
            mShoppingRepository.getMyShippingAddress()
        }
    }

    //获取地址
    val mShoppingAddressList = SingleLiveEvent<Void>()
    /**
     * The trigger carries no payload; each trigger reloads the whole list.
     */
    val mShoppingAddressListSuccess = mShoppingAddressList.map(this, refreshLoading) {
        mShoppingRepository.shoppingAddressList()
    }

    //更新地址
    val updateAddressForm = RegisterForm()
    /**
     * Mapped from the form object itself, so the update runs with the whole form whenever the form
     * emits.
     */
    val updateAddressSuccess = updateAddressForm.map(this) { form: RegisterForm ->
        mShoppingRepository.updateShippingAddress(form)
    }

    //删除地址
    val deleteAddress = SingleLiveEvent<Int>()
    val deleteAddressSuccess = deleteAddress.map(this) { source: Int? ->
        mShoppingRepository.deleteShippingAddress(source!!)
    }

    //获取商品列表
    val getGoodListPoint = SingleLiveEvent<Pair<Int, String>>()
    val getGoodListPointSuccess =
            getGoodListPoint.map(this, refreshLoading) { source: Pair<Int, String>? ->
                mShoppingRepository.getGoodList(source!!)
            }

    //产品兑换
    val changeGoods = SingleLiveEvent<Pair<Pair<Int, String>, Pair<String, String>>>()
    /**
     * The nested pair is passed whole; the repository decides how its parts are used.
     */
    val changeGoodsSuccess = changeGoods.map(this) { source: Pair<Pair<Int, String>, Pair<String, String>>? ->
        mShoppingRepository.changeGoods(source!!)
    }



    //订单列表
    val getOrderList = SingleLiveEvent<Pair<Int, Int?>>()
    val getOrderListSuccess =
            getOrderList.map(this, refreshLoading) { source: Pair<Int, Int?>? ->
                mShoppingRepository.getOrderList(source!!)
            }
    val orderDetails = SingleLiveEvent<String>()
    /**
     * Order detail and receipt confirmation report through loading rather than refreshLoading.
     */
    val orderDetailsSuccess =
            orderDetails.map(this, loading) { source: String? ->
                mShoppingRepository.orderDetails(source!!)
            }

    val confirmReceipt = SingleLiveEvent<String>()
    val confirmReceiptSuccess =
            confirmReceipt.map(this, loading) { source: String? ->
                mShoppingRepository.confirmReceipt(source!!)
            }


}
