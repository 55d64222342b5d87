/*
 * Inflates the setting_item_check_update layout and binds an arrow image, a title TextView and a
 * PointTextView found under its RelativeLayout root, plus the root itself. Both inflate overloads
 * end in bind, which returns a fully filled binding or throws naming the first missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.view.PointTextView;

public final class SettingItemCheckUpdateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final RelativeLayout rlAppCheckUpdate;

  @NonNull
  public final TextView tvAppCheckUpdateTitle;

  @NonNull
  public final PointTextView tvNewVer;

  private SettingItemCheckUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivArrow, @NonNull RelativeLayout rlAppCheckUpdate,
      @NonNull TextView tvAppCheckUpdateTitle, @NonNull PointTextView tvNewVer) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.rlAppCheckUpdate = rlAppCheckUpdate;
    this.tvAppCheckUpdateTitle = tvAppCheckUpdateTitle;
    this.tvNewVer = tvNewVer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingItemCheckUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingItemCheckUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's root is returned; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.setting_item_check_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingItemCheckUpdateBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Lookups run in the order iv_arrow, tv_app_check_update_title, tv_new_ver, and id is set
    // before each. So with the arrow and tv_new_ver both absent, the error names iv_arrow.
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // rlAppCheckUpdate is the root itself, so it needs no lookup and leaves id untouched; it and
      // rootView are the same object.
      RelativeLayout rlAppCheckUpdate = (RelativeLayout) rootView;

      id = R.id.tv_app_check_update_title;
      TextView tvAppCheckUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppCheckUpdateTitle == null) {
        break missingId;
      }

      id = R.id.tv_new_ver;
      PointTextView tvNewVer = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVer == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout would already have thrown ClassCastException at the
      // earlier cast.
      return new SettingItemCheckUpdateBinding((RelativeLayout) rootView, ivArrow, rlAppCheckUpdate,
          tvAppCheckUpdateTitle, tvNewVer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
