/*
 * Shows a product's detail screen. It takes the product id, and an optional user id, from the
 * arguments, asks ProductViewModel for browse logging, shop comparison and product info, and binds
 * the results to views, a pie chart, a comment list and a paged recommendation list. The adapters
 * created in initView are used by observeData and setListener, so initView must run before those
 * two. The fields mPosition, mReplyPosition, replyTopicComment and isReplyDialogShow are shared
 * between click listeners and result observers. They decide whether a like, delete or reply result
 * updates the main comment list or the open reply dialog.
 */
package com.app.youzhuang.views.fragment.product

import android.app.Activity
import android.graphics.Color
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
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
import com.app.youzhuang.views.adapters.WelfareShopAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.ProductReplyDialog
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.rank.NewRankListFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.widgets.KeyboardEditText
import com.app.youzhuang.widgets.viewpagerdots.HorizontalPageLayoutManager
import com.app.youzhuang.widgets.viewpagerdots.PagingScrollHelper
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import kotlinx.android.synthetic.main.fragment_circle_product_detail.*

@LayoutId(R.layout.fragment_circle_product_detail)
@ActionBarOptions(
    back = true,
    backgroundColor = "#FFFFFF",
    visible = true,
    visibleHome = false
)
@MainBottomBarOption(visible = false)
class CircleProductFragment : AppFragment<ProductViewModel>(),
    PagingScrollHelper.onPageChangeListener {

    companion object {
        /**
         * Bundles a product id and user id pair, which initView reads first as a Pair argument.
         */
        fun show(nav: Navigable, pair: Pair<Int, Int?>) {
            nav.navigate(R.id.circleProductFragment, pair.toBundle())
        }

        /**
         * Bundles only the id. No Pair argument is then found, so initView builds Pair(0, null)
         * and falls through to reading a plain Int argument.
         */
        fun show(nav: Navigable, mProductID: Int) {
            nav.navigate(R.id.circleProductFragment, mProductID.toBundle())
        }
    }

    // Stays 0 until initView runs. Its value at construction is also the first element of the
    // default pair.
    var mProductID = 0
    var mUserId: Int? = null
    private lateinit var shopAdapter: WelfareShopAdapter
    internal lateinit var commentAdapter: ProductCommentAdapter
    internal lateinit var mHintRankAdapter: ProductRankAdapter
    // Index of the comment last clicked, in either the main list or the reply dialog. In the
    // dialog, -1 marks the topic review, which also sits in the main list at mReplyPosition.
    internal var mPosition: Int? = null
    // Main-list index of the review whose reply dialog is open. It is set only by the load-more
    // click and dereferenced with !! in the delete and comment observers.
    private var mReplyPosition: Int? = null
    // Together with mReplyUserId, a non-null value means the inline reply box is open. Back, loss
    // of focus and a successful send all reset both to null.
    internal var mReplyCommentId: Int? = null
    internal var mReplyUserId: Int? = null
    // Review whose replies the dialog shows. Its re_MemoCnt is adjusted by ±1 on each reply add or
    // delete and copied onto the matching list item.
    private var replyTopicComment: Review? = null
    // Built at construction as (0, null) and rebuilt in initView. It is the value sent each time
    // product info is requested.
    var pair: Pair<Int, Int?> = Pair(mProductID, mUserId)
    // Kept in step by the dialog's show and dismiss listeners. Observers use it to pick between
    // the dialog branch and the list branch.
    private var isReplyDialogShow = false
    internal var mProduct: DProduct? = null

    // Lazy so the dialog is made only after the fragment has a context. Accessing it while
    // detached throws, because of context!!.
    internal val deleteDialog: DeleteDialog by lazy {
        DeleteDialog(context!!)
    }

    private val productReplyDialog: ProductReplyDialog by lazy {
        ProductReplyDialog(this)
    }

    override fun initView() {
        super.initView()
        // The cast is unchecked. A missing argument or one of another type yields null, and the
        // fallback pair then takes the current field values.
        pair = arguments?.getSerializable(Pair::class.java.name) as? Pair<Int, Int?> ?: Pair(
            mProductID, mUserId
        )
        // Without a pair argument the product id arrives as a plain Integer argument
        if (pair.first == 0) {
            // getInt returns 0 when the key is absent, so the product id can stay 0.
            mProductID = arguments?.getInt(Int::class.javaObjectType.name) ?: 0
            pair = Pair(mProductID, mUserId)
        } else {
            mProductID = pair.first
            mUserId = pair.second
        }
        appCache.isProductJump = false
        // These adapters are lateinit. Observers and listeners registered later assume they
        // already exist.
        commentAdapter = ProductCommentAdapter(rvCommentProduct, appActivity as Activity)
        shopAdapter = WelfareShopAdapter(mRecyclerView)
        mHintRankAdapter = ProductRankAdapter(rvProductForYou)
        initChart()
        val manager = HorizontalPageLayoutManager(1, 3)
        rvProductForYou?.layoutManager = manager
        rvProductForYou?.setHorizontalScrollBarEnabled(true)
        rvProductForYou?.adapter = mHintRankAdapter
        // The helper is attached after the layout manager and adapter are set. Page changes are
        // reported to onPageChange.
        scrollHelper.setUpRecycleView(rvProductForYou)
        scrollHelper.setOnPageChangeListener(this)
        scrollHelper.updateLayoutManger()
    }

    override fun loadData() {
        super.loadData()
        // postValue hands the id to the main thread later, while the welfare request below is set
        // at once.
        viewModel.browseProduct.postValue(mProductID)
        viewModel.getWelfareContrast.value = mProductID
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Re-requested on every resume, so coming back from writing a review reloads the details.
        viewModel.productGetInfo.value = pair
    }

    override fun observeData() {
        super.observeData()
        viewModel.getWelfareContrastSuccess.observe(this) {
            // Only a non-null list reveals welfareLayout. Nothing here hides it again.
            it?.apply {
                welfareLayout.show()
                shopAdapter.submitList(it)
            }
        }

        appEvent.reportSuccess.observe(this) {
            // A report result of 1 clears the comment list before product info is asked for again.
            if (it == 1) {
                commentAdapter.clear()
                viewModel.productGetInfo.value = pair
            }
        }
        viewModel.skinRankingListSuccess.observe(this, RankListObserver(this))
        viewModel.browseProductSuccess.observe(this, BrowseRecordLogger)
        viewModel.productGetInfoSuccess.observe(this, ProductDetailBinder(this))
        viewModel.storeProductSuccess.observe(this) {
            btAdd.setSelector(it?.is_store ?: false)
            // The new count comes from the text on screen. For example, "12" becomes 13 when the
            // product is stored and 11 when it is unstored. Text that is not a plain integer
            // counts as 0.
            var count = tvAddNumber.text.toString().toIntOrNull() ?: 0
            if (it?.is_store == true) count++ else count--
            tvAddNumber.text = count.formatNumber()
            tvLikeNumber.text = "${count.formatNumber()}人"
            // Broadcasts the new like count and state through appEvent. The product id falls back
            // to 0 when the result is null.
            val rank = Rank()
            rank.productId = it?.product_id ?: 0
            rank.numberFavorite = count
            rank.is_store = if (it?.is_store == true) 1 else 0
            appEvent.rankProductLike.value = rank

            it?.also {
                if (!it.is_store) {
                    // Only an unstore result is broadcast as a collection removal.
                    appEvent.collectionProductRemove.value = it
                }
            }
        }
        viewModel.productRemoveReviewSuccess.observe(this) {
            // With the dialog open, a deleted reply lowers the topic's reply count in both the
            // dialog and the main list. Otherwise a top-level review was deleted.
            if (isReplyDialogShow) {
                this.replyTopicComment?.also {
                    var count = replyTopicComment?.re_MemoCnt ?: 0
                    count -= 1
                    it.re_MemoCnt = count
                }
                val data = commentAdapter.items()[mReplyPosition!!]
                data.re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                commentAdapter.notifyDataSetChanged()
                productReplyDialog.removeCommentSuccess(
                    mPosition ?: 0,
                    replyTopicComment?.re_MemoCnt ?: 0
                )
            } else {
                appEvent.productCommentSuccess.value = mProductID to false
                // Shows one less than the loaded total, e.g. review_all_cnt 8 shows "8 - 1" as 7.
                // mProduct itself is not changed here.
                tvReviewNumber.text = "${(mProduct?.review_all_cnt ?: 0) - 1}"
                tvTotalComment.text = "${(mProduct?.review_all_cnt ?: 0) - 1}条"
                commentAdapter.removeItem(mPosition ?: 0)
            }
        }
        viewModel.productLikeReviewSuccess.observe(this) {
            // Nothing updates when no comment position has been recorded. A null result throws at
            // it!!.
            mPosition?.also { _ ->
                if (isReplyDialogShow) {
                    // The dialog's topic review (-1) is mirrored in the main list, so its heart
                    // count is updated there too.
                    if (mPosition == -1) {
                        commentAdapter.updateLike(
                            mReplyPosition ?: 0,
                            it!!.is_heart,
                            it.heart_cnt
                        )
                    }
                    productReplyDialog.notifyHeartSetChanged(mPosition ?: -1, it!!)
                } else {
                    commentAdapter.updateLike(mPosition ?: 0, it!!.is_heart, it.heart_cnt)
                }
            }
        }

        viewModel.reviewCommentSubListSuccess.observe(this) {
            it?.also {
                // Passes the current username, or "none" when logged out, along with the reply
                // list.
                productReplyDialog.setData(it, appCache.user?.username ?: "none")
            }
        }

        viewModel.commentSubFormSuccess.observe(this) {
            // A reply posted in the dialog raises the topic's count, then refreshes the dialog's
            // reply list. Otherwise an inline reply or new comment was sent.
            if (isReplyDialogShow) {
                this.replyTopicComment?.also {
                    var count = replyTopicComment?.re_MemoCnt ?: 0
                    count += 1
                    it.re_MemoCnt = count
                }
                val data = commentAdapter.items()[mReplyPosition!!]
                data.re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                commentAdapter.notifyDataSetChanged()
                productReplyDialog.commentSuccess()
                productReplyDialog.getSubCommentList(replyTopicComment)
            } else {
                // Both ids being set means the inline reply box was open. It is closed and its
                // hint and text reset before the reload.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    mReplyCommentId = null
                    mReplyUserId = null
                    etReplyComment.setHint(R.string.text_reply)
                    etReplyComment.setText("")
                    layoutFunction.show()
                    layoutReplyComment.hide()
                }
                commentAdapter.clear()
                viewModel.productGetInfo.value = pair
            }
        }
    }

    // Sets the chart up as a ring: hole and transparent circle both at 75, fixed rotation, no tap
    // highlight, a 1400 ms Y animation and no legend.
    private fun initChart() {
        pieChart.description.isEnabled = false
        pieChart.isDrawHoleEnabled = true
        pieChart.setHoleColor(Color.WHITE)
        pieChart.setTransparentCircleColor(Color.WHITE)
        pieChart.setTransparentCircleAlpha(110)
        pieChart.holeRadius = 75f
        pieChart.transparentCircleRadius = 75f
        pieChart.setDrawCenterText(true)
        pieChart.rotationAngle = 180f
        pieChart.isRotationEnabled = false
        pieChart.isHighlightPerTapEnabled = false
        pieChart.animateY(1400, Easing.EaseInOutQuad)
        val l: Legend = pieChart.legend
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        l.setOrientation(Legend.LegendOrientation.VERTICAL)
        l.setDrawInside(false)
        l.setEnabled(false)
        pieChart.setUsePercentValues(false)
    }

    // Fills four text views, a total and four slices in fixed colour order. The total is summed
    // before truncation. For example, 1.5 and 1.5 show "1" and "1", but the total shows 3.
    internal fun setDataChart(
        value1: Float,
        value2: Float,
        value3: Float,
        value4: Float
    ) {
        tvValue1.text = "${value1.toInt()}"
        tvValue2.text = "${value2.toInt()}"
        tvValue3.text = "${value3.toInt()}"
        tvValue4.text = "${value4.toInt()}"
        tvTotal.text = "${(value1 + value2 + value3 + value4).toInt()}"

        val entries: MutableList<PieEntry> = ArrayList()
        entries.add(PieEntry(value1))
        entries.add(PieEntry(value2))
        entries.add(PieEntry(value3))
        entries.add(PieEntry(value4))

        val dataSet = PieDataSet(entries, "Election Results")
        dataSet.setDrawIcons(false)
        val colors: MutableList<Int> = ArrayList()
        colors.add(Color.parseColor("#0AD39E"))
        colors.add(Color.parseColor("#FEC712"))
        colors.add(Color.parseColor("#FC8358"))
        colors.add(Color.parseColor("#cecece"))
        // Slice values are not drawn on the chart. The numbers appear only in the tvValue views.
        dataSet.setDrawValues(false)
        dataSet.colors = colors
        val data = PieData(dataSet)
        pieChart.data = data
        // Clears any highlighted slice before redrawing.
        pieChart.highlightValues(null)
        pieChart.invalidate()
    }

    override fun setListener() {
        super.setListener()
        shopAdapter.setOnItemClickListener { position, shopModel ->
            WebviewFragment.show(this, Triple("", shopModel.coupon_share_url, false))
        }

        mHintRankAdapter.setOnItemClickListener {
            Product1Fragment.show(this, it.productId)
        }

        btMore.setOnClickListener {
            // Falls back to an empty category when product info has not loaded yet.
            NewRankListFragment.show(this, mProduct?.catehiNo ?: "")
        }

        productReplyDialog.setOnDismissListener {
            isReplyDialogShow = false
        }

        productReplyDialog.setOnShowListener {
            isReplyDialogShow = true
        }

        // This handler and the three below are the same. Logged-out users are sent to login.
        // Otherwise a Product is built from mProduct, with empty strings if it has not loaded yet,
        // and the review screen opens.
        ratingLayout.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                val product = Product()
                product.productId = mProductID
                product.filePath = mProduct?.filePath ?: ""
                product.fileName = mProduct?.fileName ?: ""
                product.productName = mProduct?.origin_name ?: ""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)
            }
        }
        ratingBar.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                val product = Product()
                product.productId = mProductID
                product.filePath = mProduct?.filePath ?: ""
                product.fileName = mProduct?.fileName ?: ""
                product.productName = mProduct?.origin_name ?: ""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)
            }
        }
        tvRating.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                val product = Product()
                product.productId = mProductID
                product.filePath = mProduct?.filePath ?: ""
                product.fileName = mProduct?.fileName ?: ""
                product.productName = mProduct?.origin_name ?: ""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)
            }
        }
        ivProductImage.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                val product = Product()
                product.productId = mProductID
                product.filePath = mProduct?.filePath ?: ""
                product.fileName = mProduct?.fileName ?: ""
                product.productName = mProduct?.origin_name ?: ""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)
            }
        }

        // Requires login. The store result arrives in the storeProductSuccess observer.
        btAdd.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                viewModel.storeProduct.value = mProductID
            }

        }

        commentAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }

        productReplyDialog.setOnAvatarClickListener {
            productReplyDialog.dismiss()
            UserInfoFragment.show(this, it)
        }

        commentAdapter.setOnLoadMoreClickListener { position, it ->
            mPosition = position
            mReplyPosition = position
            this.replyTopicComment = it
            productReplyDialog.show(it)
        }

        commentAdapter.setOnHeartClickListener { position, reviewId, isHeart ->
            mPosition = position
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // The second value is always false for main-list likes. The dialog below sends
                // true except for its topic review (-1).
                viewModel.productLikeReview.value = reviewId to false
            }
        }

        productReplyDialog.setOnHeartClickListener { position, reviewId, isHeart ->
            mPosition = position
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                viewModel.productLikeReview.value = reviewId to (position != -1)
            }
        }

        // Opens the inline reply box addressed to the review's author. Its id and the author's id
        // are kept for the send listener.
        commentAdapter.setOnReplyClickListener { position, it, isTopReview ->
            mReplyCommentId = it.review_id
            mReplyUserId = it.mem_id
            layoutFunction.hide()
            layoutReplyComment.show()
            etReplyComment.setText("")
            etReplyComment.setHint(String.format(getString(R.string.text_reply_format), it.mem_nick))
            etReplyComment.requestFocus()
            etReplyComment.showKeyboard(true)
        }

        // Pressing back closes the reply box and clears the reply target, the same as losing focus
        // below.
        etReplyComment.setListener(object : KeyboardEditText.Listener {
            override fun onImeBack(editText: KeyboardEditText) {
                layoutFunction.show()
                layoutReplyComment.hide()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)
            }
        })

        etReplyComment.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                layoutFunction.show()
                layoutReplyComment.hide()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)
            }
        }

        // Sending and deleting are handled by separate listener classes that receive this
        // fragment.
        etReplyComment.setOnEditorActionListener(CircleProductFragmentSendReplyListener(this))
        productReplyDialog.setOnDeleteClickListener(CircleProductFragmentDeleteReplyListener(this))
        commentAdapter.setOnDeleteClickListener(CircleProductFragmentDeleteReviewListener(this))
        commentAdapter.setOnReportClickListener(CircleProductFragmentReportCommentListener(this))

        tvAllComment.setOnClickListener {
            CommentListFragment.show(this, mProductID)
        }
        commentLayout.setOnClickListener {
            CommentListFragment.show(this, mProductID)
        }
    }


    // Being a property initializer, this runs at construction, so it is ready before initView uses
    // it.
    internal var scrollHelper: PagingScrollHelper = PagingScrollHelper()

    // Moves the dot indicator to the recommendation page now shown. A null indicator is skipped.
    override fun onPageChange(index: Int) {
        mIndicator?.setSelectedPage(index)
    }

}
