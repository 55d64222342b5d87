// Stand-in for the head unit's core message service (action com.tw.core.model.MessageService, part of the firmware): keeps the login token each message carries.
package com.tw.core.model;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message whose obj is a Bundle stores it under its what; a message without one clears that
 * entry (the logout message).
 */
public class MessageService extends Service {
    private final Map<Integer, Bundle> tokens = new ConcurrentHashMap<>();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Bundle) {
                tokens.put(msg.what, (Bundle) msg.obj);
            } else {
                tokens.remove(msg.what);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public Bundle getToken(int what) {
        return tokens.get(what);
    }
}
