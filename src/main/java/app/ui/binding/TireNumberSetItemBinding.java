/*
 * Binds the tire-number settings row, whose LinearLayout root doubles as the vehicle-select
 * container, along with an arrow image and two text views. The inflate overloads inflate the
 * layout, optionally attach it, and pass the root to bind. bind looks up the arrow, casts the root
 * for the container field, then looks up the two text views. A NullPointerException names the
 * first ID that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class TireNumberSetItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivTireNumberArrow;

    /**
     * The same object as the root: bind takes it from the cast root, not from an ID lookup.
     */
    @NonNull
    public final LinearLayout rlVehicleSelect;

    @NonNull
    public final TextView tvCurrVehicleType;

    @NonNull
    public final TextView tvVehicleSelectTitle;

    private TireNumberSetItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivTireNumberArrow, @NonNull LinearLayout rlVehicleSelect,
            @NonNull TextView tvCurrVehicleType, @NonNull TextView tvVehicleSelectTitle) {
        this.rootView = rootView;
        this.ivTireNumberArrow = ivTireNumberArrow;
        this.rlVehicleSelect = rlVehicleSelect;
        this.tvCurrVehicleType = tvCurrVehicleType;
        this.tvVehicleSelectTitle = tvVehicleSelectTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TireNumberSetItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TireNumberSetItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching, so the root gets parent's layout parameters;
        // a true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.setting_item_tire_number_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TireNumberSetItemBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view, so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.iv_tire_number_arrow;
            ImageView ivTireNumberArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivTireNumberArrow == null) {
                break missingId;
            }

            // The cast sits between the lookups: a missing arrow is reported before the root's
            // type is checked, while a root that is not a LinearLayout fails here before the two
            // text views are searched.
            LinearLayout rlVehicleSelect = (LinearLayout) rootView;

            // The current-type text is looked up before the title, so if both are missing only
            // tv_curr_vehicle_type is named.
            id = R.id.tv_curr_vehicle_type;
            TextView tvCurrVehicleType = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrVehicleType == null) {
                break missingId;
            }

            id = R.id.tv_vehicle_select_title;
            TextView tvVehicleSelectTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvVehicleSelectTitle == null) {
                break missingId;
            }

            // The root is cast a second time and passed both as the root and as rlVehicleSelect,
            // so both refer to one view.
            return new TireNumberSetItemBinding((LinearLayout) rootView, ivTireNumberArrow,
                    rlVehicleSelect, tvCurrVehicleType, tvVehicleSelectTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
