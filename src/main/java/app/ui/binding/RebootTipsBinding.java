/*
 * Inflates the reboot_tips layout, a FrameLayout root holding one TextView, and binds that
 * TextView; both inflate overloads end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class RebootTipsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvRebootTips;

  private RebootTipsBinding(@NonNull FrameLayout rootView, @NonNull TextView tvRebootTips) {
    this.rootView = rootView;
    this.tvRebootTips = tvRebootTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RebootTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RebootTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's root is returned; attachToParent true relies on a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.reboot_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RebootTipsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // With one lookup, the only id that can be reported is tv_reboot_tips.
    missingId: {
      id = R.id.tv_reboot_tips;
      TextView tvRebootTips = ViewBindings.findChildViewById(rootView, id);
      if (tvRebootTips == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new RebootTipsBinding((FrameLayout) rootView, tvRebootTips);
    }
    // Reached only when the TextView is absent; the thrown NullPointerException names its
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
