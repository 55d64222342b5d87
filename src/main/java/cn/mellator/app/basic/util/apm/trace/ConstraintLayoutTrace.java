/*
 * Final class whose only member is a private static tag string.
 */
package cn.mellator.app.basic.util.apm.trace;

import org.jetbrains.annotations.NotNull;

public final class ConstraintLayoutTrace {
    @NotNull
    private static final String TAG = "TraceConstraintLayout";
}
