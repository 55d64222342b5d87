/*
 * Gives typed access to the BLE parser debug layout, whose ScrollView root contains a raw-frame
 * EditText, clear and parse TextViews, a RadioGroup with three source RadioButtons and a result
 * TextView. Inflation creates the layout detached, attaches it only on request and passes its root
 * to bind. bind casts the root first and then looks up the eight children in turn, building the
 * instance only when all are found. The root is exposed twice, through getRoot and through
 * bleParserContent, which refer to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class DebugBleParserBinding implements ViewBinding {
  @NonNull
  private final ScrollView root;

  /**
   * Same object as root, because bind assigns the cast rootView to both.
   */
  @NonNull
  public final ScrollView bleParserContent;

  @NonNull
  public final TextView btnClearBleFrame;

  @NonNull
  public final TextView btnParseBleFrame;

  @NonNull
  public final EditText etBleRawFrame;

  @NonNull
  public final RadioButton rbBleSourceAuto;

  @NonNull
  public final RadioButton rbBleSourceBcs;

  @NonNull
  public final RadioButton rbBleSourceTc;

  @NonNull
  public final RadioGroup rgBleSource;

  @NonNull
  public final TextView tvBleParseResult;

  private DebugBleParserBinding(@NonNull ScrollView rootView, @NonNull ScrollView bleParserContent,
      @NonNull TextView btnClearBleFrame, @NonNull TextView btnParseBleFrame,
      @NonNull EditText etBleRawFrame, @NonNull RadioButton rbBleSourceAuto,
      @NonNull RadioButton rbBleSourceBcs, @NonNull RadioButton rbBleSourceTc,
      @NonNull RadioGroup rgBleSource, @NonNull TextView tvBleParseResult) {
    this.root = rootView;
    this.bleParserContent = bleParserContent;
    this.btnClearBleFrame = btnClearBleFrame;
    this.btnParseBleFrame = btnParseBleFrame;
    this.etBleRawFrame = etBleRawFrame;
    this.rbBleSourceAuto = rbBleSourceAuto;
    this.rbBleSourceBcs = rbBleSourceBcs;
    this.rbBleSourceTc = rbBleSourceTc;
    this.rgBleSource = rgBleSource;
    this.tvBleParseResult = tvBleParseResult;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static DebugBleParserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugBleParserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the ScrollView root rather than parent; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.layout_debug_tools_ble_parser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugBleParserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Taken from rootView itself because findChildViewById searches only beneath the given view
      // and would not find the root. This cast runs before any id check, so a root that is not a
      // ScrollView throws ClassCastException rather than the missing-view error.
      ScrollView bleParserContent = (ScrollView) rootView;

      id = R.id.btn_clear_ble_frame;
      TextView btnClearBleFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnClearBleFrame == null) {
        break missingId;
      }

      id = R.id.btn_parse_ble_frame;
      TextView btnParseBleFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnParseBleFrame == null) {
        break missingId;
      }

      id = R.id.et_ble_raw_frame;
      EditText etBleRawFrame = ViewBindings.findChildViewById(rootView, id);
      if (etBleRawFrame == null) {
        break missingId;
      }

      id = R.id.rb_ble_source_auto;
      // The three buttons and their group are checked separately. Finding the buttons does not
      // prove they sit inside rgBleSource, only that each id exists somewhere under the root.
      RadioButton rbBleSourceAuto = ViewBindings.findChildViewById(rootView, id);
      if (rbBleSourceAuto == null) {
        break missingId;
      }

      id = R.id.rb_ble_source_bcs;
      RadioButton rbBleSourceBcs = ViewBindings.findChildViewById(rootView, id);
      if (rbBleSourceBcs == null) {
        break missingId;
      }

      id = R.id.rb_ble_source_tc;
      RadioButton rbBleSourceTc = ViewBindings.findChildViewById(rootView, id);
      if (rbBleSourceTc == null) {
        break missingId;
      }

      id = R.id.rg_ble_source;
      RadioGroup rgBleSource = ViewBindings.findChildViewById(rootView, id);
      if (rgBleSource == null) {
        break missingId;
      }

      id = R.id.tv_ble_parse_result;
      TextView tvBleParseResult = ViewBindings.findChildViewById(rootView, id);
      if (tvBleParseResult == null) {
        break missingId;
      }

      return new DebugBleParserBinding((ScrollView) rootView, bleParserContent, btnClearBleFrame,
          btnParseBleFrame, etBleRawFrame, rbBleSourceAuto, rbBleSourceBcs, rbBleSourceTc,
          rgBleSource, tvBleParseResult);
    }
    // Reached only through a break; id names the first lookup in the order above that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
