/*
 * Shows a bottom-sheet style dialog for one top-level article comment (the topic): its author,
 * text, like state and a paged list of its sub-comments, plus an input field for replying. Both
 * constructors wire the same views and adapter callbacks; show() loads a topic, resets reply state
 * and asks the hosting fragment's view model for the first page. Data comes back only through the
 * host calling setData, commentSuccess, removeCommentSuccess or notifyHeartSetChanged. Posting and
 * loading go through the fragment stored by the fragment constructor, matched by its type.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.support.core.extensions.showKeyboard
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ArticleCommentReplyDialogAdapter
import com.app.youzhuang.views.fragment.community.article.ArticleDetail1Fragment
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.KeyboardEditText
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import de.hdodenhof.circleimageview.CircleImageView

class ArticleReplyDialog : AppDialog {

    /**
     * Shows the sub-comments; its item callbacks are forwarded to the public listener fields
     * below.
     */
    private var mAdapter: ArticleCommentReplyDialogAdapter

    /**
     * True after a sub-comment's reply button was tapped; cleared by show() and commentSuccess().
     */
    private var isReply: Boolean = false

    /**
     * Sub-comment being replied to; null means the next post answers the topic itself.
     */
    private var mReplyCommentId: Int? = null

    /**
     * Topic set by show(); the like button, refresh, load-more and send handlers all read it.
     */
    private var topic: ArticleComment? = null

    var onAvatarClickListener: ((Int) -> Unit)? = null

    var onHeartClickListener: ((Int, Int, Int) -> Unit)? = null

    var onShowListener: (() -> Unit)? = null

    var onDeleteClickListener: ((Int, Int) -> Unit)? = null

    /**
     * The property setters already take the JVM names setOnXxxListener, so these functions are
     * renamed to avoid a signature clash; each just stores the callback.
     */
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((Int, Int, Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((Int, Int) -> Unit)?) { onDeleteClickListener = listener }
    /**
     * Stores the callback only; the Dialog-level dismiss listener registered in the constructor
     * calls it.
     */
    @JvmName("putOnDismissListener")
    fun setOnDismissListener(listener: (() -> Unit)?) { onDismissListener = listener }
    @JvmName("putOnShowListener")
    fun setOnShowListener(listener: (() -> Unit)?) { onShowListener = listener }

    var onDismissListener: (() -> Unit)? = null

    private var mFragment: Fragment? = null

    /**
     * Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus so the soft
     * keyboard can reach etComment; content and adapter must exist before any listener below is
     * attached.
     */
    constructor(context: Context) : super(context) {
        window?.clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        setContentView(R.layout.dialog_topic_reply)
        findViewById<View>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
        mAdapter = ArticleCommentReplyDialogAdapter(findViewById(R.id.rvComment))
        mAdapter.setOnAvatarClickListener { position ->
            onAvatarClickListener?.invoke(position)
        }
        mAdapter.setOnHeartClickListener { position, commentId, subCommentId ->
            onHeartClickListener?.invoke(position, commentId, subCommentId)
        }
        mAdapter.setOnDeleteClickListener { position, commentId ->
            onDeleteClickListener?.invoke(position, commentId)
        }
        // Requires a signed-in user; otherwise opens the login screen and leaves reply state
        // unchanged.
        mAdapter.setOnReplyClickListener { _, item ->
            if (mActivity.appCache.user != null) {
                isReply = true
                // The next send will carry this id, turning the post into a reply to that
                // sub-comment.
                mReplyCommentId = item.comment_idx
                findViewById<KeyboardEditText>(R.id.etComment).setText("")
                findViewById<KeyboardEditText>(R.id.etComment).hint =
                        String.format(mActivity.getString(R.string.text_reply_format), item.mem_Nick)
                findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
                // Focus is requested first so the keyboard opens on the comment field.
                showKeyboard(
                        findViewById<KeyboardEditText>(R.id.etComment), true
                )
            } else {
                LoginActivity.showClose(mActivity)
            }

        }
        findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
            // Position -1 and sub-comment id -1 mark the topic's own like; notifyHeartSetChanged
            // uses the same -1 to update the header. With no topic the comment id sent is 0.
            onHeartClickListener?.invoke(-1, topic?.comment_idx ?: 0, -1)
        }
        // Registered on Dialog itself so the public onDismissListener field can be replaced
        // without losing the focus reset.
        super.setOnDismissListener {
            onDismissListener?.invoke()
            // Making the field unfocusable while hidden; the show listener restores focusability.
            findViewById<KeyboardEditText>(R.id.etComment).isFocusable = false
        }
        super.setOnShowListener {
            onShowListener?.invoke()
            findViewById<KeyboardEditText>(R.id.etComment).isFocusable = true
            findViewById<KeyboardEditText>(R.id.etComment).isFocusableInTouchMode = true
        }
        findViewById<KeyboardEditText>(R.id.etComment).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                commentForm(topic)
                // Runs the field's DONE action after posting, and returning true consumes the SEND
                // action.
                findViewById<KeyboardEditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@OnEditorActionListener true
            }
            false
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Clearing first means the reply from the request fills an empty list; no lastId is
            // sent, so paging restarts.
            mAdapter.clear()
            getSubCommentList(topic)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // This takes the cursor from the last loaded sub-comment; while the adapter is empty,
            // no lastId is passed and the first page is requested.
            getSubCommentList(topic, mAdapter.items().data.lastOrNull()?.comment_idx)
        }
    }

    /**
     * Same wiring as the Context constructor, but it also keeps the fragment, which is what lets
     * commentForm and getSubCommentList reach a view model.
     */
    constructor(fragment: Fragment) : super(fragment) {
        window?.clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        setContentView(R.layout.dialog_topic_reply)
        findViewById<View>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
        mAdapter = ArticleCommentReplyDialogAdapter(findViewById(R.id.rvComment))
        mAdapter.setOnAvatarClickListener { position ->
            onAvatarClickListener?.invoke(position)
        }
        mAdapter.setOnHeartClickListener { position, commentId, subCommentId ->
            onHeartClickListener?.invoke(position, commentId, subCommentId)
        }
        mAdapter.setOnDeleteClickListener { position, commentId ->
            onDeleteClickListener?.invoke(position, commentId)
        }
        mAdapter.setOnReplyClickListener { _, item ->
            if (mActivity.appCache.user != null) {
                isReply = true
                mReplyCommentId = item.comment_idx
                findViewById<KeyboardEditText>(R.id.etComment).setText("")
                findViewById<KeyboardEditText>(R.id.etComment).hint =
                        String.format(mActivity.getString(R.string.text_reply_format), item.mem_Nick)
                findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
                showKeyboard(
                        findViewById<KeyboardEditText>(R.id.etComment), true
                )
            } else {
                LoginActivity.showClose(mActivity)
            }

        }
        findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
            onHeartClickListener?.invoke(-1, topic?.comment_idx ?: 0, -1)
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
        findViewById<KeyboardEditText>(R.id.etComment).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                commentForm(topic)
                findViewById<KeyboardEditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@OnEditorActionListener true
            }
            false
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mAdapter.clear()
            getSubCommentList(topic)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            getSubCommentList(topic, mAdapter.items().data.lastOrNull()?.comment_idx)
        }
        mFragment = fragment
    }

    /**
     * Resolved from the context on every access; the cast throws if the host activity is not an
     * AppActivity.
     */
    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    /**
     * Publishes the post to the host's view model as ((article id, field text), (ids, type)); type
     * is 2 without a reply target and 3 with one. Example: topic 15, replying to sub-comment 42
     * gives (15, 42, 3) for ArticleDetailFragment and (42, 42, 3) for ArticleDetail1Fragment.
     * item!! throws if no topic was set by show().
     */
    private fun commentForm(item: ArticleComment?) {
        when (mFragment) {
            is ArticleDetailFragment -> {
                (mFragment as ArticleDetailFragment).viewModel.articleSaveComment.value =
                        Pair(
                                item!!.article_idx,
                                findViewById<KeyboardEditText>(R.id.etComment).text.toString()
                        ) to Triple(item.comment_idx, mReplyCommentId ?: 0, if (mReplyCommentId == null) 2 else 3)
            }
            is ArticleDetail1Fragment -> {
                (mFragment as ArticleDetail1Fragment).viewModel.articleSaveComment.value =
                        Pair(
                                item!!.article_idx,
                                findViewById<KeyboardEditText>(R.id.etComment).text.toString()
                        ) to Triple(mReplyCommentId ?: 0, mReplyCommentId ?: 0, if (mReplyCommentId == null) 2 else 3)
            }
        }
    }

    /**
     * Posts (article id, lastId, topic comment id) to the host view model, null values becoming 0;
     * e.g. article 7, topic 15, after sub-comment 42 gives (7, 42, 15). When mFragment is null or
     * of another type, no branch matches and nothing is requested.
     */
    fun getSubCommentList(item: ArticleComment?, lastId: Int? = null) {
        when (mFragment) {
            is ArticleDetailFragment -> {
                (mFragment as ArticleDetailFragment).viewModel?.articleCommentSubList?.value =
                        Triple(item?.article_idx ?: 0, lastId ?: 0, item?.comment_idx ?: 0)
            }
            is ArticleDetail1Fragment -> {
                (mFragment as ArticleDetail1Fragment).viewModel?.articleCommentSubList?.value =
                        Triple(item?.article_idx ?: 0, lastId ?: 0, item?.comment_idx ?: 0)
            }
        }
    }

    /**
     * Called by the host after a post succeeds: drops the reply target so the next post answers
     * the topic, empties the list and resets the field and hint. It does not itself request the
     * list again.
     */
    fun commentSuccess() {
        if (isReply) {
            isReply = !isReply
            mReplyCommentId = null
        }
        mAdapter.clear()
        findViewById<KeyboardEditText>(R.id.etComment).hint = "说点什么吧，也许Ta看得到"
        findViewById<KeyboardEditText>(R.id.etComment).setText("")
    }

    /**
     * Stops both the refresh and load-more indicators whichever one started the request, then
     * shows the server's total in the title and hands the page to the adapter.
     */
    fun setData(data: LoadMoreResponse<ArticleComment>, userName: String) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        findViewById<TextView>(R.id.tvTitle).text =
                "回复（${data.total}）"
        mAdapter.submit(data.list, userName)
    }

    /**
     * The title count comes from the caller, not from the adapter's size.
     */
    fun removeCommentSuccess(mPosition: Int, totalNumber: Int) {
        findViewById<TextView>(R.id.tvTitle).text =
                "回复（$totalNumber）"
        mAdapter.removeItem(mPosition)
    }

    /**
     * Position -1 refers to the topic header (see the like button) and updates only its count and
     * toggle; any other position must be a valid adapter index.
     */
    fun notifyHeartSetChanged(mPosition: Int, it: ArticleComment) {
        if (mPosition == -1) {
            findViewById<TextView>(R.id.tvLikeNumber).text = it.thumbs_up_cnt.toString()
            findViewById<CustomToggleView>(R.id.btLike).setSelector(it.is_thumbs_up == 1)
            return
        }
        // Only the like count and flag are copied onto the existing item, then the whole list is
        // redrawn.
        mAdapter.items()[mPosition].thumbs_up_cnt = it.thumbs_up_cnt
        mAdapter.items()[mPosition].is_thumbs_up = it.is_thumbs_up
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Order matters: topic is stored before getSubCommentList and the listeners use it, and reply
     * state is reset so a target from an earlier topic is not reused.
     */
    fun show(item: ArticleComment) {
        topic = item
        isReply = false
        mReplyCommentId = null
        findViewById<KeyboardEditText>(R.id.etComment).hint = "说点什么吧，也许Ta看得到"
        val url = "https://api.host.example" + item.mem_FilePath + item.mem_SaveFileNm
        findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(url)
        findViewById<TextView>(R.id.tvComment).text = item.content
        findViewById<TextView>(R.id.tvDate).text = item.add_time
        findViewById<TextView>(R.id.tvNickName).text = item.mem_Nick
        findViewById<TextView>(R.id.tvLikeNumber).text = item.thumbs_up_cnt.toString()
        findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_thumbs_up == 1)
        // The label view is hidden when the skin type is null or empty.
        if (!TextUtils.isEmpty(item.mem_skin_type)) {
            findViewById<TextView>(R.id.tvLabel).show()
            findViewById<TextView>(R.id.tvLabel).text = item.mem_skin_type
        } else {
            findViewById<TextView>(R.id.tvLabel).hide()
        }
        findViewById<TextView>(R.id.tvTitle).text =
                "回复（${item.subcomment_count}）"
        // Clears old sub-comments before requesting page one of this topic, so entries from an
        // earlier topic are not mixed in.
        mAdapter.clear()
        getSubCommentList(item)
        super.show()
    }

}
