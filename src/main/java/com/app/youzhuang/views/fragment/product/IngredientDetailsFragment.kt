/*
 * Shows one product's ingredients, taking the product from the fragment arguments. loadData posts
 * the product id to productGetElements, and its success observer fills the list and the total
 * count. Tapping an ingredient posts its id to productGetElementInfo, whose success observer opens
 * the detail dialog. The generate button opens the share screen for the same product.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.adapters.IngredientProductAdapter
import com.app.youzhuang.views.dialogs.ElementDetailDialog
import com.app.youzhuang.views.dialogs.GenerateDialog
import com.app.youzhuang.widgets.image.AppImageView

@LayoutId(R.layout.fragment_ingredient_details)
@ActionBarOptions(backgroundColor = "#FFFFFF", visible = true, back = true, visibleHome = false, title = R.string.title_ingredient_details)
@MainBottomBarOption(visible = false)
class IngredientDetailsFragment : AppFragment<ProductViewModel>() {


    /**
     * Created in initView; setListener uses it, so initView must run first.
     */
    private lateinit var mAdapter: IngredientProductAdapter

    /**
     * Casting a missing argument to the non-null DProduct throws on first access.
     */
    private val mProduct by lazy { arguments?.get(DProduct::class.java.name) as DProduct }

    /**
     * Built lazily on first use; context!! requires the fragment to be attached by then.
     */
    private val generateDialog by lazy { GenerateDialog(context!!) }
    private val elementDetailDialog by lazy { ElementDetailDialog(context!!) }

    override fun initView() {
        super.initView()
        mAdapter = IngredientProductAdapter(requireView().findViewById<RecyclerView>(R.id.rvElement))
        // Host, filePath and fileName are joined with no separator, so filePath "/img/" with
        // fileName "a.png" yields ".../img/a.png".
        requireView().findViewById<AppImageView>(R.id.ivProductImage).setImageUrlHolder("https://api.app.example${mProduct.filePath}${mProduct.fileName}", R.drawable.default_product)
        requireView().findViewById<TextView>(R.id.tvProduct).text = mProduct.name
        requireView().findViewById<TextView>(R.id.tvBrandName).text = mProduct.brand
        requireView().findViewById<TextView>(R.id.tvPrice).text = "${mProduct.volume}/ ${formatNumber(mProduct.price)}元"
    }


    override fun setListener() {
        super.setListener()
        requireView().findViewById<Button>(R.id.btGenerate).setOnClickListener {
            IngredientDetailsShareFragment.show(this,mProduct)
        }
        mAdapter.setOnItemClickListener {
            // Only requests the details; the dialog opens when productGetElementInfoSuccess emits.
            viewModel.productGetElementInfo.value = it.id
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.productGetElementsSuccess.observe(this) {
            // it!! assumes a success value is never null.
            mAdapter.submitList(it!!.list)
            requireView().findViewById<TextView>(R.id.tvTotal).text = "共 ${it.amount} 种成分"
        }
        viewModel.productGetElementInfoSuccess.observe(this) {
            elementDetailDialog.show(it!!.element)
        }
    }

    override fun loadData() {
        super.loadData()
        viewModel.productGetElements.value = mProduct.id
    }

    companion object {
        /**
         * Entry point for navigation: the product is packed into the arguments bundle read by
         * mProduct.
         */
        fun show(nav: Navigable, product: DProduct) {
            nav.navigate(R.id.ingredientDetailsFragment, product.toBundle())
        }
    }
}
