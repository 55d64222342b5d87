/*
 * AlertDialog whose content and dismiss/show handling come from a DialogContentListener. The
 * constructor registers the dialog as its own dismiss and show listener, onCreate asks the
 * listener for the content view, and each callback is passed on to it. When shown, the window is
 * resized from fixed base dimensions scaled by AppManager and given the dialog background colour.
 * A null listener leaves an empty dialog with only this sizing applied.
 */
package cn.mellator.user.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.mellator.user.util.AppManager;

import com.quamedex.tpms.R;

public class ContentDialog extends AlertDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    public void onWidthChanged(int width) {
    }

    public void onHeightChanged(int height) {
    }

    public final DialogContentListener listener;

    public ContentDialog(Context context, DialogContentListener listener) {
        super(context);
        this.listener = listener;
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener != null) {
            // onCreate runs on the first show, so the listener builds the content view once per
            // dialog instance.
            setContentView(listener.createContentView(getContext(), this));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (listener != null) listener.onDismiss(dialogInterface);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int height;
            layoutParams.width = 490;
            height = 360;
            // Both base sizes go through AppManager's scaling before being written back; the
            // scaled width reads the unscaled value assigned just above.
            layoutParams.height = AppManager.getInstance().scaleHeight(getContext(), height);
            layoutParams.width = AppManager.getInstance().scaleWidth(getContext(), layoutParams.width);
            getWindow().setAttributes(layoutParams);
            getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        }
        // The listener is notified only after the window attributes and background have been
        // applied.
        if (listener != null) listener.onShow(dialogInterface);
    }

    public interface DialogContentListener {
        View createContentView(Context context, DialogInterface dialog);

        void onDismiss(DialogInterface dialogInterface);

        void onShow(DialogInterface dialogInterface);
    }

}
