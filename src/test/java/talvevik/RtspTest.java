/*
 * Starts an RTSP server under python3 for a movie file and waits for its first output line to
 * begin with "serving" before starting the guide. The test plays the channel and stops it, then
 * ends the server. Entering the channel again must give "Media not found." with the selection
 * still at 2. The server is also destroyed after the class.
 */
package talvevik;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** RTSP channel, served by stubs/rtsp_server.py (GStreamer) */
public class RtspTest {
    static Guide g;
    static Process server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ProcessBuilder("/usr/bin/python3", "stubs/rtsp_server.py", "media/movie.3gp").redirectErrorStream(true).start();
        // readLine blocks until the server prints its first line. Null means it exited before
        // printing anything.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue("RTSP server: " + line, line != null && line.startsWith("serving"));
        g = Guide.start();
    }

    @AfterClass
    public static void stop() {
        server.destroy();
    }

    @Test
    public void rtspChannelPlaysWhileTheServerRunsAndIsNotFoundWhenItStops() throws Exception {
        g.enter(4, 2);
        g.waitForStart(15000);
        g.press(Constants.VK_STOP);

        server.destroy();
        // Waiting for the exit means the server is gone before ENTER retries the channel.
        server.waitFor();
        g.press(KeyEvent.VK_ENTER);
        g.waitForMessage("Media not found.", 10000);
        assertEquals(2, g.find(DemoRegionMenu.class).getSelected());
    }
}
