package com.quamedex.bases.utils;

import java.util.Random;

/**
 * Random ASCII characters, as the gateway signature wraps its values in them.
 */
public final class RandomStrings {
    public static final int KIND_LETTERS = 2;

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String LETTERS_AND_DIGITS = LETTERS + "0123456789";

    private RandomStrings() {
    }

    /**
     * {@code count} characters: letters only for {@link #KIND_LETTERS} (so digits that follow stay
     * apart), else letters and digits. The builder is cleared and reused.
     */
    public static String randomChars(StringBuilder builder, Random random, int count, int kind) {
        String alphabet = kind == KIND_LETTERS ? LETTERS : LETTERS_AND_DIGITS;
        builder.setLength(0);
        for (int i = 0; i < count; i++) {
            builder.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return builder.toString();
    }
}
