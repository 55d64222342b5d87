package cn.mellator.app.basic.util.apm.trace;

import f6.l_2;

/**
 * Its only member is a private log tag constant.
 */
public final class ConstraintLayoutTrace {
    @l_2
    private static final String TAG = "TraceConstraintLayout";
}
