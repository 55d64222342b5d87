/*
 * Binds the nine views of the floating_vehicle_wheel_layout_van_6 layout: the car image, six tire
 * images (front, middle and bottom inside on each side) and two Space guides. It inflates the
 * layout directly into the caller's parent, which then acts as the binding's root, so getRoot
 * hands back that container. bind resolves each id in a fixed order and returns a binding only
 * when every one is found; otherwise it throws, naming the first missing id.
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

public final class FloatingVanWheelLayoutBinding implements ViewBinding {
  /**
   * Holds either the parent passed to inflate or the view given to bind; the binding never creates
   * its own root view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView carImg;

  @NonNull
  public final ImageView leftBottomInsideTireImg;

  @NonNull
  public final ImageView leftFrontTireImg;

  @NonNull
  public final Space leftGuideline;

  @NonNull
  public final ImageView leftMiddleTireImg;

  @NonNull
  public final ImageView rightBottomInsideTireImg;

  @NonNull
  public final ImageView rightFrontTireImg;

  @NonNull
  public final Space rightGuideline;

  @NonNull
  public final ImageView rightMiddleTireImg;

  private FloatingVanWheelLayoutBinding(@NonNull View rootView, @NonNull ImageView carImg,
      @NonNull ImageView leftBottomInsideTireImg, @NonNull ImageView leftFrontTireImg,
      @NonNull Space leftGuideline, @NonNull ImageView leftMiddleTireImg,
      @NonNull ImageView rightBottomInsideTireImg, @NonNull ImageView rightFrontTireImg,
      @NonNull Space rightGuideline, @NonNull ImageView rightMiddleTireImg) {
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
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingVanWheelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front with the message parent, since the layout has nowhere
    // else to be attached and parent becomes the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate overload attaches the layout's views to parent, after
    // which bind searches parent's children for them.
    inflater.inflate(R.layout.floating_vehicle_wheel_layout_van_6, parent);
    return bind(parent);
  }

  @NonNull
  public static FloatingVanWheelLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each failed lookup leaves the block with id still set to the view being sought. For example,
    // if car_img and left_bottom_inside_tire_img are found but left_front_tire_img is not, the
    // error names left_front_tire_img and no later view is looked up.
    missingId: {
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

      id = R.id.right_middle_tire_img;
      ImageView rightMiddleTireImg = ViewBindings.findChildViewById(rootView, id);
      if (rightMiddleTireImg == null) {
        break missingId;
      }

      return new FloatingVanWheelLayoutBinding(rootView, carImg, leftBottomInsideTireImg,
          leftFrontTireImg, leftGuideline, leftMiddleTireImg, rightBottomInsideTireImg,
          rightFrontTireImg, rightGuideline, rightMiddleTireImg);
    }
    // The numeric id is turned into its resource name for the message. The binding is
    // all-or-nothing, so a NullPointerException is thrown instead of returning one with gaps.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
