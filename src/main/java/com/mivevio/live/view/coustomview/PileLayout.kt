/*
 * Lays out overlapping avatars. Measuring and layout both step across the visible children left to
 * right and overlap each by pileWidth. Children are drawn in index order, so later ones cover
 * earlier ones.
 */
package com.mivevio.live.view.coustomview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

/**
 * 重叠头像：子 View 从左到右排开，每个压住前一个 pileWidth 像素（后加的在上层）
 */
class PileLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    // 相邻两个头像重叠的宽度
    var pileWidth: Int = (10 * resources.displayMetrics.density).toInt()

    /**
     * Example: three visible 40px children with pileWidth 10 give a width of 40 + 30 + 30 = 100
     * plus padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        var count = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // GONE children take no space and add no overlap.
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // Only the children after the first are reduced by the overlap.
            width += child.measuredWidth - if (count > 0) pileWidth else 0
            height = max(height, child.measuredHeight)
            count++
        }
        // resolveSize caps the wanted size at an AT_MOST limit and uses an EXACTLY size as given.
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    /**
     * Tops are aligned at paddingTop, and children are not centred vertically.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            child.layout(left, paddingTop, left + child.measuredWidth, paddingTop + child.measuredHeight)
            // With the example above, lefts fall at 0, 30 and 60 plus paddingLeft, matching the
            // measured width.
            left += child.measuredWidth - pileWidth
        }
    }
}
