/*
 * A full-screen activity hosting one login view, chosen by region: an overseas view or a mainland
 * view. The static starters record a login mode in sLoginMode, and some also store extras in
 * sExtras, before launching the activity; initLoginView reads both during onCreate. Because both
 * are static, their values outlive each launch. Lifecycle callbacks are forwarded to the hosted
 * view through loginView.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quamedex.tpms.R;

import cn.mellator.user.util.AppManager;
import cn.mellator.user.util.RegionUtils;

import com.quamedex.bases.utils.LogUtils;

import mvp.BasePresenter;

/**
 * 类功能：登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Key 0 holds accounts, key 1 the region code, key 2 the phone number. Only startOverseas and
     * startWithExtras clear it, so startMainland, startTypeZero and startAlternate reuse whatever
     * was stored last.
     */
    public static final SparseArray<String> sExtras = new SparseArray<>();

    /**
     * -1 means no mode was requested, so initLoginView uses the region default. The shown code
     * never resets it to -1.
     */
    public static int sLoginMode = -1;

    public BasePresenter loginView;

    private void initLoginView() {
        ViewGroup container = (FrameLayout) findViewById(R.id.login_container);
        BaseLoginView loginView;
        int initialType;
        // Overseas defaults to type 2; otherwise type 1 is used, and the mainland view receives
        // the region code (key 1) as its first tip and the accounts (key 0) as its second.
        if (RegionUtils.isOverseas(this)) {
            initialType = 2;
            loginView = new OverseasLoginView(this, sExtras.get(2));
        } else {
            initialType = 1;
            loginView = new MainlandLoginView(this, sExtras.get(1), sExtras.get(0));
        }
        // A mode set by a starter wins over the region default, e.g. startAlternate passes 3 even
        // on the mainland view.
        if (sLoginMode < 0) {
            sLoginMode = initialType;
        }
        loginView.switchLoginType(sLoginMode);
        this.loginView = loginView;
        container.addView(loginView);
        // The close button is the only click this activity handles; it finishes the activity.
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    public static void startMainland(Context context) {
        sLoginMode = 1;
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets these starters launch from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startTypeZero(Context context) {
        sLoginMode = 0;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startLogin(Context context) {
        // Same as startOverseas without a number, so the extras end up empty.
        startOverseas(context, null);
    }

    public static void startOverseas(Context context, String phoneNumber) {
        sExtras.clear();
        // A null or empty number leaves the extras empty after the clear.
        if (!TextUtils.isEmpty(phoneNumber)) {
            sExtras.put(2, phoneNumber);
        }
        sLoginMode = 2;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithAccounts(Context context, String regionCode, String accounts) {
        startWithExtras(context, regionCode, accounts, 0);
    }

    /**
     * Type 0 leads to mode 0 and any other type to mode 1. The extras are stored before the launch
     * because the two starters do not clear them.
     */
    public static void startWithExtras(Context context, String regionCode, String accounts, int type) {
        sExtras.clear();
        if (!TextUtils.isEmpty(accounts)) {
            sExtras.put(0, accounts);
        }
        if (!TextUtils.isEmpty(regionCode)) {
            sExtras.put(1, regionCode);
        }
        if (type == 0) {
            startTypeZero(context);
        } else {
            startMainland(context);
        }
    }

    public static void startAlternate(Context context) {
        sLoginMode = 3;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("LoginActivity", "onCreate");
        // Full-screen flags are set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_login);
        initLoginView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.error("LoginActivity", "onDestroy");
        // Relies on initLoginView having run in onCreate; the same holds for the other forwarded
        // callbacks.
        loginView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug("LoginActivity", "onPause");
        loginView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        loginView.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("LoginActivity", "onResume");
        loginView.onResume();
    }
}
