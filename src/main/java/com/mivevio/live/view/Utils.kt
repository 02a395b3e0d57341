/*
 * Detaches a view from its parent ViewGroup, and does nothing for a null view or a parent that is
 * not a ViewGroup.
 */
package com.mivevio.live.view

import android.view.View
import android.view.ViewGroup

object Utils {

    /**
     * 把 view 从它的父布局中移除（没有父布局时什么也不做）
     */
    @JvmStatic
    fun removeViewFormParent(v: View?) {
        (v?.parent as? ViewGroup)?.removeView(v)
    }
}
