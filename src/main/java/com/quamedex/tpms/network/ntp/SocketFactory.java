/*
 * Abstracts DatagramSocket creation for NtpClientBase's three open overloads, each of which maps
 * to one method here.
 */
package com.quamedex.tpms.network.ntp;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Provides new datagram socket.
 *
 */
public interface SocketFactory {

    DatagramSocket createSocket(int port, InetAddress laddr) throws SocketException;

    DatagramSocket createSocket(int port) throws SocketException;

    DatagramSocket createSocket() throws SocketException;
}
