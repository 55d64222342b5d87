// Stand-in for the trusted-time servers of the launch statistics: an NTP server (UDP port 123, which the app's client always asks) on loopback only, that tells a clock set apart from this machine's by a given offset; part of the stand-in server, for tests and manual runs.
package server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Answers each client request (mode 3) with a server reply (mode 4, stratum 1): the request's
 * transmit time echoed as the originate time, and the receive and transmit times both read from
 * its clock.
 */
public class TimeStandIn {
    public static final String HOST = "127.0.0.1";
    private static final long NTP_EPOCH_OFFSET = 2_208_988_800L;

    private final DatagramSocket socket;
    private final long offsetMillis;
    private final Thread thread;

    /** Binds 127.0.0.1:123 (needs the right to bind a low port). */
    public TimeStandIn(long offsetMillis) throws SocketException {
        this.offsetMillis = offsetMillis;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 123));
        thread = new Thread(this::serve, "time-stand-in");
        thread.setDaemon(true);
    }

    public TimeStandIn start() {
        thread.start();
        return this;
    }

    public void stop() {
        socket.close();
    }

    /** The time this server tells now. */
    public long now() {
        return System.currentTimeMillis() + offsetMillis;
    }

    private void serve() {
        byte[] request = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(request, request.length);
                socket.receive(packet);
                if (packet.getLength() < 48 || (request[0] & 0x07) != 3) continue;
                byte[] reply = new byte[48];
                reply[0] = 0x24; // no leap warning, version 4, mode 4 (server)
                reply[1] = 1;
                System.arraycopy(request, 40, reply, 24, 8);
                long now = now();
                writeTimestamp(reply, 32, now);
                writeTimestamp(reply, 40, now);
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop(), or one bad exchange: the loop test decides
            }
        }
    }

    private static void writeTimestamp(byte[] bytes, int offset, long millis) {
        writeUInt32(bytes, offset, millis / 1000L + NTP_EPOCH_OFFSET);
        writeUInt32(bytes, offset + 4, (millis % 1000L) * (1L << 32) / 1000L);
    }

    private static void writeUInt32(byte[] bytes, int offset, long value) {
        for (int i = 0; i < 4; i++) bytes[offset + i] = (byte) (value >>> (24 - 8 * i));
    }
}
