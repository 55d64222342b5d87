/*
 * A FrameLayout panel for one tire. It shows pressure, temperature and a warning text, or a single
 * message instead when the signal is lost or no device is present. The constructor takes the side
 * from an argument or a styleable attribute and inflates three layouts into itself. initViews then
 * aligns every text to END on the left side and to START otherwise. showData formats the values
 * through TpmsHelper and UserSettings, and updateWarning chooses the alert text and which values
 * take warning colours before setState switches between the content and the message. The data is
 * remembered in currentBean, so the refresh and unit methods can reformat it without new data.
 */
package com.quamedex.tpms.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.mellator.libs.tpms.api.Position;
import cn.mellator.libs.tpms.api.TpmsData;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.R;
import com.quamedex.tpms.config.UserSettings;
import com.quamedex.tpms.utils.ResourceStrings;
import com.quamedex.tpms.utils.TpmsHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TireState extends FrameLayout implements TireStateView {
    private static final String TAG = "TireState";
    private com.quamedex.tpms.ui.view.ValueStatusView pressureView;
    private com.quamedex.tpms.ui.view.ValueStatusView temperatureView;
    private com.quamedex.tpms.ui.view.ValueStatusView statusTextView;
    private com.quamedex.tpms.ui.view.ValueStatusView abnormalView;
    private LinearLayout contentLayout;
    /**
     * Stays null when neither the constructor argument nor the attribute gives a side. isLeftSide
     * then returns false, so the right-side alignment is used.
     */
    private Position.Side side = null;
    private String tag = null;
    /**
     * The last data passed to showData. While it is null, the refresh and unit methods change only
     * the unit label.
     */
    private TpmsData currentBean;

    /**
     * The message view is a direct child of this FrameLayout, so it takes FrameLayout params. It
     * is centred vertically and placed at END on the left side, START otherwise.
     */
    private void updateAbnormalGravity() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) abnormalView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL |
                (isLeftSide() ? Gravity.END : Gravity.START);
        abnormalView.setLayoutParams(layoutParams);
    }

    private void setViewGravity(int gravity, View view) {
        // The cast requires the view's layout params to be LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
        view.setLayoutParams(layoutParams);
    }

    public TireState(Context context) {
        this(context, (AttributeSet) null);
    }

    @SuppressWarnings("unused")
    public TireState(Context context, Position.Side whichSide) {
        this(context, null, 0, whichSide);
    }

    @SuppressWarnings("unused")
    public TireState(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unused")
    public TireState(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    public TireState(Context context, AttributeSet attrs, int defStyleAttr, Position.Side whichSide) {
        super(context, attrs, defStyleAttr);
        // An explicit side takes priority. The attribute is read only when no side is passed and
        // attributes exist.
        if (whichSide == null && attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TireState);
            // The attribute value 0 maps to Left and 1 to Right. Any other value, including the
            // default -1, leaves side null.
            int position = arr.getInt(0, -1);
            switch (position) {
                case 0:
                    side = Position.Side.Left.INSTANCE;
                    break;
                case 1:
                    side = Position.Side.Right.INSTANCE;
                    break;
            }
            LogUtils.debug(TAG, "init:" + side);
            arr.recycle();
        } else {
            // When both the side and the attributes are null, side stays null.
            side = whichSide;
        }

        // All three layouts are attached to this frame. The views that initViews looks up come
        // from them.
        inflate(context, R.layout.tire_state, this);
        inflate(context, R.layout.tpms_match_tyre, this);
        inflate(context, R.layout.tpms_device_abnormal, this);
        initViews();
    }

    /**
     * Must run after side is set, because every gravity below depends on isLeftSide().
     */
    private void initViews() {
        contentLayout = findViewById(R.id.rl_normal_layout);
        pressureView = contentLayout.findViewById(R.id.pressure_value);
        temperatureView = contentLayout.findViewById(R.id.temperature_value);
        statusTextView = contentLayout.findViewById(R.id.status_text);
        // The status text always uses warning colours. Only its visibility changes with the data.
        statusTextView.setStatus(ValueStatusView.STATUS_WARNING);
        setViewGravity(isLeftSide() ? Gravity.END : Gravity.START, pressureView);
        setViewGravity(isLeftSide() ? Gravity.END : Gravity.START, temperatureView);
        setViewGravity(isLeftSide() ? Gravity.END : Gravity.START, statusTextView);
        abnormalView = findViewById(R.id.tyre_device_abnormal);
        updateAbnormalGravity();
        abnormalView.setStatus(ValueStatusView.STATUS_WARNING);
        // INVISIBLE keeps the view's space in the layout. showNormal uses GONE, which does not.
        abnormalView.setVisibility(INVISIBLE);
        abnormalView.setGravity(isLeftSide() ? Gravity.END : Gravity.START);
    }

    private boolean isLeftSide() {
        return side instanceof Position.Side.Left;
    }

    /**
     * 关联传入界面，全部设置为传入的值
     *
     * @param tireWarn 轮胎图片
     */
    private void updateWarning(final TpmsData bean, @Nullable ImageView tireWarn) {
        boolean isHighTemperature = false;
        boolean isHighPressure = false;
        int errorStringId = -1;
        // A bean for which isNullDevice is true skips every check. The status text is then hidden
        // and both values use normal colours.
        if (!bean.isNullDevice()) {
            // Signal loss returns early. The message view replaces the content, and the value
            // colours and status text keep their earlier state.
            if (bean.isSignalLost()) {
                setState(TireStateType.STATE_SIGNAL_LOST);
                if (tireWarn != null)
                    tireWarn.setImageResource(R.mipmap.tires_warning);
                return;
            } else if (bean.isAirLeakage()) {
                isHighTemperature = bean.isHighTemperature();
                // Air leakage and low pressure mark the pressure value through isHighPressure,
                // although the reading is not high.
                isHighPressure = true;
                errorStringId = R.string.tpms_tire_state_air_leak;
            } else if (bean.isLowPressure()) {
                isHighTemperature = bean.isHighTemperature();
                isHighPressure = true;
                errorStringId = R.string.tpms_tire_state_low_pressure;
            } else if (bean.isHighTemperature()) {
                isHighPressure = bean.isHighPressure();
                isHighTemperature = true;
                errorStringId = R.string.tpms_tire_state_high_temperature;
            } else if (bean.isHighPressure()) {
                isHighPressure = true;
                errorStringId = R.string.tpms_tire_state_high_pressure;
            } else if (bean.isBatLow()) {
                // Low battery marks both the pressure and temperature values as warnings.
                isHighTemperature = isHighPressure = true;
                errorStringId = R.string.low_battery;
            }
        }

        // -1 means no condition matched, so the status text is hidden.
        if (errorStringId != -1) {
            statusTextView.setStringResValue(errorStringId);
            statusTextView.setVisibility(View.VISIBLE);
        } else {
            statusTextView.setVisibility(View.INVISIBLE);
        }
        pressureView.setStatus(isHighPressure ? ValueStatusView.STATUS_WARNING : ValueStatusView.STATUS_NORMAL);
        temperatureView.setStatus(isHighTemperature ? ValueStatusView.STATUS_WARNING : ValueStatusView.STATUS_NORMAL);
        if (tireWarn != null) {
            // When neither value is flagged, resource id 0 is passed in place of the warning
            // image.
            int tireWarnType = 0;
            if (isHighTemperature || isHighPressure) {
                tireWarnType = R.mipmap.tires_warning;
            }
            tireWarn.setImageResource(tireWarnType);
        }
        // The content is shown even when values are flagged. STATE_WARNING is not used here.
        setState(TireStateType.STATE_NORMAL);
    }

    @Override
    public void showData(TpmsData bean, @Nullable ImageView tireWarn, UserSettings setting) {
        pressureView.setValueWithUnit(TpmsHelper.formatPressureWith(bean, setting), setting.getPressureUnitLabel());
        temperatureView.setValueWithUnit(TpmsHelper.temperatureText(bean, setting), setting.getTemperatureUnitLabel());
        updateWarning(bean, tireWarn);
        // The bean is stored only after the views are updated, so the refresh methods then format
        // this reading.
        currentBean = bean;
    }

    @Override
    public void refreshPressure(String unitString, UserSettings setting) {
        if (currentBean != null) {
            String valueString = TpmsHelper.formatPressureWith(currentBean, setting);
            pressureView.setValueWithUnit(valueString, unitString);
            LogUtils.error(TAG, "pressureValue : " + valueString + " unit : " + unitString);
        } else {
            pressureView.setUnit(unitString);
        }
    }

    @Override
    public void showNormal() {
        // The message view is made GONE here, while setState uses INVISIBLE.
        abnormalView.setVisibility(GONE);
        contentLayout.setVisibility(VISIBLE);
        statusTextView.setVisibility(INVISIBLE);
        // Both values go back to normal colours and show their empty value with the default unit.
        pressureView.showNoSignal();
        temperatureView.showNoSignal();
    }

    @Override
    public void refreshTemperature(String unitString, UserSettings setting) {
        if (currentBean != null) {
            String valueString = TpmsHelper.temperatureText(currentBean, setting);
            temperatureView.setValueWithUnit(valueString, unitString);
            LogUtils.error(TAG, "temperatureValue : "+valueString+" unit : "+unitString);
        } else {
            temperatureView.setUnit(unitString);
        }
    }

    /**
     * Each child's tag is this tag with a fixed suffix.
     */
    public void setTAG(String tag) {
        this.tag = tag;
        pressureView.setTAG(tag + "胎压");
        temperatureView.setTAG(tag + "温度");
        statusTextView.setTAG(tag + "警告");
        abnormalView.setTAG(tag + "信号丢失");
    }

    @Override
    public void setPressureUnit(String unitString) {
        if (currentBean != null) {
            // This uses formatPressure without settings, unlike refreshPressure, which formats
            // with them.
            pressureView.setValueWithUnit(TpmsHelper.formatPressure(currentBean), unitString);
        } else {
            pressureView.setUnit(unitString);
        }
    }

    @Override
    public void setPressureValue(String valueString) {
        // The text is shown exactly as given. Warning colours and currentBean are not changed.
        pressureView.setValue(valueString);
    }

    @SuppressWarnings("unused")
    public void setPressureValue(int pressureValue) {
        setPressureValue(String.valueOf(pressureValue));
    }

    @SuppressWarnings("unused")
    public void setPressureValue(double pressureValue) {
        setPressureValue(String.valueOf(pressureValue));
    }

    @Override
    public void setTemperatureUnit(String unitString) {
        // Unlike setPressureUnit, this does not reformat a stored bean. The shown value keeps its
        // earlier text.
        temperatureView.setUnit(unitString);
    }

    @Override
    public void setTemperatureValue(String valueString) {
        temperatureView.setValue(valueString);
    }

    @SuppressWarnings("unused")
    public void setTemperatureValue(double temperatureValue) {
        setTemperatureValue(String.valueOf(temperatureValue));
    }

    @Override
    public void setState(@TireStateType int type) {
        switch (type) {
            case TireStateType.STATE_NORMAL:
                contentLayout.setVisibility(VISIBLE);
                abnormalView.setVisibility(INVISIBLE);
                break;
            case TireStateType.STATE_HIDDEN:
                contentLayout.setVisibility(INVISIBLE);
                abnormalView.setVisibility(INVISIBLE);
                break;
            case TireStateType.STATE_SIGNAL_LOST:
                contentLayout.setVisibility(INVISIBLE);
                abnormalView.setVisibility(VISIBLE);
                abnormalView.setValue(ResourceStrings.getString4(R.string.no_signal));
                break;
            case TireStateType.STATE_NO_DEVICE:
                contentLayout.setVisibility(INVISIBLE);
                abnormalView.setVisibility(VISIBLE);
                abnormalView.setValue(ResourceStrings.getString4(R.string.no_device));
                break;
            case TireStateType.STATE_WARNING:
            default:
                break;
        }
    }

    /**
     * The constants are plain ints and carry no IntDef, so the annotation does not restrict which
     * values setState receives.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TireStateType {
        int STATE_NORMAL = 1;
        int STATE_WARNING = 2;
        int STATE_SIGNAL_LOST = 3;
        int STATE_HIDDEN = 4;
        int STATE_NO_DEVICE = 5;
    }
}
