/*
 * Data class holding a single non-null Int count named visits.
 */
package com.mivevio.live.data.bean

data class VisitsBean(
    val visits: Int
)
