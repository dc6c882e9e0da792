package talvevik;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import util.PlayerComp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** RTSP channel, served by stubs/rtsp_server.py (GStreamer) */
public class RtspTest {
    static Guide g;
    static Process server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ProcessBuilder("/usr/bin/python3", "stubs/rtsp_server.py", "media/movie.3gp").redirectErrorStream(true).start();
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
        g.select(4);
        g.press(KeyEvent.VK_ENTER);
        g.select(2);
        g.press(KeyEvent.VK_ENTER);
        Guide.waitFor("the RTSP player to start", 15000, new Callable<Boolean>() {
            public Boolean call() {
                return PlayerComp.getInstance().getState() == PlayerComp.PLAYER_STATE_STARTED
                    && PlayerComp.getInstance().getPlayer().getVisualComponent().getParent() == g.guide;
            }
        });
        g.press(413);

        server.destroy();
        server.waitFor();
        g.press(KeyEvent.VK_ENTER);
        Guide.waitFor("Media not found.", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return "Media not found.".equals(g.find(LoadingPane.class).getMessage());
            }
        });
        assertEquals(2, g.find(DemoRegionMenu.class).getSelected());
    }
}
