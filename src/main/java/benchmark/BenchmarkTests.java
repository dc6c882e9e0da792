/*
 * Collects graphical tests in a ten-slot array, filling only slot 0 with a BenchmarkPrimitives
 * test, and hands the array out through getTests.
 */
package benchmark;

import java.awt.Component;

public class BenchmarkTests extends Component implements AWTBenchmark{


	GraphicalTest tests[];

	public BenchmarkTests(){
		tests=new GraphicalTest[10];

		tests[0]=new BenchmarkPrimitives("ola");
	}


	//
	//Methods of interface AWTBenchmark
	//
	public String getAWTBenchmarkDescription(){
		return "AWT Benchmark Tests";
	}
	public GraphicalTest[] getTests(){
		// Returns the array itself, so entries 1 to 9 are null.
		return tests;
	}


}
