/*
 * A FrameLayout that traces its own dispatchDraw and each drawChild in the same way as
 * TraceConstraintLayout, with labels of the form "TraceView::<own key>#<method> <tag>". A helper
 * from readTraceFlags decides at construction whether this view traces at all. At draw time, the
 * two trace switches decide whether sections are opened. An optional timing log records each
 * draw's duration from the shared system timer.
 */
package cn.mellator.app.basic.util.apm.trace

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.mellator.app.basic.extension.getViewKey
import cn.mellator.app.basic.util.FeatureRegistry
import cn.mellator.app.basic.util.SharedInstance
import cn.mellator.app.basic.util.getSystemTimer
import com.quamedex.bases.utils.LogUtils
import kotlin.jvm.JvmOverloads

open class TraceFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * readTraceFlags is called once at construction; a null result makes both overrides plain
     * pass-throughs.
     */
    private val traceHelper = readTraceFlags(this, context, attrs)

    override fun dispatchDraw(canvas: Canvas?) {
        traceHelper?.let {
            if (!FeatureRegistry.PrimaryTraceSwitch.isEnabled && !FeatureRegistry.SecondaryTraceSwitch.isEnabled) {
                super.dispatchDraw(canvas)
                return
            }
            // The tag comes from getViewKey with a null receiver, so it does not identify this
            // layout; getViewKey() in the label does.
            val tag = (null as View?).getViewKey()
            val enableLevel5 = FeatureRegistry.TimingLogSwitch.isEnabled
            if (enableLevel5) {
                LogUtils.debug("TraceFrameLayout", "\ndispatchDraw $tag START ---------------")
            }
            // A timer is obtained only when timing logs are on; otherwise startTime stays null and
            // no duration is logged.
            val systemTimer = if (enableLevel5) SharedInstance.getSystemTimer() else null
            val startTime = systemTimer?.now()
            TraceSwitchCombined.traceFormat3(
                "TraceView::%s#%s %s",
                getViewKey(),
                "dispatchDraw",
                tag
            )
            // Every child's drawChild runs inside this call, so the child sections nest within the
            // dispatchDraw section.
            super.dispatchDraw(canvas)
            TraceSwitchCombined.endSection()
            if (systemTimer != null && startTime != null) {
                LogUtils.debug("TraceFrameLayout", StringBuilder().run {
                    append("dispatchDraw").append(" ")
                    systemTimer.appendDuration(
                        this, systemTimer.now() - startTime,
                    )
                    append(" ").append(tag)
                }.toString())
            }
            if (enableLevel5) {
                LogUtils.debug("TraceFrameLayout", "\ndispatchDraw $tag END ---------------\n")
            }
        } ?: super.dispatchDraw(canvas)
    }

    override fun drawChild(canvas: Canvas?, child: View, drawingTime: Long): Boolean {
        return traceHelper?.let {
            if (!FeatureRegistry.PrimaryTraceSwitch.isEnabled && !FeatureRegistry.SecondaryTraceSwitch.isEnabled) {
                // When both trace switches are off, this return exits drawChild directly with the
                // untraced superclass result.
                return super.drawChild(canvas, child, drawingTime)
            }
            val tag = child.getViewKey()
            val enableLevel5 = FeatureRegistry.TimingLogSwitch.isEnabled
            val systemTimer = if (enableLevel5) SharedInstance.getSystemTimer() else null
            val startTime = systemTimer?.now()
            TraceSwitchCombined.traceFormat3(
                "TraceView::%s#%s %s",
                getViewKey(),
                "drawChild",
                tag
            )
            // The result is kept so the section can be closed and the timing logged before the
            // value is returned.
            val res = super.drawChild(canvas, child, drawingTime)
            TraceSwitchCombined.endSection()
            if (systemTimer != null && startTime != null) {
                LogUtils.debug("TraceFrameLayout", StringBuilder().run {
                    append("drawChild").append(" ")
                    systemTimer.appendDuration(
                        this, systemTimer.now() - startTime,
                    )
                    append(" ").append(tag)
                }.toString())
            }
            return res
        } ?: super.drawChild(canvas, child, drawingTime)
    }
}
