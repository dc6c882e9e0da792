package talvevik;

import com.sun.media.Log;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;

import util.DemoUtil;
import util.PBPTextComponent;

//! DescriptionRegion
//! class provides a region/container for displaying a description
//! of the channel currently being promoted by the user.

public class DescriptionRegion extends PBPTextComponent {

    public static Log log = Log.create();
    /**
     * Created on first use at the component size at that time, and scaled to the current size when
     * drawn.
     */
    private Image bgBackImage  = null;  //!Buffered background image holding the rendered text

    /**
     * When true, the region is filled fully transparent instead of with the background colour.
     */
    public boolean clear       = false; //!Specifies if region is clear
    public boolean useBuffered = false;//!Specifies whether to use buffered image
  //****
  //**** constructor ***
  //****
    public DescriptionRegion(String text, Color foreground, Color background,AlphaComposite composite, float scale,boolean widthLimit,boolean cl,boolean useb){

         super(text,foreground,background,composite,scale,widthLimit);
         clear        = cl;
         useBuffered  = useb;
    }
  //****
  //**** paint ***
  //****
    public void paint(Graphics g){

        log.log(1, "DescriptionMenu::paint called");

        Graphics2D g2d     = (Graphics2D)g;
        Dimension  size    = getSize();

                // takes care of font scaling, the font scaling function should be used
                // only if the font is not to scale with resolution
                if(!processed){
                    // Font and insets are derived once, from the size at the first paint. Insets
                    // are 5% of the height top and bottom and 1% of the width at the sides, so
                    // 400x100 gives 5 and 4.
                    setFont(DemoUtil.computeFont(size, scaleFontSize, false));
                    insets = new Insets((int)(size.height*0.05), (int)(size.width*0.01), (int)(size.height*0.05), (int)(size.width*0.01));
                    processed = true;
            	}

        //every time an update occurs we flash the image buffer in order to update text
        if(useBuffered && !updatedState) {
            buildBackgroundImage();
        }

        if(clear){
            // Src replaces pixels with the transparent colour. A blending composite would leave
            // the old content visible.
            g2d.setColor(new Color(0,0,0,0));
            g2d.setComposite(AlphaComposite.Src);
            g2d.fillRect(0,0,size.width, size.height);

        }else{
         g2d.setColor(getBackground());
            g2d.setComposite(composite);
            g2d.fillRect(0,0,size.width, size.height);
        }

        //doing either the buffered image or the normal rendering
        if(useBuffered) {
           // Src copies the buffer pixels, alpha included, over the background just filled.
           g2d.setComposite(AlphaComposite.Src);
           g2d.drawImage(bgBackImage,0,0,size.width,size.height,this);
        } else {
           g2d.setComposite(AlphaComposite.Src);
           g2d.setFont(getFont());
           g2d.setColor(getForeground());

           //check for justification and fill in
           if(size.width != currentWidth+insets.left+insets.right)
              computeLineBreaks(size.width-insets.left-insets.right);
           // check for vertical justification
           switch (fontVerticalAlignment)
           {

                case VALIGN_FONT_CENTER:
                    // Example: height 100, firstLineY 15, lineHeight 20 and 3 lines give a top
                    // inset of (100-15-40)/2 = 22.
                    insets.top = (size.height-firstLineY-lineHeight*(lines.length-1))/2;
                    break;
                case VALIGN_FONT_BOTTOM:
                    // Example: height 100 with 3 lines of 20 gives a top inset of 40.
                    insets.top = size.height-(lineHeight*lines.length);
                    break;
                default:
                    break;
            }

            if(lines != null) {
              // Only the first line is prefixed with a space.
              g2d.drawString(" "+lines[0],insets.left,insets.top+firstLineY);
              for(int i=1; i < lines.length; ++i){
                 g2d.drawString((i==0?" ":"")+lines[i],insets.left,insets.top+firstLineY+lineHeight*i);
              }
            }
        }


  }



  // This method builds a buffered image based on the current state of the image.
  public void buildBackgroundImage(){

        Graphics2D g2d     = (Graphics2D)getGraphics();
        Dimension size = getSize();

        if(bgBackImage == null) {
               log.log(1, "DescriptionRegion::buildBackgroundImage - building background image");
                 bgBackImage  = g2d.getDeviceConfiguration().createCompatibleImage(getSize().width,getSize().height);
        }
        else{
              log.log(1, "DescriptionRegion::buildBackgroundImage - clearing previous buffered content");
             // The previous text is wiped with a transparent Src fill so it does not show through
             // the new content.
             Graphics2D bufTempG2D = (Graphics2D) bgBackImage.getGraphics();

                bufTempG2D.setColor(new Color(0,0,0,0));
                bufTempG2D.setComposite(AlphaComposite.Src);
                bufTempG2D.fillRect(0,0,size.width,size.height);
        }

        Graphics2D bufTempG2D     = (Graphics2D) bgBackImage.getGraphics();

        bufTempG2D.setFont(getFont());
        bufTempG2D.setColor(getBackground());
        // The background goes into the buffer with the component's composite, and the text is then
        // drawn with Src.
        bufTempG2D.setComposite(composite);
        bufTempG2D.fillRect(0,0,size.width, size.height);

        bufTempG2D.setComposite(AlphaComposite.Src);
        bufTempG2D.setColor(getForeground());

        //check for justification and fill in
        if(size.width != currentWidth+insets.left+insets.right)
           computeLineBreaks(size.width-insets.left-insets.right);
        // check for vertical justification
        switch (fontVerticalAlignment)
        {
                case VALIGN_FONT_CENTER:
                    insets.top = (size.height-firstLineY-lineHeight*(lines.length-1))/2;
                    break;
                case VALIGN_FONT_BOTTOM:
                    insets.top = size.height-(lineHeight*lines.length);
                    break;
                default:
                    break;
        }

        if(lines != null) {
          bufTempG2D.drawString(" "+lines[0],insets.left,insets.top+firstLineY);
                  for(int i=1; i < lines.length; ++i){
                 bufTempG2D.drawString((i==0?" ":"")+lines[i],insets.left,insets.top+firstLineY+lineHeight*i);
              }
      }


  }

}
