/*
 * Wraps one int handshake status, zero by default, set by the constructor.
 */
package com.calrorel.tpmssdk.modle;

public class HeartbeatEvent {
    public int mShakeHandOK = 0;

    public HeartbeatEvent(int shakeHandOK) {
        this.mShakeHandOK = shakeHandOK;
    }
}
