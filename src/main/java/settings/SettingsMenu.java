/*
 * Shows a vertical, scrolling window onto a list of SettingsJMFButton instances and tracks which
 * one is selected and which is activated. At most DISPLAYABLE_CHANNELS buttons are children at a
 * time. minIndex and maxIndex are the list positions of the first and last visible buttons, and
 * because the menu is circular they can wrap, with minIndex above maxIndex. selectNext and
 * selectPrevious move the selection; when it leaves the window they remove the button at one end,
 * insert the new one at the other, and restyle both buttons through changeIndex. setMenu must fill
 * the list and selectIndex must set a selection before navigating, since changeIndex reads the
 * button at the current selectedIndex.
 */
package settings;

import com.sun.media.Log;

import interfaces.PBPButton;
import interfaces.RegionMenu;

import java.awt.AlphaComposite;
import java.awt.Color;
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

import talvevik.ChannelGuide;
import talvevik.PreloadedImages;

import util.DemoUtil;

public class SettingsMenu extends Container implements RegionMenu {
	
    public final int DEFAULT_DISPLAYABLE_CHANNELS = 3;

    
    
    /**
     * Read from the system property region.menu.channels through Integer.getInteger, falling back
     * to 3 when the property is absent or not a number.
     */
    public final int DISPLAYABLE_CHANNELS = Integer.getInteger("region.menu.channels", DEFAULT_DISPLAYABLE_CHANNELS).intValue();

    /** List of the menu buttons      */
    private List buttons = new ArrayList();

    /** Minimum and maximum channel which are visible on screen   */
    private int minIndex = -1;
    /**
     * Both stay -1 until buildButtonList runs. After that they hold the list positions of the top
     * and bottom visible buttons; in a wrapped window showing 6, 7, 0 of eight buttons, minIndex
     * is 6 and maxIndex is 0.
     */
    private int maxIndex = -1;

    /**
     * False while buildButtonList adds children; paint draws arrows and buttons only when it is
     * true, so a half-built menu gets no more than the background fill.
     */
    private boolean paintLock = false;
    
    
    /**
     * Values for arrowState, which records which scroll arrows the last paint drew.
     */
    private final int NO_ARROW = 0;
    private final int UP_ARROW = 1;
    private final int DOWN_ARROW = 2;
    private final int DOUBLE_ARROW = 3;
    
    /**
     * Position and size of the up-arrow image are computed on the first image-based up arrow and
     * reused after that, while the down-arrow fields are recomputed on every draw.
     */
    private Dimension arrowUpWH = null;
    private Point arrowUpXY = null;
    private Dimension arrowDownWH = null;
    private Point arrowDownXY = null;
    
    private Toolkit tk;

	private int arrowState = NO_ARROW;

    /** Currently selected index and index which is activated  */
    private int selectedIndex = -1;
    /**
     * A value of -1 means no button is selected or activated; both fields are list positions, not
     * child positions inside the container.
     */
    private int activeIndex = -1;    

    /** Circular menu? */
    private boolean circularMenu = true;
    
    /**
     * One shared constraints object is used for every add: column 0, each new child in the next
     * row, stretched to the menu width.
     */
    private static GridBagConstraints gbc;
    static
    {
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      Dimension screen = DemoUtil.getEPGSize();
      int xInset = (int)(screen.width*0.005);
      int yInset = (int)(screen.width*0.008);
    }
    
    /** logging */
    public static Log log = Log.create();
				
	/**
	 * GridBagLayout with the shared constraints stacks the visible buttons in a single column.
	 */
	public SettingsMenu()
	{
		super();
		this.setLayout(new GridBagLayout());
		tk = Toolkit.getDefaultToolkit();
	}
	
	 
	/**
	 * Fills the whole menu with the current graphics color at the alpha held in
	 * ChannelGuide.talvevikHelpCurrentPaintAlpha. Once the button list is built, it draws arrows
	 * when there are more buttons than fit, then paints the children on top through super.paint.
	 */
	public void paint(Graphics g)
	{
        Graphics2D g2d = (Graphics2D)g;
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ChannelGuide.talvevikHelpCurrentPaintAlpha));
        g2d.fillRect(0,0,this.getSize().width,this.getSize().height);
	 
	 log.log(1,"DemoRegionMenu::paint called");
        
        if (paintLock)
        {
        	int currentArrowState = arrowState;
            if (this.buttons.size()>DISPLAYABLE_CHANNELS)
            {
                drawArrowsMenu(g);
            } else {            	
            	arrowState = NO_ARROW;
            }
            
            // When this pass changed the arrow state, another repaint is queued so the menu is
            // drawn again with the new state.
            if(currentArrowState != arrowState)
            {
            	repaint();
            }
            
            super.paint(g);
        } 
	}
	
	  /** 
	   * synchronize GUI with graphics card. Usable on "slow" machines
	   */ 
	  private void sync()
	  {
	    tk.sync();
	  }//-----------------------------------------------------------------------------------------------------------	  

	  
	  /** 
	   * return the index of the selected  
	   */
	  public int getSelected()
	  {
	    return selectedIndex;
	  }//-----------------------------------------------------------------------------------------------------------

	  
	  /** 
	   * return the index of the activated
	   */
	  public int getActivated()
	  {
	    return activeIndex;
	  }//-----------------------------------------------------------------------------------------------------------

	  
	  /** 
	   * clears the activated index and sets the current index as selected
	   */
	  public void clearActivated()
	  {
	    // Restores the activated button to a selected or neutral look, depending on whether it is
	    // also the selected one. activeIndex must be a valid list position here, because
	    // setButtonState reads buttons.get(activeIndex) before the field is reset to -1.
	    if (activeIndex == selectedIndex)
	    {
	      setButtonState(activeIndex, PBPButton.STATE_SELECTED_NON_ACTIVE);
	    } else {	      
	      setButtonState(activeIndex, PBPButton.STATE_NEUTRAL_NON_ACTIVE);
	    }
	    activeIndex = -1;
	    validate();
	  }//-----------------------------------------------------------------------------------------------------------

	  
	  /** 
	   * selects the next channel from the menu   
	   */
	  public void selectNext()
	  {
	    // A returned index equal to the current one means the non-circular end was reached, so
	    // nothing changes.
	    int next = this.getNextChannel(selectedIndex);
	    if (next == selectedIndex) return;
	    // When the next button is outside the window, the top visible button is removed, the next
	    // one is appended at the end (position -1), and both bounds move down by one with wrap.
	    // With eight buttons and window 0..2, moving past 2 removes 0, adds 3 and gives 1..3. From
	    // window 5..7, moving past 7 adds 0 and gives 6..0.
	    if (!isInRange(minIndex, maxIndex, next))
	    {
	      remove((SettingsJMFButton)buttons.get(minIndex));
	      add((SettingsJMFButton)buttons.get(next),gbc,-1);
	      // validate re-lays out the container so the changed children have positions before the
	      // next paint.
	      validate();
	      minIndex = (minIndex+1 < buttons.size()) ? minIndex+1 : 0;
	      maxIndex = next;
	    }
	    changeIndex(selectedIndex, next);
	  }//-----------------------------------------------------------------------------------------------------------

	  
	  /** 
	   * selects the the previous channel from the menu
	   */
	  public void selectPrevious()
	  {
	    int next = this.getPreviousChannel(selectedIndex);
	    if (next == selectedIndex) return;
	    // Mirror of selectNext: the bottom visible button is removed and the previous one is
	    // inserted at position 0. From window 0..2 with button 0 selected, the circular previous
	    // is 7, which gives window 7..1.
	    if (!isInRange(minIndex, maxIndex, next))
	    {
	      remove((SettingsJMFButton)buttons.get(maxIndex));
	      add((SettingsJMFButton)buttons.get(next), gbc, 0);
	      this.validate();
	      minIndex = next;
	      maxIndex = (maxIndex-1 >= 0) ? maxIndex-1 : buttons.size()-1;
	    }
	    changeIndex(selectedIndex, next);
	  }//-----------------------------------------------------------------------------------------------------------

	   /** 
	    * activates the current index
	    */
	  public void activateSelected()
	  {
	    // Any earlier activated button is reset to neutral first, then the selected one is marked
	    // selected-active; when both are the same button, it ends up selected-active.
	    if (activeIndex >= 0)
	    {
	      setButtonState(activeIndex, PBPButton.STATE_NEUTRAL_NON_ACTIVE);
	    }
	    setButtonState(selectedIndex, PBPButton.STATE_SELECTED_ACTIVE);
	    activeIndex = selectedIndex;
	  }//-----------------------------------------------------------------------------------------------------------

	  
	  /** 
	   * selects the specified index 
	   * @param index the index of the channel to be selected
	   */ 
	  public void selectIndex(int index)
	  {
	    // Only the chosen button's state changes here. The visible window, any previously selected
	    // button and repainting are left to the caller, and index must lie within the list.
	    selectedIndex = index;
	    ((SettingsJMFButton) buttons.get(index)).setState(PBPButton.STATE_SELECTED_NON_ACTIVE);
	  }//-----------------------------------------------------------------------------------------------------------
	  
	  public void selectIndexDirect(int index)
	  {
	    
	  }//-----------------------------------------------------------------------------------------------------------

	  
	  /** 
	   * activates the specified index 
	   * @param index the index of the channel to be activated
	   */ 
	  public void activateIndex(int index)
	  {
	    
	  }//-----------------------------------------------------------------------------------------------------------

	  /** 
	   * Fills the menu with the fixed settings buttons if it is still empty.
	   * The given list is not used.
	   */  
	  public void setMenu(List channels)
	  {
	    // Each of the eight buttons uses the same colors and font scale and renders its four state
	    // images when constructed; clearMenu is what lets a later call rebuild them.
	    if (buttons.size() == 0)
	    {
	    	List arr = new ArrayList();
	    	SettingsJMFButton sjmfb = new SettingsJMFButton("Help", "Help", Color.RED, Color.BLUE, 40.0f);
	    	SettingsJMFButton sjmfb2 = new SettingsJMFButton("Settings","Settings", Color.RED, Color.BLUE, 40.0f);
	    	SettingsJMFButton sjmfb3 = new SettingsJMFButton("Settings2","Settings2", Color.RED, Color.BLUE, 40.0f);
	    	SettingsJMFButton sjmfb4 = new SettingsJMFButton("Settings3","Settings3", Color.RED, Color.BLUE, 40.0f);
	    	SettingsJMFButton sjmfb5 = new SettingsJMFButton("Settings4","Settings4", Color.RED, Color.BLUE, 40.0f);
	    	SettingsJMFButton sjmfb6 = new SettingsJMFButton("Settings5","Settings5", Color.RED, Color.BLUE, 40.0f);
	    	SettingsJMFButton sjmfb7 = new SettingsJMFButton("Settings6","Settings6", Color.RED, Color.BLUE, 40.0f);
	    	SettingsJMFButton sjmfb8 = new SettingsJMFButton("Settings7","Settings7", Color.RED, Color.BLUE, 40.0f);
	    	
	    	
	    	
	    	arr.add(sjmfb);
	    	arr.add(sjmfb2);
	    	arr.add(sjmfb3);
	    	arr.add(sjmfb4);
	    	arr.add(sjmfb5);
	    	arr.add(sjmfb6);
	    	arr.add(sjmfb7);
	    	arr.add(sjmfb8);
	    	
	    	buildButtonList(arr);
	    }
	  }//-----------------------------------------------------------------------------------------------------------
	  
	  /**
	   * Resets every index to -1 and drops both the list and the container's children, so the menu
	   * stays empty until setMenu fills it again.
	   */
	  public void clearMenu()
	  {
		selectedIndex = -1;
	    activeIndex = -1;
	    minIndex = -1;
	    maxIndex = -1;	    
	    buttons = new ArrayList();
	    removeAll();
	    
	  }//-----------------------------------------------------------------------------------------------------------


	  
	  /**
	   * In circular mode with at least DISPLAYABLE_CHANNELS buttons, both arrows are drawn, since
	   * the menu can scroll either way. Otherwise the up arrow appears only when buttons exist
	   * above minIndex and the down arrow only when they exist past maxIndex. arrowState records
	   * the outcome either way.
	   */
	  public void drawArrowsMenu(Graphics g)
	  {	    
	    if (circularMenu && buttons.size() >= DISPLAYABLE_CHANNELS)
	    {
	      drawArrow((Graphics2D)g, getSize(), 10, true);
	      drawArrow((Graphics2D)g, getSize(), 10, false);
	      arrowState = DOUBLE_ARROW;
	    }
	    else
	    {
	      if (minIndex > 0)
	      {
	        drawArrow((Graphics2D)g, getSize(), 10, false);
	        arrowState = UP_ARROW;
	      }
	      if (maxIndex < buttons.size()-1)
	      {
	        drawArrow((Graphics2D)g, getSize(), 10, true);
	        if (arrowState == UP_ARROW)
	        {
	        	arrowState = DOUBLE_ARROW;
	        }
	        else {
	        	arrowState = DOWN_ARROW;
	        }
	      }
	    }
	      
	  }//-----------------------------------------------------------------------------------------------------------

	  
	  /**
	   * draws the different arrows on the channel menu  
	   * @param size   Dimension defining the proportions of the specified drawing area
	   * @param scale  final size of  the arrow respective to menu (0/100)
	   * @param side   true - down arrow at the bottom, false - up arrow at the top
	   */
	  public void drawArrow(Graphics2D g, Dimension size, int scale, boolean side)
	  {
		Image arrowdown = PreloadedImages.getImage("generic.arrowdown");
		Image arrowup = PreloadedImages.getImage("generic.arrowup");
		  
	    // If either arrow image is missing, both directions fall back to filled triangles in a
	    // fixed orange. Height is scale percent of the menu height and width is half of that, so a
	    // 300 px menu with scale 10 gives a 30 by 15 triangle at the right edge, pointing down at
	    // the bottom or up at the top.
	    if ((arrowup == null)|| (arrowdown == null))
	    {
	      int arrowHeight = (size.height * scale)/100;
	      int arrowWidth = (arrowHeight*4)/8;
	      g.setColor(new Color(229, 112, 37));
	      if (side)
	      {
	        int arrowX = size.width - arrowWidth;
	        int arrowY = size.height - arrowHeight;
	        g.fillPolygon(new int[]{arrowX, arrowX + arrowWidth, arrowX + arrowWidth/2}, new int[]{arrowY, arrowY, arrowY + arrowHeight}, 3); 
	      }
	      else
	      {
	        int arrowX = size.width - arrowWidth;
	        int arrowY = arrowHeight;
	        g.fillPolygon(new int[]{arrowX, arrowX + arrowWidth, arrowX + arrowWidth/2}, new int[]{arrowY, arrowY, arrowY-arrowHeight}, 3);
	      }
	      
	      
	      return;
	    }
	    else
	    {
	    	if(side)
	    	{
	    	    // The longer side of the image is scaled to scale percent of the menu height and
	    	    // the other side is kept in proportion, so a 20 wide, 40 high image with a 30 px
	    	    // limit becomes 15 by 30. The product is divided as an int before it is widened to
	    	    // double.
	    	    double arrowMaxValue = (size.height * scale)/100;
	    	    double arrowH, arrowW;
	    	    arrowH = arrowdown.getHeight(this);
	    	    arrowW = arrowdown.getWidth(this);
	    	    if (arrowH > arrowW)
	    	    {
	    	    	arrowW = (arrowW / arrowH) * arrowMaxValue;
	    	    	arrowH = arrowMaxValue;
	    	    } else {
	    	    	arrowH = (arrowH /arrowW )*arrowMaxValue;
	    	    	arrowW = arrowMaxValue;
	    	    }
	    	    // The down arrow is anchored to the bottom-right corner, and its box is recomputed
	    	    // on every call.
	    	    arrowDownXY = new Point(size.width - (int)arrowW, size.height - (int)arrowH );
	    	    arrowDownWH = new Dimension((int)arrowW, (int)arrowH);
	    	    g.drawImage(arrowdown, arrowDownXY.x, arrowDownXY.y, arrowDownWH.width, arrowDownWH.height, this);
	    	} else {
	    		// The up arrow's box is computed only on the first call and kept in the fields, so
	    		// it reflects the size passed at that time; the arrow is anchored at the top-right
	    		// corner.
	    		if ((arrowUpXY == null )|| (arrowUpWH == null))
	    		{
	    		    double arrowMaxValue = (size.height * scale)/100;
	    		    double arrowH, arrowW;
	    		    arrowH = arrowup.getHeight(this);
	    		    arrowW = arrowup.getWidth(this);
	    		    if (arrowH > arrowW)
	    		    {
	    		    	arrowW = (arrowW / arrowH) * arrowMaxValue;
	    		    	arrowH = arrowMaxValue;
	    		    } else {
	    		    	arrowH = (arrowH /arrowW )*arrowMaxValue;
	    		    	arrowW = arrowMaxValue;
	    		    }
	    		    arrowUpXY = new Point(size.width - (int)arrowW, 0 );
	    		    arrowUpWH = new Dimension((int)arrowW, (int)arrowH);
	    		}
	    		g.drawImage(arrowup, arrowUpXY.x, arrowUpXY.y, arrowUpWH.width, arrowUpWH.height, this);
	    	}
	    }
	  }//-----------------------------------------------------------------------------------------------------------

	  
	  /**
	   * returns true if the specified index is within  the minimum and maximum range for the menu 
	   * @param minIndex   minimum index of displayed channels
	   * @param maxIndex   maximum index of displayed channels
	   * @param index      expected index to be checked
	   */
	  private boolean isInRange(int minIndex, int maxIndex, int index)
	  {
	    // A normal window (max above min) holds the indices between the bounds. A wrapped window
	    // (min above max) holds indices at or after min, or at or before max, so window 6..0 holds
	    // 6, 7 and 0. Equal bounds match neither branch and give false.
	    if (maxIndex > minIndex)
	    {
	      if ((minIndex <= index) && (index <= maxIndex))
	        return true;
	    } else if (minIndex > maxIndex)
	    {
	      if ((minIndex <= index) || (index <= maxIndex))
	      return true;
	    }
	        
	    return false;
	  }//-----------------------------------------------------------------------------------------------------------

	  
	  /**
	   * sets the new list of buttons and re-draws the menu
	   * @param channels List of buttons
	   */
	  private void buildButtonList(List channels)
	  {
	    // Painting is held off while the first min(DISPLAYABLE_CHANNELS, size) buttons are added
	    // as children, then the bounds are set to cover them. Eight buttons with three displayable
	    // give window 0..2; an empty list gives minIndex 0 and maxIndex -1.
	    paintLock = false;	    
	    buttons = channels;
	    minIndex = 0;
	   
	    
	    for (int i=0; i<((DISPLAYABLE_CHANNELS <= channels.size()) ? DISPLAYABLE_CHANNELS : channels.size()); i++)
	    {	         
	        this.add((SettingsJMFButton)buttons.get(i), gbc);
	    }
	    
	    maxIndex = (DISPLAYABLE_CHANNELS <= channels.size()) ? DISPLAYABLE_CHANNELS-1 : channels.size()-1;
	    paintLock = true;
	    validate();
	  }//-----------------------------------------------------------------------------------------------------------

	  
	  
	  /**
	   * Function calculates the previous index of the channel according to different
	   *   criterion (circular menu)
	   * @param index channel index
	   */
	  private int getPreviousChannel(int index)
	  {
	       // Circular mode wraps from 0 to the last position. Otherwise index 0 is returned
	       // unchanged, which the callers read as no movement.
	       if (circularMenu)
	       {
	          return (index-1<0) ? buttons.size()-1 : index-1;
	       }
	       else return (index-1<0) ? index : index-1;
	  }//-----------------------------------------------------------------------------------------------------------
	  
	  
	  
	  /**
	   * Function calculates the next index of the channel according to different
	   *   criterion (circular menu)
	   * @param index channel index
	   */
	  private int getNextChannel(int index)
	  {                
	      // Circular mode wraps past the last position to 0; otherwise the last position is
	      // returned unchanged. A starting index of -1 gives 0.
	      if (circularMenu)
	      {
	         return (index+1>=buttons.size()) ? 0 : index+1;
	      }
	      else return (index+1>=buttons.size()) ? index : index+1;
	  }//-----------------------------------------------------------------------------------------------------------
	  
	  /**
	   * Unlike SettingsJMFButton.setState on its own, this also requests a repaint of the button
	   * so its new state image appears.
	   */
	  private void setButtonState(int index, int state)
	  {
	    ((SettingsJMFButton)buttons.get(index)).setState(state);
	    ((SettingsJMFButton) buttons.get(index)).repaint();
	  }//-----------------------------------------------------------------------------------------------------------

	  private int getButtonState(int index)
	  {
	    return ((SettingsJMFButton)buttons.get(index)).getState();
	  }//-----------------------------------------------------------------------------------------------------------

	  /**
	   * Defines the proper visual appearance (unselected or selected) for the current and the goal index
	   * @param previousIndex current channel index
	   * @param nextIndex goal channel index
	   */
	  public void changeIndex(int previousIndex, int nextIndex)
	  {
	      // The old button keeps its activation mark: selected-active becomes neutral-active, and
	      // any other state becomes neutral.
	      switch (((SettingsJMFButton)buttons.get(previousIndex)).getState())
	      {
	        case PBPButton.STATE_SELECTED_ACTIVE :
	        {
	          setButtonState(previousIndex, PBPButton.STATE_NEUTRAL_ACTIVE);
	          break;
	          
	        }
	        default:
	        {
	          setButtonState(previousIndex, PBPButton.STATE_NEUTRAL_NON_ACTIVE);
	        }            
	      }
	          
	      // The new button regains an activation mark it had while neutral: neutral-active becomes
	      // selected-active, and any other state becomes selected. selectedIndex is updated only
	      // after both buttons are restyled.
	      switch (((SettingsJMFButton) buttons.get(nextIndex)).getState())
	      {
	        case PBPButton.STATE_NEUTRAL_ACTIVE :
	        {
	          setButtonState(nextIndex, PBPButton.STATE_SELECTED_ACTIVE);
	          break;
	        }
	        default:
	        {
	          setButtonState(nextIndex, PBPButton.STATE_SELECTED_NON_ACTIVE);
	        }
	      }
	      selectedIndex = nextIndex;
	  }//-----------------------------------------------------------------------------------------------------------

	  
}
