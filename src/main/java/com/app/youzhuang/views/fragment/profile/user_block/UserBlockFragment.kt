/*
 * Lists blocked users and lets them be unblocked. The list is fetched through getBlockUser on
 * first load, on return to the screen and on pull-to-refresh, and each getBlockUserSuccess result
 * replaces the adapter's list with its block_user field. Tapping a row posts its position and idx
 * to removeBlockUser. Whatever removeBlockUserSuccess then emits goes to the adapter's removeItem,
 * so the row stays until that result arrives. refreshLoading drives the swipe spinner.
 */
package com.app.youzhuang.views.fragment.profile.user_block

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.UserBlockAdapter
import com.app.youzhuang.views.fragment.profile.UserInfoFragment

@ActionBarOptions(
    back = true, visible = true, visibleHome = false, visibleNoti = false,
    title = R.string.title_people_blocked
)
@LayoutId(R.layout.fragment_user_block)
@MainBottomBarOption(visible = false)
class UserBlockFragment : AppFragment<AuthorViewModel>() {
    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.userBlockFragment)
        }
    }

    /**
     * Created in initView against rvUser. observeData and setListener use it, so initView must
     * come first.
     */
    private lateinit var mAdapter: UserBlockAdapter

    override fun initView() {
        super.initView()
        mAdapter = UserBlockAdapter(view!!.findViewById(R.id.rvUser))
    }

    override fun observeData() {
        super.observeData()
        with(viewModel) {
            getBlockUserSuccess.observe(this@UserBlockFragment) {
                mAdapter.submitList(it?.block_user)
            }
            refreshLoading.observe(this@UserBlockFragment) {
                // A null refreshLoading value makes the non-null assertion throw, so only true or
                // false may be emitted here.
                view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it!!
            }
            removeBlockUserSuccess.observe(this@UserBlockFragment) {
                it?.apply(mAdapter::removeItem)
            }
        }
    }

    override fun loadData() {
        super.loadData()
        viewModel.getBlockUser.call()
    }

    override fun onFragmentShownAgain() {
        super.onFragmentShownAgain()
        // Back from a user page or a post where someone was blocked: the list shows them.
        viewModel.getBlockUser.call()
    }

    override fun setListener() {
        super.setListener()

        // Pull-to-refresh reuses the same fetch as loadData, and the spinner is cleared only
        // through the refreshLoading observer.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            viewModel.getBlockUser.call()
        }

        mAdapter.setOnItemClickListener { position, item ->
            viewModel.removeBlockUser.value = position to item.idx
        }

        mAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
    }
}
