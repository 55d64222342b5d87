/*
 * AlertDialog whose content view and show/dismiss handling are handed to a DialogController. The
 * constructor makes the dialog its own dismiss and show listener, and these forward to the
 * controller. onCreate asks the controller for the view. With a null controller, the dialog keeps
 * its default content and the callbacks do nothing.
 */
package com.quamedex.tpms.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * AlertDialog自定义基类
 */
public class CustomAlertDialog extends AlertDialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {
    /**
     * Public and not final: onCreate reads it when the dialog is first created, and each
     * show/dismiss callback reads its value at that moment.
     */
    public DialogController controller;

    public CustomAlertDialog(Context context, DialogController controller) {
        super(context);
        this.controller = controller;
        // Setting another dismiss or show listener on this dialog later would replace these and
        // stop forwarding to the controller.
        this.setOnDismissListener(this);
        this.setOnShowListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (controller != null) {
            setContentView(controller.createView(getContext(), this));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (controller != null) {
            controller.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (controller != null) {
            controller.onShow(dialog);
        }
    }

    /**
     * Supplies the dialog body and receives show/dismiss events; createView gets the dialog so the
     * view can close it.
     */
    public interface DialogController {
        View createView(Context context, DialogInterface dialog);
        void onDismiss(DialogInterface dialog);
        void onShow(DialogInterface dialog);
    }
}
