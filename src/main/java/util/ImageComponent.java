package util;

import com.sun.media.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

// Creates a component to render an Image
public class ImageComponent extends Component {

	/**
	 * The image whose size is tracked here and which is drawn by paint().
	 */
	private Image image;

	/**
	 * Stays -1 until the image reports its size, because getWidth returns -1 while the width is
	 * not yet known.
	 */
	private int imageWidth = -1;

	private int imageHeight = -1;

	private int stretchWidth = -1;

	private int stretchHeight = -1;

	/** Logging <code>Log</code> object */
	public static Log log = Log.create();

	// Creates an image component and records the image's current size
	public ImageComponent(Image image) {
		this.image = image;
		imageWidth = image.getWidth(this);
		imageHeight = image.getHeight(this);
	}

	public ImageComponent(Image image, int width, int height) {
		this.image = image;
		imageWidth = image.getWidth(this);
		imageHeight = image.getHeight(this);

		stretchWidth = width;
		stretchHeight = height;
	}

	// Paints the image to the screen
	public void paint(Graphics g) {
		log.log(1, "ImageComponent::paint called");
		// Stretching applies only when both stretch values are set; -1 in either draws the image
		// at its natural size.
		if (stretchWidth != -1 && stretchHeight != -1) {
			g.drawImage(image, 0, 0, stretchWidth, stretchHeight, this);
		} else {
			g.drawImage(image, 0, 0, this);
		}
	}

	public Dimension getPreferredSize() {
		return new Dimension(imageWidth, imageHeight);
	}

	// Called to update the image display once more data bits have
	// been decoded.
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int w,
			int h) {
		int newImageWidth = imageWidth;
		int newImageHeight = imageHeight;

		if ((infoflags & ImageObserver.WIDTH) != 0)
			newImageWidth = w;

		if ((infoflags & ImageObserver.HEIGHT) != 0)
			newImageHeight = h;

		if ((infoflags & ImageObserver.ALLBITS) != 0) {
			newImageWidth = img.getWidth(this);
			newImageHeight = img.getHeight(this);
		}

		// Relayout only when a dimension actually changed, so repeated pixel updates do not
		// revalidate the parent each time.
		if ((newImageWidth != imageWidth) || (newImageHeight != imageHeight)) {
			imageWidth = newImageWidth;
			imageHeight = newImageHeight;
			invalidate();

			Container parent = getParent();
			if (parent != null)
				parent.validate();
		}

		// The superclass repaints and decides whether further updates are wanted.
		return super.imageUpdate(img, infoflags, x, y, w, h);
	}

}
