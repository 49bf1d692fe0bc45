/*
 * Shows one product's detail page: a four-slice rating pie chart, a paged strip of suggested
 * products, the comment list with its reply dialog, and the favourite button. initView reads the
 * product id, and optionally a user id, from the arguments into pair. Each resume sends pair to
 * the view model to fetch the details, and refetches after a report, a new comment or a reply. The
 * view model's success streams update the list, the dialog and the counters in place. Which of
 * them a result applies to depends on isReplyDialogShow and on the positions saved by the last
 * click.
 */
package com.app.youzhuang.views.fragment.product

import android.graphics.Color
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.Review
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ProductCommentAdapter
import com.app.youzhuang.views.adapters.ProductRankAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.ProductReplyDialog
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.rank.NewRankListFragment
import com.app.youzhuang.widgets.KeyboardEditText
import com.app.youzhuang.widgets.viewpagerdots.HorizontalPageLayoutManager
import com.app.youzhuang.widgets.viewpagerdots.PagingScrollHelper
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import kotlinx.android.synthetic.main.fragment_product_detail.*

@LayoutId(R.layout.fragment_product_detail)
@ActionBarOptions(
    back = true,
    visible = true,
    visibleHome = false,
    backgroundColor = "#FFFFFF"
)
@MainBottomBarOption(visible = false)
class Product1Fragment : AppFragment<ProductViewModel>(), PagingScrollHelper.onPageChangeListener {

    companion object {
        /**
         * Navigates to R.id.productFragment rather than this fragment's own destination; initView
         * reads such a pair under the key "kotlin.Pair".
         */
        fun show(nav: Navigable, pair: Pair<Int?, Int?>) = nav.navigate(R.id.productFragment, pair.toBundle())
        /**
         * Navigates to this fragment with only the id; initView falls back to the Int stored under
         * "java.lang.Integer".
         */
        fun show(nav: Navigable, mProductID: Int) = nav.navigate(R.id.product1Fragment, mProductID.toBundle())
    }
    // Lazy because it calls context!!, so its first use must happen while the fragment is
    // attached.
    internal val deleteDialog: DeleteDialog by lazy { DeleteDialog(context!!) }
    var mProductID = 0
    // Position of the comment last clicked for like, delete or load-more; when the heart click
    // comes from the reply dialog, -1 stands for the topic comment itself.
    internal var mPosition: Int? = null
    // Index in commentAdapter of the topic whose replies the dialog shows; the observers read it
    // with !!, so it must be set by a load-more click first.
    private var mReplyPosition: Int? = null
    var mUserId: Int? = null
    internal var mProduct: DProduct? = null
    internal lateinit var commentAdapter: ProductCommentAdapter
    internal lateinit var mHintRankAdapter: ProductRankAdapter
    // Kept in step by the dialog's show and dismiss listeners; it decides whether a delete, like
    // or reply result goes to the dialog or to the main list.
    private var isReplyDialogShow = false
    // Together with mReplyUserId this is non-null only while the inline reply box is open for a
    // specific comment.
    internal var mReplyCommentId: Int? = null
    internal var mReplyUserId: Int? = null
    private var replyTopicComment: Review? = null
    // Built at construction from the defaults, so it starts as 0 to null until initView replaces
    // it.
    var pair = mProductID to mUserId

    private val productReplyDialog by lazy { ProductReplyDialog(this@Product1Fragment) }

    override fun initView() {
        super.initView()
        @Suppress("UNCHECKED_CAST")
        pair = (arguments?.getSerializable("kotlin.Pair") as? Pair<Int, Int?>) ?: (mProductID to mUserId)
        // Example: a Pair(12, 5) argument gives mProductID 12 and mUserId 5, while an Int argument
        // of 12 alone gives pair 12 to null.
        if (pair.first != 0)
        {
            mProductID = pair.first!!
            mUserId = pair.second
        }
        else
        {
            // Bundle.getInt returns 0 when the key is absent, so mProductID stays 0 without any
            // id.
            mProductID = arguments?.getInt("java.lang.Integer") ?: 0
            pair = mProductID to mUserId
        }
        appCache.isProductJump=true
        this.commentAdapter = ProductCommentAdapter(rvCommentProduct, appActivity)
        this.mHintRankAdapter = ProductRankAdapter(rvProductForYou)
        this.initChart()
        val mLayoutManager = HorizontalPageLayoutManager(1, 3)
        rvProductForYou?.layoutManager = mLayoutManager
        rvProductForYou?.isHorizontalScrollBarEnabled = true
        rvProductForYou?.adapter = mHintRankAdapter
        // scrollHelper is set up on the same RecyclerView that just received the paged layout
        // manager and mHintRankAdapter.
        scrollHelper.setUpRecycleView(rvProductForYou)
        scrollHelper.setOnPageChangeListener(this)
        scrollHelper.updateLayoutManger()
    }

    override fun loadData() {
        super.loadData()
        // Posts the product id once on load; the result goes only to BrowseRecordLogger.
        viewModel.browseProduct.postValue(mProductID)
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Sets productGetInfo again on every resume, so the details and comments reload after
        // returning from a detail, login or comment page.
        viewModel.productGetInfo.value = pair
    }

    override fun observeData() {
        super.observeData()
        appEvent.reportSuccess.observe(this) {
            // Only the value 1 triggers a reload; the list is cleared first so the fetched
            // comments are not appended to the old ones.
            if (it == 1) {
                commentAdapter.clear()
                viewModel.productGetInfo.value = pair
            }
        }
        viewModel.skinRankingListSuccess.observe(this, RankListObserver(this))
        viewModel.browseProductSuccess.observe(this, BrowseRecordLogger)
        viewModel.productGetInfoSuccess.observe(this, ProductDetailObserver(this))
        viewModel.storeProductSuccess.observe(this) {
            // The button state follows the server's is_store flag, with null treated as not
            // stored.
            btAdd.setSelector(it?.is_store ?: false)

            // Derives the new count from the counter text rather than the server: text "12"
            // becomes 13 after storing and 11 after removing. Text that is not a plain integer
            // counts as 0.
            val number = (tvAddNumber.text.toString().toIntOrNull() ?: 0).let { number ->
                if (it != null && it.is_store) {
                    return@let number + 1
                } else {
                    return@let number - 1
                }
            }
            tvAddNumber.text = number.formatNumber()
            tvLikeNumber.text = "${number.formatNumber()}人"
            // Publishes the new count and state so that other screens listing this product can
            // update.
            appEvent.rankProductLike.value = Rank().also { rank ->
                rank.productId = it?.product_id ?: 0
                rank.numberFavorite = number
                rank.is_store = if (it != null && it.is_store) 1 else 0
            }
            // Only an un-store is broadcast as a collection removal.
            if (it != null && !it.is_store)
                appEvent.collectionProductRemove.value = it


        }

        viewModel.productRemoveReviewSuccess.observe(this) {
            // When the dialog is open, the deleted item is a reply: the topic's reply count drops
            // by one both in replyTopicComment and in its row at mReplyPosition.
            if (isReplyDialogShow) {
                replyTopicComment?.re_MemoCnt = (replyTopicComment?.re_MemoCnt ?: 0) - 1
                val topic = commentAdapter.items()[mReplyPosition!!]
                topic.re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                commentAdapter.notifyDataSetChanged()
                productReplyDialog.removeCommentSuccess(mPosition ?: 0, replyTopicComment?.re_MemoCnt ?: 0)
            } else {
                appEvent.productCommentSuccess.value = mProductID to false
                // Both labels derive from mProduct.review_all_cnt minus one, so a count of 8 shows
                // "7" and "7条"; mProduct itself is not changed here.
                tvReviewNumber.text = (mProduct?.review_all_cnt ?: 0).minus(1).toString()
                tvTotalComment.text = "${(mProduct?.review_all_cnt ?: 0).minus(1)}条"
                commentAdapter.removeItem(mPosition ?: 0)
            }
        }
        viewModel.productLikeReviewSuccess.observe(this) {
            // Without a recorded position the result is ignored.
            if (mPosition != null) {
                if (isReplyDialogShow) {
                    // A like on the topic inside the dialog also updates that topic's row in the
                    // main list at mReplyPosition.
                    if (mPosition == -1) {
                        commentAdapter.updateLike(mReplyPosition ?: 0, it!!.is_heart, it.heart_cnt)
                    }
                    productReplyDialog.notifyHeartSetChanged(mPosition ?: -1, it!!)
                } else {
                    commentAdapter.updateLike(mPosition ?: 0, it!!.is_heart, it.heart_cnt)
                }
            }
        }
        viewModel.reviewCommentSubListSuccess.observe(this) {
            it?.let {
                // Falls back to the literal "none" when no user is logged in.
                productReplyDialog.setData(it, appCache.user?.username ?: "none")
            }
        }
        viewModel.commentSubFormSuccess.observe(this) {
            // After a reply posted from the dialog, the topic's reply count rises by one in both
            // places and the reply list is fetched again.
            if (isReplyDialogShow) {
                replyTopicComment?.re_MemoCnt = (replyTopicComment?.re_MemoCnt ?: 0) + 1
                val topic = commentAdapter.items()[mReplyPosition!!]
                topic.re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                commentAdapter.notifyDataSetChanged()
                productReplyDialog.commentSuccess()
                productReplyDialog.getSubCommentList(replyTopicComment)
            } else {
                // After an inline reply, reply mode is closed the same way as on IME back or focus
                // loss, then the whole page reloads.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    mReplyCommentId = null
                    mReplyUserId = null
                    etReplyComment.setHint(R.string.text_reply)
                    etReplyComment.setText("")
                    (layoutFunction as CardView).show()
                    (layoutReplyComment as RelativeLayout).hide()
                }
                commentAdapter.clear()
                viewModel.productGetInfo.value = pair
            }
        }

    }

    // ---------------------------------------------------------------------------------------------
    // Private
    // ---------------------------------------------------------------------------------------------

    private fun initChart() {
        // Fixed chart style: no description, a white hole of radius 75, no rotation and no tap
        // highlight; values are drawn raw, not as percentages.
        pieChart.description.isEnabled = false
        pieChart.isDrawHoleEnabled = true
        pieChart.setHoleColor(Color.WHITE)
        pieChart.setTransparentCircleColor(Color.WHITE)
        pieChart.setTransparentCircleAlpha(110)
        pieChart.holeRadius = 75f
        pieChart.transparentCircleRadius = 75f
        pieChart.setDrawCenterText(true)
        pieChart.rotationAngle = 180F
        pieChart.isRotationEnabled = false
        pieChart.isHighlightPerTapEnabled = false
        // Animates the first drawing over 1400 ms.
        pieChart.animateY(1400, Easing.EaseInOutQuad)
        val l = pieChart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setDrawInside(false)
        // The legend is configured but then disabled, so only the tvValue labels explain the
        // slices.
        l.isEnabled = false
        pieChart.setUsePercentValues(false)

    }

    // Takes the four slice values in a fixed order, matching the four colours and tvValue1 to
    // tvValue4.
    internal fun setDataChart(value1: Float, value2: Float, value3: Float, value4: Float) {
        tvValue1.text = value1.toInt().toString()
        tvValue2.text = value2.toInt().toString()
        tvValue3.text = value3.toInt().toString()
        tvValue4.text = value4.toInt().toString()
        // Sums before truncating, so 1.6 and 1.6 with two zeros show "1", "1", "0", "0" and a
        // total of "3".
        tvTotal.text = (value1 + value2 + value3 + value4).toInt().toString()
        val entries = ArrayList<PieEntry>()
        entries.add(PieEntry(value1))
        entries.add(PieEntry(value2))
        entries.add(PieEntry(value3))
        entries.add(PieEntry(value4))
        // The label is never shown because the legend is disabled.
        val dataSet = PieDataSet(entries, "Election Results")
        dataSet.setDrawIcons(false)
        val colors = ArrayList<Int>()
        colors.add(Color.parseColor("#0AD39E"))
        colors.add(Color.parseColor("#FEC712"))
        colors.add(Color.parseColor("#FC8358"))
        colors.add(Color.parseColor("#cecece"))
        dataSet.setDrawValues(false)
        dataSet.colors = colors
        val data = PieData(dataSet)
        pieChart.data = data
        // Clears any highlight and redraws with the new data.
        pieChart.highlightValues(null)
        pieChart.invalidate()
    }

    // ---------------------------------------------------------------------------------------------
    // Listener
    // ---------------------------------------------------------------------------------------------
    override fun setListener() {
        super.setListener()
        mHintRankAdapter.setOnItemClickListener {
            // Opens the suggested product through ProductFragment's own show rather than this
            // class.
            ProductFragment.show(this, it.productId)
        }
        btMore.setOnClickListener {
            // An empty string is passed when the details have not loaded yet.
            NewRankListFragment.show(this, mProduct?.catehiNo ?: "")
        }
        productReplyDialog.setOnDismissListener { isReplyDialogShow = false }
        productReplyDialog.setOnShowListener { isReplyDialogShow = true }
        // The rating layout, rating bar, rating text and product image all share this handler:
        // without a user they open login, otherwise the new-comment page with a Product built from
        // the loaded details.
        ratingLayout.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                Product().also {
                    it.productId = mProductID
                    // Fields read from mProduct default to empty strings when the details are
                    // still loading.
                    it.filePath = mProduct?.filePath ?: ""
                    it.fileName = mProduct?.fileName ?: ""
                    it.productName = mProduct?.origin_name ?: ""
                    it.brandName = mProduct?.name ?: ""
                }.let { NewCommentProductFragment.show(this@Product1Fragment, it) }
            }
        }
        ratingBar.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                Product().also {
                    it.productId = mProductID
                    it.filePath = mProduct?.filePath ?: ""
                    it.fileName = mProduct?.fileName ?: ""
                    it.productName = mProduct?.origin_name ?: ""
                    it.brandName = mProduct?.name ?: ""
                }.let { NewCommentProductFragment.show(this@Product1Fragment, it) }
            }
        }
        tvRating.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                Product().also {
                    it.productId = mProductID
                    it.filePath = mProduct?.filePath ?: ""
                    it.fileName = mProduct?.fileName ?: ""
                    it.productName = mProduct?.origin_name ?: ""
                    it.brandName = mProduct?.name ?: ""
                }.let { NewCommentProductFragment.show(this@Product1Fragment, it) }
            }
        }
        ivProductImage.setOnClickListener {

            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                Product().also {
                    it.productId = mProductID
                    it.filePath = mProduct?.filePath ?: ""
                    it.fileName = mProduct?.fileName ?: ""
                    it.productName = mProduct?.origin_name ?: ""
                    it.brandName = mProduct?.name ?: ""
                }.let { NewCommentProductFragment.show(this@Product1Fragment, it) }
            }
        }
        btAdd.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // The result comes back through storeProductSuccess, which toggles the button and
                // the counter.
                viewModel.storeProduct.value = mProductID
            }
        }
        commentAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
        productReplyDialog.setOnAvatarClickListener {
            // The dialog is closed first, before navigating to the profile.
            productReplyDialog.dismiss()
            UserInfoFragment.show(this, it)
        }
        // Opening a topic's replies records its position twice: mPosition for later like or delete
        // actions, mReplyPosition as a fixed reference to the topic row.
        commentAdapter.setOnLoadMoreClickListener { position, topic ->
            mPosition = position
            mReplyPosition = position
            replyTopicComment = topic
            productReplyDialog.show(topic)
        }
        commentAdapter.setOnHeartClickListener { position, id, _ ->
            mPosition = position
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                viewModel.productLikeReview.value = id to false
            }
        }
        productReplyDialog.setOnHeartClickListener { position, id, _ ->
            mPosition = position
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // The boolean tells the request whether the liked item is a reply (any position
                // but -1) or the topic.
                viewModel.productLikeReview.value = id to (position != -1)
            }
        }
        // Enters inline reply mode: stores the target comment and author, swaps the function bar
        // for the reply box, and focuses it with the keyboard.
        commentAdapter.setOnReplyClickListener { _, review, _ ->
            mReplyCommentId = review.review_id
            mReplyUserId = review.mem_id
            (layoutFunction as CardView).hide()
            (layoutReplyComment as RelativeLayout).show()
            etReplyComment.setText("")
            etReplyComment.hint = String.format(getString(R.string.text_reply_format), review.mem_nick)
            etReplyComment.requestFocus()
            etReplyComment.showKeyboard(true)
        }
        etReplyComment.setListener(object : KeyboardEditText.Listener {
            // Pressing back on the keyboard leaves reply mode and clears the target, so a later
            // send is not addressed to that comment.
            override fun onImeBack(editText: KeyboardEditText) {
                (layoutFunction as CardView).show()
                (layoutReplyComment as RelativeLayout).hide()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)
            }
        })
        // Losing focus also leaves reply mode, with the same reset as IME back.
        etReplyComment.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                (layoutFunction as CardView).show()
                (layoutReplyComment as RelativeLayout).hide()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)
            }
        }
        // Sending, deleting and reporting are handled by separate helper classes that are given
        // this fragment.
        etReplyComment.setOnEditorActionListener(ReplyEditorActionListener(this))
        productReplyDialog.setOnDeleteClickListener(DeleteReplyAction(this))
        commentAdapter.setOnDeleteClickListener(DeleteReviewAction(this))
        commentAdapter.setOnReportClickListener(ReportCommentAction(this))
        // Both the "all comments" text and the comment layout open the full comment list for this
        // product.
        tvAllComment.setOnClickListener {
            CommentListFragment.show(this, mProductID)
        }
        commentLayout.setOnClickListener {
            CommentListFragment.show(this, mProductID)
        }
    }

    override fun onPageChange(index: Int) {
        // Keeps the page indicator dots in step with the page scrolled to in rvProductForYou.
        mIndicator?.setSelectedPage(index)
    }


    // Created at construction, so it is ready when initView sets it up.
    internal var scrollHelper = PagingScrollHelper()
}
