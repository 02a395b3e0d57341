/*
 * Caches login, IM, live and profile data in MMKV as Gson JSON. The token sits in the default
 * store and names a per-user store for login, IM and live data, so those getters read whichever
 * store the current token selects. Profile data uses one fixed store.
 */
package com.mivevio.live.ext

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.mivevio.live.data.bean.LiveInfoBean
import com.mivevio.live.data.bean.UserBean
import com.mivevio.live.data.bean.UserInfoBean
import com.mivevio.live.data.bean.UserSigBean

class AppDataUtil {

    companion object {
        private const val LOGIN_KEY = "login_key"
        private const val LOGIN_INFO = "login_info"
        private const val LOGIN_IM = "login_im"
        private const val SAVE_LIVE_INFO = "save_live_info"
        private const val USER_INFO = "user_info"

        private val mGson by lazy {
            Gson()
        }

        /**
         * A null or empty id gives the default store, so with no token saved, per-user data lands
         * in the default store.
         */
        fun getMMKV(id: String?): MMKV {
            return if (id.isNullOrEmpty()) {
                MMKV.defaultMMKV()!!
            } else {
                MMKV.mmkvWithID(id)!!
            }
        }

        //设置token
        fun setToken(token: String) {
            getMMKV(null).encode(LOGIN_KEY, token)
        }

        fun getToken(): String {
            // Returns an empty string when no token has been saved.
            return getMMKV(null)?.decodeString(LOGIN_KEY) ?: ""
        }

        //缓存用户数据
        fun setLoginData(user: UserBean) {
            // The token is saved first because it names the store the user JSON goes into.
            setToken(user.key)
            getMMKV(user.key).encode(LOGIN_INFO, mGson.toJson(user))
        }

        //获取用户数据
        fun getLoginData(): UserBean? {
            // The "null" default makes Gson return null when nothing was cached.
            return mGson.fromJson(
                getMMKV(getToken()).decodeString(LOGIN_INFO, "null"),
                UserBean::class.java
            )
        }

        //缓存IM登录数据
        fun setUserSig(userSig: UserSigBean) {
            // Goes to the current token's store, so call this after setLoginData.
            getMMKV(getToken()).putString(LOGIN_IM, mGson.toJson(userSig))
        }

        //获取IM登录数据
        fun getUserSig(): UserSigBean? {
            return mGson.fromJson(
                getMMKV(getToken()).getString(LOGIN_IM, "null"),
                UserSigBean::class.java
            )
        }

        //缓存直播基础数据
        fun setLiveInfo(liveInfoBean: LiveInfoBean) {
            getMMKV(getToken()).encode(SAVE_LIVE_INFO, mGson.toJson(liveInfoBean))
        }

        //获取缓存中的直播基础数据
        fun getLiveInfo(): LiveInfoBean? {
            return mGson.fromJson(
                getMMKV(getToken()).decodeString(SAVE_LIVE_INFO, "null"),
                LiveInfoBean::class.java
            )
        }

        //获取用户的信息
        fun getUserInfo(): UserInfoBean? {
            // Uses the fixed store "getUserInfo", not the token's store, so this value is shared
            // across tokens.
            return mGson.fromJson(
                getMMKV("getUserInfo").decodeString(USER_INFO, "null"),
                UserInfoBean::class.java
            )
        }

        //保存用户的信息
        fun setUserInfo(userInfoBean: UserInfoBean) {
            getMMKV("getUserInfo").encode(USER_INFO, mGson.toJson(userInfoBean))
        }
    }
}
