/*
 * Shows one point-mall item for redemption. The navigation argument packs a type, an activity id,
 * the good and the user's balance, and the lazy fields unpack it. initView disables the confirm
 * button when stock or balance falls short, loadData requests the item's details, and observeData
 * fills the text and images when they arrive. Confirming in a dialog tags the good with the
 * activity id and type, then opens order confirmation.
 */
package com.app.youzhuang.views.fragment.profile.point_mall

import android.app.Activity
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.util.DisplayMetrics
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.models.Good
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.dialogs.ConfigDialog
import kotlinx.android.synthetic.main.fragment_point_mall_detail.*

@LayoutId(R.layout.fragment_point_mall_detail)
@MainBottomBarOption(visible = false)
@ActionBarOptions(visible = true, back = true, visibleHome = false, backgroundColor = "#FFFFFF")
class PointMallDetailsFragment : AppFragment<ProductViewModel>() {
    // Argument layout: ((type, activityId), (good, balance))
    private val pair: Pair<Pair<Int, String>, Pair<Good, Int>> by lazy {
        // The cast expects the bundle built by show(). A missing or differently shaped argument
        // fails on first access to any field below.
        arguments?.get(Pair::class.java.name) as Pair<Pair<Int, String>, Pair<Good, Int>>
    }
    private val mGood: Good by lazy {
        pair.second.first
    }
    private val balance: Int by lazy {
        pair.second.second
    }
    private val activityId: String by lazy {
        pair.first.second
    }
    private val type: Int by lazy {
        pair.first.first
    }

    companion object {
        fun show(nav: Navigable, pair: Pair<Pair<Int, String>, Pair<Good, Int>>) {
            nav.navigate(R.id.pointMallDetailsFragment, pair.toBundle())
        }
    }

    override fun initView() {
        super.initView()
        // Stock is checked first, so an out-of-stock item shows the sold-out label even when the
        // balance is also short.
        if (mGood.stock == 0) {
            btConfirm.isEnabled=false
            btConfirm.setBackgroundResource(R.drawable.shape_d8d8d8_round_15)
            btConfirm.text= "已兑完"
        }else if (balance < mGood.points.toInt()) {
            btConfirm.isEnabled=false
            btConfirm.setBackgroundResource(R.drawable.shape_d8d8d8_round_15)
            btConfirm.text = if (type == 0) "积分不足" else "金币不足"
        }
    }

    override fun loadData() {
        super.loadData()
        // Setting this value triggers the details request, and the result comes back through
        // goodsDetailsSuccess.
        viewModel.goodsDetails.value = mGood.id.toInt()
    }

    override fun setListener() {
        super.setListener()
        btConfirm.setOnClickListener {
            ConfigDialog(context!!).show("确认兑换吗？") {
                // This mutates the same mGood instance that is passed on, so the order screen
                // receives the activity id and type.
                mGood.activityId = activityId
                mGood.type = type
                ConfirmOrderFragment.show(this@PointMallDetailsFragment, mGood)
            }
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.goodsDetailsSuccess.observe(this) {
            it?.let { gProduct ->
                tvProductName.text = gProduct.name
                tvPrice.text = "${gProduct.points}" + if (type == 0) "积分" else "金币"
                tvFz.text = gProduct.fz
                tvGz.text = gProduct.rule
                ivProductImage.setImageUrlHolder(
                    "https://api.app.example${gProduct.image_path + gProduct.image_file}",
                    R.drawable.default_product
                )
                // The screen width in pixels sizes the detail image to the display. The context
                // cast requires an Activity host.
                val metric = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay.getMetrics(metric)
                productDetailImg.loadImageResize("https://api.app.example${gProduct.image_path + gProduct.image_detail_file}",metric.widthPixels)
            }
        }
    }
}
