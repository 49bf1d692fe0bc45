package com.app.youzhuang.repositories

import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.buildMultipart
import com.app.youzhuang.extensions.call
import com.app.youzhuang.extensions.scalePhoto
import com.app.youzhuang.extensions.toImagePart
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.models.form.SearchForm
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 社区 Repo
 */
class CommunityRepository(
        private val apiService: ApiService,
        private val appCache: AppCache
) : Repository {

    fun saveCommunity(it: CommunityForm): Any? {
        val builder = RequestBodyBuilder()
                .put("save_status", it.save_status.toString())
                .put("title", it.title)
                .put("content", it.content)
        // Only save_status 2 sends community_idx; every other status omits it from the form.
        if (it.save_status == 2) {
            builder.put("community_idx", it.community_idx.toString())
        }
        // Topics and products go out as indexed keys, so list order sets the index and an empty
        // list sends no key.
        it.topics.forEachIndexed { index, s ->
            builder.put("topics[$index]", s)
        }
        it.productList.forEachIndexed { index, product ->
            builder.put("product_idxs[$index]", product.productId.toString())
        }
        // Each image is scaled before upload and named files[index] by its position, so the file
        // order follows the images list.
        val files = it.images.map { it.scalePhoto(MyApplication.context) }.toMutableList()
                .mapIndexed { index, bitmap ->
                    bitmap.toImagePart("files[$index]")
                }.toTypedArray()
        return apiService.saveCommunity(builder.buildMultipart(), files).call()
    }

    fun releaseCommunity(it: CommunityForm) {
        appCache.communityForm = it
    }

    fun communityKeywordList() = apiService.communityKeywordList().call()

    fun communityTuijianList(page: Int) = apiService.communityTuijianList(RequestBodyBuilder()
            .put("page", page.toString())
            .put("limit", 10.toString())
            .build()).call()

    fun searchCommunityTuijianList(it: SearchForm): Any? {
        val body = hashMapOf<String, Any>(
                "page" to it.page.toString(),
                "limit" to 10.toString()
        )
        // Optional filters are added only when non-empty, so null or blank values never reach the
        // JSON body.
        if (it.searchs.isNullOrEmpty().not()) {
            // searchs is wrapped in a one-element list, so it goes out as a JSON array.
            body["searchs"] = arrayListOf(it.searchs!!)
        }
        if (it.topic.isNullOrEmpty().not()) {
            body["topic"] = it.topic.toString()
        }
        if (it.keyword.isNullOrEmpty().not()) {
            body["keyword"] = it.keyword.toString()
        }

        // This search posts a JSON body, unlike the form bodies used by the other calls here.
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),
                JSONObject(body.toMap()).toString())
        return apiService.communityList(requestBody).call()
    }
    fun communityHeartSave(id:Int) = apiService.communityHeartSave(RequestBodyBuilder()
            .put("community_idx",id.toString()).build()).call {

        appCache.user = (appCache.user)
    }
    fun communityHeartSave(pair:Pair<Int,Boolean>) = apiService.communityHeartSave(RequestBodyBuilder()
            .put("community_idx",pair.first.toString()).build()).call {

        // Sets refresh to false on the cached user, then assigns the same user back to
        // appCache.user.
        appCache.user?.refresh = false
        appCache.user = (appCache.user)
    }

}
