/*
 * Shows each wheel of the vehicle with its sensor's battery voltage. onCreate hands this activity
 * to the layout's init as its DataStateListener and then asks DataRepo for the voltages. The
 * layout calls createDataLayout for each wheel and onTireViewsReady with the built views, and each
 * TpmsData passed to onDataBound replaces that wheel's text. A wheel shows "- - V" until it gets a
 * reading, and again when the reading has no device.
 */
package com.quamedex.tpms.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import app.ui.binding.ActivitySensorsBatteryVoltageBinding;
import cn.mellator.app.basic.extension.ActivityKt;
import cn.mellator.libs.tpms.api.TpmsData;
import cn.mellator.libs.tpms.api.VehicleType;
import cn.mellator.libs.tpms.api.WheelPosition;

import com.quamedex.tpms.R;
import com.quamedex.tpms.config.TirePositionKt;
import com.quamedex.tpms.data.DataRepo;
import com.quamedex.tpms.ui.VehicleLayout;

/**
 * 传感器电池电压: the vehicle with each tyre sensor's battery voltage next to its wheel. On open the
 * data source is asked for the voltages; readings show as they come.
 */
public class SensorsBatteryVoltageActivity extends BaseAdaptedActivity implements
        VehicleLayout.DataStateListener<VehicleViewHolder> {

    /** batVal is kept in tenths of a volt, e.g. 29 shows as 2.9V. */
    static String formatVoltage(TpmsData data) {
        // Dividing by 10f makes the quotient a float for %.1f. Locale.US keeps the decimal mark a
        // dot on devices whose locale uses a comma.
        return data.isNullDevice() ? "- - V" : String.format(Locale.US, "%.1fV", data.getBatVal() / 10f);
    }

    @Override
    protected View getContentView() {
        return ActivitySensorsBatteryVoltageBinding.inflate(getLayoutInflater(), ActivityKt.getContentFrame(this), false).getRoot();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySensorsBatteryVoltageBinding binding = ActivitySensorsBatteryVoltageBinding.inflate(
                getLayoutInflater(), ActivityKt.getContentFrame(this), false);
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawableResource(R.drawable.main_bg);
        binding.flBack.setOnClickListener(v -> finish());
        // The root view takes this activity as its listener, so the callbacks below build and fill
        // each wheel's view.
        binding.getRoot().init(this, getLayoutInflater(), this);
        // The voltages are requested only after init, once the listener is in place.
        DataRepo.INSTANCE.querySensorVoltage();
    }

    @NonNull
    @Override
    public VehicleViewHolder createDataLayout(@NonNull Context context, @NonNull ViewGroup parent,
                                              @NonNull VehicleType vehicleType, @NonNull WheelPosition tireLoc) {
        return new VehicleViewHolder(context, parent);
    }

    @Override
    public void onDataBound(@NonNull ImageView tireImg, @NonNull VehicleViewHolder dataLayout,
                            @NonNull WheelPosition tireLoc, @NonNull TpmsData data) {
        // On this screen tvPressure holds the voltage text.
        dataLayout.binding.tvPressure.setText(formatVoltage(data));
    }

    @Override
    public void resetDataLayout(@NonNull VehicleViewHolder dataLayout) {
        dataLayout.binding.tvPressure.setText("- - V");
    }

    /**
     * Left empty because the voltage text uses no pressure or temperature unit.
     */
    @Override
    public void onValueChanged(@NonNull VehicleViewHolder dataLayout, int unit) {
    }

    @Override
    public void onStatusChanged(@NonNull VehicleViewHolder dataLayout, int unit) {
    }

    @Override
    public void onTireViewsReady(@NonNull List<VehicleLayout.TireBinding<VehicleViewHolder>> tireViews) {
        for (VehicleLayout.TireBinding<VehicleViewHolder> tire : tireViews) {
            // Each wheel gets its position name and starts at the placeholder until a reading is
            // bound.
            tire.getDataLayout().binding.tvTireName.setText(TirePositionKt.getPositionName(tire.getTireLoc(), this));
            resetDataLayout(tire.getDataLayout());
        }
    }
}
