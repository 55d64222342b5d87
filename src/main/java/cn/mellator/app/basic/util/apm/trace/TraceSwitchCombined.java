/*
 * Singleton AbsTrace enabled when FeatureRegistry.FeatureD or FeatureG reports support; FeatureG
 * is checked only when FeatureD is not supported.
 */
package cn.mellator.app.basic.util.apm.trace;

import cn.mellator.app.basic.util.FeatureRegistry;

import f6.l_2;

public final class TraceSwitchCombined extends AbsTrace {
    @l_2
    public static final TraceSwitchCombined INSTANCE = new TraceSwitchCombined();

    private TraceSwitchCombined() {
    }

    @Override
    public boolean isEnabled() {
        return FeatureRegistry.FeatureD.INSTANCE.isSupported() || FeatureRegistry.FeatureG.INSTANCE.isSupported();
    }

}
