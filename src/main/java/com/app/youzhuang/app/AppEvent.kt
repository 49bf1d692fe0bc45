/*
 * Holds one SingleLiveEvent for each cross-screen event, all reached through the companion's
 * single instance. A screen posts a value on a field, and the screens observing that same field
 * receive it. Void fields are plain signals with no payload. Pair fields deliver both parts
 * together as one value, and list fields deliver a whole ArrayList at once. The Int side of a Pair
 * is nullable only where its type says Int?.
 */
package com.app.youzhuang.app

import android.support.core.event.SingleLiveEvent
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.models.TopicCommentHeart

/**
 * App-wide events between screens (`appEvent` in AppFragment/AppActivity): one instance for the
 * whole app, so a screen that sets a value reaches the screens that observe it.
 */
class AppEvent {
    val articleCommentSuccess = SingleLiveEvent<Pair<Int?, Boolean>>()
    val articleDetailLike = SingleLiveEvent<Article?>()
    val articleDetailCollection = SingleLiveEvent<Article?>()
    val collectionArticleRemove = SingleLiveEvent<Article>()
    /**
     * A Void event carries no data: observers react to the post itself, not to a value.
     */
    val circleTab1Select = SingleLiveEvent<Void>()
    val clearMessageNum = SingleLiveEvent<String>()
    val closeSearchProduct = SingleLiveEvent<Boolean>()
    val collectionNotesRemove = SingleLiveEvent<Community?>()
    val communityDetailLike = SingleLiveEvent<Community?>()
    val communityDetailCollection = SingleLiveEvent<Community?>()
    val homeCommunityDetailLike = SingleLiveEvent<Community?>()
    val homeCommunityDetailCollection = SingleLiveEvent<Community?>()
    val recommendedDetailLike = SingleLiveEvent<Community?>()
    val collectionProductRemove = SingleLiveEvent<DProduct>()
    val communityCommentSuccess = SingleLiveEvent<Pair<Int, Boolean>>()
    val communityTabSelect = SingleLiveEvent<Int>()
    val confirmReceipt = SingleLiveEvent<Void>()
    val refreshProfile = SingleLiveEvent<Void>()
    val refreshShoppingAddress = SingleLiveEvent<Void>()
    val showCaseSkinSuccess = SingleLiveEvent<Void>()
    val showRefreshSuccess = SingleLiveEvent<Void>()
    val skinTroubleLoaded = SingleLiveEvent<Void>()
    val topicCommentRefresh = SingleLiveEvent<Void>()
    val refreshCommunityCollection = SingleLiveEvent<Void>()
    val deleteCommunity = SingleLiveEvent<Int>()
    val homeCommunityFollow = SingleLiveEvent<Pair<Int?, Boolean>>()
    val productCommentSuccess = SingleLiveEvent<Pair<Int, Boolean>>()
    val rankProductLike = SingleLiveEvent<Rank>()
    val refreshFollowerNumber = SingleLiveEvent<Int>()
    val refreshFollowingNumber = SingleLiveEvent<Int>()
    val refreshImage = SingleLiveEvent<ArrayList<String>>()
    val refreshProduct = SingleLiveEvent<Product>()
    val refreshSelectShoppingAddress = SingleLiveEvent<ShoppingAddress>()
    val refreshTopic = SingleLiveEvent<ArrayList<String>>()
    val releaseArticle = SingleLiveEvent<Int>()
    val releaseReviews = SingleLiveEvent<Int>()
    val releaseReviewsSuccess = SingleLiveEvent<Void>()
    val reportSuccess = SingleLiveEvent<Int>()
    val selectBrand = SingleLiveEvent<String>()
    val setPwdEvent = SingleLiveEvent<Void>()
    /**
     * The Int? half may be null. The TopicCommentHeart half is always non-null.
     */
    val topicCommentHeart = SingleLiveEvent<Pair<Int?, TopicCommentHeart>>()

    /**
     * Screens only connect through instance. Another AppEvent() has its own separate events, which
     * no screen here observes.
     */
    companion object {
        // Built on first access. Kotlin's default lazy is synchronized, so all threads get the
        // same object.
        val instance by lazy { AppEvent() }
    }
}
