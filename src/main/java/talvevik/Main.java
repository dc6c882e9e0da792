/*
 * Starts the program: reads the command line, loads the named properties file into the system
 * properties, prints usage and exits when asked or when no file was loaded, then opens a
 * screen-sized frame. It preloads images, adds the Screen built on a ChannelGuide, and shows the
 * frame. With autorun it then replays key codes from robot.properties on the main thread.
 */
package talvevik;

import com.sun.media.Log;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.media.Manager;

import layouts.OverlayLayout;

import util.DemoUtil;

/**
 * This is the main() method for the TalveVik. Just takes a 
 * .props file as input.  
 */
public class Main {
    // Robot or Bench marking mode for Automated Testing
    public static boolean stateRobot = false;
    public static boolean stateBench=false;
    public static Log log=Log.create();
    /**
     * @param args Command line inputs
     */
    public static void main(String[] args) throws Exception {
        int i;
        boolean stateHelp=false;
        boolean talvevikProp=false;
        Insets insets=null;

        // Asks the media Manager to create lightweight renderers for the players it builds.
        Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, Boolean.TRUE);

        // A copy of the JVM's own properties, put back after the file is loaded.
        Properties systemProperties = (Properties) System.getProperties().clone();

        for (i = 0; i < args.length; i++) {
            // Arguments are matched by substring, and help is checked first. A help match ends
            // parsing, so later arguments are ignored.
            if (args[i].indexOf("help") >= 0) {
                stateHelp = true;
                break;
            }

            // A missing file is ignored, so talvevikProp stays false and the usage text is
            // printed.
            if (args[i].indexOf("talvevik.properties") >= 0) {
                try {
                    File propertyFile = new File(args[i]);
                    InputStream propertyIn = new FileInputStream(propertyFile);
                    System.getProperties().load(propertyIn);
                    propertyIn.close();
                    talvevikProp=true;
                } catch (FileNotFoundException ex) {
                }
                continue;
            }

            if (args[i].indexOf("autorun") >= 0) {
                stateRobot = true;
                continue;
            }

            if (args[i].indexOf("-insets") >= 0) {
                // Takes the next four arguments as top, left, bottom and right only when all four
                // exist and are integers. They are not skipped and are examined again as ordinary
                // arguments, where they match nothing.
                if (i + 4 < args.length &&
                    DemoUtil.isInteger(args[i+1]) &&
                    DemoUtil.isInteger(args[i+2]) &&
                    DemoUtil.isInteger(args[i+3]) &&
                    DemoUtil.isInteger(args[i+4])) {

                    insets=new Insets(
                        Integer.parseInt(args[i+1]) , Integer.parseInt(args[i+2]) , Integer.parseInt(args[i+3]) , Integer.parseInt(args[i+4]));
                    DemoUtil.setScreenInsets(insets);
                }
                continue;
            }
        }

        if (!talvevikProp){
            log.log(1,"Error: No valid TalveVik properties file included!\n");
            stateHelp=true;
        }

        if(stateHelp){
            System.out.println("TalveVik Version 1.2");
            System.out.println("\nUsage: -i insets [path_to_talvevik_properties]talvevik.properties [autorun]");
            System.out.println("\n");
            System.out.println("Command list:");
            System.out.println("\n[path_to_talvevik_properties]talvevik.properties");
            System.out.println("                            : Explicit path to the location of the 'talvevik.properties' file, if it's in the");
            System.out.println("                              current directory just write 'talvevik.properties'.");
            System.out.println("\nautorun");
            System.out.println("                            : Running the TalveVik in automated mode, you must provide a 'robot.properties' file");
            System.out.println("                              in your current directory.");
            System.out.println("\nhelp");
            System.out.println("                            : Displays the help menu.");
            System.out.println("\n-insets inset_values");
            System.out.println("                            : Set screen insets, example: -i top left bottom right.");
            System.out.println("\n");
            System.exit(0);
        }

        // Reapplies the saved JVM properties, so a key set both by the JVM and by the file keeps
        // the JVM value, while keys only in the file remain.
        System.getProperties().putAll(systemProperties);

// This creates the overall Container

        Window w = new Frame("TalveVik 1.2") {
            // Calls paint directly, skipping the background clear that the default update would do
            // first.
            public void update(Graphics g) {
                paint(g);
            }
        };

        w.setBackground(Color.black);
        w.setSize(w.getToolkit().getScreenSize());

        OverlayLayout bOverlay = new OverlayLayout();
        w.setLayout(bOverlay);

        // A listener that does nothing. runRobot sends its events to every key listener on the
        // window, this one included.
        KeyAdapter kL = new KeyAdapter() {
            public void keyPressed(KeyEvent ke) {
            }
        };

        w.addKeyListener(kL);
        w.addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { System.exit(0); } });

        // Blocks until the preloaded images have loaded, before the Screen is built.
        PreloadedImages.preloadImages(w);

        Screen sc = new Screen(new OverlayLayout(), new ChannelGuide(w), w);
        w.add(sc);
        w.setVisible(true);
        w.requestFocus();

        if (stateRobot) {
            runRobot(w);
        }
    }

    /**
     * Presses the keys of 'robot.properties' in the current directory on the window:
     * robot.keys, the key codes in order, robot.delay, the ms between two keys.
     * @param w The window the guide listens on
     */
    static void runRobot(final Window w) throws Exception {
        Properties robot = new Properties();
        try {
            InputStream robotIn = new FileInputStream(new File("robot.properties"));
            robot.load(robotIn);
            robotIn.close();
        } catch (FileNotFoundException ex) {
            System.out.println("No 'robot.properties' in the current directory, TalveVik runs normally.");
            return;
        }

        // Delay defaults to 1000 ms. With no robot.keys the tokenizer is empty and no key is
        // pressed. A non-numeric value throws out of main.
        int delay = Integer.parseInt(robot.getProperty("robot.delay", "1000").trim());
        StringTokenizer keys = new StringTokenizer(robot.getProperty("robot.keys", ""), " ");
        while (keys.hasMoreTokens()) {
            // The pause comes before each key, so the first key is also sent only after one delay.
            Thread.sleep(delay);
            int code = Integer.parseInt(keys.nextToken());
            // VK_0 to VK_9 equal the codes of '0' to '9', so code 50 becomes '2'. Any other code,
            // such as VK_UP, gets CHAR_UNDEFINED.
            char keyChar = (code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9) ? (char) code : KeyEvent.CHAR_UNDEFINED;
            final KeyEvent ke = new KeyEvent(w, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, keyChar);
            log.log(1, "Robot presses " + code);
            // Calls the listeners directly on the event thread and waits for them to finish, so
            // each key is handled before the next delay starts.
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    KeyListener[] listeners = w.getKeyListeners();
                    for (int i = 0; i < listeners.length; i++) {
                        listeners[i].keyPressed(ke);
                    }
                }
            });
        }
    }
}
