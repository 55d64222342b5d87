/*
 * Holds one SpInt of feature flags, built from FeatureFlagEnum under a fixed key.
 */
package cn.mellator.app.basic.util

object FeatureRegistry2 {
    private const val FEATURES_KEY = "___basic:features___"
    val features: SpInt = SpInt.Builder().fromFlags(FEATURES_KEY, FeatureFlagEnum)
}
