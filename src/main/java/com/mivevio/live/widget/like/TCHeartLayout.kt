/*
 * Draws floating hearts. Each addFavor call adds a Heart to the list and starts a 2.5 s
 * ValueAnimator that moves its progress from 0 to 1, invalidating the view on every frame. onDraw
 * paints every heart in the list from its progress alone: position, size and fade. The animator's
 * end removes the heart and redraws. The hearts list is touched by addFavor, the animator
 * callbacks and onDraw, with no locking.
 */
package com.mivevio.live.widget.like

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import java.util.Random
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/**
 * 点赞飘心：每次 addFavor 从底部中间升起一颗随机颜色的心，左右摆动、渐隐，到顶后消失
 */
class TCHeartLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * drift is the horizontal swing as a fraction of the view width, in [-0.3, 0.3); progress runs
     * from 0 to 1.
     */
    private class Heart(val color: Int, val drift: Float) {
        var progress = 0f
    }

    private val hearts = mutableListOf<Heart>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val random = Random()
    /**
     * 28 dp converted to pixels; for example, density 3 gives 84 px. The heart path, scale pivot
     * and vertical travel all use it.
     */
    private val heartSize = 28 * resources.displayMetrics.density
    private val colors = intArrayOf(
        Color.parseColor("#FF4081"), Color.parseColor("#FFB300"),
        Color.parseColor("#7C4DFF"), Color.parseColor("#00BFA5"), Color.parseColor("#FF5252")
    )

    // 心形：边长 heartSize 的方框内
    private val heartPath = Path().apply {
        val s = heartSize
        // Starts at the bottom tip (s/2, 0.92s). Two curves form the left lobe up to the centre
        // dip at (s/2, 0.26s), and mirrored curves bring the right lobe back to the tip. Control
        // points reach slightly outside the box, at -0.05s and 1.05s.
        moveTo(s / 2, s * 0.92f)
        cubicTo(s * 0.1f, s * 0.62f, -s * 0.05f, s * 0.28f, s * 0.25f, s * 0.1f)
        cubicTo(s * 0.4f, s * 0.02f, s / 2, s * 0.15f, s / 2, s * 0.26f)
        cubicTo(s / 2, s * 0.15f, s * 0.6f, s * 0.02f, s * 0.75f, s * 0.1f)
        cubicTo(s * 1.05f, s * 0.28f, s * 0.9f, s * 0.62f, s / 2, s * 0.92f)
        close()
    }

    fun addFavor() {
        // Drift is (nextFloat - 0.5) * 0.6. For example, 0 gives -0.3 (swings left) and 0.9 gives
        // 0.24 (swings right).
        val heart = Heart(colors[random.nextInt(colors.size)], (random.nextFloat() - 0.5f) * 0.6f)
        hearts.add(heart)
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2500
            addUpdateListener {
                // Each animation frame stores the new progress on this heart and invalidates, so
                // onDraw repaints all hearts.
                heart.progress = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Removal happens only here, so a heart stays drawn until its animator ends.
                    hearts.remove(heart)
                    invalidate()
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (heart in hearts) {
            val p = heart.progress
            // The heart starts centred. sin(p·π) is 0 at both ends and 1 at p = 0.5, so the heart
            // swings out and back. For example, width 1000, drift 0.2 and p 0.5 give a 200 px
            // offset.
            val x = width / 2f - heartSize / 2 + heart.drift * width * sin(p * PI).toFloat()
            // Moves from height - heartSize at p = 0 up to 0 at p = 1.
            val y = (height - heartSize) * (1 - p)
            // Grows from 0.6 to full size during the first quarter and then stays at 1. For
            // example, p = 0.1 gives 0.76, and p ≥ 0.25 gives 1.
            val scale = 0.6f + 0.4f * min(1f, p * 4)
            paint.color = heart.color
            // Set after the colour because setting the colour also sets alpha from that colour.
            // For example, p = 0.5 gives 127.
            paint.alpha = (255 * (1 - p)).toInt()
            // save and restore keep each heart's translate and scale from carrying over to the
            // next heart.
            canvas.save()
            canvas.translate(x, y)
            // The pivot is the bottom middle of the box, so the heart grows upward from its base.
            canvas.scale(scale, scale, heartSize / 2, heartSize)
            canvas.drawPath(heartPath, paint)
            canvas.restore()
        }
    }
}
