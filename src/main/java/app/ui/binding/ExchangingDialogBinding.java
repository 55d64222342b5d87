/*
 * Exposes the exchanging dialog's root LinearLayout together with its cancel and exchange-tires
 * text views. The inflate overloads create the layout's root, attach it only when asked, and pass
 * it to bind. bind finds both text views by ID and stops with a NullPointerException naming the
 * first ID that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class ExchangingDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvExchangeTires;

    private ExchangingDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
            @NonNull TextView tvExchangeTires) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvExchangeTires = tvExchangeTires;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ExchangingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExchangingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is false here whatever the caller asked, so the root picks up parent's
        // layout parameters; it is added separately below, and only if requested, which requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.exchanging_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExchangingDialogBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view, so a missing one can be named in the exception.
        int id;
        // Lookups run cancel first, then exchange-tires, so if both are missing only tv_cancel is
        // named in the exception.
        missingId: {
            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_exchange_tires;
            TextView tvExchangeTires = ViewBindings.findChildViewById(rootView, id);
            if (tvExchangeTires == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException once both
            // children have been found.
            return new ExchangingDialogBinding((LinearLayout) rootView, tvCancel, tvExchangeTires);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
