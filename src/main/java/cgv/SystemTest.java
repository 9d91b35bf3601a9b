/*
 * Prints JVM and OS properties, then fills the heap with int arrays of 10^exponent elements until
 * an OutOfMemoryError occurs, reporting heap figures after each attempt and again at the end. main
 * drives the run, integers builds each block, format right-aligns numbers through one shared
 * German-locale formatter, and memoryInfo joins maximum, current and available heap into one line.
 * Every block stays in a list, so garbage collection cannot reclaim it.
 */
package cgv;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SystemTest
{

  /**
   * German grouping prints 1000000 as 1.000.000.
   */
  private static NumberFormat formatter 
		= NumberFormat.getInstance(Locale.GERMAN);
  
  public static void
  main(String[] args)
  {
    System.out.println("java system memory test");
    System.out.print("   version      : ");
    // If getProperty throws, an empty line is printed instead so the layout stays aligned.
    try {
      System.out.println(System.getProperty("java.version"));
    } catch (Exception ex) {
      System.out.println("");
    }
    System.out.print("   system       : ");
    try {
      System.out.println(System.getProperty("java.vendor"));
    } catch (Exception ex) {
      System.out.println("");
    }
    System.out.print("                  ");
    try {
      System.out.print(System.getProperty("os.name"));
    } catch (Exception ex) {
      System.out.print(" XXX ");
    }
    System.out.print(" ");
    try {
      System.out.println("("+System.getProperty("os.arch")+")");
    } catch (Exception ex) {
      System.out.println("(XXX)");
    }
    System.out.println("");

    System.out.println("");
    System.out.println("starting memory allocation ");
    // base allocation and memory reports
    int exponent = 6;
    // An optional first argument replaces the exponent; a missing or non-numeric argument leaves
    // 6.
    try {
      exponent = Integer.parseInt(args[0]);
    } catch (Exception ex) {
    }
    // Repeated multiplication gives 10^exponent, e.g. 6 gives 1000000 ints; zero or a negative
    // exponent leaves 1, and exponents above 9 wrap the int.
    int allocationSize = 1;
    for (int i=0; i<exponent; ++i) {
      allocationSize = allocationSize * 10;
    }
    // The allocation is a count of ints per block, not bytes.
    System.out.println("   allocation    : "
		       + format(allocationSize));
    System.out.println("   heap size     : "
		       + format(Runtime.getRuntime().totalMemory()));
    System.out.println("   heap maximum  : "
		       + format(Runtime.getRuntime().maxMemory()));
    System.out.println("   heap free     : "
		       + format(Runtime.getRuntime().freeMemory()));
    System.out.println("");
    
    // allocate blocks until the heap is exhausted
    ArrayList<int[]> memory = new ArrayList<int[]>();
    boolean stillMemory = true;
    int memoryAllocated = 0;
    // The error from the failing allocation ends the loop, but the status line is still printed
    // for that round, showing how many blocks are held.
    while (stillMemory) {
      try {
	memory.add(integers(allocationSize));
	++memoryAllocated;
	System.gc();
      } catch (OutOfMemoryError ex) {
	stillMemory = false;
      }
      System.out.println(" "
			 + format(memoryAllocated)
			 + " - "
			 +  System.currentTimeMillis()
			 +": "
			 + memoryInfo(Runtime.getRuntime().totalMemory(),
				      Runtime.getRuntime().maxMemory(),
				      Runtime.getRuntime().freeMemory()));
    }
    
    System.out.println("\n\n");
    System.out.println("   heap size     : "
		       + format(Runtime.getRuntime().totalMemory()));
    System.out.println("   heap maximum  : "
		       + format(Runtime.getRuntime().maxMemory()));
    System.out.println("   heap free     : "
		       + format(Runtime.getRuntime().freeMemory()));
    System.out.println("");
    
    
  }

  private static int[]
  integers(int size)
  {
    // Math.max keeps at least one element, so a zero or wrapped negative size still allocates.
    int[] result = new int[Math.max(size, 1)];
    for (int i=0; i<result.length; ++i) {
      result[i] = i;
    }
    
    return result;
  }

  private static String
  format(long number)
  {
    final String blanks = "                                ";
	String result = formatter.format(number);
	
    // Left-pads to 32 characters; a longer result gets no padding.
    return blanks.substring(Math.min(result.length(),
				     blanks.length())) + result;
  }

  private static String
  memoryInfo(long size, long max, long free)
  {
    // The third figure is free plus unclaimed heap, e.g. max 100, size 60, free 10 gives 50.
    return (format(max) + " / " + format(size) + " / " + format(free + (max - size)));
  }
  
}
