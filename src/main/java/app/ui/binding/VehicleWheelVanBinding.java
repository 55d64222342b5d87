/*
 * Maps the six-wheel van drawing: a car image, six tire images at the left and right front, middle
 * and bottom-inside positions, and two Space guidelines. Its only inflate requires a parent: it
 * adds the layout's views directly into that parent and then binds the parent itself, so the
 * binding's root is the caller's container. bind searches nine ids in order, throws with the first
 * missing id, and keeps the root as a plain View without casting it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class VehicleWheelVanBinding implements ViewBinding {
  /**
   * Plain View because bind accepts whatever container it is handed; nothing here depends on the
   * root's concrete type.
   */
  @androidx.annotation.NonNull
  private final View rootView;

  @androidx.annotation.NonNull
  public final ImageView carImg;

  @androidx.annotation.NonNull
  public final ImageView leftBottomInsideTireImg;

  @androidx.annotation.NonNull
  public final ImageView leftFrontTireImg;

  /**
   * Found by id like the tire images, so a layout without this Space fails binding just as one
   * missing a tire image would.
   */
  @androidx.annotation.NonNull
  public final Space leftGuideline;

  @androidx.annotation.NonNull
  public final ImageView leftMiddleTireImg;

  @androidx.annotation.NonNull
  public final ImageView rightBottomInsideTireImg;

  @androidx.annotation.NonNull
  public final ImageView rightFrontTireImg;

  @androidx.annotation.NonNull
  public final Space rightGuideline;

  @androidx.annotation.NonNull
  public final ImageView rightMiddleTireImg;

  private VehicleWheelVanBinding(@androidx.annotation.NonNull View rootView,
      @androidx.annotation.NonNull ImageView carImg,
      @androidx.annotation.NonNull ImageView leftBottomInsideTireImg,
      @androidx.annotation.NonNull ImageView leftFrontTireImg, @androidx.annotation.NonNull Space leftGuideline,
      @androidx.annotation.NonNull ImageView leftMiddleTireImg,
      @androidx.annotation.NonNull ImageView rightBottomInsideTireImg,
      @androidx.annotation.NonNull ImageView rightFrontTireImg, @androidx.annotation.NonNull Space rightGuideline,
      @androidx.annotation.NonNull ImageView rightMiddleTireImg) {
    this.rootView = rootView;
    this.carImg = carImg;
    this.leftBottomInsideTireImg = leftBottomInsideTireImg;
    this.leftFrontTireImg = leftFrontTireImg;
    this.leftGuideline = leftGuideline;
    this.leftMiddleTireImg = leftMiddleTireImg;
    this.rightBottomInsideTireImg = rightBottomInsideTireImg;
    this.rightFrontTireImg = rightFrontTireImg;
    this.rightGuideline = rightGuideline;
    this.rightMiddleTireImg = rightMiddleTireImg;
  }

  @Override
  @androidx.annotation.NonNull
  public View getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static VehicleWheelVanBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.NonNull ViewGroup parent) {
    // The explicit check gives a NullPointerException naming parent. Without it, the later lookups
    // would run against a null root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent. Its return value is
    // ignored because the lookups run against parent next.
    inflater.inflate(R.layout.vehicle_wheel_layout_van_6, parent);
    // Binding the parent means getRoot returns the caller's container. For example, inflating into
    // a FrameLayout yields a binding whose root is that FrameLayout, including any views it
    // already held.
    return bind(parent);
  }

  @androidx.annotation.NonNull
  public static VehicleWheelVanBinding bind(@androidx.annotation.NonNull View rootView) {
    // A failed lookup leaves the block with id naming the missing view.
    int id;
    missingId: {
      // The car image is checked first, so a layout missing every view reports car_img.
      id = R.id.car_img;
      ImageView carImg = ViewBindings.findChildViewById(rootView, id);
      if (carImg == null) {
        break missingId;
      }

      id = R.id.left_bottom_inside_tire_img;
      ImageView leftBottomInsideTireImg = ViewBindings.findChildViewById(rootView, id);
      if (leftBottomInsideTireImg == null) {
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

      id = R.id.left_middle_tire_img;
      ImageView leftMiddleTireImg = ViewBindings.findChildViewById(rootView, id);
      if (leftMiddleTireImg == null) {
        break missingId;
      }

      id = R.id.right_bottom_inside_tire_img;
      ImageView rightBottomInsideTireImg = ViewBindings.findChildViewById(rootView, id);
      if (rightBottomInsideTireImg == null) {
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

      // This is the last lookup. Once it passes, all nine fields are non-null and the binding is
      // built without any cast.
      id = R.id.right_middle_tire_img;
      ImageView rightMiddleTireImg = ViewBindings.findChildViewById(rootView, id);
      if (rightMiddleTireImg == null) {
        break missingId;
      }

      return new VehicleWheelVanBinding(rootView, carImg, leftBottomInsideTireImg, leftFrontTireImg,
          leftGuideline, leftMiddleTireImg, rightBottomInsideTireImg, rightFrontTireImg,
          rightGuideline, rightMiddleTireImg);
    }
    // id still holds the lookup that failed, so the exception names the first absent view in the
    // order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
