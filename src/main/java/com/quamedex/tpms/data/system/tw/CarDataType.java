package com.quamedex.tpms.data.system.tw;

import com.quamedex.tpms.data.system.cmd.Command;

/**
 * Event ids of the head unit's TWUtil that the app opens and receives. CarBodyData carries the
 * tyre records (arg1 3), the pairing state (4) and the thresholds (6).
 * A constant's id is the event TWUtil is opened with (openId, as a short), the what of the
 * messages the head unit sends for it and the id the app writes its commands with (receiveId).
 */
public enum CarDataType implements Command {
    CarBodyData(0x0301);

    public final short code;
    public final int codeValue;

    CarDataType(int id) {
        this.code = (short) id;
        this.codeValue = id;
    }

    @Override
    public int receiveId() {
        return codeValue;
    }

    @Override
    public short openId() {
        return code;
    }
}
