// Stand-in for the voice assistant's message service (action com.aispeech.aios.adapter.message_service): keeps each message it is given.
package com.quamedex.aios.voice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceMessageService extends Service {
    /** The messages received, oldest first. */
    public static final List<PushMessageBean> received = new CopyOnWriteArrayList<>();

    private final IMessagePushInterface.Stub binder = new IMessagePushInterface.Stub() {
        @Override
        public void getPushMessageContent(PushMessageBean messageBean) {
            received.add(messageBean);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
