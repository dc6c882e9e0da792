/*
 * Stand-in for the set-top box JMF's "udp" protocol, which jmf.jar lacks.
 * Manager.createDataSource finds it for udp://host:port by JMF's package
 * prefix rule. Its one stream hands on the bytes of the datagrams received
 * on that port of this machine, and fails the read when nothing has arrived
 * for TIMEOUT ms.
 */
package javax.media.protocol.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import javax.media.Time;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;

public class DataSource extends PullDataSource {

    static final int TIMEOUT = 5000; // ms without data before a read fails

    private DatagramSocket socket = null;
    private UDPStream stream = new UDPStream();

    /** Binds the port of udp://host:port; a second call keeps the socket */
    public void connect() throws IOException {
        if (socket != null) {
            return;
        }
        String address = getLocator().getRemainder().replaceAll("^/+", "");
        int colon = address.lastIndexOf(':');
        socket = new DatagramSocket(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))));
        socket.setSoTimeout(TIMEOUT);
    }

    public void disconnect() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void start() throws IOException {
    }

    public void stop() throws IOException {
    }

    public String getContentType() {
        return "unknown";
    }

    public PullSourceStream[] getStreams() {
        return new PullSourceStream[] { stream };
    }

    public Time getDuration() {
        return DURATION_UNKNOWN;
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public Object getControl(String controlName) {
        return null;
    }

    class UDPStream implements PullSourceStream {
        private byte[] data = new byte[65536];
        private int offset = 0;
        private int length = 0;

        /** Copies what is left of the last datagram, or waits for the next one */
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            if (socket == null) {
                throw new IOException("not connected");
            }
            if (offset >= length) {
                DatagramPacket packet = new DatagramPacket(data, data.length);
                socket.receive(packet);
                offset = 0;
                length = packet.getLength();
            }
            int n = Math.min(len, length - offset);
            System.arraycopy(data, offset, b, off, n);
            offset += n;
            return n;
        }

        public boolean willReadBlock() {
            return offset >= length;
        }

        public boolean endOfStream() {
            return false;
        }

        public long getContentLength() {
            return LENGTH_UNKNOWN;
        }

        public ContentDescriptor getContentDescriptor() {
            return new ContentDescriptor("unknown");
        }

        public Object[] getControls() {
            return new Object[0];
        }

        public Object getControl(String controlName) {
            return null;
        }
    }
}
