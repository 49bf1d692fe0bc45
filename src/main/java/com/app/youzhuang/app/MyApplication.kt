/*
 * Starts app-wide services when the process starts. These are StatService analytics, the
 * dependency modules from AppModule, a static application context, and JPush registration. The
 * JPush registration ID is stored in AppCache as the device push token.
 */
package com.app.youzhuang.app

import android.app.Application
import android.content.Context
import android.support.core.di.DependenceContext
import android.support.core.extensions.appModules
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.utils.Utils
import com.baidu.mobstat.StatService

class MyApplication : Application() {

    /**
     * Looked up lazily from the dependency container, so it is first read in initJPush, after
     * appModules has registered AppModule.
     */
    private val appCache: AppCache by lazy {
        DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache
    }

    override fun onCreate() {
        StatService.setDebugOn(true)
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY")
        StatService.setStartType(true)
        StatService.start(this)
        StatService.setDebugOn(true)
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY")
        StatService.setStartType(true)
        StatService.start(this)
        super.onCreate()
        appModules(this, AppModule::class)
        // MyApplication.context is lateinit, so reading it before this assignment throws.
        context = applicationContext
        initJPush()
        // The distribution channel from Utils.getChannelData is logged and passed to StatService,
        // so analytics are tagged per channel.
        val channel: String = Utils.getChannelData(this)
        Log.i("channel", channel)
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY")
        StatService.setAppChannel(this, channel, true)
        StatService.setAuthorizedState(this, true)
        StatService.start(this)
    }

    fun initJPush() {
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        // The ID can be empty right after init; it is stored either way and only logged when
        // non-empty.
        var registrationId = JPushInterface.getRegistrationID(applicationContext)
        appCache.devicePushToken = registrationId
        if (registrationId.isNotEmpty()) Log.d("JPush", registrationId)
    }

    companion object {
        lateinit var context: Context
    }
}
