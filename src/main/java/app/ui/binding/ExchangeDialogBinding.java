/*
 * Binds the exchange dialog layout's root LinearLayout and its cancel, exchange-tires and OK text
 * views to final fields. Each inflate overload inflates the layout, attaches it only on request,
 * and passes the new root to bind. bind looks up the three text views by ID in order and throws a
 * NullPointerException naming the first one it cannot find.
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

public final class ExchangeDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvExchangeTires;

    @NonNull
    public final TextView tvOk;

    private ExchangeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
            @NonNull TextView tvExchangeTires, @NonNull TextView tvOk) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvExchangeTires = tvExchangeTires;
        this.tvOk = tvOk;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ExchangeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached shorthand: with no parent the root gets no layout parameters from a container,
        // and the caller must add it to a view tree itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExchangeDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build the root's layout
        // parameters from parent without adding it, so bind always receives the layout's own root.
        // A true attachToParent needs a non-null parent for the addView call.
        View root = inflater.inflate(R.layout.exchange_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExchangeDialogBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view, so a missing one can be named in the exception.
        int id;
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

            id = R.id.tv_ok;
            TextView tvOk = ViewBindings.findChildViewById(rootView, id);
            if (tvOk == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here, after all three children were found.
            return new ExchangeDialogBinding((LinearLayout) rootView, tvCancel, tvExchangeTires,
                    tvOk);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
