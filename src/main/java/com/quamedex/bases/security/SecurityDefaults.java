/*
 * Holds one private int constant that only code inside this class can read.
 */
package com.quamedex.bases.security;

public final class SecurityDefaults {
    private static final int DEFAULT_KEY_LENGTH = 11;
}
