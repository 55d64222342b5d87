/*
 * Sends push messages to an external service reached by binding an intent action. start binds, and
 * the connection callback stores the interface returned for the binder. pushMessage calls through
 * that interface; if none is stored yet, or if the call throws, it binds again and that message is
 * not resent. onDestroy unbinds only when some bind call has succeeded, and stop does nothing.
 */
package com.quamedex.tpms.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quamedex.aios.voice.IMessagePushInterface;
import com.quamedex.aios.voice.PushMessageBean;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.utils.SystemInfoUtils;

public class MessagePushService implements PushMessageHandler {
    public static final String TAG = "b";
    private IMessagePushInterface messagePushInterface;
    /**
     * Becomes true once any bindService call returns true and is never cleared; the |= keeps it
     * true even if a later rebind fails.
     */
    private boolean bound;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Stored for pushMessage and not reset in onServiceDisconnected, so after a disconnect
            // calls keep going to this interface until one throws and starts a rebind.
            messagePushInterface = IMessagePushInterface.Stub.asInterface(iBinder);
            if (messagePushInterface != null) {
                LogUtils.debug(TAG, "quamedex voice onServiceConnected");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.debug(TAG, "--------MessageService---onServiceDisconnected");
        }
    };

    private void bindMessageService (){
        LogUtils.debug(TAG, "----推送消息--initService-------");
        Intent intent = new Intent();
        String messageService = "com.aispeech.aios.adapter.message_service";
        intent.setAction(messageService);
        // When the action resolves to no service, nothing is bound, bound stays unchanged, and
        // every later pushMessage tries again.
        if (SystemInfoUtils.resolveServiceIntent(TPMSApplication.getAppContext(), intent) != null) {
            try {
                Intent intent1 = new Intent(SystemInfoUtils.resolveServiceIntent(TPMSApplication.getAppContext(), intent));
                // BIND_AUTO_CREATE creates the remote service if it is not already running.
                bound |= TPMSApplication.getAppContext().bindService(intent1, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The binding is left in place here and released only in onDestroy.
     */
    @Override
    public void stop() {
    }

    @Override
    public void start() {
        bindMessageService();
    }

    @Override
    public void pushMessage(TirePressureBean tirePressureBean, PushMessageBean pushMessageBean) {
        if (messagePushInterface != null) {
            try {
                LogUtils.debug(TAG, Thread.currentThread().getName() + " ---------推送消息-----messagePushInterface!=null---  " + pushMessageBean.getTextContent());
                messagePushInterface.getPushMessageContent(pushMessageBean);
            } catch (Exception e) {
                LogUtils.error(TAG, e, "---------推送消息--messagePushInterface != null-error--" + e.toString());
                // A failed remote call leads to a fresh bind, but the message that failed is
                // dropped.
                bindMessageService();
            }
        } else {
            LogUtils.debug(TAG, "---推送消息---messagePushInterface == null---未绑定服务---重新绑定！！");
            bindMessageService();
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding a connection that was never bound throws.
        if (bound) {
            TPMSApplication.getAppContext().unbindService(serviceConnection);
        }
    }
}
