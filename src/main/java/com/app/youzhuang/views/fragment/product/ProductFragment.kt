/*
 * Shows a product detail screen and keeps it in step with results from the product view model.
 * initView resolves the product id and optional user id from the arguments and builds the comment
 * and ranking adapters, the pie chart and the paged hint list. loadData posts a browse record, and
 * every resume re-requests product info with pair. The observers in observeData then update the
 * favorite toggle, the comment counts, the likes and the reply dialog. Several fields are shared
 * between click listeners and observers: mPosition, mReplyPosition, replyTopicComment and
 * isReplyDialogShow. A result changes the reply dialog while it is showing, and the main comment
 * list otherwise. The lateinit adapters exist only after initView, so the observers and listeners
 * that touch them depend on it having run.
 */
package com.app.youzhuang.views.fragment.product

import android.graphics.Color
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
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
import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.models.form.ReviewFormResponse
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ProductCommentAdapter
import com.app.youzhuang.views.adapters.ProductRankAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.ProductReplyDialog
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.rank.NewRankListFragment
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.KeyboardEditText
import com.app.youzhuang.widgets.image.AppImageView
import com.app.youzhuang.widgets.viewpagerdots.HorizontalPageLayoutManager
import com.app.youzhuang.widgets.viewpagerdots.PageIndicatorView
import com.app.youzhuang.widgets.viewpagerdots.PagingScrollHelper
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.willy.ratingbar.ScaleRatingBar

@LayoutId(R.layout.fragment_product_detail)
@ActionBarOptions(back = true, visible = true, visibleHome = false, backgroundColor = "#FFFFFF")
@MainBottomBarOption(visible = false)
class ProductFragment : AppFragment<ProductViewModel>(), PagingScrollHelper.onPageChangeListener {

    companion object {

        /**
         * Navigates with a (product id, user id) pair; initView looks for it in the arguments
         * under the Pair class name.
         */
        fun show(nav: Navigable, pair: Pair<Int?, Int?>) = nav.navigate(
            R.id.productFragment, pair.toBundle()
        )

        /**
         * Navigates with a bare product id. initView reads this form only when no pair with a
         * non-zero first element is present.
         */
        fun show(nav: Navigable, mProductID: Int) = nav.navigate(
            R.id.productFragment, mProductID.toBundle()
        )
    }

    var mProductID: Int = 0
    var mUserId: Int? = null

    /**
     * Built from the defaults at construction, so it starts as (0, null); initView replaces it,
     * and it is the value sent to productGetInfo for every load and reload.
     */
    var pair: Pair<Int, Int?> = Pair(mProductID, mUserId)

    override fun initView() {
        super.initView()

        // The cast is unchecked; when the arguments hold no Pair, the fallback (0, null) sends
        // control into the bare-id branch below.
        pair = arguments?.getSerializable(Pair::class.java.name) as? Pair<Int, Int?> ?: Pair(mProductID, mUserId)

        // A first element of 0 means no usable pair was passed. For example, show(nav, 42) leaves
        // the pair missing, so mProductID becomes 42 and pair becomes (42, null).
        if (pair.first == 0) {
            mProductID = arguments?.getInt(Int::class.javaObjectType.name) ?: 0
            pair = Pair(mProductID, mUserId)
        }else{
            mProductID = pair.first!!
            mUserId = pair.second
        }

        appCache.isProductJump = false

        commentAdapter = ProductCommentAdapter(requireView().findViewById(R.id.rvCommentProduct), appActivity)

        mHintRankAdapter = ProductRankAdapter(requireView().findViewById(R.id.rvProductForYou))

        initChart()

        //for ranking hint for you
        val layoutManager1 = HorizontalPageLayoutManager(horizontalPages = 1, verticalPages = 3)
        requireView().findViewById<RecyclerView>(R.id.rvProductForYou)?.layoutManager = layoutManager1
        requireView().findViewById<RecyclerView>(R.id.rvProductForYou)?.isHorizontalScrollBarEnabled = true//to make the indicator visible
        requireView().findViewById<RecyclerView>(R.id.rvProductForYou)?.adapter = mHintRankAdapter

        // The helper gets the RecyclerView first, then the listener, and only then adjusts the
        // layout manager. The layout manager set above must already be in place.
        scrollHelper.setUpRecycleView(requireView().findViewById<RecyclerView>(R.id.rvProductForYou))
        scrollHelper.setOnPageChangeListener(this)  // Set the on page change listener
        scrollHelper.updateLayoutManger()  // Call this function to setup the layout manager of recycleview
    }

    override fun loadData() {
        super.loadData()

        // Records the view of this product; the result is observed only by AddBrowseRecordLogger.
        viewModel.browseProduct.postValue(mProductID)
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()

        // Runs on every resume, so returning from the comment or login screens reloads the product
        // info and comments.
        viewModel.productGetInfo.value = pair

    }

    lateinit var commentAdapter: ProductCommentAdapter
    lateinit var mHintRankAdapter: ProductRankAdapter
    var mProduct: DProduct? = null
    /**
     * Created on first use and needs a live context at that point.
     */
    internal val deleteDialog by lazy { DeleteDialog(context!!) }
    private val productReplyDialog by lazy { ProductReplyDialog(this) }
    /**
     * mReplyCommentId and mReplyUserId are non-null only while the inline reply bar is open. They
     * are cleared on IME back, on focus loss and after a successful post.
     */
    var mReplyCommentId: Int? = null
    var mReplyUserId: Int? = null
    /**
     * Index of the top-level comment whose replies are open in the dialog. It is read with !! in
     * the remove and post observers while the dialog shows.
     */
    private var mReplyPosition: Int? = null
    /**
     * Index last tapped, either in the list or in the dialog. In the dialog, -1 stands for the
     * topic comment itself.
     */
    var mPosition: Int? = null
    /**
     * Toggled only by the dialog's show and dismiss listeners. It decides whether remove, like and
     * post results go to the dialog or to the main list.
     */
    private var isReplyDialogShow = false
    private var replyTopicComment: Review? = null

    var scrollHelper = PagingScrollHelper()

    override fun observeData() {
        super.observeData()

        appEvent.reportSuccess.observe(this) {
            // A report result of 1 clears the list and reloads everything through the same pair.
            if (it == 1) {
                commentAdapter.clear()
                viewModel.productGetInfo.value = pair
            }
        }
        viewModel.skinRankingListSuccess.observe(this, RankResponseHandler(this))
        viewModel.browseProductSuccess.observe(this, AddBrowseRecordLogger)
        viewModel.productGetInfoSuccess.observe(this, ProductDataHandler(this))
        // Handles a favorite toggle result. A null response counts as "not stored", so the count
        // goes down.
        viewModel.storeProductSuccess.observe(this) { response ->

            requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(response?.is_store ?: false)

            // Starts from the count currently on screen rather than from server data. For example,
            // "12" with is_store true gives 13, shown as "13" and "13人". Text that does not parse
            // as an integer starts the count at 0.
            var diff: Int = requireView().findViewById<TextView>(R.id.tvAddNumber).text.toString().toIntOrNull() ?: 0
            if (response != null && response.is_store) {
                diff++
            } else {
                diff--
            }

            requireView().findViewById<TextView>(R.id.tvAddNumber).text = formatNumber(diff)
            requireView().findViewById<TextView>(R.id.tvLikeNumber).text = "${formatNumber(diff)}人"

            // Broadcasts the new favorite state so other screens can update the same product. A
            // null response gives productId 0.
            val rank = Rank().apply {
                this.productId = response?.product_id ?: 0
                this.numberFavorite = diff
                this.is_store = if (response != null && response.is_store) 1 else 0
            }

            appEvent.rankProductLike.value = rank

            // Only an explicit un-store is broadcast as a removal.
            if (response != null && !response.is_store) {
                appEvent.collectionProductRemove.value = response
            }

        }

        viewModel.productRemoveReviewSuccess.observe(this) { response ->
            if (isReplyDialogShow) {
                replyTopicComment?.apply {
                    re_MemoCnt = (replyTopicComment?.re_MemoCnt ?: 0) - 1
                }
                commentAdapter.items()[mReplyPosition!!].apply {
                    re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                }
                commentAdapter.notifyDataSetChanged()
                // mPosition defaults to 0 here, so an unset position removes the first reply in
                // the dialog.
                productReplyDialog.removeCommentSuccess(mPosition ?: 0, replyTopicComment?.re_MemoCnt ?: 0)
            } else {
                appEvent.productCommentSuccess.value = Pair(mProductID, false)

                // Derives the shown total from the loaded product, not from the current text. With
                // review_all_cnt 5 it shows "4" and "4条".
                requireView().findViewById<TextView>(R.id.tvReviewNumber).text = "${(mProduct?.review_all_cnt ?: 0) - 1}"
                requireView().findViewById<TextView>(R.id.tvTotalComment).text = "${(mProduct?.review_all_cnt ?: 0) - 1}条"

                commentAdapter.removeItem(mPosition ?: 0)
            }
        }
        viewModel.productLikeReviewSuccess.observe(this) { response: Review? ->
            mPosition?.let {
                if (isReplyDialogShow) {
                    // A like on the dialog's topic comment (-1) also updates its row in the main
                    // list at mReplyPosition.
                    if (mPosition == -1) {
                        commentAdapter.updateLike(mReplyPosition ?: 0, response!!.is_heart, response.heart_cnt)
                    }
                    productReplyDialog.notifyHeartSetChanged(mPosition ?: -1, response!!)
                } else {
                    commentAdapter.updateLike(mPosition ?: 0, response!!.is_heart, response.heart_cnt)
                }
            }
        }
        viewModel.reviewCommentSubListSuccess.observe(this) { response: ReviewCommentList? ->
            response?.let {
                // Passes the current username, or "none" when logged out, with the loaded replies.
                productReplyDialog.setData(it, appCache.user?.username ?: "none")
            }
        }
        viewModel.commentSubFormSuccess.observe(this) { response: ReviewFormResponse? ->
            if (isReplyDialogShow) {
                replyTopicComment?.apply {
                    re_MemoCnt = (replyTopicComment?.re_MemoCnt ?: 0) + 1
                }
                commentAdapter.items()[mReplyPosition!!].apply {
                    re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                }
                commentAdapter.notifyDataSetChanged()
                productReplyDialog.commentSuccess()
                productReplyDialog.getSubCommentList(replyTopicComment)
            } else {
                // After an inline reply succeeds, the input goes back to its default hint and
                // empty text, and the function bar replaces the reply bar.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    //reply comment layout
                    mReplyCommentId = null
                    mReplyUserId = null
                    requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setHint(R.string.text_reply)
                    requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setText("")
                    requireView().findViewById<CardView>(R.id.layoutFunction).show()
                    requireView().findViewById<RelativeLayout>(R.id.layoutReplyComment).hide()
                }
                // Clearing first prevents the reload from appending to the old rows.
                commentAdapter.clear()
                viewModel.productGetInfo.value = pair
            }
        }

    }

    /**
     * Draws a donut: the hole covers 75% of the radius, and description, legend, rotation and tap
     * highlight are off. Slice values are not drawn on the chart; setDataChart writes them to text
     * views.
     */
    private fun initChart() {
        //pie chart
        requireView().findViewById<PieChart>(R.id.pieChart).description.isEnabled = false
        requireView().findViewById<PieChart>(R.id.pieChart).isDrawHoleEnabled = true
        requireView().findViewById<PieChart>(R.id.pieChart).setHoleColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.pieChart).setTransparentCircleColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.pieChart).setTransparentCircleAlpha(110)
        requireView().findViewById<PieChart>(R.id.pieChart).holeRadius = 75f
        requireView().findViewById<PieChart>(R.id.pieChart).transparentCircleRadius = 75f
        requireView().findViewById<PieChart>(R.id.pieChart).setDrawCenterText(true)
        requireView().findViewById<PieChart>(R.id.pieChart).rotationAngle = 180f
        requireView().findViewById<PieChart>(R.id.pieChart).isRotationEnabled = false
        requireView().findViewById<PieChart>(R.id.pieChart).isHighlightPerTapEnabled = false
        requireView().findViewById<PieChart>(R.id.pieChart).animateY(1400, Easing.EaseInOutQuad)

        val l = requireView().findViewById<PieChart>(R.id.pieChart).legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setDrawInside(false)
        l.isEnabled = false

        requireView().findViewById<PieChart>(R.id.pieChart).setUsePercentValues(false)
    }

    /**
     * Fills four count labels and their total, then draws four slices in fixed color order, so
     * value1 always takes the first color. For example, 3, 1, 0, 2 shows a total of "6". The total
     * is truncated after summing the floats, so 1.5 and 1.5 show 1 and 1 but a total of 3.
     */
    internal fun setDataChart(value1: Float, value2: Float, value3: Float, value4: Float) {

        requireView().findViewById<TextView>(R.id.tvValue1).text = value1.toInt().toString()
        requireView().findViewById<TextView>(R.id.tvValue2).text = value2.toInt().toString()
        requireView().findViewById<TextView>(R.id.tvValue3).text = value3.toInt().toString()
        requireView().findViewById<TextView>(R.id.tvValue4).text = value4.toInt().toString()
        requireView().findViewById<TextView>(R.id.tvTotal).text = (value1 + value2 + value3 + value4).toInt().toString()


        val entries = ArrayList<PieEntry>()

        entries.add(PieEntry(value1))
        entries.add(PieEntry(value2))
        entries.add(PieEntry(value3))
        entries.add(PieEntry(value4))

        // The label is never shown, because initChart disables the legend.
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

        requireView().findViewById<PieChart>(R.id.pieChart).data = data

        // undo all highlights
        requireView().findViewById<PieChart>(R.id.pieChart).highlightValues(null)

        requireView().findViewById<PieChart>(R.id.pieChart).invalidate()
    }

    override fun setListener() {
        super.setListener()

        mHintRankAdapter.setOnItemClickListener {
            // Opens another product screen for the tapped hint item's id.
            Product1Fragment.show(this, it.productId)
        }

        requireView().findViewById<TextView>(R.id.btMore).setOnClickListener {
            // Sends an empty category code if product info has not arrived yet.
            NewRankListFragment.show(this, mProduct?.catehiNo ?: "")
        }

        productReplyDialog.setOnDismissListener { isReplyDialogShow = false }
        productReplyDialog.setOnShowListener { isReplyDialogShow = true }

        // This view and the rating bar, rating text and product image all open the new-review
        // screen with the same Product. Each requires login first, and each field falls back to ""
        // before product info loads.
        requireView().findViewById<LinearLayout>(R.id.ratingLayout).setOnClickListener {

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

        requireView().findViewById<ScaleRatingBar>(R.id.ratingBar).setOnClickListener {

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


        requireView().findViewById<TextView>(R.id.tvRating).setOnClickListener {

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

        requireView().findViewById<AppImageView>(R.id.ivProductImage).setOnClickListener {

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

        // The favorite result comes back through storeProductSuccess above.
        requireView().findViewById<CustomToggleView>(R.id.btAdd).setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                viewModel.storeProduct.value = mProductID
            }
        }

        commentAdapter.setOnAvatarClickListener { memId ->
            UserInfoFragment.show(this, memId)
        }

        productReplyDialog.setOnAvatarClickListener { memId ->
            productReplyDialog.dismiss()
            UserInfoFragment.show(this, memId)
        }

        // Records the row both as the current position and as the dialog's topic row, then opens
        // the dialog with that comment.
        commentAdapter.setOnLoadMoreClickListener { position, item ->
            mPosition = position
            mReplyPosition = position
            replyTopicComment = item
            productReplyDialog.show(item)
        }
        // mPosition is set even when the tap only leads to login, so a later like result may use
        // this position.
        commentAdapter.setOnHeartClickListener { position, reviewId, isHeart ->
            mPosition = position
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // Top-level likes always send false as the second element.
                viewModel.productLikeReview.value = Pair(reviewId, false)
            }
        }
        productReplyDialog.setOnHeartClickListener { position, reviewId, isHeart ->
            mPosition = position

            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // The second element is true only for a reply inside the dialog; it is false for
                // the dialog's topic comment at -1.
                viewModel.productLikeReview.value = Pair(reviewId, position != -1)
            }

        }

        // The second parameter is a review object despite its name. Its ids become the reply
        // target, and its nickname fills the hint.
        commentAdapter.setOnReplyClickListener { position, reviewId, sectionId ->

            mReplyCommentId = reviewId.review_id
            mReplyUserId = reviewId.mem_id

            requireView().findViewById<CardView>(R.id.layoutFunction).hide()
            requireView().findViewById<RelativeLayout>(R.id.layoutReplyComment).show()
            requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setText("")
            requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).hint =
                String.format(getString(R.string.text_reply_format), reviewId.mem_nick)

            requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).requestFocus()
            requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).showKeyboard(true)
        }

        requireView().findViewById<KeyboardEditText>(R.id.etReplyComment)
            .setListener(object : KeyboardEditText.Listener {
                // Backing out of the keyboard closes the reply bar and drops the reply target, the
                // same as losing focus below.
                override fun onImeBack(editText: KeyboardEditText) {
                    requireView().findViewById<CardView>(R.id.layoutFunction).show()
                    requireView().findViewById<RelativeLayout>(R.id.layoutReplyComment).hide()

                    mReplyCommentId = null
                    mReplyUserId = null

                    requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setHint(R.string.text_reply)
                }
            })

        requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                requireView().findViewById<CardView>(R.id.layoutFunction).show()
                requireView().findViewById<RelativeLayout>(R.id.layoutReplyComment).hide()

                mReplyCommentId = null
                mReplyUserId = null

                requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setHint(R.string.text_reply)
            }
        }

        // Sending from the reply field is handled by ProductFragmentSendReplyListener with this
        // fragment.
        requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setOnEditorActionListener(ProductFragmentSendReplyListener(this))

        // Deletes in the dialog and in the list go to separate handlers, but both results arrive
        // at productRemoveReviewSuccess above.
        productReplyDialog.setOnDeleteClickListener(ProductFragmentDeleteReplyListener(this))
        commentAdapter.setOnDeleteClickListener(ProductFragmentDeleteReviewListener(this))
        commentAdapter.setOnReportClickListener(ProductFragmentReportCommentListener(this))

        // The "all comments" text and the comment layout open the same full comment list.
        requireView().findViewById<TextView>(R.id.tvAllComment).setOnClickListener {
            CommentListFragment.show(this, mProductID)
        }

        requireView().findViewById<LinearLayout>(R.id.commentLayout).setOnClickListener {
            CommentListFragment.show(this, mProductID)
        }

    }


    /**
     * Keeps the dot indicator on the page the hint list has snapped to.
     */
    override fun onPageChange(index: Int) {
        requireView().findViewById<PageIndicatorView>(R.id.mIndicator)?.setSelectedPage(index)
    }


}
