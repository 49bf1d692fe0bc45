/*
 * Shows a read-only summary of one Ingredient passed in the navigation bundle: its name and its
 * review and like counts, formatted by formatNumber. There is no view model work, and everything
 * is set once in initView.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.argument
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.models.Ingredient

/**
 * One ingredient of the ingredient list ([IngredientCollectionFragment]): its name and its review
 * and like counts.
 */
@LayoutId(R.layout.fragment_ingredient_detail)
@ActionBarOptions(title = R.string.title_ingredient_details, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class IngredientDetailFragment : AppFragment<EmptyViewModel>() {

    companion object {
        fun show(nav: Navigable, ingredient: Ingredient) {
            // Navigates with animation to the destination, carrying the ingredient as its bundle.
            nav.animNavigate(R.id.ingredientDetailFragment, ingredient.toBundle())
        }
    }

    /**
     * Read through the argument delegate from the bundle that show builds with toBundle, so the
     * screen should be opened through show.
     */
    private val ingredient: Ingredient by argument()

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvProductName).text = ingredient.name
        findViewById<TextView>(R.id.tvReviewNumber).text = ingredient.countReview.formatNumber()
        findViewById<TextView>(R.id.tvFavoriteNumber).text = ingredient.countLike.formatNumber()
    }
}
