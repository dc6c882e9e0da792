/*
 * Drives a broadcast channel end to end. A daemon thread sends a red JPEG to localhost port 5006
 * every 100 ms, and the guide moves from a playing file channel to the broadcast until the centre
 * of the video, painted off screen, is red. It then checks that switching keeps the same Player,
 * that a channel with no stream times out and the selection moves on, and that after stop a port
 * held by another socket gives "Media not found.". A single guide, started once for the class, is
 * shared by these steps.
 */
package talvevik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import util.Constants;
import util.PlayerComp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Broadcast channels: a JPEG stream by UDP, switching, time out */
public class BroadcastTest {
    static Guide g;

    @BeforeClass
    public static void start() throws Exception {
        g = Guide.start();
    }

    /** Sends red JPEG frames to port 5006 (Sport) until the test ends */
    static void broadcast() throws Exception {
        // One 32x24 frame is encoded once and resent unchanged. The sender loops forever, and as a
        // daemon it does not keep the JVM alive after the tests.
        BufferedImage red = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D rg = red.createGraphics();
        rg.setColor(Color.RED);
        rg.fillRect(0, 0, 32, 24);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(red, "jpg", jpeg);
        final byte[] frame = jpeg.toByteArray();
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    DatagramSocket out = new DatagramSocket();
                    while (true) {
                        out.send(new DatagramPacket(frame, frame.length, InetAddress.getByName("127.0.0.1"), 5006));
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    // Any send failure ends the loop and only prints the trace, so the stream just
                    // stops.
                    e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static void waitForRedFrame() throws Exception {
        g.waitForStart(5000);
        Guide.waitFor("a red frame", 4000, new Callable<Boolean>() {
            public Boolean call() {
                Component video = PlayerComp.getInstance().getPlayer().getVisualComponent();
                BufferedImage shown = new BufferedImage(video.getWidth(), video.getHeight(), BufferedImage.TYPE_INT_RGB);
                video.paint(shown.getGraphics());
                // The red byte must be above 0xc0 (192 of 255), which a JPEG of pure red still
                // reaches after compression loss.
                return (shown.getRGB(video.getWidth() / 2, video.getHeight() / 2) & 0xff0000) > 0xc00000;
            }
        });
    }

    @Test(timeout = 90000)
    public void broadcastShowsTheStreamSwitchesInTheSamePlayerTimesOutAndMovesOn() throws Exception {
        broadcast();
        /* the file channel played before gives way to the broadcast */
        g.enter(0);
        g.waitForStart(10000);
        // Opens the sub-menu at item 4 and activates its second entry, the channel fed by the
        // sender above.
        g.enter(4, 1);
        waitForRedFrame();
        Player sport = PlayerComp.getInstance().getPlayer();

        g.press(KeyEvent.VK_UP);
        g.press(KeyEvent.VK_ENTER);
        // The same Player object after the switch shows that the broadcast change reuses the
        // player instead of building a new one.
        assertSame(sport, PlayerComp.getInstance().getPlayer());
        g.waitForMessage("Connection time out.", 10000);
        // Right after the time-out the selection is still on item 0. The wait below then sees it
        // move to item 1, which shows red again.
        assertEquals(0, g.find(DemoRegionMenu.class).getSelected());

        Guide.waitFor("the next channel", 3000, new Callable<Boolean>() {
            public Boolean call() {
                return g.find(DemoRegionMenu.class).getSelected() == 1;
            }
        });
        waitForRedFrame();

        /* stop frees the ports; a port another program holds is not found */
        g.press(Constants.VK_STOP);
        // Binding 5004 on localhost before the channel above is chosen makes its port unavailable.
        // The socket is closed at the end so later tests can bind it.
        DatagramSocket taken = new DatagramSocket(new InetSocketAddress("127.0.0.1", 5004));
        g.press(KeyEvent.VK_UP);
        g.press(KeyEvent.VK_ENTER);
        assertEquals("Media not found.", g.find(LoadingPane.class).getMessage());
        taken.close();
    }
}
