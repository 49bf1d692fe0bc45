/*
 * Shows a product detail screen for a NewProduct passed in the fragment arguments. The long detail
 * image loads at once. Browsing is recorded and product info is requested through the view model,
 * and the observed info fills the name, brand, rating, volume, price and counts. Tapping the main
 * image, the name or the detail image opens ProductFragment for the same product id.
 */
package com.app.youzhuang.views.fragment.product

import android.annotation.SuppressLint
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.getHeight
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.viewmodels.ProductViewModel
import com.youth.banner.util.LogUtils
import kotlinx.android.synthetic.main.fragment_new_product_detail.view.*

/**
 * 商品详情页
 */

@LayoutId(R.layout.fragment_new_product_detail)
@ActionBarOptions(back = true, title = R.string.text_product_detail, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class NewProductFragment : AppFragment<ProductViewModel>() {

    // Read lazily from the arguments under the NewProduct class name; the cast to a non-null type
    // throws if the arguments are missing or hold no product.
    private val mProduct by lazy {
        arguments?.get(NewProduct::class.java.name) as NewProduct
    }

    companion object {
        fun show(nav: Navigable, product: NewProduct) =
            nav.navigate(R.id.newProductFragment, product.toBundle())
    }

    override fun initView() {
        super.initView()
        // The strings are joined with no separator added, so filePath must supply its own slashes.
        val str = "https://api.shop-backend.example" + mProduct.filePath + mProduct.pro_Detailed
        requireView().productDetailImg.setImageUrlHolder(str, 0)

        // The height is set only when a size string exists; otherwise the layout's own height
        // stays.
        if (!mProduct.pro_DetailedSize.isNullOrEmpty()){
            requireView().productDetailImg.layoutParams.height = mProduct.pro_DetailedSize.getHeight(appActivity)
        }

    }

    override fun loadData() {
        super.loadData()
        // Records this product as browsed; the success callback below only logs it.
        viewModel.browseProduct.postValue(mProduct.productId)

    }

    @SuppressLint("SetTextI18n")
    override fun setListener() {
        super.setListener()
        requireView().ivProductImage.setOnClickListener {
            ProductFragment.show(this, mProduct.productId)
        }
        requireView().tvProductName.setOnClickListener {
            ProductFragment.show(this, mProduct.productId)
        }
        requireView().productDetailImg.setOnClickListener {
            ProductFragment.show(this, mProduct.productId)
        }
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Runs on every resume, so the info is requested again after returning from
        // ProductFragment.
        viewModel.productGetInfo.value = mProduct.productId to null
    }

    @SuppressLint("SetTextI18n")
    override fun observeData() {
        super.observeData()
        viewModel.browseProductSuccess.observe(this) {
            LogUtils.i("添加浏览记录")
        }
        viewModel.productGetInfoSuccess.observe(this) {
            // The non-null assertion throws if the info arrives as null.
            requireView().tvProductName.text = it!!.origin_name
            requireView().tvBrandName.text = it.name
            requireView().ratingBar.rating = it.grade
            requireView().tvCapacity.text = it.volume
            // Numbers are formatted first, then a unit suffix is appended.
            requireView().tvPrice.text = "${it.price.formatNumber()}元"
            requireView().tvNumberComment.text = "${it.review_all_cnt.formatNumber()}条"
            requireView().tvLikeNumber.text = "${it.store_all_cnt.formatNumber()}人"
            // The image URL is built the same way as the detail URL, with default_product as the
            // placeholder.
            val str = "https://api.shop-backend.example" + it.filePath + it.fileName
            requireView().ivProductImage.setImageUrlHolder(str, R.drawable.default_product)
        }
    }

}
