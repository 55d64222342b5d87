/*
 * Collects the body image and front and rear tire images of the two-wheel vehicle layout. inflate
 * places the layout's views straight into a required parent container and binds against that
 * parent, so the binding's root is the caller's container. bind checks the three IDs in order,
 * stores the views, and throws a NullPointerException naming the first ID it cannot find.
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

import java.util.Objects;

public final class MotorcycleWheelLayoutBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView carImg;

    @NonNull
    public final ImageView frontTireImg;

    @NonNull
    public final ImageView rearTireImg;

    private MotorcycleWheelLayoutBinding(@NonNull View rootView, @NonNull ImageView carImg,
            @NonNull ImageView frontTireImg, @NonNull ImageView rearTireImg) {
        this.rootView = rootView;
        this.carImg = carImg;
        this.frontTireImg = frontTireImg;
        this.rearTireImg = rearTireImg;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MotorcycleWheelLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Rejects a null parent up front with the message "parent", since the views must be
        // attached to it for bind(parent) to find them.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches to the non-null parent; its return value is not needed
        // because bind searches parent directly.
        inflater.inflate(R.layout.floating_vehicle_wheel_layout_motorcycle_2, parent);
        return bind(parent);
    }

    @NonNull
    public static MotorcycleWheelLayoutBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view, so a missing one can be named in the exception.
        int id;
        // The body image is checked before the tires, so a layout missing every view reports
        // car_img.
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

            return new MotorcycleWheelLayoutBinding(rootView, carImg, frontTireImg, rearTireImg);
        }
        // Turns the last recorded ID into its package:type/entry name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
