/*
 * Binds the layout_ble_unavailable views after inflating that layout straight into a
 * caller-supplied parent, so parent itself becomes the binding's root. bind looks up a container
 * LinearLayout and two TextViews under the root in a fixed order. It either returns a binding
 * holding all three or throws, naming the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class BleUnavailableBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final View rootView;

    @androidx.annotation.NonNull
    public final LinearLayout container;

    @androidx.annotation.NonNull
    public final TextView confirmText;

    @androidx.annotation.NonNull
    public final TextView messageText;

    private BleUnavailableBinding(@androidx.annotation.NonNull View rootView,
            @androidx.annotation.NonNull LinearLayout ll,
            @androidx.annotation.NonNull TextView tvConfirm,
            @androidx.annotation.NonNull TextView tvMsg) {
        this.rootView = rootView;
        this.container = ll;
        this.confirmText = tvConfirm;
        this.messageText = tvMsg;
    }

    @Override
    @androidx.annotation.NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * parent is required because the layout is attached to it during inflation and then bound from
     * parent rather than from the inflated view. The lookups search all of parent's children,
     * including any it held before.
     */
    @androidx.annotation.NonNull
    public static BleUnavailableBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.layout_ble_unavailable, parent);
        return bind(parent);
    }

    @androidx.annotation.NonNull
    public static BleUnavailableBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id naming the
        // missing view. For example, if ll was found but tv_confirm is absent, id is
        // R.id.tv_confirm and the message names that resource.
        missingId: {
            id = R.id.ll;
            LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
            if (ll == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tv_msg;
            TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            return new BleUnavailableBinding(rootView, ll, tvConfirm, tvMsg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
