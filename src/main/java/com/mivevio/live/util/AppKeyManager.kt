package com.mivevio.live.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reads the app keys that the manifest declares as <meta-data> of the application.
 */
object AppKeyManager {

    /**
     * The value of the meta-data named name, or "" when the manifest has none.
     */
    fun getAppKey(context: Context?, name: String): String {
        val ctx = context ?: return ""
        val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(name)?.toString() ?: ""
    }
}
