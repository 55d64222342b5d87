/*
 * Publishes two native library names as public string constants.
 */
package com.quamedex.bases.system.topway;

import org.jetbrains.annotations.NotNull;

public final class NativeLibraryNames {

    public static final @NotNull String SP7731E_NATIVE_LIBRARY = "sp7731e_1h10_native";

    public static final @NotNull String SP9853I_VMM_LIBRARY = "sp9853i_1h10_vmm";
}
