/*
 * Positions up to nine child components, each registered under one of the string keys below and
 * held in its own field. On every layout pass, layoutContainer asks DemoUtil for a configured size
 * and position for each region key. When either comes back null, it falls back to fractions of the
 * screen size. A default video area is computed first and then shared: the title, preview, video,
 * list and description-style fallbacks derive from it, and the seek menu is placed inside the
 * preview's bounds, so the order of the blocks matters. Preferred, minimum and maximum sizes are
 * all the same: the screen size less the screen insets.
 */
package layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;

import talvevik.LoadingPane;

import util.DemoUtil;

public class PreviewLayout implements LayoutManager2{

    /**
     * Constraint keys passed to add. Matching uses equals, so any String with the same characters
     * selects the slot, and a key that matches none of them is ignored.
     */
    public static final String TITLE   = "title";
    public static final String LIST    = "list";
    public static final String INSTRUCTIONS   = "instructions";
    public static final String DESCRIPTION   = "description";
    public static final String PREVIEW = "preview";
    public static final String VIDEO   = "video";
    public static final String OSD_DESCRIPTION   = "osddescription";
    public static final String SETTINGSPANE   = "settingspane";
    public static final String SEEK_MENU = "seekmenu";

    /**
     * One slot per key; layoutContainer skips a null slot. seekMenu is laid out against preview,
     * so preview must be set whenever seekMenu is.
     */
    private Component title;
    private Component list;
    private Component instructions;
    private Component description;
    private Component preview;
    private Component video;
    private Component osdDescription;
    private Component settingsPane;
    private Component seekMenu;
    
    public PreviewLayout() {
    }
    
    /**
     * Each slot is compared by identity on its own, so a component stored under several keys is
     * cleared from all of them, and a component in no slot changes nothing.
     */
    public void removeLayoutComponent(Component comp) {
        if (title == comp) 
            title = null;
        if (list == comp) 
            list = null;
        if (instructions == comp) 
            instructions = null;
        if (description == comp) 
            description = null;
        if (preview == comp) 
            preview = null;
        if (video == comp) 
            video = null;
        if (osdDescription == comp) 
            osdDescription = null;
        if (settingsPane == comp) 
            settingsPane = null;
        if (seekMenu == comp) 
            seekMenu = null;
    }

    /**
     * Adding a second component under the same key replaces the reference here; the earlier one
     * stays in the container but is no longer positioned by this layout. constraints is
     * dereferenced, so it must not be null.
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints.equals(TITLE))
            title = comp;
        if (constraints.equals(LIST))
            list = comp;
        if (constraints.equals(INSTRUCTIONS))
            instructions = comp;
        if (constraints.equals(DESCRIPTION))
            description = comp;
        if (constraints.equals(PREVIEW))
            preview = comp;
        if (constraints.equals(VIDEO))
            video = comp;
        if (constraints.equals(OSD_DESCRIPTION)) 
            osdDescription = comp;
        if (constraints.equals(SETTINGSPANE)) 
            settingsPane = comp;
        if (constraints.equals(SEEK_MENU)) 
            seekMenu = comp;
    }

    public void addLayoutComponent(String name, Component comp) {
        // Forwards with the arguments swapped, so both add paths share one set of key checks.
        addLayoutComponent(comp, name);
    }

    public Dimension preferredLayoutSize(Container parent) {
        Container topLevelContainer = parent;
        Container c;
        while ((c = topLevelContainer.getParent())!=null)
            topLevelContainer = c;
        // With a 1280x720 size from getEPGSize and insets of 10 on every side, the result is
        // 1260x700; with null insets the size is returned unchanged.
        Insets i = DemoUtil.setScreenInsets ();
        Dimension size = DemoUtil.getEPGSize();
        if (i != null) {
          size.width -= i.left + i.right;
          size.height-= i.top  + i.bottom;
        }
        return size;
    }

    public Dimension minimumLayoutSize(Container parent) {
        // Minimum and maximum equal the preferred size, so the layout reports a single fixed size.
        return preferredLayoutSize(parent);
    }
    
    public Dimension maximumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    /**
     * The parent argument is not read; all geometry comes from DemoUtil and from the insets in
     * LoadingPane.
     */
    public void layoutContainer(Container parent) {
      Insets insets = DemoUtil.setScreenInsets ();
      int x = insets.left;
      int y = insets.top;
      Dimension screen = DemoUtil.getEPGSize();

      // This is the same Insets object as LoadingPane.mediaInsets, not a copy, so the video block
      // below writes configured values back into that shared field.
      Insets movieInsets = LoadingPane.mediaInsets;
      // Default video area: two thirds of the screen, with its right and bottom edges 1% in from
      // the screen edge. For 1280x720 this gives 853x480 at (left+414, top+232).
      Dimension loadingWH = new Dimension (2*screen.width/3,2*screen.height/3);
      Point     loadingXY =
        new Point (insets.left+(int)(0.99*screen.width -loadingWH.width),
                   insets.top + (int)(0.99*screen.height - loadingWH.height));

      // Absent instructions count as zero height in the description-style fallbacks and in the
      // instructions placement below.
      int instructionHeight = instructions == null ? 0 : instructions.getPreferredSize().height;
      
      // Runs before the preview block, so its fallback width uses the default two-thirds video
      // width even when region.video configures another size.
      if (title != null) {
        Dimension titleWH = DemoUtil.computeSize ("region.title", screen);
        if (titleWH == null) {
          titleWH = new Dimension();
          // Width left beside the video with 1% margins on the left, in between and on the right:
          // (int)(0.97*1280 - 853) = 388.
          titleWH.width    = (int)(0.97*screen.width -loadingWH.width);
          titleWH.height   = (int)(0.08 * screen.height);
        }
        Point     titleXY = DemoUtil.computeLocation("region.title", screen, titleWH, insets);
        if (titleXY == null) {
          titleXY = new Point();
          titleXY.x = insets.left + (int)(0.01*screen.width);
          titleXY.y = insets.top  + (int)(0.01*screen.height);
        }
        title.setBounds(titleXY.x,titleXY.y,titleWH.width,titleWH.height);
      }
      if (preview != null) {
        Dimension previewWH = DemoUtil.computeSize ("region.video",screen);
        if (previewWH == null) {
          previewWH = new Dimension (loadingWH.width,loadingWH.height);
        } else {
          // A configured preview size replaces the shared video size, so the video, list and
          // description-style fallbacks that follow use it; only a configured location moves
          // loadingXY.
          loadingWH.width  = previewWH.width;
          loadingWH.height = previewWH.height;
        }
        Point previewXY = DemoUtil.computeLocation ("region.video",screen,previewWH,insets);
        if (previewXY != null) {
          loadingXY = previewXY;
        }

        preview.setBounds(loadingXY.x,loadingXY.y,previewWH.width,previewWH.height);
      }
      if (video != null) {
        Dimension insetsVideo = DemoUtil.getResourceSize ("region.video.insets");
        if (insetsVideo != null) {
          // region.video.insets supplies width as the left inset and height as the top inset.
          movieInsets.left = insetsVideo.width;
          movieInsets.top  = insetsVideo.height;
        }
        // Uses the left inset on both sides and the top inset on top and bottom: a 853x480 area
        // with insets 20 and 10 gives an 813x460 video at (x+20, y+10).
        video.setBounds(loadingXY.x+movieInsets.left,loadingXY.y+movieInsets.top,
                        loadingWH.width-2*movieInsets.left,loadingWH.height-2*movieInsets.top);
      }
      if (list != null) {
        Dimension listWH = DemoUtil.computeSize ("region.menu",screen);
        if (listWH == null) {
          listWH = new Dimension();
          // Same formula as the title, but this runs after the preview block, so it follows a
          // configured preview width.
          listWH.width = (int)(0.97*screen.width - loadingWH.width);
          listWH.height= (int)(0.43 * screen.height);
        }
        Point     listXY = DemoUtil.computeLocation("region.menu", screen, listWH, insets);
        if (listXY == null) {
          listXY = new Point();
          listXY.x = insets.left + (int)(0.01*screen.width);
          // Starts at 10% down, just below the default title, which ends at 9% (1% offset plus 8%
          // height).
          listXY.y = insets.top  + (int)(0.1*screen.height);
        }
        list.setBounds(listXY.x, listXY.y, listWH.width, listWH.height);
      }
      if (description != null) {
        Dimension descriptionWH = DemoUtil.computeSize ("region.description",screen);
        if (descriptionWH == null) {
          descriptionWH = new Dimension();
          descriptionWH.width = (int)(0.98*screen.width);
          // For 720 high, 30-pixel instructions and a 480 video this is (int)(691.2 - 30 - 480) =
          // 181 high; the y below gives top+494.
          descriptionWH.height= (int)(0.96*screen.height - instructionHeight - loadingWH.height);
        }
        Point     descriptionXY = DemoUtil.computeLocation("region.description", screen, descriptionWH, insets);
        if (descriptionXY == null) {
          descriptionXY = new Point();
          descriptionXY.x = insets.left + (int)(0.01*screen.width);
          descriptionXY.y = insets.top  + (int)(0.02*screen.height+loadingWH.height);
        }
        description.setBounds(descriptionXY.x,descriptionXY.y,descriptionWH.width,descriptionWH.height);
      }
      if (instructions != null) {
        Dimension instructionsWH = DemoUtil.computeSize ("region.instructions",screen);
        if (instructionsWH == null) {
          instructionsWH = new Dimension();
          instructionsWH.width = (int)(0.98*screen.width);
          instructionsWH.height= instructionHeight;
        }
        Point     instructionsXY = DemoUtil.computeLocation("region.instructions", screen, instructionsWH, insets);
        if (instructionsXY == null) {
          instructionsXY = new Point();
          instructionsXY.x = insets.left + (int)(0.01*screen.width);
          // Bottom edge sits at 99% of the height: (int)(712.8 - 30) = 682 for 720 high and
          // 30-pixel instructions.
          instructionsXY.y = insets.top  + (int)(0.99*screen.height - instructionHeight);
        }
        instructions.setBounds(instructionsXY.x,instructionsXY.y,instructionsWH.width,instructionsWH.height);
      }
      if (osdDescription != null) {
        // The fallbacks match the description's, so both share one default region.
        Dimension osdDescriptionWH = DemoUtil.computeSize ("region.osddescription",screen);
        if (osdDescriptionWH == null) {
          osdDescriptionWH = new Dimension();
          osdDescriptionWH.width = (int)(0.98*screen.width);
          osdDescriptionWH.height= (int)(0.96*screen.height - instructionHeight - loadingWH.height);
        }
        Point     osdDescriptionXY = DemoUtil.computeLocation("region.osddescription", screen, osdDescriptionWH, insets);
        if (osdDescriptionXY == null) {
          osdDescriptionXY = new Point();
          osdDescriptionXY.x = insets.left + (int)(0.01*screen.width);
          osdDescriptionXY.y = insets.top  + (int)(0.02*screen.height+loadingWH.height);
        }
        osdDescription.setBounds(osdDescriptionXY.x,osdDescriptionXY.y,osdDescriptionWH.width,osdDescriptionWH.height);
      }
      if (settingsPane != null) {
        // Reads the region.video resources, so when they are configured it takes the preview's
        // size and position; otherwise it falls back to the description's region.
        Dimension settingsPaneWH = DemoUtil.computeSize ("region.video",screen);
        if (settingsPaneWH == null) {
          settingsPaneWH = new Dimension();
          settingsPaneWH.width = (int)(0.98*screen.width);
          settingsPaneWH.height= (int)(0.96*screen.height - instructionHeight - loadingWH.height);
        }
        Point     settingsPaneXY = DemoUtil.computeLocation("region.video", screen, settingsPaneWH, insets);
        if (settingsPaneXY == null) {
          settingsPaneXY = new Point();
          settingsPaneXY.x = insets.left + (int)(0.01*screen.width);
          settingsPaneXY.y = insets.top  + (int)(0.02*screen.height+loadingWH.height);
        }
        settingsPane.setBounds(settingsPaneXY.x,settingsPaneXY.y,settingsPaneWH.width,settingsPaneWH.height);
      }
      if (seekMenu!=null) {
        // Size and location are computed against preview's current size with seek.menu's own
        // insets, then shifted by preview's origin, so this relies on the preview bounds set
        // earlier in this pass. There is no fallback here, so the seek.menu resources must
        // resolve.
        Dimension seekMenuWH = DemoUtil.computeSize ("seek.menu",preview.getSize());
        Point seekMenuXY = DemoUtil.computeLocation("seek.menu",preview.getSize(),seekMenuWH,DemoUtil.getResourceInsets("seek.menu"));
        seekMenuXY.x += preview.getX();
        seekMenuXY.y += preview.getY();
        seekMenu.setBounds(seekMenuXY.x,seekMenuXY.y,seekMenuWH.width,seekMenuWH.height);
      }
    }

    /**
     * Nothing is cached between passes, so there is nothing to discard.
     */
    public void invalidateLayout(Container target) {
    }
    
    public float getLayoutAlignmentY(Container target) {
        // Centred on both axes.
        return 0.5f;
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }
}
