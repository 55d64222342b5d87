/*
 * Phases of a list load: reset, start, end, error and complete.
 */
package cn.mellator.app.basic.util.ui.rv;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoadPhase {
    RESET,
    START,
    END,
    ERROR,
    COMPLETE;

    /**
     * Built once from values(), so getEntries returns the same shared list on every call.
     */
    private static final EnumEntries<LoadPhase> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LoadPhase> getEntries() {
        return ENTRIES;
    }
}
