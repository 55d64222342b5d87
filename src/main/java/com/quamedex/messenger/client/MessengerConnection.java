/*
 * Client side of one Messenger binding, created by ServiceBinder.bind and handed to bindService.
 * When the service connects it wraps the service binder in remoteMessenger, records itself in
 * ServiceBinder.connectedConnections and calls every waiting ConnectionListener. sendMessage
 * stamps each outgoing Message with replyMessenger so the service can answer; answers arrive on
 * the main thread in ConnectionHandler and go to the callback given to the latest sendMessage. On
 * disconnect it removes itself from both ServiceBinder maps and forgets its listeners.
 */
package com.quamedex.messenger.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messenger Manage Class
 */
public class MessengerConnection implements ServiceConnection {
    private final static String TAG = "Connection";
    private String action;
    /**
     * Listeners waiting for onServiceConnected; the copy-on-write list lets ServiceBinder.bind add
     * one while onServiceConnected iterates, and that loop works on a snapshot taken when it
     * starts.
     */
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private ServiceBinder serviceBinder;
    /**
     * Only one callback is kept: each sendMessage replaces it, so a reply to an earlier message is
     * delivered to the newest callback.
     */
    private MessageCallback responseCallback;

    /**
     * Created once per connection, so every message sent through this object names the same reply
     * target.
     */
    private Messenger replyMessenger;
    /**
     * Null until onServiceConnected and set back to null by onServiceDisconnected; sendMessage
     * checks it before sending.
     */
    private Messenger remoteMessenger;


    public MessengerConnection(Context context, String action, ServiceBinder serviceBinder, ConnectionListener listener) {
        this.action = action;
        addListener(listener);
        this.serviceBinder = serviceBinder;
        replyMessenger = new Messenger(new ConnectionHandler(this));
    }

    void addListener(ConnectionListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Send messenger to remote server
     *
     * @param message:  Message object
     * @param callback: message call
     */
    public void sendMessage(Message message, MessageCallback callback) {
        // The callback is replaced even when the message is then dropped because no service is
        // connected.
        responseCallback = callback;
        if (remoteMessenger != null) {
            try {
                // Without replyTo the service would have no Messenger to answer through.
                message.replyTo = replyMessenger;
                remoteMessenger.send(message);
                Log.d(TAG, "data send " + message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onServiceConnected "+name.getClassName());
        // Registering under action lets a later bind for the same action answer at once with this
        // object instead of binding again.
        serviceBinder.connectedConnections.put(action, this);
        remoteMessenger = new Messenger(service);
        for (ConnectionListener listener : listeners) {
            listener.onConnected(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(TAG, "onServiceDisconnected "+name.getClassName());
        // Both entries are removed, so a later bind builds a fresh connection. The listeners are
        // dropped and are not called again.
        serviceBinder.boundConnections.remove(action);
        serviceBinder.connectedConnections.remove(action);
        remoteMessenger = null;
        listeners.clear();
    }

    static class ConnectionHandler extends Handler {
        /**
         * Weak reference, so the handler does not keep the connection alive; once it is collected,
         * replies are logged and dropped.
         */
        private final WeakReference<MessengerConnection> connectionRef;

        public ConnectionHandler(MessengerConnection connection) {
            // Main looper, so onMessage always runs on the main thread whatever thread sent the
            // request.
            super(Looper.getMainLooper());
            connectionRef = new WeakReference<>(connection);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage " + msg);
            MessengerConnection connection = connectionRef.get();
            if (connection != null && connection.responseCallback != null) {
                connection.responseCallback.onMessage(msg);
            }
        }
    }
}
