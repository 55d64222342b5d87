package cn.mellator.libs.tpms.api;

import annotations.NotNull;
import annotations.Nullable2;

public interface TireInfo {
    /**
     * Both names may be null, unlike getVType.
     */
    @Nullable2
    String getEasyName();

    @Nullable2
    String getLocalizedName();

    int getTireNum();

    int getType();

    @NotNull
    VehicleType getVType();
}
