/*
 * Holds only an empty static no-op method carrying Kotlin's SinceKotlin annotation.
 */
package app.compat;

import kotlin.SinceKotlin;

public final class CompatUtils {
    @SinceKotlin(version = "1.6")
    public static void noOp() {
    }
}
