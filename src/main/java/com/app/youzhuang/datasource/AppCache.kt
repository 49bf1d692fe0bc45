/*
 * Keeps app and user state in one private SharedPreferences file. Flags, strings and
 * Gson-serialized objects are exposed as properties: getters read the stored value and setters
 * write it back with apply(). The generic get/put helpers and the user property also keep an
 * in-memory map keyed by class name, which is checked before any JSON is parsed. userLive is
 * filled from disk through the user property, and the user setter posts every change to it. The
 * skin-trouble lookups match a JSON id list against skinTroubleList, and logout clears the push
 * alias and the stored user.
 */
package com.app.youzhuang.datasource

import android.content.Context
import android.support.core.di.Inject
import android.support.core.extensions.loadOnDisk

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.jpush.android.api.JPushInterface

import com.app.youzhuang.extensions.toJson
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.User
import com.app.youzhuang.models.form.CommunityForm
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.reflect.KClass

/**
 * 存储用户信息
 */
@Inject(singleton = true)
class AppCache(context: Context) {
    private val mShared = context.getSharedPreferences("test:cache", Context.MODE_PRIVATE)
    private val mParser: Gson = Gson()
    /**
     * A null entry counts as a miss, so reads fall through to SharedPreferences. Only the put
     * helpers and the user setter write here.
     */
    private val mCached = HashMap<String, Any?>()
    private val mContext = context
    val userLive: LiveData<User> = MutableLiveData<User>().loadOnDisk {
        user
    }

    var isAlreadyCommentShow: Boolean = false
        get() {
            // Every read reloads from SharedPreferences, so the backing field only mirrors the
            // last stored value. Each Boolean flag below follows this pattern under a key equal to
            // its property name.
            field = mShared.getBoolean("isAlreadyCommentShow", false)
            return field
        }
        set(value) {
            field = value
            // apply() writes to disk asynchronously, but SharedPreferences updates its in-memory
            // copy at once, so the getter's next read already sees the new value.
            mShared.edit().putBoolean("isAlreadyCommentShow", field).apply()
        }

    var isCommunityJump: Boolean = false
        get() {
            field = mShared.getBoolean("isCommunityJump", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isCommunityJump", field).apply()
        }

    var isArticleJump: Boolean = false
        get() {
            field = mShared.getBoolean("isArticleJump", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isArticleJump", field).apply()
        }

    var isTopicJump: Boolean = false
        get() {
            field = mShared.getBoolean("isTopicJump", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isTopicJump", field).apply()
        }

    var isProductJump: Boolean = false
        get() {
            field = mShared.getBoolean("isProductJump", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isProductJump", field).apply()
        }

    var isGuide: Boolean = false
        get() {
            field = mShared.getBoolean("isGuide", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isGuide", field).apply()
        }

    var isPushDeviceId: Boolean = false
        get() {
            field = mShared.getBoolean("isPushDeviceId", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isPushDeviceId", field).apply()
        }

    var isGuideShowCase: Boolean = false
        get() {
            field = mShared.getBoolean("isGuideShowCase", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isGuideShowCase", field).apply()
        }

    var isAccept: Boolean = false
        get() {
            field = mShared.getBoolean("isAccept", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isAccept", field).apply()
        }
    /**
     * 推送 token
     */
    var devicePushToken: String = ""
        get() {
            // SharedPreferences is only read while the field is empty. After a non-empty value is
            // loaded or set, the field is returned without touching storage.
            if (field == "") field = mShared.getString("DevicePushToken", "") ?: ""
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("DevicePushToken", field).apply()
        }

    var dateDialy: String = ""
        get() {
            if (field == "") field = mShared.getString("DateDialy", "") ?: ""
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("DateDialy", field).apply()
        }

    /**
     * This list is not persisted, so it stays empty until something assigns it. While it is empty,
     * the skin-trouble lookups below return "" or an empty list.
     */
    var skinTroubleList: List<SkinTrouble> = arrayListOf()

    var searchHistoryList: List<String> = arrayListOf()
        get() {
            // The list is decoded fresh on each read. A missing key falls back to "[]", which
            // gives an empty list.
            field = Gson().fromJson(mShared.getString("SearchHistory", "[]"),
                    object : TypeToken<ArrayList<String>>(){}.type)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("SearchHistory", field.toJson()).apply()
        }

    var searchHistoryProductList: List<String> = arrayListOf()
        get() {
            field = Gson().fromJson(mShared.getString("SearchHistoryProduct", "[]"),
                    object : TypeToken<ArrayList<String>>(){}.type)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("SearchHistoryProduct", field.toJson()).apply()
        }

    /**
     * The key is the class's Java name. The cached map entry wins if present; otherwise the stored
     * JSON is parsed, and a missing key is read as an empty string.
     */
    inline private fun <reified T : Any> get(): T? {
        val key = T::class.java.name
        return if (mCached[key] != null) mCached[key] as T // get from cache map
        else mParser.fromJson(mShared.getString(key, ""), // else parse and get from sharedPret
                T::class.java)
    }

    private inline fun <reified T : Any> put(
            value: T, liveData: LiveData<T>? = null) {
        val key = T::class.java.name
        mCached[key] = value // put in map
        mShared.edit().putString(key, mParser.toJson(value)).apply() // put in sharedPref
        // The value is posted only when liveData is a MutableLiveData. postValue delivers it to
        // observers on the main thread later.
        if (value != null) (liveData as? MutableLiveData<T>)?.postValue(value) // post
    }

    private fun <T> put(key: String,
                        value: T, liveData: LiveData<T>? = null) {
        mCached[key] = value // put in map
        mShared.edit().putString(key, mParser.toJson(value)).apply() // put in sharedPref
        if (value != null) (liveData as? MutableLiveData<T>)?.postValue(value) // post
    }

    private fun <T> set(
            key: String, value: T) {
        // This writes storage only and leaves mCached alone, so get for the same key still returns
        // an older cached object if one exists.
        mShared.edit().putString(key, mParser.toJson(value)).apply() // put in sharedPref
    }

    private inline fun <reified T : Any> set(value: T) {
        val key = T::class.java.name
        set(key, value)
    }

    private inline fun <reified T : Any> get(key: String): T? {
        return if (mCached[key] != null) mCached[key] as T // get from cache map
        else mParser.fromJson(mShared.getString(key, ""), // else parse and get from sharedPret
                T::class.java)
    }

    /**
     * Only the stored JSON is removed. An entry in mCached under the same name is kept and still
     * returned by get.
     */
    fun remove(clazz: KClass<*>) {
        mShared.edit().remove(clazz.java.name).apply()
    }

    fun remove(key: String) {
        mShared.edit().remove(key).apply()
    }

    /**
     * 皮肤问题标签
     */
    fun getSkinTroubleFirst(skinTrouble: String): String {
        // skinTrouble must be a JSON array of id strings, for example ["3","5"].
        val list = Gson().fromJson<ArrayList<String>>(skinTrouble,
                object : TypeToken<ArrayList<String>>(){}.type) as ArrayList<String>

        var first = ""
        skinTroubleList.forEach {
            // Each match overwrites first, so the result is the name of the last matching entry in
            // skinTroubleList order, not the first. It is "" when nothing matches.
            if (list.contains(it.id.toString())) first = it.name
        }
        return first
    }

    fun getSkinTroubleString(skinTrouble: String): String {
        val list = Gson().fromJson<ArrayList<String>>(skinTrouble,
                object : TypeToken<ArrayList<String>>(){}.type) as ArrayList<String>

        var names = ""
        skinTroubleList.forEach {
            // For ids 3 and 5 named A and B, the result is "#A #B " with a trailing space.
            if (list.contains(it.id.toString())) names += "#${it.name} "
        }
        return names
    }

    fun getSkinTroubleList(skinTrouble: String): ArrayList<String> {
        val list = Gson().fromJson<ArrayList<String>>(skinTrouble,
                object : TypeToken<ArrayList<String>>(){}.type) as ArrayList<String>

        val names: ArrayList<String> = arrayListOf()
        skinTroubleList.forEach {
            // Names come out in skinTroubleList order, not the order of the ids in the input.
            if (list.contains(it.id.toString())) names.add(it.name)
        }
        return names
    }

    /**
     * The getter calls the reified get with T = User, so reads go to mCached and then storage and
     * never use the backing field.
     */
    var user: User? = null
        get() = get()

        set(value) {
            field = value
            val key = User::class.java.name
            // Setting null stores null in the map, and Gson writes the JSON text null, so later
            // reads also parse to null.
            mCached[key] = value // put in map
            mShared.edit().putString(key, mParser.toJson(value)).apply() // put in sharedPref
            (userLive as MutableLiveData<User>).postValue(value) // post
        }

    var communityForm: CommunityForm? = null
        get() {
            // Once a form has been parsed it stays in the field, and later reads skip storage. A
            // missing key is read as an empty string.
            if (field == null) field = mParser.fromJson(mShared.getString("CommunityForm", ""),
                    CommunityForm::class.java)
            return field
        }
        set(value) {
            field = value
            // Assigning null deletes the key rather than storing JSON null.
            if (value == null) mShared.edit().remove("CommunityForm").apply()
            else mShared.edit().putString("CommunityForm", mParser.toJson(value)).apply()
        }

    var sendChannelToServe: Boolean = false
        get() {
            field = mShared.getBoolean("sendChannelToServe", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("sendChannelToServe", field).apply()
        }

    fun logout() {
        // The user id is read before the next line clears user. 0 is used when no user is stored.
        JPushInterface.deleteAlias(mContext, user?.id ?: 0)
        this.user = null
        isPushDeviceId = false
    }

}
