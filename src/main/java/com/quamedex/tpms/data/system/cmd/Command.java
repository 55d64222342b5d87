/*
 * Declares an int receive ID and a short open ID for implementations to supply.
 */
package com.quamedex.tpms.data.system.cmd;

public interface Command {
    int receiveId();

    short openId();
}
