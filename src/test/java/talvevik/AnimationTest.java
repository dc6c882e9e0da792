/*
 * Checks screen pixels to see whether the logo shows in the middle of the preview pane. With the
 * shipped properties the logo must appear within four seconds. With a repaint time of zero it must
 * never show during three seconds. An alpha rate of zero must still fade it in. Each case sets its
 * system properties before a guide is started.
 */
package talvevik;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.util.concurrent.Callable;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** The logo cross-fade on the preview pane */
public class AnimationTest {

    /**
     * Samples one screen pixel at the pane's centre with Robot, so the pane must be on screen. The
     * pixel counts as the logo when red is above 120 and more than 60 above blue: red 200 with
     * blue 100 passes, red 130 with blue 90 fails.
     */
    static boolean logoShown(Guide g) throws Exception {
        LoadingPane pane = g.find(LoadingPane.class);
        Point p = pane.getLocationOnScreen();
        Color c = new Robot().getPixelColor(p.x + pane.getWidth() / 2, p.y + pane.getHeight() / 2);
        return c.getRed() > 120 && c.getRed() > c.getBlue() + 60;
    }

    @Test
    public void logoFadesOnThePreviewWhenConfiguredAndNotWithRepaintTimeZero() throws Exception {
        final Guide shipped = Guide.start();
        Guide.waitFor("the logo on the preview", 4000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return logoShown(shipped);
            }
        });

        /* properties set before the start win over the file's, as -D would */
        System.setProperty("region.video.javalogoblend.repainttime", "0");
        System.setProperty("guide.list", "nature city");
        Main.main(new String[] { Guide.PROPERTIES });
        Guide plain = new Guide();
        // Guide.start is not used here, so the new guide's window is taken as the last frame
        // Frame.getFrames returns.
        plain.window = Frame.getFrames()[Frame.getFrames().length - 1];
        plain.guide = (ChannelGuide) Guide.all(plain.window, ChannelGuide.class).get(0);
        // Thirty checks 100 ms apart cover about three seconds. A logo fails the test only while
        // the guide is showing.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            assertFalse(plain.guide.isShowing() && logoShown(plain));
        }
    }

    @Test
    public void aZeroAlphaRateFadesTheLogoAtTheDefaultRate() throws Exception {
        System.setProperty("region.video.javalogoblend.repainttime", "100");
        System.setProperty("region.video.javalogoblend.alpharate", "0");
        final Guide zero = Guide.start();
        // Cleared right after the start, so later guides read the alpha rate from the file again.
        // The repaint time of 100 stays set.
        System.clearProperty("region.video.javalogoblend.alpharate");
        Guide.waitFor("the logo at the default rate", 4000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return logoShown(zero);
            }
        });
    }
}
