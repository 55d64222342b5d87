/*
 * Gives typed access to the battery-voltage screen, where the back control is the only child
 * looked up and the root is kept as a VehicleLayout. Inflation and direct binding both finish in
 * bind, which throws with the missing id when the back control is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.VehicleLayout;

public final class ActivitySensorsBatteryVoltageBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final VehicleLayout rootView;

  /**
   * Typed only as View, so callers can set clicks or visibility on it but need a cast for
   * widget-specific methods.
   */
  @androidx.annotation.NonNull
  public final View flBack;

  private ActivitySensorsBatteryVoltageBinding(@androidx.annotation.NonNull VehicleLayout rootView,
      @androidx.annotation.NonNull View flBack) {
    this.rootView = rootView;
    this.flBack = flBack;
  }

  @Override
  @androidx.annotation.NonNull
  public VehicleLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivitySensorsBatteryVoltageBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivitySensorsBatteryVoltageBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root takes layout parameters from parent when one is given, but it is added only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sensors_battery_voltage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivitySensorsBatteryVoltageBinding bind(@androidx.annotation.NonNull View rootView) {
    // A failed lookup leaves the block with id naming the missing view.
    int id;
    missingId: {
      id = R.id.fl_back;
      View flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a VehicleLayout. Any other root type throws
      // ClassCastException here, even when fl_back was found.
      return new ActivitySensorsBatteryVoltageBinding((VehicleLayout) rootView, flBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
