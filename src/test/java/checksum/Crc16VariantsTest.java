package checksum;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class Crc16VariantsTest {
    private static final byte[] CHECK = "123456789".getBytes(StandardCharsets.US_ASCII);

    /** Each variant gives the check value its CRC-16 parameter set is known by. */
    @Test
    public void variantsGiveTheirCheckValues() {
        assertEquals(0xBB3D, Crc16Variants.crc16Arc(CHECK, 0, CHECK.length));
        assertEquals(0xE5CC, Crc16Variants.crc16AugCcitt(CHECK, 0, CHECK.length));
        assertEquals(0x29B1, Crc16Variants.crc16CcittFalse(CHECK, 0, CHECK.length));
        assertEquals(0x2189, Crc16Variants.crc16Kermit(CHECK, 0, CHECK.length));
        assertEquals(0x4B37, Crc16Variants.crc16Modbus(CHECK, 0, CHECK.length));
        assertEquals(0x906E, Crc16Variants.crc16X25(CHECK, 0, CHECK.length));
    }

    /** Only the bytes from off on count, and a length past the end stops at the end. */
    @Test
    public void rangeCoversOnlyTheGivenBytes() {
        byte[] framed = "##123456789".getBytes(StandardCharsets.US_ASCII);
        assertEquals(0x4B37, Crc16Variants.crc16Modbus(framed, 2, 100));
    }
}
