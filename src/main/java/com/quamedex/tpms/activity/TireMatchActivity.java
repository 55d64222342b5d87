/*
 * Tire pairing screen: shows the vehicle's tires and lets the user tap one to pair its sensor
 * through a bound TPMS service. onCreate binds the service with an identity extra; once connected,
 * the callback is registered and data is requested. A tap opens a TireMatchDialog and calls
 * matchTire. The result comes back through onSwitchChanged, which shows a toast, closes the dialog
 * with a status and logs the event. Closing the dialog, or finishing the activity, cancels
 * matching. VehicleLayout drives the view side through createDataLayout, onTireViewsReady and
 * onDataBound.
 */
package com.quamedex.tpms.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tips.TipsManager;
import app.ui.binding.TireMatchBinding;
import app.ui.binding.TireSimpleDataItemBinding;

import cn.mellator.app.basic.extension.ActivityKt;
import cn.mellator.libs.tpms.api.TpmsData;
import cn.mellator.libs.tpms.api.VehicleTireLocSealedEnum;
import cn.mellator.libs.tpms.api.VehicleType;
import cn.mellator.libs.tpms.api.WheelPosition;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.IOperate;
import com.quamedex.tpms.R;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.config.TirePositionKt;
import com.quamedex.tpms.config.UserSettings;
import com.quamedex.tpms.data.DataRepo;
import com.quamedex.tpms.service.TPMSService;
import com.quamedex.tpms.service.TpmsListenerAdapter;
import com.quamedex.tpms.ui.VehicleLayout;
import com.quamedex.tpms.ui.view.TireMatchDialog;
import com.quamedex.tpms.utils.EventFormatter;
import com.quamedex.tpms.utils.ResourceStrings;
import com.quamedex.tpms.utils.TpmsHelper;

import java.util.List;

/**
 * 轮胎匹配
 */
public class TireMatchActivity extends BaseAdaptedActivity implements View.OnClickListener,
        TireMatchDialog.DismissListener, VehicleLayout.DataStateListener<VehicleViewHolder> {
    private static final String TAG = "TireMatchActivity";
    /**
     * Created with the activity, so it is tied to the looper of the thread that constructs the
     * activity.
     */
    private final Handler handler = new Handler();
    /**
     * Passed to the service in registerCallback; UI work in these methods goes through
     * runOnUiThread because they may be called off the main thread.
     */
    private final TpmsListenerAdapter callback = new TpmsListenerAdapter() {

        @Override
        public String getVersion() throws RemoteException {
            // Identity string of the form "<package>_TireMatchActivity". It is sent as the
            // "identity" extra in onCreate and to setDeviceId in onStop.
            return TireMatchActivity.this.getPackageName() + "_" + TireMatchActivity.class.getSimpleName();
        }

        @Override
        public void onStatusChanged(int level) throws RemoteException {
            LogUtils.error(TAG, "onMatchTireBefore()");
        }

        @Override
        public void onLevelChanged(int level) throws RemoteException {
            LogUtils.error(TAG, "onMatchingTire()");
        }

        @Override
        public void onReset() throws RemoteException {
            LogUtils.error(TAG, "onMatchingCancelLearn()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Toast type 1 is the same value used below for a failed pairing result.
                    showToast(getString(R.string.exit_tire_pair), 1);
                }
            });
        }

        @Override
        public void onSwitchChanged(final int location, final boolean result) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.error(TAG, "onMatchTireResult() tireLocation = %s, result = %s", location, result);
                    // A location of -1 carries no tire, so nothing is shown and the dialog stays
                    // open.
                    if (location == -1) {
                        // 不处理
                        return;
                    }
                    StringBuilder builder = new StringBuilder();
                    WheelPosition tireLoc = null;
                    VehicleType vehicleType = DataRepo.INSTANCE.getCurrentVehicleType();
                    // Scans every wheel position and keeps the last one whose wheelIndex and
                    // vehicle type both match the reported location and the current vehicle.
                    for (WheelPosition value : VehicleTireLocSealedEnum.INSTANCE.getValues()) {
                        if (value.wheelIndex == location && value.getVehicleType() == vehicleType) {
                            tireLoc = value;
                        }
                    }
                    // With no matching position for the current vehicle type, only a log is
                    // written; no toast is shown and the dialog is not closed.
                    if (tireLoc == null) {
                        LogUtils.error(TAG, "onMatchTireResult() tireLocation = %s, tireLoc = %s", location, tireLoc);
                        return;
                    }
                    // Passed to closePopup: 0 for failure, 1 for success.
                    int status = 0;
                    // The message is built as position name + "paired" text + "successfully" or
                    // "failed" text, all taken from string resources.
                    builder.append(TirePositionKt.getPositionName(tireLoc, AppUtils.getApplication()));
                    builder.append(ResourceStrings.getString4(R.string.tpms_match_tips_paired));
                    if (result) {
                        builder.append(ResourceStrings.getString4(R.string.tpms_match_tips_successfully));
                        status = 1;
                    } else {
                        builder.append(ResourceStrings.getString4(R.string.tpms_match_tips_failed));
                    }
                    final String message = builder.toString();
                    // Toast type 0 for success, 1 for failure.
                    showToast(message, result ? 0 : 1);
                    // matchDialog is the dialog created by the most recent accepted startMatch
                    // call.
                    matchDialog.closePopup(status);
                    EventFormatter.logEvent("轮胎配对", message);
                }
            });
        }

        @Override
        public void onModeChanged(int unit) throws RemoteException {
            //ignore
        }

        @Override
        public void onTirePressureChanged(final TirePressureBean tirePressureData) throws RemoteException {
            // Sends the pressure bean as message what=0 to the activity's handler, moving it off
            // the callback thread.
            handler.obtainMessage(0, tirePressureData).sendToTarget();
        }

        @Override
        public void onErrorChanged(int code) throws RemoteException {
            //ignore
        }
    };
    private UserSettings config;
    private IOperate tpmsService;
    /**
     * Set as soon as bindService is called. onStop and onDestroy check and clear it so that only
     * one of them calls unbindService.
     */
    private boolean serviceBound;
    /**
     * Uptime of the last accepted tire tap, used by startMatch to ignore repeated taps.
     */
    private long lastMatchTime;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug(TAG, "onServiceConnected : %s", name);
            // Wraps the binder in the IOperate interface; all later service calls go through this
            // reference.
            tpmsService = IOperate.Stub.asInterface(service);
            if (tpmsService != null) {
                try {
                    // Registering first means the callback is already in place if the data request
                    // leads to data being delivered.
                    tpmsService.registerCallback(callback);
                    TpmsHelper.requestDataSource();
                } catch (RemoteException e) {
                    LogUtils.error(TAG, e, "ERROR setOnTPMSListener");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logged; tpmsService keeps its old reference.
            LogUtils.debug(TAG, "onServiceDisconnected : %s", name);
        }
    };
    private TireMatchDialog matchDialog;

    /**
     * Called once, from the first onDataBound; a RemoteException is only logged.
     */
    private void queryDeviceIdentity() {
        try {
            tpmsService.queryDeviceIdentity();
        } catch (RemoteException e) {
            LogUtils.error(TAG, e, "startQueryDeviceIdentity occur err!!!");
        }
    }

    private void startMatch(int wheelIndex) {
        // Taps less than 1000 ms apart are dropped. For example, with lastMatchTime 5000, a tap at
        // 5600 gives 600 and returns; a tap at 6100 gives 1100 and proceeds.
        if (SystemClock.uptimeMillis() - lastMatchTime < 1000) {
            return;
        }
        lastMatchTime = SystemClock.uptimeMillis();
        LogUtils.error(TAG, "开始轮胎配对");
        // Each accepted tap creates a new dialog and replaces matchDialog. If the service is not
        // connected yet, the dialog still opens but matchTire is not called.
        matchDialog = new TireMatchDialog(this);
        matchDialog.setDismissListener(this);
        matchDialog.beginPopupView();
        if (tpmsService != null) {
            try {
                tpmsService.matchTire(wheelIndex);
            } catch (RemoteException e) {
                LogUtils.error(TAG, e, "ERROR matchTire");
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindTireText(TireSimpleDataItemBinding binding) {
        // Placeholder pressure: "- - " followed by the current unit label from UserSettings.
        binding.tvPressure.setText("- - " + config.getPressureUnitLabel());
    }

    private void showToast(String msg, int type) {
        // Shown through the application context at bottom centre, lifted by the w_50 dimension.
        TipsManager.showToast(TPMSApplication.getAppContext(), msg, type, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) getResources().getDimension(R.dimen.w_50));
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return true;
    }

    /**
     * Called when the pairing dialog is closed; it asks the service to stop the current match.
     */
    @Override
    public void onDismissed() {
        LogUtils.error(TAG, "点击退出学习");
        if (tpmsService != null) {
            try {
                tpmsService.cancelMatchTire();
            } catch (RemoteException e) {
                LogUtils.error(TAG, e, "ERROR cancelMatchTire");
            }
        }
    }

    @Override
    public boolean isNavigationBarHidden() {
        return true;
    }

    @Override
    protected View getContentView() {
        // Returns a fresh inflation of the pairing layout root, created against the content frame
        // but not attached to it.
        return TireMatchBinding.inflate(getLayoutInflater(), ActivityKt.getContentFrame(this), false).getRoot();
    }

    @Override
    public boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    @NonNull
    public VehicleViewHolder createDataLayout(@NonNull Context context, @NonNull ViewGroup vehicle_content, @NonNull VehicleType vehicleType, @NonNull WheelPosition tireLo) {
        // One holder per tire; the vehicle type and wheel position are not used to build it.
        return new VehicleViewHolder(context, vehicle_content);
    }

    @Override
    public void resetDataLayout(@NonNull VehicleViewHolder viewHolder) {
        //不处理
    }

    /**
     * Ensures queryDeviceIdentity runs only on the first onDataBound call of this activity
     * instance.
     */
    private boolean hasQueriedIdentity;

    @SuppressLint("SetTextI18n")
    @Override
    public void onDataBound(@NonNull ImageView tireView, @NonNull VehicleViewHolder dataViewHolder, @NonNull WheelPosition tireLo, @NonNull TpmsData tpmsData) {
        // A tire with no device shows the "- -" placeholder; otherwise it shows the pressure
        // formatted with the user's settings plus the unit label.
        if (tpmsData.isNullDevice()) {
            bindTireText(dataViewHolder.binding);
        } else {
            dataViewHolder.binding.tvPressure.setText(TpmsHelper.formatPressureWith(tpmsData, config) + config.getPressureUnitLabel());
        }
        if (!hasQueriedIdentity) {
            queryDeviceIdentity();
            hasQueriedIdentity = true;
        }
    }

    @Override
    public void onValueChanged(@NonNull VehicleViewHolder viewHolder, int unit) {
        //不处理
    }

    @Override
    public void onStatusChanged(@NonNull VehicleViewHolder viewHolder, int unit) {
        //不处理
    }

    @Override
    public void onClick(View v) {
        // Only the back control is handled; it closes the screen.
        if (R.id.fl_back == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the layout is initialised because bindTireText and onDataBound read the
        // unit label from it.
        config = UserSettings.getInstance();
        Intent intent = new Intent(TPMSApplication.getAppContext(), TPMSService.class);
        try {
            // getVersion is declared to throw RemoteException, so the call must be wrapped even
            // though it runs locally.
            intent.putExtra("identity", callback.getVersion());
        } catch (RemoteException e) {
            LogUtils.error(TAG, e, "ERROR onCreate putExtra");
        }
        // BIND_AUTO_CREATE starts the service if needed; serviceBound is set at once, before the
        // connection callback arrives.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
        TireMatchBinding binding = TireMatchBinding.inflate(getLayoutInflater(), ActivityKt.getContentFrame(this), false);
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawableResource(R.drawable.main_bg);
        binding.flBack.setOnClickListener(this);
        // Registers this activity as the data listener; VehicleLayout then calls createDataLayout,
        // onTireViewsReady and onDataBound on it.
        binding.matchVehicleLayout.init(this, getLayoutInflater(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first request happens in onServiceConnected; this repeats it on each later resume
        // once the service is connected.
        if (tpmsService != null) {
            TpmsHelper.requestDataSource();
        }
        LogUtils.debug(TAG, "onResume...");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only when the activity is leaving for good: cancel any match, report the identity, and
        // unbind. A plain stop keeps the binding for when the screen returns.
        if (isFinishing()) {
            if (tpmsService != null) {
                try {
                    tpmsService.cancelMatchTire();
                    tpmsService.setDeviceId(callback.getVersion());
                } catch (Exception e) {
                    LogUtils.error(TAG, e, "ERROR onStop");
                }
            }
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds here if onStop did not, for example when the activity was destroyed without
        // finishing.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onTireViewsReady(@NonNull List<VehicleLayout.TireBinding<VehicleViewHolder>> tireBindingList) {
        // Each tire view starts pairing for its own wheelIndex when tapped, and gets its position
        // name and the placeholder pressure.
        for (final VehicleLayout.TireBinding<VehicleViewHolder> entry : tireBindingList) {
            entry.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMatch(entry.getTireLoc().wheelIndex);
                }
            });
            TireSimpleDataItemBinding itemView = entry.getDataLayout().binding;
            itemView.tvTireName.setText(TirePositionKt.getPositionName(entry.getTireLoc(), this));
            bindTireText(itemView);
        }
    }
}
