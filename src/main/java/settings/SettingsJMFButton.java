/*
 * Renders a fixed-size settings menu button that shows its text over one of four preloaded
 * background images, chosen by a state value from 0 to 3 that the owning menu sets. The
 * constructor stores colors, text and a font scale, then calls buildBufferedImages. That method
 * sizes the font from the preferred size, clips the text to fit and pre-renders one
 * screen-compatible image per state. paint then only copies the image for the current state, so a
 * state change is cheap, but new text or a new size needs buildBufferedImages to run again.
 * setState does not repaint, so the caller must request it.
 */
package settings;

import com.sun.media.Log;

import interfaces.PBPButton;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;

import talvevik.PreloadedImages;

import util.DemoUtil;

public class SettingsJMFButton extends Component implements PBPButton
{
  /**
   * Replaced by its clipped form inside buildBufferedImages, so after construction it may end with
   * "..." rather than hold the text that was passed in.
   */
  public String text;
  private static final long serialVersionUID = 200806231L;
 
  public static final int HALIGN_FONT_CENTER = 10;
  public static final int HALIGN_FONT_LEFT = 11;
  public static final int HALIGN_FONT_RIGHT = 12;
  
  /**
   * Static, so one alignment applies to every button; it picks which xOffset formula each state
   * image uses, and any value other than center or right falls to the left-aligned branch.
   */
  private static int fontHorizontalAlignment = HALIGN_FONT_CENTER; 
  
  // 0 - neutral non activated
  // 1 - selected non activated
  // 2 - neutral activated
  // 3 - selected activated
  private int state = PBPButton.STATE_NEUTRAL_NON_ACTIVE; 
  
  /**
   * Shared padding, set once in the static block from the EPG width and used for text and arrow
   * placement in every state image.
   */
  private static Insets insets;
  
  // static, so the images are shared between instances
  private static Image neutralImage = PreloadedImages.getImage("button.settings.neutral");
  private static Image selectedImage = PreloadedImages.getImage("button.settings.selected");
  private static Image neutralActImage = PreloadedImages.getImage("button.settings.neutral_active"); 
  private static Image selectedActImage = PreloadedImages.getImage("button.settings.selected_active");
  
  public String buttonCode;
  
  // buffered images for different states
  private BufferedImage bgNeutralNonAct = null;
  /**
   * Each buffer is rendered at getPreferredSize() and painted stretched to the current size; paint
   * treats a null bgNeutralAct as the sign that the images still need building.
   */
  private BufferedImage bgNeutralAct = null;
  private BufferedImage bgSelectedNonAct = null;
  private BufferedImage bgSelectedAct = null;
  
  // used for creating (recreating) buffered images
  float scaleFontSize = 0.0f;
  
  /**
   * True only when the system property button.arrow is exactly "true" (case-sensitive compareTo);
   * when it is set, arrow shapes are drawn at the left of the state images and the text is shifted
   * past them.
   */
  boolean drawArrow = ((System.getProperty("button.arrow") != null) ? (System.getProperty("button.arrow").compareTo("true")==0) : false);
  
  public static Log log = Log.create();
  /**
   * Padding is a fraction of the EPG width on all four sides: for a width of 1280, top and bottom
   * become (int)5.12 = 5, and left and right become (int)12.8 = 12.
   */
  static
  {
    Dimension screen = DemoUtil.getEPGSize();
    insets = new Insets((int)(screen.width*0.004), (int)(screen.width*0.01), (int)(screen.width*0.004), (int)(screen.width*0.01));
  }
  
  /**
   * The fg and bg colors are kept as the AWT foreground and background; the state images take
   * their text colors from resource keys instead, and all four images are built before the button
   * is placed anywhere.
   */
  public SettingsJMFButton(String text, String buttonCode, Color fg, Color bg, float scaleFontSize) 
  {
    setBackground(bg);
    setForeground(fg);
    this.scaleFontSize = scaleFontSize;
    this.text = text;
    this.buttonCode = buttonCode;
    this.setName(text);
    // build the buffered images
    buildBufferedImages();
  }
  
  /**
   * Builds the four state images in the order neutral-active, neutral, selected, selected-active.
   * Each one is a new compatible image filled with its scaled background, optional arrows, and the
   * clipped text in a state-specific resource color. The font, clipped text, left and right
   * margins and baseline are computed once at the start and shared by all four. Calling it again
   * re-renders everything after the text or font scale changes.
   */
  public void buildBufferedImages()
  {
    
    final Dimension size = getPreferredSize();
    Graphics2D g2d = null;
    // The font comes from the preferred size and scaleFontSize, and it must be set before
    // getFontMetrics below so that clipping is measured with this font.
    this.setFont(DemoUtil.computeFont(size, scaleFontSize, false));
    // The resource point holds percentages of the button width: x for the left margin and y for
    // the right. For x = 5 and a width of 200, the left margin is 5*200/100 = 10.
    Point buttonOffset = DemoUtil.getResourceLocation("button.font.offsetsLeftRight");
    int textLeftOffset = (buttonOffset.x * size.width) / 100;
    int textRightOffset = (buttonOffset.y *size.width) / 100;
    
    FontMetrics fm = this.getFontMetrics(this.getFont());
    // Clipping once here means the later clipText calls and the stringWidth values used for
    // alignment all see text that already fits.
    this.text = clipText(fm, text, size.width - textLeftOffset - textRightOffset);
    // Baseline that centres the text vertically below the top inset: with height 40, insets 5,
    // ascent 14 and descent 4, it is 5 + (40 - 5 + 14 - 4)/2 = 5 + 22 = 27.
    int yOffset = insets.top + (size.height - insets.bottom + fm.getAscent() - fm.getDescent())/2;
    int arrowWidth = 0;
    
    // create the Neutral Active Background
    log.log(1, "SettingsJMFButton::buildBufferedImages()::"+text+" creating buffered image Neutral Activated");
    // A compatible image matches the default screen's pixel layout, so drawing it in paint needs
    // no format conversion.
    bgNeutralAct = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(size.width, size.height);
    g2d = bgNeutralAct.createGraphics();
    // Src replaces destination pixels, alpha included, instead of blending over them, so the
    // background image alone defines each pixel.
    g2d.setComposite(AlphaComposite.Src);
    // The background is stretched to the full button size; passing this as the observer lets AWT
    // notify the component if the image data arrives later.
    g2d.drawImage(neutralActImage, 0,0,size.width, size.height,this);
    g2d.setFont(this.getFont());
    g2d.setColor(DemoUtil.getResourceColor("button.settings.neutral_active.font.color"));
    // Active states draw two arrows side by side, the second placed after the width returned for
    // the first; the total is then enlarged by half as a gap, so two widths of 10 give 20 and then
    // 30.
    if (drawArrow)
    {
      arrowWidth = DemoUtil.drawArrow(g2d, size, new Point(insets.left, size.height/4), 50);
      arrowWidth += DemoUtil.drawArrow(g2d, size, new Point(insets.left + arrowWidth, size.height/4), 50);
      arrowWidth = (arrowWidth*3)/2;
    }
    
    int xOffset = 0;
    // Centre alignment example: with width 200, left inset 12, text width 60 and no arrows,
    // xOffset = (200 - 24 - 60 - 0)/2 = 58.
    switch (fontHorizontalAlignment) 
    {
      case HALIGN_FONT_CENTER:
        xOffset = (size.width  - insets.left*2 - fm.stringWidth(text) - arrowWidth)/2;
        break;

      case HALIGN_FONT_RIGHT:
        xOffset =  (size.width  - insets.left*2 - fm.stringWidth(text) - textRightOffset);
        break;
         
      default://HALIGN_FONT_LEFT:
        // Left alignment starts after the inset, any arrows and the resource-based left margin.
        xOffset = insets.left + arrowWidth + textLeftOffset;
        break;
    }
    if (text != null)
    {
      // clipText returns the text unchanged here, because it was already clipped to the same
      // width.
      g2d.drawString(clipText(fm, text, size.width - textLeftOffset - textRightOffset), xOffset, yOffset);        
    }
    
    //create the Neutral(Non Activated) non activated Background
    log.log(1, "SettingsJMFButton::buildBufferedImages()::"+text+" creating buffered image Neutral Non Activated");
    // Each Graphics2D is disposed before the next image is created, which releases its resources;
    // the variable is then reused for the next image.
    g2d.dispose();
    bgNeutralNonAct = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(size.width, size.height);
    g2d = bgNeutralNonAct.createGraphics();
    g2d.setComposite(AlphaComposite.Src);
    g2d.drawImage(neutralImage, 0,0,size.width, size.height,this);
    g2d.setFont(this.getFont());
    g2d.setColor(DemoUtil.getResourceColor("button.settings.neutral.font.color"));
    
    // Non-active states draw a single arrow, so arrowWidth is recomputed here rather than carried
    // over from the previous image.
    if (drawArrow)
    {
      arrowWidth = DemoUtil.drawArrow(g2d, size, new Point(insets.left, size.height/4), 50);
      arrowWidth = (arrowWidth*3)/2;
    }
    xOffset = textLeftOffset;
    switch (fontHorizontalAlignment) 
    {
      case HALIGN_FONT_CENTER:
        xOffset = (size.width  - insets.left*2 - fm.stringWidth(text) - arrowWidth)/2;
        break;
  
      case HALIGN_FONT_RIGHT:
        xOffset =  (size.width  - insets.left - fm.stringWidth(text) - textRightOffset);
        break;
         
      default://HALIGN_FONT_LEFT:
        xOffset = insets.left + arrowWidth + textLeftOffset;
        break;
    }
    if (text != null)
    {
      g2d.drawString(clipText(fm, text, size.width - textLeftOffset - textRightOffset), xOffset, yOffset);        
    }
    
    //create the Selected Non Activated background
    log.log(1, "SettingsJMFButton::buildBufferedImages()::"+text+" creating buffered image Selected Non Activated");
    g2d.dispose();
    bgSelectedNonAct = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(size.width, size.height);
    g2d = bgSelectedNonAct.createGraphics();
    g2d.setComposite(AlphaComposite.Src);
    g2d.drawImage(selectedImage, 0,0,size.width, size.height,this);    
    g2d.setFont(this.getFont());
    g2d.setColor(DemoUtil.getResourceColor("button.settings.selected.font.color"));
    if (drawArrow)
    {
      arrowWidth = DemoUtil.drawArrow(g2d, size, new Point(insets.left, size.height/4), 50);
      arrowWidth = (arrowWidth*3)/2;
    }
    xOffset = textLeftOffset;

    switch (fontHorizontalAlignment) 
    {
      case HALIGN_FONT_CENTER:
        xOffset = (size.width  - insets.left*2 - fm.stringWidth(text) - arrowWidth)/2;
        break;
  
      case HALIGN_FONT_RIGHT:
        xOffset =  (size.width  - insets.left - fm.stringWidth(text) - textRightOffset);
        break;
         
      default://HALIGN_FONT_LEFT:
        xOffset = insets.left + arrowWidth + textLeftOffset;
        break;
    }
    if (text != null)
    {
      g2d.drawString(clipText(fm, text, size.width - textLeftOffset - textRightOffset), xOffset, yOffset);        
    }
    
    // create Selected Act background
    log.log(1, "SettingsJMFButton::buildBufferedImages()::"+text+" creating buffered image Selected Activated");
    g2d.dispose();
    bgSelectedAct = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(size.width, size.height);
    g2d = bgSelectedAct.createGraphics();
    g2d.setComposite(AlphaComposite.Src);
    g2d.drawImage(selectedActImage, 0,0,size.width, size.height,this);
    g2d.setFont(this.getFont());
    g2d.setColor(DemoUtil.getResourceColor("button.settings.selected_active.font.color"));

    // Like the neutral-active image, this active state gets two arrows and the same widened gap.
    if (drawArrow)
    {
      arrowWidth = DemoUtil.drawArrow(g2d, size, new Point(insets.left, size.height/4), 50);
      arrowWidth += DemoUtil.drawArrow(g2d, size, new Point(insets.left + arrowWidth, size.height/4), 50);
      arrowWidth = (arrowWidth*3)/2;
    }
    xOffset = textLeftOffset;

    switch (fontHorizontalAlignment) 
    {
      case HALIGN_FONT_CENTER:
        xOffset = (size.width  - insets.left*2 - fm.stringWidth(text) - arrowWidth)/2;
        break;
  
      case HALIGN_FONT_RIGHT:
        xOffset =  (size.width  - insets.left - fm.stringWidth(text) - textRightOffset);
        break;
         
      default://HALIGN_FONT_LEFT:
        xOffset = insets.left + arrowWidth + textLeftOffset;
        break;
    }
    if (text != null)
    {
      g2d.drawString(text, xOffset, yOffset);        
      
    }  
    g2d.dispose();
  }//-----------------------------------------------------------------------------------------------------------  


 /**
  * Given the Font that we are going to use to draw we make sure that all the characters
  * tha will be drawn on screen are properly fit and if they do not they're clipped and replaced with "..."
  * @param fm     Font type
  * @param text   drawn text
  * @param size   allocated horizontal space for text, usually the width of the button
  * @return       the adjusted text if it was not properly adjusted from the original avaialble
  */
 public String clipText(FontMetrics fm, String text, int size)
 {
   // Text that already fits is returned as is. Otherwise characters are appended while each new
   // one plus the current prefix-with-ellipsis still fits. With 10 px characters, a 15 px "..."
   // and a size of 60, "Settings" becomes "Sett...", since the fifth character would need 10 + 55
   // = 65.
   if (fm.stringWidth(text) <= size)
     return text;
       
   char ch[] = text.toCharArray();
   String ret = "";
   int retWidth = fm.stringWidth("...");

   for (int i=0; i<ch.length; i++)
   {
     if (fm.charWidth(ch[i]) + retWidth <= size)
     {
       ret += ch[i];
       // The whole prefix plus ellipsis is re-measured as a string, and that measured width, not a
       // sum of character widths, is what the next character is tested against.
       retWidth = fm.stringWidth(ret + "...");
     }
     else
     {
       // A space just before the cut is dropped, so the result never ends in " ...".
       if (i>0 && ch[i-1] == ' ')
         ret = ret.substring(0,ret.length()-1);
       return ret + "...";
     }
   }

   // Reached when every character was appended; the ellipsis is still added because the full text
   // already failed the first width check.
   return ret + "...";
  }//-----------------------------------------------------------------------------------------------------------  

  
  /**
   * Draws only the pre-rendered image for the current state, stretched to the component's actual
   * size, which can differ from the preferred size the images were built at. A state outside 0 to
   * 3 draws nothing.
   */
  public void paint(java.awt.Graphics g)
  {
    log.log(1,"SettingsJMFButton::paint called");
    Graphics2D g2dmain = (Graphics2D) g;
    
    Dimension size = this.getSize();

    // Rebuilds all four images if the first is missing; the constructor normally has built them
    // already.
    if (bgNeutralAct == null)
      buildBufferedImages();
    
    switch (this.state) 
    {
      case PBPButton.STATE_NEUTRAL_NON_ACTIVE:
        {
            g2dmain.drawImage(bgNeutralNonAct, 0, 0, size.width, size.height, this);
        }
        break;
      case PBPButton.STATE_SELECTED_NON_ACTIVE:
        {
            g2dmain.drawImage(bgSelectedNonAct, 0, 0, size.width, size.height, this);
        }
        break;
      case PBPButton.STATE_NEUTRAL_ACTIVE:
        {
            g2dmain.drawImage(bgNeutralAct, 0, 0, size.width, size.height, this);
        }
        break;
      case PBPButton.STATE_SELECTED_ACTIVE:
      {
          g2dmain.drawImage(bgSelectedAct, 0, 0, size.width, size.height, this);
      }
      default:
        break;
      
    }
  }//-----------------------------------------------------------------------------------------------------------
  
  /**
   * set the state of the button
   * values of state:
   * 0 - neutral non activated
   * 1 - selected non activated
   * 2 - neutral activated
   * 3 - selected activated
   * 
   * @param newState the new state of the button
   */
  public void setState(int newState)
  {
    // Only stores the value and repaints nothing, so callers such as SettingsMenu.setButtonState
    // call repaint afterwards.
    if(this.state != newState)
    {
      this.state = newState;
    }
  }//-----------------------------------------------------------------------------------------------------------
  
  /**
   * get the button's state
   * 
   * @return the current state of the button (0 - 3, see setState)
   */
  public int getState()
  {
    return this.state;
  }//-----------------------------------------------------------------------------------------------------------
  /**
   * Minimum, maximum and preferred sizes are all equal, so layout managers that honour them keep
   * the button at the size its images were rendered for.
   */
  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }//-----------------------------------------------------------------------------------------------------------
  
  public Dimension getMaximumSize()
  {
    return getPreferredSize();
    
  }//-----------------------------------------------------------------------------------------------------------
  
  /**
   * Computed in two steps from resource keys: the menu region size is derived from the EPG size,
   * then the button size from that region. The result is recomputed on every call.
   */
  public Dimension getPreferredSize()
  {
    return DemoUtil.computeSize("button", DemoUtil.computeSize("region.menu", DemoUtil.getEPGSize()));
  }//-----------------------------------------------------------------------------------------------------------
  

}
