/*
 * Shows one review in a dialog with its replies, and lets the user like the review, reply to the
 * review or to one reply, and page through the replies. The dialog does not fetch data itself.
 * getSubCommentList and commentForm write into the view model of the host fragment, and results
 * come back through setData, commentSuccess, removeCommentSuccess and notifyHeartSetChanged.
 * show(item) stores the review in topic and should run first, because every request reads the
 * review id from it (it falls back to 0 when topic is null). The reply-mode fields isReply and
 * mReplyCommentId are set by a reply tap, read when sending, and cleared by commentSuccess.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.support.core.extensions.showKeyboard
import android.text.TextUtils
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.views.adapters.ProductCommentReplyDialogAdapter
import com.app.youzhuang.views.fragment.product.CommentListFragment
import com.app.youzhuang.views.fragment.product.Product1Fragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.KeyboardEditText
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import de.hdodenhof.circleimageview.CircleImageView

class ProductReplyDialog : AppDialog {

    /**
     * Review currently displayed; set only by show and read by the like button, sending, refresh
     * and load-more.
     */
    private var topic: Review? = null

    private lateinit var mAdapter: ProductCommentReplyDialogAdapter

    /**
     * Reply mode: when isReply is true, the next sent comment is attached to mReplyCommentId
     * instead of to the review itself.
     */
    private var isReply: Boolean = false
    private var mReplyCommentId: Int? = null

    var onDismissListener: (() -> Unit)? = null
    var onShowListener: (() -> Unit)? = null
    var onAvatarClickListener: ((userId: Int) -> Unit)? = null
    var onHeartClickListener: ((position: Int, topicId: Int, commentId: Int?) -> Unit)? = null
    var onDeleteClickListener: ((position: Int, commentId: Int) -> Unit)? = null

    /**
     * The var properties already generate JVM setters with these names and signatures, so each
     * explicit setter is renamed on the JVM to avoid a clash.
     */
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((userId: Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((position: Int, topicId: Int, commentId: Int?) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((position: Int, commentId: Int) -> Unit)?) { onDeleteClickListener = listener }
    @JvmName("putOnDismissListener")
    fun setOnDismissListener(listener: (() -> Unit)?) { onDismissListener = listener }
    @JvmName("putOnShowListener")
    fun setOnShowListener(listener: (() -> Unit)?) { onShowListener = listener }

    /**
     * Set only by the fragment constructor; with the context constructor it stays null, so
     * commentForm and getSubCommentList match no branch and do nothing.
     */
    private var mFragment: Fragment? = null

    constructor(context: Context) : super(context) {
        // Clearing this flag lets the input method work with the edit text in this dialog's
        // window.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.dialog_topic_reply)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        val rv = findViewById<RecyclerView>(R.id.rvComment)
        // Adapter events are forwarded to the dialog's own listener properties at call time, so
        // listeners assigned after construction still receive them.
        mAdapter = ProductCommentReplyDialogAdapter(rv).apply {
            setOnAvatarClickListener { this@ProductReplyDialog.onAvatarClickListener?.invoke(it) }
            setOnHeartClickListener { position, topicId, commentId -> this@ProductReplyDialog.onHeartClickListener?.invoke(position, topicId, commentId) }
            setOnDeleteClickListener { position, commentId -> this@ProductReplyDialog.onDeleteClickListener?.invoke(position, commentId) }
            // A reply tap switches to reply mode, e.g. tapping reply id 42 by user X makes the
            // next send use review_memo_id 42 and shows a hint built from X.
            setOnReplyClickListener { _, item ->
                isReply = true
                mReplyCommentId = item.id
                findViewById<KeyboardEditText>(R.id.etComment).setText("")
                findViewById<KeyboardEditText>(R.id.etComment).hint =
                        String.format(mActivity.getString(R.string.text_reply_format), item.user)
                findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
                findViewById<KeyboardEditText>(R.id.etComment).showKeyboard(true)
            }
        }
        findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
            // Position -1 and comment id -1 mark the review itself, which
            // notifyHeartSetChanged(-1, ...) routes to the header views.
            onHeartClickListener?.invoke(-1, topic?.review_id ?: 0, -1)
        }
        // super is used because this class declares its own setOnDismissListener that only stores
        // a lambda; the Dialog listener installed here forwards to it.
        super.setOnDismissListener {
            onDismissListener?.invoke()
            // Focus is removed on dismiss and restored on show, so the edit text is focusable only
            // while the dialog is visible.
            findViewById<KeyboardEditText>(R.id.etComment).isFocusable = false
        }
        super.setOnShowListener {
            onShowListener?.invoke()
            findViewById<KeyboardEditText>(R.id.etComment).isFocusable = true
            findViewById<KeyboardEditText>(R.id.etComment).isFocusableInTouchMode = true
        }
        // Only the send action is handled; any other action returns false so the editor's default
        // handling runs.
        findViewById<KeyboardEditText>(R.id.etComment).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                commentForm(topic)
                // Re-dispatching DONE goes back through this listener's false branch, so the
                // editor's default done handling runs after sending.
                findViewById<KeyboardEditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            } else return@setOnEditorActionListener false
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener {
                    // Refresh drops loaded rows and requests the first page (lastId null).
                    mAdapter.clear()
                    getSubCommentList(topic)
                }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnLoadMoreListener { getSubCommentList(topic, mAdapter.items().data.lastOrNull()?.id) }
    }

    /**
     * Same wiring as the context constructor, plus keeping the host fragment that routes requests.
     */
    constructor(fragment: Fragment) : super(fragment) {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.dialog_topic_reply)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        val rv = findViewById<RecyclerView>(R.id.rvComment)
        mAdapter = ProductCommentReplyDialogAdapter(rv).apply {
            setOnAvatarClickListener { this@ProductReplyDialog.onAvatarClickListener?.invoke(it) }
            setOnHeartClickListener { position, topicId, commentId -> this@ProductReplyDialog.onHeartClickListener?.invoke(position, topicId, commentId) }
            setOnDeleteClickListener { position, commentId -> this@ProductReplyDialog.onDeleteClickListener?.invoke(position, commentId) }
            setOnReplyClickListener { _, item ->
                isReply = true
                mReplyCommentId = item.id
                findViewById<KeyboardEditText>(R.id.etComment).setText("")
                findViewById<KeyboardEditText>(R.id.etComment).hint =
                        String.format(mActivity.getString(R.string.text_reply_format), item.user)
                findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
                findViewById<KeyboardEditText>(R.id.etComment).showKeyboard(true)
            }
        }
        findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
            onHeartClickListener?.invoke(-1, topic?.review_id ?: 0, -1)
        }
        super.setOnDismissListener {
            onDismissListener?.invoke()
            findViewById<KeyboardEditText>(R.id.etComment).isFocusable = false
        }
        super.setOnShowListener {
            onShowListener?.invoke()
            findViewById<KeyboardEditText>(R.id.etComment).isFocusable = true
            findViewById<KeyboardEditText>(R.id.etComment).isFocusableInTouchMode = true
        }
        findViewById<KeyboardEditText>(R.id.etComment).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                commentForm(topic)
                findViewById<KeyboardEditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            } else return@setOnEditorActionListener false
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener {
                    mAdapter.clear()
                    getSubCommentList(topic)
                }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnLoadMoreListener { getSubCommentList(topic, mAdapter.items().data.lastOrNull()?.id) }
        this.mFragment = fragment
    }

    /* 获取当前 Activity */
    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    /* 评论主题 */
    private fun commentForm(item: Review?) {
        // Each of the three host types has a view model with the same commentSubForm; any other
        // host type does nothing.
        when (mFragment) {
            is ProductFragment -> {
                (mFragment as? ProductFragment)?.viewModel?.commentSubForm?.submit {
                    reviewId = item?.review_id ?: 0
                    content = findViewById<KeyboardEditText>(R.id.etComment).text.toString()
                    // 0 posts a top-level reply to the review; in reply mode the tapped reply's id
                    // is sent, or 0 if it is missing. The text is sent as typed, even when empty.
                    review_memo_id = if (isReply) (mReplyCommentId ?: 0) else 0
                }
            }
            is CommentListFragment -> {
                (mFragment as? CommentListFragment)?.viewModel?.commentSubForm?.submit {
                    reviewId = item?.review_id ?: 0
                    content = findViewById<KeyboardEditText>(R.id.etComment).text.toString()
                    review_memo_id = if (isReply) (mReplyCommentId ?: 0) else 0
                }
            }
            is Product1Fragment -> {
                (mFragment as? Product1Fragment)?.viewModel?.commentSubForm?.submit {
                    reviewId = item?.review_id ?: 0
                    content = findViewById<KeyboardEditText>(R.id.etComment).text.toString()
                    review_memo_id = if (isReply) (mReplyCommentId ?: 0) else 0
                }
            }
        }
    }

    /* 获取评论列表 */
    fun getSubCommentList(item: Review?, lastId: Int? = null) {
        // Publishing a Triple of review id, cursor and a fixed 6 to the host view model's LiveData
        // is the only way replies are requested.
        when (mFragment) {
            is ProductFragment -> {
                (mFragment as? ProductFragment)?.viewModel?.reviewCommentSubList?.value = Triple(item?.review_id ?: 0, lastId, 6)
            }
            is CommentListFragment -> {
                (mFragment as? CommentListFragment)?.viewModel?.reviewCommentSubList?.value = Triple(item?.review_id ?: 0, lastId, 6)
            }
            is Product1Fragment -> {
                (mFragment as? Product1Fragment)?.viewModel?.reviewCommentSubList?.value = Triple(item?.review_id ?: 0, lastId, 6)
            }
        }
    }

    /* 发表评论成功之后 刷新数据 */
    fun commentSuccess() {
        // Leaves reply mode so the next send goes to the review again.
        if (isReply) {
            isReply = !isReply
            mReplyCommentId = null
        }
        // The list is cleared but no new page is requested here.
        mAdapter.clear()
        findViewById<KeyboardEditText>(R.id.etComment).hint = "说点什么吧，也许Ta看得到"
        findViewById<KeyboardEditText>(R.id.etComment).setText("")
    }

    /* 设置数据 */
    fun setData(data: ReviewCommentList, userName: String) {
        // Both are finished because setData answers either a refresh or a load-more request.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        // The title count comes from the server total, not from the number of rows loaded.
        findViewById<TextView>(R.id.tvTitle).text = "回复（${data.total}）"
        // userName is passed through to the adapter together with the page of comments.
        mAdapter.submit(data.comments, userName)
    }

    /* 删除评论成功 修改数据 */
    fun removeCommentSuccess(mPosition: Int, totalNumber: Int) {
        // The caller supplies the new total; nothing here decrements it.
        findViewById<TextView>(R.id.tvTitle).text = "回复（${totalNumber}）"
        mAdapter.removeItem(mPosition)
    }

    /* 修改点赞数据 */
    fun notifyHeartSetChanged(mPosition: Int, it: Review) {
        // -1 means the review itself. Any other value must be the index of a loaded reply.
        if (mPosition == -1) {
            findViewById<TextView>(R.id.tvLikeNumber).text = it.heart_cnt.toString()
            findViewById<CustomToggleView>(R.id.btLike).setSelector(it.is_heart)
        } else {
            // Only the like count and like state are copied from the returned review into the
            // existing row, and then every row is rebound.
            mAdapter.items()[mPosition].heart_cnt = it.heart_cnt
            mAdapter.items()[mPosition].is_heart = it.is_heart
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Prepares the views for a new review, requests its first page, and only then shows the
     * dialog.
     */
    fun show(item: Review) {
        topic = item
        // Reply mode is turned off; mReplyCommentId is kept but ignored while isReply is false.
        isReply = false
        findViewById<KeyboardEditText>(R.id.etComment).hint = "说点什么吧，也许Ta看得到"
        // The avatar URL is a fixed host joined directly with the review's head image path and
        // file name.
        val avatar = "https://api.cosmetics-app.example${item.mem_headimg_path}${item.mem_headimg_file}"
        findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(avatar)
        findViewById<TextView>(R.id.tvComment).text = item.content
        findViewById<TextView>(R.id.tvDate).text = item.created_at
        findViewById<TextView>(R.id.tvNickName).text = item.mem_nick
        findViewById<TextView>(R.id.tvLikeNumber).text = item.like_cnt.toString()
        findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_like)
        // The skin-type label is visible only when the review has a non-empty value.
        if (!TextUtils.isEmpty(item.mem_skin_type)) {
            findViewById<TextView>(R.id.tvLabel).show()
            findViewById<TextView>(R.id.tvLabel).text = item.mem_skin_type
        } else {
            findViewById<TextView>(R.id.tvLabel).hide()
        }
        // This count is shown until setData replaces it with the total from the server.
        findViewById<TextView>(R.id.tvTitle).text = "回复（${item.re_MemoCnt}）"
        // Rows from a previous review are removed before the new request, so rows from two reviews
        // are never shown together.
        mAdapter.clear()
        getSubCommentList(item)
        super.show()
    }
}
