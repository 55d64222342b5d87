/*
 * Decides whether a list of advertised service UUIDs satisfies a filter UUID with an optional
 * mask. A null filter UUID accepts anything, while an empty or null list fails any non-null
 * filter. Otherwise at least one listed UUID must agree with the filter on every masked bit, or
 * equal it exactly when no mask is given.
 */
package com.quamedex.tpms.data.bluetooth;

import android.os.ParcelUuid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.UUID;

final class UuidMatcher {

    private static boolean matchesUuid(
            @NonNull final UUID serviceUuid,
            @Nullable final UUID maskUuid,
            @NonNull final UUID uuid
    ) {
        if (maskUuid == null) {
            return serviceUuid.equals(uuid);
        }

        // The low and high 64-bit halves are compared after masking. For example, a mask with only
        // the high half set ignores the low half, so any two UUIDs sharing the top 64 bits match.
        final boolean lowMatches =
                (serviceUuid.getLeastSignificantBits() & maskUuid.getLeastSignificantBits())
                        == (uuid.getLeastSignificantBits() & maskUuid.getLeastSignificantBits());
        if (!lowMatches) {
            return false;
        }

        return (serviceUuid.getMostSignificantBits() & maskUuid.getMostSignificantBits())
                == (uuid.getMostSignificantBits() & maskUuid.getMostSignificantBits());
    }

    static boolean matchesServiceUuids(
            @Nullable final ParcelUuid serviceUuid,
            @Nullable final ParcelUuid serviceUuidMask,
            @Nullable final List<ParcelUuid> uuids
    ) {
        if (serviceUuid == null) {
            return true;
        }

        if (uuids == null || uuids.isEmpty()) {
            return false;
        }

        for (ParcelUuid uuid : uuids) {
            UUID mask = serviceUuidMask == null ? null : serviceUuidMask.getUuid();
            if (matchesUuid(serviceUuid.getUuid(), mask, uuid.getUuid())) {
                return true;
            }
        }

        return false;
    }
}
