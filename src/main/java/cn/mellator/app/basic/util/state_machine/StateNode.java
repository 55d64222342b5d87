/*
 * Contract for one state in a message-driven state machine: entry and exit hooks, handling or
 * deferring a Message, and a name.
 */
package cn.mellator.app.basic.util.state_machine;

import android.os.Message;

public interface StateNode {
    public static final boolean FLAG_ON = true;
    public static final boolean FLAG_OFF = false;

    void enter();
    void exit();
    boolean processMessage(Message message);
    void deferMessage(Message message);
    String getName();
}
