/*
 * Wraps the HTML statement dialog layout, with a RelativeLayout root and five required children:
 * an error FrameLayout, a close icon, a ProgressBar, a title and a WebView for content. Both
 * inflate overloads end in bind, which resolves each child by ID in a fixed order. bind then
 * either builds the binding or throws a NullPointerException naming the first child not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class HtmlStatementDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view passed to bind, cast to RelativeLayout only after every
   * child is found.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flError;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wvContent;

  /**
   * The constructor is private, so a binding holds non-null views only because bind checked all
   * five beforehand.
   */
  private HtmlStatementDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flError, @NonNull ImageView ivClose, @NonNull ProgressBar pb,
      @NonNull TextView tvTitle, @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.flError = flError;
    this.ivClose = ivClose;
    this.pb = pb;
    this.tvTitle = tvTitle;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HtmlStatementDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent, so the root has no container layout params until it
    // is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HtmlStatementDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is left to the addView call below. That
    // call throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_html_statement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HtmlStatementDialogBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its ID.
    int id;
    // id always tracks the lookup in progress. If, say, fl_error and iv_close exist but pb does
    // not, the break leaves id at R.id.pb and the last two lookups are skipped.
    missingId: {
      id = R.id.fl_error;
      FrameLayout flError = ViewBindings.findChildViewById(rootView, id);
      if (flError == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wv_content;
      WebView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      // This line is reached only when all five lookups succeed.
      return new HtmlStatementDialogBinding((RelativeLayout) rootView, flError, ivClose, pb,
          tvTitle, wvContent);
    }
    // getResourceName maps the numeric ID to its resource name so the message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
