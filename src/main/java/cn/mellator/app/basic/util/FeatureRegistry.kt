/*
 * Declares each feature as a singleton FeatureState whose bit mask comes from a BasicFeatureFlag
 * entry. All of them share the single FeatureRegistry2.features value, so toggling one object
 * changes only its own bits in that common integer. FeatureRegistry itself cannot be instantiated
 * and only groups them.
 */
package cn.mellator.app.basic.util

sealed class FeatureRegistry private constructor() {
    object FpsFeature : FeatureState(BasicFeatureFlag.FPS, FeatureRegistry2.features)
    object TraceFeature : FeatureState(BasicFeatureFlag.Trace, FeatureRegistry2.features)
    object TraceLogFeature : FeatureState(BasicFeatureFlag.TraceLog, FeatureRegistry2.features)
    object TraceViewFeature : FeatureState(BasicFeatureFlag.TraceView, FeatureRegistry2.features)
    object TraceViewDrawFeature : FeatureState(BasicFeatureFlag.TraceViewDraw, FeatureRegistry2.features)
    object TraceViewLayoutFeature : FeatureState(BasicFeatureFlag.TraceViewLayout, FeatureRegistry2.features)
    object TraceViewLogFeature : FeatureState(BasicFeatureFlag.TraceViewLog, FeatureRegistry2.features)
    object TraceViewMeasureFeature : FeatureState(BasicFeatureFlag.TraceViewMeasure, FeatureRegistry2.features)
}
