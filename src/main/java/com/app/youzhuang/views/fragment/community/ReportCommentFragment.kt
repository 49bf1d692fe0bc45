/*
 * Lets the user report one of five kinds of content (a comment, a product review, an article
 * comment, an article or a community post) with a reason chosen from a dialog, free text and
 * gallery images. show puts one keyed item into the arguments, and initView reads all five keys.
 * The first non-null item, in the order used by the submit button, decides which view-model form
 * is submitted. Five success streams are observed, and each one clears loading, shows a toast and
 * navigates back.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.os.bundleOf
import android.support.core.functional.Navigable
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Review
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.SelectImageAdapter
import com.app.youzhuang.views.dialogs.ChooseReasonDialog
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_report_comment.*

@LayoutId(R.layout.fragment_report_comment)
@ActionBarOptions(
    title   = R.string.text_report_a_comment,
    save    = false,
    visible = true,
    back    = true,
    visibleCancel = false,
    visibleHome   = false
)
@MainBottomBarOption(visible = false)
class ReportCommentFragment: AppFragment<CommunityViewModel>() {

    // Lazy, so the dialog is built on the first tap of tvReason while the fragment is attached;
    // context!! throws if it is first touched while detached.
    internal val chooseReasonDialog by lazy { ChooseReasonDialog(context!!) }

    // Assigned in initView; loadData, observeData and setListener all use it, so they must run
    // after initView or they throw UninitializedPropertyAccessException.
    internal lateinit var imageAdapter: SelectImageAdapter

    private var mComment: Comment? = null

    private var reviewComment: Review? = null

    private var mArticleComment: ArticleComment? = null

    private var mArticle: Article? = null

    private var mCommunity: Community? = null

    // Set only by the reason dialog and submitted as it stands, even when no reason was picked.
    private var mReason = ""

    // The last gallery selection, passed back to openGallery so the picker starts from it; it
    // stays null until the first pick.
    private var images: ArrayList<String>? = null

    override fun initView() {
        super.initView()

        // Each key uses a safe cast, so a missing key or a value of another type leaves that field
        // null instead of throwing.
        mComment        = arguments?.getSerializable ("comment")       as? Comment
        reviewComment   = arguments?.getSerializable ("review")        as? Review
        mArticleComment = arguments?.getSerializable ("articleComment")as? ArticleComment
        mArticle        = arguments?.getSerializable ("article")       as? Article
        mCommunity      = arguments?.getSerializable ("community")     as? Community

        // The action bar keeps its comment-report title unless the subject is an article or a
        // community post.
        if (mArticle != null || mCommunity != null) {
            appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(R.string.text_report_a_article)
        }

        // Runs before the adapter exists and reads only the item fields set above.
        display()

        val rvImage = requireView().findViewById<RecyclerView>(R.id.rvImage)

        imageAdapter = SelectImageAdapter(rvImage)
    }

    override fun loadData() {
        super.loadData()

        // Starts the image list empty, so the adapter has a non-null list before any pick.
        imageAdapter.submitList(ArrayList())
    }

    override fun observeData() {
        super.observeData()

        // it!! throws if a null list is ever posted to refreshImage.
        appEvent.refreshImage.observe(this) {
            imageAdapter.submitList(it!!)
        }

        viewModel.commentReportSaveSuccess.observe(this) {
            // The codes 2, 1 and 3 tell listeners which kind of report succeeded; the article and
            // community streams post no code.
            appEvent.reportSuccess.postValue(2)

            viewModel.loading.value = false

            toast("举报成功")

            navigateUp()
        }

        viewModel.productReportCommentFormSuccess.observe(this) {
            appEvent.reportSuccess.postValue(1)

            viewModel.loading.value = false

            toast("举报成功")

            navigateUp()
        }

        viewModel.reportArticleCommentFormSuccess.observe(this) {
            appEvent.reportSuccess.postValue(3)

            viewModel.loading.value = false

            toast("举报成功")

            navigateUp()
        }

        viewModel.reportArticleFormSuccess.observe(this) {
            viewModel.loading.value = false

            toast("举报成功")

            navigateUp()
        }

        viewModel.communityReportSaveSuccess.observe(this) {
            viewModel.loading.value = false

            toast("举报成功")

            navigateUp()
        }

    }

    override fun setListener() {
        super.setListener()

        btAddPicture                .setOnClickListener {
            // The gallery opens only once camera and then storage access are granted, with a limit
            // of 6 images.
            appPermission.accessCamera {

                appPermission.accessStorage {

                    appSettings.openGallery(images, 6) {
                        images = it
                        imageAdapter.submitList(images)
                    }
                }
            }
        }
        tvReason                    .setOnClickListener {
            chooseReasonDialog.show {
                mReason = it
                tvReason.text = it
                tvReason.setTextColor(ContextCompat.getColor(context!!, R.color.mineShaft))
            }
        }
        etReport                    .addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Shows the characters left out of 200; for example, 35 typed characters show
                // "165/200".
                val count = 200 - p0.toString().length

                tvCharaterCount.text = "$count/200"
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }
        })

        btSubmit                    .setOnClickListener {

            // The branch order matters when more than one item is set. The else branch requires
            // that show passed a community, because if all five fields are null, mCommunity!!
            // throws.
            when {

                mComment != null        -> {
                    viewModel.reportCommentForm.submit {
                        reason          = mReason
                        content         = mComment!!.content

                        comment_idx     = mComment!!.comment_idx

                        // Files come from the adapter's current items rather than from images, so
                        // pictures removed with the clear button are left out; null items become
                        // an empty list.
                        files           = imageAdapter.items ?: ArrayList()
                    }
                }

                reviewComment != null   ->  {
                    viewModel.productReportCommentForm.submit {
                        reason          = mReason
                        content         = reviewComment!!.content
                        // A review's review_id is sent in the comment_idx field.
                        comment_idx     = reviewComment!!.review_id

                        files           = imageAdapter.items ?: ArrayList()
                    }
                }

                mArticleComment != null ->   {
                    viewModel.reportArticleCommentForm.submit {
                        reason          = mReason
                        content         = mArticleComment!!.content
                        comment_idx     = mArticleComment!!.comment_idx

                        files           = imageAdapter.items ?: ArrayList()
                    }
                }

                mArticle != null        -> {
                    viewModel.reportArticleForm.submit {
                        reason          = mReason
                        content         = mArticle!!.art_contentTxt
                        article_idx     = mArticle!!.art_No

                        files           = imageAdapter.items ?: ArrayList()
                    }
                }

                else                    -> {
                    viewModel.communityReportSave.submit {
                        reason          = mReason
                        content         = mCommunity!!.content
                        community_idx   = mCommunity!!.idx

                        files           = imageAdapter.items ?: ArrayList()
                    }
                }
            }
        }

        // Removes the picture from the adapter only, so the next gallery call still starts from
        // the older images selection.
        imageAdapter.setOnClearClickListener {
            imageAdapter.removeItem(it)
        }
    }

    fun display() {
        // Only comments and article comments fill these views; for a review, article or community
        // post both texts are null.
        tvComment       .text = mComment?.content ?: mArticleComment?.content
        tvDate          .text = mComment?.created_at ?: mArticleComment?.add_time
    }

    companion object {
        /**
         * arg is a single key/value pair; its key must be one of the five that initView reads, or
         * the submit falls through to the community branch.
         */
        fun show(nav: Navigable, arg: Pair<String, Any>) {
            nav.animNavigate(R.id.reportCommentFragment, bundleOf(arg))
        }
    }
}
