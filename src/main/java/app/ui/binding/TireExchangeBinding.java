/*
 * Inflates the activity_tire_exchange layout, whose root is a VehicleLayout, and binds a back view
 * and a title TextView found under it. The root is exposed twice, as the root and as
 * exchangeVehicleLayout. Both inflate overloads end in bind, which returns a complete binding or
 * throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.VehicleLayout;

public final class TireExchangeBinding implements ViewBinding {
  @NonNull
  private final VehicleLayout rootView;

  @NonNull
  public final VehicleLayout exchangeVehicleLayout;

  @NonNull
  public final View flBack;

  @NonNull
  public final TextView tvTitle;

  private TireExchangeBinding(@NonNull VehicleLayout rootView,
      @NonNull VehicleLayout exchangeVehicleLayout, @NonNull View flBack,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.exchangeVehicleLayout = exchangeVehicleLayout;
    this.flBack = flBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public VehicleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TireExchangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TireExchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root is returned; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_tire_exchange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TireExchangeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      // The cast comes before any id is set, so a root that is not a VehicleLayout throws
      // ClassCastException rather than the missing-view error.
      VehicleLayout exchangeVehicleLayout = (VehicleLayout) rootView;

      // fl_back is looked up before tv_title, so with both absent fl_back is reported.
      id = R.id.fl_back;
      View flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new TireExchangeBinding((VehicleLayout) rootView, exchangeVehicleLayout, flBack,
          tvTitle);
    }
    // Only breaks reach here, and each one follows an id assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
