/*
 * Exits the JVM with the given code; the throw runs only if System.exit returns.
 */
package runtime.exit;

import kotlin.internal.InlineOnly;

public final class ProcessHalter {
    @InlineOnly
    private static final Void halt(int code) {
        System.exit(code);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
