/*
 * Binds the vehicle_wheel_layout_car_4 layout: a car image, four tyre images and two Space guides.
 * The layout is inflated straight into a caller-supplied parent, so parent becomes the binding's
 * root. bind searches for seven IDs under the root in a fixed order. It returns one object holding
 * all of them, or throws a NullPointerException naming the first ID not found.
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

public final class VehicleWheelLayoutBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final View rootView;

    /**
     * The constructor is private and called only from bind after every lookup succeeded, so no
     * field of a built binding is null.
     */
    @androidx.annotation.NonNull
    public final ImageView carImage;

    @androidx.annotation.NonNull
    public final ImageView leftBottomInsideTireImage;

    @androidx.annotation.NonNull
    public final ImageView leftFrontTireImage;

    /**
     * This is a Space from the androidx.legacy widget package. If the view with this ID has
     * another type, the assignment in bind throws ClassCastException.
     */
    @androidx.annotation.NonNull
    public final Space leftGuideline;

    @androidx.annotation.NonNull
    public final ImageView rightBottomInsideTireImage;

    @androidx.annotation.NonNull
    public final ImageView rightFrontTireImage;

    @androidx.annotation.NonNull
    public final Space rightGuideline;

    private VehicleWheelLayoutBinding(@androidx.annotation.NonNull View rootView,
            @androidx.annotation.NonNull ImageView carImg,
            @androidx.annotation.NonNull ImageView leftBottomInsideTireImg,
            @androidx.annotation.NonNull ImageView leftFrontTireImg,
            @androidx.annotation.NonNull Space leftGuideline,
            @androidx.annotation.NonNull ImageView rightBottomInsideTireImg,
            @androidx.annotation.NonNull ImageView rightFrontTireImg,
            @androidx.annotation.NonNull Space rightGuideline) {
        this.rootView = rootView;
        this.carImage = carImg;
        this.leftBottomInsideTireImage = leftBottomInsideTireImg;
        this.leftFrontTireImage = leftFrontTireImg;
        this.leftGuideline = leftGuideline;
        this.rightBottomInsideTireImage = rightBottomInsideTireImg;
        this.rightFrontTireImage = rightFrontTireImg;
        this.rightGuideline = rightGuideline;
    }

    @Override
    @androidx.annotation.NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated with attachment, so its views are added into parent and parent itself
     * is then bound. getRoot() returns parent, and the lookups also cover any views parent held
     * before.
     */
    @androidx.annotation.NonNull
    public static VehicleWheelLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.vehicle_wheel_layout_car_4, parent);
        return bind(parent);
    }

    @androidx.annotation.NonNull
    public static VehicleWheelLayoutBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Before each search, id is set to the target, so a break leaves id on the view that was
        // not found. Example: if the first five views are present but right_front_tire_img and
        // right_guideline are both absent, the break happens with id equal to
        // R.id.right_front_tire_img, and only that name appears in the message.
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

            return new VehicleWheelLayoutBinding(rootView, carImg, leftBottomInsideTireImg,
                    leftFrontTireImg, leftGuideline, rightBottomInsideTireImg, rightFrontTireImg,
                    rightGuideline);
        }
        // getResourceName turns the numeric ID into its full resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
