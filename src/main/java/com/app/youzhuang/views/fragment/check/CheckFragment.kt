/*
 * Runs a daily check-in screen. Loading fires the check-in request, and each result starts the
 * next request through the view model observers: check-in, then streak status, then the task lists
 * and the user header. The streak status fills seven day cells with the points from point_jf and
 * greys the days already reached, while two EarnPointAdapter lists show task entries for new and
 * old users. The isSign flag, set once status arrives, lets onFragmentResumed reload the lists and
 * the balance later. Task rows route to other screens by a code in their url field.
 */
package com.app.youzhuang.views.fragment.check

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.EarnPoint
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.EarnPointAdapter
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.app.youzhuang.views.fragment.skin_test.SkinTestFragment
import com.app.youzhuang.views.fragment.topic.TopicListFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.widgets.AppActionBar
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The main bottom bar is hidden on this screen; the action bar's back and right-icon clicks are
 * wired in setListener.
 */
@LayoutId(R.layout.fragment_check)
@ActionBarOptions(
    title = R.string.text_sign_in,
    rightIcon = R.drawable.icon_rank_guize,
    visible = false,
    visibleHome = false,
    back = true
)
@MainBottomBarOption(visible = false)
class CheckFragment : AppFragment<AuthorViewModel>() {

    companion object {
        /**
         * Opens this screen through the checkFragment navigation destination id.
         */
        fun show(nav: Navigable) = nav.navigate(R.id.checkFragment)
    }

    /**
     * Starts false and is set true only in the check-in status observer, which gates the reload in
     * onFragmentResumed.
     */
    var isSign = false

    /**
     * mAdapter drives the new-user list and mOldAdapter the old-user list; both are lateinit and
     * assigned in initView, so they must exist before setListener, onFragmentResumed or the list
     * observer touch them.
     */
    private lateinit var mAdapter: EarnPointAdapter
    private lateinit var mOldAdapter: EarnPointAdapter

    /**
     * Binds each adapter to its own RecyclerView from the inflated layout.
     */
    override fun initView() {
        super.initView()
        val mNewRecyclerView = requireView().findViewById<RecyclerView>(R.id.mNewRecyclerView)
        mAdapter = EarnPointAdapter(mNewRecyclerView)
        val mOldRecyclerView = requireView().findViewById<RecyclerView>(R.id.mOldRecyclerView)
        mOldAdapter = EarnPointAdapter(mOldRecyclerView)
    }

    /**
     * Starts the request chain: the dailyCheckIn result leads to the status request, whose
     * observer then requests the task lists and user info.
     */
    override fun loadData() {
        super.loadData()
        viewModel.dailyCheckIn.call()
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // isSign only becomes true once a check-in status has arrived, so the first resume does
        // nothing and the list load is left to the status observer. Later resumes reload the list
        // and the balance, for example after returning from a task screen opened by onJump.
        if (isSign) {
            if (mAdapter.itemCount > 0) {
                mAdapter.clear()
            }
            if (mOldAdapter.itemCount > 0) {
                mOldAdapter.clear()
            }
            viewModel.checkInList.call()
            viewModel.checkInfoGetStatus.call()
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<AppActionBar>(R.id.appActionBar)
            .setOnBackClickListener { navigateUp() }
        // The right icon opens the points-rule page in the web view; the false in the Triple is
        // passed through to WebviewFragment unchanged.
        requireView().findViewById<AppActionBar>(R.id.appActionBar).setOnRightImageClickListener {
            WebviewFragment.show(
                this,
                Triple(
                    getString(R.string.text_integral_rule),
                    "https://api.app-backend.example/api/banner/detail/6",
                    false
                )
            )
        }
        // Both lists share onJump, so a tap behaves the same whichever group the item belongs to.
        mAdapter.setOnJumpClickListener { onJump(it) }
        mOldAdapter.setOnJumpClickListener { onJump(it) }
    }

    private fun onJump(it: EarnPoint) {
        // Only items whose status is 0 navigate; any other status, or a url code outside the
        // listed ones, does nothing. Example: status 0 with url "4" opens the topic list, while
        // url "999" opens the comment log.
        if (it.status == 0) {
            when (it.url) {
                "1" -> {
                    SkinTestFragment.show(this)
                }
                "2" -> NewSearchCategoryFragment.show(this)
                "3" -> CreateCommunityFragment.show(this, false to null)
                "4" -> TopicListFragment.show(this)
                "999" -> CommentLogFragment.show(this)
            }
        }
    }

    override fun observeData() {
        super.observeData()
        // The status request runs after every check-in result, including a null or non-"0" one, so
        // the streak display loads even when no toast is shown.
        viewModel.dailyCheckInSuccess.observe(this) {
            // A toast appears only when the result is non-null, its status is the string "0" and
            // its message is non-empty.
            if (it != null && it.status == "0") {
                if (!it.message.isNullOrEmpty()) {
                    toast(it.message ?: "")
                }
            }
            viewModel.checkInGetStatus.call()
        }
        viewModel.checkInGetStatusSuccess.observe(this) {
            isSign = true
            // Shows the running check-in count followed by a fixed suffix.
            requireView().findViewById<TextView>(R.id.tvDate).text = "${it!!.check_in_cnt}天"
            // Index i of point_jf goes to tvDate(i+1) with a plus sign; entries past index 6 are
            // ignored, and cells without an entry keep their previous text. Example: ["5","10"]
            // sets tvDate1 to +5 and tvDate2 to +10.
            it.point_jf.forEachIndexed { index, string ->
                when (index) {
                    0 -> requireView().findViewById<TextView>(R.id.tvDate1).text = "+$string"
                    1 -> requireView().findViewById<TextView>(R.id.tvDate2).text = "+$string"
                    2 -> requireView().findViewById<TextView>(R.id.tvDate3).text = "+$string"
                    3 -> requireView().findViewById<TextView>(R.id.tvDate4).text = "+$string"
                    4 -> requireView().findViewById<TextView>(R.id.tvDate5).text = "+$string"
                    5 -> requireView().findViewById<TextView>(R.id.tvDate6).text = "+$string"
                    6 -> requireView().findViewById<TextView>(R.id.tvDate7).text = "+$string"
                }
            }
            // Each threshold greys one more cell, so a count of 4 greys days 2, 3 and 4 and sets
            // their day labels to the fixed check-in text. Day 1 is never restyled here, and
            // nothing resets the cells if the count is lower on a later call.
            if (it.check_in_cnt >= 2) {
                requireView().findViewById<TextView>(R.id.tvDate2)
                    .setBackgroundResource(R.drawable.circle_d8d8d8)
                requireView().findViewById<TextView>(R.id.tvDay2).text = "已签到"
                requireView().findViewById<TextView>(R.id.tvDay2)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.dustyGray))
            }
            if (it.check_in_cnt >= 3) {
                requireView().findViewById<TextView>(R.id.tvDate3)
                    .setBackgroundResource(R.drawable.circle_d8d8d8)
                requireView().findViewById<TextView>(R.id.tvDay3).text = "已签到"
                requireView().findViewById<TextView>(R.id.tvDay3)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.dustyGray))
            }
            if (it.check_in_cnt >= 4) {
                requireView().findViewById<TextView>(R.id.tvDate4)
                    .setBackgroundResource(R.drawable.circle_d8d8d8)
                requireView().findViewById<TextView>(R.id.tvDay4).text = "已签到"
                requireView().findViewById<TextView>(R.id.tvDay4)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.dustyGray))
            }
            if (it.check_in_cnt >= 5) {
                requireView().findViewById<TextView>(R.id.tvDate5)
                    .setBackgroundResource(R.drawable.circle_d8d8d8)
                requireView().findViewById<TextView>(R.id.tvDay5).text = "已签到"
                requireView().findViewById<TextView>(R.id.tvDay5)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.dustyGray))
            }
            if (it.check_in_cnt >= 6) {
                requireView().findViewById<TextView>(R.id.tvDate6)
                    .setBackgroundResource(R.drawable.circle_d8d8d8)
                requireView().findViewById<TextView>(R.id.tvDay6).text = "已签到"
                requireView().findViewById<TextView>(R.id.tvDay6)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.dustyGray))
            }
            if (it.check_in_cnt >= 7) {
                requireView().findViewById<TextView>(R.id.tvDate7)
                    .setBackgroundResource(R.drawable.circle_d8d8d8)
                requireView().findViewById<TextView>(R.id.tvDay7).text = "已签到"
                requireView().findViewById<TextView>(R.id.tvDay7)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.dustyGray))
            }
            // The lists and user info load only after status arrives; isSign, set above, is what
            // makes later resumes repeat these two calls.
            viewModel.checkInList.call()
            viewModel.checkInfoGetStatus.call()
        }
        viewModel.checkInfoGetStatusSuccess.observe(this) {
            // The avatar address is the fixed backend host followed by headimg_path and
            // headimg_file, joined without a separator.
            val headimg = "https://api.app-backend.example${it?.headimg_path}${it?.headimg_file}"
            requireView().findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(headimg)
            requireView().findViewById<TextView>(R.id.tvNickName).text = it?.nickname
            requireView().findViewById<TextView>(R.id.tvLabel).text = it?.copywriting
            // now_point is shown as the balance; a null result leaves the nickname, label and
            // score views empty.
            requireView().findViewById<TextView>(R.id.tvScore).text = it?.now_point
        }
        viewModel.checkInListSuccess.observe(this) {
            // Each group's layout is only ever shown here, never hidden, so a group missing from a
            // later result stays visible with its cleared list.
            if (it != null) {
                val newUser = it.new_user
                if (newUser != null) {
                    requireView().findViewById<LinearLayout>(R.id.mNewLayout).show()
                    mAdapter.submit(newUser)
                }
                val oldUser = it.old_user
                if (oldUser != null) {
                    requireView().findViewById<LinearLayout>(R.id.mOldLayout).show()
                    mOldAdapter.submit(oldUser)
                }
            }
        }
    }
}
