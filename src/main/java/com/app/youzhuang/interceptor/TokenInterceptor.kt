/*
 * Adds a bearer Authorization header from the cached user's token to each OkHttp request;
 * otherwise the request proceeds unchanged.
 */
package com.app.youzhuang.interceptor

import android.support.core.di.Inject
import com.app.youzhuang.datasource.AppCache
import okhttp3.Interceptor
import okhttp3.Response

@Inject(singleton = true)
class TokenInterceptor(private val appCache: AppCache) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // A null user or an empty token both skip the header.
        if (!appCache.user?.token.isNullOrEmpty()) {
            request = request.newBuilder()
                .header("Authorization", "Bearer ${appCache.user?.token}")
                .build()
        }
        return chain.proceed(request)
    }
}
