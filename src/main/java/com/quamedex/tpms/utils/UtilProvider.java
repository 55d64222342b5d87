/*
 * Contract for supplying a non-null BitFlags instance through getBasicUtil.
 */
package com.quamedex.tpms.utils;

import cn.mellator.app.basic.util.BitFlags;
import org.jetbrains.annotations.NotNull;

public interface UtilProvider {
    @NotNull
    BitFlags getBasicUtil();
}
