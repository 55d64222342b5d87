/*
 * Shows a full-screen, non-cancelable loading dialog over the current activity while an upgrade
 * check runs, and closes it shortly after the check ends. onCheckStart builds the dialog with its
 * inflated view hidden. DialogShowListener stretches the window to match parent and only then
 * reveals the view. onCheckFinish posts a delayed dismiss. The dialog field is the state all three
 * share, so onCheckStart must run before onCheckFinish for anything to close.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.UpgradeUtils;
import com.quamedex.bases.utils.LogUtils;

class LoadingDialogController implements UpgradeSession.UpgradeCheckListener {
    private final boolean silent;
    /**
     * Null until onCheckStart runs with silent true and a live activity; while it is null,
     * onCheckFinish does nothing.
     */
    Dialog dialog;

    LoadingDialogController(boolean silent) {
        this.silent = silent;
    }

    @Override
    public void onCheckStart() {
        // The loading dialog appears only when silent is true; with false the method just logs and
        // returns.
        if (!silent) {
            LogUtils.debug("UpgradeCheckHelper", "后台检查 不弹loading");
            return;
        }
        Activity activity = UpgradeManager.getInstance().getCurrentActivity();
        if (UpgradeUtils.isActivityAlive(activity)) {
            // 显示等待框，内容在对话框显示后才可见
            LogUtils.debug("UpgradeCheckHelper", "弹loading：" + activity);
            // A second start before a finish dismisses the older dialog, so the field never loses
            // track of one still on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(activity, R2.style.loading_dialog);
            View view = LayoutInflater.from(activity)
                    .inflate(R2.layout.loading_dialog, (ViewGroup) activity.getWindow().getDecorView(), false);
            view.setVisibility(View.INVISIBLE);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.setOnShowListener(new DialogShowListener(this, view));
            UpgradeUtils.showDialog(dialog);
        }
    }

    class DialogShowListener implements DialogInterface.OnShowListener {
        private final View view;
        private final LoadingDialogController outer;

        DialogShowListener(LoadingDialogController outer, View view) {
            this.outer = outer;
            this.view = view;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            WindowManager.LayoutParams params = outer.dialog.getWindow().getAttributes();
            params.height = params.width = WindowManager.LayoutParams.MATCH_PARENT;
            outer.dialog.getWindow().setAttributes(params);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckFinish() {
        if (dialog != null) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one. The runnable reads dialog when it fires 100 ms later, so it
            // acts on whichever dialog is current then, and it ignores any exception from dismiss.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 检测结束后关闭等待框
                    Activity activity = UpgradeManager.getInstance().getCurrentActivity();
                    if (UpgradeUtils.isActivityAlive(activity) && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                }
            }, 100);
        }
    }
}
