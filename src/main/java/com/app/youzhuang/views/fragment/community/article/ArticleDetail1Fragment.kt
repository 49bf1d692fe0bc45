/*
 * Shows one article in a web view with like, collect and comment counters plus a paged comment
 * list whose comments can be liked, replied to, deleted or reported. Listeners set request values
 * on ArticleViewModel, and the matching success observers registered in observeData update
 * mArticle, the adapter, the reply dialog and the counters. mPosition, mReplyPosition,
 * replyComment and the reply ids are shared between listeners and observers, so each listener
 * records its position before posting the request whose result needs it. isReplyDialogShow, kept
 * by the dialog's show and dismiss listeners, decides whether a comment result goes to the reply
 * dialog or the main list.
 */
package com.app.youzhuang.views.fragment.community.article

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.extensions.showKeyboard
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
import com.app.youzhuang.widgets.KeyboardEditText
import com.app.youzhuang.widgets.share.OneKeyShareManager

import kotlinx.android.synthetic.main.fragment_article_detail.*

import kotlin.Triple

@LayoutId(R.layout.fragment_article_detail)
@ActionBarOptions(
    visible = true,
    visibleHome = false,
    title = R.string.text_article_detail,
    backgroundColor = "#FFFFFF",
    rightIcon = R.drawable.icon_share,
    rightImageTint = R.color.mineShaft
)
@MainBottomBarOption(visible = false)
class ArticleDetail1Fragment : AppFragment<ArticleViewModel>() {

    /**
     * Article id read from the arguments under the boxed Int class name as key; the cast throws if
     * no such argument is present.
     */
    private val mId by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }
    /**
     * Set only by displayArticle; the like and collect observers dereference it with !!, so they
     * rely on the detail having loaded first.
     */
    var mArticle: Article? = null
    /**
     * Index of the comment last acted on, in the main list or in the reply dialog depending on
     * isReplyDialogShow; -1 in the dialog means its parent comment.
     */
    var mPosition: Int? = null
    /**
     * Main-list index of the comment whose reply dialog is open, used to mirror dialog changes
     * back onto that list item.
     */
    private var mReplyPosition: Int? = null
    private lateinit var mCommentAdapter: ArticleCommentAdapter
    internal val deleteDialog by lazy { DeleteDialog(context!!) }
    /**
     * Parent comment shown in the reply dialog; its subcomment_count is adjusted locally after
     * each reply save or delete.
     */
    private var replyComment: ArticleComment? = null
    private var isReplyDialogShow = false
    /**
     * Starts from the server total on each page load and is lowered locally by one per deletion,
     * so labels change without a reload.
     */
    private var totalComment = 0
    private val mReplyDialog by lazy {
        ArticleReplyDialog(this)
    }

    companion object {
        /**
         * Navigates here with the article id packed into the argument bundle that mId later reads.
         */
        fun show(nav: Navigable, i: Int) {
            nav.animNavigate(R.id.articleDetail1Fragment, i.toBundle())
        }
    }

    /**
     * Both are non-null only while an inline reply to a comment is being typed; the send action
     * then posts a reply instead of a top-level comment.
     */
    private var mReplyCommentId: Int? = null
    private var mReplyUserId: Int? = null

    override fun initView() {
        super.initView()
        // Sets the shared cache flag on every view setup.
        appCache.isArticleJump = true
        mCommentAdapter = ArticleCommentAdapter(requireView().findViewById(R.id.rvComment))
    }

    /**
     * Requests the detail and the first comment page; a cursor of 0 makes the list observer clear
     * old items.
     */
    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        viewModel.articleDetail.value = mId
        viewModel.articleCommentMainList.value = mId to 0
    }

    override fun observeData() {
        super.observeData()
        viewModel.articleDetailSuccess.observe(this) {
            displayArticle(it!!.info!!)

        }
        viewModel.articleSetThumbsUpSuccess.observe(this) {
            // A null count is taken as 0; save_type true means the like was added, e.g. 5 becomes
            // 6, and false means removed, e.g. 5 becomes 4.
            val index = mArticle!!.art_thumbs_up_cnt ?: 0
            if (it!!.save_type) {
                mArticle!!.is_thumbs_up = 1
                mArticle!!.art_thumbs_up_cnt = index + 1
            } else {
                mArticle!!.is_thumbs_up = 0
                mArticle!!.art_thumbs_up_cnt =
                    index - 1
            }
            btLike.setSelector(it.save_type)
            tvLikeNumber.text = mArticle!!.art_thumbs_up_cnt.toString()
            // Publishes the updated article through the app-wide event so other screens can follow
            // the change.
            appEvent.articleDetailLike.value = mArticle
        }
        viewModel.articleSetStoreUpSuccess.observe(this) {
            // Same counting as the like observer, applied to the collect count and flag.
            val index = mArticle!!.art_store_up_cnt ?: 0
            if (it!!.save_type) {
                mArticle!!.is_store_up = 1
                mArticle!!.art_store_up_cnt = index + 1
            } else {
                mArticle!!.is_store_up = 0
                mArticle!!.art_store_up_cnt = index - 1
            }
            btAdd.setSelector(it.save_type)
            tvAddNumber.text = mArticle!!.art_store_up_cnt.toString()
            appEvent.articleDetailCollection.value = mArticle
            // Only an un-collect is published as a removal, carrying the result itself rather than
            // the article.
            if(!it.save_type){
                appEvent.collectionArticleRemove.value = it
            }
        }
        viewModel.articleCommentMainListSuccess.observe(this) {
            // Cursor 0 marks a first page or refresh, so old items are cleared; later pages are
            // appended.
            if (it!!.last_comment_idx == 0) {
                mCommentAdapter.clear()
            }
            // "none" is passed as the username when nobody is logged in.
            mCommentAdapter.submit(it.list!!, appCache.user?.username ?: "none")
            totalComment = it.total
            tvTotalComment.text = getString(R.string.text_total_comment_format).format(
                it.total
            )

            // More-button stays visible while fewer comments are loaded than the total, e.g. 20
            // loaded of 35.
            show(mCommentAdapter.itemCount < it.total, layoutMore)
            tvReviewNumber.text = totalComment.toString()
        }
        viewModel.articleCommentSubListSuccess.observe(this) {
            if (it != null) {
                // Sub-comment pages are sent only to the reply dialog.
                mReplyDialog.setData(it, appCache.user?.username ?: "none")
            }
        }
        viewModel.articleSaveCommentSuccess.observe(this) {
            if (isReplyDialogShow) {
                // A reply saved inside the dialog raises the parent's count by one, copies it onto
                // the main-list item and reloads the dialog's sub-comments.
                replyComment?.subcomment_count = (replyComment?.subcomment_count ?: 0) + 1
                val comment = mCommentAdapter.items()[mReplyPosition!!]
                comment.subcomment_count = replyComment?.subcomment_count ?: 0
                mCommentAdapter.notifyDataSetChanged()
                mReplyDialog.commentSuccess()
                mReplyDialog.getSubCommentList(replyComment)
            } else {
                // Both branches clear the input and restore the default hint; only a top-level
                // comment, sent with no reply ids, publishes the article-wide comment event.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    mReplyCommentId = null
                    mReplyUserId = null
                    etComment.setHint(R.string.text_reply)
                    etComment.setText("")
                } else {
                    appEvent.articleCommentSuccess.value = mArticle?.art_No to true
                    etComment.setHint(R.string.text_reply)
                    etComment.setText("")
                }
                // The main list is reloaded from cursor 0 after any save outside the dialog, so
                // the new comment appears.
                viewModel.articleCommentMainList.value = mId to 0
            }
        }
        viewModel.articleRemoveCommentSuccess.observe(this) {
            if (isReplyDialogShow) {
                // Deleting inside the dialog lowers the parent's count by one and mirrors it onto
                // the main-list item; the dialog removes the row at mPosition.
                replyComment?.subcomment_count = (replyComment?.subcomment_count ?: 0) - 1
                val comment = mCommentAdapter.items()[mReplyPosition!!]
                comment.subcomment_count = replyComment?.subcomment_count ?: 0
                mCommentAdapter.notifyDataSetChanged()
                mReplyDialog.removeCommentSuccess(
                    mPosition ?: 0,
                    replyComment?.subcomment_count ?: 0
                )
            } else {
                // Deleting from the main list removes the row at mPosition without a reload, e.g.
                // 12 total becomes 11 in both labels.
                mCommentAdapter.removeItem(mPosition ?: 0)
                totalComment -= 1
                tvTotalComment.text = getString(R.string.text_total_comment_format).format(
                    totalComment
                )
                tvReviewNumber.text = totalComment.toString()
                appEvent.articleCommentSuccess.value = mArticle?.art_No to false
            }
        }
        viewModel.articleLikeCommentSuccess.observe(this) {
            if (it != null && mPosition != null) {
                // Converts the boolean save_type into the 1/0 flag used by the comment models.
                it.is_thumbs_up = if (it.save_type) 1 else 0
                if (isReplyDialogShow) {
                    // -1 marks the parent comment shown at the top of the reply dialog
                    if (mPosition != null && mPosition == -1) {
                        // A like on the dialog's parent comment is also copied onto its main-list
                        // item at mReplyPosition.
                        mCommentAdapter.items()[mReplyPosition!!].thumbs_up_cnt =
                            it.thumbs_up_cnt
                        mCommentAdapter.items()[mReplyPosition!!].is_thumbs_up = it.is_thumbs_up
                        mCommentAdapter.notifyDataSetChanged()
                    }
                    // The dialog gets every like result while it is open, -1 included.
                    mReplyDialog.notifyHeartSetChanged(mPosition ?: -1, it)
                } else {
                    // Outside the dialog the result is written onto the main-list item at
                    // mPosition.
                    mCommentAdapter.items()[mPosition!!].thumbs_up_cnt =
                        it.thumbs_up_cnt
                    mCommentAdapter.items()[mPosition!!].is_thumbs_up = it.is_thumbs_up
                    mCommentAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        // These two listeners keep isReplyDialogShow in step with the dialog, which routes every
        // comment result.
        mReplyDialog.setOnDismissListener {
            isReplyDialogShow = false
        }
        mReplyDialog.setOnShowListener {
            isReplyDialogShow = true
        }
        btLike.setOnClickListener {
            if (appCache.user != null) {
                // The article id is posted; the observer applies whether the like was added or
                // removed.
                viewModel.articleSetThumbsUp.value = mId
            } else {
                // Guests see the button reset to unselected and are sent to login.
                btLike.setSelector(false)
                LoginActivity.showClose(this)
            }
        }
        btComment.setOnClickListener {
            // Scrolls so the total-comment line reaches the top, bringing the comment list into
            // view.
            scrollView.scrollTo(0, tvTotalCommentLine.top)
        }

        etComment.setListener(object : KeyboardEditText.Listener {
            // Closing the keyboard with back cancels any pending reply and returns to the function
            // bar.
            override fun onImeBack(editText: KeyboardEditText) {
                mReplyCommentId = null
                mReplyUserId = null
                layoutComment.hide()
                layoutFunction.show()
                etComment.setHint(R.string.text_reply)
            }
        })
        etComment.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Losing focus does the same reset as the keyboard back event.
                mReplyCommentId = null
                mReplyUserId = null
                layoutComment.hide()
                layoutFunction.show()
                etComment.setHint(R.string.text_reply)
            }
        }
        btAdd.setOnClickListener {
            if (appCache.user != null) {
                viewModel.articleSetStoreUp.value = mId
            } else {
                btAdd.setSelector(false)
                LoginActivity.showClose(this)
            }
        }
        layoutMore.setOnClickListener {
            // The next page is asked for by passing the comment_idx of the last loaded item as
            // cursor.
            viewModel.articleCommentMainList.value =
                mId to mCommentAdapter.items()[mCommentAdapter.itemCount - 1].comment_idx
        }
        mCommentAdapter.onAvatarClickListener = {
            UserInfoFragment.show(this, it)
        }
        mReplyDialog.setOnAvatarClickListener {
            mReplyDialog.dismiss()
            UserInfoFragment.show(this, it)
        }
        // Opening a reply dialog records the row as both mPosition and mReplyPosition so later
        // dialog results can update that row.
        mCommentAdapter.onLoadMoreClickListener = { position, comment ->
            mPosition = position
            mReplyPosition = position
            replyComment = comment
            mReplyDialog.show(comment)
        }
        // Like requests from the list and the dialog share one observer, which tells them apart by
        // isReplyDialogShow and mPosition.
        mCommentAdapter.onHeartClickListener = { position, commentIdx, type ->
            if (appCache.user != null) {
                mPosition = position
                viewModel.articleLikeComment.value = mId to commentIdx
            } else {
                LoginActivity.showClose(this)
            }
        }
        mReplyDialog.setOnHeartClickListener { position, commentIdx, type ->
            if (appCache.user != null) {
                mPosition = position
                viewModel.articleLikeComment.value = mId to commentIdx
            } else {
                LoginActivity.showClose(this)
            }
        }
        mCommentAdapter.onReplyClickListener = { position, comment, type ->
            if (appCache.user != null) {
                // Storing the parent id and author turns the next send into a reply, with the
                // author's nickname shown in the hint.
                mReplyCommentId = comment.comment_idx
                mReplyUserId = comment.mem_No
                layoutFunction.hide()
                layoutComment.show()
                etComment.setText("")
                etComment.setHint(
                    getString(R.string.text_reply_format).format(
                        comment.mem_Nick
                    )
                )
                etComment.requestFocus()
                etComment.showKeyboard(true)
            } else {
                LoginActivity.showClose(this)
            }
        }
        // Dialog and list deletes post the same request; mPosition tells the observer which row to
        // remove.
        mReplyDialog.setOnDeleteClickListener { position, commentIdx ->
            if (appCache.user != null) {
                mPosition = position
                viewModel.articleRemoveComment.value = mId to commentIdx
            } else {
                LoginActivity.showClose(this)
            }
        }
        mCommentAdapter.onDeleteClickListener = { position, commentIdx ->
            if (appCache.user != null) {
                mPosition = position
                viewModel.articleRemoveComment.value = mId to commentIdx
            } else {
                LoginActivity.showClose(this)
            }
        }
        mCommentAdapter.onReportClickListener = { position, comment ->
            if (appCache.user != null) {
                mPosition = position
                // Reporting first asks for confirmation, then opens the report screen with the
                // comment under the key "articleComment".
                deleteDialog.show(
                    R.string.text_report_a_comment,
                    R.string.text_report,
                    function = {
                        ReportCommentFragment.show(this, "articleComment" to comment)
                    }
                )
            } else {
                LoginActivity.showClose(this)
            }
        }


        etComment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Payload is ((article id, text), Triple(parent id or 0, 0, type)), where type is
                // 1 for a top-level comment and 2 for a reply.
                viewModel.articleSaveComment.value = (mId to etComment.text.toString()) to Triple(
                    mReplyCommentId ?: 0,
                    0,
                    if (mReplyCommentId == null) 1 else 2
                )
                // Triggering the done action closes the keyboard after the send is posted.
                etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
                true
            } else {
                false
            }
        }
        // Opening the comment box needs a logged-in user; otherwise login is shown.
        tvComment.setOnClickListener {
            if (appCache.user != null) {
                layoutFunction.hide()
                layoutComment.show()
                etComment.requestFocus()
                etComment.showKeyboard(true)
            } else {
                LoginActivity.showClose(this)
            }
        }
        btReviewMore.setOnClickListener {
            if (appCache.user != null) {
                // Reporting the article is offered only after the detail has loaded.
                if (mArticle != null) {
                    deleteDialog.show(
                        R.string.text_report_a_article,
                        R.string.text_report,
                        function = {
                            ReportCommentFragment.show(this, "article" to mArticle!!)
                        }
                    )
                }
            } else {
                LoginActivity.showClose(this)
            }
        }
        // The share button lives on the activity's action bar and does nothing until an article
        // has loaded.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnRightImageClickListener listener@{
            if (mArticle == null) return@listener
            OneKeyShareManager.getInstance().shareUri(appActivity, mArticle)
        }
    }

    /**
     * Caches the article for the other handlers and fills the web view, date, counters and button
     * states from it, treating null like and collect counts as 0.
     */
    private fun displayArticle(article: Article) {

        mArticle = article
        webView.loadUrl("https://api.sample.example/article/${article.art_No}")
        tvReleaseDate.text = article.art_updateDt
        tvTotalComment.text =
            getString(R.string.text_total_comment_format).format(
                article.art_comment_cnt
            )
        //like and collection
        tvLikeNumber.text = (article.art_thumbs_up_cnt ?: 0).toString()
        tvAddNumber.text = (article.art_store_up_cnt ?: 0).toString()
        btAdd.setSelector(article.is_store_up == 1)
        btLike.setSelector(article.is_thumbs_up == 1)
        tvReviewNumber.text = article.art_comment_cnt.toString()
    }


    /**
     * Back first cancels a pending reply, then closes an open comment box, and only then falls
     * through to the default; returning false in the first two cases keeps the screen open.
     */
    override fun onBackPressed(): Boolean {
        return if (mReplyCommentId != null) {
            mReplyUserId = null
            mReplyCommentId = null
            etComment.setHint(R.string.text_reply)
            false
        } else {
            if (layoutComment.visibility == View.VISIBLE) {
                layoutComment.hide()
                layoutFunction.show()
                false
            } else {
                super.onBackPressed()
            }
        }
    }
}
