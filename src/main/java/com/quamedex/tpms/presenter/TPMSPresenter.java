/*
 * Sits between a view and a TpmsModel. The constructor creates the model, hands itself to it, and
 * registers a receiver for the "no data" action that tells the view no data is arriving. Tire
 * readings come in through onTirePressure and go straight to the view. requestData sends a local
 * broadcast asking for data, and signal-loss reminders pass through to the view. onDestroy
 * releases the model, the view and the receiver, using the same application context the receiver
 * was registered on.
 */
package com.quamedex.tpms.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.quamedex.bases.utils.DFLog;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.contract.TPMSContract;
import com.quamedex.tpms.data.TireDataController;
import com.quamedex.tpms.model.TpmsModel;
import com.quamedex.tpms.utils.LocalBroadcastHelper;

public class TPMSPresenter implements TPMSContract.Presenter, TireDataController.TirePressureListener {

    private BroadcastReceiver mReceiver;

    private TPMSContract.View mView;
    private TpmsModel mModel;

    public TPMSPresenter(TPMSContract.View view) {
        mView = view;
        mModel = new TpmsModel();
        // Gives the model a back reference so it can call into this presenter.
        mModel.setPresenter(this);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses the constructor's view parameter captured by the anonymous class rather
                // than the mView field.
                view.showNoDataReceive();
                DFLog.e("P 没有接收到胎压数据了：" + intent.getStringExtra(Intent.EXTRA_TEXT));
            }
        };
        // Registered on the application context, so unregistering must use that context too.
        // RECEIVER_EXPORTED lets broadcasts from other apps reach it.
        ContextCompat.registerReceiver(TPMSApplication.getAppContext(), mReceiver, new IntentFilter("tpms.intent.action.NO_RECEIVE_DATA"), ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onTirePressure(TirePressureBean tirePressureBean) {
        mView.showTireData(tirePressureBean);
    }

    public void onDestroy() {
        mModel.destroy();
        mModel = null;
        mView = null;
        DFLog.e("P 层销毁");
        // The null check and reset let a second onDestroy skip unregistering, which would
        // otherwise throw IllegalArgumentException.
        if(mReceiver != null) {
            TPMSApplication.getAppContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void requestData() {
        // Returns nothing. The request only goes out under this action name through the helper
        // singleton.
        LocalBroadcastHelper.getInstance().sendBroadcast(new Intent("tpms.intent.action.REQUEST_DATA_SOURCE"));
    }

    @Override
    public void controlSignalLoseReminder(boolean isShow) {
        mView.controlSignalLoseReminder(isShow);
    }
}
