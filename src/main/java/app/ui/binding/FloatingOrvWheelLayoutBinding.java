/*
 * Binds the nine views of the floating_vehicle_wheel_layout_orv_6 layout: the car image, six tire
 * images and two Space guides. Unlike most bindings in this package, it inflates the layout
 * straight into the caller's parent, and that parent then serves as the binding's root. getRoot
 * therefore returns the container passed in rather than a view created by the layout. bind checks
 * each id in a fixed order and either returns a complete binding or throws for the first id it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class FloatingOrvWheelLayoutBinding implements ViewBinding {
  /**
   * Holds the container the layout was inflated into when built through inflate, or whatever view
   * was passed to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView carImg;

  @NonNull
  public final ImageView leftFrontTireImg;

  @NonNull
  public final Space leftGuideline;

  @NonNull
  public final ImageView leftRearInsideTireImg;

  @NonNull
  public final ImageView leftRearOutsideTireImg;

  @NonNull
  public final ImageView rightFrontTireImg;

  @NonNull
  public final Space rightGuideline;

  @NonNull
  public final ImageView rightRearInsideTireImg;

  @NonNull
  public final ImageView rightRearOutsideTireImg;

  private FloatingOrvWheelLayoutBinding(@NonNull View rootView, @NonNull ImageView carImg,
      @NonNull ImageView leftFrontTireImg, @NonNull Space leftGuideline,
      @NonNull ImageView leftRearInsideTireImg, @NonNull ImageView leftRearOutsideTireImg,
      @NonNull ImageView rightFrontTireImg, @NonNull Space rightGuideline,
      @NonNull ImageView rightRearInsideTireImg, @NonNull ImageView rightRearOutsideTireImg) {
    this.rootView = rootView;
    this.carImg = carImg;
    this.leftFrontTireImg = leftFrontTireImg;
    this.leftGuideline = leftGuideline;
    this.leftRearInsideTireImg = leftRearInsideTireImg;
    this.leftRearOutsideTireImg = leftRearOutsideTireImg;
    this.rightFrontTireImg = rightFrontTireImg;
    this.rightGuideline = rightGuideline;
    this.rightRearInsideTireImg = rightRearInsideTireImg;
    this.rightRearOutsideTireImg = rightRearOutsideTireImg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingOrvWheelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout's views are attached directly to it and it becomes the
    // root. A null parent fails here with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind then finds them
    // among parent's children.
    inflater.inflate(R.layout.floating_vehicle_wheel_layout_orv_6, parent);
    return bind(parent);
  }

  @NonNull
  public static FloatingOrvWheelLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The lookups run in field order, so when several views are missing only the first is
    // reported. For example, with car_img present and left_front_tire_img absent, id still holds
    // R.id.left_front_tire_img when the block is left.
    missingId: {
      id = R.id.car_img;
      ImageView carImg = ViewBindings.findChildViewById(rootView, id);
      if (carImg == null) {
        break missingId;
      }

      id = R.id.left_front_tire_img;
      ImageView leftFrontTireImg = ViewBindings.findChildViewById(rootView, id);
      if (leftFrontTireImg == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Space leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.left_rear_inside_tire_img;
      ImageView leftRearInsideTireImg = ViewBindings.findChildViewById(rootView, id);
      if (leftRearInsideTireImg == null) {
        break missingId;
      }

      id = R.id.left_rear_outside_tire_img;
      ImageView leftRearOutsideTireImg = ViewBindings.findChildViewById(rootView, id);
      if (leftRearOutsideTireImg == null) {
        break missingId;
      }

      id = R.id.right_front_tire_img;
      ImageView rightFrontTireImg = ViewBindings.findChildViewById(rootView, id);
      if (rightFrontTireImg == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Space rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.right_rear_inside_tire_img;
      ImageView rightRearInsideTireImg = ViewBindings.findChildViewById(rootView, id);
      if (rightRearInsideTireImg == null) {
        break missingId;
      }

      id = R.id.right_rear_outside_tire_img;
      ImageView rightRearOutsideTireImg = ViewBindings.findChildViewById(rootView, id);
      if (rightRearOutsideTireImg == null) {
        break missingId;
      }

      return new FloatingOrvWheelLayoutBinding(rootView, carImg, leftFrontTireImg, leftGuideline,
          leftRearInsideTireImg, leftRearOutsideTireImg, rightFrontTireImg, rightGuideline,
          rightRearInsideTireImg, rightRearOutsideTireImg);
    }
    // getResourceName turns the numeric id into its resource name for the message. The method then
    // throws a NullPointerException rather than returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
