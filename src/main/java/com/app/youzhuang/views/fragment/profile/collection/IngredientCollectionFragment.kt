/*
 * Lists ingredients with a vertical divider between rows. The rows come from Ingredient.mocks(). A
 * tap on a row opens that ingredient's detail screen.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId

import androidx.recyclerview.widget.DividerItemDecoration

import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.models.Ingredient
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.IngredientAdapter

import kotlinx.android.synthetic.main.fragment_ingredient_collection.*

@LayoutId(R.layout.fragment_ingredient_collection)
class IngredientCollectionFragment : AppFragment<AuthorViewModel>() {
    private lateinit var mAdapter: IngredientAdapter

    override fun initView() {
        super.initView()

        // The adapter is lateinit and is built here, so loadData and setListener can use it only
        // after initView has run.
        mAdapter = IngredientAdapter(rvIngredient)
        rvIngredient.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    override fun loadData() {
        super.loadData()
        mAdapter.submit(Ingredient.mocks())
    }

    override fun setListener() {
        super.setListener()
        // Every row opens the detail screen of its ingredient.
        mAdapter.setOnItemClickListener {
            IngredientDetailFragment.show(this, it)
        }
    }
}
