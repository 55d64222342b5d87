/*
 * Wraps the match-mode settings row, whose layout is a single TextView. That root is exposed both
 * through getRoot and as tvTireMatchMode. bind does no child lookups, so it fails only on a null
 * or non-TextView root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quamedex.tpms.R;

public final class MatchModeItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * This is the same object as rootView, not a child, because bind assigns the cast root to both
   * fields.
   */
  @NonNull
  public final TextView tvTireMatchMode;

  private MatchModeItemBinding(@NonNull TextView rootView, @NonNull TextView tvTireMatchMode) {
    this.rootView = rootView;
    this.tvTireMatchMode = tvTireMatchMode;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MatchModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MatchModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and is added by hand only when attachToParent is true. In
    // that case parent must be non-null.
    View root = inflater.inflate(R.layout.setting_item_match_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MatchModeItemBinding bind(@NonNull View rootView) {
    // This raises a named NullPointerException for a null root before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws a ClassCastException here.
    TextView tvTireMatchMode = (TextView) rootView;

    return new MatchModeItemBinding((TextView) rootView, tvTireMatchMode);
  }
}
