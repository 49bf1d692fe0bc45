/*
 * Exposes the community screens' requests as pairs of an input and a derived LiveData. A view
 * posts a value to a SingleLiveEvent or fills a form, and the matching map block passes it to
 * CommunityRepository, or to ProductRepository for product comment reports, and emits the block's
 * return value. Save and report forms are first checked by ValidationUtils inside apply. That
 * check's return value is discarded there, so only an exception it throws can stop the repository
 * call. Paged lists and searches pass the inherited refreshLoading as map's third argument, and
 * the pure checks pass null.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import android.support.core.helpers.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Keyword
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.Topic1
import com.app.youzhuang.models.User
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.models.form.SearchForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.ProductRepository
import com.app.youzhuang.utils.ValidationUtils

import java.util.ArrayList

/**
 * communityRepository is an internal property, so other code in the module can reach it.
 * productRepository is only a constructor parameter, kept alive by the product comment report
 * block that captures it.
 */
class CommunityViewModel(
    internal val communityRepository: CommunityRepository, productRepository: ProductRepository
) : AppViewModel() {

    /**
     * The posted String is unwrapped with !!, so posting null throws inside the block instead of
     * reaching the repository.
     */
    val communityTopicList = SingleLiveEvent<String>()

    val communityTopicListSuccess: LiveData<Pair<String, Topic1>> =
        communityTopicList.map(this) { communityRepository.communityTopicList(it!!) }

    val checkTopic = SingleLiveEvent<ArrayList<String>>()

    /**
     * No repository call is made; the posted list is only validated, and checkTopicSuccess emits
     * Unit when a topic is selected.
     */
    val checkTopicSuccess: LiveData<Unit> = checkTopic.map(this, null) { ValidationUtils.checkTopic(it) }

    val checkImage = SingleLiveEvent<ArrayList<String>>()

    /**
     * Like checkTopicSuccess, this makes no repository call; it emits Unit when an image is
     * selected.
     */
    val checkImageSuccess: LiveData<Unit> = checkImage.map(this, null) { ValidationUtils.checkImage(it) }

    val communityForm = CommunityForm()

    /**
     * The form is validated and then handed on as the same instance, so the repository sees
     * exactly the fields that passed the check.
     */
    val saveCommunitySuccess: LiveData<Any> =
        communityForm.map(this) { communityRepository.saveCommunity(it.apply { ValidationUtils.checkCommunity(this) }) }

    /**
     * This is a second, separate CommunityForm that validates and then calls releaseCommunity,
     * with null as map's third argument. Filling communityForm never triggers a release, and
     * filling this one never triggers saveCommunity.
     */
    val communityFormRelease = CommunityForm()

    val checkCommunityReleaseSuccess: LiveData<Unit> =
        communityFormRelease.map(this, null) {
            ValidationUtils.checkCommunity(it)
            communityRepository.releaseCommunity(it)
        }

    /**
     * A Void payload can only be null, and the block ignores it, so posting null is how keywords
     * are requested.
     */
    val communityKeywordList = SingleLiveEvent<Void>()

    val communityKeywordListSuccess: LiveData<Keyword> =
        communityKeywordList.map(this) { communityRepository.communityKeywordList() }

    val communityTuijianList = SingleLiveEvent<Int>()

    /**
     * Like the other paged lists below, this passes refreshLoading to map. The Int is unwrapped
     * with !!, so it must not be null.
     */
    val communityTuijianListSuccess: LiveData<LoadMoreResponse<Community>> =
        communityTuijianList.map(this, refreshLoading) { communityRepository.communityTuijianList(it!!) }

    val communityHeartSave = SingleLiveEvent<Int>()

    val communityHeartSaveSuccess: LiveData<Community> =
        communityHeartSave.map(this) { communityRepository.communityHeartSave(it!!) }

    val searchHistoryDB = SingleLiveEvent<Int>()

    val searchHistoryDBSuccess: LiveData<LoadMoreResponse<Keyword>> =
        searchHistoryDB.map(this) { communityRepository.searchHistoryDB(it!!) }

    /**
     * Five ReportCommentForm instances follow. All of them use the same checkReportComment
     * validation, but each goes to a different repository method, so a screen must fill the form
     * that matches what it reports.
     */
    val reportCommentForm = ReportCommentForm()

    val commentReportSaveSuccess: LiveData<Any> =
        reportCommentForm.map(this) { communityRepository.commentReportSave(it.apply { ValidationUtils.checkReportComment(this) }) }

    /**
     * This is the only input routed to productRepository instead of communityRepository.
     */
    val productReportCommentForm = ReportCommentForm()

    val productReportCommentFormSuccess: LiveData<Any> =
        productReportCommentForm.map(this) { productRepository.commentReportSave(it.apply { ValidationUtils.checkReportComment(this) }) }

    val reportArticleCommentForm = ReportCommentForm()

    val reportArticleCommentFormSuccess: LiveData<Any> =
        reportArticleCommentForm.map(this) { communityRepository.reportArticleSave(it.apply { ValidationUtils.checkReportComment(this) }) }

    val reportArticleForm = ReportCommentForm()

    val reportArticleFormSuccess: LiveData<Any> =
        reportArticleForm.map(this) { communityRepository.setArticleComplain(it.apply { ValidationUtils.checkReportComment(this) }) }

    val communityReportSave = ReportCommentForm()

    val communityReportSaveSuccess: LiveData<Any> =
        communityReportSave.map(this) { communityRepository.communityReportSave(it.apply { ValidationUtils.checkReportComment(this) }) }

    /**
     * searchForm and searchProductForm are separate SearchForm instances, so a community search
     * and a product search do not overwrite each other's fields.
     */
    val searchForm = SearchForm()

    val searchSuccess: LiveData<LoadMoreResponse<Community>> =
        searchForm.map(this, refreshLoading) { communityRepository.searchCommunityTuijianList(it) }

    /**
     * The Triple is passed to communityList() as (last community idx, mypage, keyword). Keep the
     * same ordering when posting.
     */
    val communityList = SingleLiveEvent<Triple<Int?, Int?, String?>>()

    val communityListSuccess: LiveData<LoadMoreResponse<Community>> =
        communityList.map(this, refreshLoading) {
            communityRepository.communityList(it!!)
        }

    /**
     * This takes the same Triple order as communityList, but the value is sent to communityLike.
     */
    val communityLike = SingleLiveEvent<Triple<Int?, Int?, String?>>()

    val communityLikeSuccess: LiveData<LoadMoreResponse<Community>> =
        communityLike.map(this, refreshLoading) {
            communityRepository.communityLike(it!!)
        }

    /**
     * The Triple has the same shape and argument order as communityList, but it goes to
     * newcommunityList.
     */
    val newcommunityList = SingleLiveEvent<Triple<Int?, Int?, String?>>()

    val newcommunityListSuccess: LiveData<LoadMoreResponse<Community>> =
        newcommunityList.map(this, refreshLoading) {
            communityRepository.newcommunityList(it!!)
        }

    /**
     * The Pair goes to communityUserList() as (last community idx, user idx). Posting null
     * throws.
     */
    val communityUserList = SingleLiveEvent<Pair<Int?, Int>>()

    val communityUserListSuccess: LiveData<LoadMoreResponse<Community>> =
        communityUserList.map(this, refreshLoading) {
            communityRepository.communityUserList(it!!)
        }

    val searchProductForm = SearchForm()

    val searchProductSuccess: LiveData<LoadMoreResponse<Product>> =
        searchProductForm.map(this, refreshLoading) { communityRepository.productList(it) }

    /**
     * Product detail is fetched through communityRepository, not productRepository, and uses
     * refreshLoading.
     */
    val productDetail = SingleLiveEvent<String>()

    val productDetailSuccess: LiveData<Product> =
        productDetail.map(this, refreshLoading) { communityRepository.productDetail(it!!) }

    /**
     * The Int is unwrapped with !!, and the result is typed only as Any.
     */
    val blockCommunity = SingleLiveEvent<Int>()

    val blockCommunitySuccess: LiveData<Any> =
        blockCommunity.map(this) { communityRepository.blockCommunity(it!!) }

    /**
     * Here first must be non-null and second may be null. The pair is split into two separate
     * arguments for searchCommunityList.
     */
    val searchCommunityList = SingleLiveEvent<Pair<String, String?>>()

    val searchCommunityListSuccess: LiveData<List<Community>> =
        searchCommunityList.map(this, refreshLoading) {
            communityRepository.searchCommunityList(
                it!!.first,
                it.second
            )
        }

    /**
     * This takes the same Pair shape as searchCommunityList and splits it the same way, but the
     * result is a list of Article.
     */
    val searchArticleList = SingleLiveEvent<Pair<String, String?>>()

    val searchArticleListSuccess: LiveData<List<Article>> =
        searchArticleList.map(this, refreshLoading) {
            communityRepository.searchArticleList(
                it!!.first,
                it.second
            )
        }

    /**
     * Unlike the community and article searches, the second element here is a non-null String.
     */
    val searchUserList = SingleLiveEvent<Pair<String, String>>()

    val searchUserListSuccess: LiveData<List<User>> =
        searchUserList.map(this, refreshLoading) {
            communityRepository.searchUserList(
                it!!.first,
                it.second
            )
        }

}
