/*
 * An AlertDialog that hands its content and lifecycle to a DialogController. It registers itself
 * as its own show and dismiss listener. When shown, it builds its content view from the
 * controller, then calls the controller's onShow; it also forwards dismissal. With a null
 * controller, the dialog shows no content view.
 */
package com.quamedex.tpms.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class ControllerDialog extends AlertDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    public DialogController controller;

    public interface DialogController {
        View createView(Context context, DialogInterface dialog);

        void onDismiss(DialogInterface dialog);

        void onShow(DialogInterface dialog);
    }

    public ControllerDialog(Context context,  DialogController controller) {
        super(context);
        this.controller = controller;
        // The dialog holds a single dismiss listener, so a later setOnDismissListener call from
        // outside replaces this forwarding.
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    public ControllerDialog(Context context, int themeResId, DialogController controller) {
        super(context, themeResId);
        this.controller = controller;
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != controller) {
            controller.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (null != controller) {
            // The content is built on every show, so showing the same dialog again creates a fresh
            // view. The view is set before controller.onShow, so the controller can reach the
            // view's parent.
            setContentView(controller.createView(getContext(), this));
            controller.onShow(dialog);
        }
    }
}
