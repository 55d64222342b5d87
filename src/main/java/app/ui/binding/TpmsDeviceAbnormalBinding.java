/*
 * Binds the tpms_device_abnormal layout, whose only view is its ValueStatusView root, exposed both
 * through getRoot and as tyreDeviceAbnormal. The inflate overloads create that root and pass it to
 * bind, which needs no id lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.view.ValueStatusView;

public final class TpmsDeviceAbnormalBinding implements ViewBinding {
  @NonNull
  private final ValueStatusView rootView;

  @NonNull
  public final ValueStatusView tyreDeviceAbnormal;

  private TpmsDeviceAbnormalBinding(@NonNull ValueStatusView rootView,
      @NonNull ValueStatusView tyreDeviceAbnormal) {
    this.rootView = rootView;
    this.tyreDeviceAbnormal = tyreDeviceAbnormal;
  }

  @Override
  @NonNull
  public ValueStatusView getRoot() {
    return rootView;
  }

  @NonNull
  public static TpmsDeviceAbnormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TpmsDeviceAbnormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tpms_device_abnormal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TpmsDeviceAbnormalBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is the only null guard; it throws a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the view itself, so both constructor arguments are the same object. A root of
    // another type throws ClassCastException here.
    ValueStatusView tyreDeviceAbnormal = (ValueStatusView) rootView;

    return new TpmsDeviceAbnormalBinding((ValueStatusView) rootView, tyreDeviceAbnormal);
  }
}
