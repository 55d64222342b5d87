/*
 * Provides static helpers for tire-pressure monitoring. They convert between kPa, psi and bar and
 * between Celsius and Fahrenheit, and they decide alarm flags by comparing a bean's readings with
 * limits derived from the user's settings. The chosen data source is stored in shared preferences;
 * when nothing is stored, a default is picked from the platform and system version properties, and
 * setDataSourceType enables or disables the USB receiver activity to match. populateBean ties
 * these parts together by filling a bean with alarm flags, units, vehicle info and a localized
 * name. All one-decimal rounding goes through the single shared formatter.
 */
package com.quamedex.tpms.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.DataSource.PeripheralUsb1;
import cn.mellator.libs.tpms.api.DataSource.PeripheralUsb2;
import cn.mellator.libs.tpms.api.Protocol;
import cn.mellator.libs.tpms.api.Protocol.Unknown;
import cn.mellator.libs.tpms.api.TpmsData;
import com.quamedex.bases.system.SystemDelegate;
import com.quamedex.bases.system.SystemProperties;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.SpUtils;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.activity.UsbEventReceiverActivity;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.config.UserSettings;
import com.quamedex.tpms.data.DataRepo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TpmsHelper {

  private static final String vehicleTypeKey = "vehicle_type";

  /**
   * Preference key that tireCount reads for the user's chosen number of tires.
   */
  private static final String tiresNumberKey = "tires_number";

  public static final int defaultTireCount = 4;
  public static final int maxTireCount = 6;
  /**
   * Equals defaultTireCount (4). tireCount returns it when the source does not support a
   * tire-number setting or no value is stored.
   */
  private static final int fallbackTireCount = defaultTireCount;

  /**
   * Locale.ENGLISH symbols keep the decimal separator as '.', which Double.parseDouble needs.
   * Pattern "0.0" gives exactly one fraction digit, for example 2.34 becomes "2.3".
   */
  private static final DecimalFormat decimalFormat =
          new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));

  public static double celsiusToFahrenheit(int temp_c) {
    // Rounding to one decimal removes float noise from 1.8f: 25 °C gives 45.0 + 32 = 77.0.
    return roundToOneDecimal((float) temp_c * 1.8f + 32.0f);
  }

  public static int fahrenheitToCelsius(double temp_f) {
    // Math.round rounds half up before the int cast: 77.0 °F gives 45 × 5 / 9 = 25.
    return (int) Math.round((temp_f - 32.0) * 5.0 / 9.0);
  }

  @NonNull
  public static DataSource parseSourceType(String type) {
    DataSource sourceType = DataSource.fromTypeName(type);
    // Any name for which fromTypeName yields null, such as an empty or unknown string, falls back
    // to PeripheralUsb2.
    return sourceType == null ? PeripheralUsb2.INSTANCE : sourceType;
  }

  public static int barToKpaInt(float bar) {
    // The cast truncates toward zero instead of rounding: 2.5 bar gives 250, and 2.349 bar gives
    // 234.
    return (int) (bar * 100);
  }

  public static double barToPsi(float bar) {
    // Converts to kPa first, then rounds once in kpaToPsi: 2.5 bar gives 250 / 6.895, which is
    // 36.26 and rounds to 36.3 psi.
    return kpaToPsi(bar * 100f);
  }

  public static void populateBean(TirePressureBean bean, @Nullable Protocol protocol) {
    UserSettings setting = UserSettings.getInstance();
    // A null protocol leaves the bean's existing null-device flag untouched; only the Unknown
    // protocol marks it as a null device.
    if (protocol != null) {
      bean.setNullDevice(protocol == Unknown.INSTANCE);
    }
    // For a null device the three alarm flags are not recomputed, so they keep whatever values the
    // bean already held.
    if (!bean.isNullDevice()) {
      bean.setLowPressure(isLowPressure(bean, setting));
      bean.setHighPressure(isHighPressure(bean, setting));
      bean.setHighTemperature(isHighTemperature(bean, setting));
    }
    bean.setPressureUnitValue(setting.getPressureUnit());
    bean.setTemperatureUnitValue(setting.getTemperatureUnit());
    bean.setVehicleInfo(DataRepo.INSTANCE.getVehicleInfo());
    bean.setLocalizedTireName(TpmsHelperKt.getSourceName(bean));
  }

  public static double roundToOneDecimal(float bar) {
    return Double.parseDouble(decimalFormat.format(bar));
  }

  public static int tireCount() {
    // When the source does not support a tire-number setting, any stored tire count is ignored.
    if (!currentSourceType().supportsTireNumberSetting()) return fallbackTireCount;
    return SpUtils.getInt(TPMSApplication.getAppContext(), tiresNumberKey, fallbackTireCount);
  }

  @NonNull
  public static DataSource currentSourceType() {
    String sourceName =
        SpUtils.getString(TPMSApplication.getAppContext(), "data_source_type", "");
    // An empty or missing preference means no source has been chosen yet, so a platform default is
    // used instead.
    if (TextUtils.isEmpty(sourceName)) {
      if (SystemDelegate.isTwPlatform() && isYfdSystem()) {
        sourceName = PeripheralUsb2.INSTANCE.getTypeName();
      } else {
        sourceName = PeripheralUsb1.INSTANCE.getTypeName();
      }
    }
    return TpmsHelper.parseSourceType(sourceName);
  }

  /**
   * Formats tire pressure according to the user's settings.
   *
   * @param bean the tire pressure data.
   * @return the formatted result, or null for an unknown pressure unit.
   */
  public static String formatPressure(TpmsData bean) {
    return formatPressureWith(bean, UserSettings.getInstance());
  }

  /**
   * Formats tire pressure according to the user's settings.
   *
   * @param bean    the tire pressure data.
   * @param setting the user's settings.
   * @return the formatted result, or null for an unknown pressure unit.
   */
  public static String formatPressureWith(TpmsData bean, UserSettings setting) {
    Integer pressureUnit = setting.getPressureUnit();
    // A null unit, or any value other than 0, 1 or 2, falls through to the null return.
    if (pressureUnit != null) {
      if (pressureUnit == 0) {
        // kpa
        return String.valueOf(bean.getKpa());
      } else if (pressureUnit == 1) {
        // psi
        return String.valueOf(bean.getPsi());
      } else if (pressureUnit == 2) {
        // bar
        return String.valueOf(bean.getBar());
      }
    }
    return null;
  }

  private static String readSystemTwVersion() {
    return SystemProperties.get("ro.systemtw.version");
  }

  private static String readTwVersion() {
    return SystemProperties.get("ro.tw.version");
  }

  public static double temperatureThreshold(UserSettings setting) {
    // A setting value v maps to v / 100 × 75 + 50 °C: 0 gives 50, 40 gives 80, and 100 gives 125.
    return (setting.getTemperatureValue() / 100.0) * 75.0 + 50.0;
  }

  public static String temperatureText(TpmsData data, UserSettings setting) {
    return setting.isTemperatureCelsius() ? String.valueOf(data.getTemperatureC()) : String.valueOf(data.getTemperatureF());
  }

  public static double highPressureLimit(UserSettings setting) {
    // A setting value v maps to v / 100 × 7 + 1 bar: 0 gives 1.0, 50 gives 4.5, and 100 gives 8.0.
    // lowPressureLimit uses the same scale.
    return (setting.getPressureHighValue() / 100.0) * 7.0 + 1.0;
  }

  public static double lowPressureLimit(UserSettings setting) {
    return (setting.getPressureLowValue() / 100.0) * 7.0 + 1.0;
  }

  public static boolean isHighTemperature(TirePressureBean bean, UserSettings setting) {
    // Always compares the Celsius reading, whatever temperature unit is selected for display.
    return bean.getTemperatureC() > TpmsHelper.temperatureThreshold(setting);
  }

  public static boolean isHighPressure(TirePressureBean bean, UserSettings setting) {
    // The limit is in bar. Dividing by 0.01 converts it to kPa, and multiplying by 0.145 converts
    // that to psi: 4.5 bar gives 450 kPa, then 65.25 psi. With no unit flag set, the bar
    // comparison is used.
    if (setting.isPressureBar()) {
      // bar
      return bean.getBar() > TpmsHelper.highPressureLimit(setting);
    } else if (setting.isPressurePsi()) {
      // psi
      return bean.getPsi() > TpmsHelper.highPressureLimit(setting) / 0.01 * 0.145;
    } else if (setting.isPressureKpa()) {
      // kpa
      return bean.getKpa() > TpmsHelper.highPressureLimit(setting) / 0.01;
    } else {
      return bean.getBar() > TpmsHelper.highPressureLimit(setting);
    }
  }

  public static boolean isLowPressure(TirePressureBean bean, UserSettings setting) {
    if (setting.isPressureBar()) {
      // bar
      return bean.getBar() < TpmsHelper.lowPressureLimit(setting);
    } else if (setting.isPressurePsi()) {
      // psi
      return bean.getPsi() < TpmsHelper.lowPressureLimit(setting) / 0.01 * 0.145;
    } else if (setting.isPressureKpa()) {
      // kpa
      return bean.getKpa() < TpmsHelper.lowPressureLimit(setting) / 0.01;
    } else {
      return bean.getBar() < TpmsHelper.lowPressureLimit(setting);
    }
  }

  public static boolean isLocalSource() {
    DataSource sourceType = currentSourceType();
    // Only the two USB peripheral sources count as local; every other DataSource returns false.
    return sourceType == PeripheralUsb1.INSTANCE || sourceType == PeripheralUsb2.INSTANCE;
  }

  private static boolean isYfdSystem() {
    try {
      String twVersion = readSystemTwVersion();
      // The systemtw property is preferred, and the tw property is read only when that one is
      // empty.
      if (TextUtils.isEmpty(twVersion)) {
        twVersion = readTwVersion();
      }
      if (!TextUtils.isEmpty(twVersion)) {
        String[] split = twVersion.split("_");
        // The version needs at least three '_' parts, and only the third is checked: "a_b_c-YFD"
        // gives "c-YFD", which matches. Any exception is logged and treated as false.
        if (split.length > 2) {
          return split[2].contains("-YFD");
        }
      }
    } catch (Exception e) {
      LogUtils.error("TPMSHelper", e, "isYFDSystemVersion failed!!!");
    }
    return false;
  }

  public static double kpaToBar(int kpa) {
    // 250 kPa gives 2.5 bar after one-decimal rounding.
    return roundToOneDecimal((float) kpa * 1.0f / 100.0f);
  }

  public static double kpaToPsi(float kpa) {
    // Uses 6.895 kPa per psi and rounds to one decimal through the shared formatter.
    return Double.parseDouble(decimalFormat.format(kpa / 6.895f));
  }

  public static String positionName(int loc) {
    // Returns a Chinese label with the index in parentheses for positions -1 to 5; any other index
    // returns null.
    switch (loc) {
      case -1:
        return "未知(-1)";
      case 0:
        return "左前(0)";
      case 1:
        return "左后内侧(1)";
      case 2:
        return "右前(2)";
      case 3:
        return "右后内侧(3)";
      case 4:
        return "左后外侧(4)";
      case 5:
        return "右后外侧(5)";
      default:
        return null;
    }
  }

  public static double psiToBar(float psi) {
    // Converts psi to kPa and then to bar: 36.3 psi gives 250.3 kPa, then 2.5 bar.
    return roundToOneDecimal(psi * 6.895f / 100.0f);
  }

  public static int psiToKpa(float psi) {
    // Math.round(float) returns an int directly: 30 psi gives 206.85 kPa, which rounds to 207.
    return Math.round(psi * 6.895f);
  }

  public static void requestDataSource() {
    // Only sends the action through LocalBroadcastHelper and returns; it waits for no reply.
    LocalBroadcastHelper.getInstance()
            .sendBroadcast(new Intent("tpms.intent.action.REQUEST_DATA_SOURCE"));
  }

  /**
   * @param type 设置数据来源类型
   */
  public static void setDataSourceType(DataSource type) {
    // Writes the same key that currentSourceType reads, so the choice takes effect on that
    // method's next call.
    SpUtils.putString(TPMSApplication.getAppContext(), "data_source_type", type.getTypeName());
    // The USB receiver activity is enabled only for PeripheralUsb1 and disabled for every other
    // source, including PeripheralUsb2. DONT_KILL_APP keeps the running process alive through the
    // change.
    int status = type == PeripheralUsb1.INSTANCE
        ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    Context context = AppUtils.getApplication();
    context.getPackageManager()
        .setComponentEnabledSetting(
            new ComponentName(context, UsbEventReceiverActivity.class),
            status,
            PackageManager.DONT_KILL_APP);
  }
}
