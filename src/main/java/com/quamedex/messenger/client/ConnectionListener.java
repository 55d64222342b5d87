/*
 * Callback given a MessengerConnection once its service is connected.
 */
package com.quamedex.messenger.client;

public interface ConnectionListener {
    void onConnected(MessengerConnection connection);
}
