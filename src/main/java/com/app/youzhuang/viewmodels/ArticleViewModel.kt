/*
 * Exposes the community article requests as pairs of streams: a SingleLiveEvent that the screen
 * posts input to, and a result LiveData derived from it by map, which hands each posted value to
 * the matching CommunityRepository call. To run a request, a screen observes the Success stream
 * and posts to its trigger. The three list requests also pass refreshLoading to map, while the
 * others pass only this.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import androidx.lifecycle.LiveData
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Category
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.utils.ValidationUtils

/**
 * The repository is a plain constructor parameter rather than a property, so it is reachable only
 * inside the map lambdas.
 */
class ArticleViewModel(
        communityRepository: CommunityRepository
) : AppViewModel() {

    val articleGetCategory = SingleLiveEvent<Void>()
    val articleGetCategorySuccess: LiveData<Category> = articleGetCategory.map(this) {
        communityRepository.articleGetCategory()
    }

    val articleList = SingleLiveEvent<Pair<String, String?>>()
    /**
     * The first element of the Pair is forced with !!, so it must be non-null, while the second
     * may stay null.
     */
    val articleListSuccess: LiveData<ArticleList> = articleList.map(this, refreshLoading) {
        communityRepository.articleList(it?.first!!, it?.second)
    }

    val articleDetail = SingleLiveEvent<Int>()
    val articleDetailSuccess: LiveData<ArticleDetail> = articleDetail.map(this) {
        // Posting null here, or to any other trigger unwrapped with !!, makes the lambda throw
        // before the repository is called.
        communityRepository.articleDetail(it!!)
    }

    val articleSetThumbsUp = SingleLiveEvent<Int>()
    val articleSetThumbsUpSuccess: LiveData<Article> = articleSetThumbsUp.map(this) {
        communityRepository.articleSetThumbsUp(it!!)
    }

    val articleSetStoreUp = SingleLiveEvent<Int>()
    val articleSetStoreUpSuccess: LiveData<Article> = articleSetStoreUp.map(this) {
        communityRepository.articleSetStoreUp(it!!)
    }

    val articleCommentMainList = SingleLiveEvent<Pair<Int, Int>>()
    val articleCommentMainListSuccess: LiveData<LoadMoreResponse<ArticleComment>> = articleCommentMainList.map(this) {
        communityRepository.articleCommentMainList(it!!)
    }

    val articleCommentSubList = SingleLiveEvent<Triple<Int, Int, Int>>()
    val articleCommentSubListSuccess: LiveData<LoadMoreResponse<ArticleComment>> = articleCommentSubList.map(this) {
        communityRepository.articleCommentSubList(it!!)
    }

    /**
     * The inner Pair's second element is the comment text that is checked before the whole nested
     * value goes to the repository.
     */
    val articleSaveComment = SingleLiveEvent<Pair<Pair<Int, String>, Triple<Int, Int, Int>>>()
    val articleSaveCommentSuccess: LiveData<ArticleComment> = articleSaveComment.map(this) {
        // Validate the comment text before sending it
        ValidationUtils.checkArticleComment(it!!.first.second)
        communityRepository.articleSaveComment(it)
    }

    val articleLikeComment = SingleLiveEvent<Pair<Int, Int>>()
    val articleLikeCommentSuccess: LiveData<ArticleComment> = articleLikeComment.map(this) {
        communityRepository.articleLikeComment(it!!)
    }

    val articleRemoveComment = SingleLiveEvent<Pair<Int, Int>>()
    val articleRemoveCommentSuccess: LiveData<Any> = articleRemoveComment.map(this) {
        communityRepository.articleRemoveComment(it!!)
    }

    val myStoreArticle = SingleLiveEvent<Int>()
    val myStoreArticleSuccess: LiveData<ArticleList> = myStoreArticle.map(this, refreshLoading) {
        // The value is passed without !!, so a null Int reaches the repository unchanged.
        communityRepository.myStoreArticle(it)
    }

    val storeArticleLike = SingleLiveEvent<Int>()
    val storeArticleLikeSuccess: LiveData<ArticleList> = storeArticleLike.map(this, refreshLoading) {
        communityRepository.storeArticleLike(it)
    }

}
