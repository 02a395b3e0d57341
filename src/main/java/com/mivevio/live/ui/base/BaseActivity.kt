/*
 * Subclasses supply the layout id and two hooks; initView runs after setContentView, so
 * findViewById already works there, and initData runs after it.
 */
package com.mivevio.live.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * 页面基类：onCreate 中依次 setContentView(setLayoutId())、initView、initData
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
