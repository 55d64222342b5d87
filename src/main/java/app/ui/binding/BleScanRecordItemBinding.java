/*
 * Wraps the item_ble_scan_record layout, whose root is a single TextView, in a binding object.
 * Both inflate overloads inflate the layout without attaching it, add it to parent only when
 * asked, then pass it to bind. bind casts the root and exposes that one view twice: as getRoot()
 * and as scanResultText.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quamedex.tpms.R;

public final class BleScanRecordItemBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final TextView rootView;

    /**
     * The same object as rootView, because bind fills both from one cast.
     */
    @androidx.annotation.NonNull
    public final TextView scanResultText;

    private BleScanRecordItemBinding(@androidx.annotation.NonNull TextView rootView,
            @androidx.annotation.NonNull TextView tvScanResult) {
        this.rootView = rootView;
        this.scanResultText = tvScanResult;
    }

    @Override
    @androidx.annotation.NonNull
    public TextView getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static BleScanRecordItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static BleScanRecordItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToParent is false lets the inflater take layout params from
        // parent. Attaching happens separately below, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_ble_scan_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static BleScanRecordItemBinding bind(@androidx.annotation.NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup takes place here, so a root that is not a TextView fails with
        // ClassCastException.
        TextView scanResultText = (TextView) rootView;

        return new BleScanRecordItemBinding((TextView) rootView, scanResultText);
    }
}
