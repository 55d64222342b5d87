/*
 * Holds typed references to the views of the floating_window_ble_debugger layout: a LinearLayout
 * root with the logs and tv_debugger_info text views. Callers can use either inflate overload,
 * both of which end in bind, or call bind on a view they already inflated. bind looks up each
 * child by id and builds the instance only when every one is found.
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

public final class FloatingBleDebuggerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView logs;

  @NonNull
  public final TextView tvDebuggerInfo;

  private FloatingBleDebuggerBinding(@NonNull LinearLayout rootView, @NonNull TextView logs,
      @NonNull TextView tvDebuggerInfo) {
    this.rootView = rootView;
    this.logs = logs;
    this.tvDebuggerInfo = tvDebuggerInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingBleDebuggerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingBleDebuggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout parameters. The
    // view is added by hand below, so attachToParent true with a null parent fails with a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.floating_window_ble_debugger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingBleDebuggerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.logs;
      TextView logs = ViewBindings.findChildViewById(rootView, id);
      if (logs == null) {
        break missingId;
      }

      id = R.id.tv_debugger_info;
      TextView tvDebuggerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDebuggerInfo == null) {
        break missingId;
      }

      return new FloatingBleDebuggerBinding((LinearLayout) rootView, logs, tvDebuggerInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
