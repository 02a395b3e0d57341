package com.mivevio.live.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * 带 ViewModel 的页面基类：mViewModel 由 initVM() 取得（initView 中首次使用时，已在 super.onCreate 之后），
 * onCreate 之后设置状态栏并开始观察数据
 */
abstract class BaseVMActivity<VM : ViewModel> : BaseActivity() {

    protected val mViewModel: VM by lazy { initVM() }

    abstract fun initVM(): VM

    abstract fun startObserve()

    open fun initImmersionBar() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar()
        startObserve()
    }
}
