/*
 * Binds the tire_simple_data_item layout, a LinearLayout root holding the tv_pressure and
 * tv_tire_name text views. Both inflate overloads inflate the layout standalone, optionally add it
 * to a parent and call bind. bind finds the two children by id and builds the binding only if both
 * exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class TireSimpleDataItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPressure;

  @NonNull
  public final TextView tvTireName;

  private TireSimpleDataItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPressure,
      @NonNull TextView tvTireName) {
    this.rootView = rootView;
    this.tvPressure = tvPressure;
    this.tvTireName = tvTireName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TireSimpleDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TireSimpleDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps its layout parameters without attaching.
    // addView attaches afterwards, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.tire_simple_data_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TireSimpleDataItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // tv_pressure is checked before tv_tire_name, so if both are missing the error names
    // tv_pressure.
    missingId: {
      id = R.id.tv_pressure;
      TextView tvPressure = ViewBindings.findChildViewById(rootView, id);
      if (tvPressure == null) {
        break missingId;
      }

      id = R.id.tv_tire_name;
      TextView tvTireName = ViewBindings.findChildViewById(rootView, id);
      if (tvTireName == null) {
        break missingId;
      }

      // The LinearLayout cast follows the lookups, so a wrong root type surfaces as
      // ClassCastException only after both children are found.
      return new TireSimpleDataItemBinding((LinearLayout) rootView, tvPressure, tvTireName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
