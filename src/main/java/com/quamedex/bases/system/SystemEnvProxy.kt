/*
 * Default environment that SystemEnv uses when no provider supplies one. Each call is forwarded to
 * mSystem as it stood when this object was first initialised. The TopWay check instead tests the
 * type of mSystem directly.
 */
package com.quamedex.bases.system

import android.content.Intent

import com.quamedex.bases.media.MediaCtrlOrder
import com.quamedex.bases.system.tw.TopWaySystem

object SystemEnvProxy : ISystemEnv, ISystem {
    /**
     * Captured once, when the object is first initialised; later reads go through this field.
     */
    private val delegate: ISystem = mSystem
    override fun platformName(defIfNullOrEmpty: String?): String? {
        return delegate.platformName(defIfNullOrEmpty)
    }

    override fun navigationAppSettingsIntent(): Intent? {
        return delegate.navigationAppSettingsIntent()
    }

    override fun ctrlLocalRadio(order: MediaCtrlOrder, is4And1: Boolean): Boolean {
        return delegate.ctrlLocalRadio(order, is4And1)
    }

    override fun supportDesktopWindow(): Boolean {
        return delegate.supportDesktopWindow()
    }

    override fun isFakeShutdown(): Boolean {
        return delegate.isFakeShutdown()
    }

    override fun isAccOn(): Boolean {
        return delegate.isAccOn()
    }

    override fun platformDetail(defIfNullOrEmpty: String?): String? {
        return delegate.platformDetail(defIfNullOrEmpty)
    }

    /**
     * Reads mSystem at call time rather than the captured delegate, and is true only for
     * TopWaySystem or a subclass of it.
     */
    override fun isTopWaySystemInternal(): Boolean {
        return mSystem is TopWaySystem
    }
}
