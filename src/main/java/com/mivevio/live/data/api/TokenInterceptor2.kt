package com.mivevio.live.data.api

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class TokenInterceptor2 : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val response = chain.proceed(original)
        // The content type is read before string() closes the body, so the rebuilt body keeps the
        // same media type.
        val contentType = response.body?.contentType()
        // string() reads the whole body, then closes it.
        var bodyText = response.body?.string()
        // the body has been consumed above, so it is rebuilt from the read string
        return response.newBuilder().body(bodyText?.let{ it.toResponseBody(contentType) }).build()
    }
}
