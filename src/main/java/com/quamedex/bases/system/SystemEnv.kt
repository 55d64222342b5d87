/*
 * Forwards every ISystemEnv call to an environment chosen anew on each call. That environment is
 * the one from the system env provider in BasicComponentInitializer's init config when the
 * provider exists and returns non-null, otherwise SystemEnvProxy.
 */
package com.quamedex.bases.system

import android.content.Intent

import com.quamedex.bases.BasicComponentInitializer
import com.quamedex.bases.media.MediaCtrlOrder

import kotlin.jvm.JvmStatic

object SystemEnv : ISystemEnv {
    override fun platformName(defIfNullOrEmpty: String?): String? {
        return getSystemEnv().platformName(defIfNullOrEmpty)
    }

    override fun navigationAppSettingsIntent(): Intent? {
        return getSystemEnv().navigationAppSettingsIntent()
    }

    override fun ctrlLocalRadio(order: MediaCtrlOrder, is4And1: Boolean): Boolean {
        return getSystemEnv().ctrlLocalRadio(order, is4And1)
    }

    override fun supportDesktopWindow(): Boolean {
        return getSystemEnv().supportDesktopWindow()
    }

    override fun isFakeShutdown(): Boolean {
        return getSystemEnv().isFakeShutdown()
    }

    override fun isAccOn(): Boolean {
        return getSystemEnv().isAccOn()
    }

    override fun platformDetail(defIfNullOrEmpty: String?): String? {
        return getSystemEnv().platformDetail(defIfNullOrEmpty)
    }

    override fun isTopWaySystemInternal(): Boolean {
        return getSystemEnv().isTopWaySystemInternal()
    }

    /**
     * Not cached: a missing provider or a null result from it falls back to SystemEnvProxy, and
     * later calls follow whatever the provider returns then.
     */
    private fun getSystemEnv(): ISystemEnv {
        BasicComponentInitializer.get().initConfig.mSystemEnvProvider?.getSystemEnv()?.let { return it }
        return SystemEnvProxy
    }

    @JvmStatic
    fun isTopWaySystem(): Boolean {
        return getSystemEnv().isTopWaySystemInternal()
    }
}
