/*
 * Defines a closed set of on/off flags. Each flag pairs a fixed enabled state with a single-bit
 * mask taken from its ordinal in FeatureFlagEnum.
 */
package cn.mellator.app.basic.util

sealed class BasicFeatureFlag private constructor(
    private val enabled: Boolean,
) : FeatureSupport {
    /**
     * The bit position is the flag's ordinal, so TraceViewLayout with ordinal 3 gets mask 8.
     */
    private val mask: Int = 1 shl flagOrdinal
    override val capacity: Int get() = mask
    override val isSupported: Boolean get() = enabled

    companion object

    object Trace : BasicFeatureFlag(false)
    object TraceView : BasicFeatureFlag(false)
    object TraceViewMeasure : BasicFeatureFlag(false)
    object TraceViewLayout : BasicFeatureFlag(false)
    object TraceViewDraw : BasicFeatureFlag(false)
    object TraceViewLog : BasicFeatureFlag(false)
    object TraceLog : BasicFeatureFlag(false)
    object FPS : BasicFeatureFlag(false)
}
