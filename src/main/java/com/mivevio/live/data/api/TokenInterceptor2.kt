package com.mivevio.live.data.api

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class TokenInterceptor2 : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val response = chain.proceed(original)
        val byteArray = response.peekBody(1024*1024).string()
        // The content type is read before string() closes the body, so the rebuilt body keeps the
        // same media type.
        val body = response.body?.contentType()
        // string() reads the whole body with no 1 MiB cap, then closes it.
        var s = response.body?.string()
        // the body has been consumed above, so it is rebuilt from the read string
        return response.newBuilder().body(s?.let{ it.toResponseBody(body) }).build()
    }
}
