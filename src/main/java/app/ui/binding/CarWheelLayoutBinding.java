/*
 * Holds typed references to the body image, four tire images and two spacer views of the car wheel
 * layout, so callers reach them without repeated lookups. inflate adds the layout's views directly
 * into a parent the caller supplies, then hands that parent to bind. bind looks up each required
 * child by resource ID in a fixed order. The first ID it cannot find stops the lookup and is
 * reported by name in a NullPointerException; otherwise every reference is stored once in final
 * fields, so a binding only exists with all of them filled in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.legacy.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

import java.util.Objects;

public final class CarWheelLayoutBinding implements ViewBinding {
    /**
     * The root is whatever view bind received, which after inflate is the caller's own container
     * rather than a newly created view.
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
    public final ImageView rightBottomInsideTireImg;

    @NonNull
    public final ImageView rightFrontTireImg;

    @NonNull
    public final Space rightGuideline;

    /**
     * Private, so instances come only from bind, after every child has been checked for null.
     */
    private CarWheelLayoutBinding(@NonNull View rootView, @NonNull ImageView carImg,
            @NonNull ImageView leftBottomInsideTireImg, @NonNull ImageView leftFrontTireImg,
            @NonNull Space leftGuideline, @NonNull ImageView rightBottomInsideTireImg,
            @NonNull ImageView rightFrontTireImg, @NonNull Space rightGuideline) {
        this.rootView = rootView;
        this.carImg = carImg;
        this.leftBottomInsideTireImg = leftBottomInsideTireImg;
        this.leftFrontTireImg = leftFrontTireImg;
        this.leftGuideline = leftGuideline;
        this.rightBottomInsideTireImg = rightBottomInsideTireImg;
        this.rightFrontTireImg = rightFrontTireImg;
        this.rightGuideline = rightGuideline;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    /**
     * There is no detached variant: the two-argument LayoutInflater.inflate attaches the inflated
     * views to parent, and bind then searches parent itself.
     */
    @NonNull
    public static CarWheelLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Fails at once with the message "parent"; with a null parent the inflated views would not
        // be attached anywhere, and bind would have no root to search.
        Objects.requireNonNull(parent, "parent");
        // The returned view is not kept because the views now live inside parent, where bind finds
        // them.
        inflater.inflate(R.layout.floating_vehicle_wheel_layout_car_4, parent);
        return bind(parent);
    }

    @NonNull
    public static CarWheelLayoutBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view, so a missing one can be named in the exception.
        int id;
        // Each step records the ID before its lookup, and a null result breaks out of this block
        // past the return. For example, if car_img is found but left_front_tire_img is not, id
        // ends as R.id.left_front_tire_img, the later IDs are never tried, and control reaches the
        // throw below.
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

            return new CarWheelLayoutBinding(rootView, carImg, leftBottomInsideTireImg,
                    leftFrontTireImg, leftGuideline, rightBottomInsideTireImg, rightFrontTireImg,
                    rightGuideline);
        }
        // getResourceName gives the full package:type/entry name, so the message shows a readable
        // name instead of a raw integer; it can itself throw Resources.NotFoundException if these
        // resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
