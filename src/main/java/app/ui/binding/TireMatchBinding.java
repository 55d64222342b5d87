/*
 * Inflates the activity_tire_match layout, whose root is a VehicleLayout, and binds one back view
 * found under it. The root is exposed both as the root and as matchVehicleLayout. Both inflate
 * overloads end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.VehicleLayout;

public final class TireMatchBinding implements ViewBinding {
  @NonNull
  private final VehicleLayout rootView;

  @NonNull
  public final View flBack;

  @NonNull
  public final VehicleLayout matchVehicleLayout;

  private TireMatchBinding(@NonNull VehicleLayout rootView, @NonNull View flBack,
      @NonNull VehicleLayout matchVehicleLayout) {
    this.rootView = rootView;
    this.flBack = flBack;
    this.matchVehicleLayout = matchVehicleLayout;
  }

  @Override
  @NonNull
  public VehicleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TireMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TireMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's root is returned; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_tire_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TireMatchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      // fl_back is the only lookup, so it is the only id the error can name.
      id = R.id.fl_back;
      View flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      // The cast happens after the lookup, so a root missing fl_back reports that first. A root
      // that has fl_back but is not a VehicleLayout throws ClassCastException here.
      VehicleLayout matchVehicleLayout = (VehicleLayout) rootView;

      return new TireMatchBinding((VehicleLayout) rootView, flBack, matchVehicleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
