/*
 * Shows a topic's comments with paging, hearts, deletes and inline replies, plus a reply dialog
 * that lists one comment's sub-comments. Each click on the adapter, the dialog or one of the two
 * text fields first stores the affected row position or reply target in a field. It then posts a
 * request value to TopicViewModel, and the matching success observer reads those fields back to
 * patch the list, the dialog or both. isReplyDialogShow decides which of them a result belongs to,
 * and only the dialog's show and dismiss listeners set it. Paging is keyed by the last received
 * comment's index, which is reset to null on every refresh.
 */
package com.app.youzhuang.views.fragment.topic

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.TopicComment
import com.app.youzhuang.viewmodels.TopicViewModel
import com.app.youzhuang.views.adapters.TopicCommentAdapter
import com.app.youzhuang.views.dialogs.TopicReplyDialog
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.KeyboardEditText
import kotlinx.android.synthetic.main.fragment_topic_comment_list.*

@LayoutId(R.layout.fragment_topic_comment_list)
@ActionBarOptions(back = true, visible = true, visibleHome = false, title = R.string.text_comment)
@MainBottomBarOption(visible = false)
class TopicCommentListFragment : AppFragment<TopicViewModel>() {

    // Navigation argument read from the bundle key named after the Pair class: first is the topic
    // id, second whether the user has voted and may comment; the cast fails if the bundle lacks
    // it.
    private val args by lazy { arguments?.get(Pair::class.java.name) as Pair<Int, Boolean> }

    // Total comment count last reported with a page, shown in the action bar title and lowered by
    // one after each top-level delete.
    var currentTotal = 0

    internal val mId by lazy { args.first }

    private val isVote by lazy { args.second }

    private lateinit var mAdapter: TopicCommentAdapter

    // Paging cursor: comment_idx of the last comment received, sent as the second element of the
    // list request; null asks for the first page.
    private var last_comment_idx: Int? = null

    // Together with mReplyUserId this is the target of an inline reply; both are non-null only
    // while the reply field is active, and IME back, focus loss or a successful save clears them.
    internal var mReplyCommentId: Int? = null

    internal var mReplyUserId: Int? = null

    // Row of the last heart, delete or dialog-open action, read back by the observers; while the
    // dialog is shown the heart observer treats -1 as a special case.
    private var mPosition: Int? = null
    // List position of the comment whose dialog was opened, used to copy count and heart changes
    // back into that row.
    private var mReplyPosition: Int? = null

    // Comment whose reply dialog is open; its comment_cnt is adjusted in place on each save and
    // delete.
    private var replyTopicComment: TopicComment? = null

    private val topicReplyDialog by lazy { TopicReplyDialog(this) }

    private var isReplyDialogShow = false


    override fun initView() {
        super.initView()

        mAdapter = TopicCommentAdapter(rvComment)

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))

        // Without a vote the field gets the other background and hint and cannot take focus, so a
        // top-level comment can only be typed after voting.
        etComment.setBackgroundResource(if (isVote) R.drawable.bg_border_topic_edit_comment else R.drawable.bg_border_topic_text_comment)
        etComment.hint = if (isVote) "评论不能少于十五个字哦" else "先投票才能发表看法哦"
        etComment.isFocusable = isVote

        if (isVote) {
            etComment.isFocusableInTouchMode = true
            etComment.requestFocus()
        }
    }

    override fun loadData() {
        super.loadData()

        refreshData()
    }

    // Clearing the cursor makes the request fetch the first page; refresh callers clear the
    // adapter first so that page does not append to old rows.
    private fun refreshData() {
        last_comment_idx = null
        viewModel.topicCommentList.value = Triple(mId, last_comment_idx, null)
    }

    override fun observeData() {
        super.observeData()

        viewModel.topicCommentListSuccess.observe(this) {
            it?.run {
                // An empty page leaves cursor and rows untouched, but the total and title still
                // update.
                if (!comments.isNullOrEmpty()) {
                    last_comment_idx = comments!!.last().comment_idx
                    mAdapter.submit(comments, appCache.user?.username ?: "none")
                }

                currentTotal = total
                appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle("评论（$currentTotal）")
            }
        }
        viewModel.topicCommentSubListSuccess.observe(this) {
            it?.let {
                topicReplyDialog.setData(
                    it,
                    appCache.user?.username ?: "none"
                )
            }
        }

        viewModel.commentSaveSuccess.observe(this) {

            // With the dialog open a save is a sub-comment reply: the parent's count rises by one
            // in replyTopicComment and in its list row, e.g. 3 becomes 4, and the dialog reloads
            // its sub-list.
            if (isReplyDialogShow) {
                replyTopicComment?.comment_cnt = (replyTopicComment?.comment_cnt ?: 0) + 1
                mAdapter.items().get(mReplyPosition!!).comment_cnt = replyTopicComment?.comment_cnt ?: 0
                mAdapter.notifyDataSetChanged()

                topicReplyDialog.commentSuccess()

                topicReplyDialog.getSubCommentList(replyTopicComment)

            } else {
                // Otherwise the save came from the inline reply field (both targets set) or the
                // top-level field; each branch resets its own field, and only a top-level comment
                // fires topicCommentRefresh.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    mReplyCommentId = null
                    mReplyUserId = null

                    etReplyComment.setHint(R.string.text_reply)
                    etReplyComment.setText("")
                } else {
                    appEvent.topicCommentRefresh.call()
                    etComment.hint = "评论不能少于十五个字哦"
                    etComment.setText("")
                }

                // Both paths then clear the list and reload from the first page so the new comment
                // shows.
                mAdapter.clear()
                refreshData()
            }
        }
        // Results are ignored while mPosition is null, that is before any heart click.
        viewModel.topicCommentHeartSuccess.observe(this) { heart ->
            mPosition?.let {
                if (isReplyDialogShow) {
                    // In the dialog, position -1 is mirrored into the parent's list row at
                    // mReplyPosition and broadcast; every position is then passed on to the
                    // dialog.
                    if(mPosition == -1){
                        mAdapter.items().get(mReplyPosition!!).heart_cnt = heart!!.heart_cnt
                        mAdapter.items().get(mReplyPosition!!).is_heart = if (heart.save_type) 1 else 0
                        mAdapter.notifyDataSetChanged()

                        appEvent.topicCommentHeart.value = mReplyPosition to heart
                    }

                    topicReplyDialog.notifyHeartSetChanged(mPosition ?: -1, heart!!)

                } else {
                    // save_type true sets is_heart to 1, false to 0; the new state is broadcast
                    // with its row position.
                    mAdapter.items().get(mPosition!!).heart_cnt = heart!!.heart_cnt
                    mAdapter.items().get(mPosition!!).is_heart = if (heart.save_type) 1 else 0
                    mAdapter.notifyDataSetChanged()

                    appEvent.topicCommentHeart.value = mPosition to heart
                }
            }
        }

        viewModel.topicCommentRemoveSuccess.observe(this) {

            if (isReplyDialogShow) {
                // A delete inside the dialog lowers the parent's comment_cnt by one, e.g. 4 to 3,
                // mirrors it to the list row and tells the dialog which position to drop.
                replyTopicComment?.comment_cnt = (replyTopicComment?.comment_cnt ?: 0) - 1

                mAdapter.items().get(mReplyPosition!!).comment_cnt = replyTopicComment?.comment_cnt ?: 0
                mAdapter.notifyDataSetChanged()

                topicReplyDialog.removeCommentSuccess(mPosition ?: 0, replyTopicComment?.comment_cnt ?: 0)
            } else {
                // A top-level delete removes the row at mPosition, or 0 if unset, and lowers the
                // title count without reloading.
                mAdapter.removeItem(mPosition ?: 0)

                currentTotal -= 1
                appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle("评论（$currentTotal）")

                appEvent.topicCommentRefresh.call()
            }

        }

        viewModel.refreshLoading.observe(this) {
            // The pull-to-refresh spinner and the adapter's loading indicator follow the same
            // non-null flag.
            refreshLayout.isRefreshing = it!!
            mAdapter.setLoading(it)
        }
    }

    override fun setListener() {
        super.setListener()

        // Pull-to-refresh clears rows before refreshData so the first page replaces them.
        refreshLayout.setOnRefreshListener {
            mAdapter.clear()
            refreshData()
        }

        topicReplyDialog.setOnDismissListener {
            isReplyDialogShow = false
        }

        topicReplyDialog.setOnShowListener {
            isReplyDialogShow = true
        }

        // Sending a top-level comment: reset the reply targets first
        etComment.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                viewModel.commentForm.root_idx = 0
                viewModel.commentForm.parent_idx = 0
                viewModel.commentForm.to_idx = 0
                viewModel.commentForm.submit {
                    topic_idx = mId
                    content = etComment.text.toString()
                }
                // The DONE action follows the submit, and returning true consumes the SEND action.
                etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        mAdapter.setOnAvatarClickListener { user_idx ->
            UserInfoFragment.show(this, user_idx)
        }
        topicReplyDialog.setOnAvatarClickListener { user_idx ->
            topicReplyDialog.dismiss()
            UserInfoFragment.show(this, user_idx)
        }

        // Opening the dialog stores the row as both mPosition and mReplyPosition; later dialog
        // heart or delete clicks overwrite mPosition, while mReplyPosition keeps pointing at the
        // parent row.
        mAdapter.setOnLoadMoreClickListener { position, comment ->
            if (isVote) {
                mPosition = position
                mReplyPosition = position
                replyTopicComment = comment
                topicReplyDialog.show(comment)
            } else {
                toast("请先投票")
            }
        }

        // Load-more asks for the page after last_comment_idx and keeps the existing rows.
        mAdapter.setOnLoadMoreListener { _, _ ->
            viewModel.topicCommentList.value = Triple(mId, last_comment_idx, null)
        }

        // List and dialog heart clicks share mPosition; the observer tells them apart only by
        // isReplyDialogShow.
        mAdapter.setOnHeartClickListener { position, comment_idx, _ ->
            mPosition = position
            viewModel.topicCommentHeart.value = comment_idx
        }

        topicReplyDialog.setOnHeartClickListener { position, comment_idx, _ ->
            mPosition = position
            viewModel.topicCommentHeart.value = comment_idx
        }

        // Only after voting: swaps the top-level bar for the reply bar, puts the comment author's
        // nickname in the hint and opens the keyboard.
        mAdapter.setOnReplyClickListener { _, comment, replyPosition ->
            if (isVote) {
                mReplyCommentId = comment.comment_idx
                mReplyUserId = comment.from_idx

                layoutComment.hide()
                layoutReplyComment.show()

                etReplyComment.setText("")
                etReplyComment.hint = String.format(getString(R.string.text_reply_format), comment.mem_Nick)
                etReplyComment.requestFocus()
                etReplyComment.showKeyboard(true)
            }
        }

        // IME back and focus loss both restore the top-level bar and clear the reply target, so a
        // later save is handled as top-level.
        etReplyComment.setListener(object : KeyboardEditText.Listener {
            override fun onImeBack(editText: KeyboardEditText) {
                layoutReplyComment.hide()
                layoutComment.show()

                mReplyCommentId = null
                mReplyUserId = null

                etReplyComment.setHint(R.string.text_reply)
            }
        })

        etReplyComment.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    layoutReplyComment.hide()
                    layoutComment.show()

                    mReplyCommentId = null
                    mReplyUserId = null

                    etReplyComment.setHint(R.string.text_reply)
                }

            }
        }

        // Sending a reply to the selected comment
        etReplyComment.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // SEND with no target is consumed but sends nothing; parent_idx and root_idx both
                // take the tapped comment's index.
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

        // Dialog and list deletes both store the position before posting; the remove observer
        // picks the side by isReplyDialogShow.
        topicReplyDialog.setOnDeleteClickListener { position, comment_idx ->
            mPosition = position
            viewModel.topicCommentRemove.value = comment_idx
        }

        mAdapter.setOnDeleteClickListener { position, comment_idx ->
            mPosition = position
            viewModel.topicCommentRemove.value = comment_idx
        }
    }

    companion object {
        /**
         * args must hold the topic id and vote flag in that order, as read back by the args field.
         */
        fun show(nav: Navigable, args: Pair<Int, Boolean>) {
            nav.animNavigate(R.id.topicCommentListFragment, args.toBundle())
        }
    }
}
