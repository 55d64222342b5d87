/*
 * An abstract FragmentActivity that tells the AutoSize library to scale by width and works out the
 * design width in dp from the window's windowing mode. getSizeInDp reads the application and
 * activity configurations to detect multi-window, freeform or pinned modes. It then returns a
 * resource integer for multi-window or ordinary windows, or a computed width snapped to one of a
 * few design widths for freeform windows. When AutoSize reports a configuration change,
 * onAutoSizeConfigurationChanged passes the displayed content view and a view from the subclass's
 * getContentView to AutoSizeLayoutSyncUtil.
 */
package com.quamedex.tpms.activity

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import cn.mellator.app.basic.extension.contentFrame
import cn.mellator.app.basic.extension.isInMultiWindow
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.R
import com.quamedex.tpms.utils.AutoSizeLayoutSyncUtil
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.internal.AutoSizeConfigurationChanged
import me.jessyan.autosize.internal.CustomAdapt
import kotlin.math.abs

abstract class BaseAdaptedFragmentActivity : FragmentActivity(),
    CustomAdapt,
    AutoSizeConfigurationChanged {
    private val TAG = javaClass.simpleName
    protected abstract fun getContentView(): View?
    private val designWidths = intArrayOf(1024, 1536, 2048, 3072)
    private val designWidth: Int
        get() = AutoSizeConfig.getInstance().designWidthInDp

    /**
     * Maps a window dp width to the nearest design width.
     * Less than or equal to 0: return the configured design width.
     */
    private fun nearestDesignWidth(windowWidthDp: Float): Int {
        if (windowWidthDp <= 0) {
            return AutoSizeConfig.getInstance().designWidthInDp
        }
        // 传入的宽度=144dp，最近值=1024
        return designWidths.minBy { abs(it - windowWidthDp) }
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun getSizeInDp(): Float {
        val appResources: Resources = application.resources
        val appConfiguration: Configuration = appResources.configuration
        val actResources: Resources = this.resources
        val actConfiguration: Configuration = actResources.configuration
        val appMetricsString: String = appConfiguration.toString()
        val actMetricsString: String = actConfiguration.toString()
        // Windowing modes are found by matching text in Configuration.toString(), not by reading a
        // typed field.
        val appHasFreeform = appMetricsString.contains("mWindowingMode=freeform")
        // For the activity, pinned mode counts as freeform too.
        val actHasFreeform = actMetricsString.contains("mWindowingMode=freeform") ||
                actMetricsString.contains("mWindowingMode=pinned")
        val hasMultiwindow = appMetricsString.contains("mWindowingMode=multi-window") ||
                actMetricsString.contains("mWindowingMode=multi-window")
        // From Android 12 (S) the application configuration decides freeform; on earlier versions
        // the activity's configuration decides.
        val hasFreeform =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) appHasFreeform else actHasFreeform
        val autoSizeScreenWidth = AutoSizeConfig.getInstance().screenWidth
        // densityDpi / 160 is the pixels per dp, e.g. 320 dpi gives 2.0.
        val density = this.resources.configuration.densityDpi / 160f
        // Window width in pixels, e.g. 800 dp × 2.0 = 1600 px.
        val activityWindowWidth = resources.configuration.screenWidthDp * density
        // 窗口长、宽DP
        val windowSmallestDp: Int =
            minOf(resources.configuration.screenWidthDp, resources.configuration.screenHeightDp)
        val rawFreeformSize = when {
            // Scales the design width by the AutoSize screen width over the window width, e.g.
            // 1024 × 2560 / 1600 = 1638.4, which nearestDesignWidth snaps to 1536.
            actHasFreeform -> designWidth * autoSizeScreenWidth / activityWindowWidth
            // Outside freeform, a known window width keeps the configured design width, and 0f
            // falls through to the configured width inside nearestDesignWidth.
            activityWindowWidth > 0f -> designWidth.toFloat()
            else -> 0f
        }
        val ratioFreeformSize = nearestDesignWidth(rawFreeformSize)
        // 长宽中小的DP不能超过300
        val smallWindowSize = if (windowSmallestDp <= 300) {
            // 3072 is the largest candidate, so the maxOf below always picks it when the window's
            // shorter side is 300 dp or less.
            3072
        } else {
            designWidth
        }
        // Takes the larger of the two, e.g. a snapped 1536 against a configured 1024 gives 1536.
        val finalFreeformSize = maxOf(ratioFreeformSize, smallWindowSize)
        // Multi-window takes priority over freeform; when neither applies, the autoSize_baseWidth
        // resource is used.
        val sizeInDp = when {
            hasMultiwindow -> appResources.getInteger(R.integer.autoSize_baseWidth_multiwindow)
            hasFreeform -> finalFreeformSize
            else -> appResources.getInteger(R.integer.autoSize_baseWidth)
        }
        LogUtils.debug(
            TAG,
            """
            |getSizeInDp:$sizeInDp
            |appResources:$appConfiguration
            |actResources:$actConfiguration
            |actBaseWidth:${resources.getInteger(R.integer.autoSize_baseWidth)}
            |freeformBaseWidth:${designWidth}
            |autoSizeScreenWidth:$autoSizeScreenWidth
            |windowDensity:$density
            |activityWindowWidth:$activityWindowWidth
            |rawFreeformSize:$rawFreeformSize
            |windowSmallestDp:$windowSmallestDp
            |ratioFreeformSize:$ratioFreeformSize
            |smallWindowSize:$smallWindowSize
            |finalFreeformSize:$finalFreeformSize
            |value_source from tar:${appResources.getString(R.string.value_source)}
            |value_source from app:${application.resources.getString(R.string.value_source)}
            |value_source from act:${resources.getString(R.string.value_source)}
            |hasMultiwindow:$hasMultiwindow
            |hasFreeform:$hasFreeform
            |appFreeform:$appHasFreeform
            |actFreeform:$actHasFreeform
            |isInMultiWindowModeCompat:${isInMultiWindow()}
            """.trimMargin()
        )
        return sizeInDp.toFloat()
    }

    /**
     * Returns without syncing if the content frame has no child or the subclass supplies no view.
     */
    override fun onAutoSizeConfigurationChanged() {
        val sourceView = contentFrame.getChildAt(0) ?: return
        val targetView = getContentView() ?: return
        AutoSizeLayoutSyncUtil.syncWithSource(sourceView, targetView, TAG)
    }
}
