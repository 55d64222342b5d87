/*
 * Singleton AbsTrace whose isEnabled reports whether FeatureRegistry.FeatureB is supported; the
 * private constructor leaves INSTANCE as the way to obtain it.
 */
package cn.mellator.app.basic.util.apm.trace;

import cn.mellator.app.basic.util.FeatureRegistry;

import f6.l_2;

public final class ConstraintLayoutTraceSwitch extends AbsTrace {
    @l_2
    public static final ConstraintLayoutTraceSwitch INSTANCE = new ConstraintLayoutTraceSwitch();

    private ConstraintLayoutTraceSwitch() {
    }

    @Override
    public boolean isEnabled() {
        return FeatureRegistry.FeatureB.INSTANCE.isSupported();
    }

}
