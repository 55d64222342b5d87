/*
 * Wraps one int handshake status, zero by default, set by the constructor.
 */
package com.calrorel.tpmssdk.modle;

public class ShakeHands {
    public int mShakeHandOK = 0;

    public ShakeHands(int shakeHandOK) {
        this.mShakeHandOK = shakeHandOK;
    }
}
