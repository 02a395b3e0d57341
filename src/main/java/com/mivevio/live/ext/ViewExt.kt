/*
 * View helpers: a click listener that drops repeated taps, showing and hiding the soft keyboard
 * through InputMethodManager, and resolving a theme attribute to a resource id.
 */
package com.mivevio.live.ext

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 防重复点击的间隔（毫秒）
 */
private const val CLICK_TRIGGER_DELAY = 600L

/**
 * 防重复点击：上次生效的点击后 CLICK_TRIGGER_DELAY 毫秒内的点击被忽略
 */
fun <T : View> T.clickWithTrigger(block: (T) -> Unit) {
    // lastClickTime lives in this listener's closure, so each clickWithTrigger call starts fresh;
    // its start value of 0 lets the first click through.
    var lastClickTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // Example: clicks at 1000 and 1500 ms run the block only once (500 < 600); a click at 1600
        // runs it again.
        if (now - lastClickTime >= CLICK_TRIGGER_DELAY) {
            lastClickTime = now
            block(this)
        }
    }
}

/**
 * 弹出软键盘：可在任意线程调用，获取焦点和弹出键盘都投递到该 View 所在的线程执行
 */
fun View.showSoftInput() {
    post {
        requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * 收起软键盘
 */
fun View.hideSoftInput() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * 主题属性 attr 所指向的资源 id（如 ?attr/colorOnBackground 指向的 @color/...），未定义时为 0
 */
fun resourceId(typedValue: TypedValue, attr: Int, theme: Resources.Theme): Int {
    // resolveRefs true follows references to the final resource; the caller's typedValue is
    // overwritten, so one instance can be reused.
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.resourceId
}
