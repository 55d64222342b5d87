/*
 * Inflates the setting_item_customer_service layout and binds an ImageView and a TextView found
 * under its FrameLayout root, which is also exposed as flCustomerService. Both inflate overloads
 * end in bind, which returns a binding with every field set or throws naming the first missing
 * view.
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

public final class SettingItemCustomerServiceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flCustomerService;

  @NonNull
  public final ImageView ivCustomerService;

  @NonNull
  public final TextView tvCustomerService;

  private SettingItemCustomerServiceBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flCustomerService, @NonNull ImageView ivCustomerService,
      @NonNull TextView tvCustomerService) {
    this.rootView = rootView;
    this.flCustomerService = flCustomerService;
    this.ivCustomerService = ivCustomerService;
    this.tvCustomerService = tvCustomerService;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingItemCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingItemCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below so the layout's root is returned; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.setting_item_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingItemCustomerServiceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      // The root is cast first, before any id is assigned, and flCustomerService ends up the same
      // object as rootView. A root that is not a FrameLayout throws ClassCastException here.
      FrameLayout flCustomerService = (FrameLayout) rootView;

      // Lookups go iv_customer_service then tv_customer_service; with both absent,
      // iv_customer_service is reported.
      id = R.id.iv_customer_service;
      ImageView ivCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomerService == null) {
        break missingId;
      }

      id = R.id.tv_customer_service;
      TextView tvCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerService == null) {
        break missingId;
      }

      return new SettingItemCustomerServiceBinding((FrameLayout) rootView, flCustomerService,
          ivCustomerService, tvCustomerService);
    }
    // id always holds the last looked-up id here, since every break follows an assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
