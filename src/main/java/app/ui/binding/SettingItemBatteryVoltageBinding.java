/*
 * Inflates the setting_item_battery_voltage layout, whose root is itself the TextView, and wraps
 * it; both inflate overloads end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quamedex.tpms.R;

public final class SettingItemBatteryVoltageBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvSensorsBatteryVoltage;

  private SettingItemBatteryVoltageBinding(@NonNull TextView rootView,
      @NonNull TextView tvSensorsBatteryVoltage) {
    this.rootView = rootView;
    this.tvSensorsBatteryVoltage = tvSensorsBatteryVoltage;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingItemBatteryVoltageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingItemBatteryVoltageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so the inflated root is returned; attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.setting_item_battery_voltage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingItemBatteryVoltageBinding bind(@NonNull View rootView) {
    // There is no child lookup to fail, and casting null does not throw, so this check is what
    // keeps a null root out of the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as the root; a root that is not a TextView throws
    // ClassCastException.
    TextView tvSensorsBatteryVoltage = (TextView) rootView;

    return new SettingItemBatteryVoltageBinding((TextView) rootView, tvSensorsBatteryVoltage);
  }
}
