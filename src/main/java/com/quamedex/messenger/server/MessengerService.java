/*
 * Bound service that receives Messenger requests and hands each one, with the service as Context,
 * to the MessageDispatcher singleton. onCreate builds the Messenger before any bind is answered,
 * and onBind returns that one binder to every client.
 */
package com.quamedex.messenger.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quamedex.messenger.MessageDispatcher;

public class MessengerService extends Service {
    private static final String TAG = "MessengerService";
    private Messenger messenger;

    /**
     * A Handler built without a Looper uses the thread that constructs it; onCreate runs on the
     * main thread, so requests are dispatched there one at a time in arrival order.
     */
    static class IncomingHandler extends Handler {
        private MessageDispatcher dispatcher;
        private Context context;

        public IncomingHandler(Context context,MessageDispatcher dispatcher) {
            this.dispatcher = dispatcher;
            this.context = context;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage " + msg);
            // Any answer is left to the dispatcher, which gets the sender's reply Messenger inside
            // msg.replyTo.
            dispatcher.dispatch(context,msg);
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        messenger = new Messenger(new IncomingHandler(this,MessageDispatcher.getInstance()));
    }
}
