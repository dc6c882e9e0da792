/*
 * Renders word-wrapped text into an AWT component, over a background color blended with a
 * caller-supplied AlphaComposite, with an optional bottom-right logo and a layered drop shadow.
 * paint draws the whole picture once into an offscreen image and then only copies that image to
 * the screen until setText clears the cached state. paint calls computeLineBreaks whenever the
 * width the lines were wrapped for no longer matches the usable width. Font and insets are derived
 * from the component size on the first paint only, and the shared static fonts are chosen from the
 * EPG width when the class loads.
 */
package util;

import com.sun.media.Log;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import talvevik.PreloadedImages;

public class PBPTextComponent extends java.awt.Component {
    
    private static final long serialVersionUID = 200806232;
    
    protected String text;
    /**
     * Wrapped lines of the current text; null after setText until computeLineBreaks runs.
     */
    protected String[] lines;
    /**
     * Usable width the current lines were wrapped for; setText resets it to 0 so the next rebuild
     * rewraps.
     */
    protected int currentWidth;
    /**
     * Baseline-to-baseline distance, computed as max ascent plus leading, without descent.
     */
    protected int lineHeight;
    protected int firstLineY;
    protected AlphaComposite composite;
    
    protected Insets insets = new Insets(0,0,0,0);
    
    protected Image bgImage = null;
    
    /**
     * True once bgTemp holds the picture for the current text; paint redraws into bgTemp only
     * while this is false.
     */
    protected boolean updatedState = false;
    
    /**
     * Offscreen buffer, allocated on the first paint at that paint's size and reused afterwards;
     * later paints stretch it to the current size.
     */
    protected Image bgTemp = null;
    
    /** handle for Log instance */
    public static Log log = Log.create();
       
    /** default size of scaling font */
    protected float scaleFontSize = 0.0f; 
    
    public static Font FONT_LARGE;
    public static Font FONT_MEDIUM;
    public static Font FONT_SMALL;
    public static Font FONT_TINY;
    public static Font FONT_DISPLAY;
    
    static {
    	String fontName = "Ssr____";
    	
    	int width = DemoUtil.getEPGSize().width;
    	
    	// Three tiers by EPG width: up to 800, up to 1200, and wider; each tier assigns all five
    	// fonts, so a width of 1024 gives large 32, medium 24, small 20, tiny 10 and display 20.
    	if( width <= 800 ) {
	    	FONT_LARGE   = new Font(fontName, Font.BOLD,  18);
	    	FONT_MEDIUM  = new Font(fontName, Font.BOLD,  16);
	    	FONT_SMALL   = new Font(fontName, Font.PLAIN, 14);
	    	FONT_TINY   = new Font(fontName, Font.PLAIN, 9);
	    	FONT_DISPLAY = new Font(fontName, Font.BOLD,  14);
    	} else if( width <= 1200 ) {
	    	FONT_LARGE   = new Font(fontName, Font.BOLD,  32);
	    	FONT_MEDIUM  = new Font(fontName, Font.BOLD,  24);
	    	FONT_SMALL   = new Font(fontName, Font.PLAIN, 20);
	    	FONT_TINY   = new Font(fontName, Font.PLAIN, 10);
	    	FONT_DISPLAY = new Font(fontName, Font.BOLD,  20);
    	} else {
	    	FONT_LARGE   = new Font(fontName, Font.BOLD,  40);
	    	FONT_MEDIUM  = new Font(fontName, Font.BOLD,  36);
	    	FONT_SMALL   = new Font(fontName, Font.PLAIN, 36);
	    	FONT_TINY   = new Font(fontName, Font.PLAIN, 30);
	    	FONT_DISPLAY = new Font(fontName, Font.BOLD,  36);
    	}
 
    }
    
    /* fields used for vertical text alignments */
    public static final int VALIGN_FONT_CENTER = 0;
    public static final int VALIGN_FONT_TOP = 1;
    public static final int VALIGN_FONT_BOTTOM = 2;
    /**
     * Decides how paint sets insets.top on each rebuild: centered, bottom, or the top inset from
     * the first paint.
     */
    protected int fontVerticalAlignment = VALIGN_FONT_TOP;
    
    public boolean javaLogo = false;
    
    /** apply fake drop-shadow text */
    public boolean shadow = false;
    
    /** shadow-text delta from real-text in pixels */
    public int SHADOW_TEXT_OFFSET_X = 5;
    /**
     * The shadow is drawn at every offset from 0 to these values inclusive, so the defaults give 6
     * by 11 = 66 draws.
     */
    public int SHADOW_TEXT_OFFSET_Y = 10;
    
    /** set to true after setting font */
    public boolean processed = false;
    
    public PBPTextComponent(String text, Color fg, Image bgImage, AlphaComposite bgAlpha, float scaleFontSize) {
        setText(text);
        composite = bgAlpha;
        setForeground(fg);
        this.bgImage = bgImage;
        
        this.scaleFontSize = scaleFontSize;
    }
    
    /**
     * Only constructor that sets vertical alignment and shadow; the others keep top alignment and
     * no shadow.
     */
    public PBPTextComponent(String text, Color fg, Color bg, AlphaComposite bgAlpha, float scaleFontSize, int fontAlignment, boolean shadow) {
    	fontVerticalAlignment = fontAlignment;
        setText(text);
        composite = bgAlpha;
        setForeground(fg);
        setBackground(bg);
        
        this.scaleFontSize = scaleFontSize;
        this.shadow = shadow;
    }
    
    public PBPTextComponent(String text, Color fg, Color bg, AlphaComposite bgAlpha, float scaleFontSize) {
        setText(text);
        composite = bgAlpha;
        setForeground(fg);
        setBackground(bg);
       
        this.scaleFontSize = scaleFontSize;
    }
    
    public PBPTextComponent(String text, Color fg, Color bg, AlphaComposite bgAlpha, float scaleFontSize, boolean javaLogo) {
        setText(text);
        composite = bgAlpha;
        setForeground(fg);
        setBackground(bg);
       
        this.scaleFontSize = scaleFontSize;
        this.javaLogo = javaLogo;
    }
    
    public void paint(Graphics g) {
    	log.log( 1, "PBPTextComponent::paint called" );
    	Graphics2D g2dmain = (Graphics2D)g;
        Dimension size = getSize();
        
        // time to scale
        if(!processed) {
        	// set a transparent background first
	    	g2dmain.setColor( new Color( 0, 0, 0, 0 ));
	        g2dmain.fillRect( 0,0, size.width, size.height );
	        
	        // Font and insets come from the size at this first paint only; insets are 5% of the
	        // height top and bottom and 1% of the width left and right, so 400x100 gives top 5 and
	        // left 4.
	        setFont(DemoUtil.computeFont(size, scaleFontSize, false));
	        insets = new Insets((int)(0.05*size.height), (int)(0.01*size.width), (int)(0.05*size.height), (int)(0.01*size.width));

	        processed = true;
        }
        
        if( bgTemp == null ) {
        	log.log( 1, "PBPTextComponent::paint()::"+text+" creating buffered image" );
            bgTemp = g2dmain.getDeviceConfiguration().createCompatibleImage( size.width, size.height );
        }
        
        // Only regenerate the image if we have to.  Otherwise just use the old one.
        if( !updatedState ) {
	        // set a transparent background first
	    	g2dmain.setColor( new Color( 0, 0, 0, 0 ));
	        g2dmain.fillRect( 0,0, size.width, size.height );

        	// Clearing with Src replaces every pixel, so a rebuild does not blend over the
        	// previous text.
        	Graphics2D g2d = ((Graphics2D)bgTemp.getGraphics());
        	g2d.setColor( new Color( 0, 0, 0, 0 ));
        	g2d.setComposite( AlphaComposite.Src );
	        g2d.fillRect( 0,0, size.width, size.height );
	        
	        g2d.setColor(getBackground());
	        // The background color is blended by the caller's composite onto the cleared,
	        // transparent buffer.
	        g2d.setComposite(composite);
	        g2d.fillRect(0,0, size.width, size.height);
	        
	        if(javaLogo) {
	        	Image logoImage = PreloadedImages.getImage( "guide.bgimage.logo" );
	        	float scale = Float.parseFloat(DemoUtil.getResource("guide.bgimage.logo.size"));
	        	g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.6f ));
	        	// The logo is scaled by the factor read from the resource and anchored to the
	        	// bottom-right corner; a 200x100 logo at scale 0.5 covers the last 100 by 50
	        	// pixels.
	        	Dimension logoSize = new Dimension((int)(logoImage.getWidth(this)*scale), (int)(logoImage.getHeight(this)*scale));
	        	g2d.drawImage( logoImage, size.width-logoSize.width, size.height-logoSize.height, logoSize.width, logoSize.height, this);
	        }
	        // Src makes the text replace buffer pixels instead of blending with the background.
	        g2d.setComposite(AlphaComposite.Src);
	        g2d.setFont(getFont());
	        g2d.setColor(getForeground());
	        
	        // Rewraps only when the usable width changed; the zero currentWidth left by setText
	        // forces a rewrap for new text.
	        if (size.width != currentWidth + insets.left + insets.right) {
	            computeLineBreaks(size.width - insets.left - insets.right);
	        }
	        
	        // vertical placement of the text block
	        switch (fontVerticalAlignment) {
		        // center font
        		case VALIGN_FONT_CENTER:
        			// Centers the block by its baselines: height 100, firstLineY 20, lineHeight 24
        			// and 2 lines give top (100-20-24)/2 = 28, so the first baseline lands at 48.
        			insets.top = (size.height - firstLineY - (lineHeight * (lines.length-1))) / 2;
        			break;
        		// bottom font
        		case VALIGN_FONT_BOTTOM:
        			// Places the block so its lines end at the bottom edge in lineHeight steps;
        			// height 100, lineHeight 24 and 2 lines give a top of 52.
        			insets.top = size.height - lineHeight * lines.length;
        			break;
        		// top is default
        		case VALIGN_FONT_TOP:
        		default:
	        }
	        
	        if( lines != null ) {
	        	if( shadow ) {
	        		Color tempColor = g2d.getColor();
	        		Composite tempComp = g2d.getComposite();
	        		
		        	g2d.setColor(Color.BLACK);
		        	g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.02f ));
		        	// Stacks the first line many times at very low alpha across the offset
		        	// rectangle so the overlaps build a soft shadow; only the first line gets a
		        	// shadow.
		        	for( int i=0; i <= SHADOW_TEXT_OFFSET_Y; i++ ) {
		        		for( int j=0; j <= SHADOW_TEXT_OFFSET_X; j++ ) {
		        			// draw shadow text
		        			g2d.drawString(" "+lines[0], insets.left+j, insets.top + firstLineY + i);
		        		}
		        	}
		        
		        	// Restores the foreground color and Src composite before drawing the real
		        	// text.
		        	g2d.setColor(tempColor);
		        	g2d.setComposite(tempComp);
	        	}
	        	// draw real text
	            g2d.drawString(" "+lines[0], insets.left, insets.top + firstLineY );
	            for (int i = 1; i < lines.length; i++) {
	                g2d.drawString((i==0?" ":"")+lines[i], insets.left, insets.top + firstLineY + lineHeight * i);
	            }
	        }
	        g2d.dispose();
	        
	        updatedState = true;
        }
        
        // Every paint ends by copying the cached buffer, stretched to the current size.
        g2dmain.drawImage( bgTemp, 0, 0, size.width, size.height, this );
    }
    
    /**
     * Invalidates the cached picture and the wrapping but does not repaint; the new text appears
     * on the next paint or after forceRepaint.
     */
    public void setText(String text) {
        this.text = text;
        updatedState = false;
        lines = null;
        currentWidth = 0;
    }
    
    public void forceRepaint() {
    	repaint();
    }
    
    public String getText() {
        return text;
    }
    
    /**
     * Greedy wrap: scans characters, measures the text from the current line start, and emits a
     * line whenever it grows wider than the given width; then stores the line metrics paint uses
     * for placement.
     */
    protected synchronized void computeLineBreaks(int width) {
        List l = new ArrayList();
        FontMetrics fm = getFontMetrics(getFont());
        int start = 0;
        int lastSpace = -1;
        char[] cs = text.toCharArray();
        
        for (int i = 1; i <= cs.length ; i++) {
            // Remembers the last space for word breaks; a newline ends a line at once and the
            // newline itself is dropped.
            if (cs[i-1] == ' ') lastSpace = i-1;
            else if (cs[i-1] == '\n') {
                l.add(text.substring(start, i-1));
                start = i;
            }
            
            int charsWidth = fm.charsWidth(cs, start, i - start);
            
            // On overflow the break goes at the last space after start, and that space begins the
            // next line; for "ab cd" where "ab c" is too wide, "ab" is emitted and the next line
            // starts " cd".
            if (charsWidth > width) {
                if (lastSpace > start) {
                    l.add( text.substring(start, lastSpace));
                    start = lastSpace;
                } else {
                    // With no usable space the word is cut two characters back, but at least one
                    // character is kept, so start always advances.
                    int lineEnd = Math.max(i-2, start + 1);
                    l.add(text.substring(start, lineEnd));
                    start = lineEnd;
                }
            }
            
        }
        
        // Whatever remains after the last break becomes the final line, so empty text yields one
        // empty line.
        l.add(text.substring(start));
        
        lines = (String[]) l.toArray(new String[l.size()]);
        currentWidth = width;
        
        // firstLineY puts the first baseline one max ascent below the top inset so the tallest
        // glyphs are not clipped.
        lineHeight = fm.getMaxAscent() + fm.getLeading() ;    
        firstLineY = fm.getMaxAscent();
    }
    
}
