/*
 * Fires once: it cancels its own timer, then switches to the main thread to hide the live room's
 * enter_constraintlayout.
 */
package com.mivevio.live.ui.live

import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HelloViewHideTask(private val activity: LiveRoomActivity, private val timer: Timer) : TimerTask() {
    override fun run() {
        // One-shot: ending the timer ends its thread.
        timer.cancel()
        GlobalScope.launch(Dispatchers.Main) {
            hideEnterLayout(activity)
        }
    }
}
