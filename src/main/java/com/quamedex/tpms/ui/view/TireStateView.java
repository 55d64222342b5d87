/*
 * The contract for a tire panel: setters for raw pressure and temperature text and units, showData
 * for a full reading with an optional warning image, refresh methods that reformat from settings,
 * and a state switch that takes TireState.TireStateType values.
 */
package com.quamedex.tpms.ui.view;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.mellator.libs.tpms.api.TpmsData;

import com.quamedex.tpms.config.UserSettings;

public interface TireStateView {
    void setState(@TireState.TireStateType int type);
    void setPressureUnit(String unitString);
    void setPressureValue(String valueString);
    void setTemperatureUnit(String unitString);
    void setTemperatureValue(String valueString);
    void showData(TpmsData bean, @Nullable ImageView tireWarn, UserSettings setting);

    void showNormal();

    void refreshPressure(String unitString, UserSettings setting);

    void refreshTemperature(String unitString, UserSettings setting);
}
