/*
 * Declares one generic resolve call taking a string, a TimeSpan and a Function0 supplier.
 */
package cn.mellator.app.basic.util;

import kotlin.jvm.functions.Function0;
import org.jetbrains.annotations.NotNull;

public interface CachedValueProvider {
    <T> T resolve(@NotNull String s, @NotNull TimeSpan d, @NotNull Function0<? extends T> e);
}
