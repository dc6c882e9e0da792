package util;

import java.io.IOException;

import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullSourceStream;

/**
 * Wraps the PullSourceStream held in pss and passes reads through to it while counting bytes, so
 * pss must be set before read is called.
 */
class SwitchingStream implements PullSourceStream {
    PullSourceStream pss;
    private int totalBytesRead;
    /**
     * Count of whole mebibytes read so far, raised only when the running total passes the next
     * 1024*1024 boundary.
     */
    private int mbytesRead;

    public boolean willReadBlock() {
        return true;
    }
    public Object[] getControls() {
        return null;
    }
    public long getContentLength() {
        // -1 is SourceStream.LENGTH_UNKNOWN in the media framework.
        return -1L;
    }
    public ContentDescriptor getContentDescriptor() {
        return new ContentDescriptor("unknown");
    }
    public boolean endOfStream() {
        return false;
    }
    public int read(byte[] b, int offset, int length) throws IOException {
        int bytesRead = pss.read(b, offset, length);
        totalBytesRead += bytesRead;
        // Integer division floors the total, so 3,145,728 bytes gives 3 and mbytesRead becomes 3.
        if ((totalBytesRead / (1024*1024)) > mbytesRead) {
            mbytesRead = (totalBytesRead / (1024*1024));
        }
        return bytesRead;
    }
    public Object getControl(String controlName) {
        return null;
    }
}
