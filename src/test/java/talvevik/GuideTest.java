package talvevik;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import settings.SettingsMenu;
import settings.SettingsPane;

import util.Constants;
import util.PBPTextComponent;
import util.PlayerComp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Start, screen insets, menu and sub-menus */
public class GuideTest {
    static Guide g;

    @BeforeClass
    public static void start() throws Exception {
        /* Live also names an item with no content type, which its menu leaves out */
        System.setProperty("live.list", "news sport gone movie");
        // Insets 20 40 20 40 go after the properties path. The insets test expects the title at x
        // 40 and y 20.
        g = Guide.start("-insets", "20", "40", "20", "40");
    }

    /**
     * Collects the names of the menu's DemoJMFButtons in component order, which the tests compare
     * with the visible run of items.
     */
    static List<String> shownItems() {
        List<String> names = new ArrayList<String>();
        for (Component b : Guide.all(g.find(DemoRegionMenu.class), DemoJMFButton.class)) {
            names.add(b.getName());
        }
        return names;
    }

    static String description() {
        // Index 1 of the DescriptionRegions holds the selected item's text. It is cast to
        // PBPTextComponent to read it.
        return ((PBPTextComponent) Guide.all(g.guide, DescriptionRegion.class).get(1)).getText();
    }

    /**
     * The title is the component whose class is exactly PBPTextComponent, so subclasses such as
     * the description are skipped. Returns null if none is found.
     */
    static String title(Guide g) {
        for (Component c : Guide.all(g.guide, PBPTextComponent.class)) {
            if (c.getClass() == PBPTextComponent.class) {
                return ((PBPTextComponent) c).getText();
            }
        }
        return null;
    }

    @Test
    public void startShowsTheTopLevelMenuAndDownMovesSelectionAndDescription() throws Exception {
        assertEquals("TalveVik", title(g));
        assertEquals("[Nature, City, Missing, Picture]", shownItems().toString());
        assertEquals(0, g.find(DemoRegionMenu.class).getSelected());
        assertEquals("Nature: a test pattern in grey, eight seconds long.", description());

        g.press(KeyEvent.VK_DOWN);
        assertEquals(1, g.find(DemoRegionMenu.class).getSelected());
        assertEquals("City: colour bars, six seconds long.", description());

        g.press(KeyEvent.VK_UP);
        assertEquals(0, g.find(DemoRegionMenu.class).getSelected());
    }

    @Test
    public void insetsMoveTheGuideInsideTheScreen() {
        for (Component c : Guide.all(g.guide, PBPTextComponent.class)) {
            if (c.getClass() == PBPTextComponent.class) {
                assertEquals(40, c.getX());
                assertEquals(20, c.getY());
            }
        }
    }

    @Test
    public void menuScrollsAndSubMenuOpensAndLeftGoesBack() throws Exception {
        // Four DOWNs from item 0 reach item 4, Live, and scroll the visible items by one.
        for (int i = 0; i < 4; i++) {
            g.press(KeyEvent.VK_DOWN);
        }
        assertEquals("[City, Missing, Picture, Live]", shownItems().toString());

        g.press(KeyEvent.VK_ENTER);
        assertEquals("Live", title(g));
        assertEquals("[News, Sport, Movie]", shownItems().toString());
        assertEquals("News: broadcast on UDP port 5004.", description());
        /* the back button lies on the bar's own background */
        final InstructionRegion bar = g.find(InstructionRegion.class);
        // Compares a pixel just before a third of the bar's width with one at its middle, both one
        // pixel below the top. Equal colours mean the back button is drawn on the bar's
        // background.
        g.waitFor("the back button on the bar's background", 2000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Point p = bar.getLocationOnScreen();
                Robot robot = new Robot();
                return robot.getPixelColor(p.x + bar.getWidth() / 3 - 2, p.y + 1).equals(robot.getPixelColor(p.x + bar.getWidth() / 2, p.y + 1));
            }
        });

        g.press(KeyEvent.VK_LEFT);
        assertEquals("TalveVik", title(g));
        assertEquals(0, g.find(DemoRegionMenu.class).getSelected());
        // The selection resets at once, but the item names may update a little later, hence the
        // wait.
        g.waitFor("the top level menu", 2000, new Callable<Boolean>() {
            public Boolean call() {
                return shownItems().toString().equals("[Nature, City, Missing, Picture]");
            }
        });
    }

    @Test
    public void infoOpensTheSettingsMenuOverThePausedChannelAndClosesIt() throws Exception {
        g.enter(0);
        g.waitForStart(10000);
        // Runs twice to show that the settings open again after being closed.
        for (int open = 0; open < 2; open++) {
            g.press(Constants.VK_INFO);
            assertEquals(ChannelGuide.TALVEVIK_MODE_HELP, g.guide.getTalveVikState());
            assertEquals(PlayerComp.PLAYER_STATE_PAUSED, PlayerComp.getInstance().getState());
            SettingsMenu settings = g.find(SettingsMenu.class);
            assertTrue(settings.isVisible() && g.find(SettingsPane.class).isVisible());
            assertFalse(g.find(DemoRegionMenu.class).isVisible());
            assertEquals(0, settings.getSelected());
            g.press(KeyEvent.VK_DOWN);
            assertEquals(1, settings.getSelected());

            g.press(KeyEvent.VK_I);
            assertEquals(ChannelGuide.TALVEVIK_MODE_NORMAL, g.guide.getTalveVikState());
            assertTrue(g.find(DemoRegionMenu.class).isVisible());
            assertTrue(Guide.all(g.guide, SettingsMenu.class).isEmpty());
            assertEquals(PlayerComp.PLAYER_STATE_STARTED, PlayerComp.getInstance().getState());
        }
        // Stops the player so later tests in the class start without one.
        g.press(Constants.VK_STOP);
    }
}
