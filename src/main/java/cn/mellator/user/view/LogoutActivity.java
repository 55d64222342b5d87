/*
 * A full-screen confirm screen for logging out. initViews shows the overseas or mainland layout
 * and wires the buttons. The logout button goes through attemptLogout, which checks the network
 * and a three-second throttle before calling LoginPresenter.logout. The presenter answers through
 * onLogoutSuccess or onLogoutFailure. On success, a LoginSuccessView countdown dialog opens, and
 * its dismissal finishes the activity.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quamedex.tpms.R;

import cn.mellator.user.account.client.LoginPresenter;
import cn.mellator.user.util.AppManager;
import cn.mellator.user.util.RegionUtils;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.NetworkUtil;
import com.quamedex.bases.utils.ToastUtil;
import com.quamedex.bases.utils.ViewUtil;

import mvp.LogoutView;

/**
 * 类功能：退出登录界面
 */
public class LogoutActivity extends Activity implements View.OnClickListener, LogoutView {

    public ContentDialog dialog;

    /**
     * Time in ms of the last accepted logout request; it starts at 0, so the first click passes
     * the throttle.
     */
    public long lastClickTime;

    public LoginPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // The presenter gets its view before any click can reach attemptLogout.
        presenter = new LoginPresenter();
        presenter.setView(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_logout);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        LinearLayout telLayout = findViewById(R.id.layout_overseas);
        LinearLayout txLayout = findViewById(R.id.layout_mainland);

        // Exactly one of the two layouts is visible, chosen by the region check.
        boolean isTelPlatform = RegionUtils.isOverseas(this);
        if (isTelPlatform) {
            ViewUtil.setVisible(telLayout);
            ViewUtil.setGone(txLayout);
        } else {
            ViewUtil.setVisible(txLayout);
            ViewUtil.setGone(telLayout);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_close || id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_logout) {
            attemptLogout();
        }
    }

    private void attemptLogout() {
        // When offline, a toast is shown and lastClickTime is not updated, so a retry once online
        // is not throttled.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(getString(R.string.network_unavailable));
            return;
        }
        // Clicks at 10000 ms and 11500 ms differ by 1500 < 3000, so the second is ignored
        // silently. abs also treats a backwards clock jump as elapsed time.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 3000) {
            return;
        }
        ToastUtil.show(getString(R.string.logging_out));
        lastClickTime = System.currentTimeMillis();
        presenter.logout();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LogoutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onLogoutSuccess() {
        // The override calls super first so the countdown stops, then finishes; both the automatic
        // and the confirm-button dismissal close the activity.
        dialog = new ContentDialog(this, new LoginSuccessView(this, getString(R.string.logout_success)) {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onLogoutFailure(String msg) {
        // The server message is appended directly to the localized prefix.
        ToastUtil.show(getString(R.string.logout_failed) + msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("LogoutActivity", "onDestroy");
        presenter.onDestroy();
        // Dismisses a dialog still open when the activity is destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
