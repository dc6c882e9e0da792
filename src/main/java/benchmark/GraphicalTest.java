package benchmark;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Read getTestResult only after startTest has run; the iterations overload may change the count
 * kept for later runs.
 */
public interface GraphicalTest{

	/**
	 * Description of the test
	 */
	public String getTestDescription();

	/**
	 * Optimum times to run the test to have a good estimation
	 */
	public int getPreferredIterations();

	/**
	 * Paints the test
	 */
	public int startTest(Graphics g,Dimension size);

	/**
	 * Paints the test
	 */
	public int startTest(Graphics g,Dimension size,int iterations);


	/**
	 * Returns the result of test
	 */
	public String getTestResult();
}
