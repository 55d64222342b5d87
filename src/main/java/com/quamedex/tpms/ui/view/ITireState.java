package com.quamedex.tpms.ui.view;

import android.widget.ImageView;

import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.config.TirePressureUserSetting;

/**
 * Display contract for one tire. Values and units arrive as ready-made strings, and the state as
 * an int code.
 */
public interface ITireState {
    /**
     * 状态
     *
     * @param status
     */
    void setState(int status);

    /**
     * 设置温度单位
     *
     * @param oldTemperatureType
     * @param userSetting
     */
    void onTemperatureUnitChange(String oldTemperatureType, TirePressureUserSetting userSetting);

    /**
     * 设置压力单位
     * 当用户转换压力单位时
     *
     * @param oldPressureType
     * @param userSetting
     */
    void onPressureUnitChange(String oldPressureType, TirePressureUserSetting userSetting);

    /**
     * 设置温度值
     *
     * @param value
     */
    void setTemperatureValue(String value);

    /**
     * 设置温度单位
     *
     * @param unit
     */
    void setTemperatureUnit(String unit);

    /**
     * 设置压力值
     *
     * @param value
     */
    void setPressureValue(String value);

    /**
     * 设置压力单位
     *
     * @param unit
     */
    void setPressureUnit(String unit);

    /**
     * 设置默认状态
     */
    void setDefaultState();

    /**
     * Fills the view from one reading, using the image view and settings supplied by the caller.
     */
    void bindData(TirePressureBean bean, ImageView imageView, TirePressureUserSetting userSetting);
}
