/*
 * Declares a contract pairing a benchmark's description with its array of graphical tests.
 */
package benchmark;

public interface AWTBenchmark{
	public String getAWTBenchmarkDescription();
	public GraphicalTest[] getTests();
}
