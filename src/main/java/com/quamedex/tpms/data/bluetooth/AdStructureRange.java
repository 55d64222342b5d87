/*
 * Holds an immutable start/end pair of ints with value equality, shaped like a Kotlin data class.
 * It offers componentN accessors, copy, and a mask-driven copy that fills in defaulted arguments.
 */
package com.quamedex.tpms.data.bluetooth;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AdStructureRange {
    private final int start;
    private final int end;

    public AdStructureRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public final int component1() {
        return this.start;
    }

    public final int component2() {
        return this.end;
    }

    @NotNull
    public final AdStructureRange copy(int start, int end) {
        return new AdStructureRange(start, end);
    }

    // Each set bit of mask makes the matching argument fall back to the value's own field.
    public static AdStructureRange copyWithDefaults(AdStructureRange value, int start, int end, int mask, Object unused) {
        // Example: copyWithDefaults(range(1, 5), 3, 0, 2, null) keeps the given start and takes
        // the end from value, giving (3, 5).
        if ((mask & 1) != 0) {
            start = value.start;
        }
        if ((mask & 2) != 0) {
            end = value.end;
        }
        return value.copy(start, end);
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof AdStructureRange)) {
            return false;
        }

        AdStructureRange structure = (AdStructureRange) other;
        if (this.start != structure.start) {
            return false;
        }

        return this.end == structure.end;
    }

    @Override
    public int hashCode() {
        int hash = this.start;
        // Example: (2, 5) hashes to 2 * 31 + 5 = 67. Equal ranges always hash alike because both
        // methods use the same two fields.
        return hash * 31 + this.end;
    }

    @Override
    @NotNull
    public String toString() {
        return "BleAdStructure(start=" + this.start + ", end=" + this.end + ")";
    }
}
