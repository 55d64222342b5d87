/*
 * Wraps the display-over-other-apps settings row. Its FrameLayout root is exposed twice, through
 * getRoot and through flDisplayOverOtherAppsLayout, and the row also has a customer-service icon
 * and a text label. The inflate overloads hand the root to bind, which casts it, finds the two
 * children by ID and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class DisplayOverOtherAppsItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final FrameLayout flDisplayOverOtherAppsLayout;

  @NonNull
  public final ImageView ivCustomerService;

  @NonNull
  public final TextView tvDisplayOverOtherApps;

  /**
   * The constructor is private, so fields are filled only by bind after both lookups succeed.
   */
  private DisplayOverOtherAppsItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flDisplayOverOtherAppsLayout, @NonNull ImageView ivCustomerService,
      @NonNull TextView tvDisplayOverOtherApps) {
    this.rootView = rootView;
    this.flDisplayOverOtherAppsLayout = flDisplayOverOtherAppsLayout;
    this.ivCustomerService = ivCustomerService;
    this.tvDisplayOverOtherApps = tvDisplayOverOtherApps;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisplayOverOtherAppsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisplayOverOtherAppsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always done manually below rather than by the inflater. A true attachToParent
    // with a null parent throws.
    View root = inflater.inflate(R.layout.setting_item_display_over_other_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisplayOverOtherAppsItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      // The root is cast before any lookup. A root that is not a FrameLayout therefore fails here
      // with a ClassCastException, even if the children are present.
      FrameLayout flDisplayOverOtherAppsLayout = (FrameLayout) rootView;

      // The children are looked up in order. A missing icon stops the search, so the label is not
      // checked.
      id = R.id.iv_customer_service;
      ImageView ivCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomerService == null) {
        break missingId;
      }

      id = R.id.tv_display_over_other_apps;
      TextView tvDisplayOverOtherApps = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayOverOtherApps == null) {
        break missingId;
      }

      return new DisplayOverOtherAppsItemBinding((FrameLayout) rootView,
          flDisplayOverOtherAppsLayout, ivCustomerService, tvDisplayOverOtherApps);
    }
    // Only this path uses id. It holds the ID of the lookup that failed, which is turned into a
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
