package com.quamedex.bases.utils

import android.app.Application

object AppContextHolder {
    /**
     * Resolved on the first access that yields an application, then reused for the object's lifetime.
     */
    @Volatile
    private var lazyApplication: Application? = null

    fun getApplication(): Application {
        lazyApplication?.let { return it }
        val application: Application? = AppUtils.getApplication()
        lazyApplication = application
        return application!!
    }
}
