package util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;

import talvevik.PreloadedImages;

/**
 * Animates the cross-fading of the Java logo in the background. This uses
 * the AlphaComposite rules to do a cross-fade in and out of the logo on a
 * blank screen. 
 */
public class JavaLogoAnimation {

	/** alpha rate we increase/decrease each loop. */ 
	private float rate = 0.25f;
	
	/** sleep period between each alpha adjustment in ms */
	private int speed = 25;
	
	/** priority of the Java logo animation thread */
	private final int THREAD_PRIORITY = Thread.NORM_PRIORITY-2;

	/** image of the Java logo to be faded in and out */
	private Image logoImage;
	
	/** screen in which the animation is taking place */
	Component viewComp = null;
	
	/**
	 * Constructor:  Derive the alpha rate and the sleep period
	 */
	public JavaLogoAnimation( float rate, int speed, Component comp ) {

		// Get the Java logo image
		logoImage = PreloadedImages.getImage("guide.bgimage.logo");
		
		// Must be non-null; the animation thread reads its size and graphics throughout.
		viewComp = comp;
		
		// A negative or zero rate falls back to the default of 0.25f (25%),
		// a rate above 1.0f is capped at 1.0f.
		if(rate <= 0.0f) {
			this.rate = 0.25f;
		} else if(rate > 1.0f) {
			this.rate = 1.0f;
		} else {
			this.rate = rate;
		}
		
		// Check to see if speed is negative or zero.  If so,
		// use a default sleep period of 25ms.
		if(speed <= 0 ) {
			this.speed = 25;
		} else {
			this.speed = speed;
		}
	}
	
	
	/**
	 * This does not return the actual Thread.  It takes care of
	 * it for you inside.
	 */
	public void startAnimation() {
		
		// Check to make sure we have the images set
		// Quit out of there if we don't.
		if( logoImage == null ) {
			// Without a logo, no thread is started and nothing is drawn.
			return;
		}
		
		Thread tAnimation = new Thread(new Runnable() {
			public void run() {
				Graphics2D g2d = null;
				Image img = null;
				
				// Get the size of the background
				Dimension originalScreenWH = viewComp.getSize();

				// loop until we get a Graphics2D context
				while( g2d == null ) {
					g2d = (Graphics2D)viewComp.getGraphics();
					try {
						Thread.sleep(10); 
					} catch( InterruptedException ex ) {
						ex.printStackTrace();
					}
				}// while
				
				img = buildFadedImage( g2d, logoImage, viewComp, true );
				
				// Increase the alpha for a cross fade
				float currentAlpha = 0.0f;
				// Each frame paints the buffer at alpha rate over the last one, so on-screen
				// opacity grows as a + (1 - a) * rate. With rate 0.25 that is 0.25, 0.4375, 0.578,
				// 0.684, 0.763, stopping after five frames. A rate of 1.0 skips the fade-in.
				while( currentAlpha < (1.0f - rate) ) {
					Dimension screenWH = viewComp.getSize();

					// Check to see if the screen changed size
					if( !compareScreenSize( originalScreenWH, screenWH )) {
						g2d.dispose();
						g2d = (Graphics2D)viewComp.getGraphics();
						img = buildFadedImage( g2d, logoImage, viewComp, true );
						// After a resize the earlier frames no longer line up, so the rebuilt
						// buffer is painted once at the accumulated alpha.
						currentAlpha += (1.0f - currentAlpha) * rate; 
						g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, currentAlpha ));
						g2d.drawImage( img, 0, 0, screenWH.width, screenWH.height, viewComp );
						
						originalScreenWH = screenWH;
					} else {
						g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, rate ));
						g2d.drawImage( img, 0, 0, screenWH.width, screenWH.height, viewComp );
						currentAlpha += (1.0f - currentAlpha) * rate;
					}
					
					try {
						Thread.sleep(speed); 
					} catch( InterruptedException ex ) {
						ex.printStackTrace();
					}
				}
				
				// Draw one more image so we see the missing lines
				Dimension screenWH = viewComp.getSize();

				// Check to see if the screen changed size
				if( !compareScreenSize( originalScreenWH, screenWH )) {
					g2d.dispose();
					g2d = (Graphics2D)viewComp.getGraphics();
					originalScreenWH = screenWH;
				}
				
				// With fade false the logo is also drawn straight onto the screen at full opacity
				// first.
				img = buildFadedImage( g2d, logoImage, viewComp, false );
				currentAlpha = 1.0f;
				// Fade-out runs ceil(1/rate) frames with alpha falling by rate; 0.25 gives 1.0,
				// 0.75, 0.5, 0.25.
				for( int i=0; i < (1.0f/rate); i++ ) {
					screenWH = viewComp.getSize();
					
					// Check to see if the screen changed size
					if( !compareScreenSize( originalScreenWH, screenWH )) {
						g2d.dispose();
						g2d = (Graphics2D)viewComp.getGraphics();
						img = buildFadedImage( g2d, logoImage, viewComp, false );
						originalScreenWH = screenWH;
					}

					g2d.setColor( new Color( 0, 0, 0, 0 ));
					// Clearing with Src to a fully transparent colour removes the previous frame,
					// so the fading image does not pile up on it.
					g2d.setComposite( AlphaComposite.Src );
					g2d.fillRect( 0,0, screenWH.width, screenWH.height );
					// SRC replaces the pixels with the image scaled by alpha instead of blending
					// over what is there.
					g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC, currentAlpha ));
					g2d.drawImage( img, 0, 0, screenWH.width, screenWH.height, viewComp );
					currentAlpha -= rate;
					
					try {
						Thread.sleep(speed); 
					} catch( InterruptedException ex ) {
						ex.printStackTrace();
					}
				}
				
				// The final clear leaves the component fully transparent.
				g2d.setColor( new Color( 0, 0, 0, 0 ));
				g2d.setComposite( AlphaComposite.Src );
				screenWH = viewComp.getSize();
				
				g2d.fillRect( 0, 0, screenWH.width, screenWH.height );
				g2d.dispose();

			}
		});

		// Start the thread with a default priority lower than Java's
		tAnimation.setPriority( THREAD_PRIORITY );
		tAnimation.start();
	}
	
	/**
	 * Builds a faded image (no transparency) for our animation.
	 */
	private Image buildFadedImage( Graphics2D g2d, Image logoImage, Component viewComp, boolean fade ) {
		
		Dimension screenWH = viewComp.getSize();
		
		// Center the logo on the screen
		int x = (screenWH.width - logoImage.getWidth(viewComp)) / 2;
		// Same centring as x: a 600-high screen and a 100-high logo give y = 250.
		int y = (screenWH.height - logoImage.getHeight(viewComp)) / 2;
		int w = logoImage.getWidth(viewComp);
		int h = logoImage.getHeight(viewComp);
		
		// Draw the image on the actual buffer
		if( !fade ) {
			g2d.setComposite( AlphaComposite.SrcOver );
			g2d.drawImage( logoImage, x, y, w, h, viewComp );
		}
		
		// The buffer covers the whole component, white with the logo centred, so every frame is
		// opaque.
		Image img = g2d.getDeviceConfiguration().createCompatibleImage( screenWH.width, screenWH.height );
		// Draw the image onto the compatible buffer
		Graphics2D img_g2d = (Graphics2D)img.getGraphics();
		img_g2d.setColor( Color.WHITE );
		img_g2d.fillRect( 0, 0, screenWH.width, screenWH.height );
		img_g2d.drawImage( logoImage, x, y, w, h, viewComp );
		img_g2d.dispose();
		
		return img;
	}
	
	/**
	 * Compares the screen sizes between the values.  Returns true if the
	 * width and height are equal, false if not.
	 */
	private boolean compareScreenSize( Dimension screenA, Dimension screenB ) {
		// Same result as Dimension.equals, written out per field.
		if( screenA.height != screenB.height || screenA.width != screenB.width ) {
			return false;
		}
		return true;
	}

}
