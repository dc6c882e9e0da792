package benchmark;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;

public class BenchmarkPrimitives implements GraphicalTest{
	
	
	String testDescription;
	/**
	 * Default count. startTest(g,d,n) replaces it, and the new value stays for later calls and for
	 * getTestResult.
	 */
	int iterations=10000000;

	/**
	 * if it should use java2d sync () call
	 */
	private boolean useSync=true;

	Toolkit toolkit;
	long timeTotal=0;
		
			
			
	public BenchmarkPrimitives(String desc){
		//String Test Description
		testDescription=desc;

		// toolkit used for sync calls
		toolkit=java.awt.Toolkit.getDefaultToolkit();

	}

	

	//Interface methods implementation
	public String getTestDescription(){
		return testDescription;
	}


	public int getPreferredIterations(){
		return iterations;
	}

	
	/**
	 * test is fixed at 1, so every iteration draws one fillRect. No composite is set here, so the
	 * caller's Graphics state applies.
	 */
	public int startTest(Graphics g,Dimension d){

		Graphics2D g2d=(Graphics2D)g;
		timeTotal=0;

		int  PrimHeight;          // holder vars for random primitive         
		int  PrimWidth;           // these could be passed to the rand 
		int  PrimTop;             // routine, but for clarity... 
		int  PrimLeft; 
		int  PrimStartAngle; 
		int  PrimFinishAngle; 
		Color PrimColor;  
		int test=1;
		long timeStamp=0;
		long timeDiff=0;
		for(int i=0;i<iterations;i++){

		  // Each iteration is timed on its own with nanoTime. The time includes picking random
		  // coordinates and creating the Color, not just the draw call.
		  timeStamp=System.nanoTime();

		    int height=d.height;
			int width=d.width;    // height + width of the drawing area
			
		  
		  PrimTop = Randomize(height); 
		  PrimLeft = Randomize(width);

		  // make sure width and height aren't too big, resize if necessary
		  PrimHeight = Randomize(height - PrimTop); 
		  PrimWidth = Randomize(width - PrimLeft);

		  PrimColor=new Color(Randomize(255), Randomize(255), Randomize(255));

		  PrimStartAngle = Randomize(360); 
		  PrimFinishAngle = Randomize(360);

		  int xPolyPoints[]={PrimLeft, PrimLeft, PrimLeft + PrimWidth, PrimLeft + PrimWidth};
		  int yPolyPoints[]={PrimTop, PrimTop + PrimHeight, PrimTop, PrimTop + PrimHeight};                        

		  g2d.setColor(PrimColor);
		  switch (test) {
			  case 0:  
				break; // a control for primitive's rand time
			  case 1:  // fillrect
				g2d.fillRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1);
				break;
			  case 2:  // drawrect
				g2d.drawRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1);
				break;
			  case 3:  // filloval
				g2d.fillOval(PrimLeft, PrimTop, PrimWidth, PrimHeight);
				break;
			  case 4:  // drawoval
				g2d.drawOval(PrimLeft, PrimTop, PrimWidth, PrimHeight);
				break;
			  case 5:  // 3dfillrect
				g2d.fill3DRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1, true);
				break;
			  case 6:  // 3ddrawrect
				g2d.draw3DRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1, true);
				break;
			  case 7: // rounded fill rect
				g2d.fillRoundRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1, PrimHeight / 6, PrimWidth / 6);
				break;
			  case 8: // rounded draw rect
				g2d.drawRoundRect(PrimLeft, PrimTop, PrimWidth - 1, PrimHeight - 1, PrimHeight / 6, PrimWidth / 6);
				break;
			  case 9: // fill polygon
				g2d.fillPolygon(xPolyPoints, yPolyPoints, 4);
				break;
			  case 10: // draw outline of polygon
				g2d.drawPolygon(xPolyPoints, yPolyPoints, 4);
				break;
			  case 11: // draw 3 connected lines
				g2d.drawPolyline(xPolyPoints, yPolyPoints, 4);
				break;
			  case 12: // draw line
				g2d.drawLine(PrimLeft, PrimTop, PrimLeft + PrimWidth - 1, PrimTop + PrimHeight - 1);
				break;
			  case 13: //fill arc
				g2d.fillArc(PrimLeft, PrimTop, PrimWidth, PrimHeight, PrimStartAngle, PrimFinishAngle);
				break;
			  case 14: //draw arc
				g2d.drawArc(PrimLeft, PrimTop, PrimWidth, PrimHeight, PrimStartAngle, PrimFinishAngle);
				break;
		  }

		 
		

		  timeDiff=System.nanoTime()-timeStamp;
		  timeTotal+=timeDiff;
		}
				
		// Prints only the final iteration's duration; the average over all iterations comes from
		// getTestResult.
		System.out.println(String.valueOf(timeDiff/1000000.0)+" ms.");
		return 0;
	}

	//Prepared for special iteration
	public int startTest(Graphics g,Dimension d,int iterationsNumber){
		// Overwrites the stored count, which getTestResult also divides by.
		this.iterations=iterationsNumber;
		return startTest(g,d);
	}

	public String getTestResult(){	
		// Average ms per iteration: 5,000,000,000 ns over 10,000,000 iterations gives 0.0005 ms.
		// With 0 iterations this prints "NaN ms".
		return String.valueOf((timeTotal/1000000.0/iterations))+" ms";	
	}

	//
	//private methods
	//


	private int Randomize(int range)  {
						   // return int result between 0 and range
	 double rawResult=Math.random();
	 return (int) (rawResult * range);
	}

	private void sync(){
		if(useSync)toolkit.sync();
	}
}
