/*
 * Callback that receives each reply Message delivered to a MessengerConnection.
 */
package com.quamedex.messenger.client;

import android.os.Message;

public interface MessageCallback {
    void onMessage(Message response);
}
