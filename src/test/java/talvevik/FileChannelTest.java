/*
 * Exercises file and picture channels through the guide's keys: preview and full screen, stop,
 * pause and rates, typed seeks, and how a playlist moves past items that cannot play. One guide
 * and the PlayerComp singleton are shared by all tests. The @After step stops playback and presses
 * LEFT until out of full screen and back at the top menu, so each test can start with g.enter from
 * item 0. Most tests wait on the player state or on the pane's message, because playback and
 * playlist moves happen after the key press returns.
 */
package talvevik;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.media.Controller;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import util.Constants;
import util.DemoUtil;
import util.ImageComponent;
import util.PlayerComp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** File and picture channels: play, full screen, trick play, seek, stop, playlist */
public class FileChannelTest {
    static Guide g;
    /**
     * The PlayerComp singleton, fetched once and read by the tests for state, rate and the JMF
     * player.
     */
    static PlayerComp player;

    @BeforeClass
    public static void start() throws Exception {
        /* Live lists two clips here, so that its playlist comes round to the first */
        System.setProperty("live.list", "nature city");
        g = Guide.start();
        player = PlayerComp.getInstance();
    }

    /** Each test begins in the top menu with no player */
    @After
    public void stopAndGoBack() throws Exception {
        g.press(Constants.VK_STOP);
        // At most three LEFT presses, stopping once out of full screen with the TalveVik title
        // shown. The bound keeps a guide that never returns from looping here forever.
        for (int i = 0; i < 3 && (Screen.stateFullScreen || !"TalveVik".equals(GuideTest.title(g))); i++) {
            g.press(KeyEvent.VK_LEFT);
        }
    }

    /**
     * Activates the first top-level item and waits until the player has started with its video
     * inside the guide.
     */
    static void playNature() throws Exception {
        g.enter(0);
        g.waitForStart(10000);
    }

    @Test
    public void fileChannelPlaysInThePreviewAndFullScreenAndStopClosesIt() throws Exception {
        playNature();
        assertNull(g.find(LoadingPane.class).getMessage());
        /* the loading pane lies over the video: once reset it lets it show */
        BufferedImage video = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics2D vg = video.createGraphics();
        vg.setColor(Color.WHITE);
        vg.fillRect(0, 0, 8, 8);
        g.find(LoadingPane.class).paint(vg);
        assertTrue((video.getRGB(4, 4) & 0xff) > 0x60);

        g.press(KeyEvent.VK_ENTER);
        assertTrue(Screen.stateFullScreen);
        // In full screen the pane takes the whole screen size and the menu is hidden.
        assertEquals(DemoUtil.getScreenSize(), g.find(LoadingPane.class).getSize());
        assertFalse(g.find(DemoRegionMenu.class).isVisible());

        g.press(KeyEvent.VK_DOWN);
        // DOWN in full screen changes channel directly. The wait needs selection 1, a started
        // player and the first DescriptionRegion visible again.
        Guide.waitFor("the next channel in full screen", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return g.find(DemoRegionMenu.class).getSelected() == 1 && player.getState() == PlayerComp.PLAYER_STATE_STARTED
                    && Guide.all(g.guide, DescriptionRegion.class).get(0).isVisible();
            }
        });

        g.press(KeyEvent.VK_LEFT);
        assertFalse(Screen.stateFullScreen);
        assertTrue(g.find(DemoRegionMenu.class).isVisible());

        g.press(Constants.VK_STOP);
        assertNull(player.getPlayer());

        /* a sub-menu opened while a channel plays has no channel activated */
        playNature();
        // Entering item 4 opens a sub-menu while Nature still plays. Stop must close that player
        // even so.
        g.enter(4);
        g.press(Constants.VK_STOP);
        assertNull(player.getPlayer());
    }

    @Test
    public void trickPlayPausesPlaysAndStepsThroughTheRates() throws Exception {
        playNature();

        // P pauses: PlayerComp reports paused while the JMF player drops back to Prefetched. O
        // resumes both to started.
        g.press(KeyEvent.VK_P);
        assertEquals(PlayerComp.PLAYER_STATE_PAUSED, player.getState());
        assertEquals(Controller.Prefetched, player.getPlayer().getState());
        g.press(KeyEvent.VK_O);
        assertEquals(PlayerComp.PLAYER_STATE_STARTED, player.getState());
        assertEquals(Controller.Started, player.getPlayer().getState());

        // ADD doubles the rate once to 2. incRate keeps doubling to 8, where a further call
        // returns the current rate unchanged. decRate halves 8, 4, 2, 1, 0.5 down to 0.25, and
        // incRate climbs back 0.5 then 1.
        g.press(KeyEvent.VK_ADD);
        assertEquals(2.0f, player.getPlayer().getRate(), 0);
        assertEquals(4.0f, player.incRate(), 0);
        assertEquals(8.0f, player.incRate(), 0);
        assertEquals(player.getRate(), player.incRate(), 0);
        assertEquals(4.0f, player.decRate(), 0);
        assertEquals(2.0f, player.decRate(), 0);
        assertEquals(1.0f, player.decRate(), 0);
        assertEquals(0.5f, player.decRate(), 0);
        assertEquals(0.25f, player.decRate(), 0);
        assertEquals(0.5f, player.incRate(), 0);
        assertEquals(1.0f, player.incRate(), 0);
    }

    @Test
    public void digitsTypeTheSeekTimeAndEnterSeeksThere() throws Exception {
        playNature();
        // Each character of "000006" is sent as VK_0 plus its digit, together with the character
        // itself. The six digits read as hh:mm:ss give 6 seconds, that is 6000 ms.
        for (char c : "000006".toCharArray()) {
            g.press(KeyEvent.VK_0 + (c - '0'), c);
        }
        assertEquals(6000, g.find(SeekMenu.class).getTimeMillis());
        g.press(KeyEvent.VK_ENTER);
        // A media time of at least 6 s after ENTER shows the seek took effect.
        assertTrue(player.getPlayer().getMediaTime().getSeconds() >= 6);
    }

    @Test
    public void seekBoxReadsHoursMinutesSecondsAndRefusesATensDigitOverFive() {
        SeekMenu sm = new SeekMenu();
        // The 7 and 9 land where a tens digit of minutes or seconds goes and are refused. So 1, 2,
        // 3, 4, 5 fill 12:34:5 with the last place open, which counts as 0:
        // ((12*60+34)*60+50)*1000 = 45290000 ms.
        for (int digit : new int[] { 1, 2, 7, 3, 4, 9, 5 }) {
            sm.injectKey(digit);
        }
        assertEquals("12:34:5-", sm.timeStr);
        assertEquals(((12 * 60 + 34) * 60 + 50) * 1000L, sm.getTimeMillis());
    }

    @Test
    public void aListWithNothingPlayableEndsInNoDisplayableContent() throws Exception {
        // Activates the first entry of the sub-menu at item 6, a list with nothing playable.
        g.enter(6, 0);
        g.waitForMessage("No displayable content available.", 5000);
        // The extra 1.5 s checks that the guide is still in normal mode after the message, not
        // only at the moment it appears.
        Thread.sleep(1500);
        assertEquals(ChannelGuide.TALVEVIK_MODE_NORMAL, g.guide.getTalveVikState());
    }

    @Test
    public void missingFileSaysMediaNotFoundAndThePlaylistMovesOnToThePicture() throws Exception {
        // Item 2 names a file that does not exist. After the message the playlist moves past it
        // and lands on item 3, the picture, shown as one ImageComponent.
        g.enter(2);
        g.waitForMessage("Media not found.", 3000);
        Guide.waitFor("the picture", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return g.find(DemoRegionMenu.class).getSelected() == 3 && Guide.all(g.guide, ImageComponent.class).size() == 1;
            }
        });
        // Another 1.5 s confirms that the message clears and the playlist stays on the picture
        // instead of moving on.
        Thread.sleep(1500);
        assertNull(g.find(LoadingPane.class).getMessage());
        assertEquals(1, Guide.all(g.guide, ImageComponent.class).size());
        assertEquals(3, g.find(DemoRegionMenu.class).getSelected());
    }

    @Test
    public void inFullScreenAtTheEndOfAClipThePlaylistGoesPastAChannelThatCannotPlay() throws Exception {
        // City plays to its end in full screen. Missing after it fails, and the playlist must go
        // on to the picture while staying in full screen; 12 s covers the clip.
        g.enter(1);
        g.waitForStart(10000);
        g.press(KeyEvent.VK_ENTER);
        g.waitForMessage("Media not found.", 12000);
        Guide.waitFor("the picture in full screen", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return g.find(DemoRegionMenu.class).getSelected() == 3 && Guide.all(g.guide, ImageComponent.class).size() == 1
                    && g.find(LoadingPane.class).getMessage() == null;
            }
        });
        assertTrue(Screen.stateFullScreen);
    }

    @Test
    public void inFullScreenAPlaylistThatComesRoundPlaysItsFirstClipWithNoMessage() throws Exception {
        // Plays the second clip of the Live list ("nature city", set in start). When that clip
        // ends the list comes round to its first clip, selected and activated at 0, with no
        // message left on the pane.
        g.enter(4, 1);
        g.waitForStart(10000);
        g.press(KeyEvent.VK_ENTER);
        Guide.waitFor("the first clip in full screen", 12000, new Callable<Boolean>() {
            public Boolean call() {
                return g.find(DemoRegionMenu.class).getSelected() == 0 && player.getState() == PlayerComp.PLAYER_STATE_STARTED;
            }
        });
        Thread.sleep(500);
        assertNull(g.find(LoadingPane.class).getMessage());
        assertEquals(0, g.find(DemoRegionMenu.class).getActivated());
    }

    @Test
    public void inFullScreenDownOntoASubMenuSaysMediaNotFoundAndUpGoesBack() throws Exception {
        g.enter(1);
        g.waitForStart(10000);
        g.press(KeyEvent.VK_ENTER);
        // Two DOWNs from City in full screen pass Missing and reach the picture. A third DOWN
        // lands on item 4, a sub-menu, which cannot play.
        g.press(KeyEvent.VK_DOWN);
        g.press(KeyEvent.VK_DOWN);
        assertEquals(1, Guide.all(g.guide, ImageComponent.class).size());
        g.press(KeyEvent.VK_DOWN);
        g.waitForMessage("Media not found.", 3000);
        assertEquals(4, g.find(DemoRegionMenu.class).getSelected());
        /* keys wait while the last player's block lasts */
        Thread.sleep(ChannelGuide.MAX_PLAYER_BLOCK_TIME);
        g.press(KeyEvent.VK_UP);
        assertEquals(3, g.find(DemoRegionMenu.class).getSelected());
        assertEquals(1, Guide.all(g.guide, ImageComponent.class).size());
        assertTrue(Screen.stateFullScreen);
    }
}
