/*
 * Immutable pair of int width and height with value equality, a {w,h} string form and a copy
 * helper that keeps chosen fields from an existing size.
 */
package cn.mellator.app.basic.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntSize {
    private final int width;
    private final int height;

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // 按mask中置位的参数沿用原对象的值
    public static /* synthetic */ IntSize copy(IntSize intSize, int width, int height, int mask, Object obj) {
        if ((mask & 1) != 0) {
            width = intSize.width;
        }
        if ((mask & 2) != 0) {
            height = intSize.height;
        }
        return intSize.withSize(width, height);
    }

    private final String describe() {
        return "{" + width + "," + height + "}";
    }


    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    @NotNull
    public final IntSize withSize(int width, int height) {
        return new IntSize(width, height);
    }

    public final int getHeightValue() {
        return height;
    }

    public final int getWidthValue() {
        return width;
    }

    @Override
    @NotNull
    public String toString() {
        return describe();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntSize)) {
            return false;
        }
        IntSize intSize = (IntSize) obj;
        if (width != intSize.width) {
            return false;
        }
        return height == intSize.height;

    }

    @Override
    public int hashCode() {
        // Combines both fields so {3,4} hashes to 97; sizes equal under equals always share a
        // hash.
        return width * 31 + height;
    }
}
