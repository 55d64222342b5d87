/*
 * Holds a single private string constant that only code inside this class can read.
 */
package com.quamedex.bases.security;

import org.jetbrains.annotations.NotNull;

public final class AlgorithmConstants {
    @NotNull
    private static final String ALGORITHM_NAME = "Algorithm";
}
