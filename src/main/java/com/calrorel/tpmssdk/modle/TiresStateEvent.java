/*
 * Pairs a tires int with a TiresState instance; toString includes that state's own toString.
 */
package com.calrorel.tpmssdk.modle;

public class TiresStateEvent {
    public int tires = 0;
    public TiresState mState = new TiresState();

    @Override
    public String toString() {
        return "TiresStateEvent{" +
                "tires=" + tires +
                ", mState=" + mState +
                '}';
    }
}
