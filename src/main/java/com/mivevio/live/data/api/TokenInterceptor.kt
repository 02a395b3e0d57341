package com.mivevio.live.data.api

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        // peekBody copies at most 1024*1024 = 1,048,576 bytes without consuming them, so the
        // response still returns unread.
        val byteArray = response.peekBody(1024*1024).string()
        if (TextUtils.isEmpty(byteArray)) {

            }
        return response
    }


}
