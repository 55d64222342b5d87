/*
 * Wraps the help dialog layout, whose only view is a WebView root. bind checks the root for null,
 * casts it and returns a binding whose getRoot gives that WebView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quamedex.tpms.R;

public final class HelpDialogBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  /**
   * The constructor is private, so bind's null check and cast always run first.
   */
  private HelpDialogBinding(@NonNull WebView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and is added manually only when attachToParent is true. In
    // that case parent must not be null.
    View root = inflater.inflate(R.layout.dialog_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpDialogBinding bind(@NonNull View rootView) {
    // This gives a named NullPointerException for a null root before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a WebView throws a ClassCastException here.
    return new HelpDialogBinding((WebView) rootView);
  }
}
