/*
 * Shows an AlertDialog whose content view comes from a Controller, and passes the dialog's show
 * and dismiss events to that same controller. The view is requested in onCreate. A null controller
 * leaves the dialog with no content and no callbacks.
 */
package com.quamedex.tpms.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class BaseDialog extends AlertDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    public Controller mController;

    public BaseDialog(Context context, Controller controller) {
        super(context);
        this.mController = controller;
        // The dialog is its own listener for both events; a later call to either setter replaces
        // it and cuts the controller off from those events.
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mController != null) {
            View view = mController.getContentView(getContext(), this);
            setContentView(view);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (mController != null) {
            mController.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (mController != null) {
            mController.onShow(dialogInterface);
        }
    }

    public interface Controller {
        public View getContentView(Context context, DialogInterface dialog);

        public void onDismiss(DialogInterface d);

        public void onShow(DialogInterface d);
    }
}
