/*
 * Lists topics in a recycler view with pull-to-refresh. loadData fetches the list, and it is
 * fetched again each time the fragment is shown again. The getTopicListSuccess observer submits
 * the results to the adapter, and refreshLoading drives the refresh spinner. Tapping a topic opens
 * its detail screen, and the back button navigates up.
 */
package com.app.youzhuang.views.fragment.topic

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.viewmodels.TopicViewModel
import com.app.youzhuang.views.adapters.TopicActivityAdapter
import kotlinx.android.synthetic.main.fragment_topic_list.view.*

@LayoutId(R.layout.fragment_topic_list)
@ActionBarOptions(title = R.string.text_topic_pk,back = true,visible = false,visibleHome = false)
@MainBottomBarOption(visible = false)
class TopicListFragment:AppFragment<TopicViewModel>() {
    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.topicListFragment)
    }
    // lateinit, so any use before initView assigns it throws UninitializedPropertyAccessException.
    private lateinit var mTopicAdapter:TopicActivityAdapter

    override fun initView() {
        super.initView()
        mTopicAdapter= TopicActivityAdapter(view!!.mRecyclerView)
        // Tints the refresh spinner with the app's primary colour.
        view!!.refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!,R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    // The single entry point for fetching, shared by the first load, returning to the screen and
    // pull-to-refresh.
    private fun refreshData(){
        viewModel.getTopicList.call()
    }

    override fun onFragmentShownAgain() {
        super.onFragmentShownAgain()
        // Back from a topic: a vote given there shows in its support counts.
        refreshData()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getTopicListSuccess.observe(this) {
            mTopicAdapter.submitList(it)
        }
        viewModel.refreshLoading.observe(this) {
            // The spinner follows the view model's loading flag, covering fetches that were not
            // started by a pull.
            view!!.refreshLayout.isRefreshing=it!!
        }
    }

    override fun setListener() {
        super.setListener()
        view!!.appActionBar.setOnBackClickListener { navigateUp() }
        // A null item or a null id opens the detail screen with id 0.
        mTopicAdapter.onItemClickListener = {
            TopicDetailsFragment.show(this,it?.id?:0)
        }
        view!!.refreshLayout.setOnRefreshListener {
            // Empties the list before fetching, so stale topics are not shown while the new list
            // loads.
            mTopicAdapter.clear()
            refreshData()
        }
    }
}
