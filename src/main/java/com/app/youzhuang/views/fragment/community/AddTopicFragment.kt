/*
 * Lets the user choose topics for a post, starting from a list of already selected topic names
 * passed in the navigation arguments. Each selected name is shown as a removable tag in layoutTag,
 * and the search adapter is told which names are selected. Any value set on
 * viewModel.communityTopicList starts a load. Its result comes back paired with the query and
 * fills either the default topic list or the search results. Every select or remove action keeps
 * topicSelectedList, the adapter's selected set and the tag-view map in step. Save sends the list
 * to checkTopic; on success the list is posted to appEvent.refreshTopic and the fragment navigates
 * up.
 */
package com.app.youzhuang.views.fragment.community

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.SearchTopicAdapter
import com.app.youzhuang.views.adapters.TopicAdapter
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_add_topic.*
import java.util.ArrayList

@LayoutId(R.layout.fragment_add_topic)
@ActionBarOptions(visible = true, save = true, back = false, visibleHome = false, visibleCancel = true, title = R.string.text_add_hot_topics)
@MainBottomBarOption(visible = false)
class AddTopicFragment : AppFragment<CommunityViewModel>() {


    private lateinit var topicAdapter: TopicAdapter

    private lateinit var searchTopicAdapter: SearchTopicAdapter

    /**
     * Reads the list stored under the ArrayList class name, the key show puts it under through
     * toBundle; the cast throws if nothing is stored there.
     */
    private val topicSelectedList by lazy {
        arguments?.get(ArrayList::class.java.name) as ArrayList<String>
    }

    /**
     * Tag view for each selected topic, kept so that deselecting a topic can find and remove its
     * view from layoutTag.
     */
    private val topicSelectedViewList = mutableMapOf<String, View>()

    override fun initView() {
        super.initView()
        searchTopicAdapter = SearchTopicAdapter(rvSearchTopic)
        topicAdapter = TopicAdapter(rvTopic)
    }

    override fun onNewArguments(arguments: Bundle) {
        super.onNewArguments(arguments)

        // The adapter needs the preselected names before any results arrive, so it can mark those
        // rows as selected.
        searchTopicAdapter.mTopicSelectedList.addAll(topicSelectedList)
        topicSelectedList.forEach {
            addTopicSelectedView(it)
        }

        // An empty query asks for the default topic list, which the observer below handles.
        viewModel.communityTopicList.value = ""
    }

    private var isSearch = false

    override fun observeData() {
        super.observeData()

        viewModel.run {
           communityTopicListSuccess.observe(this@AddTopicFragment) {
               it?.run {
                   // An empty query means the default topic list, otherwise these are search results
                   if (it.first.isEmpty()) {
                       topicAdapter.submitList(it.second!!.topics)
                       if (it.second!!.topics.isNotEmpty()) {
                           // Querying the first topic by name returns a result with a non-empty
                           // query, so it lands in searchTopicAdapter. For example, defaults [A,
                           // B] show A's results right away.
                           communityTopicList.value = it.second!!.topics.first()
                       }
                   } else {
                       searchTopicAdapter.submitList(it.second!!.topics)
                   }
               }
           }

            checkTopicSuccess.observe(this@AddTopicFragment) {
                // Hands the final selection to observers of refreshTopic before leaving the
                // screen.
                appEvent.refreshTopic.value = topicSelectedList
                navigateUp()
            }

        }
    }

    override fun setListener() {
        super.setListener()
        etSearch.setOnEditorActionListener { textView, actionID, keyEvent ->
            // 3 = IME_ACTION_SEARCH, 6 = IME_ACTION_DONE
            if (actionID == 3) {
                isSearch = true
                // An empty box sends an empty query, which reloads the default list instead of
                // searching.
                viewModel.communityTopicList.value = etSearch.text.toString()
                // The listener is called again with 6 and returns false, so the default done
                // handling closes the soft keyboard.
                etSearch.onEditorAction(6)
                return@setOnEditorActionListener true
            }
            false
        }

        // Tapping a default topic searches for that topic's name.
        topicAdapter.setOnItemClickListener {
            isSearch = true
            viewModel.communityTopicList.value = it
        }

        searchTopicAdapter.setOnItemClickListener { topic,isTopicSelect ->
            if (isTopicSelect) {
                // Adding, and the removal below, must update the list and the tag map together so
                // later clear clicks and the save button see the same selection.
                topicSelectedList.add(topic)
                addTopicSelectedView(topic)
            } else {
                topicSelectedList.remove(topic)
                layoutTag.removeView(topicSelectedViewList[topic])
                topicSelectedViewList.remove(topic)
            }
        }

        // The save button belongs to the activity's action bar, so the lookup goes through
        // appActivity.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnSaveClickListener {
            viewModel.checkTopic.value = topicSelectedList
        }

        btClear.setOnClickListener {
            // Clearing only empties the text and does not start a new query.
            etSearch.setText("")
        }

    }

    private fun addTopicSelectedView(topic: String) {
        val height = resources.getDimension(R.dimen.size_5).toInt()
        val predicateWidth = resources.getDimension(R.dimen.size_20).toInt()

        val view = LayoutInflater.from(context).inflate(R.layout.item_recent_search, null)
        view.findViewById<TextView>(R.id.tvKeyword).text = topic
        view.findViewById<TextView>(R.id.tvKeyword).setTextColor(ContextCompat.getColor(context!!,R.color.bittersweet))
        layoutTag.addView(view, ViewGroup.LayoutParams(predicateWidth, height))
        // The tag's clear button also clears the adapter's selected set and refreshes the adapter,
        // so the topic's row no longer shows as selected.
        view.findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            topicSelectedList.remove(topic)
            searchTopicAdapter.mTopicSelectedList.remove(topic)
            searchTopicAdapter.notifyDataSetChanged()
            layoutTag.removeView(topicSelectedViewList[topic])
            topicSelectedViewList.remove(topic)
        }

        topicSelectedViewList[topic] = view
    }

    companion object {

        fun show(nav: Navigable, topics: ArrayList<String>) {
            nav.animNavigate(R.id.addTopicFragment, topics.toBundle())
        }
    }




}
