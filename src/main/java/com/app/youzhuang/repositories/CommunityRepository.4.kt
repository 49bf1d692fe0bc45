package com.app.youzhuang.repositories

import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.extensions.call
import com.app.youzhuang.extensions.execute
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Topic1
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.HashMap

/**
 * Builds JSON request bodies for the community endpoints; every list request asks for pages of 10,
 * sent as the string "10".
 */
class CommunityRepository(private val apiService: ApiService) : Repository {

    fun communityList(it: Triple<Int?, Int?, String?>): LoadMoreResponse<Community>? {
        val response = with(HashMap<String, Any>()) {
            this["limit"] = "10"
            // A null cursor leaves the key out, so the first page is requested; later pages pass
            // the last item's index.
            it.first?.run { this@with["last_community_idx"] = toString() }
            it.second?.run { this@with["mypage"] = toString() }
            it.third?.run { this@with["keyword"] = this }
            this
        }
        // call() throws on request or API errors and unwraps the response payload
        val d = apiService.communityList(
            RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                JSONObject(response.toMap()).toString()
            )
        ).call()
        return d
    }

    fun communityLike(it: Triple<Int?, Int?, String?>): LoadMoreResponse<Community>? {
        val response = with(HashMap<String, Any>()) {
            this["limit"] = "10"
            // This endpoint pages by offset rather than by last index, so the first Int means a
            // count of items already loaded.
            it.first?.run { this@with["offset"] = toString() }
            it.second?.run { this@with["mypage"] = toString() }
            it.third?.run { this@with["keyword"] = this }
            this
        }
        val d = apiService.communityLike(
            RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                JSONObject(response.toMap()).toString()
            )
        ).call()
        return d
    }

    fun newcommunityList(it: Triple<Int?, Int?, String?>): LoadMoreResponse<Community>? {
        val response = with(HashMap<String, Any>()) {
            this["limit"] = "10"
            it.first?.run { this@with["last_community_idx"] = toString() }
            // The third value here is a user index, not a keyword; when present it also sets
            // user_store to "1", and when null neither key is sent.
            it.third?.run {
                this@with["user_idx"] = this
                this@with["user_store"] = "1"
            }
            this
        }
        val d = apiService.communityList(
            RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                JSONObject(response.toMap()).toString()
            )
        ).call()
        return d
    }

    fun communityUserList(pair: Pair<Int?, Int>): LoadMoreResponse<Community>? {
        val response = with(HashMap<String, Any>()) {
            this["limit"] = "10"
            // The user index is always sent, since its type is non-null; only the cursor is
            // optional.
            this["user_idx"] = pair.second.toString()
            pair.first?.run { this@with["last_community_idx"] = toString() }
            this
        }
        val d = apiService.communityList(
            RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                JSONObject(response.toMap()).toString()
            )
        ).call()
        return d
    }

    /**
     * Returns the requested topic paired with its data so callers can match the result to the
     * request; any status other than "success" gives null.
     */
    fun communityTopicList(topic:String) : Pair<String, Topic1?>? {
        // execute(false) throws on request or API errors and returns the whole response
        val d = apiService.communityTopicList(
            RequestBodyBuilder().put("topic", topic).build()
        ).execute(false)
        return when {
            d.status == "success" -> topic to d.data
            else -> null
        }
    }

}
