/*
 * Builds the settings screen. onCreate inflates grouped setting rows, chosen by the current data
 * source, the locale and the API level, then wires up their clicks, sliders and unit arrows and
 * fills them from the shared UserSettings singleton. Slider drags and unit switches write into
 * that singleton and refresh the threshold labels. The overlay-permission helper gates the
 * floating-window switch and the Bluetooth scan log toggle. onClick routes each row to another
 * activity, a dialog or a settings change, and upgrade checks call back into onResultReceived to
 * refresh the new-version badge.
 */
package com.quamedex.tpms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ActivitySettingBinding;
import cn.mellator.app.basic.extension.PermissionUtil;
import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.VehicleType;
import com.quamedex.bases.upgrade.UpgradeResult;
import com.quamedex.bases.upgrade.UpgradeResultListener;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.R;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.config.UserSettings;
import com.quamedex.tpms.config.VehicleTypeKt;
import com.quamedex.tpms.data.DataRepo;
import com.quamedex.tpms.data.TpmsSettings;
import com.quamedex.tpms.ext.ActivityKt;
import com.quamedex.tpms.ui.SwitchView;
import com.quamedex.tpms.ui.view.FeedbackView;
import com.quamedex.tpms.ui.view.MultiSlider;
import com.quamedex.tpms.ui.view.PointTextView;
import com.quamedex.tpms.utils.EventFormatter;
import com.quamedex.tpms.utils.LocalizedResources;
import com.quamedex.tpms.utils.TpmsHelper;
import com.quamedex.tpms.utils.TpmsHelperKt;
import com.quamedex.tpms.utils.UpgradeHelper;
import com.quamedex.tpms.utils.ViewUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import locale.LocaleUtils;
import v1.AccountConfig;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseAdaptedActivity implements View.OnClickListener, UpgradeResultListener {
    private static final String TAG = "SettingActivity";
    /**
     * Number of title taps needed within the tap window. The count only grows while every gap
     * between taps stays at or under CLICK_INTERVAL_MS.
     */
    private static final int DEV_OPTION_CLICKS = 8;
    private static final long CLICK_INTERVAL_MS = 1500L;
    /**
     * These four values are only selectors for switchUnit. Any value other than WHICH_NEXT is
     * treated as "previous".
     */
    private static final int UNIT_AIR_PRESSURE = 21;
    private static final int UNIT_TEMPERATURE = 22;
    private static final int WHICH_NEXT = 23;
    private static final int WHICH_PREVIOUS = 24;

    /**
     * The UserSettings singleton shared with the rest of the app. It is assigned in onCreate
     * before any view reads it, and every slider, unit and warning change goes through it.
     */
    private UserSettings config;
    private MultiSlider pressureSlider;
    private MultiSlider temperatureSlider;
    private TextView pressureUnitText;
    private TextView temperatureUnitText;
    private TextView pressureThresholdText;
    private TextView temperatureThresholdText;
    /**
     * The session from the most recent update check. It is kept so the next check can stop it
     * before a new one starts.
     */
    private UpgradeSession upgradeTask;
    /**
     * While true, dispatchTouchEvent swallows all touches and finish() does nothing.
     */
    private boolean touchLocked;
    private int clickCount;
    private long lastClickTime;
    /** Becomes true when the user taps the title 8 times (timeout 1.5s, reset on timeout). Shows "Debug Tools" in the menu. */
    private boolean developerEnabled;

    /**
     * One listener serves both sliders and tells them apart by reference. Any slider that is not
     * pressureSlider is handled as the temperature slider.
     */
    private final MultiSlider.Listener sliderListener = new MultiSlider.Listener() {
        @Override
        public void onThumbValueChanged(MultiSlider slider, MultiSlider.Thumb thumb, int thumbIndex, double value) {
            if (slider == pressureSlider) {
                // Thumb 0 is the low pressure limit, and any other index is taken as the high
                // limit. Each step refreshes the range label at once.
                if (thumbIndex == 0) {
                    config.setPressureLowValue(value, false);
                    LogUtils.info(TAG, "低压阈值变化 : " + value);
                } else {
                    config.setPressureHighValue(value, false);
                    LogUtils.info(TAG, "高压阈值变化 : " + value);
                }
                pressureThresholdText.setText(config.getPressureRangeText());
            } else {
                config.setTemperatureValue(value, false);
                temperatureThresholdText.setText(config.getTemperatureText());
                LogUtils.info(TAG, "温度高温阈值变化 : " + value);
            }
        }

        @Override
        public void onTrackingStopped(MultiSlider slider, MultiSlider.Thumb thumb, double value) {
            // Each drag step only updates config and the labels. config.saveSettings() runs here,
            // once, when the finger lifts, and the final value is logged as an event.
            config.saveSettings();
            if (slider == pressureSlider) {
                EventFormatter.logEvent("进度条-压力阈值调整", "调整压力阈值:" + config.getPressureRangeText());
            } else {
                EventFormatter.logEvent("进度条-温度阈值调整", "调整温度阈值:" + config.getTemperatureText());
            }
        }
    };

    /**
     * Adds the log actions to the long-press menu. The Bluetooth scan log entry appears only when
     * the current data source is Bluetooth.
     */
    private void addLogItems(ArrayList<MenuItem> menuItemList) {
        String uploadLogText = LocaleUtils.chineseOr("上传日志", "Upload Log");
        menuItemList.add(new MenuItem(uploadLogText, new Runnable() {
            @Override
            public void run() {
                ActivityCheckBoundKt.uploadLog(SettingActivity.this);
            }
        }));
        if (TpmsHelper.currentSourceType() == DataSource.Bluetooth.INSTANCE) {
            String record = LocaleUtils.chineseOr("蓝牙扫描日志", "Bluetooth Scan Log");
            menuItemList.add(new MenuItem(record, new Runnable() {
                @Override
                public void run() {
                    // The scan record display is flipped once the overlay-permission flow returns.
                    // The Boolean passed in is not read here, and returning null satisfies the
                    // Kotlin Unit return type.
                    requestOverlayPermission(value -> {
                        DataRepo.INSTANCE.setShowBluetoothScanRecord(!DataRepo.INSTANCE.isBluetoothScanRecordShown());
                        return null;
                    });
                }
            }));
        }
    }

    /**
     * Added only after developer mode is unlocked. It opens the debug tools page in a generic
     * container, titled with the same label.
     */
    private void addDebugToolItem(ArrayList<MenuItem> menuItemList) {
        String item = LocaleUtils.chineseOr("调试工具", "Debug Tools");
        menuItemList.add(new MenuItem(item, new Runnable() {
            @Override
            public void run() {
                CommonContainerActivity.start(SettingActivity.this, "debug_tools", item);
            }
        }));
    }

    /**
     * Looks the badge view up on every call, so it works whenever the layout exists, without a
     * cached field.
     */
    private void setNewVersionBadge(boolean showDot, int textResId) {
        PointTextView newVerView = findViewById(R.id.tv_new_ver);
        newVerView.setShowDot(showDot);
        newVerView.setText(textResId);
    }

    private void updatePressureThresholdText() {
        pressureThresholdText.setText(config.getPressureRangeText());
    }

    private void updateTemperatureThresholdText() {
        temperatureThresholdText.setText(config.getTemperatureText());
    }

    /**
     * Changes the unit in config, pushes the new unit into the observable TpmsSettings value, and
     * then redraws the unit label and the threshold text. The threshold text is redrawn because it
     * is formatted from config and can depend on the current unit.
     */
    private void switchUnit(int unit, int which) {
        if (unit == UNIT_AIR_PRESSURE) {
            config.switchPressureUnit(which == WHICH_NEXT);
            TpmsSettings.INSTANCE.getPressureUnit().setValue(config.getPressureUnit());
            pressureUnitText.setText(config.getPressureUnitLabel());
            updatePressureThresholdText();
        } else if (unit == UNIT_TEMPERATURE) {
            config.switchTemperatureUnit(which == WHICH_NEXT);
            TpmsSettings.INSTANCE.getTemperatureUnit().setValue(config.getTemperatureUnit());
            temperatureUnitText.setText(config.getTemperatureUnitLabel());
            updateTemperatureThresholdText();
        }
    }

    /**
     * Wraps the system overlay-permission screen in an activity-result contract. The result is
     * delivered to resultCallback as a Boolean.
     */
    private void requestOverlayPermission(Function1<Boolean, Unit> resultCallback) {
        ActivityKt.startContractForResult(
                this,
                new ActivityResultContract<Void, Boolean>() {
                    @Override
                    @NonNull
                    @RequiresApi(api = 23)
                    public Intent createIntent(@NonNull Context context, Void input) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + SettingActivity.this.getPackageName()));
                        intent.addFlags(4096);

                        return intent;
                    }

                    @Override
                    @Nullable
                    public ActivityResultContract.SynchronousResult<Boolean> getSynchronousResult(@NonNull Context context, Void input) {
                        // When the permission is already granted, a synchronous result of true
                        // skips launching the settings screen. Returning null makes the contract
                        // launch createIntent.
                        if (PermissionUtil.checkOverlayPermission(SettingActivity.this, false))
                            return new ActivityResultContract.SynchronousResult<>(true);

                        return null;
                    }

                    @Override
                    public Boolean parseResult(int resultCode, @Nullable Intent intent) {
                        // The settings screen does not report a result code, so the permission
                        // is checked again once it returns.
                        return PermissionUtil.checkOverlayPermission(SettingActivity.this, false);
                    }
                },
                null,
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean o) {
                        resultCallback.invoke(o);
                    }
                }
        );
    }

    /**
     * Counts title taps. A gap longer than 1500 ms resets the count before this tap is added. For
     * example, taps at 0, 1.0 s and 3.0 s leave the count at 1, because the 2.0 s gap resets it.
     * Eight taps, each within 1.5 s of the previous one, unlock developer mode once. The toast
     * shows only on that transition, and the flag stays set for the life of this activity.
     */
    private void handleDeveloperTap() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > CLICK_INTERVAL_MS)
            clickCount = 0;
        lastClickTime = now;
        int clickCount = ++this.clickCount;
        if (!developerEnabled && clickCount >= DEV_OPTION_CLICKS) {
            developerEnabled = true;
            String enabledText = LocaleUtils.chineseOr("开发选项已启用", "Developer options enabled");
            Toast toast = Toast.makeText(this, enabledText, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Inflates the setting rows into the ll_items container found under rootView. Rows are grouped
     * in three sections, and sections are separated visually by background shape and top margin.
     */
    private void addSettingItems(View rootView) {
        Resources resources = getResources();
        List<List<LayoutItem>> sections = new ArrayList<>();

        // Section 1: Tire data source compatible functions
        List<LayoutItem> section1 = new ArrayList<>();
        DataSource currentSource = TpmsHelper.currentSourceType();
        // Section 1 lists only the features the current data source reports it supports. The
        // data-source row is always added, so this section is never empty.
        if (currentSource.supportsTireExchange())
            section1.add(new LayoutItem(R.layout.setting_item_exchange_mode));
        if (currentSource.supportsTireMatch())
            section1.add(new LayoutItem(R.layout.setting_item_match_mode));
        if (currentSource.supportsBatteryVoltage())
            section1.add(new LayoutItem(R.layout.setting_item_battery_voltage));
        if (currentSource.supportsTireNumberSetting())
            section1.add(new LayoutItem(R.layout.setting_item_tire_number_set));
        section1.add(new LayoutItem(R.layout.setting_item_data_source_set));

        sections.add(section1);

        // Section 2: Basic settings
        final List<LayoutItem> section2 = new ArrayList<>();
        section2.add(new LayoutItem(R.layout.setting_item_warning));
        section2.add(new LayoutItem(R.layout.setting_item_pressure_range));
        section2.add(new LayoutItem(R.layout.setting_item_temp_limit));
        section2.add(new LayoutItem(R.layout.setting_item_reset_default));

        sections.add(section2);

        // Section 3: Other settings
        final List<LayoutItem> section3 = new ArrayList<>();
        section3.add(new LayoutItem(R.layout.setting_item_floating_window));
        String lang = resources.getConfiguration().locale.getLanguage();
        LogUtils.debug(TAG, "current language = %s", lang);
        // The customer service row is shown only when the configured locale language is "zh".
        if ("zh".equals(lang))
            section3.add(new LayoutItem(R.layout.setting_item_customer_service));
        section3.add(new LayoutItem(R.layout.setting_item_check_update));
        // The display-over-other-apps row exists only on API 23 and up, where the overlay
        // permission screen is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            section3.add(new LayoutItem(R.layout.setting_item_display_over_other_apps));
        section3.add(new LayoutItem(R.layout.setting_item_version_device_id));

        sections.add(section3);

        ViewGroup section1Root = rootView.findViewById(R.id.ll_items);
        LayoutInflater inflater = getLayoutInflater();

        int minHeight = resources.getDimensionPixelSize(R.dimen.setting_item_minHeight);
        int padding = resources.getDimensionPixelSize(R.dimen.setting_item_content_margin_horizontal);
        for (List<LayoutItem> section : sections) {
            int numItems = section.size();
            for (int i = 0; i < numItems; i++) {
                int rid, marginTop;
                // Chooses the rounded background by position. A lone item gets the "all" shape,
                // the first item gets "top", the last gets "bottom" and the others get "middle".
                // The first row of each section starts 16 px lower, and the rest sit 1 px apart.
                // For example, section 2 has 4 rows: top/16, middle/1, middle/1, bottom/1.
                if (numItems == 1) {
                    rid = R.drawable.setting_item_bg_all;
                    marginTop = 16;
                } else if (i == 0) {
                    rid = R.drawable.setting_item_bg_top;
                    marginTop = 16;
                } else {
                    if (i == numItems - 1)
                        rid = R.drawable.setting_item_bg_bottom;
                    else
                        rid = R.drawable.setting_item_bg_middle;
                    marginTop = 1;
                }
                // Rows are inflated without being attached, so that addView can apply the
                // LinearLayout params with the computed top margin.
                View view = inflater.inflate(section.get(i).layoutResId, section1Root, false);
                view.setBackground(resources.getDrawable(rid));
                view.setMinimumHeight(minHeight);
                view.setPadding(padding, padding, padding, padding);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = marginTop;
                section1Root.addView(view, layoutParams);
            }
        }
    }

    /**
     * Missing ids are skipped, because some rows are inflated only under certain conditions, such
     * as customer service or the overlay row.
     */
    private void setClickListeners(@IdRes int... idRes) {
        for (int id : idRes) {
            View view = findViewById(id);
            if (view != null)
                view.setOnClickListener(this);
        }
    }

    /**
     * Fills the inflated rows from config, shows the current data source name and sets the update
     * badge. It must run after bindViews has assigned the slider and text fields.
     */
    private void loadCurrentSettings() {
        applySettingValues();
        TextView dataSource = findViewById(R.id.tv_current_data_source);
        dataSource.setText(DataRepo.INSTANCE.getDataSourceName());
        updateVersionBadge();
    }

    /**
     * When an upgrade is pending, the badge shows a dot with the new_version text. Otherwise it
     * shows no dot and the yes_new_version text.
     */
    private void updateVersionBadge() {
        if (UpgradeCheckHelper.hasUpgrade())
            setNewVersionBadge(true, R.string.new_version);
        else
            setNewVersionBadge(false, R.string.yes_new_version);
    }

    /**
     * Dumps config to the log, then sets the warning icon, the slider thumbs, the unit labels and
     * the threshold texts from the stored values. Thumbs 0 and 1 of the pressure slider are the
     * low and high limits.
     */
    private void applySettingValues() {
        config.dumpSettings("initUserSetting()");

        updateWarningIcon();

        pressureSlider.getThumb(0).setValue(config.getPressureLowValue());
        pressureSlider.getThumb(1).setValue(config.getPressureHighValue());
        temperatureSlider.getThumb(0).setValue(config.getTemperatureValue());

        pressureUnitText.setText(config.getPressureUnitLabel());
        updatePressureThresholdText();

        temperatureUnitText.setText(config.getTemperatureUnitLabel());
        updateTemperatureThresholdText();
    }

    /**
     * Looks up the inflated setting views and attaches listeners. The views must already be added
     * by addSettingItems, or the slider and arrow lookups return null and the calls below fail.
     */
    private void bindViews() {
        setClickListeners(
                R.id.rl_app_check_update,
                R.id.tv_tire_match_mode,
                R.id.tv_tire_exchange_mode,
                R.id.tv_sensors_battery_voltage,
                R.id.rl_data_source_setting,
                R.id.rl_vehicle_select,
                R.id.fl_warning_layout,
                R.id.fl_reset_default,
                R.id.fl_customer_service,
                R.id.fl_back,
                R.id.fl_display_over_other_apps_layout);

        pressureSlider = (MultiSlider) findViewById(R.id.seekbar_air_pressure_range_value);
        temperatureSlider = (MultiSlider) findViewById(R.id.seekbar_temperature_value);

        pressureThresholdText = findViewById(R.id.tv_pressure_threshold_range);
        temperatureThresholdText = findViewById(R.id.tv_temperature_threshold_range);

        pressureSlider.setOnThumbValueChangeListener(sliderListener);
        pressureSlider.setOnTrackingChangeListener(sliderListener);

        temperatureSlider.setOnThumbValueChangeListener(sliderListener);
        temperatureSlider.setOnTrackingChangeListener(sliderListener);

        ImageView airPressureLeft = findViewById(R.id.img_air_pressure_left);
        ImageView airPressureRight = findViewById(R.id.img_air_pressure_right);
        ImageView temperatureLeft = findViewById(R.id.img_temperature_left);
        ImageView temperatureRight = findViewById(R.id.img_temperature_right);
        airPressureLeft.setOnClickListener(this);
        airPressureRight.setOnClickListener(this);
        temperatureLeft.setOnClickListener(this);
        temperatureRight.setOnClickListener(this);

        pressureUnitText = findViewById(R.id.textview_air_pressure_unit);
        temperatureUnitText = findViewById(R.id.textview_temperature_unit);

        // Enlarges the tap area of the small unit arrows and the back button.
        ViewUtils.expandTouchArea(airPressureLeft, 15);
        ViewUtils.expandTouchArea(airPressureRight, 15);
        ViewUtils.expandTouchArea(temperatureLeft, 15);
        ViewUtils.expandTouchArea(temperatureRight, 15);
        ViewUtils.expandTouchArea(findViewById(R.id.fl_back), 30);

        ActivityCheckBoundKt.observeVehicleType(this);

        SwitchView floatingSwitch = findViewById(R.id.switcher_floating_window);
        // The switch is made non-clickable so that the whole row handles taps. The switch state
        // changes only after the overlay permission is confirmed.
        floatingSwitch.setClickable(false);
        floatingSwitch.setOpened(TpmsSettings.INSTANCE.isEnableFloating());
        findViewById(R.id.ll_floating_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOverlayPermission(aBoolean -> {
                    if (aBoolean) {
                        // Flips the stored floating-window flag and moves the switch to match.
                        // When permission is denied, both stay unchanged.
                        boolean enableFloating = !TpmsSettings.INSTANCE.isEnableFloating();
                        floatingSwitch.toggleSwitch(enableFloating);
                        TpmsSettings.INSTANCE.setEnableFloating(enableFloating);
                    } else {
                        LogUtils.error(TAG, "No floating permission!");
                    }
                    return null;
                });
            }
        });

        View titleView = findViewById(R.id.tv_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDeveloperTap();
            }
        });
        // Long-pressing the title opens the log menu. Returning true consumes the long press, so
        // the short-click tap counter does not also fire.
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDebugMenu();
                return true;
            }
        });

        TextView versionView = findViewById(R.id.tv_version_and_device);
        // " OS" is appended unless LocalizedResources.isNotSystemReady() returns true, and the
        // device id goes on a second line.
        versionView.setText(AppUtils.getVersionName(this) + (LocalizedResources.isNotSystemReady() ? "" : " OS") +
                "\n" + AccountConfig.INSTANCE.getDeviceId());
    }

    private void updateWarningIcon() {
        if (config.isWarningActive())
            findViewById(R.id.iv_warning).setBackgroundResource(R.drawable.tire_pressure_warn);
        else
            findViewById(R.id.iv_warning).setBackgroundResource(R.drawable.tire_pressure_no_warn);
    }

    private void showVehicleSelectDialog() {
        new VehicleSelectDialog(this).show();
    }

    /**
     * Restores the defaults in config, then moves the thumbs to fixed positions instead of reading
     * them back from config. Both labels are redrawn from config afterwards.
     */
    private void resetThresholds() {
        config.resetToDefaults();

        final double lowVale = 11.428571428571429;
        final double highValue = 31.428571428571434;
        final double tempValue = 34.0;
        pressureSlider.getThumb(0).setValue(lowVale);
        pressureSlider.getThumb(1).setValue(highValue);
        temperatureSlider.getThumb(0).setValue(tempValue);

        updatePressureThresholdText();
        updateTemperatureThresholdText();
    }

    /**
     * Menu labels and actions come from the same list in the same order, so the tapped index
     * `which` selects the matching action. The debug tools entry is appended only once developer
     * mode is enabled.
     */
    private void showDebugMenu() {
        final ArrayList<MenuItem> menuItemList = new ArrayList<>();
        addLogItems(menuItemList);
        if (developerEnabled)
            addDebugToolItem(menuItemList);

        new AlertDialog.Builder(this)
                .setItems(buildMenuLabels(menuItemList), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        menuItemList.get(which).action.run();
                    }
                })
                .show();
    }

    private String[] buildMenuLabels(ArrayList<MenuItem> menuItemList) {
        String[] items = new String[menuItemList.size()];
        for (int i = 0; i < menuItemList.size(); i++)
            items[i] = menuItemList.get(i).label;
        return items;
    }

    @Override
    public void onResultReceived(UpgradeResult bean) {
        updateVersionBadge();
    }

    @Nullable
    @Override
    protected View getContentView() {
        ConstraintLayout root = ActivitySettingBinding.inflate(getLayoutInflater(), (ViewGroup) findViewById(android.R.id.content), false)
                .getRoot();
        addSettingItems(root);
        return root;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchLocked)
            return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        if (touchLocked)
            return;

        super.finish();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.tv_tire_exchange_mode) {
            if (ActivityCheckBoundKt.checkBound(this, TAG))
                startActivity(new Intent(this, TireExchangeActivity.class));
        } else if (id == R.id.tv_tire_match_mode) {
            if (ActivityCheckBoundKt.checkBound(this, TAG))
                startActivity(new Intent(this, TireMatchActivity.class));
        } else if (id == R.id.tv_sensors_battery_voltage) {
            if (ActivityCheckBoundKt.checkBound(this, TAG))
                startActivity(new Intent(this, SensorsBatteryVoltageActivity.class));
        } else if (id == R.id.rl_data_source_setting) {
            TpmsHelperKt.showDataSourceSelector(this);
        } else if (id == R.id.rl_app_check_update) {
            // Stops any earlier session before starting a new one, so only the latest check
            // reports back through onResultReceived.
            UpgradeHelper.stopUpgradeSession(upgradeTask);
            upgradeTask = UpgradeHelper.startUpgradeSession(true, this);
            EventFormatter.logEvent("按钮-版本更新", "查看版本更新");
        } else if (id == R.id.fl_back) {
            finish();
        } else if (id == R.id.fl_reset_default) {
            resetThresholds();
            EventFormatter.logEvent("按钮-默认", "恢复默认阈值");
        } else if (id == R.id.fl_warning_layout) {
            // Toggles the warning state and redraws the icon. The logged event then reads the new
            // state, either "开" or "关".
            config.toggleWarningStatus(true);
            updateWarningIcon();
            EventFormatter.logEvent("按钮-警告", "警告" + (config.isWarningActive() ? "开" : "关"));
        } else if (id == R.id.fl_customer_service) {
            CustomAlertDialog dialog = new CustomAlertDialog(this, new FeedbackView(this));
            dialog.show();
        } else if (id == R.id.img_air_pressure_left) {
            // The unit arrows step the unit backward (left) or forward (right), then log the label
            // of the unit now selected.
            LogUtils.error(TAG, "上一个气压单位");
            switchUnit(UNIT_AIR_PRESSURE, WHICH_PREVIOUS);
            EventFormatter.logEvent("按钮-切换气压单位(左)", "切换上一个气压单位:" + config.getPressureUnitLabel());
        } else if (id == R.id.img_air_pressure_right) {
            LogUtils.error(TAG, "下一个气压单位");
            switchUnit(UNIT_AIR_PRESSURE, WHICH_NEXT);
            EventFormatter.logEvent("按钮-切换气压单位(右)", "切换下一个气压单位:" + config.getPressureUnitLabel());
        } else if (id == R.id.img_temperature_left) {
            LogUtils.error(TAG, "上一个温度单位");
            switchUnit(UNIT_TEMPERATURE, WHICH_PREVIOUS);
            EventFormatter.logEvent("按钮-切换温度单位(左)", "切换上一个温度单位:" + config.getTemperatureUnitLabel());
        } else if (id == R.id.img_temperature_right) {
            LogUtils.error(TAG, "下一个温度单位");
            switchUnit(UNIT_TEMPERATURE, WHICH_NEXT);
            EventFormatter.logEvent("按钮-切换温度单位(右)", "切换下一个温度单位:" + config.getTemperatureUnitLabel());
        } else if (id == R.id.fl_display_over_other_apps_layout) {
            // Opens the system overlay permission page for this package directly, without waiting
            // for a result.
            startActivity(
                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + TPMSApplication.getAppContext().getPackageName()))
            );
        } else if (id == R.id.rl_vehicle_select) {
            if (ActivityCheckBoundKt.checkBound(this, TAG))
                showVehicleSelectDialog();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. config must be set before any view reads it, rows must be inflated
        // before bindViews looks them up, and loadCurrentSettings needs the fields that bindViews
        // assigns.
        setContentView(R.layout.activity_setting);

        getWindow().setBackgroundDrawableResource(R.drawable.main_bg);

        config = UserSettings.getInstance();

        addSettingItems(findViewById(android.R.id.content));
        bindViews();
        loadCurrentSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the stored thresholds on every resume, so that changes made on other screens
        // show up on the sliders.
        pressureSlider.getThumb(0).setValue(config.getPressureLowValue());
        pressureSlider.getThumb(1).setValue(config.getPressureHighValue());
        temperatureSlider.getThumb(0).setValue(config.getTemperatureValue());
        config.dumpSettings("onResume()");
    }

    /**
     * Shows the current vehicle type's display text. It does nothing when the row view is absent
     * or no vehicle type is set.
     */
    public void updateVehicleType() {
        TextView currVehicleType = findViewById(R.id.tv_curr_vehicle_type);
        if (currVehicleType != null) {
            VehicleType vt = DataRepo.INSTANCE.getVehicleType();
            if (vt != null)
                currVehicleType.setText(VehicleTypeKt.getVehicleDisplayText(vt, getApplicationContext()));
        }
    }

    /**
     * Holds the layout resource of one setting row to inflate.
     */
    private static class LayoutItem {
        private final int layoutResId;

        public LayoutItem(int layoutResId) {
            this.layoutResId = layoutResId;
        }
    }

    /**
     * One entry in the long-press menu: the label shown and the action run when it is tapped.
     */
    private static class MenuItem {

        private final String label;
        private final Runnable action;

        private MenuItem(String label, Runnable action) {
            this.label = label;
            this.action = action;
        }
    }
}
