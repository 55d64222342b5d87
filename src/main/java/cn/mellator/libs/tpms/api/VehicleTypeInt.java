package cn.mellator.libs.tpms.api;

import kotlin.jvm.JvmInline;

/**
 * Wraps one int. Equality and hash use only typeValue, and getValue returns the same as
 * getTypeValue.
 */
@JvmInline
public final class VehicleTypeInt {
    private final int typeValue;
    private  VehicleTypeInt(int typeValue) {
        this.typeValue = typeValue;
    }


    public String toString() {
        return "VehicleTypeInt(typeValue=" + typeValue + ')';
    }

    public static final VehicleTypeInt box(int typeValue) {
        return new VehicleTypeInt(typeValue);
    }

    public boolean equals(Object object) {
        return equalsImpl(typeValue, object);
    }

    public int hashCode() {
        return hashValue(typeValue);
    }

    public static int encode(int typeValue) {
        return typeValue;
    }

    /**
     * Returns false for any object that is not a VehicleTypeInt, null included, even when the int
     * matches.
     */
    public static boolean equalsImpl(int typeValue, Object object) {
        if (object instanceof VehicleTypeInt) {
            if (typeValue == ((VehicleTypeInt) object).getValue()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static final boolean sameValue(int first, int second) {
        return first == second;
    }

    /**
     * Returns typeValue itself, so equal wrappers hash to the same value.
     */
    public static int hashValue(int typeValue) {
        return typeValue;
    }

    public static String describe(int typeValue) {
        return "VehicleTypeInt(typeValue=" + typeValue + ')';
    }



    public final int getTypeValue() {
        return typeValue;
    }

    public final int getValue() {
        return typeValue;
    }
}
