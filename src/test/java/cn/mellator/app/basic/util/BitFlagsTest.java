package cn.mellator.app.basic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bit-set rules that tyre states rest on: a test for several bits needs all of them, and
 * clearing touches only the bits named.
 */
@RunWith(RobolectricTestRunner.class)
public class BitFlagsTest {

    @Test
    public void hasFlagsNeedsEveryBitAndRemoveKeepsTheOthers() {
        BitFlags flags = new BitFlags(0b0110);
        assertTrue(flags.hasFlags(0b0010));
        assertFalse(flags.hasFlags(0b0011));

        flags.updateFlags(0b0001, true).updateFlags(0b0100, false);
        assertEquals(0b0011, flags.getFlags());
        flags.removeAllFlags(0b0001, 0b0010);
        assertEquals(0, flags.getFlags());
    }
}
