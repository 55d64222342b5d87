/*
 * Binds the signal-loss dialog layout: close and confirm buttons plus the RelativeLayout root.
 * Inflate routes through bind, which finds the two buttons by id and exposes the root a second
 * time as rlSignalLoseLayout. bind throws naming the first button id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class VsSignalLoseBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final RelativeLayout rootView;

  @androidx.annotation.NonNull
  public final Button btClose;

  @androidx.annotation.NonNull
  public final Button btConfirm;

  /**
   * Same object as getRoot, so hiding or showing it affects the whole inflated layout.
   */
  @androidx.annotation.NonNull
  public final RelativeLayout rlSignalLoseLayout;

  private VsSignalLoseBinding(@androidx.annotation.NonNull RelativeLayout rootView,
      @androidx.annotation.NonNull Button btClose, @androidx.annotation.NonNull Button btConfirm,
      @androidx.annotation.NonNull RelativeLayout rlSignalLoseLayout) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btConfirm = btConfirm;
    this.rlSignalLoseLayout = rlSignalLoseLayout;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static VsSignalLoseBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With no parent, the dialog view is inflated without parent layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static VsSignalLoseBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only. The view is added below only if
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.vs_signal_lose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static VsSignalLoseBinding bind(@androidx.annotation.NonNull View rootView) {
    // A failed lookup leaves the block with id naming the missing view.
    int id;
    missingId: {
      id = R.id.bt_close;
      Button btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      // Checked after bt_close, so if both buttons are missing the error names bt_close.
      id = R.id.bt_confirm;
      Button btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      // Needs no lookup. A root that is not a RelativeLayout throws ClassCastException here rather
      // than the missing-view exception.
      RelativeLayout rlSignalLoseLayout = (RelativeLayout) rootView;

      return new VsSignalLoseBinding((RelativeLayout) rootView, btClose, btConfirm,
          rlSignalLoseLayout);
    }
    // Reached only through a break, so id is always the id of the button lookup that just returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
