/*
 * Gives typed access to the USB parser debug layout: a ScrollView root with a raw-frame EditText,
 * clear and parse TextViews and a result TextView. Inflation creates the layout detached, attaches
 * it only on request and passes the root to bind. bind looks up the four children, then exposes
 * the root a second time as usbParserContent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class DebugUsbParserBinding implements ViewBinding {
  @NonNull
  private final ScrollView root;

  @NonNull
  public final TextView btnClearUsbFrame;

  @NonNull
  public final TextView btnParseUsbFrame;

  @NonNull
  public final EditText etUsbRawFrame;

  @NonNull
  public final TextView tvUsbParseResult;

  @NonNull
  public final ScrollView usbParserContent;

  private DebugUsbParserBinding(@NonNull ScrollView rootView, @NonNull TextView btnClearUsbFrame,
      @NonNull TextView btnParseUsbFrame, @NonNull EditText etUsbRawFrame,
      @NonNull TextView tvUsbParseResult, @NonNull ScrollView usbParserContent) {
    this.root = rootView;
    this.btnClearUsbFrame = btnClearUsbFrame;
    this.btnParseUsbFrame = btnParseUsbFrame;
    this.etUsbRawFrame = etUsbRawFrame;
    this.tvUsbParseResult = tvUsbParseResult;
    this.usbParserContent = usbParserContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static DebugUsbParserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugUsbParserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the ScrollView root is returned for bind;
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_debug_tools_usb_parser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugUsbParserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_clear_usb_frame;
      TextView btnClearUsbFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnClearUsbFrame == null) {
        break missingId;
      }

      id = R.id.btn_parse_usb_frame;
      TextView btnParseUsbFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnParseUsbFrame == null) {
        break missingId;
      }

      id = R.id.et_usb_raw_frame;
      EditText etUsbRawFrame = ViewBindings.findChildViewById(rootView, id);
      if (etUsbRawFrame == null) {
        break missingId;
      }

      id = R.id.tv_usb_parse_result;
      TextView tvUsbParseResult = ViewBindings.findChildViewById(rootView, id);
      if (tvUsbParseResult == null) {
        break missingId;
      }

      // Not a lookup: the root itself is used, since findChildViewById only searches below it.
      // Unlike in the BLE parser binding, this cast runs after all four lookups, so a missing
      // child is reported before a wrong root type fails with ClassCastException.
      ScrollView usbParserContent = (ScrollView) rootView;

      return new DebugUsbParserBinding((ScrollView) rootView, btnClearUsbFrame, btnParseUsbFrame,
          etUsbRawFrame, tvUsbParseResult, usbParserContent);
    }
    // Only reached by a break; id still holds the lookup that failed, and it is turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
