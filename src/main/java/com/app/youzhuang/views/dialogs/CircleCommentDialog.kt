/*
 * Shows the replies under one circle topic in a dialog and lets the user post a comment or reply
 * to a listed one. Both constructors do the same wiring: adapter events go to the public listener
 * properties, the keyboard send action goes to commentForm, and pull-to-refresh and load-more go
 * to getSubCommentList. Requests are made only by writing to the owning fragment's view model, and
 * results come back when the owner calls setData, commentSuccess, removeCommentSuccess or
 * notifyHeartSetChanged. Call show(item) to open it, because that is what sets topic. Reply state
 * set by a reply click is used by the next submit.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.activity
import android.support.core.extensions.showKeyboard
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.models.CarefullyChosen
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.views.adapters.ProductCommentReplyDialogAdapter
import com.app.youzhuang.views.fragment.circle.CircleCommentFragment
import kotlinx.android.synthetic.main.dialog_circle_comment.*

class CircleCommentDialog : AppDialog {

    // This constructor leaves mFragment null, so the safe-call chains in commentForm and
    // getSubCommentList do nothing for a dialog built this way.
    constructor(context: Context) : super(context) {
        // Clearing this window flag lets the dialog's window work with the soft keyboard once
        // etComment takes focus.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.dialog_circle_comment)
        // The synthetic view lookups only resolve after setContentView, so this call must come
        // first.
        ibClose.setOnClickListener { dismiss() }

        //初始化回复列表适配器
        mAdapter = ProductCommentReplyDialogAdapter(rvComment)
        // The forwarding lambdas read the listener properties at click time, so listeners assigned
        // after construction still take effect.
        mAdapter.onAvatarClickListener = { onAvatarClickListener?.invoke(it) }
        // The adapter's third callback argument is dropped, so listeners get only position and id.
        mAdapter.onHeartClickListener = { position, id, _ ->
            onHeartClickListener?.invoke(
                position,
                id
            )
        }
        mAdapter.onDeleteClickListener = { t, u -> onDeleteClickListener?.invoke(t, u) }
        // Puts the dialog in reply mode. The next commentForm sends topicComment.id as
        // review_memo_id, and the hint shows the user being replied to. The position argument is
        // unused.
        mAdapter.onReplyClickListener = { position, topicComment ->
            isReply = true
            mReplyCommentId = topicComment.id
            etComment.setText("")
            etComment.hint = String.format(
                mActivity.getString(R.string.text_reply_format),
                topicComment.user
            )
            etComment.requestFocus()
            etComment.showKeyboard(true)
        }
        // super is called because this class's own setOnDismissListener overload only stores a
        // Kotlin lambda and never registers with the platform dialog.
        super.setOnDismissListener {
            onDismissListener?.invoke()
            // Focus is turned off on dismiss and turned back on in the show listener.
            etComment.isFocusable = false
        }
        super.setOnShowListener {
            onShowListener?.invoke()
            etComment.isFocusable = true
            etComment.isFocusableInTouchMode = true
        }

        // Only IME_ACTION_SEND is consumed (returns true). Every other action returns false and
        // gets default handling.
        etComment.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    commentForm(topic)
                    //隐藏软键盘
                    etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        // Refresh empties the list and asks again with no lastId, which means the first page.
        refreshLayout.setOnRefreshListener {
            mAdapter.clear()
            getSubCommentList(topic)
        }
        refreshLayout.setOnLoadMoreListener {
            // Pages by cursor: the id of the last loaded comment is sent as lastId. If the adapter
            // is empty, no lastId is sent and the first page is requested.
            getSubCommentList(topic, mAdapter.items().data.lastOrNull()?.id)
        }
    }

    // Same wiring as the Context constructor, plus mFragment. The listeners only run after
    // construction, so assigning mFragment last is fine.
    constructor(fragment: CircleCommentFragment) : super(fragment) {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.dialog_circle_comment)
        ibClose.setOnClickListener { dismiss() }

        //初始化回复列表适配器
        mAdapter = ProductCommentReplyDialogAdapter(rvComment)
        mAdapter.onAvatarClickListener = { onAvatarClickListener?.invoke(it) }
        mAdapter.onHeartClickListener = { position, id, _ ->
            onHeartClickListener?.invoke(
                position,
                id
            )
        }
        mAdapter.onDeleteClickListener = { t, u -> onDeleteClickListener?.invoke(t, u) }
        mAdapter.onReplyClickListener = { position, topicComment ->
            isReply = true
            mReplyCommentId = topicComment.id
            etComment.setText("")
            etComment.hint = String.format(
                mActivity.getString(R.string.text_reply_format),
                topicComment.user
            )
            etComment.requestFocus()
            etComment.showKeyboard(true)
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

        etComment.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    commentForm(topic)
                    //隐藏软键盘
                    etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        refreshLayout.setOnRefreshListener {
            mAdapter.clear()
            getSubCommentList(topic)
        }
        refreshLayout.setOnLoadMoreListener {
            getSubCommentList(topic, mAdapter.items().data.lastOrNull()?.id)
        }

        mFragment = fragment
    }

    private var mFragment: CircleCommentFragment? = null
    // Resolved again on each access. The cast throws if the host activity is not an AppActivity.
    private val mActivity: AppActivity<*>
        get() = context.activity as AppActivity<*>

    private lateinit var mAdapter: ProductCommentReplyDialogAdapter
    private var topic: CarefullyChosen? = null
    // Reply mode flag. It is set by a reply click and cleared by commentSuccess and show.
    private var isReply: Boolean = false
    private var mReplyCommentId: Int? = null

    var onShowListener: (() -> Unit)? = null

    var onDismissListener: (() -> Unit)? = null

    var onAvatarClickListener: ((Int) -> Unit)? = null

    var onHeartClickListener: ((Int, Int) -> Unit)? = null

    var onDeleteClickListener: ((Int, Int) -> Unit)? = null

    // The JvmName is needed because the var property already produces a JVM setter with this same
    // name and parameter type.
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((Int, Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((Int, Int) -> Unit)?) { onDeleteClickListener = listener }
    @JvmName("putOnDismissListener")
    fun setOnDismissListener(listener: (() -> Unit)?) { onDismissListener = listener }
    @JvmName("putOnShowListener")
    fun setOnShowListener(listener: (() -> Unit)?) { onShowListener = listener }

    // reviewId falls back to 0 without a topic. review_memo_id is the reply target only in reply
    // mode, and 0 otherwise or when no id is stored.
    fun commentForm(item: CarefullyChosen?) {
        mFragment?.viewModel?.commentSubForm?.submit {
            reviewId = item?.re_No ?: 0
            content = etComment.text.toString()
            review_memo_id = if (isReply) mReplyCommentId ?: 0 else 0
        }
    }

    // 获取二级评论列表
    fun getSubCommentList(item: CarefullyChosen?, lastId: Int? = null) {
        // Sends a Triple of the topic's re_No (0 when null), the lastId cursor and the constant 6.
        mFragment?.viewModel?.reviewCommentSubList?.value = Triple(item?.re_No ?: 0, lastId, 6)
    }

    // Leaves reply mode and empties the list. It does not reload, so the caller must request the
    // list again to see the new comment.
    fun commentSuccess() {
        if (isReply) {
            isReply = !isReply
            mReplyCommentId = null
        }
        mAdapter.clear()
        etComment.hint = "说点什么吧，也许Ta看得到"
        etComment.setText("")
    }

    // Stops whichever indicator is running. The title counts only the comments in this data, so 3
    // comments gives "回复（3）", and it shows "null" when comments is null.
    fun setData(data: ReviewCommentList, userName: String) {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
        tvTitle.text = "回复（${data.comments?.size}）"
        mAdapter.submit(data.comments, userName)
    }

    // The title count comes from the caller's totalNumber, not from the adapter size.
    fun removeCommentSuccess(mPosition: Int, totalNumber: Int) {
        tvTitle.text = "回复（$totalNumber）"
        mAdapter.removeItem(mPosition)
    }

    // Copies heart count and heart state from the returned Review into the item at mPosition, then
    // redraws the whole list.
    fun notifyHeartSetChanged(mPosition: Int, it: Review) {
        mAdapter.items()[mPosition].heart_cnt = it.heart_cnt
        mAdapter.items()[mPosition].is_heart = it.is_heart
        mAdapter.notifyDataSetChanged()
    }

    // Resets reply mode and the hint for the new topic. The title starts from re_ReportCnt until
    // setData replaces it, and the first page is requested before the dialog appears.
    fun show(item: CarefullyChosen) {
        topic = item
        isReply = false
        etComment.hint = "说点什么吧，也许Ta看得到"
        tvTitle.text = "回复（${item.re_ReportCnt}）"
        mAdapter.clear()
        getSubCommentList(topic)
        super.show()
    }
}
