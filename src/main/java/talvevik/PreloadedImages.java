package talvevik;

import com.sun.media.Log;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import util.DemoUtil;

/**
 * This is the preloaded images class, responsible for 
 * managing the images of the GUI.
 *  
 */
public class PreloadedImages {
    /**
     * Keyed by resource key, not by path.
     */
    private static Map images = new HashMap();
    public static Log log=Log.create();

    /**
     * Returns an image from a cache or if it doesn't exist,
     * will load the image by a resource and put it in the cache.
     * @param resourceKey KEY to the IMAGE
     * @return The image as requested by the KEY
     */
    public static Image getImage(String resourceKey) {
        Image image = (Image)images.get(resourceKey);
        if (image == null) {
            String resource = DemoUtil.getResource(resourceKey);
            // A missing key or a file that is not on the classpath yields null. Nothing is cached,
            // so the lookup is retried next time.
            if (resource==null){
                return(null);
            }
            URL url = PreloadedImages.class.getResource(resource);
            if (url==null){
                return(null);
            }
            // Toolkit.getImage loads lazily; sizes are unknown until the image loads.
            image = Toolkit.getDefaultToolkit().getImage(url);
            images.put(resourceKey, image);
        }
        return image;
    }

    /*
    *@param c this is the container which will track the loaded images
    */
    public static void preloadImages(Component c) throws InterruptedException {
        MediaTracker mt = new MediaTracker(c);


        // Scans every system property and keeps only values under /media/preload/ ending in .jpg
        // or .png, in any case.
        Enumeration e = System.getProperties().propertyNames();

        while (e.hasMoreElements()){
            String key = (String)e.nextElement();
            try {
                String value = DemoUtil.getResource(key).toLowerCase();

                if((!value.endsWith(".jpg") && !value.endsWith(".png")) || !value.startsWith("/media/preload/")){
                    continue;
                }
                Image imgTemp = getImage(key);
                if (imgTemp!=null){
                    mt.addImage(imgTemp,0);
                }
            } catch (IllegalArgumentException iae) {
            }
        }

        // The background image is tracked whatever its path.
        String resource = DemoUtil.getImageBackgroundResource();

        try {
            Image imgTemp = getImage(resource);
            if (imgTemp!=null){
                mt.addImage(imgTemp,0);
            }else{
                log.log(1,"Null Image...");
            }
        } catch (IllegalArgumentException iae) {
        }

        // Blocks until every tracked image has loaded or failed.
        mt.waitForAll();
    }
}
