/*
 * Wraps one int seed acknowledgement value set by the constructor.
 */
package com.calrorel.tpmssdk.modle;

public class TimeSeedEvent {
    public int mSeedAck = 0;

    public TimeSeedEvent(int seedAck) {
        this.mSeedAck = seedAck;
    }
}
