package com.mivevio.live.ui.live

import android.animation.ObjectAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.mivevio.live.R
import java.util.Timer

internal fun closeEnterHello(activity: LiveRoomActivity) {
    // Ends the auto-close timer that called this, and drops it.
    activity.playEnterHelloTimer?.cancel()
    activity.playEnterHelloTimer = null
    // Slides the layout left by its own width, fully off screen.
    val slideOutAnimator = ObjectAnimator.ofFloat(
        activity.findViewById<ConstraintLayout>(R.id.enter_constraintlayout),
        "translationX",
        -activity.findViewById<ConstraintLayout>(R.id.enter_constraintlayout).width.toFloat()
    )
    slideOutAnimator.duration = 250
    slideOutAnimator.start()
    val timer = Timer()
    // Hides it after 250 ms, once the slide has finished; the task then ends the timer.
    timer.schedule(HelloViewHideTask(activity, timer), 250)
}
