/*
 * Shows one topic's details, including its two-sided vote and its comment thread, and lets the
 * user vote, comment, reply to comments, heart them and delete them. Click listeners write
 * requests into TopicViewModel inputs, and observers of the matching success outputs update the
 * views and the adapter. Shared fields decide where each result goes. isReplyDialogShow tells
 * whether the reply dialog or the main list made the request, mPosition holds the row last
 * clicked, and mReplyPosition holds the main-list row whose replies are open. Voting gates
 * commenting: until isVote is true, the comment box cannot take focus and the reply dialog and
 * reply bar stay closed.
 */
package com.app.youzhuang.views.fragment.topic

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.View
import android.view.inputmethod.EditorInfo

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

@LayoutId(R.layout.fragment_topic_details)
@MainBottomBarOption(visible = false)// 默认情况下 : 页面隐藏底部导航栏
@ActionBarOptions(
    title = 0,
    visible = true,
    backgroundColor = "#FFFFFF",
    back = true,
    rightIcon = R.drawable.icon_share,
    rightImageTint = R.color.mineShaft,
    visibleHome = false )
/**
 * Screen for a single topic, driven by TopicViewModel. The main list is mAdapter and the replies
 * are shown in topicReplyDialog.
 */
class TopicDetailsFragment : AppFragment<TopicViewModel>() {
    // Read from the arguments under the java.lang.Integer class name. The fragment must be opened
    // with an Int under that key, or the cast fails on first use.
    private val mId by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }
    private lateinit var mAdapter: TopicCommentAdapter
    // Both dialogs are built lazily, on first access from a listener or observer.
    private val topicReplyDialog by lazy { TopicReplyDialog(this) }
    private val topicRuleDialog by lazy { TopicRuleDialog(context!!) }

    var shareTopic: Topic? = null
    private var last_comment_idx: Int? = null
    var isVote = false // 当前是否投票
    // Side last requested by a vote button (1 or 2). The vote-success observer reads it to know
    // which count to raise.
    var clickVote = 0
    // heart comment.
    private var mPosition: Int? = null
    // for reply comment.
    var mReplyCommentId: Int? = null
    var mReplyUserId: Int? = null
    // Kept in sync by the dialog's show and dismiss listeners. The save, heart and remove
    // observers branch on it.
    private var isReplyDialogShow: Boolean = false
    // Main-list row whose reply dialog was opened. Dialog results are mirrored back into this row.
    private var mReplyPosition: Int? = null
    private var replyTopicComment: TopicComment? = null

    companion object {
        // 显示方法
        fun show(nav: Navigable, id: Int ) = nav.animNavigate(R.id.topicDetailsFragment, id.toBundle())
    }

    override fun initView() {
        super.initView()
        appCache.isTopicJump = false
        // mAdapter is lateinit, so it must be assigned here before any listener or observer uses
        // it.
        mAdapter = TopicCommentAdapter(rvComment)
    }

    override fun loadData() {
        super.loadData()
        // 加载动态数据。
        refreshData()
    }

    // The detail request is posted, while the comment-list request is set directly. The same
    // Triple is reused everywhere the list is reloaded.
    private fun refreshData() {
        // 请求主题详情数据
        viewModel.topicDetail.postValue(mId)
        // 请求评论列表数据
        viewModel.topicCommentList.value = Triple(mId, null,"2")
    }

    override fun observeData() {
        super.observeData()
        // 当评论发表成功之后我们就要对评论列表重新加载。
        appEvent.topicCommentRefresh.observe(this) {
            mAdapter.clear() // 先清空评论列表。
            // Clearing first keeps the reloaded page from being added after the old rows.
            viewModel.topicCommentList.value = Triple(mId, null,"2")
        }

        appEvent.topicCommentHeart.observe(this) {
            // Only positions 0 and 1 are applied. A null event reads as -1 and is ignored, so an
            // event (1, r) updates row 1 while (5, r) does nothing.
            if ((it?.first ?: -1) == 0 || (it?.first ?: -1) == 1) {
                val position = it?.first!!
                mAdapter.items()[position].heart_cnt = it?.second!!.heart_cnt
                // save_type true marks the comment as hearted (1), false as not (0).
                mAdapter.items()[position].is_heart = if (it?.second!!.save_type) 1 else 0
                mAdapter.notifyDataSetChanged()
            }
        }

        // 观察主题详情数据然后显示。
        viewModel.topicDetailSuccess.observe(this) { topic ->
            shareTopic = topic
            // 主题规则数据。
            topicRuleDialog.setData(topic)
            tvTitle.text = topic!!.title
            tvIntegral.text = "积分悬赏：${topic.win_integral}"
            tvContent.text = topic.contentTxt
            tvSupport1.text = "${topic.support_1}"
            tvSupport2.text = "${topic.support_2}"
            // Share of side 1 as a whole percent. For example, support_1 = 3 and support_2 = 1
            // gives 3/4 = 0.75, shown as 75.
            progress.progress = ((topic.support_1.toFloat() / (topic.support_1 + topic.support_2)) * 100).toInt()
            tvTopic1.text = topic.topic_1
            tvTopic2.text = topic.topic_2
            tvTime.text = "活动时间：${topic.start_time}-${topic.end_time}"
            // is_vote says whether the user has voted, and vote says which side (1 or 2) gets the
            // "already supported" label.
            isVote = topic.is_vote == 1
            btTopic1.text = if (topic.vote == 1) "已支持" else "支持"
            btTopic2.text = if (topic.vote == 2) "已支持" else "支持"

            if (isVote) {
                etComment.setBackgroundResource(R.drawable.bg_border_topic_edit_comment)
            } else {
                etComment.setBackgroundResource(R.drawable.bg_border_topic_text_comment)
            }
            etComment.hint = if (isVote) "评论不能少于十五个字哦" else "先投票才能发表看法哦"
            // Without a vote the box cannot take focus, so no comment can be typed.
            etComment.isFocusable = isVote
            etComment.apply {
                if (isVote) {
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }

            // An ended topic hides both vote buttons. The comment box is still governed by isVote.
            if (topic.status == "已结束") {
                btTopic1.hide()
                btTopic2.hide()
            }
        }

        // Updates counts locally instead of refetching. For example, side texts "3" and "1" with
        // clickVote = 1 become "4" and "1", and progress becomes 80.
        viewModel.topicVoteSuccess.observe(this) {
            isVote = true
            btTopic1.text = if (clickVote == 1) "已支持" else "支持"
            btTopic2.text = if (clickVote == 2) "已支持" else "支持"
            if (clickVote == 1) {
                tvSupport1.text = (tvSupport1.text.toString().toInt() + 1).toString()
            } else if (clickVote == 2) {
                tvSupport2.text = (tvSupport2.text.toString().toInt() + 1).toString()
            }
            // Recomputed from the displayed counts, because the topic object is not reloaded here.
            progress.progress = ((tvSupport1.text.toString().toInt().toFloat() / (tvSupport1.text.toString().toInt() + tvSupport2.text.toString().toInt())) * 100).toInt()
            if (isVote) {
                etComment.setBackgroundResource(R.drawable.bg_border_topic_edit_comment)
            } else {
                etComment.setBackgroundResource(R.drawable.bg_border_topic_text_comment)
            }
            etComment.hint = if (isVote) "评论不能少于十五个字哦" else "先投票才能发表看法哦"
            etComment.isFocusable = isVote
            etComment.apply {
                if (isVote) {
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }
        }
        // Rows are appended only when the page is non-empty. The header count and the "more" link
        // still update from total, and the link shows only when total exceeds 2.
        viewModel.topicCommentListSuccess.observe(this) {
            it?.let {
                val list = it.comments
                if (!list.isNullOrEmpty() ) {
                    last_comment_idx = list.last().comment_idx
                    mAdapter.submit(list, appCache.user?.username ?: "none")
                }
                tvCommentNumber.text = it.total.toString()
                layoutMore.visibility = if (it.total > 2) View.VISIBLE else View.GONE
            }
        }
        // Reply pages go straight to the dialog, along with the current username or "none".
        viewModel.topicCommentSubListSuccess.observe(this) { dto ->
            dto?.let { topicDto ->
                topicReplyDialog.setData(topicDto, appCache.user?.username ?: "none")
            }
        }

        // 评论保存
        viewModel.commentSaveSuccess.observe(this) {
            // Inside the dialog, a saved reply raises the parent's reply count by one, copies it
            // to the main row at mReplyPosition, and reloads the dialog's replies.
            if (isReplyDialogShow) {
                replyTopicComment?.apply {
                    comment_cnt = (comment_cnt ?: 0)+1
                }
                // 同步主评论列表中的回复数
                mAdapter.items()[mReplyPosition!!].apply {
                    comment_cnt = replyTopicComment?.comment_cnt ?: 0
                    mAdapter.notifyDataSetChanged()
                }
                topicReplyDialog.commentSuccess()
                topicReplyDialog.getSubCommentList(replyTopicComment)
            } else {
                // Otherwise the save came from one of the two input bars. Null reply ids mean a
                // top-level comment; set ids mean an inline reply, which is reset here before the
                // main list is reloaded.
                if (mReplyCommentId == null || mReplyUserId == null) {
                    etComment.hint = "评论不能少于十五个字哦"
                    etComment.setText("")
                } else {
                    mReplyCommentId = null
                    mReplyUserId = null
                    etReplyComment.setHint(R.string.text_reply)
                    etReplyComment.setText("")
                }
                mAdapter.clear()
                // 刷新评论列表
                viewModel.topicCommentList.value = Triple(mId, null,"2")
            }
        }

        // 点击心
        viewModel.topicCommentHeartSuccess.observe(this) {
            // If no row has been clicked yet, mPosition is null and nothing updates.
            mPosition?.let { position ->
                if (isReplyDialogShow) {
                    // 同步主评论列表
                    if (position == -1) {
                        // Position -1 from the dialog is mirrored onto the main-list row at
                        // mReplyPosition.
                        mAdapter.items()[mReplyPosition!!].apply {
                            heart_cnt = it!!.heart_cnt
                            mAdapter.items()[mReplyPosition!!].is_heart = if (it.save_type) 1 else 0
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                    // 更新 dialog
                    topicReplyDialog.notifyHeartSetChanged(mPosition ?: -1 , it!!)
                } else {
                    // 更新主评论列表
                    mAdapter.items()[position].apply {
                        // Main-list heart: count and hearted flag are taken from the result for
                        // the clicked row.
                        heart_cnt = it!!.heart_cnt
                        mAdapter.items()[mPosition!!].is_heart = if (it.save_type) 1 else 0
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        // 删除
        viewModel.topicCommentRemoveSuccess.observe(this) {
            // Inside the dialog, a delete lowers the parent's reply count, syncs that count to the
            // main row, and lets the dialog drop the row.
            if (isReplyDialogShow) {
                replyTopicComment?.apply {
                    comment_cnt = (comment_cnt ?: 0) - 1
                }
                // 同步主评论列表中的回复数
                mAdapter.items()[mReplyPosition!!].apply {
                    comment_cnt = replyTopicComment?.comment_cnt ?: 0
                    mAdapter.notifyDataSetChanged()
                }
                topicReplyDialog.removeCommentSuccess(mPosition ?: 0, replyTopicComment?.comment_cnt ?: 0)
            } else {
                // 删除
                mAdapter.removeItem(mPosition ?: 0)
                // The header count is lowered from its displayed text, so "5" becomes "4".
                tvCommentNumber.text = (tvCommentNumber.text.toString().toInt() - 1).toString()
            }
        }
    }

    override fun setListener() {
        super.setListener()
        tvIntegral.setOnClickListener {
            // 规则
            topicRuleDialog.show()
        }
        // 分享
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnRightImageClickListener {
            // Sharing does nothing until the topic details have loaded.
            if (shareTopic == null) return@setOnRightImageClickListener
            OneKeyShareManager.getInstance().shareUri(appActivity, shareTopic!!)
        }
        // 回复评论的dialog关闭
        topicReplyDialog.setOnDismissListener {
            // Later save, heart and remove results are routed to the main list.
            isReplyDialogShow = false
        }
        // 回复评论的dialog显示
        topicReplyDialog.setOnShowListener {
            isReplyDialogShow = true
        }
        // 支持1点击
        btTopic1.setOnClickListener {
            // A vote is allowed only once. clickVote is set before the request so the success
            // observer knows which side to raise.
            if (isVote) {
                toast("您已参与投票")
            } else {
                clickVote = 1
                viewModel.topicVote.value = mId to 1
            }
        }
        // 支持2点击
        btTopic2.setOnClickListener {
            if (isVote) {
                toast("您已参与投票")
            } else {
                clickVote = 2
                viewModel.topicVote.value = mId to 2
            }
        }
        layoutMore.setOnClickListener {
            // Opens the full comment list with the topic id and the current vote state.
            TopicCommentListFragment.show(this, mId to isVote)
        }
        // 评论
        etComment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Zero root, parent and target ids make this a top-level comment. The topic id and
                // text are filled in the submit block.
                viewModel.commentForm.apply {
                    root_idx = 0
                    parent_idx = 0
                    to_idx = 0
                    submit {
                        topic_idx = mId
                        content = etComment.text.toString()
                    }
                }
                // The action is replayed as DONE so the default editor handling can close the
                // keyboard. Returning true consumes SEND.
                etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // 头像点击
        mAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
        // 点击查看次级评论
        mAdapter.setOnLoadMoreClickListener { position, topicComment ->
            if (isVote) {
                // mPosition may later be overwritten by clicks inside the dialog, while
                // mReplyPosition keeps the main row for syncing.
                mPosition = position
                mReplyPosition = position
                replyTopicComment = topicComment
                topicReplyDialog.show(topicComment)
            } else {
                toast("请先投票")
            }
        }
        // 点击喜欢
        mAdapter.setOnHeartClickListener { position, comment_idx, visible ->
            mPosition = position
            // The row is recorded before the request so the heart result is applied to the right
            // item.
            viewModel.topicCommentHeart.value = comment_idx
        }
        // dialog 头像点击
        topicReplyDialog.setOnAvatarClickListener {
            topicReplyDialog.dismiss()
            // The dialog is dismissed before navigating, which also clears isReplyDialogShow.
            UserInfoFragment.show(this, it)
        }
        topicReplyDialog.setOnHeartClickListener { position, comment_idx, visible ->
            mPosition = position
            // Shares mPosition with the main list. isReplyDialogShow decides which list the result
            // updates.
            viewModel.topicCommentHeart.value = comment_idx
        }
        // 回复数点击
        mAdapter.setOnReplyClickListener { position, topicComment, cnt ->
            if (isVote) {
                // Stores the target comment and its author, then swaps the bottom bar to the reply
                // input. Nothing happens before voting.
                mReplyCommentId = topicComment.comment_idx
                mReplyUserId = topicComment.from_idx
                layoutComment.hide()
                layoutReplyComment.show()
                etReplyComment.setText("")
                // The hint names the author being replied to.
                etReplyComment.hint = String.format(getString(R.string.text_reply_format), topicComment.mem_Nick)
                etReplyComment.requestFocus()
                etReplyComment.showKeyboard(true)
            }
        }
        etReplyComment.setListener(object : KeyboardEditText.Listener {
            // The keyboard back key leaves reply mode and clears the target ids, so the next save
            // counts as top-level.
            override fun onImeBack(editText: KeyboardEditText) {
                layoutReplyComment.hide()
                layoutComment.show()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)

            }
        })
        // 正在回复评论的焦点状态修改
        etReplyComment.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Losing focus leaves reply mode the same way as the back key.
                layoutReplyComment.hide()
                layoutComment.show()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)
            }
        }
        etReplyComment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // A reply uses the target comment as both root and parent and its author as the
                // recipient. SEND is consumed even when no target is set.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    viewModel.commentForm.submit {
                            topic_idx = mId
                            content = etReplyComment.text.toString()
                            to_idx = mReplyUserId ?: 0
                            parent_idx = mReplyCommentId ?: 0
                            root_idx = mReplyCommentId ?: 0
                    }
                    etReplyComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // 这里是正在回复评论的dialog要删除评论了。
        topicReplyDialog.setOnDeleteClickListener { position, comment_idx ->
            mPosition = position
            // Records the dialog row to delete. The remove observer reads it together with
            // isReplyDialogShow.
            viewModel.topicCommentRemove.value = comment_idx
        }
        // 这里是主评论列表要删除评论了
        mAdapter.setOnDeleteClickListener { position, comment_idx ->
            mPosition = position
            // Records the main-list row that the remove observer will drop.
            viewModel.topicCommentRemove.value = comment_idx
        }
    }
}
