/*
 * Makes ViewPager page vertically. The transformer turns the horizontal slide into a vertical one.
 * Touch coordinates are swapped and scaled so that a vertical swipe looks like a horizontal one to
 * the base class.
 */
package com.mivevio.live.view.coustomview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 竖直翻页的 ViewPager：页面纵向排列，上下滑动翻页
 */
class VerticalViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    init {
        // 抵消横向位移，再按滑动比例纵向排列
        setPageTransformer(true) { page: View, position: Float ->
            page.translationX = page.width * -position
            // For position 1 (the next page), translationX moves it back by one width to x = 0,
            // and translationY places it one height below.
            page.translationY = page.height * position
        }
    }

    /**
     * 把纵向滑动换成横向滑动交给 ViewPager 处理
     */
    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        if (width > 0 && height > 0) {
            // Each axis is mapped through its fraction of the size. On a 1080x1920 view, (540,
            // 960) maps to (960/1920*1080, 540/1080*1920) = (540, 960). Applying the mapping twice
            // restores the original point.
            ev.setLocation(ev.y / height * width, ev.x / width * height)
        }
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // A second swap undoes the first on the same event object before children get it.
        swapXY(ev) // 还原坐标，子 View 收到原来的事件
        return intercepted
    }

    /**
     * No restore is needed here because the pager handles the event itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = super.onTouchEvent(swapXY(ev))
}
