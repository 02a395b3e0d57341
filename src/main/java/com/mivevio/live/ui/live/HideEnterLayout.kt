/*
 * Sets the live room's enter_constraintlayout to GONE, so it takes no space in the layout.
 */
package com.mivevio.live.ui.live

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.mivevio.live.R

//隐藏view
internal fun hideEnterLayout(activity: LiveRoomActivity) {
    activity.findViewById<ConstraintLayout>(R.id.enter_constraintlayout).visibility = View.GONE
}
