/*
 * Process-wide registry that binds to Messenger services by intent action and shares one
 * MessengerConnection per action. bind answers at once for an action already connected, attaches
 * the listener to a bind still waiting for onServiceConnected, or resolves the action to a service
 * intent and calls bindService. boundConnections holds every bind that bindService accepted and
 * connectedConnections those that have also connected. MessengerConnection updates both maps
 * itself on connect and disconnect, and unbind and unbindAll clear both.
 */
package com.quamedex.messenger.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quamedex.tpms.utils.SystemInfoUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceBinder {
    private static final String TAG = "ServiceBinder";
    private static final String MESSAGE_SERVICE_ACTION = "com.tw.core.model.MessageService";

    /**
     * Written by MessengerConnection.onServiceConnected and read by bind; public so
     * MessengerConnection can reach it.
     */
    public ConcurrentHashMap<String, MessengerConnection> connectedConnections = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, MessengerConnection> boundConnections = new ConcurrentHashMap<>();


    /**
     * The holder class is loaded on the first call, so class initialization creates the single
     * instance lazily and only once.
     */
    public static ServiceBinder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean bind(Context context, String action, ConnectionListener listener) {
        // For an action already connected the listener is called right away, on the caller's
        // thread, before bind returns true.
        if (connectedConnections.containsKey(action)) {
            Log.d(TAG, action + " is connect success");
            if (listener != null) {
                listener.onConnected(connectedConnections.get(action));
            }
            return true;
        } else {
            Intent intent = new Intent(action);
            // When this returns null, bind skips the binding and falls through to the error log
            // and a false result.
            intent = SystemInfoUtils.resolveServiceIntent(context, intent);
            if (intent != null) {
                MessengerConnection connection = new MessengerConnection(context, action, this, listener);
                // While a bind is pending, the listener joins the pending connection and the
                // connection just created is discarded.
                if (boundConnections.containsKey(action)) {
                    Log.d(TAG, connection + " is bind and wait service connect");
                    boundConnections.get(action).addListener(listener);
                    return true;
                } else if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    Log.d(TAG, action + " bind success");
                    boundConnections.put(action, connection);
                    return true;
                }
            }
        }
        Log.e(TAG, action + " bind error");
        return false;
    }

    public boolean bindMessageService(Context context, ConnectionListener listener) {
        return bind(context, MESSAGE_SERVICE_ACTION, listener);
    }

    public void unbindAll(Context context) {
        // ConcurrentHashMap iterators support remove, so each entry is unbound and dropped from
        // both maps during the walk.
        Iterator<Map.Entry<String, MessengerConnection>> it = boundConnections.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, MessengerConnection> entry = it.next();
            context.unbindService(entry.getValue());
            connectedConnections.remove(entry.getKey());
            it.remove();
        }
    }

    public void unbind(Context context, String action) {
        // An action never bound, or already unbound, gives null and the call does nothing.
        final MessengerConnection connection = boundConnections.get(action);
        Log.d(TAG, "unbind connection " + connection);
        if (connection != null) {
            // unbindService does not lead to onServiceDisconnected, so both maps are cleared here
            // instead.
            context.unbindService(connection);
            boundConnections.remove(action);
            connectedConnections.remove(action);
            Log.d(TAG, action + " unbind success");
        }
    }

    public void unbindMessageService(Context context) {
        unbind(context, MESSAGE_SERVICE_ACTION);
    }

    private static class InstanceHolder {

        static ServiceBinder INSTANCE = new ServiceBinder();
    }
}
