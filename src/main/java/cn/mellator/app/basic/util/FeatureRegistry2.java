package cn.mellator.app.basic.util;

/**
 * FEATURES is built once at class load under FEATURES_KEY. Every caller shares it.
 */
public final class FeatureRegistry2 {
    @f6.l_2
    private static final String FEATURES_KEY = "___basic:features___";
    @f6.l_2
    private static final SpInt FEATURES = new SpInt.Builder().fromFlags(FEATURES_KEY, FeatureFlagEnum.INSTANCE);

    public static final SpInt getFeatures() {
        return FEATURES;
    }
}
