/*
 * Presents a changing series of PullDataSources to one JMF player as a single source whose only
 * stream forwards to the current source's stream. setSource connects each new source once, caches
 * its first stream in streamMap and points the shared stream's pss at it. Because of this, the
 * player keeps the same stream object across switches.
 */
package util;

import com.sun.media.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.media.Time;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;

public class UDPSwitchingDataSource extends PullDataSource {

    PullDataSource source;
    int currentChannel;
    SwitchingStream stream = new SwitchingStream();
    Map streamMap = new HashMap();
    static Log log = Log.create();

    /**
     * Throws IOException when connecting a source not seen before; a source already in streamMap
     * is not reconnected.
     */
    public void setSource(PullDataSource newSource) throws IOException {
        source = newSource;
        log.log(1, "Source is now " + source);
    stream.pss = getStreamForSource(source);
        log.log(1, "Source stream is now " + stream.pss);
    }

    private PullSourceStream getStreamForSource(PullDataSource source) throws IOException {
    PullSourceStream pss = (PullSourceStream) streamMap.get(source);
    if (pss == null) {
        log.log(1, "Connecting...");
        source.connect();
        pss = source.getStreams()[0];
        streamMap.put(source, pss);
    }
    return pss;
    }

    /**
     * stop and start act only on the current source.
     */
    public void stop() throws IOException {
      source.stop();
    }

    public void start() throws IOException {
    source.start();
    }

    public PullSourceStream[] getStreams() {
    return new PullSourceStream[] { stream };
    }

    public Time getDuration() {
    return Time.TIME_UNKNOWN;
    }

    public Object[] getControls() {
    return null;
    }

    public String getContentType() {
    return "unknown";
    }

    /**
     * Disconnects every cached source, not only the current one, and empties the cache so a later
     * setSource connects afresh.
     */
    public void disconnect() {
    Iterator i = streamMap.keySet().iterator();
    while (i.hasNext()) {
        ((PullDataSource) i.next()).disconnect();
    }
    streamMap.clear();
    }

    /**
     * Requires an earlier setSource; it only looks up the current source's stream again.
     */
    public void connect() throws IOException {
    stream.pss = getStreamForSource(source);
    }

  public Object getControl(String controlName)
  {
    return null;
  }

}
