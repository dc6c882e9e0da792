/*
 * Draws a menu button as an AWT component by rendering four background images up front, one for
 * each PBPButton state, and copying the one for the current state when painted. The constructor
 * stores the label, colours and font scale, then calls buildBufferedImages, which sizes the font
 * from the preferred size, clips the label, and for each state stretches a shared state picture,
 * adds optional arrow glyphs and draws the text. The insets, the four state pictures and the text
 * alignment are static, so every button shares them. setState only records the new value; paint
 * reads it later.
 */
package talvevik;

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

import util.DemoUtil;

public class DemoJMFButton  extends Component implements PBPButton {

	private String text; /* This is string which will be drawn on button */
	private final static long serialVersionUID = 200806231l;
	public static final int HALIGN_FONT_CENTER = 10;
	public static final int HALIGN_FONT_LEFT = 11;
	public static final int HALIGN_FONT_RIGHT = 12;
	/**
	 * Static, so one alignment applies to every button. Only CENTER and RIGHT have their own
	 * cases; any other value, LEFT included, takes the left-aligned default.
	 */
	private static int fontHorizontalAlignment= HALIGN_FONT_CENTER;
	private int state = PBPButton.STATE_NEUTRAL_NON_ACTIVE;
	private static Insets insets;
	/**
	 * Loaded once when the class initialises and shared by all buttons; each state picture is
	 * stretched to the button size when drawn.
	 */
	private static Image neutralImage = PreloadedImages.getImage("button.neutral");
	private static Image selectedImage = PreloadedImages.getImage("button.selected");
	private static Image neutralActImage = PreloadedImages.getImage("button.neutral_active");
	private static Image selectedActImage = PreloadedImages.getImage("button.selected_active");

	public String buttonCode;
	

	// Buffered image for different states
	private BufferedImage bgNeutralNonAct = null;
	private BufferedImage bgNeutralAct = null;
	private BufferedImage bgSelectedNonAct = null;
	private BufferedImage bgSelectedAct = null;
	float scaleFontSize = 0f;

	// Does it draw arrow "|>"
	boolean drawArrow = (System.getProperty("button.arrow")!=null)?System.getProperty("button.arrow").compareTo("true")==0:false;
	static {
		// Insets scale with the screen width: 0.4% top and bottom, 1% left and right. For a width
		// of 1280 that gives 5 and 12, since the casts truncate 5.12 and 12.8.
		Dimension screen = DemoUtil.getEPGSize();
		insets = new Insets((int)(screen.width*0.004), (int)(screen.width*0.01), (int)(screen.width*0.004), (int)(screen.width*0.01));
	}
	public static Log log = Log.create();

	
	/**
	 * The fields must be set before buildBufferedImages runs, because it reads scaleFontSize and
	 * text. setName receives the unclipped label, while text may later end in "...".
	 */
	public DemoJMFButton(String label, String buttonCode, Color fgColor, Color bgColor, float scaleFontSize) { 
		super();
		
		setBackground(bgColor);
		setForeground(fgColor);
		this.scaleFontSize = scaleFontSize;
		this.text = label;
		this.buttonCode = buttonCode;
		setName(label);
		buildBufferedImages();			
	}
	
	/**
	 * Renders from getPreferredSize rather than the current size; paint then stretches the result
	 * to getSize.
	 */
	public void buildBufferedImages() {
		Dimension size = getPreferredSize();
		Graphics2D g2d = null;
		setFont(DemoUtil.computeFont(size,scaleFontSize,false));
		Point buttonOffset = DemoUtil.getResourceLocation("button.font.offsetsLeftRight");
		// The resource point holds percentages of the button width, left in x and right in y. With
		// (5, 3) and a width of 200, the offsets are 10 and 6, leaving 184 pixels for the text.
		int textLeftOffset = (buttonOffset.x*size.width/100);
		int textRightOffset = (buttonOffset.y*size.width/100);
		FontMetrics fm = getFontMetrics(getFont());
		
		// Replaces the stored label with its clipped form, so every later use in this method sees
		// the shortened text.
		text = clipText(fm, text, size.width-textLeftOffset-textRightOffset);
		log.log(1,"DemoJMFButton::buildBufferedImages()::"+text+" creating buffered image Neutral Activated");
		bgNeutralAct = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(size.width,size.height);
		g2d = bgNeutralAct.createGraphics();
		// Baseline that centres the glyphs vertically. With a height of 40, insets of 5, ascent 12
		// and descent 3: 5 + (40 - 5 + 12 - 3) / 2 = 27.
		int yOffset = (insets.top+(size.height-insets.bottom+fm.getAscent()-fm.getDescent())/2);
		int arrowWidth = 0;
		// Src copies pixels, alpha included, instead of blending them with the blank new image.
		g2d.setComposite(AlphaComposite.Src);
		g2d.drawImage(neutralActImage,0,0,size.width, size.height,this);
		g2d.setFont(getFont());
		g2d.setColor(DemoUtil.getResourceColor("button.neutral_active.font.color"));
		// Active states draw two arrows side by side. The summed width is scaled by 3/2 to leave a
		// gap, so two 10-pixel arrows reserve 30 pixels.
		if (drawArrow) {
			arrowWidth = DemoUtil.drawArrow(g2d,size,new Point(insets.left,size.height/4),50);
			arrowWidth += DemoUtil.drawArrow(g2d,size,new Point(insets.left+arrowWidth,size.height/4),50);
			arrowWidth = arrowWidth*3/2;
		} 
		int xOffset = 0;
		
	    switch (fontHorizontalAlignment) {
		// Centring example: width 200, left inset 12, text 100, no arrow gives (200 - 24 - 100) /
		// 2 = 38.
		case HALIGN_FONT_CENTER: xOffset = (size.width-insets.left*2-fm.stringWidth(text)-arrowWidth)/2;
								 break;

		case HALIGN_FONT_RIGHT: xOffset = (size.width-insets.left*2-fm.stringWidth(text)-textRightOffset);
								break;
		
		default: xOffset = (insets.left+arrowWidth+textLeftOffset);
				 break;
		}

		if (text != null) {
			g2d.drawString(clipText(fm, text, size.width-textLeftOffset-textRightOffset), xOffset, yOffset);
		}

		// Each Graphics is disposed before g2d is pointed at the next state's image.
		g2d.dispose();
		log.log(1,"DemoJMFButton::buildBufferedImages()::"+text+" creating buffered image Neutral Non Activated");
		bgNeutralNonAct = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(size.width,size.height);
		g2d = bgNeutralNonAct.createGraphics();
		g2d.setComposite(AlphaComposite.Src);
		g2d.drawImage(neutralImage,0,0,size.width, size.height,this);
		g2d.setFont(getFont());
		g2d.setColor(DemoUtil.getResourceColor("button.neutral.font.color"));
		// Non-active states draw one arrow, and this overwrites arrowWidth from the previous
		// state.
		if (drawArrow) {
			arrowWidth = DemoUtil.drawArrow(g2d,size,new Point(insets.left,size.height/4),50);
			arrowWidth = arrowWidth*3/2;
		} 
		
		xOffset = textLeftOffset;
	
	    switch (fontHorizontalAlignment) {
		case HALIGN_FONT_CENTER: xOffset = (size.width-insets.left*2-fm.stringWidth(text)-arrowWidth)/2;
		                         break;

		case HALIGN_FONT_RIGHT: xOffset = (size.width-insets.left-fm.stringWidth(text)-textRightOffset);
								break;
	
		default: xOffset = (insets.left+arrowWidth+textLeftOffset);
			 	 break;
		}	
		if (text != null) {
			g2d.drawString(clipText(fm, text, size.width-textLeftOffset-textRightOffset), xOffset, yOffset);
		}

		
		g2d.dispose();
		log.log(1,"DemoJMFButton::buildBufferedImages()::"+text+" creating buffered image Selected Non Activated");
		bgSelectedNonAct = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(size.width,size.height);
		g2d = bgSelectedNonAct.createGraphics();
		g2d.setComposite(AlphaComposite.Src);
		g2d.drawImage(selectedImage,0,0,size.width,size.height,this);
		g2d.setFont(getFont());
		g2d.setColor(DemoUtil.getResourceColor("button.selected.font.color"));
		if (drawArrow) 
		{
			arrowWidth = DemoUtil.drawArrow(g2d,size,new Point(insets.left,size.height/4),50);
			arrowWidth = arrowWidth*3/2;
		}
		xOffset = textLeftOffset;
		
	    switch (fontHorizontalAlignment) {
		case HALIGN_FONT_CENTER: xOffset = (size.width-insets.left*2-fm.stringWidth(text)-arrowWidth)/2;
                                 break;
		case HALIGN_FONT_RIGHT: xOffset = (size.width-insets.left-fm.stringWidth(text)-textRightOffset);
						        break;

		default: xOffset = (insets.left+arrowWidth+textLeftOffset);
					 break;
		}	
		if (text != null) {
			g2d.drawString(clipText(fm, text, size.width-textLeftOffset-textRightOffset), xOffset, yOffset);
		}
		
		g2d.dispose();
		log.log(1,"DemoJMFButton::buildBufferedImages()::"+text+" creating buffered image Selected Activated");
		bgSelectedAct = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(size.width,size.height);
		g2d = bgSelectedAct.createGraphics();
		g2d.setComposite(AlphaComposite.Src);
		g2d.drawImage(selectedActImage,0,0,size.width, size.height,this);
		g2d.setFont(getFont());
		g2d.setColor(DemoUtil.getResourceColor("button.selected_active.font.color"));
		if (drawArrow) 
		{
			arrowWidth = DemoUtil.drawArrow(g2d,size,new Point(insets.left,size.height/4),50);
			arrowWidth += DemoUtil.drawArrow(g2d,size,new Point(insets.left+arrowWidth,size.height/4),50);
			arrowWidth = arrowWidth*3/2;
		}
		
		xOffset = textLeftOffset;
		
	    switch (fontHorizontalAlignment) {
		case HALIGN_FONT_CENTER: xOffset = (size.width-insets.left*2-fm.stringWidth(text)-arrowWidth)/2;
		                         break;
		case HALIGN_FONT_RIGHT: xOffset = (size.width-insets.left-fm.stringWidth(text)-textRightOffset);
		                        break;

		default: xOffset = (insets.left+arrowWidth+textLeftOffset);
		    	 break;
		}

		if (text != null) {
			// Only this state draws text without clipping it again; it relies on the clipping done
			// at the start of the method.
			g2d.drawString(text, xOffset, yOffset);
		}
		g2d.dispose();
	}

	
	/**
	 * Cuts part of text which is does not fit in given width. Computed with given font metrics
	 * 
	 * @param fm - font metrics used to measure the text
	 * @param text - original string to be clipped
	 * @param width - total width available
	 * @return the original text if it fits, otherwise its clipped part followed by "..."
	 */
	public String clipText(FontMetrics fm, String text, int width) {
		// Text that already fits is returned unchanged, without an ellipsis.
		if (fm.stringWidth(text)<=width) return text;
		char [] str = text.toCharArray();
		String ret = "";
		int retWidth=fm.stringWidth("..."); 
		// Adds characters while each one fits beside the current prefix plus "...". Example: width
		// 50, "..." is 9 and each character is 8. The prefix grows to 5 characters (8 + 41 = 49),
		// the sixth fails (8 + 49 = 57 > 50), and the result is 5 characters plus "...". If not
		// even one character fits, only "..." is returned.
		for (int i=0;i<str.length;i++) 
		{
			if (fm.charWidth(str[i])+retWidth<=width) 
			{
				ret=ret+str[i];
				retWidth=fm.stringWidth(ret+"...");
			}
			else 
			{
				// Drops one trailing space so the ellipsis does not follow a blank.
				if (i>0 && str[i-1]==' ') ret = ret.substring(0,ret.length()-1);
				break;
			}
		}
		return ret+"...";
		
	}
	public void paint(Graphics g) {
		log.log(1,"DemoJMFButton::paint called");
		Graphics2D g2dmain = (Graphics2D) g;
		Dimension size = getSize();
		// Rebuilds lazily if the images are missing, using the neutral active image as the marker
		// for all four.
		if (bgNeutralAct==null) {
			buildBufferedImages();
		}
		
		// A state value outside the four constants matches no case, so nothing is drawn.
		switch (state) {
		case PBPButton.STATE_NEUTRAL_NON_ACTIVE:
			g2dmain.drawImage(bgNeutralNonAct,0,0,size.width, size.height,this);
			break;
		case PBPButton.STATE_SELECTED_NON_ACTIVE:
			g2dmain.drawImage(bgSelectedNonAct,0,0,size.width, size.height,this);
			break;
		
		case PBPButton.STATE_NEUTRAL_ACTIVE:
			g2dmain.drawImage(bgNeutralAct,0,0,size.width, size.height,this);
			break;
		
		case PBPButton.STATE_SELECTED_ACTIVE:
			 g2dmain.drawImage(bgSelectedAct,0,0,size.width, size.height,this);
			 break;
		}
		
	}

	/**
	 * Only stores the value; nothing here repaints, so the new look appears only on the next
	 * paint.
	 */
	public void setState(int state) {
		if (this.state != state) 
		{
			this.state = state;
			return;
		}
		
	}
	public int getState() {
		return state;
	}

	/**
	 * Minimum, maximum and preferred sizes are identical, so layouts cannot resize the button.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		// Recomputed on every call: the button size is derived from the region menu size, which is
		// derived from the EPG screen size.
		return DemoUtil.computeSize("button",DemoUtil.computeSize("region.menu",DemoUtil.getEPGSize()));
	}	
}
