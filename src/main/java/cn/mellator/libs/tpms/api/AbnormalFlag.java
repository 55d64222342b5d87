package cn.mellator.libs.tpms.api;

import flags.FlagOwner;

import kotlin.jvm.JvmInline;

/**
 * Wraps an int flag mask. Equality, hash and text all depend only on that int.
 */
@JvmInline
public final class AbnormalFlag implements FlagOwner {
    private final int value;

    private AbnormalFlag(int value) {
        this.value = value;
    }

    public static final AbnormalFlag box(int flag) {
        return new AbnormalFlag(flag);
    }

    /**
     * Returns the int unchanged, so encode(4) is 4.
     */
    public static int encode(int flag) {
        return flag;
    }

    public static boolean equalsImpl(int flag, Object object) {
        // Any object that is not an AbnormalFlag, including null, is never equal.
        if (!(object instanceof AbnormalFlag)) {
            return false;
        }
        return flag == ((AbnormalFlag) object).getValue();
    }

    public static final boolean sameValue(int flag1, int flag2) {
        return flag1 == flag2;
    }

    /**
     * The hash is the value itself, so equal flags hash alike.
     */
    public static int hashValue(int flag) {
        return flag;
    }

    public static String describe(int flag) {
        return "AbnormalFlag(flag=" + flag + ")";
    }

    @Override
    public int getFlagBits() {
        return this.value;
    }

    public final int getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object object) {
        return equalsImpl(this.value, object);
    }

    @Override
    public int hashCode() {
        return hashValue(this.value);
    }

    @Override
    public String toString() {
        return describe(this.value);
    }
}
