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
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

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

    /** Sends red JPEG frames to port 5004 until the time is up */
    static Thread broadcast(final long ms) throws Exception {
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
                    long end = System.currentTimeMillis() + ms;
                    while (System.currentTimeMillis() < end) {
                        out.send(new DatagramPacket(frame, frame.length, InetAddress.getByName("127.0.0.1"), 5004));
                        Thread.sleep(100);
                    }
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        return t;
    }

    static int centre(Component video) {
        BufferedImage shown = new BufferedImage(video.getWidth(), video.getHeight(), BufferedImage.TYPE_INT_RGB);
        video.paint(shown.getGraphics());
        return shown.getRGB(video.getWidth() / 2, video.getHeight() / 2) & 0xffffff;
    }

    @Test
    public void broadcastShowsTheStreamThenSwitchesInTheSamePlayerAndTimesOut() throws Exception {
        g.select(4);
        g.press(KeyEvent.VK_ENTER);
        Thread sender = broadcast(4000);
        g.press(KeyEvent.VK_ENTER);
        Guide.waitFor("a red frame", 4000, new Callable<Boolean>() {
            public Boolean call() {
                Player p = PlayerComp.getInstance().getPlayer();
                return PlayerComp.getInstance().getState() == PlayerComp.PLAYER_STATE_STARTED
                    && p.getVisualComponent().getParent() == g.guide && (centre(p.getVisualComponent()) & 0xff0000) > 0xc00000;
            }
        });
        Player news = PlayerComp.getInstance().getPlayer();
        sender.join();

        g.press(KeyEvent.VK_DOWN);
        g.press(KeyEvent.VK_ENTER);
        assertSame(news, PlayerComp.getInstance().getPlayer());
        g.waitForMessage("Connection time out.", 10000);
        assertEquals(1, g.find(DemoRegionMenu.class).getSelected());
    }
}
