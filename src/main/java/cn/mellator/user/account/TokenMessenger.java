/*
 * Sends Token messages to a bound message service through the external ServiceBinder. A caller
 * builds an instance with a message code, calls setContext, and then calls one of the send
 * methods. Each send asks ServiceBinder to bind with the stored context and sends its message only
 * from the onConnected callback. All messages carry the same static what code. Token messages also
 * carry a Bundle, and clear messages carry nothing. unbind releases the binding through the same
 * context.
 */
package cn.mellator.user.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.mellator.user.bean.Token;

import com.quamedex.messenger.client.ConnectionListener;
import com.quamedex.messenger.client.MessengerConnection;
import com.quamedex.messenger.client.ServiceBinder;

/**
 * 通过Messenger向服务发送Token消息
 */
class TokenMessenger {

    /**
     * Static, so every constructor call overwrites the one code shared by all instances, and every
     * send method reads it.
     */
    public static int messageWhat;
    public Context context;

    private TokenMessenger() {
    }

    public TokenMessenger(int messageWhat) {
        TokenMessenger.messageWhat = messageWhat;
    }

    public static int getMessageWhat() {
        return messageWhat;
    }

    /**
     * The token goes into a Bundle under key "data", and the Bundle becomes obj. Setting the
     * token's class loader lets the Bundle find the Token class when the value is read back.
     */
    private Message buildTokenMessage(Token token) {
        Message msg = Message.obtain();
        msg.what = messageWhat;
        //bundle data
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", token);
        bundle.setClassLoader(token.getClass().getClassLoader());
        //set message data
        msg.obj = bundle;
        return msg;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Uses the context from setContext. The message is built and sent only after the connection
     * callback fires, so nothing goes out if binding never connects.
     */
    public void sendToken(final Token token) {
        ServiceBinder.getInstance().bindMessageService(context, new ConnectionListener() {
            @Override
            public void onConnected(MessengerConnection connection) {
                connection.sendMessage(createMessage(TokenMessenger.this, token), null);
            }
        });
    }

    /**
     * Uses the same what code as token messages but attaches no Bundle.
     */
    public void sendClearMessage() {
        ServiceBinder.getInstance().bindMessageService(context, new ConnectionListener() {
            @Override
            public void onConnected(MessengerConnection connection) {
                Message msg = Message.obtain();
                msg.what = TokenMessenger.getMessageWhat();
                connection.sendMessage(msg, null);
            }
        });
    }

    public void sendTokenUpdate(final Token token) {
        ServiceBinder.getInstance().bindMessageService(context, new ConnectionListener() {
            @Override
            public void onConnected(MessengerConnection connection) {
                connection.sendMessage(createMessage(TokenMessenger.this, token), null);
            }
        });
    }

    /**
     * If setContext was never called, there is nothing to unbind and the call does nothing.
     */
    public void unbind() {
        if (context != null) {
            ServiceBinder.getInstance().unbindMessageService(context);
        }
    }

    public static Message createMessage(TokenMessenger messenger, Token token) {
        return messenger.buildTokenMessage(token);
    }
}
