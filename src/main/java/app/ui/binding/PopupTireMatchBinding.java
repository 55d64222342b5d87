/*
 * Binds the tire-matching popup: a cancel image and cancel text, a progress bar, three spacers,
 * and four text labels for device, time, status and tips, all under a FrameLayout root. Both
 * inflate overloads finish in bind, which searches for the ten children in declaration order and
 * builds the binding only if all of them exist. The first absent id stops the search and is
 * reported in a NullPointerException, so bind never returns a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;

/**
 * All ten child fields are final and non-null once construction finishes, so callers can use them
 * without null checks.
 */
public final class PopupTireMatchBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final FrameLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView imgTireMatchCancel;

  @androidx.annotation.NonNull
  public final ProgressBar loadView;

  /**
   * Spacers are looked up by id like any other child, so removing any of the three from the layout
   * makes bind throw.
   */
  @androidx.annotation.NonNull
  public final Space space1;

  @androidx.annotation.NonNull
  public final Space space2;

  @androidx.annotation.NonNull
  public final Space space3;

  @androidx.annotation.NonNull
  public final TextView textviewDeviceMatch;

  @androidx.annotation.NonNull
  public final TextView tireMatchCancel;

  @androidx.annotation.NonNull
  public final TextView tireMatchTimeTextview;

  @androidx.annotation.NonNull
  public final TextView tireMatching;

  @androidx.annotation.NonNull
  public final TextView tvTireMatchingTips;

  private PopupTireMatchBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull ImageView imgTireMatchCancel,
      @androidx.annotation.NonNull ProgressBar loadView, @androidx.annotation.NonNull Space space1,
      @androidx.annotation.NonNull Space space2, @androidx.annotation.NonNull Space space3,
      @androidx.annotation.NonNull TextView textviewDeviceMatch,
      @androidx.annotation.NonNull TextView tireMatchCancel,
      @androidx.annotation.NonNull TextView tireMatchTimeTextview,
      @androidx.annotation.NonNull TextView tireMatching,
      @androidx.annotation.NonNull TextView tvTireMatchingTips) {
    this.rootView = rootView;
    this.imgTireMatchCancel = imgTireMatchCancel;
    this.loadView = loadView;
    this.space1 = space1;
    this.space2 = space2;
    this.space3 = space3;
    this.textviewDeviceMatch = textviewDeviceMatch;
    this.tireMatchCancel = tireMatchCancel;
    this.tireMatchTimeTextview = tireMatchTimeTextview;
    this.tireMatching = tireMatching;
    this.tvTireMatchingTips = tvTireMatchingTips;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static PopupTireMatchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the FrameLayout root has no parent layout parameters until the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static PopupTireMatchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only. Attachment happens below, and only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_tire_match_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static PopupTireMatchBinding bind(@androidx.annotation.NonNull View rootView) {
    // A failed lookup leaves the block with id naming the missing view.
    int id;
    missingId: {
      id = R.id.img_tire_match_cancel;
      ImageView imgTireMatchCancel = ViewBindings.findChildViewById(rootView, id);
      if (imgTireMatchCancel == null) {
        break missingId;
      }

      id = R.id.load_view;
      ProgressBar loadView = ViewBindings.findChildViewById(rootView, id);
      if (loadView == null) {
        break missingId;
      }

      // Spacers are checked in numeric order 1, 2, 3. If space2 and space3 are both missing, the
      // error names space2, because the block is left at that check.
      id = R.id.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.space3;
      Space space3 = ViewBindings.findChildViewById(rootView, id);
      if (space3 == null) {
        break missingId;
      }

      id = R.id.textview_device_match;
      TextView textviewDeviceMatch = ViewBindings.findChildViewById(rootView, id);
      if (textviewDeviceMatch == null) {
        break missingId;
      }

      id = R.id.tire_match_cancel;
      TextView tireMatchCancel = ViewBindings.findChildViewById(rootView, id);
      if (tireMatchCancel == null) {
        break missingId;
      }

      id = R.id.tire_match_time_textview;
      TextView tireMatchTimeTextview = ViewBindings.findChildViewById(rootView, id);
      if (tireMatchTimeTextview == null) {
        break missingId;
      }

      id = R.id.tire_matching;
      TextView tireMatching = ViewBindings.findChildViewById(rootView, id);
      if (tireMatching == null) {
        break missingId;
      }

      id = R.id.tv_tire_matching_tips;
      TextView tvTireMatchingTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTireMatchingTips == null) {
        break missingId;
      }

      // The root cast comes last, so a layout that has all ten children but a root other than
      // FrameLayout still fails, with ClassCastException rather than the missing-view message.
      return new PopupTireMatchBinding((FrameLayout) rootView, imgTireMatchCancel, loadView, space1,
          space2, space3, textviewDeviceMatch, tireMatchCancel, tireMatchTimeTextview, tireMatching,
          tvTireMatchingTips);
    }
    // id still holds the lookup that failed, so its resource name identifies exactly which child
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
