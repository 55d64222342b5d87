/*
 * Holds the UDP socket and the settings shared by NTP clients. open creates a socket through the
 * current factory, applies the stored timeout and marks the client connected; close releases the
 * socket and clears the flag. The timeout and factory settings take effect only at the next open,
 * so they must be set before it.
 */
package com.quamedex.tpms.network.ntp;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;

/**
 * A base for NTP client with common code.
 *
 */
public abstract class NtpClientBase {
    /**
     * Shared by all instances and used whenever no other factory has been set.
     */
    private static final SocketFactory SOCKET_FACTORY_DEFAULT = new com.quamedex.tpms.network.ntp.DefaultSocketFactory();

    private Charset charset = Charset.defaultCharset();
    protected DatagramSocket socket = null;
    /**
     * Milliseconds passed to setSoTimeout at open; the default 0 means a receive waits with no
     * limit.
     */
    protected int timeout = 0;
    protected boolean connected = false;
    protected com.quamedex.tpms.network.ntp.SocketFactory socketFactory = SOCKET_FACTORY_DEFAULT;

    public void close() {
        if (socket != null) {
            socket.close();
        }
        // With the socket nulled, getLocalAddress, getLocalPort, getSoTimeout and setSoTimeout
        // need a fresh open before use.
        socket = null;
        connected = false;
    }

    public Charset getCharset() {
        return this.charset;
    }

    @Deprecated
    public String getCharsetName() {
        return this.charset.name();
    }

    public int getTimeout() {
        return this.timeout;
    }

    public InetAddress getLocalAddress() {
        return socket.getLocalAddress();
    }

    public int getLocalPort() {
        return socket.getLocalPort();
    }

    public int getSoTimeout() throws SocketException {
        return socket.getSoTimeout();
    }

    public boolean isConnected() {
        return connected;
    }

    public void open() throws SocketException {
        socket = socketFactory.createSocket();
        // The timeout is copied here, so a later setTimeout does not reach this socket; use
        // setSoTimeout for an open one.
        socket.setSoTimeout(timeout);
        connected = true;
    }

    public void open(final int port) throws SocketException {
        socket = socketFactory.createSocket(port);
        socket.setSoTimeout(timeout);
        connected = true;
    }

    public void open(final int port, final InetAddress laddr) throws SocketException {
        socket = socketFactory.createSocket(port, laddr);
        socket.setSoTimeout(timeout);
        connected = true;
    }

    public void setCharset(final Charset charset) {
        this.charset = charset;
    }

    /**
     * Sets the factory for creating new sockets; null restores the default factory.
     */
    public void setSocketFactory(final com.quamedex.tpms.network.ntp.SocketFactory factory) {
        if (factory == null) {
            this.socketFactory = SOCKET_FACTORY_DEFAULT;
        } else {
            this.socketFactory = factory;
        }
    }

    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    public void setSoTimeout(final int timeout) throws SocketException {
        this.socket.setSoTimeout(timeout);
    }
}
