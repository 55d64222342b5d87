package com.quamedex.bases.utils

import android.app.Application

object AppContextHolder {
    /**
     * Resolved once on first access, then reused for the object's lifetime.
     */
    private val lazyApplication by lazy { AppUtils.getApplication() }

    fun getApplication(): Application {
        return lazyApplication
    }
}
