/*
 * Binds the pressure-range settings row: two image views, a MultiSlider and three text views under
 * a LinearLayout root. The inflate overloads inflate the layout, attach it only on request, and
 * pass the root to bind. bind fetches the six children by ID in a fixed order, casts the root, and
 * fills the final fields through the private constructor. If any ID is absent, construction never
 * happens and a NullPointerException names the first absent ID.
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
import com.quamedex.tpms.ui.view.MultiSlider;

public final class PressureRangeItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgAirPressureLeft;

    @NonNull
    public final ImageView imgAirPressureRight;

    /**
     * Typed as the app's own MultiSlider, so callers use its API without casting.
     */
    @NonNull
    public final MultiSlider seekbarAirPressureRangeValue;

    @NonNull
    public final TextView textviewAirPressureRange;

    @NonNull
    public final TextView textviewAirPressureUnit;

    @NonNull
    public final TextView tvPressureThresholdRange;

    private PressureRangeItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imgAirPressureLeft, @NonNull ImageView imgAirPressureRight,
            @NonNull MultiSlider seekbarAirPressureRangeValue,
            @NonNull TextView textviewAirPressureRange, @NonNull TextView textviewAirPressureUnit,
            @NonNull TextView tvPressureThresholdRange) {
        this.rootView = rootView;
        this.imgAirPressureLeft = imgAirPressureLeft;
        this.imgAirPressureRight = imgAirPressureRight;
        this.seekbarAirPressureRangeValue = seekbarAirPressureRangeValue;
        this.textviewAirPressureRange = textviewAirPressureRange;
        this.textviewAirPressureUnit = textviewAirPressureUnit;
        this.tvPressureThresholdRange = tvPressureThresholdRange;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PressureRangeItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached shorthand for the three-argument overload, with no parent; the caller must
        // attach the returned root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PressureRangeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root parent's layout parameters;
        // attaching happens afterwards, and only when asked, so a true attachToParent needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.setting_item_pressure_range, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PressureRangeItemBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view, so a missing one can be named in the exception.
        int id;
        // Lookups follow field order, left image first. For example, if
        // textview_air_pressure_range and textview_air_pressure_unit are both missing, the loop
        // stops at the range text view, and only that ID is named.
        missingId: {
            id = R.id.img_air_pressure_left;
            ImageView imgAirPressureLeft = ViewBindings.findChildViewById(rootView, id);
            if (imgAirPressureLeft == null) {
                break missingId;
            }

            id = R.id.img_air_pressure_right;
            ImageView imgAirPressureRight = ViewBindings.findChildViewById(rootView, id);
            if (imgAirPressureRight == null) {
                break missingId;
            }

            id = R.id.seekbar_air_pressure_range_value;
            // findChildViewById is generic, so the result is cast to MultiSlider on assignment; a
            // view of another class under this ID throws ClassCastException here rather than
            // returning null.
            MultiSlider seekbarAirPressureRangeValue = ViewBindings.findChildViewById(rootView, id);
            if (seekbarAirPressureRangeValue == null) {
                break missingId;
            }

            id = R.id.textview_air_pressure_range;
            TextView textviewAirPressureRange = ViewBindings.findChildViewById(rootView, id);
            if (textviewAirPressureRange == null) {
                break missingId;
            }

            id = R.id.textview_air_pressure_unit;
            TextView textviewAirPressureUnit = ViewBindings.findChildViewById(rootView, id);
            if (textviewAirPressureUnit == null) {
                break missingId;
            }

            id = R.id.tv_pressure_threshold_range;
            TextView tvPressureThresholdRange = ViewBindings.findChildViewById(rootView, id);
            if (tvPressureThresholdRange == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, only after all six
            // children have been found.
            return new PressureRangeItemBinding((LinearLayout) rootView, imgAirPressureLeft,
                    imgAirPressureRight, seekbarAirPressureRangeValue, textviewAirPressureRange,
                    textviewAirPressureUnit, tvPressureThresholdRange);
        }
        // The message names the ID that failed, in package:type/entry form, rather than showing
        // the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
