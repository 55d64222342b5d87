/*
 * Binds the temperature-limit settings row: left and right image views, a MultiSlider, and limit,
 * unit and threshold-range text views under a LinearLayout root. The inflate overloads create the
 * root, attach it only when asked, and pass it to bind. bind resolves the six children by ID in
 * field order, casts the root, and passes everything to the private constructor. If any child is
 * absent, bind throws a NullPointerException naming the first missing ID instead of returning a
 * partly filled binding.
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

public final class TempLimitItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgTemperatureLeft;

    @NonNull
    public final ImageView imgTemperatureRight;

    /**
     * Held as the app's MultiSlider type so callers use its API directly.
     */
    @NonNull
    public final MultiSlider seekbarTemperatureValue;

    @NonNull
    public final TextView textviewTemperatureLimit;

    @NonNull
    public final TextView textviewTemperatureUnit;

    @NonNull
    public final TextView tvTemperatureThresholdRange;

    private TempLimitItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imgTemperatureLeft, @NonNull ImageView imgTemperatureRight,
            @NonNull MultiSlider seekbarTemperatureValue, @NonNull TextView textviewTemperatureLimit,
            @NonNull TextView textviewTemperatureUnit, @NonNull TextView tvTemperatureThresholdRange) {
        this.rootView = rootView;
        this.imgTemperatureLeft = imgTemperatureLeft;
        this.imgTemperatureRight = imgTemperatureRight;
        this.seekbarTemperatureValue = seekbarTemperatureValue;
        this.textviewTemperatureLimit = textviewTemperatureLimit;
        this.textviewTemperatureUnit = textviewTemperatureUnit;
        this.tvTemperatureThresholdRange = tvTemperatureThresholdRange;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TempLimitItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached shorthand for the three-argument overload, with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TempLimitItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against parent but not attached, so it gets parent's layout
        // parameters; addView below runs only for a true attachToParent, which then requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.setting_item_temp_limit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TempLimitItemBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view, so a missing one can be named in the exception.
        int id;
        // The order matters only for which ID is reported. For example, if img_temperature_right
        // is missing, the exception names it, and the slider and text views are never looked up.
        missingId: {
            id = R.id.img_temperature_left;
            ImageView imgTemperatureLeft = ViewBindings.findChildViewById(rootView, id);
            if (imgTemperatureLeft == null) {
                break missingId;
            }

            id = R.id.img_temperature_right;
            ImageView imgTemperatureRight = ViewBindings.findChildViewById(rootView, id);
            if (imgTemperatureRight == null) {
                break missingId;
            }

            id = R.id.seekbar_temperature_value;
            // Because the lookup is generic, a view under this ID that is not a MultiSlider throws
            // ClassCastException here instead of producing a null.
            MultiSlider seekbarTemperatureValue = ViewBindings.findChildViewById(rootView, id);
            if (seekbarTemperatureValue == null) {
                break missingId;
            }

            id = R.id.textview_temperature_limit;
            TextView textviewTemperatureLimit = ViewBindings.findChildViewById(rootView, id);
            if (textviewTemperatureLimit == null) {
                break missingId;
            }

            id = R.id.textview_temperature_unit;
            TextView textviewTemperatureUnit = ViewBindings.findChildViewById(rootView, id);
            if (textviewTemperatureUnit == null) {
                break missingId;
            }

            id = R.id.tv_temperature_threshold_range;
            TextView tvTemperatureThresholdRange = ViewBindings.findChildViewById(rootView, id);
            if (tvTemperatureThresholdRange == null) {
                break missingId;
            }

            // The root cast comes after every child lookup, so a missing ID is reported before a
            // wrong root type.
            return new TempLimitItemBinding((LinearLayout) rootView, imgTemperatureLeft,
                    imgTemperatureRight, seekbarTemperatureValue, textviewTemperatureLimit,
                    textviewTemperatureUnit, tvTemperatureThresholdRange);
        }
        // id is never left unset here, since each break follows an assignment to it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
