/*
 * Fixed-size container that shows one given component above a painted background. The constructor
 * adds that component first and an anonymous painter component second. The painter draws the
 * shared background image scaled to the EPG size, or a dark fill when no image loaded, and draws
 * nothing while the static full-screen flag is set.
 */
package talvevik;

import com.sun.media.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;

import util.DemoUtil;

public class Screen extends Container {

  public static boolean stateFullScreen = false;
  
  /**
   * Loaded once, when the class initialises; getSurfaceBackground returns this cached copy, while
   * getBackgroundImage fetches a new one each call.
   */
  private static Image bgImage = getBackgroundImage();
  
  private Window parent = null;
  
  public static Log log = Log.create();

  public Screen(LayoutManager layout, Component cg, Window _parent) {
    parent = _parent;
    this.setLayout(layout);
    // Added first, cg gets child index 0, which AWT paints front-most, so the background component
    // added next is drawn beneath it.
    add(cg);
    add(new Component () {
        public void paint(Graphics g) {
          log.log(1,"Screen Component::paint called");
          Dimension screen = DemoUtil.getEPGSize();
          Insets insets    = DemoUtil.setScreenInsets();
          Graphics2D g2d = (Graphics2D)g;
          if (!stateFullScreen) {
            if (bgImage != null) {
              g2d.drawImage (bgImage,insets.left,insets.top,screen.width,screen.height,this);
              g2d.setColor(new Color(0,0,0,0));
              g2d.fillRect(0,0,screen.width,screen.height);
            } else {
              g2d.setColor(new Color (0x20));
              // Filling to Short.MAX_VALUE in both directions covers the component whatever its
              // actual size.
              g2d.fillRect(0,0,Short.MAX_VALUE,Short.MAX_VALUE);
            }
          }
        }
      });
  }

  public static Image getBackgroundImage() {
    return PreloadedImages.getImage(DemoUtil.getImageBackgroundResource ());
  }
  
  public static Image getSurfaceBackground () {
    return bgImage;
  }

  /** Overrides Container's getMinimumSize method. */
  public Dimension getMinimumSize() {
      return getPreferredSize();
  }

  public Dimension getPreferredSize() {
      return DemoUtil.getScreenSize();
  }

  public Dimension getMaximumSize() {
      return getPreferredSize();
  }

  public void paint(Graphics g) {
    log.log(1,"Screen::paint called");
    super.paint(g);
  }
  
  /**
   * repaint only schedules a paint on the AWT event thread; it does not paint right away.
   */
  public void forceRepaint () {
    this.repaint();
  }
}
