/*
 * Shows a point-mall product list with the user's current point balance, driven by a Pair config
 * passed in as fragment arguments. Each resume clears the adapter and posts the config to the view
 * model. The view model's result fills the balance and the list, and its loading stream drives
 * both the adapter's loading state and the pull-to-refresh spinner. Tapping an item or its buy
 * button opens the details screen with the config, the item and the shown balance.
 */
package com.app.youzhuang.views.fragment.profile.point_mall

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.viewmodels.ShoppingViewModel
import com.app.youzhuang.views.adapters.PointMallAdapter
import com.app.youzhuang.views.fragment.check.CheckFragment

import kotlinx.android.synthetic.main.fragment_point_mall.*

@LayoutId(R.layout.fragment_point_mall)
@ActionBarOptions(title = R.string.text_my_point, back = true, visible = false, visibleHome = false)
@MainBottomBarOption(visible = false)
class PointMallFragment : AppFragment<ShoppingViewModel>() {

    private lateinit var mAdapter: PointMallAdapter

    // Read lazily from the arguments, keyed by the Pair class name. Its first value picks the
    // mode: 1 sets the adapter flag, 0 shows goods, and any other value shows list.
    private val config: Pair<Int, String> by lazy {
        arguments?.get(Pair::class.java.name) as Pair<Int, String>
    }

    override fun initView() {
        super.initView()
        mAdapter = PointMallAdapter(rvProduct, config.first == 1)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))

    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Runs on every resume, so coming back from another screen reloads both the balance and
        // the list.
        refeshData()
    }

    override fun setListener() {
        super.setListener()
        appActionBar.setOnBackClickListener {
            navigateUp()
        }
        btEarnPoint.setOnClickListener {
            CheckFragment.show(this)
        }

        mAdapter.setOnBuylickListener {
            // Passes nested pairs (config, (clicked item, balance)). The balance is parsed back
            // from the text in tvPoint, so it is the value from the last load.
            PointMallDetailsFragment.show(
                this,
                config to (it to tvPoint.text.toString().toInt())
            )
        }

        refreshLayout.setOnRefreshListener {
            refeshData()
        }

        mAdapter.setOnItemClickListener {
            PointMallDetailsFragment.show(
                this,
                config to (it to tvPoint.text.toString().toInt())
            )
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.getGoodListPointSuccess.observe(this) {
            // prize is submitted before the mode-specific list. A null result gives empty lists in
            // place of both.
            tvPoint.text = it?.now_point.toString()
            mAdapter.submit(it?.prize ?: arrayListOf())
            mAdapter.submit(
                if (config.first == 0) {
                    it?.goods ?: arrayListOf()
                } else {
                    it?.list ?: arrayListOf()
                }
            )
        }

        viewModel.refreshLoading.observe(this) {
            // it!! assumes the loading stream never emits null.
            mAdapter.setLoading(it!!)
            refreshLayout.isRefreshing = it
        }
    }

    private fun refeshData() {
        // Clearing first leaves the list empty until the new result arrives.
        mAdapter.clear()
        viewModel.getGoodListPoint.postValue(config)
    }

    companion object {
        fun show(nav: Navigable, config: Pair<Int, String>) {
            nav.animNavigate(R.id.pointMallFragment, config.toBundle())
        }
    }
}
