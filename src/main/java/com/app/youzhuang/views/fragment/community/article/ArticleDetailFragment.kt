/*
 * Shows one article's detail: a web view of its body, like and collect counters, and a paged list
 * of top-level comments with a dialog for their sub-comments. Each click listener posts a request
 * into a view-model trigger through the private `set` infix. The matching success stream in
 * observeData then updates the local article, the adapter rows and the labels. Listeners write the
 * fields mPosition, mReplyPosition, replyComment, mReplyCommentId and mReplyUserId before posting,
 * and observers read them back when the answer arrives. Changes other screens should see are
 * republished on appEvent.
 */
package com.app.youzhuang.views.fragment.community.article

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ArticleCommentAdapter
import com.app.youzhuang.views.dialogs.ArticleReplyDialog
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.fragment.community.ReportCommentFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.KeyboardEditText
import com.app.youzhuang.widgets.share.OneKeyShareManager
import com.just.agentweb.AgentWebView

@LayoutId(R.layout.fragment_article_detail)
@ActionBarOptions(title = R.string.text_article_detail, visible = true, visibleHome = false,
    rightIcon = R.drawable.icon_share, rightImageTint = R.color.mineShaft, backgroundColor = "#FFFFFF")
@MainBottomBarOption(visible = false)
class ArticleDetailFragment: AppFragment<ArticleViewModel>() {

    /**
     * Shared confirm dialog for reporting both comments and the article; `context!!` means the
     * first access must come after the fragment is attached.
     */
    internal val deleteDialog : DeleteDialog by lazy {
        DeleteDialog(context!!)
    }

    private val mReplyDialog: ArticleReplyDialog by lazy {
        ArticleReplyDialog(this)
    }

    /**
     * The key is the boxed Int class name, so the argument must be stored under that key. A
     * missing or non-Int value makes the cast throw on first access, and every request below uses
     * this id.
     */
    private val mId: Int by lazy {
        arguments?.get(Int::class.javaObjectType.name) as Int
    }

    private lateinit var mCommentAdapter: ArticleCommentAdapter

    /**
     * Null until the detail response arrives. The like and collect observers dereference it with
     * `!!`, so a toggle result must not arrive before the detail has loaded.
     */
    internal var mArticle: Article? = null

    /**
     * Kept in step by the dialog's show and dismiss listeners. The save, remove and like observers
     * use it to send each result either to the reply dialog or to the main list.
     */
    private var isReplyDialogShow: Boolean = false

    /**
     * Non-null only while replying to a list comment from the bottom input bar. On send it chooses
     * the parent id and the type (2 with a parent, 1 without). Back, focus loss and a successful
     * save clear it.
     */
    private var mReplyCommentId : Int? = null

    private var mReplyUserId : Int? = null

    /**
     * Row the last like, delete or report acted on. After a dialog action it holds the dialog's
     * position, and the like observer treats -1 there as the dialog's parent comment.
     */
    internal var mPosition : Int? = null

    /**
     * Adapter index of the comment whose reply dialog is open. The save, remove and like observers
     * index `items()` with `!!`, so it must be set before the dialog can trigger them.
     */
    private var mReplyPosition : Int? = null

    private var replyComment: ArticleComment? = null

    /**
     * Taken from the latest main-list response, then decremented locally on each top-level delete.
     */
    private var totalComment: Int = 0
    /**
     * `mCommentAdapter` is lateinit, so setListener and every observer that touches it must run
     * after this.
     */
    override fun initView() {
        super.initView()
        appCache.isArticleJump = false
        val rvComment = findViewById<RecyclerView>(R.id.rvComment)
        mCommentAdapter = ArticleCommentAdapter(rvComment)
    }

    /**
     * Every new argument bundle reloads the detail and asks for comments from cursor 0. The list
     * observer clears the adapter when the response's last_comment_idx is 0.
     */
    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        viewModel.articleDetail set mId
        viewModel.articleCommentMainList set Pair(mId, 0)
    }
    override fun observeData() {
        super.observeData()
        viewModel.articleDetailSuccess observe {
            displayArticle(it!!.info!!)
        }

        // The counter is adjusted locally from save_type instead of being re-fetched. For example,
        // count 5 with save_type true gives is_thumbs_up 1 and count 6, while false gives 0 and 4.
        // A null count starts from 0.
        viewModel.articleSetThumbsUpSuccess observe {
            val oldCnt = mArticle!!.art_thumbs_up_cnt ?: 0
            if (it!!.save_type){
                mArticle!!.is_thumbs_up = 1
                //add
                mArticle!!.art_thumbs_up_cnt = (oldCnt + 1)
            }else{
                mArticle!!.is_thumbs_up = 0
                mArticle!!.art_thumbs_up_cnt = (oldCnt - 1)
            }
            findViewById<CustomToggleView>(R.id.btLike)setSelector it.save_type
            findViewById<TextView>(R.id.tvLikeNumber).text = mArticle!!.art_thumbs_up_cnt.toString()
            appEvent.articleDetailLike set mArticle
        }

        // Same local adjustment as the like toggle, applied to the collect counter. Un-collecting
        // also publishes the response on collectionArticleRemove.
        viewModel.articleSetStoreUpSuccess observe {
            val oldCnt = mArticle!!.art_store_up_cnt ?: 0
            if (it!!.save_type){
                mArticle!!.is_store_up = 1
                //add
                mArticle!!.art_store_up_cnt = (oldCnt + 1)
            }else{
                mArticle!!.is_store_up = 0
                mArticle!!.art_store_up_cnt = (oldCnt - 1)
            }
            findViewById<CustomToggleView>(R.id.btAdd)setSelector it.save_type
            findViewById<TextView>(R.id.tvAddNumber).text = mArticle!!.art_store_up_cnt.toString()
            appEvent.articleDetailCollection set mArticle

            if (!it.save_type)
                appEvent.collectionArticleRemove set it
        }


        // A response with last_comment_idx 0 replaces the list, and any other value appends to it.
        // The More row stays visible while loaded items are fewer than the total, for example 20
        // of 35 shown, but hidden at 35 of 35. A logged-out user is passed to the adapter as
        // "none".
        viewModel.articleCommentMainListSuccess observe { response ->
            if (response!!.last_comment_idx == 0){
                mCommentAdapter.clear()
            }
            mCommentAdapter.submit(response.list!!, appCache.user?.username?:"none")
            totalComment = response.total
            findViewById<TextView>(R.id.tvTotalComment).text =
                String.format(getString(R.string.text_total_comment_format), totalComment)

            val isShowMore = mCommentAdapter.itemCount < response.total
            isShowMore.show(findViewById<LinearLayout>(R.id.layoutMore))
            findViewById<TextView>(R.id.tvReviewNumber).text = totalComment.toString()
        }

        viewModel.articleCommentSubListSuccess observe {
            it?.let { response ->
                mReplyDialog.setData(response, appCache.user?.username?:"none")
            }
        }

        // With the dialog open, the parent's subcomment_count goes up by one and is copied into
        // the list row at mReplyPosition, then the dialog reloads. Otherwise the input is reset.
        // Only a new top-level comment emits articleCommentSuccess, and both cases reload the
        // first page.
        viewModel.articleSaveCommentSuccess observe {
            if (isReplyDialogShow){
                if (replyComment != null){
                    replyComment!!.subcomment_count = (replyComment?.subcomment_count ?: 0) + 1
                }
                val commentData = mCommentAdapter.items()[mReplyPosition!!]
                commentData.subcomment_count = replyComment?.subcomment_count ?: 0
                mCommentAdapter.notifyDataSetChanged()

                mReplyDialog.commentSuccess()
                mReplyDialog.getSubCommentList(replyComment)
            }else{
                if (mReplyCommentId != null && mReplyUserId != null){
                    mReplyCommentId = null
                    mReplyUserId = null
                    findViewById<KeyboardEditText>(R.id.etComment).setHint(R.string.text_reply)
                    findViewById<KeyboardEditText>(R.id.etComment).setText("")
                }else{
                    appEvent.articleCommentSuccess set Pair(mArticle?.art_No, true)
                    findViewById<KeyboardEditText>(R.id.etComment).setHint(R.string.text_reply)
                    findViewById<KeyboardEditText>(R.id.etComment).setText("")
                }
                viewModel.articleCommentMainList set Pair(mId, 0)
            }
        }

        // With the dialog open, the parent's count goes down by one and is mirrored into its list
        // row, then the dialog drops row mPosition. Otherwise the list row is removed (index 0 if
        // no position) and the totals drop, for example 12 to 11.
        viewModel.articleRemoveCommentSuccess observe {
            if (isReplyDialogShow){
                if (replyComment != null){
                    replyComment!!.subcomment_count = (replyComment?.subcomment_count ?: 0) - 1
                }
                val commentData = mCommentAdapter.items()[mReplyPosition!!]
                commentData.subcomment_count = replyComment?.subcomment_count ?: 0
                mCommentAdapter.notifyDataSetChanged()

                //Reply
                mReplyDialog.removeCommentSuccess(mPosition ?: 0, replyComment?.subcomment_count ?: 0)
            }else{
                mCommentAdapter.removeItem(mPosition ?: 0)
                totalComment -= 1
                findViewById<TextView>(R.id.tvTotalComment).text =
                    String.format(getString(R.string.text_total_comment_format), totalComment)
                findViewById<TextView>(R.id.tvReviewNumber).text = totalComment.toString()
                appEvent.articleCommentSuccess set Pair(mArticle?.art_No, false)
            }
        }

        // Ignored when there is no response or no recorded row. In the dialog, position -1 is the
        // parent comment itself, so its list row at mReplyPosition is updated too. The dialog is
        // always told.
        viewModel.articleLikeCommentSuccess observe {
            if (it == null || mPosition == null)
                return@observe
            it.is_thumbs_up = if (it.save_type) 1 else 0
            if (isReplyDialogShow){
                if (mPosition == -1){
                    mCommentAdapter.items()[mReplyPosition!!].thumbs_up_cnt = it.thumbs_up_cnt
                    mCommentAdapter.items()[mReplyPosition!!].is_thumbs_up = it.is_thumbs_up
                    mCommentAdapter.notifyDataSetChanged()
                }
                mReplyDialog.notifyHeartSetChanged(mPosition ?: -1, it)
            }else{
                mCommentAdapter.items()[mPosition!!].thumbs_up_cnt = it.thumbs_up_cnt
                mCommentAdapter.items()[mPosition!!].is_thumbs_up = it.is_thumbs_up
                mCommentAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun setListener() {
        super.setListener()

        mReplyDialog.setOnDismissListener {
            isReplyDialogShow = false
        }

        mReplyDialog.setOnShowListener {
            isReplyDialogShow = true
        }

        // A logged-out tap resets the toggle to unselected and opens login. Otherwise only a
        // request is sent, and the toggle changes when the observer fires.
        findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
            //ログイン可否
            if(appCache.user != null){
                viewModel.articleSetThumbsUp set mId
            }else{
                findViewById<CustomToggleView>(R.id.btLike)setSelector false
                LoginActivity.showClose(this)
            }
        }

        findViewById<ImageButton>(R.id.btComment).setOnClickListener {
            // Scrolls so the comment header line sits at the top.
            findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, findViewById<View>(R.id.tvTotalCommentLine).top)
        }

        // IME back and focus loss both cancel reply mode and swap the input bar back to the action
        // bar, so the next send is a top-level comment.
        findViewById<KeyboardEditText>(R.id.etComment).setListener(object : KeyboardEditText.Listener {
            override fun onImeBack(editText: KeyboardEditText) {
                mReplyCommentId = null
                mReplyUserId = null
                findViewById<RelativeLayout>(R.id.layoutComment).hide()
                findViewById<LinearLayout>(R.id.layoutFunction).show()
                findViewById<KeyboardEditText>(R.id.etComment).setHint(R.string.text_reply)
            }
        })

        findViewById<KeyboardEditText>(R.id.etComment).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus){
                mReplyCommentId = null
                mReplyUserId = null
                findViewById<RelativeLayout>(R.id.layoutComment).hide()
                findViewById<LinearLayout>(R.id.layoutFunction).show()
                findViewById<KeyboardEditText>(R.id.etComment).setHint(R.string.text_reply)
            }
        }

        findViewById<CustomToggleView>(R.id.btAdd).setOnClickListener {
            //ログイン判断
            if (appCache.user != null){
                viewModel.articleSetStoreUp set mId
            }else{
                findViewById<CustomToggleView>(R.id.btAdd)setSelector false
                LoginActivity.showClose(this)
            }
        }

        findViewById<LinearLayout>(R.id.layoutMore).setOnClickListener {
            // Requests the next page using the comment_idx of the last loaded item as the cursor.
            viewModel.articleCommentMainList set Pair(mId, mCommentAdapter.items()[mCommentAdapter.itemCount - 1].comment_idx)
        }

        mCommentAdapter.setOnAvatarClickListener{
            //ユーザー情報画面へ移動
            UserInfoFragment.show(this, it)
        }

        mReplyDialog.setOnAvatarClickListener {
            //ユーザー情報画面へ移動
            mReplyDialog.dismiss()
            UserInfoFragment.show(this, it)
        }

        //メインコメント返信
        mCommentAdapter.setOnLoadMoreClickListener{ pos, comment ->
            //dialog
            mPosition = pos
            // Both position fields get the list row. Later dialog actions overwrite mPosition,
            // while mReplyPosition and replyComment keep pointing at the parent for the observers.
            mReplyPosition = pos
            replyComment = comment
            mReplyDialog.show(comment)
        }

        //Heart click
        mCommentAdapter.setOnHeartClickListener { pos, commentId, action ->
            if (appCache.user == null){
                LoginActivity.showClose(this)
                return@setOnHeartClickListener
            }
            // Both heart listeners send the same request keyed by article and comment id. The like
            // observer tells them apart only through isReplyDialogShow.
            mPosition = pos
            viewModel.articleLikeComment set Pair(mId, commentId)
        }

        mReplyDialog.setOnHeartClickListener { pos, commentId, action ->
            if (appCache.user == null){
                LoginActivity.showClose(this)
                return@setOnHeartClickListener
            }
            mPosition = pos
            viewModel.articleLikeComment set Pair(mId, commentId)
        }

        //Reply
        mCommentAdapter.setOnReplyClickListener{ pos, value, action ->
            if (appCache.user == null){
                LoginActivity.showClose(this)
                return@setOnReplyClickListener
            }
            // Enters reply mode: it stores the target comment and author, clears the text and
            // shows the author's nickname in the hint before focusing the field and raising the
            // keyboard.
            mReplyCommentId = value.comment_idx
            mReplyUserId = value.mem_No

            findViewById<LinearLayout>(R.id.layoutFunction).hide()
            findViewById<RelativeLayout>(R.id.layoutComment).show()
            findViewById<KeyboardEditText>(R.id.etComment).setText("")
            findViewById<KeyboardEditText>(R.id.etComment).setHint(String.format(getString(R.string.text_reply_format), value.mem_Nick))
            findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
            findViewById<KeyboardEditText>(R.id.etComment).showKeyboard(true)
        }

        mReplyDialog.setOnDeleteClickListener{ pos, commentId ->
            if (appCache.user == null){
                LoginActivity.showClose(this)
                return@setOnDeleteClickListener
            }
            // The dialog's delete stores the dialog row. The remove observer hands this row to the
            // dialog and updates the parent count through mReplyPosition.
            mPosition = pos
            viewModel.articleRemoveComment set Pair(mId, commentId)
        }

        //remove
        mCommentAdapter.setOnDeleteClickListener { pos, value ->
            if (appCache.user == null){
                LoginActivity.showClose(this)
                return@setOnDeleteClickListener
            }
            mPosition = pos
            viewModel.articleRemoveComment set Pair(mId, value)
        }

        //Report Comment
        mCommentAdapter.setOnReportClickListener { pos, comment ->
            if (appCache.user == null){
                LoginActivity.showClose(this)
                return@setOnReportClickListener
            }
            // The row is recorded, then the confirm dialog leads to the report screen with the
            // comment tagged "articleComment".
            mPosition = pos
            deleteDialog.show(R.string.text_report_a_comment, R.string.text_report){
                ReportCommentFragment.show(this, Pair("articleComment", comment))
            }
        }

        findViewById<KeyboardEditText>(R.id.etComment).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // The payload is Pair(article id, text) paired with Triple(parent id or 0, 0,
                // type). For example, replying to comment 42 sends (42, 0, 2), and a top-level
                // post sends (0, 0, 1). Firing IME_ACTION_DONE afterwards ends the editing action.
                viewModel.articleSaveComment set (Pair(mId, findViewById<KeyboardEditText>(R.id.etComment).text.toString())
                        to Triple(mReplyCommentId ?: 0, 0, if (mReplyCommentId == null) 1 else 2))
                findViewById<KeyboardEditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            }
            false
        }

        findViewById<TextView>(R.id.tvComment).setOnClickListener {
            // Opening the input bar requires login. It reuses whatever reply state and hint are
            // current.
            if (appCache.user == null){
                LoginActivity.showClose(this)
                return@setOnClickListener
            }
            findViewById<LinearLayout>(R.id.layoutFunction).hide()
            findViewById<RelativeLayout>(R.id.layoutComment).show()
            findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
            findViewById<KeyboardEditText>(R.id.etComment).showKeyboard(true)
        }

        findViewById<ImageButton>(R.id.btReviewMore).setOnClickListener {
            if (appCache.user == null){
                LoginActivity.showClose(this)
                return@setOnClickListener
            }
            //Report A Article
            if (mArticle != null)
                // Reporting the article works only once the detail has loaded, since the report
                // screen gets `mArticle` itself.
                deleteDialog.show(R.string.text_report_a_article, R.string.text_report){
                    ReportCommentFragment.show(this, Pair("article", mArticle!!))
                }
        }

        // The share button sits on the activity's action bar and does nothing until the article
        // has loaded.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnRightImageClickListener {
            if (mArticle == null)
                return@setOnRightImageClickListener
            OneKeyShareManager.getInstance().shareUri(appActivity, mArticle)
        }
    }

    /**
     * Stores the article for the toggle observers, then loads its body in the web view by art_No.
     * Counters with a null value show as 0, and both toggles are set from the 1/0 flags.
     */
    private fun displayArticle(article: Article) {

        mArticle = article
        findViewById<AgentWebView>(R.id.webView).loadUrl("https://api.example/article/${article.art_No}")

        findViewById<TextView>(R.id.tvReleaseDate).text = article.art_updateDt

        findViewById<TextView>(R.id.tvTotalComment).text = String.format(getString(R.string.text_total_comment_format), article.art_comment_cnt)
        //いいね数
        findViewById<TextView>(R.id.tvLikeNumber).text = (article.art_thumbs_up_cnt ?: 0).toString()
        //collect number
        findViewById<TextView>(R.id.tvAddNumber).text = (article.art_store_up_cnt ?: 0).toString()
        findViewById<CustomToggleView>(R.id.btAdd)setSelector(article.is_store_up == 1)
        findViewById<CustomToggleView>(R.id.btLike)setSelector(article.is_thumbs_up == 1)
        //comment number
        findViewById<TextView>(R.id.tvReviewNumber).text = article.art_comment_cnt.toString()
    }

    /**
     * Back first leaves reply mode and then closes the input bar, returning false in both cases
     * instead of deferring to the superclass. Only a third press reaches super.
     */
    override fun onBackPressed(): Boolean {
        if (mReplyCommentId != null){
            mReplyCommentId = null
            mReplyUserId = null
            findViewById<KeyboardEditText>(R.id.etComment).setHint(R.string.text_reply)
            return false
        }

        if (findViewById<RelativeLayout>(R.id.layoutComment).visibility == View.VISIBLE){
            findViewById<RelativeLayout>(R.id.layoutComment).hide()
            findViewById<LinearLayout>(R.id.layoutFunction).show()
            return false
        }
        return super.onBackPressed()
    }

    /** `trigger set value` posts the value to a view-model trigger or an app event. */
    private infix fun <T> MutableLiveData<T>.set(value: T?) {
        this.value = value
    }

    companion object {

        /**
         * Packs the article id with `toBundle()`; `mId` reads it back under the boxed Int class
         * name key.
         */
        fun show(nav: Navigable, data: Int){
            nav.animNavigate(R.id.articleDetailFragment,
                data.toBundle()
            )
        }
    }
}
