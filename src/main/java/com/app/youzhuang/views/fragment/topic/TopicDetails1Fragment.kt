/*
 * Shows one topic's details and its two-sided vote, and manages the topic's comment list,
 * top-level comments and replies. loadData asks the TopicViewModel for the topic and its comment
 * list, and the observers in observeData draw each result. The click and editor listeners in
 * setListener push inputs such as votes, comments, hearts and deletes back into the view model.
 * Before each request, the listeners store context in shared fields (clickVote, mPosition,
 * mReplyPosition, replyTopicComment and the reply ids), and the matching success observer reads
 * that context to choose which row or dialog to update. isReplyDialogShow decides whether a result
 * applies to the reply dialog or to the main list.
 */
package com.app.youzhuang.views.fragment.topic

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Topic
import com.app.youzhuang.models.TopicComment
import com.app.youzhuang.viewmodels.TopicViewModel
import com.app.youzhuang.views.adapters.TopicCommentAdapter
import com.app.youzhuang.views.dialogs.TopicReplyDialog
import com.app.youzhuang.views.dialogs.TopicRuleDialog
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.KeyboardEditText
import com.app.youzhuang.widgets.share.OneKeyShareManager
import kotlinx.android.synthetic.main.fragment_topic_details.*

/**
 * Topic 话题详情
 */
@LayoutId(R.layout.fragment_topic_details)
@ActionBarOptions(back = true, backgroundColor = "#FFFFFF", rightIcon = R.drawable.icon_share, rightImageTint = R.color.mineShaft, title = 0, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class TopicDetails1Fragment: AppFragment<TopicViewModel>() {

    // Side the user tapped most recently: 0 before any tap, then 1 or 2; topicVoteSuccess reads it
    // to choose which counter to bump.
    var clickVote: Int =0
    // True once the user has voted; it gates commenting, opening reply threads and replying, and a
    // second vote only shows a toast.
    var isVote = false

    /** 话题id */
    private val mId by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }

    /** 回复 topicComment.comment_idx */
    internal var mReplyCommentId: Int? = null

    /** 回复 topicComment.from_idx */
    internal var mReplyUserId: Int? = null

    /** 数据更新的Position */
    private var mPosition: Int? = null

    /** 回复数据更新的Position */
    private var mReplyPosition: Int? = null

    /** 计算topic评论数量 */
    private var replyTopicComment: TopicComment? = null

    // Set to the comment_idx of the last comment in each loaded page; nothing else in this class
    // reads it.
    private var last_comment_idx: Int? = null

    /** [TopicReplyDialog] */
    private val topicReplyDialog by lazy { TopicReplyDialog(this) }

    /** [TopicRuleDialog] */
    private val topicRuleDialog by lazy { TopicRuleDialog(context!!) }

    // lateinit because it wraps rvComment, which only exists from initView on, so no listener or
    // observer may touch it earlier.
    private lateinit var mAdapter: TopicCommentAdapter

  // Latest topic from topicDetailSuccess; the share button does nothing while it is null.
  var shareTopic: Topic? = null

    override fun initView() {
        super.initView()
        // Sets a flag on the shared app cache, so other screens can read it.
        appCache.isTopicJump = true
        mAdapter = TopicCommentAdapter(rvComment)
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    private fun refreshData() {
        // The detail request goes through postValue and is delivered later, while the comment
        // request below is set synchronously.
        viewModel.topicDetail.postValue(mId)
        viewModel.topicCommentList.value = Triple(mId, null, "2")
    }

    override fun observeData() {
        super.observeData()
        appEvent.topicCommentRefresh.observe(this) {
            // Drops the current rows before re-requesting, so the reloaded page replaces them
            // rather than being appended.
            mAdapter.clear()
            viewModel.topicCommentList.value = Triple(mId, null, "2")
        }
        appEvent.topicCommentHeart.observe(this) {
            // Only adapter rows 0 and 1 take heart updates from this event; any other index is
            // ignored.
            if (it?.first == 0 || it?.first == 1) {
                mAdapter.items()[it?.first!!].heart_cnt = it.second.heart_cnt
                mAdapter.items()[it.first!!].is_heart = if (it.second.save_type) 1 else 0
                mAdapter.notifyDataSetChanged()
            }
        }
        viewModel.topicDetailSuccess.observe(this) {
            shareTopic=it
            topicRuleDialog.setData(it)
            tvTitle.text = it!!.title
            tvIntegral.text = "积分悬赏：${it.win_integral}"
            tvContent.text = it.contentTxt
            tvSupport1.text = it.support_1.toString()
            tvSupport2.text = it.support_2.toString()
            // Share of side 1 as a whole percent, e.g. 3 and 1 supporters give 3/4*100 = 75.
            progress.progress = (it.support_1.toFloat().div((it.support_1 + it.support_2)).times(100)).toInt()
            tvTopic1.text = it.topic_1
            tvTopic2.text = it.topic_2
            tvTime.text = "活动时间：${it.start_time}-${it.end_time}"
            isVote = it.is_vote == 1
            btTopic1.text = if (it.vote == 1) "已支持" else "支持"
            btTopic2.text = if (it.vote == 2) "已支持" else "支持"
            // The input's background, hint and focusability depend on isVote, so a user who has
            // not voted cannot type a comment.
            etComment.setBackgroundResource(if (isVote) R.drawable.bg_border_topic_edit_comment else R.drawable.bg_border_topic_text_comment)
            etComment.hint = if (isVote) "评论不能少于十五个字哦" else "先投票才能发表看法哦"
            etComment.isFocusable = isVote
            if (isVote) {
                etComment.isFocusableInTouchMode = true
                etComment.requestFocus()
            }
            // When status matches this literal, both vote buttons are hidden, so no vote can be
            // cast.
            if (it.status=="已结束"){
            btTopic1.hide()
                btTopic2.hide()}
        }
        viewModel.topicVoteSuccess.observe(this) {
            isVote = true
            btTopic1.text = if (clickVote == 1) "已支持" else "支持"
            btTopic2.text = if (clickVote == 2) "已支持" else "支持"

            // Counts come from parsing the displayed text rather than a fresh fetch, e.g. 3/1 with
            // a vote for side 2 becomes 3/2.
            if(clickVote==1){tvSupport1.text=("${tvSupport1.text.toString().toInt()+1}")}
            else if(clickVote==2){tvSupport2.text=("${tvSupport2.text.toString().toInt()+1}")}

            // Recomputed from the updated labels: 3 and 2 give 3/5*100 = 60.
            progress.progress =
                (tvSupport1.text.toString().toInt().toFloat()
                    .div((tvSupport1.text.toString().toInt() + tvSupport2.text.toString().toInt())).times(100)).toInt()
            etComment.setBackgroundResource(if (isVote) R.drawable.bg_border_topic_edit_comment else R.drawable.bg_border_topic_text_comment)
            etComment.hint = if (isVote) "评论不能少于十五个字哦" else "先投票才能发表看法哦"
            etComment.isFocusable = isVote
            if (isVote) {
                etComment.isFocusableInTouchMode = true
                etComment.requestFocus()
            }
        }
        viewModel.topicCommentListSuccess.observe(this) {
            if (it != null) {
                if (!it.comments.isNullOrEmpty()) {
                    // Keeps the id of the page's last comment; an empty or null page leaves the
                    // adapter and this value unchanged.
                    last_comment_idx = it.comments!!.last().comment_idx
                    mAdapter.submit(it.comments, appCache.user?.username ?: "none")
                }
                tvCommentNumber.text = it.total.toString()
                // The "more" link appears only when the server reports more than two comments in
                // total.
                layoutMore.visibility = if (it.total > 2) View.VISIBLE else View.GONE
            }
        }
        viewModel.topicCommentSubListSuccess.observe(this) {
            if (it != null) {
                topicReplyDialog.setData(it, appCache.user?.username ?: "none")
            }
        }
        viewModel.commentSaveSuccess.observe(this) {
            // A save made while the reply dialog is open is a reply to replyTopicComment: its
            // count goes up by one and the same count is copied into the list row at
            // mReplyPosition.
            if (isReplyDialogShow) {
                replyTopicComment?.comment_cnt = (replyTopicComment?.comment_cnt ?: 0) + 1
                mAdapter.items()[mReplyPosition!!].comment_cnt = replyTopicComment?.comment_cnt ?: 0
                mAdapter.notifyDataSetChanged()
                topicReplyDialog.commentSuccess()
                //重新获取子评论列表
                topicReplyDialog.getSubCommentList(replyTopicComment)
            } else {
                // Outside the dialog, a save either ends an inline reply, clearing the reply
                // target, or clears the top-level comment box; then the list is reloaded from
                // scratch.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    mReplyCommentId = null
                    mReplyUserId = null
                    etReplyComment.setHint(R.string.text_reply)
                    etReplyComment.setText("")
                } else {
                    etComment.setHint("评论不能少于十五个字哦")
                    etComment.setText("")
                }
                mAdapter.clear()
                viewModel.topicCommentList.value = Triple(mId, null, "2")
            }
        }
        viewModel.topicCommentHeartSuccess.observe(this) {
            // mPosition is set by whichever heart listener fired last; nothing happens if it was
            // never set.
            if (mPosition != null) {
                if (isReplyDialogShow) {
                    // Position -1 from the dialog means its root comment, which is also a row in
                    // the main list, so that row is updated too.
                    if (mPosition == -1) {
                        mAdapter.items()[mReplyPosition!!].heart_cnt = it?.heart_cnt!!
                        mAdapter.items()[mReplyPosition!!].is_heart = if (it.save_type) 1 else 0
                        mAdapter.notifyDataSetChanged()
                    }
                    topicReplyDialog.notifyHeartSetChanged(mPosition ?: -1, it!!)
                } else {
                    mAdapter.items()[mPosition!!].heart_cnt = it?.heart_cnt!!
                    mAdapter.items()[mPosition!!].is_heart = if (it.save_type) 1 else 0
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        viewModel.topicCommentRemoveSuccess.observe(this) {
            if (isReplyDialogShow) {
                // Mirrors the save case: the thread's reply count goes down by one in both the
                // list row and the dialog.
                replyTopicComment?.comment_cnt = (replyTopicComment?.comment_cnt ?: 0) - 1
                mAdapter.items()[mReplyPosition!!].comment_cnt = replyTopicComment?.comment_cnt ?: 0
                mAdapter.notifyDataSetChanged()
                topicReplyDialog.removeCommentSuccess(mPosition ?: 0, replyTopicComment?.comment_cnt ?: 0)
            } else {
                // Without the dialog, the row is removed locally and the displayed total is
                // lowered by parsing its text, with no reload.
                mAdapter.removeItem(mPosition ?: 0)
                tvCommentNumber.text = (tvCommentNumber.text.toString().toInt()-1).toString()
            }
        }
    }

    override fun setListener() {
        super.setListener()
        tvIntegral.setOnClickListener {
            topicRuleDialog.show()
        }
        // The share icon belongs to the activity's action bar, not this fragment's layout, so it
        // is looked up through appActivity.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnRightImageClickListener {
            shareTopic?: return@setOnRightImageClickListener
            OneKeyShareManager.getInstance().shareUri(appActivity,shareTopic)
        }

        // These two listeners are the only writers of isReplyDialogShow, which routes the save,
        // heart and remove results.
        topicReplyDialog.setOnDismissListener { isReplyDialogShow = false }
        topicReplyDialog.setOnShowListener { isReplyDialogShow = true }

        btTopic1.setOnClickListener {
            if (this.isVote) return@setOnClickListener toast("您已参与投票")
            // Recorded before the request so the vote observer knows which counter to increment.
            clickVote=1
            viewModel.topicVote.value = mId to 1
        }

        btTopic2.setOnClickListener {
            if (this.isVote) return@setOnClickListener toast("您已参与投票")
            clickVote=2
            viewModel.topicVote.value = mId to 2
        }

        layoutMore.setOnClickListener {
            // Passes isVote along so the full list screen can apply the same vote gate.
            TopicCommentListFragment.show(this, mId to isVote)
        }

        etComment.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Reply fields are reset to 0 first, so a top-level comment never keeps target ids
                // left by an earlier reply.
                viewModel.commentForm.root_idx = 0
                viewModel.commentForm.parent_idx = 0
                viewModel.commentForm.to_idx = 0
                viewModel.commentForm.submit {
                    topic_idx = mId
                    content = etComment.text.toString()
                }
                // Dispatches a DONE action on the field after submitting.
                etComment?.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })
        mAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
        topicReplyDialog.setOnAvatarClickListener {
            topicReplyDialog.dismiss()
            UserInfoFragment.show(this, it)
        }

        // Opening a thread saves the row as both mPosition and mReplyPosition, plus the item
        // itself; the dialog's save and remove results later use these.
        mAdapter.setOnLoadMoreClickListener { position, item ->
            if (isVote) {
                mPosition = position
                mReplyPosition = position
                replyTopicComment = item
                topicReplyDialog.show(item)

            } else toast("请先投票")

        }
        // The row position is stored before the request because the heart response does not say
        // which row it belongs to.
        mAdapter.setOnHeartClickListener { position, id, _ ->
            mPosition = position
            viewModel.topicCommentHeart.value = id
        }
        topicReplyDialog.setOnHeartClickListener { position, id, _ ->
            mPosition = position
            viewModel.topicCommentHeart.value = id
        }
        // An inline reply stores the target comment and author ids, then swaps the normal input
        // bar for the reply bar and opens the keyboard.
        mAdapter.setOnReplyClickListener { position, item, viewId ->
            if (isVote) {
                mReplyCommentId = item.comment_idx
                mReplyUserId = item.from_idx
                layoutComment.hide()
                layoutReplyComment.show()
                etReplyComment.setText("")
                etReplyComment.hint = String.format(getString(R.string.text_reply_format), item.mem_Nick)
                etReplyComment.requestFocus()
                etReplyComment.showKeyboard(true)
            }
        }
        etReplyComment.setListener(object : KeyboardEditText.Listener {
            // Closing the keyboard with back cancels the reply and restores the normal bar; losing
            // focus below does the same.
            override fun onImeBack(editText: KeyboardEditText) {
                layoutReplyComment.hide()
                layoutComment.show()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)
            }
        })
        etReplyComment.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                layoutReplyComment.hide()
                layoutComment.show()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)
            }
        }
        etReplyComment.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Without a reply target, the send is consumed and nothing is submitted.
                if (mReplyCommentId == null || mReplyUserId == null) return@OnEditorActionListener true
                viewModel.commentForm.submit {
                    topic_idx = mId
                    content = etReplyComment.text.toString()
                    to_idx = mReplyUserId ?: 0
                    parent_idx = mReplyCommentId ?: 0
                    // root_idx and parent_idx both take the replied comment's id.
                    root_idx = mReplyCommentId ?: 0

                }
                etReplyComment?.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })

        // The dialog and the list share mPosition for deletes; the remove observer picks the
        // target using isReplyDialogShow.
        topicReplyDialog.setOnDeleteClickListener { position, id ->
            mPosition = position
            viewModel.topicCommentRemove.value = id

        }
        mAdapter.setOnDeleteClickListener { position, id ->
            mPosition = position
            viewModel.topicCommentRemove.value = id
        }

    }

    /** 回复弹窗是否显示 */
    private var isReplyDialogShow = false

    companion object {
        /**
         * Opens this screen with the topic id bundled as its argument, which mId reads lazily.
         */
        fun show(nav: Navigable, id: Int) {
            nav.animNavigate(R.id.topicDetails1Fragment, id.toBundle())
        }

    }
}
