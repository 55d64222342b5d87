/*
 * Every getter and setter reads or writes the one 48-byte buffer, and multi-byte fields are
 * big-endian. getPacket wraps that same array in a datagram, so receiving into it updates the
 * fields directly. setPacket copies a datagram's bytes in and restamps localTime. Each timestamp
 * is a 64-bit NTP value split into two 32-bit words.
 */
package com.quamedex.tpms.network.ntp;

import org.apache.commons.net.ntp.TimeStamp;

import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * An NTP (v3/v4) packet held in its 48-byte wire form (RFC 5905): byte 0 leap/version/mode,
 * 1 stratum, 2 poll, 3 precision, 4-7 root delay, 8-11 root dispersion, 12-15 reference id, then
 * the reference, originate, receive and transmit timestamps of 8 bytes each.
 */
public class NtpPacketImpl implements NtpPacket {
    private static final int LENGTH = 48;
    private static final int REFERENCE_ID = 12;
    private static final int REFERENCE_TIME = 16;
    private static final int ORIGINATE_TIME = 24;
    private static final int RECEIVE_TIME = 32;
    private static final int TRANSMIT_TIME = 40;

    private final byte[] buf = new byte[LENGTH];
    private DatagramPacket packet;
    private long localTime = System.currentTimeMillis();

    /**
     * Masks off sign extension, so a byte of 0xF0 reads as 240 rather than -16.
     */
    private int unsigned(int index) {
        return buf[index] & 0xFF;
    }

    /**
     * Assembles four bytes big-endian, and the top byte sets the sign. A field of 0xFFFFFFFF
     * returns -1, so callers mask with 0xFFFFFFFFL when they need it unsigned.
     */
    private int readInt(int index) {
        return (unsigned(index) << 24) | (unsigned(index + 1) << 16) | (unsigned(index + 2) << 8) | unsigned(index + 3);
    }

    /**
     * Fills from the last byte back, shifting 8 bits each step: 0x01020304 written at index 4
     * gives bytes 4..7 = 01 02 03 04.
     */
    private void writeInt(int index, int value) {
        for (int i = 3; i >= 0; i--) {
            buf[index + i] = (byte) value;
            value >>>= 8;
        }
    }

    private TimeStamp readTime(int index) {
        // The low word is masked so that its sign bits cannot overwrite the high word once both
        // are ORed into the long.
        return new TimeStamp(((long) readInt(index) << 32) | (readInt(index + 4) & 0xFFFFFFFFL));
    }

    private void writeTime(int index, TimeStamp time) {
        // A null timestamp is written as all zero bits.
        long value = time == null ? 0 : time.ntpValue();
        // The high 32 bits hold the seconds and the low 32 bits the fraction of a second.
        writeInt(index, (int) (value >>> 32));
        writeInt(index + 4, (int) value);
    }

    @Override
    public String getRefId() {
        // Stratum 0 and 1 servers name their source in ASCII; others give the address of theirs.
        if (getStratum() <= 1) {
            StringBuilder id = new StringBuilder();
            // Stops after the fourth byte or at the first zero byte, whichever comes first.
            for (int i = REFERENCE_ID; i < REFERENCE_ID + 4 && buf[i] != 0; i++) {
                id.append((char) buf[i]);
            }
            return id.toString();
        }
        // Otherwise each byte prints as an unsigned decimal joined by dots, so 0xC8 prints as 200,
        // not -56.
        return unsigned(REFERENCE_ID) + "." + unsigned(REFERENCE_ID + 1) + "." + unsigned(REFERENCE_ID + 2) + "." + unsigned(REFERENCE_ID + 3);
    }

    @Override
    public int getPollInterval() {
        // Poll is a log2 of seconds, and negative values are clamped to 0, so poll 6 gives 64 and
        // poll -3 gives 1.
        return 1 << Math.max(0, getPoll());
    }

    @Override
    public int getStratum() {
        return unsigned(1);
    }

    @Override
    public void setStratum(int stratum) {
        buf[1] = (byte) stratum;
    }

    @Override
    public int getLeap() {
        return unsigned(0) >> 6;
    }

    @Override
    public void setLeap(int leap) {
        // Keeps the low six bits (version and mode) and puts leap in the top two; only the low two
        // bits of leap are used.
        buf[0] = (byte) ((buf[0] & 0x3F) | ((leap & 0x3) << 6));
    }

    @Override
    public void setMode(int mode) {
        // Clears bits 0-2 and stores mode there, keeping leap and version intact.
        buf[0] = (byte) ((buf[0] & 0xF8) | (mode & 0x7));
    }

    @Override
    public int getMode() {
        return unsigned(0) & 0x7;
    }

    @Override
    public void setVersionNumber(int version) {
        // Mask 0xC7 clears bits 3-5, where the version goes; for example, version 3 with mode 3
        // and leap 0 gives byte 0 = 0x1B.
        buf[0] = (byte) ((buf[0] & 0xC7) | ((version & 0x7) << 3));
    }

    @Override
    public int getVersion() {
        return (unsigned(0) >> 3) & 0x7;
    }

    @Override
    public String getType() {
        return TYPE_NTP;
    }

    @Override
    public int getPoll() {
        // Returned signed because poll and precision are signed log2 exponents; for example, a
        // precision byte of 0xEC reads as -20.
        return buf[2];
    }

    @Override
    public void setPoll(int poll) {
        buf[2] = (byte) poll;
    }

    @Override
    public void setPrecision(int precision) {
        buf[3] = (byte) precision;
    }

    @Override
    public int getPrecision() {
        return buf[3];
    }

    @Override
    public TimeStamp getReferenceTime() {
        return readTime(REFERENCE_TIME);
    }

    @Override
    public void setReferenceTime(TimeStamp reference) {
        writeTime(REFERENCE_TIME, reference);
    }

    @Override
    public TimeStamp getOriginateTime() {
        return readTime(ORIGINATE_TIME);
    }

    @Override
    public void setOriginateTime(TimeStamp originate_time) {
        writeTime(ORIGINATE_TIME, originate_time);
    }

    @Override
    public TimeStamp getReceiveTime() {
        return readTime(RECEIVE_TIME);
    }

    @Override
    public void setReceiveTime(TimeStamp receive_time) {
        writeTime(RECEIVE_TIME, receive_time);
    }

    @Override
    public TimeStamp getTransmitTime() {
        return readTime(TRANSMIT_TIME);
    }

    @Override
    public void setTransmitTime(TimeStamp transmit_time) {
        writeTime(TRANSMIT_TIME, transmit_time);
    }

    /** In NTP short format: 16.16 fixed-point seconds. */
    @Override
    public void setRootDelay(int delay) {
        writeInt(4, delay);
    }

    /** In milliseconds. */
    @Override
    public double getRootDelay() {
        // The field is read as signed 16.16 and scaled to milliseconds, so 0x00010000 gives
        // 1000.0.
        return readInt(4) * 1000.0 / 65536.0;
    }

    /** In milliseconds. */
    @Override
    public double getRootDispersion() {
        // Unlike root delay, this is read unsigned, so a value with the top bit set stays
        // positive; 0x00008000 gives 500.0.
        return (readInt(8) & 0xFFFFFFFFL) * 1000.0 / 65536.0;
    }

    @Override
    public int getReferenceIdInt() {
        return readInt(REFERENCE_ID);
    }

    /** The local time (ms) at which this packet was made or last filled from a datagram. */
    @Override
    public long getLocalTime() {
        return localTime;
    }

    /** A datagram over this packet's bytes, so what is received lands here. */
    @Override
    public synchronized DatagramPacket getPacket() {
        // Created on the first call and reused after that; setPacket can replace it with the
        // received datagram.
        if (packet == null) {
            packet = new DatagramPacket(buf, LENGTH);
        }
        return packet;
    }

    @Override
    public synchronized void setPacket(DatagramPacket dp) {
        // Copies at most 48 bytes from the datagram's offset; a shorter datagram leaves the rest
        // of the buffer as it was.
        System.arraycopy(dp.getData(), dp.getOffset(), buf, 0, Math.min(LENGTH, dp.getLength()));
        // Kept so that getHostName can report the sender's address.
        packet = dp;
        localTime = System.currentTimeMillis();
    }

    @Override
    public int getMessageLength() {
        return LENGTH;
    }

    @Override
    public String getHostName() {
        // Null before any packet exists or when the datagram has no address.
        InetAddress address = packet == null ? null : packet.getAddress();
        return address == null ? null : address.getHostAddress();
    }

    @Override
    public void setDelayMs(int val) {
        // Converts milliseconds to 16.16. The long multiply avoids int overflow, so 250 ms gives
        // 16384.
        setRootDelay((int) (val * 65536L / 1000L));
    }

    @Override
    public void setPrecisionLog(int val) {
        // The value goes straight into the precision byte, which already holds a log2 exponent.
        setPrecision(val);
    }
}
