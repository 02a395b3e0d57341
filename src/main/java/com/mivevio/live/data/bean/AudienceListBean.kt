/*
 * Data class with one property, list, holding AudienceBean room viewers.
 */
package com.mivevio.live.data.bean

data class AudienceListBean(
    val list: List<AudienceBean>
)
