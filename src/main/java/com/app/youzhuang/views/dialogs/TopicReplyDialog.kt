/*
 * A dialog showing one topic comment above its paged replies, where the user can like, delete,
 * reply to a reply or post a new reply. Both constructors wire the same view listeners, and
 * adapter callbacks are forwarded to the public listener properties. Loading and posting go
 * through the host fragment's TopicViewModel: getSubCommentList sets topicCommentSubList and
 * commentForm submits commentForm. Results come back from outside through setData, commentSuccess,
 * removeCommentSuccess and notifyHeartSetChanged, which update the views and the adapter. Open it
 * with show(item), because the refresh, load-more, like and send handlers all read the topic that
 * show stores.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.activity
import android.support.core.extensions.showKeyboard
import android.text.TextUtils
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.TopicComment
import com.app.youzhuang.models.TopicCommentHeart
import com.app.youzhuang.models.TopicCommentList
import com.app.youzhuang.viewmodels.TopicViewModel
import com.app.youzhuang.views.adapters.TopicCommentReplyDialogAdapter
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.KeyboardEditText
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import de.hdodenhof.circleimageview.CircleImageView

class TopicReplyDialog : AppDialog {

    private lateinit var mAdapter: TopicCommentReplyDialogAdapter
    /**
     * Set only by the fragment constructor; while it is null, commentForm and getSubCommentList do
     * nothing, so the Context constructor yields a dialog that can neither load replies nor post.
     */
    private var mFragment: Fragment? = null

    constructor(context: Context) : super(context) {
        // Clears the window flag that keeps the soft keyboard from interacting with the dialog, so
        // etComment can bring up the keyboard.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.dialog_topic_reply)

        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }

        mAdapter = TopicCommentReplyDialogAdapter(findViewById(R.id.rvComment))
        mAdapter.setOnAvatarClickListener {
            onAvatarClickListener?.invoke(it)
        }

        mAdapter.setOnHeartClickListener { position, id, heart ->
            onHeartClickListener?.invoke(position, id, heart)
        }

        mAdapter.setOnDeleteClickListener { mPosition, id ->
            onDeleteClickListener?.invoke(mPosition, id)
        }

        // Enters reply mode for a tapped reply: its comment_idx and from_idx are kept so that
        // commentForm addresses the new text to that reply, and the field is emptied, given a hint
        // with the reply author's nickname, focused, and the keyboard is opened.
        mAdapter.setOnReplyClickListener { _, it ->
            isReply = true
            mReplyCommentId = it.comment_idx
            mReplyUserId = it.from_idx
            findViewById<KeyboardEditText>(R.id.etComment).setText("")
            findViewById<KeyboardEditText>(R.id.etComment).hint =
                String.format(mActivity!!.getString(R.string.text_reply_format), it.mem_Nick)
            findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
            findViewById<KeyboardEditText>(R.id.etComment).showKeyboard(true)
        }

        // Position -1 stands for the header comment rather than a list row, the same marker
        // notifyHeartSetChanged checks; with no topic shown the id falls back to 0.
        findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
            onHeartClickListener?.invoke(-1, topic?.comment_idx ?: 0, -1)
        }


        // The platform listener is registered through super because this class's own
        // setOnDismissListener only stores a Kotlin lambda; this single registration forwards to
        // onDismissListener and drops the field's focusability, which the show listener restores.
        super.setOnDismissListener {
            onDismissListener?.invoke()
            findViewById<KeyboardEditText>(R.id.etComment).isFocusable = false
        }
        super.setOnShowListener {
            onShowListener?.invoke()
            findViewById<KeyboardEditText>(R.id.etComment).isFocusable = true
            findViewById<KeyboardEditText>(R.id.etComment).isFocusableInTouchMode = true

        }


        // Only the Send action is consumed: it posts the text, then dispatches a Done action to
        // the field; any other action returns false and keeps its default handling.
        findViewById<KeyboardEditText>(R.id.etComment).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                commentForm(topic)
                findViewById<KeyboardEditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }


        // The adapter is emptied first so the first page, requested with no last id, replaces the
        // list instead of following old rows.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mAdapter.clear()//刷新后 重置
            getSubCommentList(topic)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Load-more pages after the last loaded reply, or asks for the first page if nothing
            // has loaded yet.
            getSubCommentList(topic, mAdapter.items().data.lastOrNull()?.comment_idx)
        }
    }


    /**
     * Same wiring as the Context constructor, plus keeping the fragment; mFragment is assigned
     * last, which is fine because the handlers read it only when they fire.
     */
    constructor(fragment: Fragment) : super(fragment) {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.dialog_topic_reply)

        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }

        mAdapter = TopicCommentReplyDialogAdapter(findViewById(R.id.rvComment))
        mAdapter.setOnAvatarClickListener {
            onAvatarClickListener?.invoke(it)
        }

        mAdapter.setOnHeartClickListener { position, id, heart ->
            onHeartClickListener?.invoke(position, id, heart)
        }

        mAdapter.setOnDeleteClickListener { mPosition, id ->
            onDeleteClickListener?.invoke(mPosition, id)
        }

        mAdapter.setOnReplyClickListener { _, it ->
            isReply = true
            mReplyCommentId = it.comment_idx
            mReplyUserId = it.from_idx
            findViewById<KeyboardEditText>(R.id.etComment).setText("")
            findViewById<KeyboardEditText>(R.id.etComment).hint =
                String.format(mActivity!!.getString(R.string.text_reply_format), it.mem_Nick)
            findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
            findViewById<KeyboardEditText>(R.id.etComment).showKeyboard(true)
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

        findViewById<KeyboardEditText>(R.id.etComment).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                commentForm(topic)
                findViewById<KeyboardEditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }


        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mAdapter.clear()//刷新后 重置
            getSubCommentList(topic)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            getSubCommentList(topic, mAdapter.items().data.lastOrNull()?.comment_idx)
        }
        this.mFragment = fragment
    }


    /**
     * Resolved from the dialog's context on every access, not cached.
     */
    private val mActivity: AppActivity<*>
        get() = context.activity as AppActivity<*>

    /**
     * Fired both by adapter rows (their position) and by the header like button (position -1).
     */
    var onHeartClickListener: ((position: Int, id: Int, status: Int) -> Unit)? = null
    var onDeleteClickListener: ((position: Int, id: Int) -> Unit)? = null
    var onShowListener: (() -> Unit)? = null
    var onAvatarClickListener: ((position: Int) -> Unit)? = null
    var onDismissListener: (() -> Unit)? = null

    /**
     * Each Kotlin var already produces a JVM setter named setOnXxxListener with the same parameter
     * type, so these functions need a different JVM name to avoid a signature clash.
     */
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((position: Int, id: Int, status: Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((position: Int, id: Int) -> Unit)?) { onDeleteClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((position: Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnDismissListener")
    fun setOnDismissListener(listener: (() -> Unit)?) { onDismissListener = listener }
    @JvmName("putOnShowListener")
    fun setOnShowListener(listener: (() -> Unit)?) { onShowListener = listener }


    /**
     * Reply target ids; meaningful only while isReply is true.
     */
    private var mReplyCommentId: Int? = null
    private var mReplyUserId: Int? = null
    private var isReply: Boolean = false
    /**
     * Assigned only in show; read by the send, refresh, load-more and like handlers.
     */
    private var topic: TopicComment? = null


    /**
     * Posts the typed text through the hosting fragment's view model. A dialog made with the Context
     * constructor has no host fragment, so it sends nothing.
     */
    private fun commentForm(item: TopicComment?) {
        // With no host fragment, or a fragment that is not an AppFragment, the chain stops at null
        // and nothing is submitted.
        var fragment = mFragment as? AppFragment<*>

        (fragment?.viewModel as TopicViewModel?)?.commentForm?.submit {
            topic_idx = item?.topic_idx ?: 0
            content = findViewById<KeyboardEditText>(R.id.etComment).text.toString()
            // Example: the shown comment has comment_idx 10 and to_idx 3; after tapping a reply
            // with comment_idx 42 and from_idx 7, to_idx becomes 7, root_idx 10 and parent_idx 42;
            // without reply mode they are 3, 10 and 10.
            to_idx = if (isReply) mReplyUserId ?: 0 else item?.to_idx ?: 0
            root_idx = item?.comment_idx ?: 0
            parent_idx = if (isReply) mReplyCommentId ?: 0 else item?.comment_idx ?: 0
        }
    }


    /**
     * Fetches nothing itself: it assigns a Triple of root comment id (0 when item is null), last
     * loaded reply id (null for the first page) and a page size of 6 to topicCommentSubList.value.
     */
    fun getSubCommentList(
        item: TopicComment?,
        lastId: Int? = null
    ) {
        var fragment = mFragment as? AppFragment<*>

        (fragment?.viewModel as TopicViewModel?)?.topicCommentSubList?.value = Triple(
            item?.comment_idx ?: 0, lastId, 6
        )
    }


    /**
     * Leaves reply mode with the ids reset to 0, which commentForm treats like its null fallback,
     * then empties the list and field without requesting a new page.
     */
    fun commentSuccess() {
        if (isReply) {
            isReply = !isReply
            mReplyCommentId = 0
            mReplyUserId = 0
        }
        mAdapter.clear()
        findViewById<KeyboardEditText>(R.id.etComment).hint = "说点什么吧，也许Ta看得到"
        findViewById<KeyboardEditText>(R.id.etComment).setText("")
    }

    /**
     * Both the refresh and the load-more indicators are finished whichever one started the
     * request; the title count is taken from data.total, not from the adapter's size.
     */
    fun setData(data: TopicCommentList, userName: String) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        findViewById<TextView>(R.id.tvTitle).text = "回复（" + data.total + "）"
        mAdapter.submit(data.comments, userName)

    }


    /**
     * The title uses the count passed in by the caller, not one recomputed here.
     */
    fun removeCommentSuccess(mPosition: Int, totalNumber: Int) {
        findViewById<TextView>(R.id.tvTitle).text = "回复（" + totalNumber + "）"
        mAdapter.removeItem(mPosition)
    }


    /**
     * -1 updates the header's count and toggle; any other value edits that adapter row in place,
     * storing save_type as 1 or 0 in is_heart, then redraws the whole list.
     */
    fun notifyHeartSetChanged(mPosition: Int, it: TopicCommentHeart) {
        if (mPosition == -1) {
            findViewById<TextView>(R.id.tvLikeNumber).text = it.heart_cnt.toString()
            findViewById<CustomToggleView>(R.id.btLike).setSelector(it.save_type)
        } else {
            mAdapter.items().get(mPosition).heart_cnt = it.heart_cnt
            mAdapter.items().get(mPosition).is_heart = if (it.save_type) 1 else 0

            mAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Resets reply mode but not the two reply ids, fills the header from item, shows the skin
     * label only when mem_skin_type is non-empty, and clears the list and requests its first page
     * before the dialog appears.
     */
    fun show(item: TopicComment) {
        this.topic = item
        isReply = false
        findViewById<KeyboardEditText>(R.id.etComment).hint = "说点什么吧，也许Ta看得到"
        // The avatar address is a fixed base string followed by the file path and the saved file
        // name.
        findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser("https://api.example" + item.mem_FilePath + item.mem_SaveFileNm)
        findViewById<TextView>(R.id.tvComment).text = item.content
        findViewById<TextView>(R.id.tvDate).text = item.created_at
        findViewById<TextView>(R.id.tvNickName).text = item.mem_Nick
        findViewById<TextView>(R.id.tvLikeNumber).text = item.heart_cnt.toString()
        findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_heart == 1)


        if (!TextUtils.isEmpty(item.mem_skin_type)) {
            findViewById<TextView>(R.id.tvLabel).show()
            findViewById<TextView>(R.id.tvLabel).text = item.mem_skin_type
        } else {
            findViewById<TextView>(R.id.tvLabel).hide()
        }


        findViewById<TextView>(R.id.tvTitle).text = "回复（" + item.comment_cnt + "）"
        mAdapter.clear()
        getSubCommentList(item)
        super.show()
    }


}
