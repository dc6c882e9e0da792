/*
 * Paints a placeholder component: an opaque black background over its full size, then white text.
 */
package settings;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class SettingsPane extends Component {

	public SettingsPane()
	{
		super();
	}
	
	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		g2d.setColor(Color.BLACK);
		// The Src rule replaces the destination pixels, alpha included, instead of blending over
		// them.
		g2d.setComposite(AlphaComposite.Src);
	    g2d.fillRect(0,0,this.getSize().width,this.getSize().height);
	    
	    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1.0f));
	    g2d.setColor(Color.WHITE);
	    
	    // The coordinates place the text baseline, so a component under 100 pixels high clips the
	    // text.
	    g2d.drawString("Under Development", 100, 100);
	    
	    
	}
	
	
	
}
