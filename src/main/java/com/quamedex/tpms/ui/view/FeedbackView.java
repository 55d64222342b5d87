package com.quamedex.tpms.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.tpms.R;
import com.quamedex.tpms.activity.CustomAlertDialog;

import v1.AccountConfig;

/**
 * The customer-service dialog of the settings screen: it shows the app version and the device id
 * that customer service asks for, and a close button.
 */
public class FeedbackView implements CustomAlertDialog.DialogController {
    private final Context context;

    public FeedbackView(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context context, DialogInterface dialog) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);
        TextView info = view.findViewById(R.id.tv_feedback_info);
        info.setText(context.getString(R.string.feedback_info, AppUtils.getVersionName(this.context),
                AccountConfig.INSTANCE.getDeviceId()));
        view.findViewById(R.id.btn_feedback_close).setOnClickListener(v -> dialog.dismiss());
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
