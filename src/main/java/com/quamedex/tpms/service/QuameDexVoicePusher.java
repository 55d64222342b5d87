/*
 * Sends message beans to an external voice message service through a bound AIDL interface. init
 * binds using an explicit intent resolved from an action, and the connection callback stores the
 * interface. push forwards the bean. When the interface is missing or the call throws, it starts
 * another bind attempt instead, and that message is not delivered. onDestroy unbinds only if a
 * bind was started.
 */
package com.quamedex.tpms.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quamedex.aios.voice.IMessagePushInterface;
import com.quamedex.aios.voice.PushMessageBean;
import com.quamedex.bases.utils.DFLog;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.utils.LogUtils;
import com.quamedex.tpms.utils.ToolsUtils;

public class QuameDexVoicePusher implements IMessagePusher {
    private IMessagePushInterface messagePushInterface;
    /**
     * Set once bindService has been called without throwing. onDestroy checks it because unbinding
     * a connection that was never bound throws.
     */
    private boolean messageBound = false;
    public static final String TAG="QuameDexVoicePusher";

    @Override
    public void init() {
        initService();
    }

    private void initService() {
        LogUtils.e(TAG,"----推送消息--initService-------");
        Intent intent=new Intent();
        intent.setAction("com.aispeech.aios.adapter.message_service");
        // Binding goes ahead only when ToolsUtils returns a non-null intent. Otherwise nothing is
        // bound and messageBound keeps its value.
        if(ToolsUtils.getExplicitIntent(TPMSApplication.getAppContext(),intent) != null){
            try {
                intent=new Intent(ToolsUtils.getExplicitIntent(TPMSApplication.getAppContext(),intent));
                // The interface only becomes available later, in onServiceConnected, so a push
                // made right after init still finds it null.
                TPMSApplication.getAppContext().bindService(intent, messageConn, Context.BIND_AUTO_CREATE);
                messageBound = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private ServiceConnection messageConn=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            messagePushInterface=IMessagePushInterface.Stub.asInterface(service);
            if(messagePushInterface != null){
                DFLog.e(TAG,"quamedex voice onServiceConnected");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs. messagePushInterface keeps its last value, so recovery relies on push
            // catching the failing call and rebinding.
            LogUtils.e(TAG,"--------MessageService---onServiceDisconnected");
        }
    };

    @Override
    public void push(TirePressureBean tireData, PushMessageBean messageBean) {
        // A null interface means no connection has arrived yet. The bean is dropped and a new bind
        // is requested.
        if(messagePushInterface !=null){
            try {
                LogUtils.e(TAG, Thread.currentThread().getName() + " ---------推送消息-----messagePushInterface!=null---  " + messageBean.getTextContent());
                // A failure of this remote call lands in the catch below, which logs it and calls
                // initService again.
                messagePushInterface.getPushMessageContent(messageBean);
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e(TAG,"---------推送消息--messagePushInterface != null-error--"+e.toString());
                initService();
            }
        }else{
            LogUtils.e(TAG,"---推送消息---messagePushInterface == null---未绑定服务---重新绑定！！");
            initService();
        }
    }

    @Override
    public void onDestroy() {
        // messageConn is set when the object is created, so messageBound is what decides whether
        // to unbind.
        if(messageConn != null && messageBound) {
            TPMSApplication.getAppContext().unbindService(messageConn);
            messageBound = false;
        }
    }

}
