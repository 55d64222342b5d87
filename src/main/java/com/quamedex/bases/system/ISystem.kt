/*
 * Declares the platform queries, radio control and power-state checks of a system; SystemEnvProxy
 * forwards each call to an implementation of it, and TopWaySystem implements it.
 */
package com.quamedex.bases.system

import android.content.Intent

import com.quamedex.bases.media.MediaCtrlOrder

interface ISystem {

    fun platformName(defIfNullOrEmpty: String? = null): String?
    fun platformDetail(defIfNullOrEmpty: String? = null): String?
    fun navigationAppSettingsIntent(): Intent?
    fun ctrlLocalRadio(order: MediaCtrlOrder, is4And1: Boolean): Boolean
    fun supportDesktopWindow(): Boolean

    /**
     * 是否是虚假关机
     */
    fun isFakeShutdown(): Boolean

    /**
     * ACC 是否为ON状态
     */
    fun isAccOn(): Boolean
}
