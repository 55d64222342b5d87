package com.quamedex.tpms.utils;

import cn.mellator.app.basic.util.BitFlags;
import annotations.NotNull;

public interface UtilProvider {
    /**
     * Implementations must not return null, per the NotNull annotation.
     */
    @NotNull
    BitFlags getBasicUtil();
}
