/*
 * Inspects raw BLE advertisement bytes, which form a sequence of structures, each a length byte, a
 * type byte and length−1 data bytes. hasValidHeader checks only the first structure's length and
 * the byte just past it. findTcMarker walks all structures and searches the 16-bit service UUID
 * lists (types 0x02 and 0x03) for the byte pair 0x28/0xA8, in either byte order, which is the
 * 16-bit part of SERVICE_UUID.
 */
package com.quamedex.tpms.data.bluetooth;

import android.os.ParcelUuid;

import org.jetbrains.annotations.NotNull;

import java.util.UUID;

public final class TcBluetoothHelper {

    @NotNull
    private static final String TAG = "Bluetooth_TC";

    @NotNull
    private static final ParcelUuid SERVICE_UUID = new ParcelUuid(UUID.fromString("0000a828-0000-1000-8000-00805f9b34fb"));

    private static final int TYPE_FLAGS = 0x01;
    private static final int TYPE_SHORT_NAME = 0x02;
    private static final int FLAG_MASK = 0x04;
    private static final int HEADER_LENGTH = 0x40;
    private static final int HEADER_TYPE = 0x43;
    private static final int SUBTYPE_A = 0x02;
    private static final int SUBTYPE_B = 0x03;
    private static final int MARKER_A = 0x28;
    private static final int MARKER_B = 0xA8;

    private static boolean hasValidHeader(final byte[] payload) {
        if (payload.length == 0) {
            return false;
        }

        // Example: for {2, 1, 6, 7, ...} of at least 10 bytes, firstLength is 2, the byte at index
        // 3 is 7 ≥ 6, and 2 + 8 ≤ 10, so the check passes.
        final int firstLength = payload[0] & 0xff;
        final int typeIndex = firstLength + 1;
        if (typeIndex >= payload.length) {
            return false;
        }
        if ((payload[typeIndex] & 0xff) < 6) {
            return false;
        }

        return firstLength + 8 <= payload.length;
    }

    private static boolean findTcMarker(final byte[] payload) {
        int cursor = 0;
        while (cursor < payload.length) {
            final int componentLength = payload[cursor] & 0xff;
            // A zero length, or a structure reaching past the payload, ends the walk with false,
            // even if further structures would follow.
            if (componentLength == 0) {
                return false;
            }
            final int nextIndex = cursor + componentLength + 1;
            if (nextIndex > payload.length) {
                return false;
            }

            // Example: for {3, 3, 0x28, 0xA8}, the structure has length 3 and type 3, and its
            // entry at index 2 matches, so the method returns true.
            final int dataType = payload[cursor + 1] & 0xff;
            if (dataType == SUBTYPE_A || dataType == SUBTYPE_B) {
                // Walk the 16-bit entries of the structure two bytes at a time.
                for (int index = cursor + 2; index + 1 < nextIndex; index += 2) {
                    final int first = payload[index] & 0xff;
                    final int second = payload[index + 1] & 0xff;
                    if ((first == MARKER_A && second == MARKER_B) ||
                            (first == MARKER_B && second == MARKER_A)) {
                        return true;
                    }
                }
            }
            cursor = nextIndex;
        }
        return false;
    }

    public static final boolean matchesAdvertisement(final byte[] scanRecord) {
        return hasValidHeader(scanRecord);
    }

    public static final boolean containsTcMarker(final byte[] scanRecord) {
        return findTcMarker(scanRecord);
    }

    public static final ParcelUuid getServiceUuid() {
        return SERVICE_UUID;
    }
}
