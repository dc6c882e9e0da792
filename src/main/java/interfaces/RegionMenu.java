/*
 * Declares the operations a menu region offers: moving or setting a selection index, activating
 * entries, filling or clearing the menu from a list, and toggling visibility.
 */
package interfaces;

import java.util.List;

public interface RegionMenu {
	public void selectNext();
	public void selectPrevious();
	public void selectIndex(int index);
	public void changeIndex(int index,int maxIndex);
	public void clearActivated();
	public void activateSelected();
	public void activateIndex(int index);
	public int getSelected();
	public int getActivated();
	public void setMenu(List AppCollection);
	public void clearMenu();
	public void setVisible(boolean show);
}
