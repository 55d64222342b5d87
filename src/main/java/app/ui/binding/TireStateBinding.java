/*
 * Binds the tire_state layout: a LinearLayout root that also serves as rlNormalLayout, plus three
 * ValueStatusView children for pressure, status and temperature. The inflate overloads create the
 * root and defer to bind. bind looks up the three children by id and casts the root; any missing
 * child ends in an exception naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.view.ValueStatusView;

public final class TireStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ValueStatusView pressureValue;

  /**
   * Refers to the root itself, not a separate child, so this field and getRoot return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rlNormalLayout;

  @NonNull
  public final ValueStatusView statusText;

  @NonNull
  public final ValueStatusView temperatureValue;

  private TireStateBinding(@NonNull LinearLayout rootView,
      @NonNull ValueStatusView pressureValue, @NonNull LinearLayout rlNormalLayout,
      @NonNull ValueStatusView statusText, @NonNull ValueStatusView temperatureValue) {
    this.rootView = rootView;
    this.pressureValue = pressureValue;
    this.rlNormalLayout = rlNormalLayout;
    this.statusText = statusText;
    this.temperatureValue = temperatureValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TireStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TireStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only provides layout parameters. Attaching is done by
    // addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.tire_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TireStateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.pressure_value;
      ValueStatusView pressureValue = ViewBindings.findChildViewById(rootView, id);
      if (pressureValue == null) {
        break missingId;
      }

      // The root cast sits between the pressure_value and status_text lookups. A root that is not
      // a LinearLayout therefore throws ClassCastException once pressure_value is found, before
      // status_text or temperature_value are checked.
      LinearLayout rlNormalLayout = (LinearLayout) rootView;

      id = R.id.status_text;
      ValueStatusView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.temperature_value;
      ValueStatusView temperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (temperatureValue == null) {
        break missingId;
      }

      return new TireStateBinding((LinearLayout) rootView, pressureValue, rlNormalLayout,
          statusText, temperatureValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
