/*
 * Static helpers for a guide-style screen layout. They cover screen margins and the usable EPG
 * area, percentage-based sizes, locations and fonts, and typed values read from JVM system
 * properties. They also locate media files for the current resolution, build menu entries (Info,
 * ChannelInfo, AppInfo, each with its own DemoJMFButton), compute grow-to-full-screen rectangles
 * and draw play and pause glyphs. All configuration comes from System.getProperty, so properties
 * must be loaded before these methods run. Shared state is the cached screenInsets, used by
 * getEPGSize, and the uniqueButtonCode counter that each entry builder advances.
 */
package util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.protocol.PullDataSource;

import talvevik.AppInfo;
import talvevik.ChannelInfo;
import talvevik.DemoJMFButton;
import talvevik.Info;

public class DemoUtil {
	/**
	 * Cached screen margins, null until the first setScreenInsets call; getEPGSize subtracts them
	 * from the screen size.
	 */
	private static Insets screenInsets=null;

	/**
	 * Computes the margins only once: 5% of each dimension, truncated, so 1366x768 gives
	 * top/bottom 38 and left/right 68. Later calls return the cached object unchanged.
	 */
	public static synchronized Insets setScreenInsets() {
		if (screenInsets==null) {
			Dimension screen=getScreenSize();
			screenInsets=new Insets((int)(screen.height*.05),(int)(screen.width*.05),(int)(screen.height*.05),(int)(screen.width*.05));
			// Exact resolution matches replace the percentage default; any resolution not listed
			// keeps the 5% margins.
			if ((screen.width==640) && (screen.height==480)) 
				screenInsets=new Insets(20,42,18,34);
			if ((screen.width==720) && (screen.height==576)) 
				screenInsets=new Insets(22,45,22,32);
			if ((screen.width==1024) && (screen.height==768)) 
				screenInsets=new Insets(14,35,15,31);
			if ((screen.width==1280) && (screen.height==720)) 
				screenInsets=new Insets(22,32,22,32);
			if ((screen.width==1920) && (screen.height==1080)) 
				screenInsets=new Insets(35,50,35,50);
		}
		return screenInsets;
	}
	/**
	 * The given margins are rejected as a whole if either axis takes more than 10% of the screen.
	 * On a 1280-wide screen, left+right of 130 exceeds 128, so all four sides become zero, top and
	 * bottom included.
	 */
	public static synchronized void setScreenInsets(Insets insets) {
		screenInsets=insets;
		if(screenInsets.left+screenInsets.right>getScreenSize().width*0.1)
			screenInsets=new Insets(0,0,0,0);
		if(screenInsets.top+screenInsets.bottom>getScreenSize().height*0.1)
			screenInsets=new Insets(0,0,0,0);
	}
	/**
	 * Incremented once per DemoJMFButton built by the getResource* entry builders, so each button
	 * gets a distinct code string.
	 */
	public static int uniqueButtonCode=0;
	
	/**
	 * Picks the smallest width bucket that holds the screen width: 1024 selects the 1280 key.
	 * Widths above 1920 keep the initial 1920 key.
	 */
	public static String getImageBackgroundResource() {
		String backgroundImageResource= "guide.bgimage.1920";
		if (DemoUtil.getScreenSize().width<=640)
			backgroundImageResource="guide.bgimage.640";
	    else if (DemoUtil.getScreenSize().width<=800)
			backgroundImageResource="guide.bgimage.800";
	    else if (DemoUtil.getScreenSize().width<=1280)
			backgroundImageResource="guide.bgimage.1280";
		else if (DemoUtil.getScreenSize().width<=1920)
			backgroundImageResource="guide.bgimage.1920";
		return backgroundImageResource;
		
	}
	
	

	public static Dimension getScreenSize() {
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	public static Dimension getEPGSize() {
		// Makes sure the cached margins exist before they are subtracted below.
		if (screenInsets==null) setScreenInsets();
		Dimension dimension;
		dimension =Toolkit.getDefaultToolkit().getScreenSize();
		// Example: 1920x1080 with margins 35/50/35/50 yields 1820x1010.
		dimension.width-=(screenInsets.left+screenInsets.right);
		dimension.height-=(screenInsets.top+screenInsets.bottom);
		return dimension;
	}

	/**
	 * Each call starts its own thread, which sleeps mSec milliseconds and then runs r. An
	 * interrupted sleep is printed and r still runs.
	 */
	static void schedule(final Runnable r, final long mSec) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(mSec);
				} catch (Exception e) {e.printStackTrace();}
				r.run();
			}
		}).start();
	}
 
	/**
	 * Calls a public no-argument method by name through reflection. Null arguments do nothing; a
	 * missing method or an exception thrown by it is printed, not propagated.
	 */
	public static void invokeAction(Object object, String actionName) {
		if (object==null || actionName==null) return;
		try {
			Method m=object.getClass().getMethod(actionName);
			m.invoke(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Reads the infoID+".content" property and prefers a resolution-specific variant in a WxH
	 * folder inserted before the file name. On 1920x1080 with full=false, "clips/a.mpg" becomes
	 * "clips/1280x720/a.mpg". Returns null when the property is missing.
	 */
	public static MediaLocator locateContent(String infoID, boolean full) {//true full-size, false two-third-size
		String content=System.getProperty(infoID+".content");
		// A leading "${media}" is replaced by the value of the "media" property.
		if (content!=null && content.startsWith("${media}"))
			content=System.getProperty("media")+content.substring("${media}".length());
		if (content!=null) {
			String referenceURL=content;
			Dimension screen=getScreenSize();
			// Integer arithmetic: 1920*2/3 is 1280 and 1080*2/3 is 720.
			if (!full)
				screen=new Dimension(screen.width*2/3,screen.height*2/3);
			int i=content.lastIndexOf("/");
			if (i!=-1) 
				referenceURL=content.substring(0,i)+"/"+screen.width+"x"+screen.height+content.substring(i);

			URL url=null;
			try {
				// A colon marks an absolute URL; anything else is looked up on the class path
				// relative to this class.
				if (content.indexOf(":")!=-1) {
					url=new URL(content);
					// For http, a HEAD request checks the variant. Only status 200 switches to it;
					// any error keeps the original URL.
					if (url.getProtocol().equals("http")){
						try {
							HttpURLConnection conn=(HttpURLConnection)new URL(referenceURL).openConnection();
							conn.setRequestMethod("HEAD");
							if (conn.getResponseCode()==200) {
								url=new URL(referenceURL);
								conn.getInputStream().close();
							}
						} catch (Exception e2) {
							; //The resized picture is not available -> stick to content
						}
					}
					else if (url.getProtocol().equals("file")) {
						try {
							URLConnection conn = new URL(referenceURL).openConnection();
							if (conn.getContentLength()>0)
								url=new URL(referenceURL);
							conn.getInputStream().close();
						} catch (Exception e2) {
							; //The resized picture is not available -> stick to content
						}

					}
				}
				else {
					// The class-path variant is tried first, then the original content path.
					url=DemoUtil.class.getResource(referenceURL);
					if (url==null){
						// stick to content
						url=DemoUtil.class.getResource(content);
					}
				}
				System.err.println(url);
				return new MediaLocator(url);
			} catch (MalformedURLException mue){
				return new MediaLocator(content);
			} catch (Exception e) {
				System.err.println(content);
				System.err.println(url);
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Start time recorded by startBench and read by printBench.
	 */
	static private long timeStart;
	static public void startBench() {
		timeStart=System.currentTimeMillis();
	}

	static public void printBench() {
		long timeStop=System.currentTimeMillis();
		long diff=timeStop-timeStart;
	}

	public static String getResource(String key) {
		return System.getProperty(key);
	}

	/**
	 * Case-sensitive match on MEDIUM, SMALL or LARGE; a missing or unrecognized value gives
	 * FONT_TINY.
	 */
	public static Font getResourceFontSize(String key) {
		String fontSize=getResource(key);
		if (fontSize==null) return PBPTextComponent.FONT_TINY;
		if (fontSize.compareTo("MEDIUM")==0) return PBPTextComponent.FONT_MEDIUM;
		if (fontSize.compareTo("SMALL")==0) return PBPTextComponent.FONT_SMALL;
		if (fontSize.compareTo("LARGE")==0) return PBPTextComponent.FONT_LARGE;
		return PBPTextComponent.FONT_TINY;
	}

	/**
	 * Accepts "R G B" as three integers or one integer of packed RGB, so 16711680 is pure red.
	 * Missing values or other token counts give red; non-numeric tokens throw
	 * NumberFormatException to the caller.
	 */
	public static Color getResourceColor(String key) {
		String color=getResource(key);
		if (color==null) return Color.RED;
		StringTokenizer st=new StringTokenizer(color, " ");
		if (st.countTokens()==3) { 
			return new Color(Integer.parseInt(st.nextToken()),Integer.parseInt(st.nextToken()),Integer.parseInt(st.nextToken()));
		}else if (st.countTokens()==1) {
			return new Color(Integer.parseInt(st.nextToken()));
		}else 
			return Color.RED;
	}

	/**
	 * Case-sensitive match on CENTER, TOP or BOTTOM; anything else gives top alignment.
	 */
	public static int getFontAlignment(String key) {
		String fontA=getResource(key);
		if (fontA.compareTo("CENTER")==0) return PBPTextComponent.VALIGN_FONT_CENTER;
		if (fontA.compareTo("TOP")==0) return PBPTextComponent.VALIGN_FONT_TOP;
		if (fontA.compareTo("BOTTOM")==0) return PBPTextComponent.VALIGN_FONT_BOTTOM;
		return PBPTextComponent.VALIGN_FONT_TOP;
	}

	/**
	 * Grows video in place by a fixed step of 5% of the initial gap to the screen, at least 1
	 * pixel, collecting a clone after each step that still fits. For a 640x360 video on 1920x1080,
	 * steps are 64x36. The step that first exceeds the screen is not added, but video is left at
	 * that size.
	 */
	public static ArrayList computeFullScreenTransitions(Rectangle video) {
		ArrayList fullScreenMove = new ArrayList();
		Dimension screen=getScreenSize();
		float growthW=Math.max(1,(screen.width-video.width)*0.05f);
		float growthH=Math.max(1,(screen.height-video.height)*0.05f);

		while (true) {
			float newW=video.width+growthW;
			float newH=video.height+growthH;
					
			// Calculate how much more to the left/up it should
			// be depending on how much the screen dimensions
			// increase compared to the video dimensions
			float oldLeftX = video.x;
			float oldRightX = screen.width - video.width - video.x;
			float oldTopY = video.y;
			float oldBottomY = screen.height - video.height - video.y;
					
			float percLeftX = oldLeftX / (float)screen.width;
			float percRightX = oldRightX / (float)screen.width;
			float percTopY = oldTopY / (float)screen.height;
			float percBottomY = oldBottomY / (float)screen.height;
					
			// The further away from 50% it is, the more adjustment
			// should be done
			int minusX = (int) (growthW*(percLeftX/(percLeftX+percRightX)));			
			if (percLeftX < percRightX) {
				minusX = (int) (growthW*(percRightX/(percLeftX+percRightX)));
			}
			
			// Vertically the code instead uses the smaller of the top and bottom fractions.
			int minusY = (int) (growthH*(percTopY/(percBottomY+percTopY)));			
			if (percBottomY < percTopY) {
				minusY = (int) (growthH*(percBottomY/(percBottomY+percTopY)));
			}
			
			// Position shifts are applied before the size is replaced; sizes are truncated from
			// float.
			video.x-=minusX;
			video.y-=minusY;
			video.width=(int) newW;
			video.height=(int) newH;
			
			if(video.width>screen.width||video.height>screen.height){
				break;
			}
			fullScreenMove.add(video.clone());
		}
		return fullScreenMove;
	}
	
	/**
	 * Returns one rectangle covering perc of the screen area while keeping the video's own aspect
	 * ratio, without modifying video. For 640x360 on 1920x1080 with perc 0.5, the area is 1036800
	 * and newH is sqrt(583200), about 763.7. That gives roughly 1357x763 after truncation.
	 */
	public static Rectangle computeFullScreenTransition(Rectangle video, float perc) {
		Dimension screen=getScreenSize();
		float newRealArea=((float)screen.width*(float)screen.height)*perc;
		float screenAspectRatio=(float)video.width/(float)video.height;
		
		float newH = (float) Math.sqrt((double)newRealArea/(screenAspectRatio));
		float newW = screenAspectRatio*newH;
		float growthH = newH - video.height;
		float growthW = newW - video.width;
			
		// Calculate how much more to the left/up it should
		// be depending on how much the screen dimensions
		// increase compared to the video dimensions
		float oldLeftX = video.x;
		float oldRightX = screen.width - video.width - video.x;
		float oldTopY = video.y;
		float oldBottomY = screen.height - video.height - video.y;
		
		float percLeftX = oldLeftX / (float)screen.width;
		float percRightX = oldRightX / (float)screen.width;
		float percTopY = oldTopY / (float)screen.height;
		float percBottomY = oldBottomY / (float)screen.height;
		
		// The further away from 50% it is, the more adjustment
		// should be done
		int shiftX = (int) (growthW*(percLeftX/(percLeftX+percRightX)));			
		if (percLeftX < percRightX) {
			shiftX = (int) (growthW*(percRightX/(percLeftX+percRightX)));
		}
		
		int shiftY = (int) (growthH*(percTopY/(percBottomY+percTopY)));			
		if (percBottomY < percTopY) {
			shiftY = (int) (growthH*(percBottomY/(percBottomY+percTopY)));
		}
		
		Rectangle newVideoPosition = new Rectangle(video.x-shiftX, video.y-shiftY, (int)(newW), (int)(newH));
		
		// A result larger than the screen in either direction is replaced by the full screen at
		// the origin.
		if(newVideoPosition.width>screen.width||newVideoPosition.height>screen.height)
			newVideoPosition = new Rectangle(0,0,screen.width,screen.height);
		
		return newVideoPosition;
		
	}
	
	/**
	 * Expects "TYPE ALPHA", e.g. "SRC_OVER 0.5". An unknown type, a missing value or another token
	 * count gives Constants.opaque. An alpha outside 0..1 makes AlphaComposite.getInstance throw
	 * IllegalArgumentException.
	 */
	public static AlphaComposite getResourceAlpha(String key) {
		String alpha=getResource(key);
		if (alpha==null) return Constants.opaque;
		StringTokenizer st=new StringTokenizer(alpha, " ");
		if (st.countTokens()==2) {
			String type=st.nextToken();
			if (type.compareTo("SRC")==0) {
				return AlphaComposite.getInstance(AlphaComposite.SRC, Float.parseFloat(st.nextToken()));
			}else if (type.compareTo("SRC_OVER")==0) {
				return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(st.nextToken()));
			}else if (type.compareTo("CLEAR")==0) {
				return AlphaComposite.getInstance(AlphaComposite.CLEAR, Float.parseFloat(st.nextToken()));
			}
		}
		return Constants.opaque;
	}

	/**
	 * "W H" in pixels; a missing or blank value, or any other token count, gives null.
	 */
	public static Dimension getResourceSize(String key) {
		String size=getResource(key);
		if (size==null || size.trim().length()==0) return null;
		StringTokenizer st=new StringTokenizer(size, " ");
		if (st.countTokens()==2) { 
			return new Dimension(Integer.parseInt(st.nextToken()),Integer.parseInt(st.nextToken()));
		}else
			return null;
	}

	public static Insets getResourceInsets(String key) {
		// Reads key+".insets" with four values in Insets order: top, left, bottom, right.
		String size=getResource(key+".insets");
		if (size==null || size.trim().length()==0) return null;
		StringTokenizer st=new StringTokenizer(size, " ");
		if (st.countTokens()==4) { 
			return new Insets(Integer.parseInt(st.nextToken()),Integer.parseInt(st.nextToken()),Integer.parseInt(st.nextToken()),Integer.parseInt(st.nextToken()));
		}else
			return null;
	}

	public static Point getResourceLocation(String key) {
		String xy=getResource(key);
		if (xy==null || xy.trim().length()==0) return null;
		StringTokenizer st=new StringTokenizer(xy, " ");
		if (st.countTokens()==2) { 
			return new Point(Integer.parseInt(st.nextToken()),Integer.parseInt(st.nextToken()));
		}else
			return null;
	}

	/**
	 * The font height is a percentage of the height that key+".size" gives relative to the EPG
	 * area.
	 */
	public static Font computeFont(String key, float percentage, boolean isBold) {
		Dimension dC=computeSize(key, getEPGSize());
		return computeFont(dC, percentage, isBold);
	}

	public static Font computeFont(Dimension dC, float percentage,boolean isBold) {
		// Example: dC.height 200 and percentage 10 give a size of 20 points.
		return new Font("Ssr____",isBold?Font.BOLD:Font.PLAIN,(int)(dC.height*(percentage/100)));
	}

	/**
	 * Both values are percentages of the given dimension: "50 25" on 1820x1010 gives 910x252.
	 */
	public static Dimension computeSize(String key, Dimension screen) {
		String wh=getResource(key+".size");
		if (wh==null) return null;
		StringTokenizer st=new StringTokenizer(wh, " ");
		Dimension whRet=null;
		if (st.countTokens()==2) { 
			double width=Double.parseDouble(st.nextToken());
			double height=Double.parseDouble(st.nextToken());
			whRet=new Dimension((int)(screen.width*(width/100) ),(int)(screen.height*(height/100)));
		}
		return whRet;
	}

	/**
	 * Percentages apply to the free space, screen minus dim, so "50 50" centres the element. With
	 * screen 1820x1010, dim 910x252 and offset left 50, top 35, the result is (505, 414).
	 */
	public static Point computeLocation(String key, Dimension screen, Dimension dim, Insets offset) {
		String xy=getResource(key+".location");
		if (xy==null) return null;
		StringTokenizer st=new StringTokenizer(xy, " ");
		Point xyRet=null;
		if (st.countTokens()==2) { 
			double x=Double.parseDouble(st.nextToken());
			double y=Double.parseDouble(st.nextToken());
			xyRet=new Point((offset!=null?offset.left:0)+(int)((screen.width-dim.width)*(x/100)),(offset!=null?offset.top:0)+(int)((screen.height-dim.height)*(y/100)));
		}
		return xyRet;
	}

	/**
	 * Later checks override earlier ones: an rtsp prefix beats file, and an image suffix beats
	 * both. Only the stream type creates a JMF data source, cast to PullDataSource. Any failure is
	 * printed and null is returned.
	 */
	public static ChannelInfo getResourceChannel(String key, Info parent) {
		String content=getResource(key+".content");
		int sourceType=ChannelInfo.STREAM_SOURCE;
		if(content.toLowerCase().startsWith("file")) sourceType=ChannelInfo.FILE_SOURCE;
		if(content.toLowerCase().startsWith("rtsp")) sourceType=ChannelInfo.RTSP_SOURCE;
		// pictures on the class path are shown without a player
		if(content.toLowerCase().endsWith(".jpg") || content.toLowerCase().endsWith(".png")) sourceType=ChannelInfo.FILE_SOURCE;
		ChannelInfo cInfo=null;
		try {
			// The key+".description" property is passed in two argument positions.
			cInfo= new ChannelInfo(
				key,
				getResource(key+".contentType"),
				getResource(key+".title"),
				getResource(key+".description"),
				content,
				getResource(key+".description"),
				"",
				(sourceType==ChannelInfo.STREAM_SOURCE)?(PullDataSource)Manager.createDataSource(new MediaLocator(getResource(key+".content"))):null,
				sourceType,
				parent,
				new DemoJMFButton(
					getResource(key+".title"),
					String.valueOf(uniqueButtonCode++),
					getResourceColor("button.fgcolor"),
					getResourceColor("button.bgcolor"),
					Float.parseFloat(getResource("button.font.size"))
				)
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cInfo;
	}

	/**
	 * Unlike getResourceChannel, a failure here, e.g. a non-numeric button.font.size, propagates
	 * to the caller.
	 */
	public static Info getResourceGame(String key, Info parent) {
		return new AppInfo(
			key,
			getResource(key+".contentType"),
			getResource(key+".title"),
			getResource(key+".description"),
			null,
			parent,
			new DemoJMFButton(
				getResource(key+".title"),
				String.valueOf(uniqueButtonCode++),
				getResourceColor("button.fgcolor"),
				getResourceColor("button.bgcolor"),
				Float.parseFloat(getResource("button.font.size"))
			),
			getResource(key+".content"),
			getResource(key+".load")
		);
	}

	/**
	 * Plain entry with no content; one button code is consumed per call.
	 */
	public static Info getResourceInfo(String key, Info parent) {
		return new Info(
			key,
			getResource(key+".contentType"),
			getResource(key+".title"),
			getResource(key+".description"),
			null,
			parent,
			new DemoJMFButton(
				getResource(key+".title"),
				String.valueOf(uniqueButtonCode++),
				getResourceColor("button.fgcolor"),
				getResourceColor("button.bgcolor"),
				Float.parseFloat(getResource("button.font.size"))
			)
		);
	}

	/**
	 * Fills a right-pointing triangle whose height is that percentage of the screen height, with
	 * width 4/5 of it. At 1080 and 5 this gives 54x43. Returns the width so callers can advance x.
	 * A null xy draws at the origin.
	 */
	public static int drawArrow(Graphics2D g2,Dimension screen, Point xy, int oneThousandthPercent) {
		int height=screen.height*oneThousandthPercent/100;
		int width=height*4/5;
		int xx=xy!=null?xy.x:0;
		int yy=xy!=null?xy.y:0;
		g2.fillPolygon(new int[] {  xx,xx,xx+width}, new int[] {yy,yy+height,yy+(height/2)}, 3);
		return width;
	}

	/**
	 * Draws a bar one fifth of the height wide, then an arrow starting a third of the height to
	 * the right. At 1080 and 5 that is a bar width of 10 and an x offset of 18, and the return
	 * value is 10+43=53.
	 */
	public static int drawSlowArrow(Graphics2D g2,Dimension screen, Point xy, int oneThousandthPercent) {
		int height=(screen.height)*oneThousandthPercent/100;
		int width=(screen.height)*oneThousandthPercent/100/5;
		int xx=xy!=null?xy.x:0;
		int yy=xy!=null?xy.y:0;
		g2.fillRect(xx, yy, width, height);
		return width+drawArrow(g2,screen,new Point(xx+(screen.height)*oneThousandthPercent/100/3,yy),oneThousandthPercent);
	}

	/**
	 * Two bars with a gap equal to one bar width; the returned 3*width spans both bars and the
	 * gap.
	 */
	public static int drawPause(Graphics2D g2,Dimension screen, Point xy, int oneThousandthPercent) {
		int height=(screen.height)*oneThousandthPercent/100;
		int width=(screen.height)*oneThousandthPercent/100/5;
		int xx=xy!=null?xy.x:0;
		int yy=xy!=null?xy.y:0;
		g2.fillRect(xx, yy, width, height);
		g2.fillRect(xx+2*width, yy, width, height);
		return 3*width;
	}

	/**
	 * Surrounding whitespace is ignored. Only NumberFormatException is caught, so null input
	 * throws NullPointerException.
	 */
	public static boolean isInteger(String in) {
		try{
			Integer.parseInt(in.trim());
		}catch(NumberFormatException ex) {
			return false;
		}
		return true;
	}


}
