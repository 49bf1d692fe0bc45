package com.app.youzhuang.app

import android.support.core.di.Provide
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.interceptor.TokenInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provides what DependenceContext cannot build from a constructor: the Retrofit ApiService.
 */
class AppModule {

    /**
     * Every request goes through TokenInterceptor. A new client and service are built each time
     * this is provided.
     */
    @Provide
    fun provideApiService(interceptor: TokenInterceptor): ApiService = Retrofit.Builder()
        .baseUrl(apiBase)
        .addConverterFactory(GsonConverterFactory.create())
        .client(OkHttpClient.Builder().addInterceptor(interceptor).build())
        .build()
        .create(ApiService::class.java)

    /**
     * apiBase is read on each use, so the property must be set before the ApiService is provided.
     * The default ends with "/" as Retrofit requires for a base URL.
     */
    companion object {
        /**
         * Base URL of the API; every ApiService path is relative to it. The system property
         * youzhuang.api.base points runs and tests at another server.
         */
        val apiBase: String
            get() = System.getProperty("youzhuang.api.base", "https://api.shop.example/api/")

        /** The SMS login URL; a status "1" from it is an error even with code 50007/50009. */
        val userLoginSmsUrl: String
            get() = apiBase + "user_login_sms"
    }
}
