/*
 * Binds the item_vehicle_select layout: a LinearLayout root containing a vehicle image and a name
 * label. inflate inflates the layout detached, attaches it to parent on request, then calls bind.
 * bind looks up the image and the name by ID and reuses the root itself as the vehicleSelect view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class VehicleSelectItemBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final ImageView vehicleImage;

    /**
     * The same object as rootView, not a separate child, because bind assigns both from the one
     * root cast.
     */
    @androidx.annotation.NonNull
    public final LinearLayout vehicleSelect;

    @androidx.annotation.NonNull
    public final TextView vehicleName;

    private VehicleSelectItemBinding(@androidx.annotation.NonNull LinearLayout rootView,
            @androidx.annotation.NonNull ImageView ivVehicle,
            @androidx.annotation.NonNull LinearLayout llVehicleSelect,
            @androidx.annotation.NonNull TextView tvVehicleName) {
        this.rootView = rootView;
        this.vehicleImage = ivVehicle;
        this.vehicleSelect = llVehicleSelect;
        this.vehicleName = tvVehicleName;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static VehicleSelectItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static VehicleSelectItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params here. With attachToParent true it must be non-null
        // for the addView call below.
        View root = inflater.inflate(R.layout.item_vehicle_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static VehicleSelectItemBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // id records the ID being searched so that a break can report it. iv_vehicle is checked
        // first, then tv_vehicle_name, and the first one missing is named in the exception.
        missingId: {
            id = R.id.iv_vehicle;
            ImageView ivVehicle = ViewBindings.findChildViewById(rootView, id);
            if (ivVehicle == null) {
                break missingId;
            }

            // Taken from the root by a cast rather than a lookup, so it has no ID check and cannot
            // trigger the missing-view path. A root that is not a LinearLayout throws
            // ClassCastException.
            LinearLayout llVehicleSelect = (LinearLayout) rootView;

            id = R.id.tv_vehicle_name;
            TextView tvVehicleName = ViewBindings.findChildViewById(rootView, id);
            if (tvVehicleName == null) {
                break missingId;
            }

            return new VehicleSelectItemBinding((LinearLayout) rootView, ivVehicle, llVehicleSelect, tvVehicleName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
