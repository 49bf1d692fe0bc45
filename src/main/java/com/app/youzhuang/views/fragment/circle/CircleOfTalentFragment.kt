package com.app.youzhuang.views.fragment.circle

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.models.CircleRanking
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.CircleProductAdapter
import com.app.youzhuang.views.adapters.CircleRankingAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import kotlinx.android.synthetic.main.fragment_circle_of_talent.*

@LayoutId(R.layout.fragment_circle_of_talent)
class CircleOfTalentFragment : AppFragment<RankViewModel>() {
    // Assigned in initView; setListener and observeData read both adapters, so they throw
    // UninitializedPropertyAccessException if called before initView.
    private lateinit var mCircleProductAdapter: CircleProductAdapter
    private lateinit var mCircleRankingAdapter: CircleRankingAdapter
    // The row most recently chosen, either by a click or by the automatic selection of the first
    // ranking row; getRankList copies it.
    var itemClick: CircleRanking? = null
    var clickPosition = 0
    // A snapshot of itemClick and clickPosition taken when a showcase request is sent, so the
    // response updates that row even if another click happens first.
    private var showcaseItem: CircleRanking? = null
    private var showcasePosition = 0

    override fun initView() {
        super.initView()
        mCircleProductAdapter = CircleProductAdapter(mRecyclerViewForRank)
        mCircleRankingAdapter = CircleRankingAdapter(mRecyclerViewForRanking)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()

        // The refresh listener clears both adapters and calls this again, so a refresh reassigns
        // these same values.
        viewModel.skinRankingList.value = Triple(1, "0", 0)
        viewModel.talentList.value = null
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener {
            mCircleProductAdapter.clear()
            mCircleRankingAdapter.clear()
            loadData()
        }
        // An open row closes locally with no request. A closed rank row requests its showcase and
        // opens only when the response toggles it. Any other closed row opens at once. For
        // example, clicking a closed rank row at position 3 sends a request, and the list is later
        // attached to row 3.
        mCircleRankingAdapter.setOnItemClickListener { model, pos, isRank ->
            itemClick = model
            clickPosition = pos
            if (itemClick != null && itemClick!!.isOpen) {
                itemClick?.isOpen = false
                mCircleRankingAdapter.notifyDataSetChanged()
            } else {
                if (isRank) {
                    getRankList(model.re_memNo)
                } else {
                    itemClick?.isOpen = true
                    mCircleRankingAdapter.notifyDataSetChanged()
                }
            }

        }
        mCircleRankingAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it to true)
        }
        mCircleRankingAdapter.setOnProductClickListener { pdNo, _ ->
            ProductFragment.show(this, pdNo)
        }
        mCircleProductAdapter.setOnItemClickListener { pdNo, _ ->
            ProductFragment.show(this, pdNo)
        }

        tvMyRanking.setOnClickListener {
            // A user without a cached login is sent to the login screen instead of the personal
            // ranking.
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                CircleRankingFragment.show(this)
            }
        }
    }

    override fun observeData() {
        super.observeData()
        with(viewModel) {
            skinRankingListSuccess.observe(this@CircleOfTalentFragment) {
                // A null emission would throw here because of the !! operator.
                mCircleProductAdapter.submit(it!!.data)
            }
            talentListSuccess.observe(this@CircleOfTalentFragment) {
                if (it != null) {
                    mCircleRankingAdapter.submit(it.list)
                    // Selects the first row and loads its showcase, so its details appear without
                    // a click. An empty list keeps the earlier selection.
                    if (it.list.size > 0) {// 默认 开始抓第一的明细
                        itemClick = it.list[0]
                        clickPosition = 0
                        getRankList(itemClick!!.re_memNo)
                    }
                }
            }

            getShowcaseSuccess.observe(this@CircleOfTalentFragment) {
                if (it != null) {
                    if (showcaseItem != null) {
                        // Toggles rather than setting the flag, so a closed row opens when its
                        // list arrives.
                        showcaseItem!!.isOpen = !showcaseItem!!.isOpen
                    }
                    // The list is attached to the position captured when the request was made,
                    // so a later click before the response does not move it to another row.
                    mCircleRankingAdapter.setRankList(it.data!!, showcasePosition)
                }
            }
            refreshLoading.observe(this@CircleOfTalentFragment) {
                // Mirrors the view model's loading flag on the pull-to-refresh spinner.
                refreshLayout.isRefreshing = it!!
            }
        }
    }

    // The snapshot must be taken before the request is made, because getShowcaseSuccess reads
    // showcaseItem and showcasePosition, not itemClick.
    fun getRankList(mUserID: Int) {
        showcaseItem = itemClick
        showcasePosition = clickPosition
        viewModel.getShowcaseList.value =
            (mUserID to null) to (20 to 0)
    }
}
