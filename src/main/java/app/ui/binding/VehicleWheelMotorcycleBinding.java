/*
 * Binds the three images of a motorcycle wheel layout that is inflated straight into a
 * caller-supplied parent. Unlike the detached bindings, inflate adds the layout's content to
 * parent and then binds parent itself, so getRoot returns the parent rather than a new view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class VehicleWheelMotorcycleBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final ImageView carImg;

  @NonNull
  public final ImageView frontTireImg;

  @NonNull
  public final ImageView rearTireImg;

  private VehicleWheelMotorcycleBinding(@NonNull View rootView, @NonNull ImageView carImg,
      @NonNull ImageView frontTireImg, @NonNull ImageView rearTireImg) {
    this.root = rootView;
    this.carImg = carImg;
    this.frontTireImg = frontTireImg;
    this.rearTireImg = rearTireImg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static VehicleWheelMotorcycleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so this explicit check turns a null parent into
    // a named NullPointerException before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so the lookups in bind
    // search the parent's whole subtree.
    inflater.inflate(R.layout.vehicle_wheel_layout_motorcycle_2, parent);
    return bind(parent);
  }

  @NonNull
  public static VehicleWheelMotorcycleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.car_img;
      ImageView carImg = ViewBindings.findChildViewById(rootView, id);
      if (carImg == null) {
        break missingId;
      }

      id = R.id.front_tire_img;
      ImageView frontTireImg = ViewBindings.findChildViewById(rootView, id);
      if (frontTireImg == null) {
        break missingId;
      }

      id = R.id.rear_tire_img;
      ImageView rearTireImg = ViewBindings.findChildViewById(rootView, id);
      if (rearTireImg == null) {
        break missingId;
      }

      // rootView is stored as-is with no cast, so any View type can serve as root.
      return new VehicleWheelMotorcycleBinding(rootView, carImg, frontTireImg, rearTireImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
