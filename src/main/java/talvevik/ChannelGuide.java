package talvevik;

import benchmark.AWTBenchmark;
import benchmark.GraphicalTest;

import com.sun.media.Log;

import interfaces.PBPButton;
import interfaces.RegionMenu;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.media.Clock;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.EndOfMediaEvent;
import javax.media.MediaLocator;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;
import javax.media.TransitionEvent;

import layouts.PreviewLayout;

import settings.SettingsMenu;
import settings.SettingsPane;

import util.Constants;
import util.DemoUtil;
import util.ImageComponent;
import util.JavaLogoAnimation;
import util.PBPTextComponent;
import util.PlayerComp;
import util.TransitionCalculator;

/**
 * The electronic programme guide container. Its regions are placed by name through PreviewLayout,
 * and keys arrive through eventComponent. TalveVikState selects which key set applies.
 */
public class ChannelGuide extends Container {

    /** regions */
    private DescriptionRegion description;
    private DescriptionRegion osdDescription;
    private PBPTextComponent title;
    private RegionMenu menuR;
    private Component eventComponent;
    private Component mediaComponent = null;
    private InstructionRegion instructionPane;
    private LoadingPane loadingPane = new LoadingPane();
    private SettingsMenu setM = new SettingsMenu();
    private SettingsPane setP = new SettingsPane();
    private OSD osd = new OSD(true, true);
    private SeekMenu sM = null;
    private boolean keyPressed = false;

    static final String FILENAME_NOT_FOUND_MSG = "Media not found.";
    static final String UNSUPPORTED_MEDIA_FORMAT_MSG = "Unsupported Media Format.";
    static final String UDP_TIMEOUT_MSG = "Connection time out.";
    static final String UDP_LOADING_MSG = "Connecting...";
    static final String FILE_LOADING_MSG = "Loading...";
    static final String NO_CONTENT_MSG = "No displayable content available.";
    static final String UNEXPECTED_ERROR = "Unexpected Error.";

    static final int RESTART_MODE_STOP = 0;
    static final int RESTART_MODE_BEGINNING = 1;
    static final int RESTART_MODE_PLAYLIST = 2;
    int restartMode = RESTART_MODE_PLAYLIST;

    /** App States */
    static final int TALVEVIK_MODE_NORMAL = 100;
    static final int TALVEVIK_MODE_HELP = 101;

    static final int TALVEVIK_MODE_FULLSCREEN_TRANSITIONS = 102;
    static final int TALVEVIK_MODE_RESTARTING_PLAYLIST = 103;
    static final int TALVEVIK_MODE_APPLICATION_RUNNING = 104;
    static final int TALVEVIK_MODE_PAINT_LOCK = 105;
    static final int TALVEVIK_MODE_SEEKMENU = 106;

    boolean talvevikMessageState = false;
    int TalveVikState = TALVEVIK_MODE_NORMAL;

    public int getTalveVikState()
    {
        log.log(1, "called.");
        return TalveVikState;
    }

    public int setTalveVikState(int newState)
    {
        log.log(1, "called.");
        TalveVikState = newState;
        return newState;
    }

    /** Help fade in rate value */
    public static float talvevikHelpCurrentPaintAlpha = 0.0f;
    static final float TALVEVIK_HELP_PAINT_ALPHA = 1.0f;
    static final float TALVEVIK_HELP_ALPHA_STEP = 0.1f;
    static final int TALVEVIK_HELP_PAINT_DELAY = 50;

    /** Property to allow/disable transitions */
    static final boolean enableFullscreenTransitions =
        (System.getProperty("fullscreen.transitions")!=null)?
                System.getProperty("fullscreen.transitions").compareTo("true") == 0:false;

    /**
     * SleepTime between paints for fullscreen transitions
     */
    final static int FULLSCREEN_SLEEP_TRANSITIONS_TIME_MS = 20;

    /**
     * Alpha increment value per step for fullscreen transitions
     */
    static final float TALVEVIK_FULLSCREEN_ALPHA_STEP = 0.25f;

    static final int TALVEVIK_FULLSCREEN_ALPHA_TIME_MS = 20;

    /**
     * SleepTime for the rate value termination when the rate value is displayed.
     */
    static final int RATE_DELAY_TIME_MS = 250;

    /** Values for Settings Animation */
    private boolean useAnimation = false;
    private int repaintTime = 0;
    private float alphaRate = 0.0f;

    /** List info */
    private Info channel = null;

    /**
     * -1 means none. selectedIndex is the highlighted entry and activeIndex the one playing.
     * previousIndex decides in setupMediaComponent whether a new listener is needed.
     */
    private int selectedIndex = -1;
    private int activeIndex = -1;
    private int previousIndex = -1;
    private boolean firstplay = true;
    Rectangle video = null;

    /** Display rate timeout value */
    final int RATE_DISPLAY_TIMEOUT = 2000; /* 2s*/
    /**
     * The rate flags are read and written only while holding rateDisplayLock, except
     * rateIsDisplayed.
     */
    boolean rateIsDisplayed = false;
    boolean rateDisplayActive = false;
    boolean rateDisplayCancel = false;
    Object rateDisplayLock = new Object();

    /** Component pool */
    private Component applicationComp = null;

    /** Defined mandatory delay between keypress */
    private Date LastKeyPress = new Date();
    private final int MANDATORY_KEYPRESS_DELAY  = 100; //ms

    static Log log = Log.create();

    /** Player management */
    //This is actually a 2 state flag.
    boolean playerAvailable = true;

    Object lockPlayerAvailable = new Object();
    Date lastTimePlayerBlocked = null;
    static final long MAX_PLAYER_BLOCK_TIME = 5000; // ms

    /**
     * Key handling for all the application states.
     */
    private KeyListener listener = new KeyAdapter()
    {
        public void keyPressed(KeyEvent e)
        {
            // A seek menu that went inactive on its own drops back to normal mode first, so this
            // key is handled as a normal-mode key.
            if(getTalveVikState()==TALVEVIK_MODE_SEEKMENU && !ChannelGuide.this.sM.SMActive) {
               setTalveVikState(TALVEVIK_MODE_NORMAL);
            }
            // Any key ends a playlist restart. The small-screen loop stops on the state change,
            // and both loops stop on keyPressed.
            if(getTalveVikState()==TALVEVIK_MODE_RESTARTING_PLAYLIST) {
               setTalveVikState(TALVEVIK_MODE_NORMAL);
               keyPressed = true;
            }

            Date now = new Date();
            // A key within 100 ms of the last accepted one is dropped. The stamp moves only on
            // accepted keys: after one at 1,000 ms, keys at 1,060 and 1,100 are ignored and one at
            // 1,101 is taken. The mode resets above run even for a dropped key.
            if (now.getTime() <= LastKeyPress.getTime() + MANDATORY_KEYPRESS_DELAY)
            {
                System.out.println("Pressing Keys too fast, ignoring...");
                return;
            }
            LastKeyPress = now;

            log.log(1, "Key event = " + e);

            switch (getTalveVikState())
            {
            case TALVEVIK_MODE_NORMAL:
                /** In normal operational mode */
                switch (e.getKeyCode())
                {
                case KeyEvent.VK_ENTER:
                case KeyEvent.VK_RIGHT:
                    /* Activated selected channel */

                    if (true == Screen.stateFullScreen)
                    {
                        /*
                         * if in fullscreen avoid restarting channel. Just go
                         * back to tiny screen mode
                         */
                        fullScreen(false);
                    }
                    else if ( ( selectedIndex == activeIndex ) && talvevikMessageState )
                    {
                        /* We are just displaying a message */
                        return;
                    }
                    else if ( ( selectedIndex == activeIndex ) && ( getTalveVikState() == TALVEVIK_MODE_NORMAL ) )
                    {
                        // ENTER on the channel already playing goes fullscreen instead of
                        // restarting it, unless its source is unavailable.
                        if (PlayerComp.getInstance().getCurrentSourceFormat() != Constants.CONTENT_UNAVAILABLE)
                        {
                            fullScreen(true);
                        }
                    }
                    else
                    {
                        setTalveVikState(TALVEVIK_MODE_NORMAL);
                        activateSelected();
                        /* Dispatch action in TALVEVIK menu selection */
                        int error = -1;
                        /** For this particular case always start playing after activation */
                        switch (error = activateChannel())
                        {
                        case Constants.OPERATION_OK:
                            /** Setup media player */
                            synchronized(lockPlayerAvailable) {
                                // Under the same lock as the controller listener, the flag goes
                                // false before the source changes. Further channel keys are then
                                // refused until a player event or the timeout frees it.
                                if(isPlayerAvailable()) {
                                    playerAvailable = false;
                                    log.log(1, "Changing source...");
                                    int playerError = Constants.OPERATION_OK;
                                    if (! startPlaying())
                                    {
                                        playerError = Constants.CONTENT_UNAVAILABLE;
                                    }
                                    // In playlist mode a channel that fails to start hands over to
                                    // the playlist restart, which tries the following entries.
                                    if (( Constants.CONTENT_UNAVAILABLE == playerError) && (restartMode == RESTART_MODE_PLAYLIST)) {
                                        restartMedia();
                                    }
                                }
                            }
                            break;
                        case Constants.CONTENT_GAME:
                            errorHandler(setupApplication());
                            break;
                        case Constants.CONTENT_LIST:
                            instructionPane.drawBackButton();
                            break;
                        default:
                            errorHandler(error);
                            break;
                        }
                    }
                    break;
                case KeyEvent.VK_PAUSE:
                case KeyEvent.VK_P:
                    /* This is for context sensitive multimedia sources */
                    if (PlayerComp.getInstance().getPlayer() != null)
                    {
                        float rate = PlayerComp.getInstance().pause();
                        // A negative rate from pause() is taken as nothing to show.
                        if (rate >= 0)
                        {
                            displayRate(rate);
                        }
                    }
                    break;
                case KeyEvent.VK_ESCAPE:
                case Constants.VK_POWER:
                    System.exit(0);
                    break;
                case KeyEvent.VK_PAGE_UP:
                case Constants.VK_CHANNEL_UP:
                    /* Channel up only changes channels in fullscreen */
                    if ( Screen.stateFullScreen == false )
                    {
                        // Outside fullscreen, channel up does nothing. In fullscreen it falls
                        // through and acts like the up key.
                        break;
                    }
                case KeyEvent.VK_UP:
                    if (Screen.stateFullScreen == true)
                    {
                        /* Changes videos on the fly in fullscreen */
                        if (selectedIndex > 0)
                        {
                            synchronized(lockPlayerAvailable) {
                                if(isPlayerAvailable()) {
                                playerAvailable = false;
                                activatePrevious();
                                if (startPlaying())
                                {
                                    fullScreenHUD(true, true);
                                }
                                }
                            }
                        }
                    }
                    else
                    {
                        /* If not in fullscreen move up in the menu */
                        log.log(1, "Changing Highlighted Button");
                        selectPrevious();
                    }
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                case Constants.VK_CHANNEL_DOWN:
                    /* Channel down to change channels in fullscreen */
                    if ( Screen.stateFullScreen == false )
                    {
                        // Outside fullscreen, channel down does nothing. In fullscreen it falls
                        // through and acts like the down key.
                        break;
                    }
                case KeyEvent.VK_DOWN:
                    if (Screen.stateFullScreen == false)
                    {
                        /* When not in fullscreen just select next in the menu */
                        log.log(1, "Changing Highlighted Button");
                        selectNext();
                    }
                    else
                    {
                        /* Stop current media playing and select next available media in
                         * fullscreen mode
                         */
                        if (selectedIndex < channel.getList().size() - 1)
                        {
                            synchronized(lockPlayerAvailable) {
                                if(isPlayerAvailable()) {
                                    playerAvailable = false;
                                    activateNext();
                                    if (startPlaying())
                                    {
                                        fullScreenHUD(true, true);
                                    }
                                 }
                            }
                        }
                    }
                    break;
                case KeyEvent.VK_M:
                case Constants.VK_MENU:
                    if ( Screen.stateFullScreen == false )
                    {
                        // The menu key acts only in fullscreen, where it falls through to the exit
                        // handling: the HUD is hidden and fullscreen is left.
                        break;
                    }
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_E:
                case Constants.VK_EXIT:
                    if (OSD.stateOSD)
                    {
                        fullScreenHUD(false, true);
                    }
                    if (Screen.stateFullScreen)
                    {
                        fullScreen(false);
                    }
                    else if ( channel.getParent() != null )
                    {
                        /*
                         * if not in the toplevel channel back out to parent
                         * channel
                         */
                        exitChannel();
                    }
                    break;
                case KeyEvent.VK_MINUS:
                case KeyEvent.VK_SUBTRACT:
                case Constants.VK_REWIND:
                    // Trick play works only while the player is started, and only for file
                    // sources.
                    if (PlayerComp.getInstance().getState() != PlayerComp.PLAYER_STATE_STARTED)
                    {
                        return;
                    }

                    if (PlayerComp.getInstance().getPlayer() != null)
                    {
                        // getChannel reads the highlighted entry, so the highlight must be on a
                        // ChannelInfo while the player runs.
                        if (getChannel(selectedIndex).getSourceType() == ChannelInfo.FILE_SOURCE)
                        {
                            /* Version of rewind that uses setRate */
                            float rate = PlayerComp.getInstance().decRate();
                            displayRate(rate);
                            /* Sleep a bit so the operator get the rate */
                            try
                            {
                                // This sleep holds the key thread for 100 ms so the requested rate
                                // stays visible before the player's answer replaces it.
                                Thread.sleep (100);
                            }
                            catch(Exception exp)
                            {
                            }

                            PlayerComp.getInstance().setRate(rate);
                            // If the player settles on a different rate, that rate is drawn as
                            // well. A requested 4 that ends up 2 shows x4, then x2.
                            if (PlayerComp.getInstance().getRate() != rate)
                            {
                                /* Display new rate calculated by setRate */
                                displayRate(PlayerComp.getInstance().getRate());
                            }
                        }
                    }
                    break;
                case KeyEvent.VK_0:
                case KeyEvent.VK_1:
                case KeyEvent.VK_2:
                case KeyEvent.VK_3:
                case KeyEvent.VK_4:
                case KeyEvent.VK_5:
                case KeyEvent.VK_6:
                case KeyEvent.VK_7:
                case KeyEvent.VK_8:
                case KeyEvent.VK_9:
                    /* Media seeking menu */
                    if (PlayerComp.getInstance().getState() == PlayerComp.PLAYER_STATE_STARTED)
                    {
                        // The timeout monitor starts before the first digit. Once it lets SMActive
                        // fall, the next key returns to normal mode.
                        sM.monitorTimeOut();
                        // The digit comes from the key character. Only the top-row VK_0 to VK_9
                        // codes get here; keypad codes do not.
                        sM.injectKey(Integer.parseInt(String.valueOf(e.getKeyChar())));
                        setTalveVikState(TALVEVIK_MODE_SEEKMENU);
                    }
                    break;
                case KeyEvent.VK_O:
                case Constants.VK_PLAY:
                    if (PlayerComp.getInstance().getPlayer() != null)
                    {
                        if (getChannel(selectedIndex).getSourceType() == ChannelInfo.FILE_SOURCE)
                        {
                            float rate = PlayerComp.getInstance().unpause();
                            if (rate >= 0)
                            {
                                displayRate(rate);
                            }
                        }
                    }
                    break;
                case KeyEvent.VK_ADD:
                case Constants.VK_FAST_FWD:
                case KeyEvent.VK_PLUS:
                    if (PlayerComp.getInstance().getState() != PlayerComp.PLAYER_STATE_STARTED)
                    {
                        return;
                    }
                    if (PlayerComp.getInstance().getPlayer() != null)
                    {
                        if (getChannel(selectedIndex).getSourceType() == ChannelInfo.FILE_SOURCE)
                        {
                            System.out.println("Trick Play PLAYER_STATE_STARTED = " + null);

                            float rate = PlayerComp.getInstance().incRate();
                            displayRate(rate);
                            /* Sleep a bit so the operator get the rate */
                            try
                            {
                                Thread.sleep (100);
                            }
                            catch(Exception exp)
                            {
                            }

                            PlayerComp.getInstance().setRate(rate);
                            if (PlayerComp.getInstance().getRate() != rate)
                            {
                                /*
                                 * Display new rate calculated by setRate POssible
                                 * since it is an UNsupported operation.
                                 */
                                displayRate(PlayerComp.getInstance().getRate());
                            }
                        }
                    }
                    break;
                case Constants.VK_STOP:
                    if (PlayerComp.getInstance().getPlayer() != null)
                    {
                        if (Screen.stateFullScreen)
                        {
                            fullScreen(false);
                        }

                        closePlayer();
                        clearActivated();
                    }
                    break;
                case KeyEvent.VK_I:
                case Constants.VK_INFO:
                    /* Pause the channel and fade the help menu in over the menu */
                    if (PlayerComp.getInstance().getPlayer() != null)
                    {
                        PlayerComp.getInstance().pause();
                    }
                    // Opening help stops the instruction and loading panes from painting and hides
                    // the channel menu. The settings menu is reset to its first item. The settings
                    // pane is added at index 0, the front of the container.
                    instructionPane.disablePaint = true;
                    loadingPane.disablePaint = true;
                    menuR.setVisible(false);
                    setM.clearMenu();
                    setM.setMenu(null);
                    setM.selectIndex(0);
                    add(setM, "list");
                    add(setP, "settingspane", 0);
                    setM.setVisible(true);
                    setP.setVisible(true);
                    validate();
                    setTalveVikState(TALVEVIK_MODE_HELP);
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            while ( ( getTalveVikState() == TALVEVIK_MODE_HELP )
                                    && ( talvevikHelpCurrentPaintAlpha < TALVEVIK_HELP_PAINT_ALPHA ) )
                            {
                                // Alpha rises 0.1 every 50 ms, reaching 1.0 in about half a
                                // second. Math.min caps it at exactly 1.0, which ends the loop
                                // even though ten float steps of 0.1 need not sum to 1.0. Leaving
                                // help early stops the fade.
                                talvevikHelpCurrentPaintAlpha = Math.min(TALVEVIK_HELP_PAINT_ALPHA,
                                        talvevikHelpCurrentPaintAlpha + TALVEVIK_HELP_ALPHA_STEP);
                                setM.repaint();
                                try { Thread.sleep(TALVEVIK_HELP_PAINT_DELAY); } catch (Exception ex) {}
                            }
                        }
                    }).start();
                    break;
                default:
                }
                break;
            case TALVEVIK_MODE_HELP:
                /**
                 * Help is being displayed. The keys that work in this state
                 * are full control keys
                 */
                switch (e.getKeyCode())
                {
                case KeyEvent.VK_ENTER:
                    /* Activate selected menu */
                    setM.activateSelected();
                    setP.repaint();
                    break;
                case KeyEvent.VK_I:
                    /* The following expression is pretty high since a full repaint
                     * of the layer is going to take place
                     */
                case Constants.VK_INFO:
                    /* Draw help region transparent */
                    instructionPane.disablePaint = false;
                    loadingPane.disablePaint = false;
                    // Reset so the next opening fades in from transparent again.
                    talvevikHelpCurrentPaintAlpha = 0.0f;
                    setM.setVisible(false);
                    setP.setVisible(false);
                    Graphics2D g2d = (Graphics2D)getGraphics();
                    menuR.setVisible(true);
                    setTalveVikState(TALVEVIK_MODE_NORMAL);
                    // The Src fill with alpha 0 wipes the help layer straight off the container
                    // before the repaint; a blending fill would leave it visible.
                    g2d.setComposite(AlphaComposite.Src);
                    g2d.setColor(new Color(0, 0, 0, 0));
                    g2d.fillRect(0, 0,
                            getSize().width, getSize().height);
                    repaint();
                    remove(setM);
                    instructionPane.updateClock(true);
                    if (PlayerComp.getInstance().getPlayer() != null)
                    {
                        float rate = PlayerComp.getInstance().unpause();
                        // Unlike the pause key, only rates of 1 or more are redrawn when leaving
                        // help.
                        if (rate >= 1)
                        {
                            displayRate(rate);
                        }
                    }
                    break;
                case KeyEvent.VK_ESCAPE:
                case Constants.VK_POWER:
                    System.exit(0);
                    break;
                case KeyEvent.VK_DOWN:
                    /* Move down in the menu */
                    setM.selectNext();
                    break;
                case KeyEvent.VK_UP:
                    /* At 0 do nothing */
                    setM.selectPrevious();
                    break;
                default:
                }
                break;
            case TALVEVIK_MODE_APPLICATION_RUNNING:
                log.log(1, "Injecting Event into application...");
                switch (e.getKeyCode())
                {
                case Constants.VK_EXIT:
                case Constants.VK_POWER:
                case KeyEvent.VK_ESCAPE:
                    log.log(1, "Exiting application...");
                    setTalveVikState(TALVEVIK_MODE_NORMAL);
                    // Exit keys never reach the application. They take it off the loading pane and
                    // drop the reference, so later keys are not forwarded to it.
                    loadingPane.remove(applicationComp);
                    applicationComp = null;
                    clearLoadingPane();
                    clearActivated();
                    return;
                // Coloured keys 0-3 become F1-F4, and info becomes F5. The event is changed in
                // place before every key listener of the application receives it.
                case Constants.VK_COLORED_KEY_0:
                    e.setKeyCode(KeyEvent.VK_F1);
                    break;
                case Constants.VK_COLORED_KEY_1:
                    e.setKeyCode(KeyEvent.VK_F2);
                    break;
                case Constants.VK_COLORED_KEY_2:
                    e.setKeyCode(KeyEvent.VK_F3);
                    break;
                case Constants.VK_COLORED_KEY_3:
                    e.setKeyCode(KeyEvent.VK_F4);
                    break;
                case Constants.VK_INFO:
                    e.setKeyCode(KeyEvent.VK_F5);
                    break;
                default:
                    break;
                }
                /* Hand the key to the application itself: a dispatched key goes back to the focused window */
                KeyListener[] applicationListeners = applicationComp.getKeyListeners();
                for (int i = 0; i < applicationListeners.length; i++)
                {
                    applicationListeners[i].keyPressed(e);
                }
                break;
            case TALVEVIK_MODE_SEEKMENU:
                switch(e.getKeyCode())
                {
                    case KeyEvent.VK_ENTER:
                       // javax.media.Time takes nanoseconds, so the typed milliseconds are scaled
                       // by a million: 1,500 ms becomes 1,500,000,000 ns. The long literals keep
                       // the product in long; in int arithmetic anything past 2,147 ms would wrap.
                       Time timeMS = new Time((sM.getTimeMillis()*1000L)*1000L);
                       sM.cancelMonitor();
                       PlayerComp.getInstance().getPlayer().setMediaTime(timeMS);
                       setTalveVikState(TALVEVIK_MODE_NORMAL);
                       break;

                    case KeyEvent.VK_LEFT:
                       sM.cancelMonitor();
                       setTalveVikState(TALVEVIK_MODE_NORMAL);
                       break;

                    case KeyEvent.VK_0:
                    case KeyEvent.VK_1:
                    case KeyEvent.VK_2:
                    case KeyEvent.VK_3:
                    case KeyEvent.VK_4:
                    case KeyEvent.VK_5:
                    case KeyEvent.VK_6:
                    case KeyEvent.VK_7:
                    case KeyEvent.VK_8:
                    case KeyEvent.VK_9:
                        if (PlayerComp.getInstance().getState() == PlayerComp.PLAYER_STATE_STARTED)
                        {
                            sM.injectKey(Integer.parseInt(String.valueOf(e.getKeyChar())));
                        }
                        break;

                    default:
                        break;
                }
                break;

                /** Ignore key events for states that don't support them */
            default:
                log.log(1, "Ignoring key events, for states that don't support them");
                break;
            }
        }
    };

    /**
     * Constructor.
     *
     * @param eventComponent
     *            Component through which all events to this class are to be
     *            delivered.
     */
    public ChannelGuide(Component eventComponent)
    {
        setLayout(new PreviewLayout());

        /* -------------------------------------------------------------------------- */
        /* Regions that are needed to build the app */
        this.eventComponent = eventComponent;

        /* Regions that are created first have higher Z index */

        /* Alpha broacast for Fullscreen region */
        osdDescription = new DescriptionRegion("Select a channel",
                DemoUtil.getResourceColor("region.osddescription.fgcolor"),
                DemoUtil.getResourceColor("region.osddescription.bgcolor"),
                DemoUtil.getResourceAlpha("region.osddescription.alpha"),
                Float.parseFloat(DemoUtil.getResource("region.osddescription.font.size")),
                false, true, true);
        osdDescription.setVisible(false);
        add(osdDescription, "osddescription");

        /* Alpha broacast transparent region */
        description = new DescriptionRegion("Select a channel",
                DemoUtil.getResourceColor("region.description.fgcolor"),
                DemoUtil.getResourceColor("region.description.bgcolor"),
                DemoUtil.getResourceAlpha("region.description.alpha"),
                Float.parseFloat(DemoUtil.getResource("region.description.font.size")),
                false, false, false);
        add(description, "description");

        /* Alpha broacast transparent Title region */
        title = new PBPTextComponent("",
                DemoUtil.getResourceColor("region.title.fgcolor"),
                DemoUtil.getResourceColor("region.title.bgcolor"),
                DemoUtil.getResourceAlpha("region.title.alpha"),
                Float.parseFloat(DemoUtil.getResource("region.title.font.size")),
                DemoUtil.getFontAlignment("region.title.font.align"), true);
        add(title, "title");

        /* Menu region */
        menuR = new DemoRegionMenu();
        add(instructionPane = new InstructionRegion(), "instructions");

        /* Media region */
        add(loadingPane, "preview");

        sM = new SeekMenu();
        add(sM, "seekmenu");

        validate();

        /* Build the channel list */
        buildChannelList("guide");

        setBuiltChannel(channel);

        /* Cross-fade the logo on the preview pane when configured */
        setupAnimation();
        if (useAnimation)
        {
            startAnimation();
        }
    }

    /**
     * The index must be in range and the entry a ChannelInfo. A game or sub-menu entry fails the
     * cast.
     */
    private ChannelInfo getChannel(int index)
    {
        log.log(1, "called.");
        return (ChannelInfo)channel.getList().get(index);
    }


    /**
     * This method builds the initial channel guide
     *
     * @param item the top level item in a menu tree
     */
    public void buildChannelList(String item)
    {
        log.log(1, "called.");

        Info topChannel = DemoUtil.getResourceInfo(item, null);

        buildChannelListRecursive(topChannel);

        channel = topChannel;
    }

    /**
     * This method recursively builds the tree of channels in the menu system.
     *
     * @param tempC it is the channel whose CHILDREN we are searching for now
     */
    public void buildChannelListRecursive(Info tempC)
    {

        // Without a ".list" resource the entry's list is left as it was.
        if ( DemoUtil.getResource(tempC.getChannelCode() + ".list") == null )
        {
            /* The channel has no list so leave it without children */
            return;
        }

        /*
         * This is a leaf node and list is not empty. It is left as "list" for
         * enumerations.
         */
        List list = new ArrayList();
        List infoList = null;

        /*
         * All resources that are returned from getResourceXXX are of type Info,
         * except stuff that comes from getResource(). So creating a list of
         * Info objects helps on handling of all objects without casting.
         */

        infoList = new ArrayList();

        // Children are the space-separated codes in "<code>.list". A code with no
        // "<code>.contentType" resource is dropped.
        StringTokenizer st = new StringTokenizer(DemoUtil.getResource(tempC.getChannelCode() + ".list"), " ");
        while (st.hasMoreTokens())
        {
            list.add(st.nextToken());
        }

        for (int i = 0; i < list.size(); i++)
        {
            Object tempObj = null;

            if (DemoUtil.getResource(list.get(i).toString() + ".contentType") == null)
            {
                // The i-- keeps the next token from being skipped. With "a b c" and b dropped, c
                // moves to index 1 and is read next.
                list.remove(i--);
                continue;
            }

            /* Build channel and game resources differently */
            if (DemoUtil.getResource(list.get(i).toString() + ".contentType").compareToIgnoreCase("channel") == 0)
            {
                tempObj = DemoUtil.getResourceChannel(list.get(i).toString(), tempC);
            }
            else if (DemoUtil.getResource(list.get(i).toString() + ".contentType").compareToIgnoreCase("game") == 0)
            {
                tempObj = DemoUtil.getResourceGame(list.get(i).toString(), tempC);
            }
            else
            {
                tempObj = DemoUtil.getResourceInfo(list.get(i).toString(), tempC);
            }

            buildChannelListRecursive((Info)tempObj);

            infoList.add(tempObj);
        }

        /* Add children as a list */
        tempC.setList(infoList);
    }

    /**
     * This method sets the channel and adds its source list.
     *
     * @param tempC
     *            the new channel to be set
     */
    private void setChannel(Info tempC)
    {
        log.log(1, "called.");

        /* Set title */
        setTitle(tempC.getTitle());

        // Only "channellist", "category" and "gamelist" replace the current channel and its player
        // sources. Any other type only changes the title.
        String contentType = tempC.getContentType();

        if ((contentType.compareTo("channellist") == 0) || (contentType.compareTo("category") == 0)
                || (contentType.compareTo("gamelist") == 0))
        {

            /* Stop playing */
            stopPlaying();

            /* Clear settings stuff from previous channel * */
            clearSettings();

            /* Setup the list as play list */
            PlayerComp.getInstance().addSources(tempC.getList());

            /* Set current channel */
            channel = null;
            channel = tempC;

            /* Reload the menu for this newer channel */
            menuR.setMenu(channel.getList());

            /* Make sure buttons are drawn */
            selectIndex(0);

            ((Component) menuR).repaint();

            /* Clean loading pane */
            clearLoadingPane();
        }

        // Runs in every case, which is what ends the PAINT_LOCK set by exitChannel.
        setTalveVikState(TALVEVIK_MODE_NORMAL);
    }

    private void setBuiltChannel(Info channel)
    {
        log.log(1, "called.");

        /* Set title */
        setTitle(channel.getTitle());

        /* Setup the list as play list */
        PlayerComp.getInstance().addSources(channel.getList());

        /* Reload the menu for this newer channel */
        menuR.setMenu(channel.getList());

        /* Make sure buttons are drawn */
        selectIndex(0);

        /* Current displayed channel menu */
        add((Component) menuR, "list");
        validate();

        this.channel = channel;
    }

    /**
     * This method clears the settings to provide a smooth transition to the new
     * channel
     */
    private void clearSettings()
    {
        log.log(1, "called.");

        /* Reset the active/selection state of the menu */
        menuR.clearMenu();

        /* Reset state */
        selectedIndex = -1;
        activeIndex = -1;

        PlayerComp.getInstance().clearSources();

        /* The first channel of the new list gets a new player and its listener */
        firstplay = true;
    }

    /**
     * This method stars playing the current source.
     *
     * @return true if the player was started
     */
    private boolean startPlaying()
    {

        if ( talvevikMessageState )
        {
            resetMessage();
        }

        log.log(1, "called.");

        if (PlayerComp.getInstance().getCurrentSourceFormat() == PlayerComp.PLAYER_STREAM_SOURCE)
        {
            displayMessage(UDP_LOADING_MSG);
        }
        else
        {
            displayMessage(FILE_LOADING_MSG);
        }

        int playerError = Constants.OPERATION_OK;

        if ( (playerError = setupMedia() ) == Constants.CONTENT_IMAGE )
        {
            /* A picture is shown without a player */
            resetMessage();
            return true;
        }

        // CONTENT_IMAGE is handled above. Every other non-OK code is shown as a message and
        // reported as false, which lets RESTART_MODE_PLAYLIST callers move on.
        if ( playerError != Constants.OPERATION_OK )
        {
            errorHandler(playerError);
            return false;
        }

        setupMediaComponent();

        // A true result means playback was requested. The StartEvent later sets
        // PLAYER_STATE_STARTED.
        PlayerComp.getInstance().start();

        return true;
    }

    /**
     * This method actives the channel that is referenced by the active index.
     * The active index is presumed to have already been selected so its
     * contents are valid.
     *
     * @return action code for the activated channel
     */
    private int activateChannel()
    {
        log.log(1, "called.");

        Info info = null;

        // The channel list is read at activeIndex, so activateSelected or activateIndex must have
        // set it first.
        info = (channel.getList() == null) ? null : (Info)channel.getList().get(activeIndex);

        /** Check for sub-menu */
        if ( info.getContentType().compareTo("game") == 0 )
        {
            return Constants.CONTENT_GAME;
        }
        // The game test comes first, so a game entry launches even when it has children.
        if ( info.getList() != null )
        {
            /** Remove button indicator on exit */
            if ( menuR.getActivated() != -1)
            {
                ((Info)channel.getList().get(menuR.getActivated())).getButton().setState(PBPButton.STATE_NEUTRAL_NON_ACTIVE);
            }
            if ( menuR.getSelected() != -1 )
            {
                ((Info)channel.getList().get(menuR.getSelected())).getButton().setState(PBPButton.STATE_NEUTRAL_NON_ACTIVE);
            }

            // The old list's activated and selected buttons are reset before it is replaced, since
            // they cannot be reached afterwards.
            setChannel(info);

            /* Show back button */
            return Constants.CONTENT_LIST;
        }

        /** Else return to main method */
        return Constants.OPERATION_OK;
    }

    /**
     * This method exits the current channel by setting the channellist
     * to its parent's list channel.
     */
    private void exitChannel()
    {
        /** Exiting channel call does not imply that there is still a player
         *active
         */
        log.log(1, "Exiting channel");

        // Fullscreen is dropped without the shrink animation.
        Screen.stateFullScreen = false;

        /** Disable the processing of startPlaying while switching channels
         * in order to avoid playing errors
         */

        setTalveVikState(TALVEVIK_MODE_PAINT_LOCK);

        // TALVEVIK_MODE_PAINT_LOCK, set just above, sends every key to the default branch until
        // setChannel restores normal mode.
        previousIndex  = -1;
        activeIndex = -1;
        firstplay = true;

        /** Reset button indicator on exit */
        if ( menuR.getActivated() != -1)
        {
            ((Info)channel.getList().get(menuR.getActivated())).getButton().setState(PBPButton.STATE_NEUTRAL_NON_ACTIVE);
        }
        if ( menuR.getSelected() != -1 )
        {
            ((Info)channel.getList().get(menuR.getSelected())).getButton().setState(PBPButton.STATE_NEUTRAL_NON_ACTIVE);
        }

        Info info = channel.getParent();

        if ( PlayerComp.getInstance() != null)
        {
            PlayerComp.getInstance().destroyPlayer();
            PlayerComp.getInstance().closeAllConnections();

            if (mediaComponent != null)
            {
                remove(mediaComponent);
            }
        }

        if ( talvevikMessageState )
        {
            resetMessage();
        }

        /* Do not show back button from the main channel */
        if ( info.getParent() == null )
        {
            // The back button disappears only when the parent is the top-level channel.
            instructionPane.clearBackButton();
        }

        log.log(1, "Setting up the channel " + info.getChannelCode());
        setChannel(info);

        // Released here because the player that could have freed it has just been destroyed.
        playerAvailable = true;
    }

    /**
     * This methods clears the loading pane
     */
    private void clearLoadingPane()
    {
        log.log(1, "called.");

        loadingPane.clear();

        loadingPane.repaint();
    }

    private void closePlayer()
    {
        log.log(1, "called.");

        if (PlayerComp.getInstance() != null)
        {
            PlayerComp.getInstance().destroyPlayer();

            /* The next player is a new one and needs its listener */
            firstplay = true;

            if (mediaComponent != null)
            {
                remove(mediaComponent);
            }

            clearLoadingPane();

            // A second repaint runs 200 ms later, off the caller's thread, after the first one
            // issued just above.
            Thread t = new Thread(new Runnable()
            {
                public void run()
                {
                    try { Thread.sleep(200); } catch (Exception e) {}

                    loadingPane.repaint();
                }
            });
            t.start();
        }
    }

    private void restartPlayerSeekToZero()
    {
        log.log(1, "called.");

        if (PlayerComp.getInstance() != null)
        {
            PlayerComp.getInstance().restartBySeekToZero();

            displayRate(PlayerComp.getInstance().getRate());
        }
    }
    /**
     * This method activates the selected channel.
     */
    private void activateSelected()
    {
        log.log(1, "called." + " activeIndex: " + activeIndex + " selectedIndex: " + selectedIndex);
        activeIndex = selectedIndex;
        menuR.activateSelected();
    }

    /**
     * This method activates the next channel.
     */
    public void activateNext()
    {
        log.log(1, "called.");
        previousIndex = selectedIndex;
        // At the end of the list the selection does not move, so the same entry is activated
        // again.
        activeIndex = selectNext();
        menuR.activateSelected();
    }

    /**
     * This method activates the previous channel.
     */
    public void activatePrevious()
    {
        log.log(1, "called.");
        previousIndex = selectedIndex;
        activeIndex = selectPrevious();
        menuR.activateSelected();
    }

    /**
     * This method activates specified channel.
     */
    public void activateIndex(int index)
    {
        log.log(1, "called.");
        previousIndex = selectedIndex;
        activeIndex = selectIndex(index);
        menuR.activateSelected();
    }

    /**
     * This method changes the current selected channel.
     */
    private int selectIndex(int index)
    {
        log.log(1, "called.");
        menuR.selectIndex(index);

        /* If and only if shanged there was a change */
        if (selectedIndex != menuR.getSelected())
        {
            /* Keep freshly edited indices for future use */
            previousIndex = selectedIndex;
            selectedIndex = index;
            /* Set the description for the corresponding channel */
            setDescription(menuR.getSelected());
        }

        return menuR.getSelected();
    }

    /**
     * This method changes the current selected channel.
     */
    private int selectNext()
    {
        log.log(1, "called.");
        menuR.selectNext();

        /* If and only if shanged there was a change */
        if (selectedIndex != menuR.getSelected())
        {
            /* Keep freshly edited indices for future use */
            previousIndex = selectedIndex;
            selectedIndex = menuR.getSelected();
            /* Set the description for the corresponding channel */
            setDescription(menuR.getSelected());
        }

        return menuR.getSelected();
    }

    /**
     * This method changes the current channel up to the previous one.
     */
    private int selectPrevious()
    {
        log.log(1, "called.");
        menuR.selectPrevious();

        /* If and only if shanged there was a change */
        if (selectedIndex != menuR.getSelected())
        {
            /* Keep freshly edited indices for future use */
            previousIndex = selectedIndex;
            selectedIndex = menuR.getSelected();
            /* Set the description for the corresponding channel */
            setDescription(menuR.getSelected());
        }

        return menuR.getSelected();
    }

    private void clearActivated()
    {
        log.log(1, "called.");
        menuR.clearActivated();
        activeIndex = -1;
    }

    /**
     * This method sets the main title.
     *
     * @param text the title text
     */
    private void setTitle(String text)
    {
        log.log(1, "called.");

            title.setText(text);
            title.repaint();
    }

    /**
     * This method sets up the blending values used for the logo animation
     */
    private void setupAnimation()
    {
        log.log(1, "called.");
        /** Animation object */
        String tempAlphaRate = DemoUtil.getResource("region.video.javalogoblend.alpharate");
        String tempRepaintTime = DemoUtil.getResource("region.video.javalogoblend.repainttime");

        // Both resources must exist and the repaint time must be an integer. Otherwise, or with a
        // repaint time of 0, the animation stays off.
        if ((tempAlphaRate == null) || (tempRepaintTime == null) || !DemoUtil.isInteger(tempRepaintTime)){
            return;
        }

        float tempFloatAlphaRate = Float.parseFloat(tempAlphaRate);
        int tempIntRepaintTime = Integer.parseInt(tempRepaintTime);

        if (tempIntRepaintTime == 0)
        {
            return;
        }

        useAnimation = true;
        alphaRate = tempFloatAlphaRate;
        repaintTime = tempIntRepaintTime;
    }

    /**
     * A false flag clears itself once the last busy event is more than MAX_PLAYER_BLOCK_TIME old.
     * If it was blocked at 10,000 ms, it is still false at 14,000 and true at 15,001. With no busy
     * event ever stamped, a false set by the key handler is released at the very next check. The
     * key handler calls this while holding lockPlayerAvailable.
     */
    public boolean isPlayerAvailable() {

        if(playerAvailable == false) {
            Date timeNow = new Date();
            /* Never blocked by a player event, so treat the block as expired */
            if((lastTimePlayerBlocked == null)
                    || ((timeNow.getTime() - lastTimePlayerBlocked.getTime()) > MAX_PLAYER_BLOCK_TIME)){
                playerAvailable = true;
            }
        }

        return playerAvailable;
    }

    public void startAnimation()
    {
        log.log(1, "called.");
        final JavaLogoAnimation jA = new JavaLogoAnimation(alphaRate,
                repaintTime, loadingPane);
        jA.startAnimation();
    }

    /**
     * This methods setup the media component that is being obtained from the
     * player and controller listener
     */
    private void setupMediaComponent()
    {
        log.log(1, "called.");
        log.log(1, "previosIndex: " + previousIndex);

        // A new controller listener is attached for the first play or when either the previous or
        // the active entry is a file or RTSP source. Between two stream sources nothing is
        // attached, and only a pending message is cleared. firstplay is raised again by
        // closePlayer, clearSettings and exitChannel.
        if (previousIndex == -1 || firstplay || getChannel(previousIndex).getSourceType() == ChannelInfo.FILE_SOURCE ||
                getChannel(previousIndex).getSourceType() == ChannelInfo.RTSP_SOURCE ||
                getChannel(activeIndex).getSourceType() == ChannelInfo.FILE_SOURCE ||
                getChannel(activeIndex).getSourceType() == ChannelInfo.RTSP_SOURCE)
        {
            firstplay = false;
            // The old visual component leaves the container here. The new one is added only when
            // RealizeCompleteEvent arrives.
            if (mediaComponent != null)
            {
                remove(mediaComponent);
            }

            /* Add listeners for state changes */
            PlayerComp.getInstance().getPlayer().addControllerListener(new ControllerListener()
            {
                public void controllerUpdate(ControllerEvent e)
                {

                    log.log(1, "Event:" + e);

                    /** If some sort of event should make it behave differently
                     *add here
                     */
                    if(e instanceof TransitionEvent ||
                            e instanceof RealizeCompleteEvent) {

                        // A transition or realize marks the player busy and stamps the time.
                        // isPlayerAvailable uses that stamp to lift a block no later event clears.
                        synchronized(lockPlayerAvailable) {
                            playerAvailable = false;
                            lastTimePlayerBlocked = new Date();
                        }
                    }

                    // In JMF, PrefetchCompleteEvent, StartEvent and StopByRequestEvent are also
                    // TransitionEvents. This check must stay after the busy one, so these events
                    // finish by leaving the player available.
                    if(e instanceof PrefetchCompleteEvent ||
                            e instanceof StartEvent ||
                                e instanceof StopByRequestEvent) {
                        synchronized(lockPlayerAvailable) {
                            playerAvailable = true;
                        }
                    }

                    if (e instanceof RealizeCompleteEvent)
                    {
                        /*
                         * Now you can do things that require knowledge of the
                         * size of the component
                         */
                        PlayerComp.getInstance().getPlayer().setStopTime(Clock.RESET);

                        /* mediaComponent is a Cmponent- do something with it */
                        /* If this is null you've got a problem */
                        mediaComponent = PlayerComp.getInstance().getPlayer()
                            .getVisualComponent();

                        // validate() places the component in the preview slot. In fullscreen the
                        // full-screen bounds are then set after it, so that this layout pass does
                        // not undo them.
                        if ((Screen.stateFullScreen == true) && (mediaComponent != null))
                        {
                            add(mediaComponent, "video");
                            validate();
                            mediaComponent.setBounds(0, 0, DemoUtil.getScreenSize().width,
                                    DemoUtil.getScreenSize().height);
                            loadingPane.setBounds(0, 0, DemoUtil.getScreenSize().width,
                                    DemoUtil.getScreenSize().height);
                        }
                        else if ( mediaComponent != null )
                        {
                            add(mediaComponent, "video");
                            validate();
                        }
                    }

                    if (e instanceof EndOfMediaEvent)
                    {
                        /* Restart media without changing a channel front-up */

                        restartMedia();
                    }

                    /* This is the TransitionEvent for the start of a player */
                    if (e instanceof StartEvent)
                    {
                        if (talvevikMessageState)
                        {
                            resetMessage();
                        }

                        // The STARTED state is set only here. Rewind, fast forward and the seek
                        // digits all require it, so they do nothing until the player has actually
                        // started.
                        PlayerComp.getInstance().setState(PlayerComp.PLAYER_STATE_STARTED);
                    }

                    /* This is for trapping invalid source errors */
                    if (e instanceof ResourceUnavailableEvent)
                    {
                        /* Check that this is UNSUPPORTED_MEDIA_FORMAT */
                        if ( ((ResourceUnavailableEvent) e)
                                .getMessage().compareTo("Unsupported Media Format") == 0)
                        {
                            errorHandler(Constants.CONTENT_UNSUPPORTED);
                            if (OSD.stateOSD)
                            {
                                fullScreenHUD(false, true);
                            }

                            // In RESTART_MODE_BEGINNING an error only shows its message. The other
                            // modes go through restartMedia.
                            if (restartMode != RESTART_MODE_BEGINNING)
                            {
                                restartMedia();
                            }
                        }
                        else
                        {
                            /* Any other cause left the media out of reach */
                            errorHandler(Constants.CONTENT_UNAVAILABLE);
                            if (restartMode != RESTART_MODE_BEGINNING)
                            {
                                restartMedia();
                            }
                        }
                    }


                    /* This is for trapping UDP connection errors */
                    if (e instanceof DataStarvedEvent)
                    {
                        errorHandler(Constants.CONTENT_PLAYER_TIMEOUT);
                        if (OSD.stateOSD)
                        {
                            fullScreenHUD(false, true);
                        }

                        if (restartMode != RESTART_MODE_BEGINNING)
                        {
                            restartMedia();
                        }
                    }
                }
            });
        }
        else if ((getChannel(previousIndex).getSourceType() == ChannelInfo.STREAM_SOURCE
                  || getChannel(activeIndex).getSourceType() == ChannelInfo.STREAM_SOURCE) && talvevikMessageState)
        {
            resetMessage();
        }
    }

    /** This method restarts the media when an end of Media event is received */
    public void restartMedia()
    {
        log.log(1, "called.");

        // RESTART_MODE_STOP leaves fullscreen and closes the player. RESTART_MODE_BEGINNING seeks
        // back to zero. RESTART_MODE_PLAYLIST closes the player and tries the following entries on
        // a background thread.
        switch(restartMode)
        {
            case RESTART_MODE_STOP:
                if (Screen.stateFullScreen)
                {
                    fullScreen(false);
                }
                closePlayer();
                clearActivated();
                break;

            case RESTART_MODE_BEGINNING:
                restartPlayerSeekToZero();
                break;

            case RESTART_MODE_PLAYLIST:
                closePlayer();
                restartByPlaylist();
                break;
            default:
                break;
        }
    }

    /** Playlist restart mode */
    public void restartByPlaylist()
    {
        /*
         * On display for 1 second the nselect that is in display or a message
         */

        log.log(1, "called.");

        // The state is set before the thread starts, so a key pressed at any point ends the
        // restart.
        setTalveVikState(TALVEVIK_MODE_RESTARTING_PLAYLIST);

        Thread newThread = new Thread(new Runnable()
        {
            public void run()
            {
                // Cleared here so that a key pressed before this restart does not end it at once.
                keyPressed = false;

                Toolkit tk = Toolkit.getDefaultToolkit();
                int error = Constants.CONTENT_UNAVAILABLE;
                // Both loops stop after coming back to this index without finding playable media.
                int startIndex = activeIndex;

                /*
                 * Exit loop only if there is a key press or after activating
                 * have returned the same index. For example, if we only have a
                 * list with just on file that can't be played, the file is
                 * first activated, returns and mediaPLay Error, then type first
                 * comes the start index since it was the one active
                 */

                if (Screen.stateFullScreen == true)
                {
                    boolean foundMedia = false;

                    while (foundMedia == false)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (Exception e)
                        {}

                        // Clears the previous failure's message before the next attempt.
                        resetMessage();

                        if (keyPressed == true)
                        {
                            break;
                        }

                        // At the last entry, selectedIndex goes to -1, so the next pass activates
                        // entry 0. With three entries and a failure at 1, entries 2 and then 0 are
                        // tried. After 0 also fails, startIndex == selectedIndex + 1 holds and the
                        // no-content message ends the loop.
                        if (selectedIndex < channel.getList().size() - 1)
                        {
                            activateIndex(selectedIndex + 1);
                            foundMedia = startPlaying();
                            if (foundMedia)
                            {
                                fullScreenHUD(true, true);
                            }
                        }
                        else
                        {
                            selectedIndex = -1;
                        }

                        /* Make sure not in plat baack is displayed */
                        if (!foundMedia && startIndex == selectedIndex + 1)
                        {
                            clearActivated();
                            displayMessage(NO_CONTENT_MSG);
                            break;
                        }

                        /* Wait before plat any of the clips */
                        try
                        {
                            Thread.sleep(300);
                        }
                        catch (Exception e)
                        {}
                    }
                }
                else
                {
                /* In small playlist mode */
                while ((error != Constants.OPERATION_OK) && (startIndex >= 0)
                        && (getTalveVikState() == TALVEVIK_MODE_RESTARTING_PLAYLIST))
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (Exception e)
                    {}

                    // Also stops when nothing is active any more, for example after STOP or
                    // clearActivated.
                    if ((keyPressed == true) || ( activeIndex < 0 ) )
                    {
                        /* breaks from the loop if some key is pressed */
                        break;
                    }

                    /* Set the next in line as active */
                    previousIndex = activeIndex;
                    // The active entry is re-selected so that selectNext moves on from the entry
                    // that failed, not from wherever the highlight was.
                    selectIndex(activeIndex);

                    selectedIndex = selectNext();

                    // An unchanged selection means selectNext found no next entry, so the list
                    // wraps to entry 0.
                    if (previousIndex == selectedIndex)
                    {
                        selectedIndex = selectIndex(0);
                    }

                    /* Setup player and play file */
                    activateSelected();
                    /* Dispatch action in TALVEVIK menu selection */
                    switch (error = activateChannel())
                    {
                    case Constants.OPERATION_OK:
                        /* Setup media player */
                        log.log(1, "Changing source...");
                        error = Constants.OPERATION_OK;
                        if (!startPlaying())
                        {
                            error = Constants.CONTENT_UNAVAILABLE;
                        }
                        break;
                    case Constants.CONTENT_GAME:
                        error = Constants.OPERATION_OK;
                        if ((error = setupApplication()) != Constants.OPERATION_OK)
                        {
                            errorHandler(error);
                        }
                        break;
                    case Constants.CONTENT_LIST:
                        /* ShowBackButton */
                        instructionPane.drawBackButton();
                        break;
                    default:
                        errorHandler(error);
                        break;
                    }

                    /* Throattle to force scrren updates */
                    tk.sync();

                    /*
                     * After adding this to the player and failing through
                     * display that no channel is present
                     */
                    if ((error != Constants.OPERATION_OK) && (startIndex == selectedIndex))
                    {
                        clearActivated();
                        displayMessage(NO_CONTENT_MSG);
                    }
                }
                }

                // Returns to normal mode however the loop ended, including after a key already did
                // so.
                setTalveVikState(TALVEVIK_MODE_NORMAL);
            }
        });
        newThread.start();
    }

    /**
     * This method sets up the player with the current selected media. The
     * media can be cached or streamed.
     *
     * @return error error code if it occured during setup
     */
    private int setupMedia()
    {
        log.log(1, "called.");

        int rc = Constants.CONTENT_VIDEO;

        /* A sub-menu has no content to play */
        if ( !(channel.getList().get(activeIndex) instanceof ChannelInfo) )
        {
            // Sub-menus, games and other non-ChannelInfo entries have nothing to play.
            return Constants.CONTENT_UNAVAILABLE;
        }

        ChannelInfo item = (ChannelInfo)channel.getList().get(activeIndex);

        String content = item.getContent();

        if ((content == null) || (content.trim().length() <= 0))
        {
            rc = Constants.CONTENT_UNAVAILABLE;
            return rc;
        }

        /*
         * Notice some supported formats (GIF, TIFF, PNG or some video formats) will
         * need to be added here
         */
        if ( content.toLowerCase().endsWith(".jpg") || content.toLowerCase().endsWith(".png") )
        {
            /* We have an image that is not from JMF. Use normal Java style */
            Dimension screen = DemoUtil.getEPGSize();

            /* The channel played before gives its place to the picture */
            closePlayer();

            // Only names ending in .jpg or .png, in any case, take this path. ".JPG" does; ".jpeg"
            // and ".gif" go to the player. The image is sized to half the EPG: 1280x720 gives
            // 640x360.
            mediaComponent = new ImageComponent(PreloadedImages.getImage(item.getChannelCode() + ".content"),
                    screen.width / 2, screen.height / 2);

            add(mediaComponent, "video");

            validate();

            // startPlaying counts CONTENT_IMAGE as success and starts no player.
            return Constants.CONTENT_IMAGE;
        }

        MediaLocator locator = DemoUtil.locateContent(item.getChannelCode(), false);

        /* Reset state */
        try
        {

            if (locator == null)
            {
                rc = Constants.CONTENT_UNAVAILABLE;
                return rc;
            }

            log.log(1, "Starting to play channel:" + item.getChannelCode());

            // PlayerComp was given this same channel list through addSources, so activeIndex names
            // the same entry in both.
            if ( ( rc =  PlayerComp.getInstance().setSource(activeIndex) ) == Constants.OPERATION_OK)
            {
                return rc;
            }

            /*
             * Call listener through instance method since mediaComponent is
             * created only after realize
             */

            return rc;

        }
        catch (Exception e)
        {
            // An exception returns rc as last set. If setSource never returned, that is
            // CONTENT_VIDEO, which startPlaying treats as a failure.
            System.err.println(content);
            System.err.println(locator);
            e.printStackTrace();
            return rc;
        }
    }

    /**
     * This method stops the channel that is being played if it is started
     */
    private void stopPlaying()
    {
        log.log(1, "called.");

        if (PlayerComp.getInstance().getPlayer() != null)
        {
            switch (PlayerComp.getInstance().getPlayer().getState())
            {
            case Controller.Prefetching:
            case Controller.Prefetched:
            case Controller.Started:
                log.log(1, "Stopping channel");
                PlayerComp.getInstance().stopPlayer();
                break;
            default:
                /*
                 * We are not in a valid %stoppable' state don't try to stop us
                 * since it causes an exception
                 */
                break;
            }
        }
    }

    /**
     * This method loads and runs an application.
     */
    private int setupApplication()
    {
        log.log(1, "called.");

        // The mode is set before loading so keys go to the application. A load failure restores
        // normal mode.
        setTalveVikState(TALVEVIK_MODE_APPLICATION_RUNNING);

        /* Stuff the container to be able to pass the component */
        AppInfo item = (AppInfo)channel.getList().get(activeIndex);

        try
        {
            // The entry's content is the URL the class is loaded from, and its load value is the
            // class name. The class needs an accessible no-argument constructor and must be a
            // Component; otherwise the catch reports unavailable content.
            URLClassLoader clazzL = new URLClassLoader(new URL[] { new URL(
                    item.getContent())});

            Class clazz = clazzL.loadClass(item.getLoad());

            applicationComp = (Component) clazz.newInstance();
        }
        catch (Exception e)
        {
            System.err.println(e);
            setTalveVikState(TALVEVIK_MODE_NORMAL);
            return Constants.CONTENT_UNAVAILABLE;
        }

        applicationComp.setSize(loadingPane.getSize());
        applicationComp.requestFocusInWindow();

        /* Add the component to the loading pane */
        loadingPane.addComp(applicationComp);

        /* A benchmark runs its test on the loading pane */
        if (applicationComp instanceof AWTBenchmark)
        {
            // A benchmark entry also has its first test run on the loading pane.
            runBenchmark(applicationComp);
        }

        return Constants.OPERATION_OK;
    }

    /**
     * Always reports the EPG size, whatever bounds the container actually has.
     */
    public Dimension getSize()
    {
        return DemoUtil.getEPGSize();
    }

    /**
     * This method matches a selected channel
     * state == true moves up from epg to tv, false moves down from tv to epg
     */
    ArrayList fullScreenMove = null;

    /**
     * synchronized covers only the setup. With transitions enabled the method returns while the
     * animation thread is still running. Keys are then held off by
     * TALVEVIK_MODE_FULLSCREEN_TRANSITIONS, which the key switch sends to its default branch,
     * until that thread sets TALVEVIK_MODE_NORMAL.
     */
    public synchronized void fullScreen(final boolean state)
    {
        log.log(1, "called.");

        // The flag changes before any drawing, so key handling and the HUD already see the new
        // mode during the animation.
        Screen.stateFullScreen = state;

        setTalveVikState(TALVEVIK_MODE_FULLSCREEN_TRANSITIONS);

        if (state == true)
        {
            if (video == null)
            {
                // Captured only on the first entry into fullscreen. Every later exit returns to
                // this same rectangle.
                video = new Rectangle(loadingPane.getLocation(), loadingPane.getSize());
            }

            if (enableFullscreenTransitions)
            {
                description.setVisible(false);
                osdDescription.setVisible(false);
                title.setVisible(false);

                menuR.setVisible(false);
                instructionPane.setVisible(false);

                new Thread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            Graphics2D g2d = (Graphics2D)getGraphics();

                            Dimension screen = DemoUtil.getScreenSize();

                            /*
                             * FADE_IN animation that has the effect of hiding
                             * the repaitning fo the menu
                             */

                            float currentPaintAlpha = 0.0f;

                            // Each pass lays a 25% black layer over the whole screen and then cuts
                            // the video box back to transparent. The tracked coverage runs 0.25,
                            // 0.4375, 0.578, 0.684, 0.763, so the loop stops after five passes.
                            // The threshold is three steps, so the step must stay well below 1/3.
                            // At 1/3 or more the threshold sits at or past 1.0, which the coverage
                            // only approaches.
                            while ( currentPaintAlpha < TALVEVIK_FULLSCREEN_ALPHA_STEP * 3f )
                            {

                               g2d.setColor(Color.BLACK);
                               g2d.setComposite(AlphaComposite.getInstance(
                                               AlphaComposite.SRC_OVER, TALVEVIK_FULLSCREEN_ALPHA_STEP));
                               g2d.fillRect (0, 0,
                                               DemoUtil.getScreenSize().width,
                                               DemoUtil.getScreenSize().height);

                               // Coverage compounds rather than adds: each layer covers 25% of
                               // what is still uncovered, giving 1 - 0.75^n after n passes.
                               currentPaintAlpha = (currentPaintAlpha + (1.0f - currentPaintAlpha) * TALVEVIK_FULLSCREEN_ALPHA_STEP);

                               // The fill with alpha 0 under SRC replaces pixels instead of
                               // blending, so the video box stays clear while only its
                               // surroundings darken.
                               g2d.setColor(new Color(0, 0, 0, 0));
                               g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1f));
                               g2d.fillRect(video.x, video.y, video.width,
                                            video.height);

                               try
                               {
                                   Thread.sleep(TALVEVIK_FULLSCREEN_ALPHA_TIME_MS);
                               }
                               catch (Exception error)
                               {
                                   System.err.println(error);
                               }
                               Toolkit.getDefaultToolkit().sync();

                             }

                            /* Clean up the transparency of the app */
                            g2d.setColor(new Color(0, 0, 0, 0));
                            g2d.setComposite(AlphaComposite.Src);
                            g2d.fillRect(0, 0, DemoUtil.getScreenSize().width,
                                     DemoUtil.getScreenSize().height);
                            Toolkit.getDefaultToolkit().sync();

                            // Both bounds are areas, for example 320x240 = 76,800 growing to
                            // 1280x720 = 921,600 pixels. The value for the current time is
                            // compared against 0.99 below, so it runs as a fraction toward
                            // completion.
                            TransitionCalculator tr = new TransitionCalculator((video.width * video.height), (screen.width * screen.height), TransitionCalculator.FUNCTION_SQUARE_TIME, 500);
                            fullScreenMove = new ArrayList();

                            while (true)
                            {
                                long time = (new Date()).getTime();
                                float percent = tr.calculateValue(time);
                                Rectangle updateFrame = DemoUtil.computeFullScreenTransition(video, percent);
                                // A frame is applied only once it exceeds the preview box by 5% in
                                // both dimensions. For a 320x240 box that means more than 336x252.
                                // Until then the loop repeats without sleeping. The loop ends only
                                // through the percent >= 0.99 branch, which snaps both components
                                // to the full screen.
                                if ((updateFrame.width > video.width * 1.05) && (updateFrame.height > video.height * 1.05))
                                {

                                    // fill with alpha = 0 instead of clearRect
                                    g2d.setColor(new Color(0, 0, 0, 0));
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
                                    g2d.fillRect(updateFrame.x, updateFrame.y, updateFrame.width, updateFrame.height);

                                    loadingPane.setBounds(updateFrame);
                                    mediaComponent.setBounds(updateFrame);
                                    Toolkit.getDefaultToolkit().sync();
                                    // Every applied frame is kept so that leaving fullscreen can
                                    // replay the same path in reverse.
                                    fullScreenMove.add(updateFrame);
                                    try {
                                        Thread.sleep(FULLSCREEN_SLEEP_TRANSITIONS_TIME_MS);
                                      } catch (Exception error) { System.err.println(error); }

                                    if (percent >= 0.99f)
                                    {
                                        loadingPane.setBounds(0, 0, screen.width, screen.height);
                                        mediaComponent.setBounds(0, 0, screen.width, screen.height);
                                        break;
                                    }
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        // The transition wiped the indicator, so it is redrawn once the move has
                        // finished.
                        if (rateIsDisplayed)
                        {
                            try
                            {
                                Thread.sleep(RATE_DELAY_TIME_MS);

                                displayRate(PlayerComp.getInstance().getRate());
                            }
                            catch (Exception error)
                            {
                                System.err.println(error);
                            }
                        }

                        setTalveVikState(TALVEVIK_MODE_NORMAL);
                    }
                }).start();
            }
            else
            {
                Dimension screen = DemoUtil.getScreenSize();

                Graphics2D g2d = (Graphics2D)getGraphics();

                loadingPane.setBounds(0, 0, screen.width, screen.height);
                if (mediaComponent != null)
                {
                    mediaComponent.setBounds(0, 0, screen.width, screen.height);
                }

                description.setVisible(false);
                osdDescription.setVisible(false);
                title.setVisible(false);

                menuR.setVisible(false);
                instructionPane.setVisible(false);

                /*
                 * Clean up the transparency of the app
                 */
                g2d.setColor(new Color(0, 0, 0, 0));
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
                g2d.fillRect(0, 0, screen.width, screen.height);

                setTalveVikState(TALVEVIK_MODE_NORMAL);
            }
        }
        else
        {
            if (enableFullscreenTransitions)
            {
                new Thread(new Runnable() {
                    public void run()
                    {
                        try
                        {
                            Graphics2D g2d = (Graphics2D) getGraphics();
                            g2d.setColor(new Color(0, 0, 0, 0));
                            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
                            g2d.fillRect(0, 0, DemoUtil.getScreenSize().width,
                               DemoUtil.getScreenSize().height);

                            // This is null when fullscreen was never entered with the animation;
                            // leaving then jumps straight to the preview box.
                            if (fullScreenMove != null)
                            {
                                int count = fullScreenMove.size() - 1;

                                // Frames replay from the largest down to index 1. Index 0 is never
                                // replayed; setBounds(video) after the loop restores the preview
                                // box.
                                for (int i = count; i > 0; i--)
                                {
                                    Rectangle newXYWH = (Rectangle) fullScreenMove.get(i);

                                    /* Clear the area first */
                                    g2d.setColor(Color.BLACK);
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
                                    g2d.fillRect(newXYWH.x, newXYWH.y, newXYWH.width, newXYWH.height);
                                    g2d.setColor(new Color(0, 0, 0, 0));
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
                                    g2d.fillRect(newXYWH.x, newXYWH.y, newXYWH.width, newXYWH.height);
                                    mediaComponent.setBounds(newXYWH);

                                    try
                                    {
                                        Thread.sleep(FULLSCREEN_SLEEP_TRANSITIONS_TIME_MS);
                                    }
                                    catch (Exception error)
                                    {
                                        System.err.println(error);
                                    }
                                }
                            }

                            loadingPane.setBounds(video);
                            mediaComponent.setBounds(video);

                            /* Sleep in between paints to remove flicker */
                            try
                            {
                                Thread.sleep(25);
                            }
                            catch (Exception error)
                            {
                                System.err.println(error);
                            }

                            osdDescription.setVisible(false);
                            description.setVisible(true);
                            title.setVisible(true);

                            menuR.setVisible(true);
                            instructionPane.setVisible(true);

                            if (getParent() != null)
                            {
                                getParent().repaint();
                            }

                            try
                            {
                                Thread.sleep(50);
                            } catch (Exception error) {System.err.println(error); }

                            instructionPane.drawBackButton();

                        } catch (Exception ex) { ex.printStackTrace(); }

                        if (rateIsDisplayed)
                        {
                            try
                            {
                                Thread.sleep(RATE_DELAY_TIME_MS);

                                displayRate(PlayerComp.getInstance().getRate());
                            } catch (Exception error) { System.err.println(error); }
                        }
                         setTalveVikState(TALVEVIK_MODE_NORMAL);

                    }
                }).start();
            }
            else
            {
                loadingPane.setBounds(video);

                osdDescription.setVisible(false);
                description.setVisible(true);
                title.setVisible(true);

                menuR.setVisible(true);
                instructionPane.setVisible(true);

                if (getParent() != null)
                {
                    getParent().repaint();
                }

                if (mediaComponent != null)
                {
                    mediaComponent.setBounds(video);
                }

                instructionPane.drawBackButton();

                setTalveVikState(TALVEVIK_MODE_NORMAL);
            }
        }

        // Without the animation, a rate that was on screen is redrawn 250 ms after the switch,
        // because the resize cleared it. The animated paths do the same at the end of their
        // threads.
        if ( (enableFullscreenTransitions==false) && (rateIsDisplayed) )
        {
            Thread t = new Thread(new Runnable() {
                public void run()
                {
                    try
                    {
                        Thread.sleep(RATE_DELAY_TIME_MS);
                    }
                    catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                    displayRate(PlayerComp.getInstance().getRate());
                }
            });
            t.start();
        }
    }

    /** This displays a heads up display while going to Fullscreen */
    public void fullScreenHUD(boolean state, boolean force)
    {
        log.log(1, "called.");

        // The HUD changes only in fullscreen. It also needs the HUD to be hidden, or force to be
        // set.
        if ( (Screen.stateFullScreen) && ( (OSD.stateOSD == false) || (force) ) )
        {
            Graphics2D g2d = (Graphics2D)getGraphics();

            /* Remove current content */
            g2d.setColor(new Color(0, 0, 0, 0));
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            g2d.fillRect(osdDescription.getLocation().x,
                    osdDescription.getLocation().y,
                    osdDescription.getWidth(),
                    osdDescription.getHeight());

            if (state == true)
            {
                osdDescription.setText(description.getText());

                osdDescription.setVisible(true);

                log.log(1, "Showing Fullscreen HUD");

                // activeIndex must name a ChannelInfo here.
                osd.displayOSD(ChannelGuide.this, (ChannelInfo) channel.getList().get(activeIndex), ChannelGuide.this);

                OSD.stateOSD = true;
            }
            else
            {
                log.log(1, "Hiding Fullscreen HUD");

                if ( ( OSD.stateOSD == true ) && ( Screen.stateFullScreen == true ) )
                {
                    osdDescription.setVisible(false);

                    OSD.stateOSD = false;
                }
            }
        }
    }

    /**
     * This method handles all the errors that come from channel setup and
     * possible ones that can come from the player.
     *
     * @param error error that came from on of the lower layers
     * to be dealt in a central way
     */
    public void errorHandler(int error)
    {
        log.log(1, "called.");

        switch (error)
        {
        case Constants.OPERATION_OK:
            /* No error */
            break;
        case Constants.CONTENT_UNAVAILABLE:
            // CONTENT_UNAVAILABLE is shown as "Media not found.".
            displayMessage(FILENAME_NOT_FOUND_MSG);
            break;
        case Constants.NO_CONTENT_FOUND:
            displayMessage(NO_CONTENT_MSG);
            break;
        case Constants.CONTENT_UNSUPPORTED:
            displayMessage(UNSUPPORTED_MEDIA_FORMAT_MSG);
            break;
        case Constants.CONTENT_PLAYER_TIMEOUT:
            displayMessage(UDP_TIMEOUT_MSG);
            break;
        default:
            displayMessage(UNEXPECTED_ERROR);
            break;
        }
    }

    /** This method displays the master rate value whenever it changes */
    private void displayRate(float rate)
    {
        log.log(1, "called.");

        if ( (PlayerComp.getInstance().getState() == PlayerComp.PLAYER_STATE_STARTED)
                || (PlayerComp.getInstance().getState() == PlayerComp.PLAYER_STATE_PAUSED))
        {

            /* remove previous value  */
            Graphics2D g2d = (Graphics2D)getGraphics();

            Rectangle screen = new Rectangle(0, 0, 0, 0);

            if ( Screen.stateFullScreen  )
            {
                screen.width = DemoUtil.getScreenSize().width;
                screen.height = DemoUtil.getScreenSize().height;
            }
            else
            {
                // Outside fullscreen, a preview box never captured by fullScreen is taken from the
                // media component, which must exist by then.
                if (null == video)
                {
                    video = new Rectangle(mediaComponent.getLocation(), mediaComponent.getSize());
                }

                screen = (Rectangle) video.clone();
            }

            // The indicator takes the bottom-right fifth by tenth of the area. For a 640x480 box
            // at the origin, it starts at (512, 432) and measures 128x48.
            Point displayXY = new Point(screen.x + (int)(screen.width * 0.8),
                    screen.y + (int)(screen.height * 0.9));

            Dimension displayWH = new Dimension( (screen.x + screen.width) - displayXY.x,
                    (screen.y + screen.height) - displayXY.y);

            g2d.setColor(new Color(0, 0, 0, 0));
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            // The whole area is cleared with SRC and alpha 0, so the previous indicator is erased
            // rather than painted over.
            g2d.fillRect(screen.x, screen.y, screen.width, screen.height);

            /* Paint new value */
            g2d.setColor(Color.GREEN);
            g2d.setComposite(Constants.opaque);
            g2d.setFont(DemoUtil.computeFont(displayWH, 60, true));
            // The cast applies before the division: 48 * 0.9 = 43.2 becomes 43, then 21.
            int yOffset = (int)(displayWH.height * 0.9)/2;


            // Rates above 1 show as whole numbers, so 2.0 reads "x2". Rates between 0 and 1 keep
            // the fraction, as in "x0.5". Negative rates draw nothing after the clear.
            if (rate > 1)
            {
                /* Draw two arrows and the rate value */
                int arrowWidth = DemoUtil.drawArrow(g2d, displayWH,
                        displayXY, 50);
                arrowWidth += DemoUtil.drawArrow(g2d, displayWH,
                        new Point(displayXY.x + arrowWidth, displayXY.y), 50);
                g2d.drawString("x" + String.valueOf((int)rate),
                        displayXY.x + (int)(arrowWidth * 1.25),
                        displayXY.y + yOffset);
            }
            else if (rate == 1.0f)
            {
                DemoUtil.drawArrow(g2d, displayWH, new Point(
                        displayXY.x + displayWH.width / 2, displayXY.y), 50);
            }
            else if (rate == 0.0f)
            {
                /* if rate is 0 then were are pausing */
                DemoUtil.drawPause(g2d, displayWH, new Point(
                        displayXY.x + displayWH.width / 2, displayXY.y), 50);
            }
            else if (rate > 0f)
            {
                int arrowWidth = DemoUtil.drawSlowArrow(g2d, displayWH,
                                                        displayXY, 50);
                g2d.drawString("x" + String.valueOf(rate),
                        displayXY.x + (int)(arrowWidth * 1.25),
                        displayXY.y + yOffset);
            }

            /* Display the rate for a predefined timeout */
            rateIsDisplayed = true;

            // Only a normal rate of 1.0 starts the clearing timer. Fast, slow and pause indicators
            // stay drawn until another rate or a clear replaces them.
            if (rate == 1.0f)
            {
                Thread rateActiveThread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        // Only one timer may own the display. A newer timer raises
                        // rateDisplayCancel, wakes the older one, and waits up to
                        // RATE_DISPLAY_TIMEOUT for it to step down. If the older one is still
                        // active after that, the newer timer gives up and leaves the clearing to
                        // it.
                        synchronized (rateDisplayLock)
                        {
                            if (rateDisplayActive)
                            {
                                /* Cancel operation and wait for it to complete */
                                rateDisplayCancel = true;
                                rateDisplayLock.notifyAll();

                                try
                                {
                                    rateDisplayLock.wait(RATE_DISPLAY_TIMEOUT);
                                }
                                catch (InterruptedException e)
                                {}

                                if (rateDisplayActive==true)
                                {
                                    /*
                                     * The previous display is still active,
                                     * leave it to clear the rate
                                     */
                                    return;
                                }
                            }
                            rateDisplayActive = true;
                            rateDisplayCancel = false;
                            try
                            {
                                // This waits the 2 s display time, and a newer timer's notifyAll
                                // can cut it short.
                                rateDisplayLock.wait(RATE_DISPLAY_TIMEOUT);
                            }
                            catch (InterruptedException e)
                            {
                                if (rateDisplayCancel)
                                {
                                    rateDisplayActive = false;
                                    rateDisplayLock.notifyAll();
                                    return;
                                }
                            }
                            finally
                            {
                                // A notifyAll makes wait return normally rather than throw, so
                                // this finally, not the catch, is what hands over to the newer
                                // timer without clearing the display.
                                if (rateDisplayCancel)
                                {
                                    rateDisplayActive = false;
                                    rateDisplayLock.notifyAll();
                                    return;
                                }
                            }
                            rateDisplayActive = false;
                            rateDisplayLock.notifyAll();

                            /* Clear display */
                            Rectangle screen = new Rectangle(0, 0, 0, 0);
                            if ( Screen.stateFullScreen  )
                            {
                                screen.width = DemoUtil.getScreenSize().width;
                                screen.height = DemoUtil.getScreenSize().height;
                            }
                            else
                            {
                                if (null == video)
                                {
                                    video = new Rectangle(mediaComponent.getLocation(), mediaComponent.getSize());
                                }

                                screen = (Rectangle) video.clone();
                            }
                            // The indicator is erased only if the rate is still about 1 (between
                            // 0.90 and 1.10) after the wait. A rate changed in the meantime keeps
                            // its own drawing.
                            if ((PlayerComp.getInstance().getRate() > 0.90f)
                                    && (PlayerComp.getInstance().getRate() < 1.10f))
                            {
                                g2d.setColor(new Color(0, 0, 0, 0));
                                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
                                g2d.fillRect(screen.x, screen.y, screen.width, screen.height);
                                rateIsDisplayed = false;
                            }
                        }
                    }
                });
                rateActiveThread.start();
            }
        }
    }

    /**
     * This method displays the message on the screen.
     *
     * @param text
     *            Message that needs to be displayed
     */
    public void displayMessage(final String text)
    {
        log.log(1, "called.");

        Thread messageTimer = new Thread(new Runnable()
        {
            public void run()
            {
                // The flag is raised first. While it is set, ENTER on the active channel is
                // ignored and startPlaying clears the message before loading.
                talvevikMessageState = true;
                loadingPane.setMessage(text);
                loadingPane.repaint();
            }
        });
        /* Run in the caller's order, so that a later message is the one left shown */
        messageTimer.run();
    }

    /* This method resets the message on the message pane */
    public void resetMessage()
    {
        log.log(1, "called.");

        // The flag drops even when no message is shown.
        talvevikMessageState = false;

        /* Currently not displaying any message */
        if ( loadingPane.getMessage() == null )
        {
            return;
        }

        loadingPane.setMessage(null);
        loadingPane.reset();
        loadingPane.repaint();
    }

    /*
     * This method sets the description of the channel at the given index
     */
    private void setDescription(int index)
    {
        log.log(1, "called.");

        // index must be a valid entry; the -1 used for "nothing selected" is out of range.
        description.setText(((Info)channel.getList().get(index)).getDescription());
        description.forceRepaint();
    }

    /* This method runs the benchmark */
    private void runBenchmark(Object obj)
    {
        log.log(1, "called.");
        clearLoadingPane();
        add(loadingPane, "preview");
        validate();

        final AWTBenchmark awtBench = (AWTBenchmark) obj;
        final Graphics g = loadingPane.getGraphics();

        Thread testThread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    GraphicalTest[] tests = awtBench.getTests();

                    // Only the first test runs, on its own thread. An empty test array ends in the
                    // printed exception.
                    tests[0].startTest(g, loadingPane.getSize());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        testThread.start();
    }

    public void addNotify()
    {
        // Keys are taken from eventComponent, not from this container, and are detached only after
        // super.removeNotify().
        eventComponent.addKeyListener(listener);
        menuR.selectIndex(0);
        super.addNotify();
    }

    public void removeNotify()
    {
        super.removeNotify();
        eventComponent.removeKeyListener(listener);
    }
}
