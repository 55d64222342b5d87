/*
 * Provides the SealedEnum for BasicFeatureFlag: a fixed list of every flag plus lookups between
 * each flag, its prefixed name and its ordinal. The ordinals match each flag's position in values
 * and feed BasicFeatureFlag's bit mask, so adding or reordering a flag means updating the list and
 * every when branch together.
 */
package cn.mellator.app.basic.util

import com.livefront.sealedenum.SealedEnum

object FeatureFlagEnum: SealedEnum<BasicFeatureFlag> {
    /**
     * PUBLICATION mode lets concurrent first calls each build a list, keeping whichever is
     * published first; every such list holds the same objects.
     */
    override val values: List<BasicFeatureFlag> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            BasicFeatureFlag.Trace,
            BasicFeatureFlag.TraceView,
            BasicFeatureFlag.TraceViewMeasure,
            BasicFeatureFlag.TraceViewLayout,
            BasicFeatureFlag.TraceViewDraw,
            BasicFeatureFlag.TraceViewLog,
            BasicFeatureFlag.TraceLog,
            BasicFeatureFlag.FPS
        )
    }

    /**
     * Names carry the prefix BasicFeatureFlag_, so TraceLog becomes BasicFeatureFlag_TraceLog,
     * which valueOf maps back.
     */
    override fun nameOf(obj: BasicFeatureFlag): String {
        return "BasicFeatureFlag_"+when(obj){
            BasicFeatureFlag.FPS -> "FPS"
            BasicFeatureFlag.Trace -> "Trace"
            BasicFeatureFlag.TraceLog -> "TraceLog"
            BasicFeatureFlag.TraceView -> "TraceView"
            BasicFeatureFlag.TraceViewDraw -> "TraceViewDraw"
            BasicFeatureFlag.TraceViewLayout -> "TraceViewLayout"
            BasicFeatureFlag.TraceViewLog -> "TraceViewLog"
            BasicFeatureFlag.TraceViewMeasure -> "TraceViewMeasure"
        }
    }

    /**
     * This is an exhaustive when over the sealed subclasses; each number equals the flag's index
     * in values, so TraceViewDraw is 4 and gets mask 16.
     */
    override fun ordinalOf(obj: BasicFeatureFlag) = when (obj) {
        BasicFeatureFlag.FPS -> 7
        BasicFeatureFlag.Trace -> 0
        BasicFeatureFlag.TraceLog -> 6
        BasicFeatureFlag.TraceView -> 1
        BasicFeatureFlag.TraceViewDraw -> 4
        BasicFeatureFlag.TraceViewLayout -> 3
        BasicFeatureFlag.TraceViewLog -> 5
        BasicFeatureFlag.TraceViewMeasure -> 2
    }


    /**
     * Accepts only the exact prefixed names that nameOf produces and throws
     * IllegalArgumentException for anything else, including a bare flag name.
     */
    override fun valueOf(name: String): BasicFeatureFlag {
        return when (name) {

            "BasicFeatureFlag_FPS" -> BasicFeatureFlag.FPS
            "BasicFeatureFlag_Trace" -> BasicFeatureFlag.Trace
            "BasicFeatureFlag_TraceLog" -> BasicFeatureFlag.TraceLog
            "BasicFeatureFlag_TraceView" -> BasicFeatureFlag.TraceView
            "BasicFeatureFlag_TraceViewDraw" -> BasicFeatureFlag.TraceViewDraw
            "BasicFeatureFlag_TraceViewLayout" -> BasicFeatureFlag.TraceViewLayout
            "BasicFeatureFlag_TraceViewLog" -> BasicFeatureFlag.TraceViewLog
            "BasicFeatureFlag_TraceViewMeasure" -> BasicFeatureFlag.TraceViewMeasure

            else -> throw IllegalArgumentException("No sealed enum constant $name")
        }
    }
}
