/*
 * Wraps a layout whose root is itself a ProgressBar. The binding has no children to look up and
 * exposes the bar only through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import com.quamedex.tpms.R;

public final class ProgressBarBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ProgressBar rootView;

  private ProgressBarBinding(@androidx.annotation.NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @androidx.annotation.NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ProgressBarBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ProgressBarBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ProgressBarBinding bind(@androidx.annotation.NonNull View rootView) {
    // The explicit check makes a null argument fail with a NullPointerException naming rootView,
    // rather than producing a binding around null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    return new ProgressBarBinding((ProgressBar) rootView);
  }
}
