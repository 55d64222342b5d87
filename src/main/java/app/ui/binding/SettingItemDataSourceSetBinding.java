/*
 * Inflates the setting_item_data_source_set layout and binds an arrow ImageView and three
 * TextViews found under its LinearLayout root. The root is also exposed as rlDataSourceSetting.
 * Both inflate overloads end in bind, which resolves the views in order. It either returns a
 * binding with every field set or throws a NullPointerException naming the first view it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

public final class SettingItemDataSourceSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDataSourceArrow;

  @NonNull
  public final LinearLayout rlDataSourceSetting;

  @NonNull
  public final TextView tvCurrentDataSource;

  @NonNull
  public final TextView tvDataSourceSettingTips;

  @NonNull
  public final TextView tvDataSourceSettingTitle;

  private SettingItemDataSourceSetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDataSourceArrow, @NonNull LinearLayout rlDataSourceSetting,
      @NonNull TextView tvCurrentDataSource, @NonNull TextView tvDataSourceSettingTips,
      @NonNull TextView tvDataSourceSettingTitle) {
    this.rootView = rootView;
    this.ivDataSourceArrow = ivDataSourceArrow;
    this.rlDataSourceSetting = rlDataSourceSetting;
    this.tvCurrentDataSource = tvCurrentDataSource;
    this.tvDataSourceSettingTips = tvDataSourceSettingTips;
    this.tvDataSourceSettingTitle = tvDataSourceSettingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingItemDataSourceSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingItemDataSourceSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root is returned, with parent only supplying
    // layout params. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.setting_item_data_source_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingItemDataSourceSetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Search order is iv_data_source_arrow, tv_current_data_source, tv_data_source_setting_tips,
    // tv_data_source_setting_title. For example, if only the last two are missing,
    // tv_data_source_setting_tips is reported.
    missingId: {
      id = R.id.iv_data_source_arrow;
      ImageView ivDataSourceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDataSourceArrow == null) {
        break missingId;
      }

      // rlDataSourceSetting needs no lookup because it is the root cast to LinearLayout, so id
      // keeps the arrow's value. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout rlDataSourceSetting = (LinearLayout) rootView;

      id = R.id.tv_current_data_source;
      TextView tvCurrentDataSource = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentDataSource == null) {
        break missingId;
      }

      id = R.id.tv_data_source_setting_tips;
      TextView tvDataSourceSettingTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSourceSettingTips == null) {
        break missingId;
      }

      id = R.id.tv_data_source_setting_title;
      TextView tvDataSourceSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSourceSettingTitle == null) {
        break missingId;
      }

      // rootView and rlDataSourceSetting reference the same LinearLayout.
      return new SettingItemDataSourceSetBinding((LinearLayout) rootView, ivDataSourceArrow,
          rlDataSourceSetting, tvCurrentDataSource, tvDataSourceSettingTips,
          tvDataSourceSettingTitle);
    }
    // getResourceName converts the id left by the failed lookup into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
