/*
 * Shows a product's image, name, brand and ingredient list, and lets the user save or share the
 * whole view as one image. Loading sets the product id on the view model, and the emitted element
 * list fills the adapter and the total count. Tapping an element sets its id on the view model,
 * and the detail that comes back opens in a shared dialog. Saving and sharing both render the
 * container to a file once, keep its path in savePath, and then replace the layout with that
 * image.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.getLinearLayoutBitmap
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.saveBitmapBackPath
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.adapters.IngredientProductAdapter
import com.app.youzhuang.views.dialogs.ElementDetailDialog
import com.app.youzhuang.views.dialogs.TouchImageDialog
import com.app.youzhuang.widgets.share.OneKeyShareManager
import com.app.youzhuang.widgets.share.ResourcesManager
import com.bumptech.glide.Glide
import com.mob.MobSDK
import kotlinx.android.synthetic.main.fragment_ingredient_details_share.*

@LayoutId(R.layout.fragment_ingredient_details_share)
@ActionBarOptions(visible = true, visibleHome = false, back = true, backgroundColor = "#FFFFFF", title = R.string.title_ingredient_details)
@MainBottomBarOption(visible = false)
class IngredientDetailsShareFragment : AppFragment<ProductViewModel>() {


    private lateinit var mAdapter: IngredientProductAdapter
    // Reads the product stored under the DProduct class name, the same key the bundle from show is
    // expected to use; the cast throws if the argument is missing.
    private val mProduct: DProduct by lazy { arguments?.get(DProduct::class.java.name) as DProduct }
    private val elementDetailDialog by lazy { ElementDetailDialog(context!!) }
    // Stays null until the first save or share succeeds. Every later action reuses this file, so
    // it is never rendered again.
    var savePath: String? = null

    companion object {
        fun show(nav: Navigable, product: DProduct) {
            nav.navigate(R.id.ingredientDetailsShareFragment, product.toBundle())
        }
    }

    override fun initView() {
        super.initView()
        mAdapter = IngredientProductAdapter(rvElement)
        val imgPath = "https://api.cosmetics.example" + mProduct.filePath + mProduct.fileName
        ivProductImage.setImageUrlHolder(imgPath, R.drawable.default_product)
        tvProduct.text = mProduct.name
        tvBrandName.text = mProduct.brand
    }

    override fun setListener() {
        super.setListener()

        image.setOnClickListener {
            // Opens the zoom dialog only when a file was written, because tapping before any save
            // or share has no image to show.
            if (savePath != null && savePath!!.isNotEmpty()) {
                TouchImageDialog(context!!, savePath!!).show()
            }
        }
        btShare.setOnClickListener { clickAction(false) }
        btSave.setOnClickListener { clickAction(true) }
        // The dialog is not opened here; it opens when productGetElementInfoSuccess emits in
        // observeData.
        mAdapter.onItemClickListener = { viewModel.productGetElementInfo.value = it.id }
    }

    // Both permission callbacks must pass before anything runs. The first call, with savePath
    // null, renders and saves the image, then calls itself. On that second pass savePath is set,
    // so it takes the else branch. If saving returns null, a failure toast ends the call, so the
    // recursion stops.
    fun clickAction(isSave: Boolean) {
        appPermission.accessWriteStorage {
            appPermission.accessStorage {
                appActivity.runOnUiThread {
                    if (savePath == null) {
                        // Render the layout to an image file first, then run the action again with it
                        val bitmap = container.getLinearLayoutBitmap()
                        savePath = bitmap?.saveBitmapBackPath(context!!, 80)
                        if (savePath == null) {
                            toast(if (isSave) "保存失败" else "分享失败")
                            return@runOnUiThread
                        }
                        clickAction(isSave)
                    } else {
                        container.hide()
                        image.show()
                        Glide.with(context!!).load(savePath).into(image)
                        if (!isSave) {
                            // The share reads the image path from this singleton, so it must be
                            // set before shareImage is called.
                            ResourcesManager.getInstace(MobSDK.getContext()).imagePath = savePath
                            OneKeyShareManager.getInstance().shareImage(appActivity)
                        } else {
                            toast("保存成功")
                        }
                    }
                }
            }
        }
    }


    override fun observeData() {
        super.observeData()

        viewModel.productGetElementsSuccess.observe(this) {
            // Uses it!!, so a null emission would throw.
            mAdapter.submitList(it!!.list)
            tvTotal.text = "共 ${it.amount} 种成分"
        }

        viewModel.productGetElementInfoSuccess.observe(this) {
            elementDetailDialog.show(it!!.element)
        }
    }

    override fun loadData() {
        super.loadData()
        // Sets the product id that drives the element list observed above.
        viewModel.productGetElements.value = mProduct.id
    }
}
