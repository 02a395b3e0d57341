package com.mivevio.live.data.api

import android.text.TextUtils
import com.google.gson.JsonParser
import com.mivevio.live.LoginOutEvent
import okhttp3.Interceptor
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

class TokenInterceptor : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        // peekBody copies at most 1024*1024 = 1,048,576 bytes without consuming them, so the
        // response still returns unread.
        val bodyText = response.peekBody(1024*1024).string()
        if (TextUtils.isEmpty(bodyText)) {
                return response
            }
        // The backend answers error_code 40001 for a key that a newer login replaced and 40002 for
        // an unknown key; any other body passes untouched.
        val errorCode = try {
            JsonParser.parseString(bodyText).asJsonObject.get("error_code")?.asInt
        } catch (e: Exception) {
            null
        }
        if (errorCode == 40001) EventBus.getDefault().post(LoginOutEvent("loginout"))
        if (errorCode == 40002) EventBus.getDefault().post(LoginOutEvent("loginout1"))
        return response
    }


}
