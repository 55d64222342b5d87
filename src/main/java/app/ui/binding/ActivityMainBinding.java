/*
 * Wraps the main screen layout so callers get typed references to its account area, help and
 * settings buttons, avatar, login labels, title, data-source label and upgrade indicator, instead
 * of repeating id lookups. Callers either inflate the layout, optionally adding it to a parent, or
 * hand an existing view to bind. Both routes end in bind, which resolves every child by id in a
 * fixed order. A binding is built only when all nine children exist and the root is a
 * VehicleLayout; otherwise bind throws before any binding object is made.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.VehicleLayout;

/**
 * Immutable holder: every field is set once in the private constructor, so a binding always points
 * into one specific view tree and cannot be re-aimed at another.
 */
public final class ActivityMainBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final VehicleLayout rootView;

  @androidx.annotation.NonNull
  public final FrameLayout flAccount;

  @androidx.annotation.NonNull
  public final ImageButton ibHelp;

  @androidx.annotation.NonNull
  public final ImageButton ibSetting;

  @androidx.annotation.NonNull
  public final ImageView ivAccountAvatar;

  @androidx.annotation.NonNull
  public final TextView tvAccountLoggedOut;

  @androidx.annotation.NonNull
  public final TextView tvAccountLoginTip;

  @androidx.annotation.NonNull
  public final TextView tvCurrentDataSource;

  @androidx.annotation.NonNull
  public final TextView tvTitle;

  @androidx.annotation.NonNull
  public final ImageView upgradeRemind;

  /**
   * Same object as rootView, because bind casts the root itself here rather than searching for a
   * child with its own id.
   */
  @androidx.annotation.NonNull
  public final VehicleLayout vehicleLayout;

  private ActivityMainBinding(@androidx.annotation.NonNull VehicleLayout rootView,
      @androidx.annotation.NonNull FrameLayout flAccount, @androidx.annotation.NonNull ImageButton ibHelp,
      @androidx.annotation.NonNull ImageButton ibSetting,
      @androidx.annotation.NonNull ImageView ivAccountAvatar,
      @androidx.annotation.NonNull TextView tvAccountLoggedOut,
      @androidx.annotation.NonNull TextView tvAccountLoginTip,
      @androidx.annotation.NonNull TextView tvCurrentDataSource,
      @androidx.annotation.NonNull TextView tvTitle, @androidx.annotation.NonNull ImageView upgradeRemind,
      @androidx.annotation.NonNull VehicleLayout vehicleLayout) {
    this.rootView = rootView;
    this.flAccount = flAccount;
    this.ibHelp = ibHelp;
    this.ibSetting = ibSetting;
    this.ivAccountAvatar = ivAccountAvatar;
    this.tvAccountLoggedOut = tvAccountLoggedOut;
    this.tvAccountLoginTip = tvAccountLoginTip;
    this.tvCurrentDataSource = tvCurrentDataSource;
    this.tvTitle = tvTitle;
    this.upgradeRemind = upgradeRemind;
    this.vehicleLayout = vehicleLayout;
  }

  @Override
  @androidx.annotation.NonNull
  public VehicleLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivityMainBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout parameters and is not attached
    // anywhere; the caller must add it to a container or set it as content.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityMainBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachment is false so the inflater can build layout
    // parameters for the root from it. Attaching is done separately below, and attachToParent true
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads finish here, so the missing-view check below covers inflated layouts
    // as well as views bound directly.
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivityMainBinding bind(@androidx.annotation.NonNull View rootView) {
    // A failed lookup leaves the block with id naming the missing view.
    int id;
    missingId: {
      id = R.id.fl_account;
      FrameLayout flAccount = ViewBindings.findChildViewById(rootView, id);
      if (flAccount == null) {
        break missingId;
      }

      id = R.id.ib_help;
      ImageButton ibHelp = ViewBindings.findChildViewById(rootView, id);
      if (ibHelp == null) {
        break missingId;
      }

      id = R.id.ib_setting;
      ImageButton ibSetting = ViewBindings.findChildViewById(rootView, id);
      if (ibSetting == null) {
        break missingId;
      }

      id = R.id.iv_account_avatar;
      ImageView ivAccountAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountAvatar == null) {
        break missingId;
      }

      id = R.id.tv_account_logged_out;
      TextView tvAccountLoggedOut = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLoggedOut == null) {
        break missingId;
      }

      id = R.id.tv_account_login_tip;
      TextView tvAccountLoginTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLoginTip == null) {
        break missingId;
      }

      id = R.id.tv_current_data_source;
      TextView tvCurrentDataSource = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentDataSource == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.upgrade_remind;
      ImageView upgradeRemind = ViewBindings.findChildViewById(rootView, id);
      if (upgradeRemind == null) {
        break missingId;
      }

      // The root doubles as the vehicleLayout field. If the root is not a VehicleLayout, this cast
      // throws ClassCastException instead of the missing-view error.
      VehicleLayout vehicleLayout = (VehicleLayout) rootView;

      return new ActivityMainBinding((VehicleLayout) rootView, flAccount, ibHelp, ibSetting,
          ivAccountAvatar, tvAccountLoggedOut, tvAccountLoginTip, tvCurrentDataSource, tvTitle,
          upgradeRemind, vehicleLayout);
    }
    // Only the first missing id in lookup order is reported. For example, if both ib_help and
    // tv_title are absent, the block is left at the ib_help check, so the message names ib_help
    // and says nothing about tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
