package checksum;

import androidx.annotation.NonNull;

public final class Crc16Variants {

    private Crc16Variants() {
    }

    public static int crc16Arc(@NonNull byte[] a, int off, int len) {
        return crc16Compute(0x8005, 0, a, off, len, true, true, 0);
    }

    public static int crc16AugCcitt(@NonNull byte[] a, int off, int len) {
        return crc16Compute(0x1021, 0x1D0F, a, off, len, false, false, 0);
    }

    public static int crc16CcittFalse(@NonNull byte[] a, int off, int len) {
        return crc16Compute(0x1021, 0xFFFF, a, off, len, false, false, 0);
    }

    public static int crc16Kermit(@NonNull byte[] a, int off, int len) {
        return crc16Compute(0x1021, 0x0000, a, off, len, true, true, 0);
    }

    public static int crc16Modbus(@NonNull byte[] a, int off, int len) {
        return crc16Compute(0x8005, 0, a, off, len, true, true, 0xFFFF);
    }

    public static int crc16X25(@NonNull byte[] a, int off, int len) {
        return crc16Compute(0x1021, 0xFFFF, a, off, len, true, true, 0);
    }

    // Bitwise CRC-16 with configurable polynomial, initial value, input/output reflection and final XOR.
    public static int crc16Compute(
            int poly,
            int crc,
            @NonNull byte[] a,
            int off,
            int len,
            boolean reverseIn,
            boolean reverseOut,
            int xorOut
    ) {
        // The loop stops at the array end, so a len past a.length is clipped instead of throwing.
        // A negative off still throws.
        for (int i = off; i < off + len && i < a.length; i++) {
            byte b = a[i];

            for (int k = 0; k < 8; k++) {
                // reverseIn selects the bit order: LSB-first when true, MSB-first otherwise.
                boolean bit = ((b >> (reverseIn ? k : 7 - k)) & 1) == 1;
                boolean c15 = ((crc >> 15) & 1) == 1;
                // crc is not masked inside the loop. Bits above 15 build up but never feed back,
                // since only bit 15 is tested.
                crc <<= 1;
                if (c15 ^ bit) crc ^= poly;
            }
        }

        if (reverseOut) {
            // Reversing all 32 bits moves the low 16 into the top half. The >>>16 brings them back
            // reflected and drops the overflow bits.
            crc = Integer.reverse(crc) >>> 16;
            crc ^= xorOut;

        } else {
            crc ^= xorOut;

            // Clears the bits shifted past position 15.
            crc &= 0xFFFF;
        }

        return crc;
    }
}
