/*
 * Gives typed access to the views of the activity_common_container layout: a ConstraintLayout root
 * holding a back view, a FrameLayout fragment container and a title TextView. Both inflate
 * overloads inflate the layout, optionally attach it, and pass its root to bind. bind finds each
 * child by id and is the only caller of the private constructor. So an instance exists only when
 * all three views were found; otherwise bind throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class ActivityCommonContainerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final View flBack;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final TextView tvTitle;

    private ActivityCommonContainerBinding(@NonNull ConstraintLayout rootView, @NonNull View flBack, @NonNull FrameLayout fragmentContainer, @NonNull TextView tvTitle) {
        this.root = rootView;
        this.flBack = flBack;
        this.fragmentContainer = fragmentContainer;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityCommonContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCommonContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so that the returned view is the layout root itself,
        // which bind needs, while parent still supplies layout params. Parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_common_container, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityCommonContainerBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.fl_back;
            View flBack = ViewBindings.findChildViewById(rootView, id);
            if (flBack == null) break missingId;

            id = R.id.fragment_container;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) break missingId;

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) break missingId;

            // The cast assumes the layout root is a ConstraintLayout; any other root type fails
            // here with ClassCastException.
            return new ActivityCommonContainerBinding((ConstraintLayout) rootView, flBack, fragmentContainer, tvTitle);
        }
        // Turns the numeric id left by the failed lookup into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
