/*
 * Implements SocketFactory by constructing plain DatagramSockets, one constructor per factory
 * method. This lets NtpClientBase bind with no arguments, with a port, or with a port and a local
 * address.
 */
package com.quamedex.tpms.network.ntp;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Provides default datagram socket.
 *
 */
public class DefaultSocketFactory implements com.quamedex.tpms.network.ntp.SocketFactory {

    @Override
    public DatagramSocket createSocket(final int port, final InetAddress laddr) throws SocketException {
        return new DatagramSocket(port, laddr);
    }

    @Override
    public DatagramSocket createSocket(final int port) throws SocketException {
        // Port 0 lets the system pick a free port.
        return new DatagramSocket(port);
    }

    @Override
    public DatagramSocket createSocket() throws SocketException {
        // Binds to any free port on the wildcard address.
        return new DatagramSocket();
    }
}
