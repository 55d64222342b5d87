/*
 * Gives typed access to the eleven views of the activity_catch_exception_dialog layout under a
 * ConstraintLayout root: a barrier, an upload button, a divider, three images and five text views.
 * Inflation creates the layout detached, attaches it to the parent only on request, then hands the
 * root to bind. bind looks up each child in a fixed order and builds the instance only when every
 * lookup succeeds, so callers can use any public field without null checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class CatchExceptionDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final ImageButton btnUpload;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivExceptionIcon;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvBbid;

  @NonNull
  public final TextView tvErrorInfo;

  @NonNull
  public final TextView tvException;

  @NonNull
  public final TextView tvTime;

  /**
   * Private so that bind, after checking every lookup, is the only way to create an instance.
   */
  private CatchExceptionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierTop, @NonNull ImageButton btnUpload, @NonNull View divider,
      @NonNull ImageView ivAppIcon, @NonNull ImageView ivClose, @NonNull ImageView ivExceptionIcon,
      @NonNull TextView tvAppName, @NonNull TextView tvBbid, @NonNull TextView tvErrorInfo,
      @NonNull TextView tvException, @NonNull TextView tvTime) {
    this.root = rootView;
    this.barrierTop = barrierTop;
    this.btnUpload = btnUpload;
    this.divider = divider;
    this.ivAppIcon = ivAppIcon;
    this.ivClose = ivClose;
    this.ivExceptionIcon = ivExceptionIcon;
    this.tvAppName = tvAppName;
    this.tvBbid = tvBbid;
    this.tvErrorInfo = tvErrorInfo;
    this.tvException = tvException;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CatchExceptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatchExceptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater so the return value is the inflated root rather than
    // parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_catch_exception_dialog, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatchExceptionDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The barrier is a ConstraintLayout helper but still a View with an id, so it is found the
      // same way as the visible children.
      id = R.id.barrier_top;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      // Lookups run in this fixed order, and if several views are missing only the first one
      // reached is reported; for example, losing both btn_upload and tv_time reports btn_upload.
      id = R.id.btn_upload;
      ImageButton btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_exception_icon;
      ImageView ivExceptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivExceptionIcon == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_bbid;
      TextView tvBbid = ViewBindings.findChildViewById(rootView, id);
      if (tvBbid == null) {
        break missingId;
      }

      id = R.id.tv_error_info;
      TextView tvErrorInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorInfo == null) {
        break missingId;
      }

      id = R.id.tv_exception;
      TextView tvException = ViewBindings.findChildViewById(rootView, id);
      if (tvException == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root is cast without a check; a layout whose root is not a ConstraintLayout throws
      // ClassCastException here, after all lookups have passed.
      return new CatchExceptionDialogBinding((ConstraintLayout) rootView, barrierTop, btnUpload,
          divider, ivAppIcon, ivClose, ivExceptionIcon, tvAppName, tvBbid, tvErrorInfo, tvException,
          tvTime);
    }
    // Reached only by a break, with id still holding the lookup that returned null;
    // getResourceName converts it for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
