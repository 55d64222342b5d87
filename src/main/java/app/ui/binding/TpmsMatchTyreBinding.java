/*
 * Wraps the tpms_match_tyre layout, whose root is a lone TextView, and exposes that view both as
 * getRoot() and as matchText. inflate inflates the layout detached, adds it to parent only when
 * attachToParent is true, and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quamedex.tpms.R;

public final class TpmsMatchTyreBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final TextView rootView;

    @androidx.annotation.NonNull
    public final TextView matchText;

    private TpmsMatchTyreBinding(@androidx.annotation.NonNull TextView rootView,
            @androidx.annotation.NonNull TextView match) {
        this.rootView = rootView;
        this.matchText = match;
    }

    @Override
    @androidx.annotation.NonNull
    public TextView getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static TpmsMatchTyreBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static TpmsMatchTyreBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. When attachToParent is true it must be
        // non-null, since addView is called on it.
        View root = inflater.inflate(R.layout.tpms_match_tyre, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static TpmsMatchTyreBinding bind(@androidx.annotation.NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is itself the text view and no ID lookup happens, so a root that is not a
        // TextView fails with ClassCastException.
        TextView matchText = (TextView) rootView;

        return new TpmsMatchTyreBinding((TextView) rootView, matchText);
    }
}
