/*
 * Exposes the message push window's picture, robot area, content text and push-type label as typed
 * fields over one RelativeLayout root. Inflating the layout and binding an existing view both go
 * through bind. bind looks up four children by id, reuses the root as one more field, and throws
 * naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.view.AnimProgressTextView;

public final class MessagePushWindowBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final RelativeLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView imgMessageViewPicture;

  /**
   * Holds the root itself, not a child, so visibility or layout changes made through it act on the
   * whole window.
   */
  @androidx.annotation.NonNull
  public final RelativeLayout messagePushLayout;

  @androidx.annotation.NonNull
  public final RelativeLayout messageWindowRobotView;

  @androidx.annotation.NonNull
  public final TextView tvMessageViewContent;

  /**
   * Typed as the app's AnimProgressTextView, so the view with this id must be of that class for
   * the assignment in bind to succeed.
   */
  @androidx.annotation.NonNull
  public final AnimProgressTextView tvPushType;

  private MessagePushWindowBinding(@androidx.annotation.NonNull RelativeLayout rootView,
      @androidx.annotation.NonNull ImageView imgMessageViewPicture,
      @androidx.annotation.NonNull RelativeLayout messagePushLayout,
      @androidx.annotation.NonNull RelativeLayout messageWindowRobotView,
      @androidx.annotation.NonNull TextView tvMessageViewContent,
      @androidx.annotation.NonNull AnimProgressTextView tvPushType) {
    this.rootView = rootView;
    this.imgMessageViewPicture = imgMessageViewPicture;
    this.messagePushLayout = messagePushLayout;
    this.messageWindowRobotView = messageWindowRobotView;
    this.tvMessageViewContent = tvMessageViewContent;
    this.tvPushType = tvPushType;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static MessagePushWindowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With no parent, the window is built without parent layout parameters and is left unattached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static MessagePushWindowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent when one is given; the view is added to it only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.message_push_window_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static MessagePushWindowBinding bind(@androidx.annotation.NonNull View rootView) {
    // A failed lookup leaves the block with id naming the missing view.
    int id;
    missingId: {
      id = R.id.img_message_view_picture;
      ImageView imgMessageViewPicture = ViewBindings.findChildViewById(rootView, id);
      if (imgMessageViewPicture == null) {
        break missingId;
      }

      // The root is reused here rather than searched for, so no id check applies. A root that is
      // not a RelativeLayout throws ClassCastException instead of the missing-view exception.
      RelativeLayout messagePushLayout = (RelativeLayout) rootView;

      id = R.id.message_window_robot_view;
      RelativeLayout messageWindowRobotView = ViewBindings.findChildViewById(rootView, id);
      if (messageWindowRobotView == null) {
        break missingId;
      }

      id = R.id.tv_message_view_content;
      TextView tvMessageViewContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageViewContent == null) {
        break missingId;
      }

      id = R.id.tv_push_type;
      AnimProgressTextView tvPushType = ViewBindings.findChildViewById(rootView, id);
      if (tvPushType == null) {
        break missingId;
      }

      return new MessagePushWindowBinding((RelativeLayout) rootView, imgMessageViewPicture,
          messagePushLayout, messageWindowRobotView, tvMessageViewContent, tvPushType);
    }
    // Turns the numeric id into its resource name, so the message names the view (for example
    // tv_push_type) rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
