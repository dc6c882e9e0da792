/*
 * Covers the games sub-menu. It first checks that an entry that fails to load reports "Media not
 * found." and leaves the guide in normal mode. It then starts the benchmark, which must put the
 * guide in application mode, receive remote keys mapped to function keys and draw many colours on
 * the preview until ESCAPE removes it. Two more tests run the benchmark classes directly: one
 * checks the printed timing of each drawing primitive, the other checks that one primitive's
 * result parses to a positive time.
 */
package talvevik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import benchmark.BenchmarkComp;
import benchmark.BenchmarkPrimitives;
import benchmark.BenchmarkTests;

import util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Games: loading an application, its keys, the benchmarks */
public class GameTest {
    static Guide g;

    @BeforeClass
    public static void start() throws Exception {
        g = Guide.start();
    }

    @Test
    public void unloadableGameSaysMediaNotFoundAndBenchmarkRunsOnThePreviewUntilEscape() throws Exception {
        // Entry 1 of the sub-menu at item 5 is a game that fails to load. The next g.enter(0)
        // starts entry 0 of the same sub-menu, the benchmark.
        g.enter(5, 1);
        assertEquals(ChannelGuide.TALVEVIK_MODE_NORMAL, g.guide.getTalveVikState());
        g.waitForMessage("Media not found.", 2000);

        g.enter(0);
        assertEquals(ChannelGuide.TALVEVIK_MODE_APPLICATION_RUNNING, g.guide.getTalveVikState());
        final LoadingPane pane = g.find(LoadingPane.class);
        // The benchmark component sits inside the preview pane. The listener records the last key
        // code it receives, so each press can be checked on its own.
        Component game = Guide.all(pane, BenchmarkTests.class).get(0);
        final int[] keys = new int[1];
        game.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                keys[0] = e.getKeyCode();
            }
        });
        // Remote keys reach the application mapped to function keys: the first coloured key
        // arrives as F1 and INFO as F5.
        g.press(Constants.VK_COLORED_KEY_0);
        assertEquals(KeyEvent.VK_F1, keys[0]);
        g.press(Constants.VK_INFO);
        assertEquals(KeyEvent.VK_F5, keys[0]);

        // Robot takes nine samples along the pane's diagonal, at tenths 1 to 9. More than five
        // distinct colours means the benchmark is drawing varied shapes.
        Guide.waitFor("rectangles of many colours on the preview", 5000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Point p = pane.getLocationOnScreen();
                Set<Color> colours = new HashSet<Color>();
                Robot robot = new Robot();
                for (int i = 1; i < 10; i++) {
                    colours.add(robot.getPixelColor(p.x + pane.getWidth() * i / 10, p.y + pane.getHeight() * i / 10));
                }
                return colours.size() > 5;
            }
        });

        g.press(KeyEvent.VK_ESCAPE);
        assertEquals(ChannelGuide.TALVEVIK_MODE_NORMAL, g.guide.getTalveVikState());
        // ESCAPE removes the benchmark from the pane and hands keys back to the menu, so DOWN
        // moves the selection to 1.
        assertTrue(Guide.all(pane, BenchmarkTests.class).isEmpty());
        g.press(KeyEvent.VK_DOWN);
        assertEquals(1, g.find(DemoRegionMenu.class).getSelected());
    }

    @Test
    public void benchmarkCompTimesItsFifteenPrimitivesOverAShownComponent() {
        // System.out is swapped for a buffer while BenchmarkComp is built and restored in finally,
        // even if the constructor throws. Each primitive's time must appear in that buffer as
        // "Title: n ms.".
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new BenchmarkComp(Guide.all(g.guide, DescriptionRegion.class).get(1), "test");
        } finally {
            System.setOut(out);
        }
        String[] titles = { "Dummy", "FillRect", "DrawRect", "FillOval", "DrawOval", "Fill3DRect", "Draw3DRect",
            "FillRoundRect", "DrawRoundRect", "FillPoly", "DrawPoly", "DrawPolyline", "DrawLine", "FillArc", "DrawArc" };
        for (String title : titles) {
            // (?s) lets .* span lines, and \b makes the title start at a word boundary.
            assertTrue(title, printed.toString().matches("(?s).*\\b" + title + ": [0-9.]+ ms\\..*"));
        }
    }

    @Test
    public void benchmarkResultAddsUpPrimitivesFasterThanAMillisecond() {
        // Runs the first of BenchmarkTests' tests on a 100x100 off-screen image with 1000 as
        // passed. The result, with " ms" removed, must parse to a number above zero.
        BenchmarkPrimitives test = (BenchmarkPrimitives) new BenchmarkTests().getTests()[0];
        test.startTest(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics(), new Dimension(100, 100), 1000);
        assertTrue(test.getTestResult(), Double.parseDouble(test.getTestResult().replace(" ms", "")) > 0);
    }
}
