package com.quamedex.tpms.activity

import android.os.Bundle
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import cn.mellator.app.basic.extension.contentFrame

/**
 * An adapted activity whose subclasses choose the window's title bar, navigation bar and whether
 * their content fits the system windows.
 */
abstract class BaseAdaptedActivity : BaseAdaptedFragmentActivity() {

    open fun shouldFitSystemWindows(): Boolean = false

    open fun isNavigationBarHidden(): Boolean = false

    open fun shouldShowTitleBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature must be requested before the subclass sets its content.
        if (!shouldShowTitleBar()) requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        if (isNavigationBarHidden()) {
            WindowCompat.getInsetsController(window, window.decorView)
                .hide(WindowInsetsCompat.Type.navigationBars())
        }
    }

    override fun onContentChanged() {
        super.onContentChanged()
        if (shouldFitSystemWindows()) contentFrame.getChildAt(0)?.fitsSystemWindows = true
    }
}
