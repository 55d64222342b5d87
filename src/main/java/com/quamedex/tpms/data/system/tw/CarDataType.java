package com.quamedex.tpms.data.system.tw;

import com.quamedex.tpms.data.system.cmd.Command;

/**
 * Event ids of the head unit's TWUtil that the app opens and receives. CarBodyData carries the
 * tyre records (arg1 3), the pairing state (4) and the thresholds (6).
 * The firmware's id is not in the tree: the value below stands for it until it is known.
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
