/*
 * Exposes product, review, community and ranking requests to the UI as pairs of properties: an
 * input (a SingleLiveEvent or a ReviewForm) that the UI sets, and a LiveData built from it with
 * map that runs the matching repository call and carries its result. Each output is derived only
 * from its own input, so the pairs share no state and no pair depends on another having run. The
 * pairs differ in the loading argument handed to map: none, null, getRefreshLoading() for list
 * screens, or getLoading().
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.CarefullyChosen
import com.app.youzhuang.models.CarefullyChosenList
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.ElementInfo
import com.app.youzhuang.models.GProduct
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.models.ReviewKeyword
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.Welfare
import com.app.youzhuang.models.WelfareContras
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.models.form.ReviewFormResponse
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.ProductRepository
import com.app.youzhuang.repositories.RankRepository
import com.app.youzhuang.utils.ValidationUtils

/**
 * The three repositories are plain constructor parameters, not properties; they are reachable only
 * through the map lambdas below, which capture them.
 */
class ProductViewModel(
    rankRepository: RankRepository,
    productRepository: ProductRepository,
    communityRepository: CommunityRepository
) : AppViewModel() {
    //商品详情
    val productGetInfo = SingleLiveEvent<Pair<Int, Int?>>()
    /**
     * The event value is force-unwrapped, so a null value throws inside the lambda; the second Int
     * may be null and is handed to the repository as is.
     */
    val productGetInfoSuccess: LiveData<DProduct> = productGetInfo.map(this) {
        productRepository.productGetInfo(it!!.first, it.second)
    }

    //根据商品id获取商品
    val goodsDetails = SingleLiveEvent<Int>()
    val goodsDetailsSuccess: LiveData<GProduct> = goodsDetails.map(this) {
        productRepository.goodsDetails(it!!)
    }

    //收藏商品，不显示加载状态
    val storeProduct = SingleLiveEvent<Int>()
    /**
     * Unlike the other pairs, map gets an explicit null as its loading argument rather than
     * leaving it out.
     */
    val storeProductSuccess: LiveData<DProduct> = storeProduct.map(this, null) {
        productRepository.storeProduct(it!!)
    }

    //点评关键词
    val getReviewKeywords = SingleLiveEvent<Void>()
    val getReviewKeywordsSuccess: LiveData<ReviewKeyword> = getReviewKeywords.map(this) {
        productRepository.getReviewKeywords()
    }

    //写点评提交
    val reviewForm = ReviewForm()
    /**
     * The form itself is the input, so its value reaches the lambda without a null check.
     * Validation is called before productSaveMainReview in the same block, so whatever the check
     * does with bad input happens before the save request is made.
     */
    val saveReviewProductSuccess: LiveData<Any> = reviewForm.map(this) {
        ValidationUtils.checkReviewProduct(it)
        productRepository.productSaveMainReview(it)
    }

    //发布点评删除
    val productRemoveReview = SingleLiveEvent<Pair<Int, Boolean>>()
    /**
     * The Boolean travels beside the review id and is passed unchanged as the repository's second
     * argument.
     */
    val productRemoveReviewSuccess: LiveData<Any> = productRemoveReview.map(this) {
        productRepository.productRemoveReview(it!!.first, it.second)
    }

    //发布笔记删除
    val notesRemoveReview = SingleLiveEvent<Int>()
    val notesRemoveReviewSuccess: LiveData<Any> = notesRemoveReview.map(this) {
        communityRepository.commentRemove(it!!)
    }

    //发布文章评论删除
    val articleRemoveComment = SingleLiveEvent<Pair<Int, Int>>()
    /**
     * Both Ints go to the repository as one Pair rather than being split here, as skinRankingList
     * does with its nested pair.
     */
    val articleRemoveCommentSuccess: LiveData<Any> = articleRemoveComment.map(this) {
        communityRepository.articleRemoveComment(it!!)
    }

    //点评点赞
    val productLikeReview = SingleLiveEvent<Pair<Int, Boolean>>()
    val productLikeReviewSuccess: LiveData<Review> = productLikeReview.map(this) {
        productRepository.productLikeReview(it!!.first, it.second)
    }

    //商品成分
    val productGetElements = SingleLiveEvent<Int>()
    val productGetElementsSuccess: LiveData<DProduct> = productGetElements.map(this) {
        productRepository.productGetElements(it!!)
    }

    //点评列表
    val reviewListForm = ReviewForm()
    /**
     * List requests such as this one pass the loading state from getRefreshLoading() rather than
     * getLoading().
     */
    val reviewListFormSuccess: LiveData<ReviewList> = reviewListForm.map(this, getRefreshLoading()) {
        productRepository.productGetListReview(it)
    }

    //商品成分详情
    val productGetElementInfo = SingleLiveEvent<Int>()
    val productGetElementInfoSuccess: LiveData<ElementInfo> = productGetElementInfo.map(this) {
        productRepository.productGetElementInfo(it!!)
    }

    //浏览商品
    val browseProduct = SingleLiveEvent<Int>()
    val browseProductSuccess: LiveData<Any> = browseProduct.map(this) {
        productRepository.browseProduct(it!!)
    }

    //我的-商品点评
    val getMyProductReview = SingleLiveEvent<Int>()
    val getMyProductReviewSuccess: LiveData<ReviewList> = getMyProductReview.map(this, getRefreshLoading()) {
        productRepository.getMyProductReview(it!!)
    }

    //精品
    val getBoutique = SingleLiveEvent<Pair<String, Int>>()
    val getBoutiqueSuccess: LiveData<CarefullyChosenList> = getBoutique.map(this, getRefreshLoading()) {
        productRepository.getBoutique(it!!.first, it.second)
    }

    //福利
    val getWelfare = SingleLiveEvent<Pair<String, Int>>()
    val getWelfareSuccess: LiveData<List<Welfare>> = getWelfare.map(this, getRefreshLoading()) {
        productRepository.getWelfare(it!!.first, it.second)
    }

    //我的-笔记点评
    val getMyNotesReview = SingleLiveEvent<Int>()
    val getMyNotesReviewSuccess: LiveData<ReviewList> = getMyNotesReview.map(this, getRefreshLoading()) {
        productRepository.getMyNotesReview(it!!)
    }

    //我的-文章点评
    val getMyArticleReview = SingleLiveEvent<Int>()
    val getMyArticleReviewSuccess: LiveData<ReviewList> = getMyArticleReview.map(this, getRefreshLoading()) {
        productRepository.getMyArticleReview(it!!)
    }

    //评论提交
    val commentSubForm = ReviewForm()
    /**
     * Same ReviewForm type as reviewForm and reviewListForm but a separate instance, so submitting
     * a sub-comment does not trigger the main review save or the review list load.
     */
    val commentSubFormSuccess: LiveData<ReviewFormResponse> = commentSubForm.map(this, getLoading()) {
        productRepository.productSaveSubReview(it)
    }

    //点评评论列表
    val reviewCommentSubList = SingleLiveEvent<Triple<Int, Int?, Int>>()
    /**
     * The middle value may be null and all three are passed by position, e.g. Triple(5, null, 1)
     * calls productCommentSubList(5, null, 1).
     */
    val reviewCommentSubListSuccess: LiveData<ReviewCommentList> = reviewCommentSubList.map(this, getLoading()) {
        productRepository.productCommentSubList(it!!.first, it.second, it.third)
    }

    //肤质排名
    val skinRankingList = SingleLiveEvent<Pair<Pair<Int, Int>, Pair<String, Int>>>()
    /**
     * The nested pair is forwarded whole; unpacking its two inner pairs is left to
     * skinRankingList.
     */
    val skinRankingListSuccess: LiveData<LoadMoreResponse<Rank>> = skinRankingList.map(this, getRefreshLoading()) {
        rankRepository.skinRankingList(it!!)
    }

    //福利对照表
    val getWelfareContrast = SingleLiveEvent<Int>()
    val getWelfareContrastSuccess: LiveData<List<WelfareContras>> = getWelfareContrast.map(this, getRefreshLoading()) {
        productRepository.getWelfareContrast(it!!)
    }

    //精品详情
    val getCullingById = SingleLiveEvent<String>()
    /**
     * The id here is a String, unlike the Int ids used by the other detail requests.
     */
    val getCullingByIdSuccess: LiveData<CarefullyChosen> = getCullingById.map(this, getLoading()) {
        productRepository.getCullingById(it!!)
    }
}
