/*
 * Stacks every component it is told about at the full size of the parent, with later-added
 * components overlapping earlier ones. Its size queries take, for each of width and height
 * separately, the largest value among the registered components.
 */
package layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This layout makes components occupy the entire parent container.
 */
public class OverlayLayout implements LayoutManager2 {

    /**
     * Components in the order they were added, kept apart from the parent's own child list; only
     * these are sized and laid out, and a remove drops the first matching entry.
     */
    private List cs = new ArrayList();
    public OverlayLayout() {
    }
    
    public void removeLayoutComponent(Component comp) {
        cs.remove(comp);
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        cs.add(comp);
    }

    public void addLayoutComponent(String name, Component comp) {
        cs.add(comp);
    }

    /**
     * Width and height are maximised independently: children of 100x20 and 50x80 give 100x80, and
     * an empty list gives 0x0; the parent's insets are not added.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Dimension preferredSize = new Dimension();
        Iterator i = cs.iterator();
        while (i.hasNext()) {
            Component c = (Component)i.next();
            Dimension size = c.getPreferredSize();
            preferredSize.width = Math.max(size.width, preferredSize.width);
            preferredSize.height = Math.max(size.height, preferredSize.height);
        }
        return preferredSize;
    }

    public Dimension minimumLayoutSize(Container parent) {
        Dimension minSize = new Dimension();
        Iterator i = cs.iterator();
        while (i.hasNext()) {
            Component c = (Component)i.next();
            Dimension size = c.getMinimumSize();
            minSize.width = Math.max(size.width, minSize.width);
            minSize.height = Math.max(size.height, minSize.height);
        }
        return minSize;
    }

    /**
     * Combines maximum sizes the same way as the preferred size, so an empty list reports 0x0.
     */
    public Dimension maximumLayoutSize(Container target) {
        Dimension maxSize = new Dimension();
        Iterator i = cs.iterator();
        while (i.hasNext()) {
            Component c = (Component)i.next();
            Dimension size = c.getMaximumSize();
            maxSize.width = Math.max(size.width, maxSize.width);
            maxSize.height = Math.max(size.height, maxSize.height);
        }
        return maxSize;
    }

    /**
     * Each component gets bounds from (0,0) to the parent's full width and height, ignoring
     * insets, so all of them cover the same area.
     */
    public void layoutContainer(Container parent) {
        Dimension size = parent.getSize();
        Iterator i = cs.iterator();
        while (i.hasNext()) {
            Component c = (Component)i.next();
            c.setBounds(0, 0, size.width, size.height);
        }
    }

    /**
     * Sizes are recomputed on every query, so there is nothing cached to clear.
     */
    public void invalidateLayout(Container target) {
    }
    
    /**
     * Centred on both axes; the X method below returns the same value.
     */
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }
}
