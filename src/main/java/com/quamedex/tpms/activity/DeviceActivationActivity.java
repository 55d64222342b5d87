/*
 * Runs the screen that checks for a TPMS device and, when one is present, lets the user enter and
 * submit an activation code. onCreate shows a waiting view and listens for a device-check result
 * broadcast; a positive result asks ActivationManager for the activation state, which returns
 * through onActivationResult. That callback swaps the single content container to a success
 * handoff, the code entry form, an error with an optional cooldown, or a network prompt. The
 * countingDown flag, the inputCode text and one shared Handler tie the form, its watcher and the
 * countdown together.
 */
package com.quamedex.tpms.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamedex.tpms.R;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.data.ActivationManager;
import com.quamedex.tpms.util.Logger;
import com.quamedex.bases.utils.NetworkUtil;
import com.quamedex.bases.utils.SpUtils;
import com.quamedex.tpms.utils.LocalBroadcastHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every screen is built by clearing contentLayout and inflating a layout into it, so only one
 * state's views exist at a time.
 */
public class DeviceActivationActivity extends Activity implements ActivationManager.ActivationListener {

    private ActivationManager activationManager;
    private RelativeLayout contentLayout;
    /**
     * Shared by the countdown and by showActivationView, whose removeCallbacksAndMessages(null)
     * call stops any countdown still posting to an old view.
     */
    private Handler handler = new Handler();
    /**
     * True while a cooldown runs; both the text watcher and the initial enable check consult it,
     * so typing cannot re-enable confirm early.
     */
    private boolean countingDown;
    /**
     * Kept across view rebuilds so a failed attempt reopens the form with the code the user typed.
     */
    private String inputCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_activation);
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#1E1E1E"));
        initViews();
        // Created before the receiver is registered because the receiver calls checkActivation on
        // it as soon as a result arrives.
        activationManager = new ActivationManager(this);
        IntentFilter filter = new IntentFilter();
        String action = "tpms.intent.action.CHECK_TPMS_DEVICE_RESULT";
        filter.addAction(action);
        LocalBroadcastHelper.getInstance().registerReceiver(checkReceiver, filter);
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        showWaitingView(getString(R.string.detection_device_now), getString(R.string.please_wait));
    }

    private BroadcastReceiver checkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "tpms.intent.action.CHECK_TPMS_DEVICE_RESULT";
            if (action.equals(intent.getAction())) {
                // A missing extra reads as false, so a result without it shows the not-found
                // screen.
                boolean device_exist = intent.getBooleanExtra("device_exist", false);
                if (device_exist) {
                    Logger.log("检测到设备");
                    activationManager.checkActivation();
                } else {
                    Logger.log("没有检测到设备");
                    showDeviceNotFoundView();
                }
            }
        }
    };

    private void showWaitingView(String title, String text) {
        contentLayout.removeAllViews();
        View contentView = getLayoutInflater().inflate(R.layout.waitting_layout, contentLayout, true);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.waitting)).setText(text);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 显示网络不可用界面
     */
    private void showNetworkDisabledView() {
        contentLayout.removeAllViews();
        View contentView = getLayoutInflater().inflate(R.layout.network_disabled_layout, contentLayout, true);
        contentView.findViewById(R.id.tv_connect_network).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiIntent);
                finish();
            }
        });
    }

    /**
     * 显示设备激活界面
     */
    private void showActivationView(String msg) {
        // Cancels a countdown from an earlier form before its views are thrown away.
        handler.removeCallbacksAndMessages(null);
        contentLayout.removeAllViews();
        View contentView = getLayoutInflater().inflate(R.layout.device_activation_layout, contentLayout, true);
        final EditText editText = (EditText) contentView.findViewById(R.id.et_code);
        final Button confirmButton = (Button) contentView.findViewById(R.id.bt_confirm);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (inputCode != null) {
            editText.setText(inputCode);
        }
        if (msg != null) {
            TextView tvError = (TextView) contentView.findViewById(R.id.tv_error);
            tvError.setText(msg);
            tvError.setVisibility(View.VISIBLE);
            // The counter rises once per submitted code, so the cooldown only begins once more
            // than six submissions have been made today, e.g. on the failure after the seventh.
            if (getTodayCount() > 6) {
                confirmButton.setEnabled(false);
                handler.post(new CountdownRunnable(tvError, confirmButton));
            }
        } else {
            editText.requestFocus();
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Confirm is usable only for exactly eight characters and no running cooldown;
                    // seven or nine characters both disable it.
                    confirmButton.setEnabled(s.length() == 8 && !countingDown);
                    inputCode = s.toString();
                }
            }
        });
        // Applies the same rule to restored text, since setText above runs before this watcher is
        // attached and would not trigger it.
        confirmButton.setEnabled(editText.getText().length() == 8 && !countingDown);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked at click time; without it the form is replaced by the
                // settings prompt and no attempt is counted.
                if (NetworkUtil.isNetworkAvailable(TPMSApplication.getContext())) {
                    Logger.log("网络可用");
                    DeviceActivationActivity.this.showWaitingView(
                            DeviceActivationActivity.this.getString(R.string.tpms_device_activation),
                            DeviceActivationActivity.this.getString(R.string.activation_waitting_text)
                    );
                    activationManager.activate(editText.getText().toString());
                    // The attempt is counted when sent, whatever the later result.
                    incrementTodayCount();
                } else {
                    Logger.log("网络不可用");
                    DeviceActivationActivity.this.showNetworkDisabledView();
                }
            }
        });
    }

    private void showDeviceNotFoundView() {
        contentLayout.removeAllViews();
        View contentView = getLayoutInflater().inflate(R.layout.no_found_device_layout, contentLayout, true);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Reads the counter stored under today's date key; a new day has no entry yet, so the default
     * 0 resets the limit daily.
     */
    private static final int getTodayCount() {
        Context context = TPMSApplication.getContext();
        return SpUtils.getInt(context, getTodayDate(), 0);
    }

    /**
     * Read, add one, write back, under the same date key.
     */
    private static final void incrementTodayCount() {
        Context context = TPMSApplication.getContext();
        SpUtils.putInt(context, getTodayDate(), getTodayCount() + 1);
    }

    private static String getTodayDate() {
        // An eight-digit year-month-day string used as the preference key, so each calendar day
        // gets its own counter.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    @Override
    public void onActivationResult(int state, Bundle info) {
        Logger.log("state : " + Integer.toHexString(state) + " result : " + info);
        // Results with any other state, or with an unrecognised value, are logged and otherwise
        // ignored.
        if (state == 524292) {
            int value = info.getInt("value");
            if (value == 524544 || value == 524549) {
                // 表示激活成功
                Logger.log("表示激活成功");
                String action = "tpms.intent.action.INIT_DATA_SOURCE";
                LocalBroadcastHelper.getInstance().sendBroadcast(new Intent(action));
                Intent intent = new Intent(TPMSApplication.getContext(), MainActivity.class);
                // The intent is built from the application context, so the new-task flag is set
                // before starting MainActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else if (value == 524545) {
                // 表示设备没有激活
                Logger.log("表示设备没有激活");
                if (NetworkUtil.isNetworkAvailable(TPMSApplication.getContext())) {
                    Logger.log("网络可用");
                    // View changes are posted with runOnUiThread so they run on the main thread
                    // whatever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showActivationView(null);
                        }
                    });
                } else {
                    Logger.log("网络不可用");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNetworkDisabledView();
                        }
                    });
                }

            } else if (value == 524546) {
                // 表示激活失败
                final String msg = info.getString("msg");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceActivationActivity.this.showActivationView(msg);
                    }
                });
                Logger.log("表示激活失败 msg : " + msg);
            }
        }
    }

    /**
     * Shows the error text with a seconds suffix, re-posting itself each second until the count is
     * used up.
     */
    private class CountdownRunnable implements Runnable {
        private int remainingSeconds = 30;
        private TextView messageView;
        private String originalText;
        /**
         * Declared as TextView because only isEnabled and setEnabled are needed.
         */
        private TextView confirmButton;
        private boolean textCaptured = false;

        CountdownRunnable(TextView messageView, Button confirmButton) {
            this.messageView = messageView;
            this.confirmButton = confirmButton;
        }

        @Override
        public void run() {
            // The error text is captured on the first run only, since later runs have overwritten
            // it with the suffixed text.
            if (!textCaptured) {
                originalText = messageView.getText().toString();
                textCaptured = true;
            }
            if (confirmButton.isEnabled()) {
                confirmButton.setEnabled(false);
            }
            StringBuilder sb = new StringBuilder(originalText == null ? "" : originalText).append("(")
                    .append(remainingSeconds).append("s")
                    .append(getString(R.string.again_request_activation))
                    .append(")");
            messageView.setText(sb.toString());
            remainingSeconds--;
            // Reposted before the end check; the removeCallbacksAndMessages call below cancels
            // this post on the last run.
            handler.postDelayed(this, 1000);
            countingDown = true;
            // Starting at 30 the runs show 30s down to 0s; the run showing 0s leaves -1, so there
            // are 31 runs about 30 seconds apart.
            if (remainingSeconds == -1) {
                countingDown = false;
                messageView.setText(originalText);
                // Confirm is re-enabled only if the last text typed is eight characters.
                confirmButton.setEnabled(inputCode != null && inputCode.length() == 8);
                handler.removeCallbacksAndMessages(null);
            }
            Logger.log("count : " + remainingSeconds);
        }
    }


    @Override
    protected void onDestroy() {
        // Sent before teardown, telling whoever runs the device check to stop.
        String action = "tpms.intent.action.REMOVE_CHECK_TPMS_DEVICE";
        LocalBroadcastHelper.getInstance().sendBroadcast(new Intent(action));
        super.onDestroy();
        if (activationManager != null) {
            activationManager.release();
            activationManager = null;
        }
        LocalBroadcastHelper.getInstance().unregisterReceiver(checkReceiver);
        // Drops any pending countdown post so it cannot touch views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 处理EditText之外的点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Only a press starts the keyboard check; the event is still dispatched normally
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isOutsideEditText(view, ev)) {
                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // view is non-null here because isOutsideEditText returns false for a null
                    // view.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first and fall back to onTouchEvent when no view
            // consumed them.
            ret = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return ret;
    }

    /**
     * 判断点击区域是否在EditText之外
     */
    private boolean isOutsideEditText(View view, MotionEvent ev) {
        boolean ret = false;
        // Only an EditText holding focus is tested; any other focused view counts as not outside.
        if (view != null && view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            Logger.log("getLocationOnScreen(): left = " + location[0] + "  top=" + location[1]);
            // Edges count as inside: with left 100 and width 200, x of 300 is inside and 301 is
            // outside.
            if (ev.getX() < left || ev.getX() > left + view.getWidth() || ev.getY() < top || ev.getY() > top + view.getHeight()) {
                ret = true;
            }
        }
        return ret;
    }
}
