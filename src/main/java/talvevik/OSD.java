package talvevik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;

/**
 * This is the Onscreen display, which is responsible for
 * showing the information banner (current channel) when a user
 * switches channel. 
 */
class OSD {
    /**
     * Predefined color constants
     */
    static final Color osdcol_clear = new Color(0, 0, 0, 0);
    static final Color osdcol_channel = Color.green;
    static final Color osdcol_bg = new Color(0, 38, 172);
    static final Color osdcol_lowlite = new Color(112, 160, 255);
    static final Color osdcol_midlite = new Color(192, 192, 224);
    static final Color osdcol_highlite = new Color(255, 255, 255);
    static final Color osdcol_norm_bg = osdcol_bg;
    static final Color osdcol_norm_text1 = osdcol_highlite;
    static final Color osdcol_norm_text2 = osdcol_lowlite;
    static final Color osdcol_inv_bg = osdcol_highlite;
    static final Color osdcol_inv_text1 = osdcol_bg;
    static final Color osdcol_inv_text2 = osdcol_midlite;

    boolean OSDAlphaBlended;
    float OSDAlphaLevel;
    boolean OSDDoSyncs;
    public static boolean stateOSD=false;

// These next values are in ms, so the seconds are multiplied by 1000.
    static final int OSDInfoTimeout = 5000; // 5s
    static final int OSDChannelTimeout = 2000; // 2s

    OSD(boolean alphaBlend, float alphaVal, boolean doSyncs) {
        OSDAlphaBlended = alphaBlend;
        OSDAlphaLevel = alphaVal;
        OSDDoSyncs = doSyncs;
    }

    OSD(boolean alphaBlend, boolean doSyncs) {
        // Uses alpha 0.7 and syncing on, whatever doSyncs holds.
        this(alphaBlend, 0.7f, true);
    }

    OSD() {
        this(false, true);
    }

    Object OSDLock = new Object();
    boolean OSDactive = false;
    boolean OSDcancel = false;

    /**
     * Shows the OSD for a channel on a background thread, cancelling
     * any OSD still active.
     */
          
    public void displayOSD(Component c, final ChannelInfo ch, final ChannelGuide cg) {
        // Runs on a new thread per call, so the caller never blocks on the timeouts.
        new Thread(
            new Runnable()
        {
            public void run() {
                Toolkit tk = Toolkit.getDefaultToolkit();
                // All banner threads are serialized on OSDLock; wait() releases it while sleeping.
                synchronized (OSDLock) {
                    if (OSDactive) {
                        // Tells the active banner to quit, then waits up to 7 s for it to clear
                        // OSDactive.
                        OSDcancel = true;
                        OSDLock.notifyAll();

                        try {
                            OSDLock.wait(OSDInfoTimeout + OSDChannelTimeout);
                        } catch (InterruptedException ie) {
                        }

//Next conditional ends thread if it wakes up, and OSDactive
//didn't get set to false.  Maybe an excess notifyAll cleared
//the Wait() of some other thread waiting to access a new
//OSD.  In that case, if that other is supposed to display,
//we'll have back-to-back displays, but we'll skip a display
//if there are many 

                        if (OSDactive) {
                            return;
                        }
                    }

                    OSDactive = true;
                    OSDcancel = false;

                    if (OSDDoSyncs) {
                        tk.sync();
                    }

                    try {
                        // A newer request's notifyAll wakes this early with OSDcancel set.
                        OSDLock.wait(OSDInfoTimeout);
                    } catch (InterruptedException ie) {
                        if (OSDcancel) {
                            OSDactive = false;
                            OSDLock.notifyAll();
                            return;       // Another OSD has come in
                        }
                    }

                    if (OSDcancel) {
                        OSDactive = false;
                        OSDLock.notifyAll();
                        return;       // Another OSD has come in
                    }

                    // Only when stateOSD is set does the timeout call fullScreenHUD.
                    if(stateOSD){
                        cg.fullScreenHUD(false,true);
                    }

                    if (OSDDoSyncs) {
                        tk.sync();
                    }

                    // Clears the flag and wakes any waiting request so it can take over.
                    OSDactive = false;
                    OSDLock.notifyAll();
                    return;
                }
            }
        }).start();
    }
}
