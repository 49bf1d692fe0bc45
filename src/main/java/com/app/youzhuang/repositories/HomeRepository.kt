/*
 * Maps each home, search, message, version and skin-test request onto an ApiService method. Each
 * function turns its arguments into a request body, passes the returned call to call() and hands
 * back its nullable result. Bodies take three forms: RequestBodyBuilder.build(), buildMultipart()
 * for the product list and category search, and a JSON string with a UTF-8 JSON media type for
 * suggestions and skin scores. The functions change no state, so they can be called in any order.
 * Paged lists take their page or offset from the caller.
 */
package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.buildMultipart
import com.app.youzhuang.extensions.call
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.BannerV2
import com.app.youzhuang.models.BrandList
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Event
import com.app.youzhuang.models.HomeRecommend
import com.app.youzhuang.models.MessageHavior
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.Notify
import com.app.youzhuang.models.NotifyNumResponse
import com.app.youzhuang.models.NotifyResponse
import com.app.youzhuang.models.PointShop
import com.app.youzhuang.models.PopUp
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.ProductSearch
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.models.Reviewer
import com.app.youzhuang.models.Search
import com.app.youzhuang.models.SearchProduct
import com.app.youzhuang.models.SkinTest
import com.app.youzhuang.models.SkinTestCheck
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.Version
import com.app.youzhuang.models.form.SearchForm
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Home, search, message and skin-test requests. Every call blocks on Retrofit through call(), so
 * view models run them off the main thread.
 */
class HomeRepository(
    private val appCache: AppCache,
    private val apiService: ApiService,
    private val context: Context
) : Repository {

    fun popUp(): List<PopUp>? = apiService.popup().call()

    fun todayView(): ProductRecent? = apiService.todayView().call()

    fun eventList(): List<Event>? = apiService.homeEventList().call()

    fun banner(): List<Banner>? = apiService.banner().call()

    fun productForYou(): ProductForYou? = apiService.forYouList().call()

    fun homeRankCate(): List<RankCategory>? = apiService.homeRankCate().call()

    /**
     * The home ranking of one category; homeType is always 1 on the home page.
     */
    fun homeRank(id: Int): LoadMoreResponse<Rank>? = apiService.homeRank(
        RequestBodyBuilder()
            .put("homeType", "1")
            .put("cate_id", id.toString())
            .build()
    ).call()

    /**
     * Products related by reviews to the product with this number.
     */
    fun productReviewRelated(id: Int): LoadMoreResponse<Product>? = apiService.productReviewRelatedList(
        RequestBodyBuilder()
            .put("pro_No", id.toString())
            .build()
    ).call()

    fun newProduct(): List<NewProduct>? = apiService.newProductList().call()

    fun pointShop(): List<PointShop>? = apiService.pointShop().call()

    fun bestReviewer(): List<Reviewer>? = apiService.bestReviewer().call()

    /**
     * The scanned text is sent as it is, with no trimming or format check.
     */
    fun searchBarcode(code: String): Product? = apiService.searchBarcode(
        RequestBodyBuilder()
            .put("barcode", code)
            .build()
    ).call()

    /**
     * Only a limit of 10 is sent, with no page or offset, so every call sends the same body.
     */
    fun communityMainList(): LoadMoreResponse<Community>? = apiService.communityMainList(
        RequestBodyBuilder()
            .put("limit", 10.toString())
            .build()
    ).call()

    fun getTopicBanner(): BannerV2? = apiService.topicBanner().call()

    fun getMessage(): NotifyResponse? = apiService.getMessage().call()

    fun getMessageNum(): NotifyNumResponse? = apiService.getMessageNum().call()

    /**
     * Marks the messages of one type as read.
     */
    fun clearMessage(type: String): Any? = apiService.clearMessageNum(
        RequestBodyBuilder()
            .put("type", type)
            .build()
    ).call()

    /**
     * Marks messages as read; pair is (type, message id): that one message, or with an empty id
     * every message of that type.
     */
    fun clearMessageList(pair: Pair<String, String>): Any? = apiService.clearMessageNum(
        RequestBodyBuilder()
            .put("type", pair.first)
            .put("id", pair.second)
            .build()
    ).call()

    fun getMessageList(type: String): MutableList<Notify>? = apiService.getMessageList(
        RequestBodyBuilder()
            .put("type", type)
            .build()
    ).call()

    /**
     * pair is (type, offset): type 1 lists the likes, any other the comments, 10 at a time.
     */
    fun getMessageHavior(pair: Pair<Int, Int>): MutableList<MessageHavior>? {
        // One body serves both endpoints, which take the same offset and the fixed limit of 10.
        val body = RequestBodyBuilder()
            .put("offset", pair.second.toString())
            .put("limit", 10.toString())
            .build()
        // For example, (1, 20) asks getPushHerart with offset 20 and limit 10, while (2, 0) or any
        // other first value asks getPushComment from offset 0.
        return (if (pair.first == 1) apiService.getPushHerart(body) else apiService.getPushComment(body)).call()
    }

    /**
     * System messages from this offset on, 10 at a time.
     */
    fun getMessageNotify(offset: Int): MutableList<MessageHavior>? = apiService.getPushSystem(
        RequestBodyBuilder()
            .put("offset", offset.toString())
            .put("limit", 10.toString())
            .build()
    ).call()

    /**
     * triple is (page, limit, type).
     */
    fun homeRecommend(triple: Triple<Int, Int, Int>): List<HomeRecommend>? = apiService.getHomeRecommend(
        RequestBodyBuilder()
            .put("page", triple.first.toString())
            .put("limit", triple.second.toString())
            .put("type", triple.third.toString())
            .build()
    ).call()

    /**
     * The platform is fixed to android; MainActivity compares the returned version with its own
     * APP_VERSION.
     */
    fun versionManager(): Version? = apiService.versionManager(
        RequestBodyBuilder()
            .put("os", "android")
            .build()
    ).call()

    fun skinTrouble(): List<SkinTrouble>? = apiService.skinTrouble().call()

    fun searchMain(): Search? = apiService.searchMain().call()

    fun searchCategoryList(): List<Category>? = apiService.searchCategoryList().call()

    /**
     * Products matching the keyword, 10 per page.
     */
    fun productList(form: SearchForm): LoadMoreResponse<Product>? {
        val builder = RequestBodyBuilder()
            .put("page", form.page.toString())
            .put("limit", 10.toString())
        // keyword and sort are left out of the body when null or empty, so a form holding only
        // page 2 sends just page=2 and limit=10.
        if (!form.keyword.isNullOrEmpty()) builder.put("keyword", form.keyword!!)
        if (!form.sort.isNullOrEmpty()) builder.put("sort", form.sort!!)
        // Unlike most methods here, the fields go out through buildMultipart() rather than
        // build().
        return apiService.productList(builder.buildMultipart()).call()
    }

    /**
     * Products of a category (cate_id), filtered by the typed text, 10 per page.
     */
    fun searchCategory(form: SearchForm): LoadMoreResponse<Product>? {
        // cate_id is sent on every call, next to the page and the fixed page size of 10.
        val builder = RequestBodyBuilder()
            .put("page", form.page.toString())
            .put("limit", 10.toString())
            .put("cate_id", form.category)
        // The typed text comes from sValue, not keyword; an empty sValue sends only page, limit,
        // cate_id and an optional sort.
        if (form.sValue.isNotEmpty()) builder.put("keyword", form.sValue)
        if (!form.sort.isNullOrEmpty()) builder.put("sort", form.sort!!)
        return apiService.searchCategory(builder.buildMultipart()).call()
    }

    fun searchKeyword(form: SearchForm): ProductSearch? {
        // keyword is always sent, as an empty string when null, and unlike productList no limit is
        // sent.
        val builder = RequestBodyBuilder()
            .put("keyword", form.keyword.orEmpty())
            .put("page", form.page.toString())
        if (!form.sort.isNullOrEmpty()) builder.put("sort", form.sort!!)
        return apiService.searchKeyword(builder.build()).call()
    }

    /**
     * Suggestions for the typed text, sent as JSON.
     */
    fun search(form: SearchForm): SearchProduct? {
        // JSONObject keeps page numeric, so keyword "abc" on page 2 gives
        // {"keyword":"abc","page":2}.
        val body = JSONObject()
            .put("keyword", form.sValue)
            .put("page", form.page)
        // sort joins the JSON only when it is non-empty; a null or empty sort leaves the key out.
        if (!form.sort.isNullOrEmpty()) body.put("sort", form.sort)
        return apiService.search(
            body.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        ).call()
    }

    /**
     * The brands, at most limit of them when it is given.
     */
    fun brandList(limit: String?): BrandList? {
        val builder = RequestBodyBuilder()
        // A null limit sends a body with no fields at all.
        limit?.let { builder.put("limit", it) }
        return apiService.brandList(builder.build()).call()
    }

    fun getAllScore(): SkinTest? = apiService.getAllScore().call()

    /**
     * triple is (test type, answers, score): the answers of a full test, or a chosen score.
     */
    fun getSkinScore(triple: Triple<Int, Array<String>?, Int?>): SkinTestCheck? {
        // For example, Triple(1, arrayOf("2", "4"), null) gives
        // {"test_type":1,"answers":["2","4"]}, and Triple(2, null, 40) gives
        // {"test_type":2,"score":40}.
        val body = JSONObject().put("test_type", triple.first)
        triple.second?.let { body.put("answers", JSONArray(it)) }
        triple.third?.let { body.put("score", it) }
        return apiService.getSkinScore(
            body.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        ).call()
    }
}
