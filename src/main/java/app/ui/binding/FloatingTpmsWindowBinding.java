/*
 * Binds the floating_window_tpms layout, whose root is a VehicleLayout, and exposes its car_img
 * image and tv_no_device text. The inflate overloads inflate the layout on its own, optionally add
 * it to a parent, and hand the root to bind. bind looks up both children and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.VehicleLayout;

public final class FloatingTpmsWindowBinding implements ViewBinding {
  @NonNull
  private final VehicleLayout rootView;

  @NonNull
  public final ImageView carImg;

  @NonNull
  public final TextView tvNoDevice;

  private FloatingTpmsWindowBinding(@NonNull VehicleLayout rootView, @NonNull ImageView carImg,
      @NonNull TextView tvNoDevice) {
    this.rootView = rootView;
    this.carImg = carImg;
    this.tvNoDevice = tvNoDevice;
  }

  @Override
  @NonNull
  public VehicleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingTpmsWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingTpmsWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters and the addView below does
    // the attaching. This means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.floating_window_tpms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingTpmsWindowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.car_img;
      ImageView carImg = ViewBindings.findChildViewById(rootView, id);
      if (carImg == null) {
        break missingId;
      }

      id = R.id.tv_no_device;
      TextView tvNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDevice == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed. A root of another type with both children
      // present therefore ends in a ClassCastException rather than the missing-id error.
      return new FloatingTpmsWindowBinding((VehicleLayout) rootView, carImg, tvNoDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
