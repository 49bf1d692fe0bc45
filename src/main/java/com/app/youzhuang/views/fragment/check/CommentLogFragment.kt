/*
 * Shows a list of EarnPoint entries loaded through the view model's commentLog call, and shows the
 * rules in a dialog opened from the action bar's right icon. The list is reloaded on resume, on
 * pull-to-refresh and after joinCommentSuccess, and each reload empties the adapter before calling
 * commentLog again. commentLogSuccess then either submits a filtered list or shows the empty
 * layout. Tapping an entry opens its url if it has one; otherwise, for status 0, it hands the
 * entry's target to joinComment.
 */
package com.app.youzhuang.views.fragment.check

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.text.TextUtils
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.onJump
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.EarnPoint
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.EarnPointAdapter
import com.app.youzhuang.views.dialogs.CommentLogRuleDialog
import com.app.youzhuang.widgets.AppActionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@LayoutId(R.layout.fragment_comment_log)
@ActionBarOptions(
    visible = true,
    back = true,
    title = R.string.text_comment_log,
    backgroundColor = "#FFFFFF",
    rightIcon = R.drawable.icon_rank_guize,
    rightImageTint = R.color.mineShaft,
    visibleHome = false
)
@MainBottomBarOption(visible = false)
class CommentLogFragment : AppFragment<AuthorViewModel>() {

    /**
     * Built on first use, so context!! throws only if the dialog is first needed while the
     * fragment is detached; commentLogSuccess fills it with rule data whenever a response carries
     * a rule.
     */
    private val mRuleDialog by lazy { CommentLogRuleDialog(context!!) }

    /**
     * Assigned in initView, which must run before the resume, listener and observer code below
     * touches it, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: EarnPointAdapter

    override fun initView() {
        super.initView()
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        mAdapter = EarnPointAdapter(mRecyclerView)
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Every reload path (resume, refresh, join success) empties the adapter first, then
        // requests commentLog.
        mAdapter.clear()
        viewModel.commentLog.call()
    }

    override fun setListener() {
        super.setListener()
        appActivity.findViewById<AppActionBar>(R.id.appActionBar)
            .setOnRightImageClickListener {
                mRuleDialog.show()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                mAdapter.clear()
                viewModel.commentLog.call()
            }
        // Any emission ends the pull-to-refresh animation, whatever value it carries.
        viewModel.refreshLoading.observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
        // A non-empty url wins over status; an entry with no url and a status other than 0 does
        // nothing when tapped.
        mAdapter.setOnJumpClickListener { item ->
            if (!TextUtils.isEmpty(item.url)) {
                onJump(item.url)
            } else if (item.status == 0) {
                viewModel.joinComment.value = item.target.toString()
            }
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.commentLogSuccess.observe(this) {
            if (it != null && !it.list.isNullOrEmpty()) {
                // Show only entries with status 1; fall back to the full list when there are none
                val list = arrayListOf<EarnPoint>()
                it.list?.forEach { info ->
                    if (info.status == 1) {
                        list.add(info)
                    }
                }
                // Falls back to the full list only when no entry has status 1: statuses [0,1,1]
                // submit the two status-1 entries, while [0,0] submit both entries.
                mAdapter.submit(if (list.size <= 0) it.list else list, "true")
            } else {
                requireView().findViewById<LinearLayout>(R.id.noneLayout).show()
            }
            // The rule is applied even when the list is null or empty, so the dialog can still
            // show rules on an empty screen.
            it?.rule?.let { ruleData ->
                mRuleDialog.setData(ruleData)
            }
        }
        viewModel.joinCommentSuccess.observe(this) {
            viewModel.loading.value = false
            mAdapter.clear()
            viewModel.commentLog.call()
        }
    }

    companion object {
        /**
         * Navigates by destination id, so the caller passes no arguments.
         */
        fun show(nav: Navigable) {
            nav.navigate(R.id.commentLogFragment)
        }
    }
}
