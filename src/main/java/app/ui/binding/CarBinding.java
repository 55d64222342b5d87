/*
 * Inflates the car layout, whose root is itself the ImageView, and wraps it in a binding; both
 * inflate overloads end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quamedex.tpms.R;

public final class CarBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView carImg;

  private CarBinding(@NonNull ImageView rootView, @NonNull ImageView carImg) {
    this.rootView = rootView;
    this.carImg = carImg;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static CarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done separately below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so without this check a null root would pass into both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // carImg and rootView are the same object; a root that is not an ImageView throws
    // ClassCastException.
    ImageView carImg = (ImageView) rootView;

    return new CarBinding((ImageView) rootView, carImg);
  }
}
