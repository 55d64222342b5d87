/*
 * Connects apps through the "cn.mellator.account.SERVICE_INIT" broadcast. The constructor
 * registers an exported receiver that passes matching intents to the single current listener.
 * broadcastServiceInit sends the same action with this app's package name attached. getInstance
 * creates one shared instance from the first context it is given. setListener and clearListener
 * swap the listener that incoming broadcasts reach.
 */
package cn.mellator.user.account.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quamedex.bases.utils.LogUtils;

/**
 * 用于服务初始化后的广播通信
 */
public class ServiceInitBroadcaster {

    public volatile static ServiceInitBroadcaster instance;
    public final Context context;
    public ServiceInitListener listener;

    public ServiceInitBroadcaster(Context context) {
        this.context = context;
        // The receiver is registered before any listener is set, so broadcasts that arrive while
        // listener is null are dropped.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug("ServiceInitBroadcast", "onReceive %s", intent.getAction());
                if (TextUtils.equals(intent.getAction(), "cn.mellator.account.SERVICE_INIT")) {
                    if (listener != null) {
                        listener.onServiceInit(intent);
                    }
                }
            }
        };
        // Other apps that host the account service send this broadcast too, so it is exported.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter("cn.mellator.account.SERVICE_INIT"), ContextCompat.RECEIVER_EXPORTED);
    }

    public static ServiceInitListener getListener(ServiceInitBroadcaster broadcaster) {
        return broadcaster.listener;
    }

    /**
     * Uses double-checked locking over the volatile field. The first caller's context is kept, and
     * later contexts are ignored.
     */
    public static ServiceInitBroadcaster getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceInitBroadcaster.class) {
                if (instance == null) {
                    instance = new ServiceInitBroadcaster(context);
                }
            }
        }
        return instance;
    }

    public void setListener(ServiceInitListener listener) {
        this.listener = listener;
    }

    public void broadcastServiceInit() {
        LogUtils.debug("ServiceInitBroadcast", "broadcastServiceInit");
        Intent intent = new Intent("cn.mellator.account.SERVICE_INIT");
        // The packageName extra holds this app's package. The broadcast also matches this app's
        // own receiver, so the local listener fires too.
        intent.putExtra("packageName", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void clearListener() {
        this.listener = null;
    }
}
