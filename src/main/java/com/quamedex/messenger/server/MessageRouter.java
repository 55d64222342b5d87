/*
 * Declares a handler that reports the message codes it supports and processes incoming requests
 * and replies.
 */
package com.quamedex.messenger.server;

import android.os.Message;
import android.os.Messenger;

import com.quamedex.messenger.MessagePayload;

public interface MessageRouter {

    int[] getSupportedCodes();

    void handleReply(Message message);

    void handleRequest(Messenger messenger, Message message, String route);

    void handleRequestWithClient(Messenger messenger, Message message, MessagePayload payload);
}
