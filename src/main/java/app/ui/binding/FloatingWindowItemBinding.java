/*
 * Wraps the floating-window settings row. Its LinearLayout root is exposed both through getRoot
 * and as llFloatingWindow, alongside a SwitchView toggle and a title text. The inflate overloads
 * pass the root to bind, which casts it first and then finds the two children by ID. If a child is
 * absent, bind throws a NullPointerException naming that resource.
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
import com.quamedex.tpms.ui.SwitchView;

public final class FloatingWindowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final LinearLayout llFloatingWindow;

  @NonNull
  public final SwitchView switcherFloatingWindow;

  @NonNull
  public final TextView tvFloatingWindowTitle;

  /**
   * The constructor is private, so instances come only from bind after both children are found.
   */
  private FloatingWindowItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llFloatingWindow, @NonNull SwitchView switcherFloatingWindow,
      @NonNull TextView tvFloatingWindowTitle) {
    this.rootView = rootView;
    this.llFloatingWindow = llFloatingWindow;
    this.switcherFloatingWindow = switcherFloatingWindow;
    this.tvFloatingWindowTitle = tvFloatingWindowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingWindowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWindowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached. The manual addView below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.setting_item_floating_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingWindowItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of another type fails with a
      // ClassCastException before the children are checked.
      LinearLayout llFloatingWindow = (LinearLayout) rootView;

      // The switch is checked first. If it is missing, id stays at its ID and the title is never
      // looked up.
      id = R.id.switcher_floating_window;
      SwitchView switcherFloatingWindow = ViewBindings.findChildViewById(rootView, id);
      if (switcherFloatingWindow == null) {
        break missingId;
      }

      id = R.id.tv_floating_window_title;
      TextView tvFloatingWindowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFloatingWindowTitle == null) {
        break missingId;
      }

      return new FloatingWindowItemBinding((LinearLayout) rootView, llFloatingWindow,
          switcherFloatingWindow, tvFloatingWindowTitle);
    }
    // This line resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
