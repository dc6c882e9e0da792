/*
 * Shows an on-screen HH:MM:SS entry box that collects digit keys into a millisecond offset.
 * injectKey fills the digits left to right, updates timeMs and wakes the monitor thread started by
 * monitorTimeOut. That thread redraws the box and then waits up to ten seconds for the next key.
 * When the wait runs out, or cancelMonitor is called, the thread erases the box and reset returns
 * the entry fields to their start. Drawing goes straight to the component's Graphics, switching
 * font and bounds when Screen.stateFullScreen is set.
 */
package talvevik;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import util.DemoUtil;
import util.PBPTextComponent;

public class SeekMenu extends Component {
  public String  timeStr = "--:--:--";
  public int     timeValue = 0;
  public long    timeMs = 0;
  public int    strHeight = -1;
  public int     strWidth = -1;
  public int      timeIndex = 0;
  public int      inset = 0;
  /**
   * Guards SMActive and SMCancel, and is the monitor the timeout thread waits on.
   */
  public Object   SMLock = new Object();
  boolean         SMCancel = false;
  public boolean  SMActive = false;
  Font            originalFont = null;
  Rectangle       originalBounds = null;
  Font            fullScreenFont = null;
  Rectangle       fullScreenBounds = null;
  boolean         processedFonts = false;
  final int       MILLIS_MULT        = 1000;
  final int       HOUR_MULT          = 3600;
  final int       MINUTES_MULT       = 60;
  final int       MOST_SIGNIF_DIGIT_MULT = 10;
  final int       TIMEOUT    = 10000;

  public SeekMenu () {
    this.setFont (PBPTextComponent.FONT_SMALL);
  }

  public void reset () {
    timeStr    = "--:--:--";
    timeValue  = 0;
    timeMs     = 0;
    strHeight = -1;
    timeIndex  = 0;
    SMActive   = false;
    SMCancel   = false;
  }

  public void monitorTimeOut () {
    // A second call cancels a running monitor and waits up to 500 ms for it to reset; if that
    // monitor is still active, the new thread returns without drawing. Each pass sets SMCancel
    // before waiting, so the loop continues only when injectKey clears it.
    new Thread (new Runnable() {
        public void run() {
          synchronized (SMLock) {
            try {
              if (SMActive) {
                SMCancel = true;
                SMLock.notifyAll ();
                SMLock.wait(500);
              }
              if (SMActive) return;

              SMActive = true;
              while (!SMCancel){
                clearMenu();
                drawMenu();
                SMCancel = true;
                SMLock.wait(TIMEOUT);
              }
            } catch (InterruptedException ex) {
              //Ignore
            }
            clearMenu ();
            reset();
          }
        }
      }).start();
  }

  /**
   * The monitor then erases the box and calls reset, which zeroes timeMs, so getTimeMillis must be
   * read first.
   */
  public void cancelMonitor () {
    synchronized (SMLock) {
      SMCancel = true;
      SMLock.notifyAll();
    }
  }

  public void injectKey (int key) {
    // Position timeIndex maps to string index timeIndex+timeIndex/2, skipping the colons. Tens of
    // minutes and of seconds accept only keys up to 5; a rejected key leaves the position
    // unchanged but still restarts the timeout. Keys 0,1,3,0,4,5 give 01:30:45 and
    // 3600000+1800000+40000+5000 = 5445000 ms.
    if ((timeIndex < 6) && (( timeIndex % 2 == 0 && key <= 5 && (timeIndex >= 2)) ||
        (timeIndex % 2 == 1) || (timeIndex < 2))) {
      timeValue = key;
      timeStr = timeStr.substring(0,timeIndex+timeIndex/2)
        +timeValue + timeStr.substring(timeIndex+timeIndex/2+1);
      switch (timeIndex) {
      case 0:
        timeMs   += timeValue*MOST_SIGNIF_DIGIT_MULT*HOUR_MULT*MILLIS_MULT;
        break;
      case 1:
        timeMs   += timeValue*HOUR_MULT*MILLIS_MULT;
        break;
      case 2:
        timeMs   += timeValue*MOST_SIGNIF_DIGIT_MULT*MINUTES_MULT*MILLIS_MULT;
        break;
      case 3:
        timeMs   += timeValue*MINUTES_MULT*MILLIS_MULT;
        break;
      case 4:
        timeMs   += timeValue*MOST_SIGNIF_DIGIT_MULT*MILLIS_MULT;
        break;
      case 5:
        timeMs   += timeValue*MILLIS_MULT;
        break;
      default:
        break;
      }
      timeIndex++;
    }
    synchronized (SMLock) {
      SMCancel = false;
      SMLock.notifyAll();
    }
  }

  public long getTimeMillis () {
    return timeMs;
  }

  public void drawMenu () {
    // Computes the full-screen font and bounds once from the screen size and the seek.menu
    // resources, keeping the original ones to switch back to.
    if (!processedFonts) {
      originalFont     = getFont();
      originalBounds   = getBounds();
      Dimension size   = DemoUtil.getScreenSize();
      Dimension seekMenuWH = DemoUtil.computeSize("seek.menu", size);
      Point seekMenuXY = DemoUtil.computeLocation("seek.menu",size,seekMenuWH,DemoUtil.getResourceInsets("seek.menu"));
      fullScreenFont   = DemoUtil.computeFont(size,7.0f,true);
      fullScreenBounds = new Rectangle(seekMenuXY,seekMenuWH);
      processedFonts   = true;
    }

    if (Screen.stateFullScreen) {
      setFont(fullScreenFont);
      setBounds(fullScreenBounds);
    } else {
      if (processedFonts) {
        setFont(originalFont);
        setBounds(originalBounds);
      }
    }

    inset           = (int)(getSize().width * 0.05);
    Graphics2D g2d  = (Graphics2D)getGraphics();
    // Measured once after each reset, from the text at that moment.
    if (strHeight < 0) {
      FontMetrics fmString = g2d.getFontMetrics();
      strHeight            = fmString.getAscent();
      strWidth             = fmString.stringWidth(timeStr);
    }

    // SRC replaces the pixels under the box with 40%-opaque black instead of blending over them.
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC,0.4f));
    g2d.setColor (Color.BLACK);
    g2d.fillRect(0,0,strWidth+2*inset,strHeight+2*inset);

    g2d.setComposite(AlphaComposite.Src);
    g2d.setColor(Color.WHITE);
    g2d.drawString(timeStr, inset, strHeight+inset);

    Toolkit.getDefaultToolkit().sync();
    g2d.dispose();
  }

  public void clearMenu() {
    Graphics2D g2d = (Graphics2D) getGraphics();
    // Src with a fully transparent colour replaces the previous box's pixels rather than painting
    // over them.
    g2d.setComposite(AlphaComposite.Src);
    g2d.setColor(new Color(0,0,0,0));
    g2d.fillRect(0,0,getSize().width,getSize().height);
    g2d.dispose();
  }
  
  
}
