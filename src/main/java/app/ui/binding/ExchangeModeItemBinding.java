/*
 * Wraps the exchange-mode settings row, whose layout is a single TextView. That root is exposed
 * both through getRoot and as tvTireExchangeMode. There are no child lookups, so bind cannot
 * report a missing view; it fails only on a null or non-TextView root.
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

public final class ExchangeModeItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * This is the same object as rootView, not a child, because bind assigns the cast root to both.
   */
  @NonNull
  public final TextView tvTireExchangeMode;

  private ExchangeModeItemBinding(@NonNull TextView rootView,
      @NonNull TextView tvTireExchangeMode) {
    this.rootView = rootView;
    this.tvTireExchangeMode = tvTireExchangeMode;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExchangeModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExchangeModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and is added to the parent only when attachToParent is true.
    // In that case parent must be non-null.
    View root = inflater.inflate(R.layout.setting_item_exchange_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExchangeModeItemBinding bind(@NonNull View rootView) {
    // Without this check a null root would fail later at the cast with a less specific error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws a ClassCastException here.
    TextView tvTireExchangeMode = (TextView) rootView;

    return new ExchangeModeItemBinding((TextView) rootView, tvTireExchangeMode);
  }
}
