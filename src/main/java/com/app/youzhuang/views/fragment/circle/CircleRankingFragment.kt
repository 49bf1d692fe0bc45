/*
 * Shows a paged ranking list whose rows can expand to reveal a member's showcase, plus a header
 * with the current user's own rank. Refresh clears the adapter and pushes null into talentList,
 * while load-more pushes the current item count, and both stop their spinners when refreshLoading
 * fires. Each talentListSuccess result fills the list and header and replaces the rules shown in
 * the rules dialog. A row's showcase request records which row asked, so the reply opens that row.
 */
package com.app.youzhuang.views.fragment.circle

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.CircleRanking
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.CircleRankingAdapter
import com.app.youzhuang.views.dialogs.RankingDialog
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import kotlinx.android.synthetic.main.fragment_circle_ranking.*

@LayoutId(R.layout.fragment_circle_ranking)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class CircleRankingFragment : AppFragment<RankViewModel>() {

    private lateinit var mCircleRankingAdapter: CircleRankingAdapter

    // Built lazily, on the first tap of the rules button.
    val mDialog: RankingDialog by lazy { RankingDialog(appActivity) }
    var itemClick: CircleRanking? = null
    var clickPosition: Int = 0
    // Snapshot of the clicked row taken when a showcase request is sent, so a later click before
    // the reply arrives does not change which row the reply toggles.
    private var showcaseItem: CircleRanking? = null
    private var showcasePosition = 0
    var rules:MutableList<String> = mutableListOf()

    override fun initView() {
        super.initView()
        mRecyclerView.apply {
            mCircleRankingAdapter = CircleRankingAdapter(this)
        }
    }

    override fun loadData() {
        super.loadData()
        // Refresh clears the adapter before calling this, while load-more pushes an item count
        // instead of null.
        viewModel.talentList.value = null
    }

    override fun setListener() {
        super.setListener()

        refreshLayout.setOnRefreshListener {
            mCircleRankingAdapter.clear()
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            // With 20 rows loaded this pushes "20".
            viewModel.talentList.value = mCircleRankingAdapter.itemCount.toString()
        }
        viewModel.refreshLoading.observe(this) {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }

        appActionBar.apply {
            setOnBackClickListener {
                navigateUp()
            }
            setOnRightImageClickListener {
                // Fallback text, used only while no response has filled rules or the response
                // rules were empty.
                if (rules.size ==0){
                    rules.add("点评的产品数量越多排行榜排名越靠前哦！")
                    rules.add("小芙酱们继续努力吧~~")
                }
                var ruleCont=""
                // Joins rules with newlines and no trailing one, so two rules a and b give "a\nb".
                rules.forEachIndexed { index, s ->
                    ruleCont =   if (index == rules.size-1){
                        ruleCont+s
                    }else{
                        ruleCont+s+"\n"
                    }
                }
                mDialog.setMessage(ruleCont).show()
            }
        }
        mCircleRankingAdapter.setOnItemClickListener { adapter, position, isRequest ->
            itemClick = adapter
            clickPosition = position
            itemClick?.apply {
                // An open row closes locally; a closed row either opens locally or, when isRequest
                // is set, waits for getShowcaseSuccess to open it.
                if (isOpen){//关闭
                    isOpen = false
                    mCircleRankingAdapter.notifyDataSetChanged()
                }else{
                    if (isRequest){//请求接口
                        getRankList(adapter.re_memNo)
                    }else{
                        isOpen = true
                        mCircleRankingAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        mCircleRankingAdapter.setOnAvatarClickListener { memNo ->
            UserInfoFragment.show(this, memNo to true)
        }
        mCircleRankingAdapter.setOnProductClickListener { productID, _ ->
            ProductFragment.show(this, productID)
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.talentListSuccess.observe(this) {
            if (it != null) {
                mCircleRankingAdapter.submit(it.list)
                val isEmpty = mCircleRankingAdapter.itemCount == 0
                // The empty layout appears when the submitted list leaves the adapter with zero
                // items.
                isEmpty.show(noneLayout)

                // The avatar URL is the base host followed by the file path and then the file
                // name.
                val avatarUrl: String = "https://api.app.example" + it.my.mem_FilePath + it.my.mem_SaveFileNm
                ivAvatar.setAvatarUser(avatarUrl)
                tvNickName.text = it.my.mem_Nick
                // The no-ranking text is shown as is; a numeric rank such as 3 is wrapped to read
                // 第3名.
                if (it.my.ranking == "暂无排名"){
                    tvMyRanking.text = it.my.ranking
                }else{
                    tvMyRanking.text = "第${it.my.ranking}名"
                }
                tvUsedItNumber.text = it.my.grade.toString()
                val list = it.rule
                // Rules from each response replace the previous ones instead of accumulating.
                rules.clear()
                rules.addAll(list)
            }
        }

        viewModel.getShowcaseSuccess.observe(this){//用户橱窗列表
            if (it != null){
                // Flips the row remembered by getRankList, then gives the adapter the showcase
                // data for that row's position.
                showcaseItem?.let { item ->
                    item.isOpen = !item.isOpen
                }
                mCircleRankingAdapter.setRankList(it.data!!,showcasePosition)
            }
        }
    }

    fun getRankList(mUserID: Int) {
        showcaseItem = itemClick
        showcasePosition = clickPosition
        // Sends the member number with the fixed values 20 and 0; the reply arrives through
        // getShowcaseSuccess.
        viewModel.getShowcaseList.value = Pair(Pair(mUserID , null), Pair(20, 0))
    }

    companion object {
        fun show(nav: Navigable) {
            // Navigates to this screen with the app's navigation animation.
            nav.animNavigate(R.id.circleRankingFragment)
        }
    }


}
