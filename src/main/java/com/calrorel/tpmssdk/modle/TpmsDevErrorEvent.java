/*
 * Wraps one int error code set by the constructor; the field stays public and writable, and
 * toString prints it.
 */
package com.calrorel.tpmssdk.modle;

public class TpmsDevErrorEvent{
    public int mErrorCode = 0;

    public TpmsDevErrorEvent(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    @Override
    public String toString() {
        return "TpmsDevErrorEvent{" +
                "mErrorCode=" + mErrorCode +
                '}';
    }
}
