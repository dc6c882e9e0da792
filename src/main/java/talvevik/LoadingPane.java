/*
 * Paints this container's whole area in one of two ways, chosen by the stored message: a non-null
 * message is drawn in white, centered across, on a black fill; otherwise the area is filled with
 * the stored color under the stored composite. clear, reset and opaque swap that composite, and
 * setMessage switches between the two modes. disablePaint makes paint draw nothing.
 */
package talvevik;

import com.sun.media.Log;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import util.Constants;
import util.DemoUtil;

public class LoadingPane extends Container {
    /**
     * Applied only in the overlay branch of paint.
     */
    private AlphaComposite alphaLevel = Constants.opaque;
    /**
     * Black with zero alpha.
     */
    private Color color = new Color(0, 0, 0, 0);
    private String screenMessage=null;

    public static Insets loadingInsets = new Insets(75, 75, 75, 75);
    public static Insets mediaInsets = new Insets(5, 5, 5, 5);
    public boolean disablePaint=false;

    public static Log log=Log.create();

    /**
     * Adds new component to the container
     *
     * @param o The current component
     */
    public void addComp(Component o) {
        add(o);
        // Lays out the newly added child.
        validate();
    }

    /**
     * Paints either the screen message on black or the translucent overlay
     *
     * @param gOriginal Graphics
     */
    public void paint(Graphics gOriginal){

        if (disablePaint){
            return;
        }

        Graphics2D g2d=(Graphics2D)gOriginal;
        Dimension size = getSize();

        if (screenMessage != null){
            g2d.setFont(
                DemoUtil.computeFont(size, 5f, true));
            FontMetrics fm = g2d.getFontMetrics();

            g2d.setColor(Color.BLACK);
            g2d.fillRect(0, 0, size.width, size.height);

            g2d.setColor(Color.WHITE);
            // Text width 200 on width 800 gives x = 300; y is the baseline at half height.
            g2d.drawString(screenMessage,(size.width-fm.stringWidth(screenMessage))/2,size.height/2);
        }else{
            g2d.setColor(color);
            g2d.setComposite(alphaLevel);
            g2d.fillRect(0, 0, size.width,size.height);
        }
    }

    public void clear() {
        alphaLevel = Constants.transparent;
    }

    public void reset() {
        alphaLevel = Constants.transparent;
    }

    public void opaque(){
        alphaLevel=Constants.opaque;
    }

    /**
     * Passing null returns paint to the overlay fill.
     */
    public void setMessage(String msg){
        screenMessage=msg;
    }

    public String getMessage(){
        return(screenMessage);
    }

}
