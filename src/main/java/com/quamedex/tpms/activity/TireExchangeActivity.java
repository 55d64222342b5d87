/*
 * Lets the user swap the sensors of two wheels. onCreate binds to TPMSService with an identity
 * extra and registers a listener once connected. The layout's onTireViewsReady gives each wheel a
 * tap handler. The first tap marks a wheel, a second tap on it clears the mark, and a tap on
 * another wheel opens a confirm dialog. OK shows a progress dialog and sends both wheel indexes to
 * the service. The result closes that dialog, shows a toast and logs an event, whether it comes
 * from the listener's onFlagChanged or from a local failure. Each wheel also shows its pressure in
 * the user's unit.
 */
package com.quamedex.tpms.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.ui.binding.ExchangeDialogBinding;
import app.ui.binding.ExchangingDialogBinding;
import app.ui.binding.TireExchangeBinding;
import cn.mellator.app.basic.extension.ActivityKt;
import cn.mellator.libs.tpms.api.TpmsData;
import cn.mellator.libs.tpms.api.VehicleType;
import cn.mellator.libs.tpms.api.WheelPosition;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.IOperate;
import com.quamedex.tpms.R;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.config.TirePositionKt;
import com.quamedex.tpms.config.UserSettings;
import com.quamedex.tpms.service.TPMSService;
import com.quamedex.tpms.service.TpmsListenerAdapter;
import com.quamedex.tpms.ui.VehicleLayout;
import com.quamedex.tpms.utils.EventFormatter;
import com.quamedex.tpms.utils.TpmsHelper;

/**
 * 轮胎换位: tap two tyres, confirm, and the service moves the two sensors to each other's wheel.
 * The service answers with onFlagChanged(from, to, result).
 */
public class TireExchangeActivity extends BaseAdaptedActivity implements
        VehicleLayout.DataStateListener<VehicleViewHolder> {
    private static final String TAG = "TireExchangeActivity";

    /**
     * This listener is registered with the service on connect. AIDL callbacks arrive on binder
     * threads, not the UI thread.
     */
    private final TpmsListenerAdapter callback = new TpmsListenerAdapter() {
        @Override
        public String getVersion() {
            return identity();
        }

        /** The exchange result (onExchangeResult in the data source). */
        @Override
        public void onFlagChanged(int from, int to, boolean result) {
            // from and to are ignored and only result is used. The result moves to the UI thread
            // because it touches dialogs and toasts.
            runOnUiThread(() -> onExchangeResult(result));
        }

        @Override
        public void onModeChanged(int unit) {
        }

        @Override
        public void onErrorChanged(int code) {
        }
    };
    /**
     * Null before onServiceConnected and after onServiceDisconnected, so each later use checks it
     * first.
     */
    private IOperate tpmsService;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder as an IOperate proxy, and the callback is registered
            // straight away so results can reach this screen.
            tpmsService = IOperate.Stub.asInterface(service);
            try {
                tpmsService.registerCallback(callback);
            } catch (RemoteException e) {
                // A failed registration is only logged, and tpmsService stays set.
                LogUtils.error(TAG, e, "ERROR registerCallback");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing it makes startExchange report failure locally instead of calling the lost
            // binder.
            tpmsService = null;
        }
    };
    private UserSettings config;
    /** The first tyre tapped, waiting for the second. */
    private VehicleLayout.TireBinding<VehicleViewHolder> selected;
    /**
     * The progress dialog of the exchange that is running, or null when none has started or a
     * result has closed it.
     */
    private Dialog exchangingDialog;

    /** Sent as the "identity" bind extra and by the listener, as TireMatchActivity does. */
    private String identity() {
        // For example, a package named p gives "p_TireExchangeActivity".
        return getPackageName() + "_" + TireExchangeActivity.class.getSimpleName();
    }

    @Override
    protected View getContentView() {
        return TireExchangeBinding.inflate(getLayoutInflater(), ActivityKt.getContentFrame(this), false).getRoot();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = UserSettings.getInstance();
        Intent intent = new Intent(TPMSApplication.getAppContext(), TPMSService.class);
        intent.putExtra("identity", identity());
        // Binding is asynchronous. An exchange confirmed before onServiceConnected finds
        // tpmsService null and fails at once.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        TireExchangeBinding binding = TireExchangeBinding.inflate(getLayoutInflater(), ActivityKt.getContentFrame(this), false);
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawableResource(R.drawable.main_bg);
        binding.flBack.setOnClickListener(v -> finish());
        // onTireViewsReady, called through this listener, attaches the tap handlers.
        binding.exchangeVehicleLayout.init(this, getLayoutInflater(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped if the service never connected or has disconnected. The identity goes to
        // setDeviceId while the binder is still bound.
        if (tpmsService != null) {
            try {
                tpmsService.setDeviceId(identity());
            } catch (RemoteException e) {
                LogUtils.error(TAG, e, "ERROR unregister");
            }
        }
        // Pairs with the bindService in onCreate.
        unbindService(serviceConnection);
    }

    private void onTireTapped(VehicleLayout.TireBinding<VehicleViewHolder> tire) {
        // Example: tap front-left, and it is marked. Tap front-left again and the mark clears. Tap
        // rear-right instead and the confirm dialog opens for the pair.
        if (selected == null) {
            selected = tire;
            tire.getIvTire().setSelected(true);
        } else if (selected == tire) {
            clearSelection();
        } else {
            // selected stays marked while the dialog is open.
            confirmExchange(selected, tire);
        }
    }

    private void clearSelection() {
        if (selected != null) selected.getIvTire().setSelected(false);
        selected = null;
    }

    private void confirmExchange(VehicleLayout.TireBinding<VehicleViewHolder> from, VehicleLayout.TireBinding<VehicleViewHolder> to) {
        Dialog dialog = new Dialog(this, R.style.Dialog_TranslucentDialog);
        ExchangeDialogBinding binding = ExchangeDialogBinding.inflate(getLayoutInflater());
        binding.tvCancel.setOnClickListener(v -> dialog.dismiss());
        binding.tvOk.setOnClickListener(v -> {
            dialog.dismiss();
            // Only the wheelIndex of each position is sent, first tyre as from and second as to.
            startExchange(from.getTireLoc().wheelIndex, to.getTireLoc().wheelIndex);
        });
        // Any dismissal, whether Cancel, OK or back, clears the mark so the next tap starts a new
        // pair.
        dialog.setOnDismissListener(d -> clearSelection());
        dialog.setContentView(binding.getRoot());
        dialog.show();
    }

    private void startExchange(int from, int to) {
        exchangingDialog = new Dialog(this, R.style.Dialog_TranslucentDialog);
        ExchangingDialogBinding binding = ExchangingDialogBinding.inflate(getLayoutInflater());
        // This only closes the dialog. The request already sent is not withdrawn, so a later
        // result still shows its toast.
        binding.tvCancel.setOnClickListener(v -> exchangingDialog.dismiss());
        exchangingDialog.setContentView(binding.getRoot());
        // Back and outside touches can't close it, so only Cancel or a result does.
        exchangingDialog.setCancelable(false);
        exchangingDialog.show();
        // The dialog is shown first so that the failure path closes it the same way a real result
        // does.
        if (tpmsService == null) {
            onExchangeResult(false);
            return;
        }
        try {
            // setAlarmThreshold is the service's tyre exchange.
            tpmsService.setAlarmThreshold(from, to);
        } catch (RemoteException e) {
            LogUtils.error(TAG, e, "ERROR exchange");
            // A RemoteException counts as a failed exchange.
            onExchangeResult(false);
        }
    }

    private void onExchangeResult(boolean result) {
        // The null check covers a result with no dialog open. Dismissing a dialog the user already
        // cancelled does no harm.
        if (exchangingDialog != null) exchangingDialog.dismiss();
        exchangingDialog = null;
        String message = getString(result ? R.string.tire_exchange_succeeded : R.string.tire_exchange_failed);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        EventFormatter.logEvent("轮胎换位", message);
    }

    @NonNull
    @Override
    public VehicleViewHolder createDataLayout(@NonNull Context context, @NonNull ViewGroup parent,
                                              @NonNull VehicleType vehicleType, @NonNull WheelPosition tireLoc) {
        return new VehicleViewHolder(context, parent);
    }

    @Override
    public void onDataBound(@NonNull ImageView tireImg, @NonNull VehicleViewHolder dataLayout,
                            @NonNull WheelPosition tireLoc, @NonNull TpmsData data) {
        // A sensor with no device keeps the unit label after the dashes.
        dataLayout.binding.tvPressure.setText(data.isNullDevice() ? "- - " + config.getPressureUnitLabel()
                : TpmsHelper.formatPressureWith(data, config) + config.getPressureUnitLabel());
    }

    @Override
    public void resetDataLayout(@NonNull VehicleViewHolder dataLayout) {
        dataLayout.binding.tvPressure.setText("- - " + config.getPressureUnitLabel());
    }

    @Override
    public void onValueChanged(@NonNull VehicleViewHolder dataLayout, int unit) {
    }

    @Override
    public void onStatusChanged(@NonNull VehicleViewHolder dataLayout, int unit) {
    }

    @Override
    public void onTireViewsReady(@NonNull List<VehicleLayout.TireBinding<VehicleViewHolder>> tireViews) {
        // Any selection from earlier views is dropped, since taps now come from these bindings.
        selected = null;
        for (VehicleLayout.TireBinding<VehicleViewHolder> tire : tireViews) {
            // Both the wheel's root view and its tyre image take the same tap.
            tire.getRootView().setOnClickListener(v -> onTireTapped(tire));
            tire.getIvTire().setOnClickListener(v -> onTireTapped(tire));
            tire.getDataLayout().binding.tvTireName.setText(TirePositionKt.getPositionName(tire.getTireLoc(), this));
            resetDataLayout(tire.getDataLayout());
        }
    }
}
