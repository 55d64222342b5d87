/*
 * Binds the views of a wheel layout inflated directly into a caller-supplied parent. The views are
 * a vehicle image and six tire images: a front tire on each side plus inner and outer rear tires
 * on each side. Two Space views named as guidelines are bound as well. inflate adds the content to
 * parent and binds parent, so getRoot returns that parent. bind checks the nine ids in a fixed
 * order and creates the instance only when all are present.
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

public final class VehicleWheelOrvBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final ImageView carImg;

  @NonNull
  public final ImageView leftFrontTireImg;

  /**
   * A Space from the legacy support widgets; it is bound like the images, so its absence also
   * fails bind even though it draws nothing.
   */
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

  private VehicleWheelOrvBinding(@NonNull View rootView, @NonNull ImageView carImg,
      @NonNull ImageView leftFrontTireImg, @NonNull Space leftGuideline,
      @NonNull ImageView leftRearInsideTireImg, @NonNull ImageView leftRearOutsideTireImg,
      @NonNull ImageView rightFrontTireImg, @NonNull Space rightGuideline,
      @NonNull ImageView rightRearInsideTireImg, @NonNull ImageView rightRearOutsideTireImg) {
    this.root = rootView;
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
    return root;
  }

  @NonNull
  public static VehicleWheelOrvBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit null check because @NonNull is only an annotation; a null parent fails here with
    // the message "parent" instead of inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's content joins parent's existing children, so bind's lookups may also match
    // views with these ids elsewhere in parent.
    inflater.inflate(R.layout.vehicle_wheel_layout_orv_6, parent);
    return bind(parent);
  }

  @NonNull
  public static VehicleWheelOrvBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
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

      // The lookups follow the ids' alphabetical order, which places the guidelines between tire
      // images. The first missing id in this sequence is the one reported; for example, a layout
      // lacking both left_guideline and right_front_tire_img reports left_guideline.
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

      // rootView is kept uncast, so the parent passed by inflate, whatever its type, becomes the
      // root.
      return new VehicleWheelOrvBinding(rootView, carImg, leftFrontTireImg, leftGuideline,
          leftRearInsideTireImg, leftRearOutsideTireImg, rightFrontTireImg, rightGuideline,
          rightRearInsideTireImg, rightRearOutsideTireImg);
    }
    // Reached only through a break; the message names the first id in the order above that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
