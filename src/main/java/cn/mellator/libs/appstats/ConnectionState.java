/*
 * Connection status values: connected, disconnected, or unknown.
 */
package cn.mellator.libs.appstats;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionState {
    CONNECTED,
    DISCONNECTED,
    UNKNOWN;

    /**
     * Created once from values(), so getEntries hands out this one shared list.
     */
    private static final EnumEntries<ConnectionState> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ConnectionState> getEntries() {
        return ENTRIES;
    }
}
