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

import java.util.ArrayList

class CommunityViewModel(
    communityRepository: CommunityRepository, productRepository: ProductRepository
) : AppViewModel() {

    val communityTopicList = SingleLiveEvent<String>()

    val communityTopicListSuccess: LiveData<Pair<String, Topic1>> =
        communityTopicList.map(this) { communityRepository.topic1(it!!) }

    val checkTopic = SingleLiveEvent<ArrayList<String>>()

    /**
     * The block is empty, so no repository call is made; posting a list only emits Unit on
     * checkTopicSuccess, and the list itself is ignored.
     */
    val checkTopicSuccess: LiveData<Unit> = checkTopic.map(this, null) { }

    val checkImage = SingleLiveEvent<ArrayList<String>>()

    /**
     * Like checkTopicSuccess, this makes no repository call and emits Unit for any posted list.
     */
    val checkImageSuccess: LiveData<Unit> = checkImage.map(this, null) { }

    val communityForm = CommunityForm()

    val saveCommunitySuccess: LiveData<Any> =
        communityForm.map(this) { communityRepository.saveCommunity(it) }

    val communityFormRelease = CommunityForm()

    val checkCommunityReleaseSuccess: LiveData<Unit> =
        communityFormRelease.map(this, null) { communityRepository.checkCommunityRelease(it) }

    /**
     * The Void payload carries nothing, so any post, usually null, just triggers a keyword fetch.
     * Its mapping does not unwrap the value, so null is fine here.
     */
    val communityKeywordList = SingleLiveEvent<Void>()

    val communityKeywordListSuccess: LiveData<Keyword> =
        communityKeywordList.map(this) { communityRepository.keyword() }

    val communityTuijianList = SingleLiveEvent<Int>()

    val communityTuijianListSuccess: LiveData<LoadMoreResponse<Community>> =
        communityTuijianList.map(this, refreshLoading) { communityRepository.communityTuijian(it!!) }

    val communityHeartSave = SingleLiveEvent<Int>()

    val communityHeartSaveSuccess: LiveData<Community> =
        communityHeartSave.map(this) { communityRepository.communityHeartSave(it!!) }

    val searchHistoryDB = SingleLiveEvent<Int>()

    val searchHistoryDBSuccess: LiveData<LoadMoreResponse<Keyword>> =
        searchHistoryDB.map(this) { communityRepository.searchHistoryDB(it!!) }

    /**
     * Each report form below has its own success stream, so reports on comments, product comments,
     * articles and communities do not share results.
     */
    val reportCommentForm = ReportCommentForm()

    val commentReportSaveSuccess: LiveData<Any> =
        reportCommentForm.map(this) { communityRepository.commentReportSave(it) }

    /**
     * This form is mapped through productRepository, unlike the other report forms, which use
     * communityRepository.
     */
    val productReportCommentForm = ReportCommentForm()

    val productReportCommentFormSuccess: LiveData<Any> =
        productReportCommentForm.map(this) { productRepository.productReportCommentForm(it) }

    val reportArticleCommentForm = ReportCommentForm()

    val reportArticleCommentFormSuccess: LiveData<Any> =
        reportArticleCommentForm.map(this) { communityRepository.reportArticleCommentForm(it) }

    val reportArticleForm = ReportCommentForm()

    val reportArticleFormSuccess: LiveData<Any> =
        reportArticleForm.map(this) { communityRepository.reportArticleForm(it) }

    val communityReportSave = ReportCommentForm()

    val communityReportSaveSuccess: LiveData<Any> =
        communityReportSave.map(this) { communityRepository.communityReportSave(it) }

    val searchForm = SearchForm()

    val searchSuccess: LiveData<LoadMoreResponse<Community>> =
        searchForm.map(this, refreshLoading) { communityRepository.search(it) }

    /**
     * The Triple components are passed in order as the first, second and third arguments of
     * community(). Keep the same ordering when posting.
     */
    val communityList = SingleLiveEvent<Triple<Int, Int, String>>()

    val communityListSuccess: LiveData<LoadMoreResponse<Community>> =
        communityList.map(this, refreshLoading) {
            communityRepository.community(
                it!!.first,
                it.second,
                it.third
            )
        }

    /**
     * The Triple has the same shape and argument order as communityList, but it goes to
     * communityLike.
     */
    val communityLike = SingleLiveEvent<Triple<Int, Int, String>>()

    val communityLikeSuccess: LiveData<LoadMoreResponse<Community>> =
        communityLike.map(this, refreshLoading) {
            communityRepository.communityLike(
                it!!.first,
                it.second,
                it.third
            )
        }

    /**
     * The Triple has the same shape and argument order as communityList, but it goes to
     * newcommunity.
     */
    val newcommunityList = SingleLiveEvent<Triple<Int, Int, String>>()

    val newcommunityListSuccess: LiveData<LoadMoreResponse<Community>> =
        newcommunityList.map(this, refreshLoading) {
            communityRepository.newcommunity(
                it!!.first,
                it.second,
                it.third
            )
        }

    /**
     * The Pair components go in order as the two arguments of communityuser(). Posting null
     * throws.
     */
    val communityUserList = SingleLiveEvent<Pair<Int, Int>>()

    val communityUserListSuccess: LiveData<LoadMoreResponse<Community>> =
        communityUserList.map(this, refreshLoading) {
            communityRepository.communityuser(
                it!!.first,
                it.second
            )
        }

    val searchProductForm = SearchForm()

    val searchProductSuccess: LiveData<LoadMoreResponse<Product>> =
        searchProductForm.map(this, refreshLoading) { communityRepository.searchProduct(it) }

    val productDetail = SingleLiveEvent<String>()

    val productDetailSuccess: LiveData<Product> =
        productDetail.map(this, refreshLoading) { communityRepository.productDetail(it!!) }

    val blockCommunity = SingleLiveEvent<Int>()

    val blockCommunitySuccess: LiveData<Any> =
        blockCommunity.map(this) { communityRepository.blockCommunity(it!!) }

    /**
     * The Pair components are passed in order to searchCommunityList. The same shape is used by
     * searchArticleList and searchUserList. All three return a plain List rather than a
     * LoadMoreResponse.
     */
    val searchCommunityList = SingleLiveEvent<Pair<String, String>>()

    val searchCommunityListSuccess: LiveData<List<Community>> =
        searchCommunityList.map(this, refreshLoading) {
            communityRepository.searchCommunityList(
                it!!.first,
                it.second
            )
        }

    val searchArticleList = SingleLiveEvent<Pair<String, String>>()

    val searchArticleListSuccess: LiveData<List<Article>> =
        searchArticleList.map(this, refreshLoading) {
            communityRepository.searchArticleList(
                it!!.first,
                it.second
            )
        }

    val searchUserList = SingleLiveEvent<Pair<String, String>>()

    val searchUserListSuccess: LiveData<List<User>> =
        searchUserList.map(this, refreshLoading) {
            communityRepository.searchUserList(
                it!!.first,
                it.second
            )
        }

}
