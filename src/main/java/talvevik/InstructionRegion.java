/*
 * Draws a status bar strip over a crop of the screen background: a back button in the left third,
 * the network status from the middle third, and a right-aligned clock. The first paint builds the
 * cached background bgFinal and starts two threads, one redrawing the clock about once a minute
 * and one probing the network every five seconds. Both threads draw straight through getGraphics
 * and cut their backgrounds out of bgFinal, so they depend on paint having built it first. Later
 * paints force both to redraw.
 */
package talvevik;

import com.sun.media.Log;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import util.DemoUtil;
import util.PBPTextComponent;

/**
 * Instruction bar showing the back button, the network status
 * and a clock.
 */
public class InstructionRegion extends Component {
    public static Log log=Log.create();

    private static final String EOF = "EOF";

    private String contentType;
    /**
     * Pixel unit used for sizing: the EPG width divided by 160, in integer division.
     */
    private final int scale = DemoUtil.getEPGSize().width / 160;
    private boolean top; // if false, then it's the bottom dock
    /**
     * Like bgClock, bgClear and bgArrow, this image is static, so the first instance to build it
     * supplies it to every instance. It is the middle third of bgFinal, captured before any status
     * text is drawn.
     */
    private static BufferedImage bgNet = null;
    private boolean netThreadState = false;

    final String CONNECTED= "Connected";
    final String NO_CONNECTION="No Connection";
    final String NO_IP_SET="No IP";
    /**
     * Values stored in netStatus. The thread compares each new probe against the last drawn value
     * so that it can skip redundant repaints.
     */
    final int NOT_PROBED=-1;
    final int PROBED_UP=0;
    final int PROBED_DOWN=1;
    final int PROBED_UNKNOWN=2;

    private String IPAddress=null;
    /**
     * Starts as NOT_PROBED so the first probe that finds an address always differs from it and is
     * drawn.
     */
    private int netStatus=NOT_PROBED;

    private static BufferedImage bgClock = null;
    private boolean clockThreadState = false;
    private String clockCurrentTime = null;

    private static BufferedImage bgClear = null;
    private static BufferedImage bgArrow = null;

    private Point backArrowXY = null;

    //this is the pixelsize of the button, all calculations are affected by this. 
    private Dimension backArrowWH = null;

    /**
     * Set on the first paint and never cleared, so bgFinal reflects the size and location at that
     * moment only.
     */
    private boolean updatedState = false;
    private boolean drawBackButton = false;

    /**
     * When true, paint does nothing, updateClock returns at once and updateNetStatus skips
     * drawing. The clock thread then loops every 60 ms.
     */
    public boolean disablePaint = false;

    /**
     * Background of the whole component without any text. The clock and network images are
     * subimages of it.
     */
    private BufferedImage bgFinal = null;

    /**
     * Constructor
     */
    public InstructionRegion() {
        setFont(PBPTextComponent.FONT_SMALL);
    }

    /**
     * Sets the type of content this Region will display and triggers
     * a repaint.

     * @param type  The content type for this region
     */
    public void setContentType(String type) {
        contentType = type;

        repaint();
    }

    /**
     * Accessor for member variable top
     *
     * @param top   New value for top
     */
    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Initiates the drawing of this region
     *
     * @param gOriginal  The Graphics object to use when painting the given
     *                   Component
     * 
     */
    public void paint(Graphics gOriginal) {
        log.log(1, "InstructionRegion::paint called");
        if (disablePaint){
            return;
        }

        Graphics2D g2dmain=(Graphics2D)gOriginal;

        // Builds the background once. This must happen before the threads below start, because
        // updateClock and updateNetStatus crop bgFinal.
        if (!updatedState){
            updatedState=true;

            Dimension size = getSize();

            log.log(1, "InstructionRegion::paint - building background image bgFinal");

            bgFinal= g2dmain.getDeviceConfiguration().createCompatibleImage( size.width, size.height);

            Graphics2D g2d = (Graphics2D)bgFinal.getGraphics();

//Create the clear image
            {
                Image bgImage = Screen.getSurfaceBackground();

                Dimension ScreenSize = DemoUtil.getEPGSize();
                Insets insets = DemoUtil.setScreenInsets();

                log.log(1, "InstructionRegion::paint - building background image bufTemp");

                // Renders the surface background scaled to the full EPG size, so that the
                // component's own area can be cut out of it at its on-screen position.
                BufferedImage bufTemp=g2dmain.getDeviceConfiguration().createCompatibleImage(ScreenSize.width,ScreenSize.height);
                Graphics2D bufTempG2D=(Graphics2D)bufTemp.getGraphics();

                bufTempG2D.drawImage(bgImage,0,0,ScreenSize.width,ScreenSize.height, this);

                // The left third of this component's background is kept as the blank backdrop for
                // the back button, and only the first instance sets it.
                if(bgClear==null)
                    bgClear = bufTemp.getSubimage(getLocation().x - insets.left, getLocation().y - insets.top, size.width/3, size.height);

                // The crop origin is the component location minus the screen insets, so the
                // background lines up with what is painted behind the bar.
                g2d.drawImage(bufTemp.getSubimage(getLocation().x - insets.left, getLocation().y - insets.top, size.width, size.height), 0, 0, size.width, size.height, this);
            }
            
            //setting the correct fonts and sizes
            setFont(DemoUtil.computeFont(size, Float.parseFloat(DemoUtil.getResource("region.instructions.font.size")),false));

            setBackground(DemoUtil.getResourceColor("region.instructions.bgcolor"));
            setForeground(DemoUtil.getResourceColor("region.instructions.fgcolor"));

            // Copies the freshly built background onto the component through a new Graphics, not
            // the one paint received.
            g2d = (Graphics2D)this.getGraphics();
            g2d.drawImage(bgFinal, 0, 0, size.width, size.height, this);
        }


        // Redrawn after the background because drawBackButton set the flag. clearBackButton resets
        // it.
        if (drawBackButton){
            buildBackButton();
        }

        // The first paint starts the clock thread. Every later paint forces the clock and the
        // network text to redraw over the repainted area.
        if(!clockThreadState){
            //start the clock
            loadClock();
            clockThreadState=true;
        }else{
            updateClock(true);
            updateNetStatus(true);
        }

        if(!netThreadState){
            loadNetworkStatus();
            netThreadState=true;
        }
    }

    /**
     * @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        //Get the Font from the FontMetrics
        FontMetrics fm = getFontMetrics(getFont());

        // Width Short.MAX_VALUE lets the layout stretch the bar. The height is the larger of 13
        // scale units and the font height plus two units; with scale 8 and a 20 px font that is
        // max(104, 36) = 104.
        return new Dimension(Short.MAX_VALUE, Math.max(scale * 13, scale * 2 + fm.getHeight()));
    }


    public void loadClock(){
        //updates the time in the clock
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        // updateClock returns the milliseconds to the next minute plus one second,
                        // so each wake-up falls just after the minute changes.
                        Thread.sleep(updateClock(false));
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        t.start();
    }

    public void loadNetworkStatus(){
        //polls the network status every 5 seconds
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        updateNetStatus(false);
                        // The probe runs first, so the status appears as soon as the thread
                        // starts, then repeats every five seconds.
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        t.start();
    }

    NetworkInterface inet=null;

    public void updateNetStatus(boolean forcePaint){
        boolean IPAddressStatus=false;
        int interfaceStatus=PROBED_UNKNOWN;
        // If no interface named eth0 exists, inet stays null, the address lookup throws, and the
        // catch returns without drawing; the search is retried on the next call.
        try{
            if(inet==null){
                Enumeration e=NetworkInterface.getNetworkInterfaces();
                NetworkInterface tempInet = null;
                while(e.hasMoreElements()){
                    tempInet=(NetworkInterface)e.nextElement();
                    if(tempInet.getName().compareTo("eth0")==0){
                        //we have found out network interface
                        inet=tempInet;
                        break;
                    }
                }
            }

            //get all the ip addresses
            Enumeration inetEnum=inet.getInetAddresses();
            // Only the first IPv4 address is used. IPAddress keeps its previous value if none is
            // found.
            while(inetEnum.hasMoreElements()){
                Object inetV=inetEnum.nextElement();
                if(inetV instanceof Inet4Address){
                    IPAddress=(((Inet4Address)inetV).getHostAddress());
                    IPAddressStatus=true;
                    break;
                }
            }

            // Link state is read from the interface's toString text. Requiring an IPv4 address
            // means an interface with no address never counts as up.
            if(IPAddressStatus && inet.toString().indexOf("status:link=up")>0){
                interfaceStatus=PROBED_UP;
            }else if(IPAddressStatus && inet.toString().indexOf("status:link=down")>0){
                interfaceStatus=PROBED_DOWN;
            }else{
                interfaceStatus=PROBED_UNKNOWN;
            }
        }catch(Exception e){
            //interface not available - return
            return;
        }

        Graphics2D g2dNet =(Graphics2D) getGraphics();
        Dimension size = getSize();
        FontMetrics fm = getFontMetrics(getFont());

        int ascent = fm.getAscent();
        int descent = fm.getDescent();

        int x=size.width/3;

//Setting the background image if not set
        if(bgNet==null){
            // The middle third: it starts at width/3 and is width/3 wide, and is cropped from
            // bgFinal, which must already exist.
            bgNet = bgFinal.getSubimage(x, 0, x, size.height);
        }

        // An address with no readable link state leaves whatever was drawn last.
        if(interfaceStatus==PROBED_UNKNOWN && IPAddressStatus){
            //we have an unknown interface state - just return
            return;
        }

        // With no IPv4 address the red message is redrawn on every call, not only on change.
        if(!IPAddressStatus){
            if(disablePaint){
                return;
            }

            g2dNet.setComposite(AlphaComposite.Src);
            g2dNet.drawImage(bgNet, x, 0, this);
            g2dNet.setColor(this.getForeground());
            int yOffset = (size.height + ascent) / 2;
            g2dNet.setFont(getFont());
            g2dNet.setColor(Color.red);
            g2dNet.drawString(NO_IP_SET+" - "+NO_CONNECTION,x,yOffset);
            netStatus=PROBED_DOWN;
        }else{
            int yOffset = (size.height + ascent) / 2;

            if(disablePaint){
                return;
            }
            // Otherwise it only redraws when the state differs from the one last drawn or when
            // paint forces it.
            if(interfaceStatus!=netStatus || forcePaint){
                g2dNet.setComposite(AlphaComposite.Src);
                g2dNet.drawImage(bgNet, x, 0, this);
                g2dNet.setColor(this.getForeground());
                g2dNet.setFont(getFont());
                if(interfaceStatus==PROBED_UP){
                    g2dNet.setComposite(AlphaComposite.Src);
                    g2dNet.drawImage(bgNet, x, 0, this);
                    g2dNet.setColor(this.getForeground());
                    g2dNet.drawString("IP:"+IPAddress+" - "+CONNECTED,x,yOffset);
                    netStatus=PROBED_UP;
                }else{
                    g2dNet.setComposite(AlphaComposite.Src);
                    g2dNet.drawImage(bgNet, x, 0, this);
                    g2dNet.setColor(Color.red);
                    g2dNet.drawString("IP:"+IPAddress+" - "+NO_CONNECTION,x,yOffset);
                    netStatus=PROBED_DOWN;
                }
            }
        }

    }

    public int updateClock(boolean forcePaint){
        //updates the time in the clock, yes, most of the logic is here
        int currentSeconds;
        
        if (disablePaint){
            // 60 here is the sleep in milliseconds for the clock thread while painting is
            // disabled.
            return(60);
        }

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss - d MMMM yyyy   ");
        Date now=new Date();
        String clockText=formatter.format(now);

        // Characters 6 and 7 of the formatted text are the seconds; at 12:34:37 that gives 37 and
        // a sleep of (61-37)*1000 = 24000 ms.
        currentSeconds = Integer.parseInt(clockText.substring(6, 8));

        // Drops ":ss" and one of the three trailing spaces, leaving "HH:mm - d MMMM yyyy" followed
        // by two spaces, so the text changes only once a minute.
        clockText = clockText.substring(0, 5) + clockText.substring(8, clockText.length() - 1);

        // Skips drawing when the minute is unchanged. It still returns the delay to the next
        // minute.
        if(clockCurrentTime!=null && clockText.compareTo(clockCurrentTime)==0 && !forcePaint){
            return(61-currentSeconds)*1000;
        }

        clockCurrentTime=clockText;

        Graphics2D g2dClock=(Graphics2D) getGraphics();
        Dimension size = getSize();
        FontMetrics fm = getFontMetrics(getFont());

        int ascent = fm.getAscent();
        int descent = fm.getDescent();

        // Right-aligns the text. The trailing spaces keep it off the right edge.
        int x = size.width - fm.stringWidth(clockText);

//Setting the background image if not set or narrower than the text
        if(bgClock==null || bgClock.getWidth() < size.width - x){
            bgClock = bgFinal.getSubimage(x, 0, size.width - x, size.height);
        }

        g2dClock.setComposite(AlphaComposite.Src);
        // Drawn flush right with its full width, so it also covers an earlier, wider text.
        g2dClock.drawImage(bgClock, size.width - bgClock.getWidth(), 0, this);
        g2dClock.setColor(this.getForeground());

        int yOffset = (size.height + ascent) / 2;

        g2dClock.setFont(getFont());
        g2dClock.drawString(clockText, x, yOffset);

        return(61-currentSeconds)*1000;
    }

    /**
     * Draw back arrow for the regions that can return to a previous screen
     *
     */
    public void drawBackButton(){
        log.log(1, "InstructionRegion::drawBackButton called");
        // Setting the flag makes every later paint redraw the button.
        drawBackButton=true;
        buildBackButton();
    }

    private void buildBackButton(){
        Graphics2D g2d =(Graphics2D) getGraphics();

//Create the back button image image if we do not have it already
        if(bgArrow==null){
            double arrowMaxValue;
            double arrowH;
            double arrowW;

            log.log(1, "InstructionRegion::paint - building background image bgArrow");
            // Built once with bgClear's size, which exists only after the first paint has run.
            bgArrow= g2d.getDeviceConfiguration().createCompatibleImage(bgClear.getWidth(), bgClear.getHeight());
            Graphics2D g2dBGArrow = (Graphics2D)bgArrow.getGraphics();
            Image arrowleft = PreloadedImages.getImage("generic.arrowleft");

            Dimension size = getSize();

            if(backArrowXY==null || backArrowWH==null){
                arrowMaxValue=size.height;
                arrowH=arrowleft.getHeight(this);
                arrowW=arrowleft.getWidth(this);

                //we have to check which side has a greater size, for the backbuttonWH calculation
                if(arrowH>arrowW){
                    // Scales the arrow so its longer side equals the bar height and keeps its
                    // ratio: a 40x20 arrow in a 60 px bar becomes 60x30.
                    arrowW=arrowW/arrowH*arrowMaxValue;
                    arrowH=arrowMaxValue;
                }else{
                    arrowH=arrowH/arrowW*arrowMaxValue;
                    arrowW=arrowMaxValue;
                }

                backArrowXY=new Point((int)arrowW,(int)(size.height-arrowH)/2);
                backArrowWH=new Dimension((int)arrowW, (int)arrowH);
            }

            // The bar background goes first, so the arrow and the label sit on the same backdrop
            // as the rest of the bar.
            g2dBGArrow.drawImage(bgClear, 0, 0, this);

            g2dBGArrow.drawImage(arrowleft, 0,0, backArrowWH.width, backArrowWH.height, this);

            String text="Previous Menu";
            FontMetrics fm = getFontMetrics(getFont());
            int ascent = fm.getAscent();

            int yOffset = (size.height + ascent) / 2;

            g2dBGArrow.setColor(Color.WHITE);

            g2dBGArrow.setFont(getFont());
            // The label starts where the scaled arrow ends and is centred vertically like the
            // other texts.
            g2dBGArrow.drawString(text, backArrowWH.width,yOffset);
        }

        // The cached image is drawn at the left edge, where bgClear came from.
        g2d.drawImage(bgArrow, 0,0 , this);

    }

    /**
     * Clear back arrow to indicate that we cannot return to the previous screen
     *
     */
    public void clearBackButton(){
        log.log(1, "InstructionRegion::clearBackButton called");
        // Clearing the flag stops later paints from redrawing the button.
        drawBackButton=false;
        Dimension size = getSize();
        Graphics2D g2d = (Graphics2D)getGraphics();

        g2d.setComposite(AlphaComposite.Src);
        // Src composite copies bgClear's pixels as they are, erasing the arrow and its label.
        g2d.drawImage(bgClear, 0, 0, bgClear.getWidth(), bgClear.getHeight(), this);
    }
}
