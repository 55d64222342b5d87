/*
 * Wraps the bind-device dialog layout and exposes its ConstraintLayout root plus nine child views
 * as final fields, so callers can skip repeated lookups. Both inflate overloads end in bind, which
 * is the one place where the lookups and the missing-view check happen. A binding is built only
 * after every required view has been found, so every public field is non-null for the binding's
 * whole lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class BindDeviceDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to ConstraintLayout, so a layout whose root has
   * another type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final EditText edtInputSn;

  @NonNull
  public final ImageView ivBox;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView tvBindDevice;

  @NonNull
  public final TextView tvBindDeviceInputTips;

  @NonNull
  public final TextView tvBindDeviceTips;

  @NonNull
  public final TextView tvError;

  /**
   * The constructor is private, so instances come only from bind, which checks every argument
   * before construction.
   */
  private BindDeviceDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull Button btnOk, @NonNull EditText edtInputSn, @NonNull ImageView ivBox,
      @NonNull ProgressBar loading, @NonNull TextView tvBindDevice,
      @NonNull TextView tvBindDeviceInputTips, @NonNull TextView tvBindDeviceTips,
      @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOk = btnOk;
    this.edtInputSn = edtInputSn;
    this.ivBox = ivBox;
    this.loading = loading;
    this.tvBindDevice = tvBindDevice;
    this.tvBindDeviceInputTips = tvBindDeviceInputTips;
    this.tvBindDeviceTips = tvBindDeviceTips;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BindDeviceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent. The root therefore gets no layout params from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BindDeviceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so inflation can build matching layout params, but attaching is always
    // false here. The root is attached by hand below, which lets bind receive the same root in
    // both cases.
    View root = inflater.inflate(R.layout.dialog_bind_device, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindDeviceDialogBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    // The lookups run in a fixed order, and id always holds the ID currently being checked. After
    // a break, id names the first view that is absent. For example, if btn_close exists but btn_ok
    // does not, id is R.id.btn_ok and no later lookup runs.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.edt_input_sn;
      EditText edtInputSn = ViewBindings.findChildViewById(rootView, id);
      if (edtInputSn == null) {
        break missingId;
      }

      id = R.id.iv_box;
      ImageView ivBox = ViewBindings.findChildViewById(rootView, id);
      if (ivBox == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tv_bind_device;
      TextView tvBindDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvBindDevice == null) {
        break missingId;
      }

      id = R.id.tv_bind_device_input_tips;
      TextView tvBindDeviceInputTips = ViewBindings.findChildViewById(rootView, id);
      if (tvBindDeviceInputTips == null) {
        break missingId;
      }

      id = R.id.tv_bind_device_tips;
      TextView tvBindDeviceTips = ViewBindings.findChildViewById(rootView, id);
      if (tvBindDeviceTips == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // This line is reached only when all nine lookups succeed. The root is cast here, after the
      // lookups, so a missing child is reported before a wrong root type.
      return new BindDeviceDialogBinding((ConstraintLayout) rootView, btnClose, btnOk, edtInputSn,
          ivBox, loading, tvBindDevice, tvBindDeviceInputTips, tvBindDeviceTips, tvError);
    }
    // getResourceName turns the integer ID into its resource name to give a readable error
    // message. It throws if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
