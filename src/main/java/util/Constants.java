/*
 * Holds shared UI constants: a palette of named colours, three alpha composites, integer key codes
 * and integer result and content codes. Four hues (yellow, blue, green, orange) each come in three
 * shades. brighter and darker step a colour one shade along its hue and fall back to AWT's own
 * scaling for any other colour. No state changes after class loading, so callers only read these
 * fields.
 */
package util;

import java.awt.AlphaComposite;
import java.awt.Color;

public class Constants {
	/**
	 * For yellow, blue, green and orange, the plain name is the middle shade, _2 is the darker
	 * shade and _3 is the lighter one.
	 */
	public static final Color SUN_BLUE = new Color(0x5382a1);
	public static final Color SUN_BLUE_2 = new Color(0x35556b);
	public static final Color SUN_BLUE_3 = new Color(0xa3b8cb);
	public static final Color SUN_YELLOW = new Color(0xffc726);
	public static final Color SUN_YELLOW_2 = new Color(0xc69200);
	public static final Color SUN_YELLOW_3 = new Color(0xf8d583);
	public static final Color SUN_GREEN = new Color(0x97b101);
	public static final Color SUN_GREEN_2 = new Color(0x7f7800);
	public static final Color SUN_GREEN_3 = new Color(0xc5d5a9);
	public static final Color SUN_ORANGE = new Color(0xe76f00);
	public static final Color SUN_ORANGE_2 = new Color(0xc06600);
	public static final Color SUN_ORANGE_3 = new Color(0xed9b09);
	public static final Color SUN_RED = new Color(209,33,36);
	
	public static final Color SUN_LIGHTBLUE	= new Color(204,204,255);
	
	public static final Color TITLE_COLOR_1 = new Color(153,153,255);
	public static final Color TITLE_COLOR_2 = new Color(153,51,255);
	public static final Color LABEL_COLOR_1 = new Color(255,255,13);
	public static final Color TEXTAREA_COLOR_1	 = new Color(255,255,153);
	
	/**
	 * Matching uses Color.equals, so any Color with the same RGB and alpha value matches, not just
	 * these instances. For example, SUN_YELLOW_2 gives SUN_YELLOW, then SUN_YELLOW_3, and after
	 * that Color.brighter(). A null argument throws NullPointerException.
	 */
	public static Color brighter(Color c) {
		if (c.equals(SUN_YELLOW))
			return SUN_YELLOW_3;
		if (c.equals(SUN_YELLOW_2))
			return SUN_YELLOW;
		if (c.equals(SUN_BLUE))
			return SUN_BLUE_3;
		if (c.equals(SUN_BLUE_2))
			return SUN_BLUE;
		if (c.equals(SUN_GREEN))
			return SUN_GREEN_3;
		if (c.equals(SUN_GREEN_2))
			return SUN_GREEN;
		if (c.equals(SUN_ORANGE))
			return SUN_ORANGE_3;
		if (c.equals(SUN_ORANGE_2))
			return SUN_ORANGE;

		return c.brighter();		
	}
	
	/**
	 * This is the mirror of brighter. SUN_YELLOW_3 gives SUN_YELLOW, then SUN_YELLOW_2, which is
	 * not matched here and so goes to Color.darker(). SUN_RED and the title, label and text-area
	 * colours always take the AWT fallback.
	 */
	public static Color darker(Color c) {
		if (c.equals(SUN_YELLOW_3))
			return SUN_YELLOW;
		if (c.equals(SUN_YELLOW))
			return SUN_YELLOW_2;
		if (c.equals(SUN_BLUE_3))
			return SUN_BLUE;
		if (c.equals(SUN_BLUE))
			return SUN_BLUE_2;
		if (c.equals(SUN_GREEN_3))
			return SUN_GREEN;
		if (c.equals(SUN_GREEN))
			return SUN_GREEN_2;
		if (c.equals(SUN_ORANGE_3))
			return SUN_ORANGE;
		if (c.equals(SUN_ORANGE))
			return SUN_ORANGE_2;

		return c.darker();		
	} 

	/**
	 * With SRC_OVER, the source is drawn over what is already there. At 0.6 its alpha is scaled to
	 * 60%, so the destination partly shows through.
	 */
	public static final AlphaComposite opaque= AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
	public static final AlphaComposite transparent= AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
	/**
	 * SRC replaces destination pixels, alpha included. Painting a fully transparent colour with it
	 * therefore wipes an area instead of leaving it unchanged.
	 */
	public static final AlphaComposite clear= AlphaComposite.getInstance(AlphaComposite.SRC);
	
	
	
	/**
	 * Key codes compared against KeyEvent codes. VK_COLORED_KEY_0 to VK_COLORED_KEY_5 are
	 * consecutive, so an index can be computed by subtracting VK_COLORED_KEY_0.
	 */
	public static final int VK_COLORED_KEY_0    = 0x193;
	public static final int VK_COLORED_KEY_1    = 0x194;
	public static final int VK_COLORED_KEY_2    = 0x195;
	public static final int VK_COLORED_KEY_3    = 0x196;
	public static final int VK_COLORED_KEY_4    = 0x197;
	public static final int VK_COLORED_KEY_5    = 0x198;
	public static final int VK_POWER            = 0x199;	// power

	public static final int VK_REWIND           = 0x19c;	/* Rewind			*/
	public static final int VK_STOP             = 0x19d;    /* Stop				*/
	public static final int VK_EJECT_TOGGLE     = 0x19e;    /* Eject			*/
	public static final int VK_PLAY             = 0x19f;	/* Play				*/
	public static final int VK_RECORD           = 0x1a0;    /* Record			*/
	public static final int VK_FAST_FWD	        = 0x1a1;	/* Fast Fwd			*/
	public static final int VK_TRACK_PREV       = 0x1a8;	/* Track prev		*/
	public static final int VK_TRACK_NEXT       = 0x1a9;	/* Track next		*/

	public static final int VK_MUTE             = 0x1c1;
	

	public static final int VK_GUIDE            = 0x1ca; /* Guide			*/
	
	
	public static final int VK_POPUP_MENU       = 0x1cd;

	                                                               
	public static final int VK_EXIT             = 0x259;
	
 	public static final int VK_MENU             = 0x25a;
 	public static final int VK_BACK             = 0x25b;
 	
 	public static final int VK_INFO             = 0x1c9;
 	
 	public static final int VK_CHANNEL_UP       = 0x1ab;
 	public static final int VK_CHANNEL_DOWN     = 0x1ac;

 	/**
 	 * Result and content-type codes run consecutively from 20 to 28.
 	 */
 	public static final int OPERATION_OK = 20;
 	public static final int CONTENT_UNAVAILABLE = 21;
 	public static final int CONTENT_GAME = 22;
 	public static final int CONTENT_VIDEO = 23;
 	public static final int CONTENT_IMAGE = 24;
 	public static final int CONTENT_LIST = 25;
 	public static final int NO_CONTENT_FOUND = 26;
 	public static final int CONTENT_UNSUPPORTED = 27;
 	public static final int CONTENT_PLAYER_TIMEOUT = 28;
 	
}
