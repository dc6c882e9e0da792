package interfaces;

/**
 * 
 * This interface defines API needed to manipulate "Button" (which is used by
 * "Region menu" widget. Interface has following states :<br>
 * <li>STATE_NEUTRAL_NON_ACTIVE : button inactive and not selected</li>
 * <li>STATE_SELECTED_NON_ACTIVE : button inactive, but selected</li>
 * <li>STATE_NEUTRAL_ACTIVE: button active and not selected</li>
 * <li>STATE_SELECTED_ACTIVE: button active and selected</li>
 *  
 */
public interface PBPButton {

	/**
	 * Button neither selected nor activated
	 */
	public final static int STATE_NEUTRAL_NON_ACTIVE = 0;

	/**
	 * Button selected, but not directly activated
	 */
	public final static int STATE_SELECTED_NON_ACTIVE = 1;
	
	/**
	 * Button is activated, but not selected
	 */
	public final static int STATE_NEUTRAL_ACTIVE = 2;
	
	/**
	 * Button is selected and activated as well
	 */
	public final static int STATE_SELECTED_ACTIVE = 3;

	
	/**
	 * Sets state of the button
	 * 
	 * @param state
	 */
	public void setState(int state);
	

	/**
	 * Returns state of the button
	 * 
	 * @return one of the STATE_ constants
	 * @see PBPButton
	 */
	public int getState();

}
