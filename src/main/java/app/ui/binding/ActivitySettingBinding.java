/*
 * Inflates the activity_setting layout and keeps typed references to four views inside its
 * ConstraintLayout root. Both inflate overloads end in bind, which can also be called on a view
 * inflated elsewhere. bind either returns a binding with every field set or throws, so code
 * holding a binding needs no null checks on its fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.view.BounceFrameLayout;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BounceFrameLayout bounce;

  @NonNull
  public final View flBack;

  @NonNull
  public final LinearLayout llItems;

  @NonNull
  public final TextView tvTitle;

  private ActivitySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull BounceFrameLayout bounce, @NonNull View flBack, @NonNull LinearLayout llItems,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bounce = bounce;
    this.flBack = flBack;
    this.llItems = llItems;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root is returned. parent only lends layout
    // params, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Each id is stored before its lookup, so a break leaves id on the first view missing in this
    // order. For example, with fl_back and tv_title both absent, fl_back is reported.
    missingId: {
      id = R.id.bounce;
      BounceFrameLayout bounce = ViewBindings.findChildViewById(rootView, id);
      if (bounce == null) {
        break missingId;
      }

      id = R.id.fl_back;
      View flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.ll_items;
      LinearLayout llItems = ViewBindings.findChildViewById(rootView, id);
      if (llItems == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new ActivitySettingBinding((ConstraintLayout) rootView, bounce, flBack, llItems,
          tvTitle);
    }
    // getResourceName turns the numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
