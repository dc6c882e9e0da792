package talvevik;

import com.sun.media.Log;

import interfaces.PBPButton;
import interfaces.RegionMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import util.DemoUtil;

//! DemoRegionMenu class
//!
//! This class implements the RegionMenu interface. We have defined most
//! of the methods that one would logically have to implement and
//! have included some additional methods. The main method that
//! defines the RegionMenus functionality is the paint method.
//! The drawArrowsMenu method decides on the current state of the arrows
//! denoted by (up arrow, down arrow, double arrow, no arrow) and print out
//! the appropriate arrow state.

    //! Note this code contains display elements some of which are optional
    //! This code is meant to be a cue to display a menu
    //! This code achieves two things
    //! 1. Cycling through a potentially long list of options
    //! 2. Highlighting the Color of the option the user has selected


public class DemoRegionMenu extends Container implements RegionMenu {
    public final int DEFAULT_DISPLAYABLE_CHANNELS = 3;
    /**
     * Read once per instance from the system property region.menu.channels, falling back to 3; it
     * caps how many buttons are in the container at once.
     */
    public final int DISPLAYABLE_CHANNELS = Integer.getInteger("region.menu.channels", DEFAULT_DISPLAYABLE_CHANNELS).intValue();//! number of channels displayable at once

    private List buttons = new ArrayList();                   //! list of type Info
    /**
     * minIndex and maxIndex bound the window of buttons currently added to the container, and are
     * -1 while the menu is empty. In a circular menu the window can wrap, so minIndex may be
     * greater than maxIndex; isInRange handles that case.
     */
    private int minIndex = -1;
    private int maxIndex = -1;
    /**
     * Stays false until buildButtonList has finished, so paint draws nothing while the button list
     * is being replaced or before a menu is set.
     */
    private boolean paintLock = false;

    private final int NO_ARROW   = 0;
    private final int UP_ARROW   = 1;
    private final int DOWN_ARROW = 2;
    private final int DOUBLE_ARROW = 3;

    private Dimension arrowUpWH = null;  //! dimension of arrow menu to indicate options exceed space in RegionMenu
    private Point     arrowUpXY = null;
    private Dimension arrowDownWH = null;
    private Point     arrowDownXY = null;

    private Toolkit tk;

    private int arrowState = NO_ARROW;   // what is the state of the arrow
    private int selectedIndex = -1;      // what is the index of the button that is currently in focus
    private int activeIndex = -1;        // what is the index of the button that is currently selected.
    private boolean circularMenu = false;       //! indicate that this is a circular menu

    /**
     * Shared by every instance. Each button goes in column 0 with a relative row, so buttons stack
     * in insertion order and the add position alone decides their order.
     */
    private static GridBagConstraints gbc = new GridBagConstraints();
    private Component eventComponent;

    public static Log log = Log.create();

    static {
         gbc.gridx             = 0;
         gbc.gridy             = GridBagConstraints.RELATIVE;
         gbc.fill              = GridBagConstraints.HORIZONTAL;

         Dimension screen   = DemoUtil.getEPGSize();
         int xInset            = (int) (screen.width*0.005);
         int yInset            = (int) (screen.width*0.008);
    }

    public DemoRegionMenu() {
        this.setLayout(new GridBagLayout());
        tk = Toolkit.getDefaultToolkit();
    }

    /**
     * The list must hold at least one entry, because the first button is selected straight away.
     */
    public DemoRegionMenu(List lst) {
            this.setLayout(new GridBagLayout());
            buildButtonList(lst);
            selectIndex(0);
    }

    public void paint(Graphics g) {
           // we need this check in order to process the arrows component.
           log.log(1, "DemoRegionMenu::paint called");
	      if(paintLock) {
		  int currentArrowState = arrowState;
		  // Arrows are only considered when there are more buttons than fit. Otherwise the state
		  // is forced to NO_ARROW.
		  if(buttons.size() > DISPLAYABLE_CHANNELS)
		      drawArrowsMenu(g);
		  else
		      arrowState = NO_ARROW;
		  // A changed arrow state schedules another paint. The arrows are drawn before
		  // super.paint, so the buttons paint over them.
		  if(currentArrowState != arrowState)
		      repaint();
	          super.paint(g);
	      }
    }

    private void sync(){
        tk.sync();
    }

   /**
    * Returns the index of the button that currently has the focus.
    */
    public int getSelected(){
        return selectedIndex;
    }

   /**
    * Indicates which button is currently activated
    */
    public int getActivated(){
        return activeIndex;
    }


   /**
    * Clears the activation; the activated button goes back to its
    * focused or normal state.
    */
    public void clearActivated() {
        if(activeIndex < 0)
           return;
        if(activeIndex == selectedIndex)
           setButtonState(activeIndex,PBPButton.STATE_SELECTED_NON_ACTIVE);
        else
           setButtonState(activeIndex,PBPButton.STATE_NEUTRAL_NON_ACTIVE);
        activeIndex = -1;
        this.validate();
    }



   /**
    * Move selection down or right
    */
   public void selectNext() {
        int next = getNextChannel(selectedIndex);   // find out which button is the next one
        if(next == selectedIndex) {
            return; // what you were pressing is not enable
        }

        // Slides the window down by one. The top button is removed and the new one is appended at
        // the end. Example with 5 buttons in a circular menu: window 2..4, next 0 gives window
        // 3..0.
        if(!isInRange(minIndex,maxIndex,next)){ // check to see whether we have to change the index range or not
            remove((DemoJMFButton)((Info)buttons.get(minIndex)).getButton());
            add((DemoJMFButton)((Info)buttons.get(next)).getButton(), gbc,-1);

            this.validate();
            if(minIndex + 1 < buttons.size()) {
           	minIndex = minIndex + 1;
            }
            else {
		minIndex = 0;
	    }
            maxIndex = next;
        }

        changeIndex(selectedIndex,next);
   }


   /**
    * Move selection up or left
    */
    public void selectPrevious(){
        // Mirror of selectNext. The bottom button is removed and the new one is inserted first,
        // and maxIndex wraps to the last index.
        int next = getPreviousChannel(selectedIndex);   // find out which button is the next one
        if(next == selectedIndex){
            return; // what you were pressing is not enable
        }

	if(!isInRange(minIndex,maxIndex,next)) { // check to see whether we have to change the index range or not
	    remove((DemoJMFButton)((Info)buttons.get(maxIndex)).getButton());
	    add((DemoJMFButton)((Info)buttons.get(next)).getButton(), gbc,0);

	    this.validate();
	    minIndex = next;

	    if (maxIndex - 1 >= 0) {
                 maxIndex = maxIndex - 1;
	    }
	    else {
		 maxIndex = buttons.size() - 1;
	    }
	}
	changeIndex(selectedIndex,next);
    }



   /**
    * Activate the current button
    */
    public void activateSelected() {
        // Only one button is active at a time, so the previous one is reset first.
        if(activeIndex>=0)
            setButtonState(activeIndex,PBPButton.STATE_NEUTRAL_NON_ACTIVE);
        setButtonState(selectedIndex,PBPButton.STATE_SELECTED_ACTIVE);
        activeIndex = selectedIndex;
   }



   /**
    * Select a button directly by index - can be used for mouse clicks
    * if a button was already being selected that button must be moved
    * to the unselected state
    */
    public void selectIndex(int index){
        // The first selection only marks the button and leaves the window built by buildButtonList
        // unchanged.
        if(selectedIndex == -1) {
            selectedIndex = index;
            ((DemoJMFButton)((Info)buttons.get(index)).getButton()).setState(PBPButton.STATE_SELECTED_NON_ACTIVE);
            return;
        } else if(!isInRange(minIndex,maxIndex,index)) { // check to see whether we have to change the index range or not
            removeAll();

            if((index - DISPLAYABLE_CHANNELS) < 0) {
                for(int i=0; i < (DISPLAYABLE_CHANNELS < buttons.size() ? DISPLAYABLE_CHANNELS : buttons.size()); i++) {
                     add((DemoJMFButton)((Info)buttons.get(i)).getButton(), gbc,-1);
                }
                minIndex    = 0;
                maxIndex    = (DISPLAYABLE_CHANNELS < buttons.size() ? DISPLAYABLE_CHANNELS : buttons.size()) - 1;
            } else if((index + DISPLAYABLE_CHANNELS) > buttons.size()) {
                // Walks backwards and inserts each button at position 0, so the final order is
                // ascending.
                for(int i = buttons.size()-1; i > buttons.size()-1-DISPLAYABLE_CHANNELS; i--) {
                     add((DemoJMFButton)((Info)buttons.get(i)).getButton(), gbc, 0);
                }
                maxIndex    = buttons.size()-1;
                minIndex    = buttons.size() - DISPLAYABLE_CHANNELS;
            } else {
                for(int i = index; i < index + DISPLAYABLE_CHANNELS; i++) {
                    add((DemoJMFButton)((Info)buttons.get(i)).getButton(), gbc,-1);
                }
                minIndex = index;
                maxIndex = index + DISPLAYABLE_CHANNELS - 1;
            }
            this.validate();
        }
            changeIndex(selectedIndex,index);
   }


   /**
    * Activation by index is not supported; this does nothing.
    */
    public void activateIndex(int index){
   }



   /**
    * Set the menu up to select from the elements in the specified List.
    */
    public void setMenu(List lst) {
            // No button is selected here, unlike the list constructor. The first selectIndex call
            // marks one.
            buildButtonList(lst); // build the list of options
    }


   /**
    * Clear the menu
    */
    public void clearMenu(){
    	 // paintLock stays true, so paint runs on the empty menu and leaves arrowState at
    	 // NO_ARROW.
    	 selectedIndex = -1;
	 activeIndex = -1;
	 minIndex    = -1;
	 maxIndex    = -1;

         buttons     = new ArrayList();
         removeAll();
    }

   /**
    * drawArrowsMenu draws the up/down arrows that show more options
    * are available and updates the arrow state.
    */
    public void drawArrowsMenu(Graphics g){

        // A circular menu can wrap either way, so it always shows both arrows regardless of the
        // window position.
        if(circularMenu && buttons.size() >= DISPLAYABLE_CHANNELS) {
		drawArrow((Graphics2D)g,getSize(),10,true);  // draws the bottom border arrow
		drawArrow((Graphics2D)g,getSize(),10,false); // draws the top border arrow
		arrowState = DOUBLE_ARROW;
		return;
        }

        arrowState = NO_ARROW;
        // An up arrow means buttons exist before the window, and a down arrow means buttons exist
        // after it.
        if(minIndex > 0) {
                drawArrow((Graphics2D)g,getSize(),10,false); // draws the top border arrow
                arrowState = UP_ARROW;
        }

        if(maxIndex<buttons.size()-1) {
                drawArrow((Graphics2D)g,getSize(),10,true);  // draws the bottom border arrow
                if(arrowState == UP_ARROW)
                        arrowState = DOUBLE_ARROW;
                else
                        arrowState = DOWN_ARROW;
        }
   }


   /**
    * scale is a percentage of the component height. side true draws the down arrow at the bottom
    * right, false draws the up arrow at the top right. If either image is missing, both arrows
    * fall back to triangles.
    */
   public void drawArrow(Graphics2D g,Dimension size,int scale, boolean side){

       Image arrowdown = PreloadedImages.getImage("generic.arrowdown");
       Image arrowup   = PreloadedImages.getImage("generic.arrowup");

       if((arrowup == null)||(arrowdown == null)) {

           // Example: height 200 and scale 10 give a triangle 20 high and 10 wide.
           int arrowHeight = size.height*scale/100;
           int arrowWidth  = arrowHeight*4/8;

           g.setColor(new Color(229, 112, 37));

           if(side) {
              //down
              int arrowX = size.width-arrowWidth;
              int arrowY = size.height-arrowHeight;
              g.fillPolygon(new int[]{arrowX,arrowX+arrowWidth,arrowX+arrowWidth/2},
                            new int[]{arrowY,arrowY,arrowY+arrowHeight},3);
           } else {
              //up
              int arrowX = size.width-arrowWidth;
              int arrowY = arrowHeight;
              g.fillPolygon(new int[]{arrowX,arrowX+arrowWidth,arrowX+arrowWidth/2},
                            new int[]{arrowY,arrowY,arrowY-arrowHeight},3);
           }

       } else  {

          // The percentage is computed in int arithmetic before widening, so 205*10/100 gives 20.
          double arrowMaxValue = size.height*scale/100;
          double arrowH = -1,arrowW = -1;

          if(side) {

            arrowH = arrowdown.getHeight(this);
            arrowW = arrowdown.getWidth(this);

            // Keeps the image's aspect ratio with its longer side set to arrowMaxValue. Example: a
            // 20 wide, 40 high image with max 20 becomes 10 by 20.
            if(arrowH > arrowW) {
               // vertical images assign arrowMaxValue to height
               arrowW = (arrowW/arrowH)*arrowMaxValue;
               arrowH = arrowMaxValue;
            } else {
               // horizontal or squared image assign arrowMaxValue to width
               arrowH = (arrowH/arrowW)*arrowMaxValue;
               arrowW = arrowMaxValue;
            }

            // The down arrow is placed on every call. The up arrow is placed only once and cached,
            // so later size changes do not move it.
            arrowDownXY     = new Point(size.width-(int)arrowW,size.height-(int)arrowH);
            arrowDownWH     = new Dimension((int)arrowW,(int)arrowH);
            g.drawImage(arrowdown,arrowDownXY.x,arrowDownXY.y,arrowDownWH.width,arrowDownWH.height,this);

          } else {

            if((arrowUpXY == null) || (arrowUpWH == null)) {

                arrowH = arrowup.getHeight(this);
                arrowW = arrowup.getWidth(this);

                if(arrowH > arrowW) {
                   // vertical images assign arrowMaxValue to height
                   arrowW = (arrowW/arrowH)*arrowMaxValue;
                   arrowH = arrowMaxValue;
                } else {
                   // horizontal or squared image assign arrowMaxValue to width
                   arrowH = (arrowH/arrowW)*arrowMaxValue;
                   arrowW = arrowMaxValue;
                }

                arrowUpXY   = new Point(size.width-(int)arrowW,0);
                arrowUpWH   = new Dimension((int)arrowW,(int)arrowH);
            }
            g.drawImage(arrowup,arrowUpXY.x,arrowUpXY.y,arrowUpWH.width,arrowUpWH.height,this);

          }

       }

   }

  /**
   * isInRange return if the index is between min and max
   *
  **/
  private boolean isInRange(int min,int max,int index) {

      if(max > min) {
          if((min<=index) && (index<=max)) {
              return true;
          }
      } else if(min > max) {
          if((min<=index) || (index <= max)) {
              return true;
          }
      }
      return false;
  }


  /**
   * buildButtonList adds the first displayable buttons of the list
   *
  **/
  private void buildButtonList(List lst) {

        // Blocks painting while buttons are added. It is set back to true once maxIndex is valid.
        paintLock = false;
        // The caller's list is held directly, not copied.
        buttons = lst;
        minIndex = 0;

        for(int i=0; i<(DISPLAYABLE_CHANNELS <= lst.size() ? DISPLAYABLE_CHANNELS : lst.size()); i++) {
            add((DemoJMFButton)((Info)buttons.get(i)).getButton(), gbc);
        }
        // With an empty list this leaves minIndex 0 and maxIndex -1.
        maxIndex =  (DISPLAYABLE_CHANNELS <= lst.size() ? DISPLAYABLE_CHANNELS : lst.size()) - 1;
        paintLock = true;
        this.validate();
  }




 /**
   * getPreviousChannel returns the index before the given one
   *
  **/
  private int getPreviousChannel(int current) {

        if(circularMenu) {
            // At the first index a non-circular menu returns the same index, which callers treat
            // as no move.
            return ((current-1<0) ? buttons.size()-1 : current-1);
        } else {
            return ((current-1<0) ? current : current-1);
        }
  }



 /**
   * getNextChannel returns the index after the given one
   *
  **/
   private int getNextChannel(int current) {

       if(circularMenu) {
            // At the last index a non-circular menu returns the same index, which callers treat as
            // no move.
            return ((current+1 >= buttons.size()) ? 0 : current+1);
       } else {
            return ((current+1 >= buttons.size()) ? current : current+1);
       }
  }



 /**
   * setButtonState sets the state of the button and repaints it
   *
  **/
   private void setButtonState(int index, int state) {
        ((DemoJMFButton)((Info)buttons.get(index)).getButton()).setState(state);
        ((DemoJMFButton)((Info)buttons.get(index)).getButton()).repaint();
   }



 /**
   * getButtonState returns the state of the button
   *
  **/
   private int getButtonState(int index) {
        return ((DemoJMFButton)((Info)buttons.get(index)).getButton()).getState();
  }



 /**
   * changes the index to the states
   *
  **/
  public void changeIndex(int currentIndex, int nextIndex) {

        // Moving focus keeps activation. An active button leaving focus becomes neutral active,
        // and one gaining focus becomes selected active. All others take the non-active states.
        switch(((DemoJMFButton)((Info)buttons.get(currentIndex)).getButton()).getState()) {
            case PBPButton.STATE_SELECTED_ACTIVE:
                 setButtonState(currentIndex,PBPButton.STATE_NEUTRAL_ACTIVE);
                 break;
            default:
                 setButtonState(currentIndex,PBPButton.STATE_NEUTRAL_NON_ACTIVE);
                 break;
        }
        switch(((DemoJMFButton)((Info)buttons.get(nextIndex)).getButton()).getState()) {
            case PBPButton.STATE_NEUTRAL_ACTIVE:
                 setButtonState(nextIndex,PBPButton.STATE_SELECTED_ACTIVE);
                 break;
            default:
                 setButtonState(nextIndex,PBPButton.STATE_SELECTED_NON_ACTIVE);
                 break;
        }
        selectedIndex = nextIndex;

  }
}
