/*
 * A ConstraintLayout that puts trace sections around its own dispatchDraw and each drawChild call,
 * so the sections nest the way the view hierarchy does. Tracing happens only when
 * readTraceFlagsOrNull gives a non-null helper at construction and at least one of the two trace
 * switches is on. Otherwise both overrides pass straight to the superclass. When the timing-log
 * switch is on, each draw is also timed with the shared system timer and logged. START and END
 * marker lines surround dispatchDraw, so the drawChild entries appear between them.
 */
package cn.mellator.app.basic.util.apm.trace

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.mellator.app.basic.extension.getViewKey
import cn.mellator.app.basic.util.FeatureRegistry
import cn.mellator.app.basic.util.SharedInstance
import cn.mellator.app.basic.util.getSystemTimer
import com.quamedex.bases.utils.LogUtils
import kotlin.jvm.JvmOverloads

/**
 * 五个 trace 嵌套打印日志，跟页面布局层级一致
 * -----[1[2[3]3[4]4]2[5]5]1
 * */
open class TraceConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Read once at construction. A null value turns off tracing for this instance for its whole
     * life.
     */
    private val traceHelper = readTraceFlagsOrNull(this, context, attrs)

    override fun dispatchDraw(canvas: Canvas?) {
        traceHelper?.let {
            // The switches are read on every draw, so toggling them takes effect at the next draw
            // without recreating the view.
            if (!FeatureRegistry.PrimaryTraceSwitch.isEnabled && !FeatureRegistry.SecondaryTraceSwitch.isEnabled) {
                super.dispatchDraw(canvas)
                return
            }
            // getViewKey is called with a null receiver here, not with this layout. The layout's
            // own key enters the label through getViewKey() below.
            val tag = (null as View?).getViewKey()
            val enableLevel5 = FeatureRegistry.TimingLogSwitch.isEnabled
            if (enableLevel5) {
                LogUtils.debug("TraceConstraintLayout", "\ndispatchDraw $tag START ---------------")
            }
            // The timer is fetched only when timing logs are on. A null timer or start time then
            // skips the duration log.
            val systemTimer = if (enableLevel5) SharedInstance.getSystemTimer() else null
            val startTime = systemTimer?.now()
            TraceSwitchCombined.traceFormat3(
                "TraceView::%s#%s %s",
                getViewKey(),
                "dispatchDraw",
                tag
            )
            // Children are drawn between this begin and end, so their drawChild sections nest
            // inside this one.
            super.dispatchDraw(canvas)
            TraceSwitchCombined.endSection()
            if (systemTimer != null && startTime != null) {
                LogUtils.debug(
                    "TraceConstraintLayout",
                    StringBuilder().run {
                        append("dispatchDraw").append(" ")
                        // The elapsed time is the difference of two now() readings from the same
                        // timer, taken around the traced draw.
                        systemTimer.appendDuration(
                            this, systemTimer.now() - startTime,
                        )
                        append(" ").append(tag)
                    }.toString()
                )
            }
            if (enableLevel5) {
                LogUtils.debug("TraceConstraintLayout", "\ndispatchDraw $tag END ---------------\n")
            }
        } ?: super.dispatchDraw(canvas)
    }

    override fun drawChild(canvas: Canvas?, child: View, drawingTime: Long): Boolean {
        return traceHelper?.let {
            if (!FeatureRegistry.PrimaryTraceSwitch.isEnabled && !FeatureRegistry.SecondaryTraceSwitch.isEnabled) {
                // This return inside let leaves drawChild itself and hands back the superclass
                // result without tracing.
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
            val result = super.drawChild(canvas, child, drawingTime)
            // The section is closed before the optional log, so log time is not counted in the
            // trace.
            TraceSwitchCombined.endSection()
            if (systemTimer != null && startTime != null) {
                LogUtils.debug("TraceConstraintLayout", StringBuilder().run {
                    append("drawChild").append(" ")
                    systemTimer.appendDuration(
                        this, systemTimer.now() - startTime,
                    )
                    append(" ").append(tag)
                }.toString())
            }
            return result
        } ?: super.drawChild(canvas, child, drawingTime)
    }
}
