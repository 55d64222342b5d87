/*
 * Carries one boolean open flag, false unless the constructor sets it.
 */
package com.calrorel.tpmssdk.modle;

public class DeviceOpenEvent {
    public boolean mOpen = false;

    public DeviceOpenEvent(boolean open) {
        this.mOpen = open;
    }
}
