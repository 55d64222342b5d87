package com.quamedex.tpms.network.ntp;

import org.apache.commons.net.ntp.TimeStamp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * A simple NTP client that sends one request and returns the reply together
 * with the local time at which it arrived.
 *
 * <code>
 * NtpClient client = new NtpClient();
 * // We want to timeout if a response takes longer than 10 seconds
 * client.setTimeout(10000);
 * InetAddress inetaddress = InetAddress.getByName("ntp.example");
 * TimeInfo info = client.requestTime(inetaddress);
 * </code>
 *
 */
public final class NtpClient extends NtpClientBase {

    public static final int NTP_PORT = 123;

    private int version = NtpPacket.VERSION_3;

    public TimeInfo requestTime(final InetAddress host) throws IOException {
        return requestTime(host, NTP_PORT);
    }

    public TimeInfo requestTime(final InetAddress host, final int port) throws IOException {
        if (!this.isConnected()) {
            open();
        }

        final NtpPacket message = new NtpPacketImpl();
        message.setMode(NtpPacket.MODE_CLIENT);
        message.setVersionNumber(version);

        final DatagramPacket sendPacket = message.getPacket();
        sendPacket.setAddress(host);
        sendPacket.setPort(port);
        final NtpPacket receivePacket = new NtpPacketImpl();
        final DatagramPacket receiveDatagram = receivePacket.getPacket();

        message.setTransmitTime(TimeStamp.getCurrentTime());
        socket.send(sendPacket);
        socket.receive(receiveDatagram);

        final long now = System.currentTimeMillis();
        return new TimeInfo(receivePacket, now, false);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(final int version) {
        this.version = version;
    }
}
