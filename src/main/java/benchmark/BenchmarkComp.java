package benchmark;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import util.Constants;
import util.DemoUtil;

/**
 *  Measures raw java 2d performance
 */
public class BenchmarkComp extends Component {

	/**
	 * if it should use java2d sync () call
	 */
	private boolean useSync=true;

	private Component videoComponent;

	Toolkit toolkit;

	int  PrimHeight;          // holder vars for random primitive         
    int  PrimWidth;           // these could be passed to the rand 
    int  PrimTop;             // routine, but for clarity... 
    int  PrimLeft; 
    int  PrimStartAngle; 
    int  PrimFinishAngle; 
    Color PrimColor;  

	static final int DEFAULT_ITERATIONS=1;  // number of benchmark runs
	static final int DEFAULT_SHOW_RESULTS=5000;

	int numberPrimitives=1; // number of primitives to draw with each benchmark call

	int height;
	int width;    // height + width of the component
	Dimension d;

	int time;

	AlphaComposite alphaC=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.20f);  
	List testArr=new ArrayList();
	String testTitle="";

	static final int numberOfTests=15;
	static final String[] TestTitle={"Dummy","FillRect","DrawRect",
								     "FillOval","DrawOval",
								     "Fill3DRect","Draw3DRect",
								     "FillRoundRect","DrawRoundRect",
								     "FillPoly","DrawPoly",
								     "DrawPolyline",
								     "DrawLine",
								     "FillArc","DrawArc"};
	
	/**
	 * Runs the whole benchmark while constructing, on the calling thread. It blocks for the tests
	 * (20 sleeps of 100 ms per run, so over 2 s) plus the 5 s result display. videoComponent must
	 * already be displayable and sized, since all drawing goes through its getGraphics().
	 */
	public BenchmarkComp(Component videoComponent,String testTitle){

		this.testTitle=testTitle;	
		this.videoComponent=videoComponent;

		toolkit=java.awt.Toolkit.getDefaultToolkit();

		setSize(videoComponent.getSize());


		// The size is captured once here, so later resizes of videoComponent do not change the
		// drawing or clearing area.
		height=getSize().height;
		width=getSize().width;	

		
		// run the benchmark, then show the results for a while
		for(int i=0;i<DEFAULT_ITERATIONS;i++)
			goPaint((Graphics2D)videoComponent.getGraphics());
		clear((Graphics2D)videoComponent.getGraphics());
		printResults((Graphics2D)videoComponent.getGraphics());
		try{
			Thread.sleep(DEFAULT_SHOW_RESULTS);
		}catch(InterruptedException e){
			e.printStackTrace();
		}

		
		clear((Graphics2D)videoComponent.getGraphics());

	}

	private void sync(){
		if(useSync)toolkit.sync();
	}

	/**
	 * clear buffered image.
	 */
	private void clear(Graphics2D g){
		g.setColor(new Color(0,0,0,0));
		g.setComposite(Constants.clear);
		g.fillRect(0,0,width,height);

	}

	

	/**
	 * Five untimed dummy passes come first so the timed loop starts warmed up. Every timed value
	 * includes the 100 ms sleep in doPrimBench. The "Dummy" row (test 0, nothing drawn) is the
	 * baseline to subtract: 104 ms minus 101 ms leaves about 3 ms of drawing.
	 */
	public void goPaint(Graphics2D g){

		super.paint(g);

			// do a dummy test
		for(int a=0;a<5;a++)
			doPrimBench(g,0);

		double timeTotal=0;

		for(int t=0;t<numberOfTests;t++) {
			
			System.out.print(TestTitle[t]+": ");
			double timeStamp = System.currentTimeMillis();
			doPrimBench(g,t);
			// Pushes pending drawing to the display before the end time is read, so the time
			// covers the drawing, not just queuing it.
			sync();
			double timeDiff=System.currentTimeMillis()-timeStamp;
			timeTotal+=timeDiff;
						
			System.out.println(String.valueOf(timeDiff)+" ms.");
			// Tests run in order, so on the first run the list holds exactly t entries and the
			// value is appended. Later runs add to it, making each entry a sum over
			// DEFAULT_ITERATIONS runs, not an average.
			if(testArr.size()==t){
				testArr.add(new Double(timeDiff));
			}else{
				testArr.set(t,new Double(((Double)testArr.get(t)).doubleValue()+timeDiff));
			}

		}
	}

	private void printResults(Graphics2D g){
	
		g.setColor(Color.WHITE);
		g.setFont(DemoUtil.computeFont(getSize(),5.0f,false));
		g.setComposite(Constants.opaque);

		FontMetrics fm=g.getFontMetrics();
		// Layout example: a 640 px width gives xOffSet 32. A 20 px line height gives fontGap 3, so
		// row i sits at 6 + 23*(i+2) + 3. The first row is at 55, below the title at 23.
		int xOffSet=getSize().width/20;
		int yOffSet=fm.getHeight();

		int fontGap=(int)(yOffSet*0.15);
		System.out.println("FONT GAP;"+fontGap);
		g.drawString("Test Results:"+testTitle,xOffSet,yOffSet+fontGap);

		int initialY=fontGap*2;
		for(int i=0;i<numberOfTests;i++){
			// Needs all numberOfTests entries in testArr, so goPaint must have run at least once.
			g.drawString(TestTitle[i]+":"+String.valueOf(((Double)testArr.get(i)).doubleValue())+" ms",xOffSet,initialY+((fontGap+yOffSet)*(i+2))+fontGap);
		}
	}

	private int doPrimBench(Graphics2D g,int test) {

		// all primitives are drawn translucent
		g.setComposite(alphaC);


		try {
		  // must sleep to force elapsed time to be non-zero msec,
		  // since many drawing primitives complete in less than 1 msec.
		  Thread.sleep(100);
		}
		catch (Exception e) {System.out.println(e);}

		for (int i = 0; i < numberPrimitives; i++) {

		  // Randomize returns 0..range-1, and each size is drawn from what remains past the
		  // corner. PrimLeft + PrimWidth therefore stays below width, and the same holds for
		  // height. Sizes may be 0, which makes the rectangle calls get -1.
		  PrimTop = Randomize(height); 
		  PrimLeft = Randomize(width);

		  // make sure width and height aren't too big, resize if necessary
		  PrimHeight = Randomize(height - PrimTop); 
		  PrimWidth = Randomize(width - PrimLeft);

		  PrimColor=new Color(Randomize(255), Randomize(255), Randomize(255));

		  // PrimFinishAngle is passed to the arc calls as the extent (arcAngle), not as an end
		  // angle.
		  PrimStartAngle = Randomize(360); 
		  PrimFinishAngle = Randomize(360);

		  // The points go top-left, bottom-left, top-right, bottom-right, so the polygon is a
		  // crossed bow-tie rather than a rectangle.
		  int xPolyPoints[]={PrimLeft, PrimLeft, PrimLeft + PrimWidth, PrimLeft + PrimWidth};
		  int yPolyPoints[]={PrimTop, PrimTop + PrimHeight, PrimTop, PrimTop + PrimHeight};                        

		  g.setColor(PrimColor);
		  switch (test) {
			  case 0:  
				break; // a control for primitive's rand time
			  case 1:  // fillrect
				g.fillRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1);
				break;
			  case 2:  // drawrect
				g.drawRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1);
				break;
			  case 3:  // filloval
				g.fillOval(PrimLeft, PrimTop, PrimWidth, PrimHeight);
				break;
			  case 4:  // drawoval
				g.drawOval(PrimLeft, PrimTop, PrimWidth, PrimHeight);
				break;
			  case 5:  // 3dfillrect
				g.fill3DRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1, true);
				break;
			  case 6:  // 3ddrawrect
				g.draw3DRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1, true);
				break;
			  case 7: // rounded fill rect
				g.fillRoundRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1, PrimHeight / 6, PrimWidth / 6);
				break;
			  case 8: // rounded draw rect
				g.drawRoundRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1, PrimHeight / 6, PrimWidth / 6);
				break;
			  case 9: // fill polygon
				g.fillPolygon(xPolyPoints, yPolyPoints, 4);
				break;
			  case 10: // draw outline of polygon
				g.drawPolygon(xPolyPoints, yPolyPoints, 4);
				break;
			  case 11: // draw 3 connected lines
				g.drawPolyline(xPolyPoints, yPolyPoints, 4);
				break;
			  case 12: // draw line
				g.drawLine(PrimLeft, PrimTop, PrimLeft + PrimWidth - 1, PrimTop + PrimHeight - 1);
				break;
			  case 13: //fill arc
				g.fillArc(PrimLeft, PrimTop, PrimWidth, PrimHeight, PrimStartAngle, PrimFinishAngle);
				break;
			  case 14: //draw arc
				g.drawArc(PrimLeft, PrimTop, PrimWidth, PrimHeight, PrimStartAngle, PrimFinishAngle);
				break;
		  }

		}

		return 1;
	  }

   private int Randomize(int range)  {
						   // return int result between 0 and range
	 double rawResult=Math.random();
	 // For example, 480 gives 0..479, and 0 gives 0.
	 return (int) (rawResult * range);
	}
	
}
