package talvevik;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import util.PlayerComp;

import static org.junit.Assert.assertTrue;

/** Starts the guide as talvevik.Main does and presses keys on its window */
class Guide {
    static final String PROPERTIES = "target/classes/talvevik.properties";

    Frame window;
    ChannelGuide guide;

    static Guide start(String... extra) throws Exception {
        // The properties path comes first, then the extras: start("-insets", "20") gives
        // [PROPERTIES, "-insets", "20"].
        String[] args = new String[extra.length + 1];
        args[0] = PROPERTIES;
        System.arraycopy(extra, 0, args, 1, extra.length);
        Main.main(args);
        Guide g = new Guide();
        // If several frames have the title, the last one wins. If none has it, window stays null
        // and the search below fails.
        for (Frame f : Frame.getFrames()) {
            if ("TalveVik 1.2".equals(f.getTitle())) {
                g.window = f;
            }
        }
        g.guide = (ChannelGuide) all(g.window, ChannelGuide.class).get(0);
        return g;
    }

    /** Presses a key on the window, after the guide's 100 ms key guard */
    void press(int code) throws Exception {
        press(code, KeyEvent.CHAR_UNDEFINED);
    }

    void press(final int code, final char c) throws Exception {
        // Waits longer than the guide's 100 ms key guard, so a press is never dropped.
        Thread.sleep(150);
        // Calls the window's key listeners directly on the event thread. invokeAndWait returns
        // only after the press has been handled.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                KeyEvent e = new KeyEvent(window, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c);
                for (KeyListener l : window.getKeyListeners()) {
                    l.keyPressed(e);
                }
            }
        });
    }

    /** Moves the selection to the item at index of the menu shown */
    void select(int index) throws Exception {
        // Goes up to item 0 first, so the index counts from the top whatever was selected before.
        while (find(DemoRegionMenu.class).getSelected() > 0) {
            press(KeyEvent.VK_UP);
        }
        for (int i = 0; i < index; i++) {
            press(KeyEvent.VK_DOWN);
        }
    }

    /** Waits for the player to reach the started state with its video in the guide */
    void waitForStart(long ms) throws Exception {
        waitFor("the player to start", ms, new Callable<Boolean>() {
            public Boolean call() {
                PlayerComp player = PlayerComp.getInstance();
                return player.getState() == PlayerComp.PLAYER_STATE_STARTED
                    && player.getPlayer().getVisualComponent().getParent() == guide;
            }
        });
    }

    /** Waits for the message on the preview pane */
    void waitForMessage(final String message, long ms) throws Exception {
        waitFor(message, ms, new Callable<Boolean>() {
            public Boolean call() {
                return message.equals(find(LoadingPane.class).getMessage());
            }
        });
    }

    /** Selects each item of the path in turn and presses ENTER on it */
    void enter(int... path) throws Exception {
        for (int index : path) {
            select(index);
            press(KeyEvent.VK_ENTER);
        }
    }

    static void waitFor(String what, long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            // A condition that is already true passes even with ms 0. Otherwise it is polled every
            // 50 ms until the deadline.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * Depth first: a parent comes before its children, and matches nested in matches are included.
     */
    static List<Component> all(Container c, Class<?> type) {
        List<Component> found = new ArrayList<Component>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    <T> T find(Class<T> type) {
        // Returns the first match. It throws IndexOutOfBoundsException if there is none.
        return type.cast(all(guide, type).get(0));
    }
}
