package com.mivevio.live

/**
 * Posted on EventBus when the backend no longer accepts the saved key: msg is "loginout" when a
 * newer login replaced it, "loginout1" when the key is unknown.
 */
data class LoginOutEvent(val msg: String)
