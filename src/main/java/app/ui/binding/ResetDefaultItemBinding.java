/*
 * Binds the reset-default settings row, whose FrameLayout root also serves as the reset-default
 * frame, together with its icon and label. The inflate overloads inflate the layout, attach it
 * only on request, and pass the root to bind. bind casts the root first, then looks up the image
 * and text by ID. The first missing ID is reported in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class ResetDefaultItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The same object as the root: bind assigns it from the cast root instead of looking it up, so
     * getRoot() and flResetDefault are interchangeable.
     */
    @NonNull
    public final FrameLayout flResetDefault;

    @NonNull
    public final ImageView ivResetDefault;

    @NonNull
    public final TextView tvResetDefault;

    private ResetDefaultItemBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout flResetDefault, @NonNull ImageView ivResetDefault,
            @NonNull TextView tvResetDefault) {
        this.rootView = rootView;
        this.flResetDefault = flResetDefault;
        this.ivResetDefault = ivResetDefault;
        this.tvResetDefault = tvResetDefault;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ResetDefaultItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ResetDefaultItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation; the root takes parent's layout parameters, and a true
        // attachToParent needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.setting_item_reset_default, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ResetDefaultItemBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view, so a missing one can be named in the exception.
        int id;
        missingId: {
            // Cast before any lookup, so a root that is not a FrameLayout fails with
            // ClassCastException before any missing-ID check can run.
            FrameLayout flResetDefault = (FrameLayout) rootView;

            // Only two children are searched; if the icon is missing, the label is never tried.
            id = R.id.iv_reset_default;
            ImageView ivResetDefault = ViewBindings.findChildViewById(rootView, id);
            if (ivResetDefault == null) {
                break missingId;
            }

            id = R.id.tv_reset_default;
            TextView tvResetDefault = ViewBindings.findChildViewById(rootView, id);
            if (tvResetDefault == null) {
                break missingId;
            }

            // rootView is cast again here and passed twice in effect, once as the root and once as
            // the frame, both referring to the same view.
            return new ResetDefaultItemBinding((FrameLayout) rootView, flResetDefault,
                    ivResetDefault, tvResetDefault);
        }
        // Reached only through a break; id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
