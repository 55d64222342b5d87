/*
 * Mutable int bit set whose mutators return this so calls can be chained; updateFlags picks
 * addFlags or removeFlags from its boolean.
 */
package cn.mellator.app.basic.util;

public class BitFlags {
    private int flags = 0;

    public BitFlags addFlags(int value) {
        flags = value | flags;
        return this;
    }

    public BitFlags updateFlags(int value, boolean enabled) {
        if (enabled) {
            addFlags(value);
        } else {
            removeFlags(value);
        }
        return this;
    }

    public BitFlags removeFlags(int value) {
        flags = ~value & flags;
        return this;
    }

    public BitFlags reset(int value) {
        flags = value;
        return this;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * True only when every bit of value is already set, so 0 always passes; with flags 0b101,
     * 0b100 gives true and 0b110 false.
     */
    public boolean hasFlags(int value) {
        return (value | flags) == flags;
    }

    public void removeAllFlags(int... values) {
        for (int value : values) {
            removeFlags(value);
        }
    }

    public BitFlags(int defaultFlags) {
        flags = defaultFlags;
    }

    public BitFlags() {
    }
}
