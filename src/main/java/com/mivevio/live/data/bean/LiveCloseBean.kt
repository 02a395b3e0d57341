/*
 * Declares an empty class: no properties, constructor parameters or methods.
 */
package com.mivevio.live.data.bean

class LiveCloseBean
