package com.quamedex.bases.utils;

/**
 * The old name of {@link LogUtils}: its static members, reached through this name.
 */
public final class DFLog extends LogUtils {
    private DFLog() {
    }
}
