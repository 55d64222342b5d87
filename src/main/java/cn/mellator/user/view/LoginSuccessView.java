/*
 * Dialog content showing a message, a three-step countdown and a confirm button. createContentView
 * inflates the layout into this view and keeps the dialog handle. onShow posts the first tick, and
 * CountdownHandler then ticks on the main looper once a second, updating the label and dismissing
 * the dialog at zero. onDismiss removes pending ticks and drops the handler.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quamedex.tpms.R;

import com.quamedex.bases.utils.LogUtils;

import java.lang.ref.WeakReference;

public class LoginSuccessView extends FrameLayout implements ContentDialog.DialogContentListener {

    public DialogInterface dialog;

    /**
     * Ticks go 3→2→1→0; at 0 the dialog is dismissed, about three seconds after onShow.
     */
    public int countdown = 3;

    public final String message;

    public TextView countText;

    public Handler handler = new CountdownHandler(this);

    // Counts down once per second and dismisses the dialog when it reaches zero
    public static class CountdownHandler extends Handler {

        /**
         * A weak reference, so queued ticks do not keep the view reachable; once it is collected,
         * ticks do nothing.
         */
        public final WeakReference<LoginSuccessView> viewRef;

        public CountdownHandler(LoginSuccessView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Normal handling runs first, then the countdown logic for what == 100.
            super.dispatchMessage(msg);
            LoginSuccessView target = viewRef.get();
            if (target != null && msg.what == 100) {
                target.countdown--;
                target.countText.setText("（" + target.countdown + "）");
                if (target.countdown > 0) {
                    sendEmptyMessageDelayed(100, 1000);
                } else {
                    target.dialog.dismiss();
                }
            }
        }
    }

    public LoginSuccessView(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public View createContentView(Context container, DialogInterface dialog) {
        this.dialog = dialog;

        // With attachToRoot true the layout is inflated into this FrameLayout, so contentView is
        // this view.
        View contentView = LayoutInflater.from(container).inflate(R.layout.view_login_success, this,true);
        countText = contentView.findViewById(R.id.tv_countdown);

        TextView messageText = contentView.findViewById(R.id.tv_message);
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored dialog field.
                LoginSuccessView.this.dialog.dismiss();
            }
        });

        messageText.setText(message);
        countText.setText("（" + countdown + "）");

        return this;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.debug("LoginSuccessView", "onDismiss");
        if (handler != null) {
            // Clears every queued tick so no dismiss follows. The null guard makes a second
            // onDismiss a no-op.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
