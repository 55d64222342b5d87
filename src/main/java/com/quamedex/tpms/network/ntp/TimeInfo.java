package com.quamedex.tpms.network.ntp;

/**
 * One answer of an NTP server and the local time (ms) at which it arrived.
 */
public class TimeInfo {
    private final NtpPacket message;
    private final long returnTime;
    private final boolean detailsComputed;

    public TimeInfo(NtpPacket message, long returnTime, boolean detailsComputed) {
        this.message = message;
        this.returnTime = returnTime;
        this.detailsComputed = detailsComputed;
    }

    public NtpPacket getMessage() {
        return message;
    }

    public long getReturnTime() {
        return returnTime;
    }

    public boolean isDetailsComputed() {
        return detailsComputed;
    }
}
