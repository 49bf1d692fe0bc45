/*
 * Shows one community comment as a header with its replies in a paged list below, and lets the
 * user like it, reply to it or reply to one of its replies. Clicks from the reply adapter and the
 * header like button are forwarded to the public listener fields, which the owner sets after
 * construction. Loading and posting go through the view model of whichever detail fragment built
 * the dialog: requests are written into its commentSubList and commentForm. Results come back
 * through setData, commentSuccess, removeCommentSuccess and notifyHeartSetChanged. show(item)
 * opens the dialog and sets the topic that every request and post depends on.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.activity
import android.support.core.extensions.showKeyboard
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Comment
import com.app.youzhuang.views.adapters.CommunityCommentReplyDialogAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetail1Fragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment

import kotlinx.android.synthetic.main.dialog_topic_reply.*

class CommunityReplyDialog : AppDialog {
    private var mFragment1: CommunityDetail1Fragment? = null
    private var mFragment: CommunityDetailFragment? = null

    // Callbacks the owner fills in. Each stays null until set, and while it is null the matching
    // click does nothing.
    var onAvatarClickListener: ((user_idx: Int) -> Unit)? = null
    var onHeartClickListener: ((position: Int, comment_idx: Int, heart: Int) -> Unit)? = null
    var onDeleteClickListener: ((position: Int, comment_idx: Int) -> Unit)? = null
    var onDismissListener: (() -> Unit)? = null
    var onShowListener: (() -> Unit)? = null

    // Each var property already generates a JVM setter with this same name and signature, so the
    // explicit setter functions are renamed on the JVM to avoid the clash.
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((user_idx: Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((position: Int, comment_idx: Int, heart: Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((position: Int, comment_idx: Int) -> Unit)?) { onDeleteClickListener = listener }
    @JvmName("putOnDismissListener")
    fun setOnDismissListener(listener: (() -> Unit)?) { onDismissListener = listener }
    @JvmName("putOnShowListener")
    fun setOnShowListener(listener: (() -> Unit)?) { onShowListener = listener }

    // Every constructor assigns this before wiring any listener, so it is initialized before any
    // method can run.
    private lateinit var mAdapter: CommunityCommentReplyDialogAdapter
    // The comment shown in the header, set by show(). Its comment_idx is the root id used for
    // paging and posting.
    private var topic: Comment? = null
    // Set true when a reply row's reply button is tapped. The next post then targets mReplyUserId
    // and mReplyCommentId instead of the topic.
    private var isReply = false
    private var mReplyUserId: Int? = null
    private var mReplyCommentId: Int? = null

    // Builds the dialog from a plain context and keeps neither fragment, so commentForm and
    // getSubCommentList have no view model to write to.
    constructor(context: Context) : super(context) {
        // Let the comment field inside the dialog bring up the soft keyboard
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        // The synthetic view properties used below, such as etComment, btLike and refreshLayout,
        // are looked up in this content, so it must be set first.
        setContentView(R.layout.dialog_topic_reply)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        val listView: RecyclerView = findViewById(R.id.rvComment)
        mAdapter = CommunityCommentReplyDialogAdapter(listView)
        // The adapter's clicks are forwarded through the dialog's own fields, so the owner can set
        // or replace listeners at any time after construction.
        mAdapter.onAvatarClickListener = {
            onAvatarClickListener?.invoke(it)
        }
        mAdapter.onHeartClickListener = { position, comment_idx, heart ->
            onHeartClickListener?.invoke(position, comment_idx, heart)
        }
        mAdapter.onDeleteClickListener = { position, comment_idx ->
            onDeleteClickListener?.invoke(position, comment_idx)
        }

        // Switches into reply mode for the tapped row. The hint names that member, and the field
        // is cleared and focused so the keyboard opens on it.
        mAdapter.onReplyClickListener = { _, item ->
            isReply = true
            mReplyCommentId = item.comment_idx
            mReplyUserId = item.from_idx

            etComment.setText("")
            etComment.hint = String.format(getMActivity().getString(R.string.text_reply_format), item.mem_Nick)
            etComment.requestFocus()
            etComment.showKeyboard(true)
        }
        // A position of -1 marks the header comment rather than a list row; notifyHeartSetChanged
        // reads -1 the same way. With no topic shown, the comment id sent is 0.
        btLike.setOnClickListener {
            onHeartClickListener?.invoke(-1, topic?.comment_idx ?: 0, -1)
        }
        // A Dialog holds a single dismiss listener, so this one is installed once and forwards to
        // onDismissListener. The field is made non-focusable while the dialog is hidden.
        super.setOnDismissListener {
            onDismissListener?.invoke()
            etComment.isFocusable = false
        }
        // Focus is re-enabled on every show, undoing the dismiss handler, so the field can be
        // tapped and typed into again.
        super.setOnShowListener {
            onShowListener?.invoke()
            etComment.isFocusable = true
            etComment.isFocusableInTouchMode = true
        }
        etComment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                commentForm(item = topic)
                // Re-dispatching as DONE re-enters this listener, which returns false for it, so
                // the field's default DONE handling runs after the post.
                etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // A pull to refresh empties the list and requests the first page, because no lastId is
        // passed.
        refreshLayout.setOnRefreshListener {
            mAdapter.clear()
            getSubCommentList(item = topic)
        }
        refreshLayout.setOnLoadMoreListener {
            // Pages by the id of the last loaded reply. With an empty list the first page is
            // requested instead.
            getSubCommentList(item = topic, lastId = mAdapter.items().data.lastOrNull()?.comment_idx)
        }
    }

    // Same wiring as the Context constructor, then keeps this fragment so posts and page requests
    // go to its view model.
    constructor(fragment: CommunityDetailFragment) : super(fragment) {
        // Let the comment field inside the dialog bring up the soft keyboard
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        setContentView(R.layout.dialog_topic_reply)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        val listView: RecyclerView = findViewById(R.id.rvComment)
        mAdapter = CommunityCommentReplyDialogAdapter(listView)
        mAdapter.onAvatarClickListener = {
            onAvatarClickListener?.invoke(it)
        }
        mAdapter.onHeartClickListener = { position, comment_idx, heart ->
            onHeartClickListener?.invoke(position, comment_idx, heart)
        }
        mAdapter.onDeleteClickListener = { position, comment_idx ->
            onDeleteClickListener?.invoke(position, comment_idx)
        }

        mAdapter.onReplyClickListener = { _, item ->
            isReply = true
            mReplyCommentId = item.comment_idx
            mReplyUserId = item.from_idx

            etComment.setText("")
            etComment.hint = String.format(getMActivity().getString(R.string.text_reply_format), item.mem_Nick)
            etComment.requestFocus()
            etComment.showKeyboard(true)
        }
        btLike.setOnClickListener {
            onHeartClickListener?.invoke(-1, topic?.comment_idx ?: 0, -1)
        }
        super.setOnDismissListener {
            onDismissListener?.invoke()
            etComment.isFocusable = false
        }
        super.setOnShowListener {
            onShowListener?.invoke()
            etComment.isFocusable = true
            etComment.isFocusableInTouchMode = true
        }
        etComment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                commentForm(item = topic)
                etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        refreshLayout.setOnRefreshListener {
            mAdapter.clear()
            getSubCommentList(item = topic)
        }
        refreshLayout.setOnLoadMoreListener {
            getSubCommentList(item = topic, lastId = mAdapter.items().data.lastOrNull()?.comment_idx)
        }
        mFragment = fragment
    }

    // Same wiring again for the other detail fragment type. Only mFragment1 is stored, leaving
    // mFragment null.
    constructor(fragment: CommunityDetail1Fragment) : super(fragment) {
        // Let the comment field inside the dialog bring up the soft keyboard
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        setContentView(R.layout.dialog_topic_reply)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        val listView: RecyclerView = findViewById(R.id.rvComment)
        mAdapter = CommunityCommentReplyDialogAdapter(listView)
        mAdapter.onAvatarClickListener = {
            onAvatarClickListener?.invoke(it)
        }
        mAdapter.onHeartClickListener = { position, comment_idx, heart ->
            onHeartClickListener?.invoke(position, comment_idx, heart)
        }
        mAdapter.onDeleteClickListener = { position, comment_idx ->
            onDeleteClickListener?.invoke(position, comment_idx)
        }

        mAdapter.onReplyClickListener = { _, item ->
            isReply = true
            mReplyCommentId = item.comment_idx
            mReplyUserId = item.from_idx

            etComment.setText("")
            etComment.hint = String.format(getMActivity().getString(R.string.text_reply_format), item.mem_Nick)
            etComment.requestFocus()
            etComment.showKeyboard(true)
        }
        btLike.setOnClickListener {
            onHeartClickListener?.invoke(-1, topic?.comment_idx ?: 0, -1)
        }
        super.setOnDismissListener {
            onDismissListener?.invoke()
            etComment.isFocusable = false
        }
        super.setOnShowListener {
            onShowListener?.invoke()
            etComment.isFocusable = true
            etComment.isFocusableInTouchMode = true
        }
        etComment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                commentForm(item = topic)
                etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        refreshLayout.setOnRefreshListener {
            mAdapter.clear()
            getSubCommentList(item = topic)
        }
        refreshLayout.setOnLoadMoreListener {
            getSubCommentList(item = topic, lastId = mAdapter.items().data.lastOrNull()?.comment_idx)
        }
        mFragment1 = fragment
    }

    // The cast throws unless the host activity is an AppActivity. Its only use here is reading the
    // reply hint format.
    private fun getMActivity() = context.activity as AppActivity<*>

    // Fills the form from the topic and the reply state. For example, after tapping reply on a row
    // with comment_idx 42 and from_idx 7 under topic 10, it sends to_idx 7, root_idx 10 and
    // parent_idx 42. Without reply mode it sends the topic's to_idx and parent_idx 10. A missing
    // id becomes 0.
    private fun commentForm(item: Comment?) {
        mFragment?.viewModel?.commentForm?.submit {
            community_idx = item?.community_idx ?: 0
            content = etComment.text.toString()
            to_idx = if (isReply) {
                mReplyUserId ?: 0
            } else {
                item?.to_idx ?: 0
            }
            // The root is always the topic, whether the post answers the topic or one of its
            // replies.
            root_idx = item?.comment_idx ?: 0
            parent_idx = if (isReply) {
                mReplyCommentId ?: 0
            } else {
                item?.comment_idx ?: 0
            }
        }
        // Same form for the other fragment type. Each constructor stores at most one fragment, so
        // at most one of the two calls reaches a view model.
        mFragment1?.viewModel?.commentForm?.submit {
            community_idx = item?.community_idx ?: 0
            content = etComment.text.toString()
            to_idx = if (isReply) {
                mReplyUserId ?: 0
            } else {
                item?.to_idx ?: 0
            }
            root_idx = item?.comment_idx ?: 0
            parent_idx = if (isReply) {
                mReplyCommentId ?: 0
            } else {
                item?.comment_idx ?: 0
            }
        }
    }

    // Publishes a pair of (lastId, topic id). A null lastId asks for the first page. When a
    // fragment is set, a null item throws NullPointerException.
    fun getSubCommentList(item: Comment?, lastId: Int? = null) {
        // The view model receives the request only through this value assignment, so setting the
        // same pair again is how a page is re-requested.
        mFragment?.viewModel?.commentSubList?.value = lastId to (item?.comment_idx ?: throw NullPointerException())
        mFragment1?.viewModel?.commentSubList?.value = lastId to (item?.comment_idx ?: throw NullPointerException())
    }

    // Called after a post succeeds. It leaves reply mode, empties the list and restores the
    // default hint with an empty field.
    fun commentSuccess() {
        if (isReply) {
            isReply = !isReply
            mReplyCommentId = null
            mReplyUserId = null
        }
        mAdapter.clear()
        etComment.hint = "说点什么吧，也许Ta看得到"
        etComment.setText("")
    }

    // Both indicators are stopped because either a refresh or a load-more may have issued the
    // request. The title count comes from the server total, not from the rows in the list.
    fun setData(data: LoadMoreResponse<Comment>, userName: String) {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
        tvTitle.text = "回复（${data.total}）"
        mAdapter.submit(data.data, userName)
    }

    // The count shown is the totalNumber passed in, not a count of the remaining rows.
    fun removeCommentSuccess(mPosition: Int, totalNumber: Int) {
        tvTitle.text = "回复（${totalNumber}）"
        mAdapter.removeItem(mPosition)
    }

    // A position of -1 updates the header like count and button. Any other position updates that
    // list row.
    fun notifyHeartSetChanged(mPosition: Int, it: Comment) {
        if (mPosition == -1) {
            tvLikeNumber.text = it.heart_cnt.toString()
            btLike.setSelector(it.save_type)
            return
        }
        // save_type is a Boolean stored into is_heart as 1 or 0, the same encoding show() reads
        // for the header.
        mAdapter.items()[mPosition].run {
            heart_cnt = it.heart_cnt
            is_heart = if (it.save_type) 1 else 0
        }
        // Every row is redrawn, not only the changed one.
        mAdapter.notifyDataSetChanged()
    }

    // Resets reply mode for the new topic and fills the header from the given comment.
    fun show(item: Comment) {
        topic = item
        isReply = false
        etComment.hint = "说点什么吧，也许Ta看得到"

        // The member's file path and file name are appended to a fixed host exactly as given, with
        // no separator added.
        val url = "https://api.sample.example" + item.mem_FilePath + item.mem_SaveFileNm
        ivAvatar.setAvatarUser(url)
        tvComment.text = item.content
        tvDate.text = item.created_at
        tvNickName.text = item.mem_Nick
        tvLikeNumber.text = item.heart_cnt.toString()

        // An is_heart of 1 shows the header as liked. Any other value shows it as not liked.
        btLike.setSelector(item.is_heart == 1)
        tvLabel.hide()
        tvTitle.text = "回复（${item.comment_cnt}）"
        // The previous topic's replies are cleared and the first page is requested before the
        // dialog appears. The rows arrive later through setData.
        mAdapter.clear()
        getSubCommentList(item = item)
        super.show()
    }
}
