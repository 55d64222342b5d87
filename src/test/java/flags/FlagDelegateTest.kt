/*
 * Checks FlagDelegate's bit-mask properties over a plain Int. Setting or clearing a flag changes
 * only its mask bits, as when 0b1000 with low (0001) and pair (0110) set gives 0b1111. A multi-bit
 * flag reads true only when all of its bits are set, so 0b0010 reads false for pair.
 */
package flags

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlagDelegateTest {
    private class Mask(override val flagBits: Int) : FlagOwner

    private class States(override var flagSet: Int) : MutableFlagHolder {
        var low by FlagDelegate(Mask(0b0001))
        var pair by FlagDelegate(Mask(0b0110))
    }

    @Test
    fun settingAndClearingTouchesOnlyTheMaskBits() {
        val states = States(0b1000)
        states.low = true
        states.pair = true
        assertEquals(0b1111, states.flagSet)
        states.pair = false
        assertEquals(0b1001, states.flagSet)
    }

    @Test
    fun aFlagReadsSetOnlyWhenAllItsBitsAre() {
        assertFalse(States(0b0010).pair)
        assertTrue(States(0b0111).pair)
    }
}
