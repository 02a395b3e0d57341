/*
 * Logs each lifecycle callback at debug level right after super runs, so a subclass that overrides
 * a callback and still calls super keeps the log line.
 */
package com.mivevio.live.ui

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

/**
 * 打印生命周期日志的页面基类，TAG 为子类的类名
 */
open class BaseLogActivity : AppCompatActivity() {

    /**
     * javaClass resolves at runtime, so TAG is the concrete subclass's simple name, not
     * BaseLogActivity.
     */
    val TAG: String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }
}
