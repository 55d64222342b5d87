/*
 * Wraps a layout whose root is itself the single TextView for version and device text. bind
 * therefore does no child lookup: it only checks for null and casts. The root and
 * tvVersionAndDevice refer to the same view.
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

public final class VersionDeviceIdBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvVersionAndDevice;

  private VersionDeviceIdBinding(@NonNull TextView rootView,
      @NonNull TextView tvVersionAndDevice) {
    this.rootView = rootView;
    this.tvVersionAndDevice = tvVersionAndDevice;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VersionDeviceIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VersionDeviceIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the TextView takes parent's layout parameters; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.setting_item_version_device_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VersionDeviceIdBinding bind(@NonNull View rootView) {
    // With no children to look up, there is no missing-ID path; this check instead rejects a null
    // root, and the message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a TextView.
    TextView tvVersionAndDevice = (TextView) rootView;

    return new VersionDeviceIdBinding((TextView) rootView, tvVersionAndDevice);
  }
}
