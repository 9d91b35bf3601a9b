package cgv.math.optimization;

import cgv.math.FloatingPoint;
import cgv.math.linalg.DenseVector;
import cgv.math.linalg.Matrix;
import cgv.math.linalg.Vector;
import cgv.util.datastructures.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * an implementation of the optimization interface using multiple threads
 */
public class ParallelOptimization {
	/**
	 * defines a method to build the multivariate function from scratch
	 * @pre all threads running the <tt>buildFunction()</tt> method must not use shared data 
	 * @serial all threads running the <tt>buildFunction()</tt> method must not run simultaneously - this might result in locked or corrupt data
	 */
	public interface FunctionFactory {
		/** builds the multivariate function
		 * @pre all threads running the <tt>buildFunction()</tt> method must not use shared data 
		 * @serial all threads running the <tt>buildFunction()</tt> method must not run simultaneously - this might result in locked or corrupt data
		 * @see MultivariateFunction
		 */
		MultivariateFunction buildFunction();
	};

	/**
	 * defines a method to build multivariate local minimum finder from scratch
	 */
	public interface MinimumFactory {
		/** build a multivariate minimum
		 * @pre all threads running the <tt>buildMinimum()</tt> method must not use shared data 
		 * @serial all threads running the <tt>buildMinimum()</tt> method must not run simultaneously - this might result in locked or corrupt data
		 * @see MultivariateMinimum
		 */
		MultivariateMinimum buildMinimum();
	};

	/** the function factory used to create thread-dependent function instances*/
	protected FunctionFactory func;
	/** the minimum factory used to create thread-dependent minimum instances*/
	protected MinimumFactory mini;
	/** the domain of the function (in vector space)*/
	protected Pair<Vector, Vector> domain;
	/** the function domains provided to the threads*/
	protected ArrayList<WorkPackage> workpackages;
	/** the tolerance to abort x-progress*/
	protected double tolX;
	/** the tolerance to abort f(x)-progress*/
	protected double tolFX;
	/** the currently found solution (if available)*/
	protected Vector solution;

	/** the constructor of this class
	 * @param m the minimum factory used to create thread-dependent minimum instances
	 * @param f the function factory used to create thread-dependent function instances
	 * @see MinimumFactory, FunctionFactory
	 */
	public ParallelOptimization(MinimumFactory m, FunctionFactory f) {
		// Uses one thread fewer than the available processors, but at least one.
		this(Math.max(Runtime.getRuntime().availableProcessors()-1, 1), m, f);
	}

	/** the constructor of this class
	 * @param numberOfThreads the number of parallel running worker threads
	 * @param m the minimum factory used to create thread-dependent minimum instances
	 * @param f the function factory used to create thread-dependent function instances
	 * @see MinimumFactory, FunctionFactory
	 */
	public ParallelOptimization(int numberOfThreads, MinimumFactory m, FunctionFactory f) {
		tolX = FloatingPoint.getMachinePrecisionDouble();
		tolFX = FloatingPoint.getMachinePrecisionDouble();
		mini = m;
		func = f;
		MultivariateFunction testFct = func.buildFunction();
		int dimension = testFct.getDimension();
		
		// collect the domain bounds of the function
		DenseVector lowerBounds = new DenseVector(dimension);
		DenseVector upperBounds = new DenseVector(dimension);
		for (int i= 0; i < dimension; i++) {
			lowerBounds.set(i, testFct.getDomainLowerBound(i));
			upperBounds.set(i, testFct.getDomainUpperBound(i));
		}
		
		domain = new Pair<Vector, Vector>(lowerBounds, upperBounds);
		
	    // create an empty prioritized queue of domains
		PriorityQueue<Pair<Vector,Vector>> work = new PriorityQueue<Pair<Vector,Vector>>(numberOfThreads+2, new Comparator<Pair<Vector,Vector>>() { public int compare(Pair<Vector,Vector> o1, Pair<Vector,Vector> o2) {
    		double longestSide1 = o1.second.subtract(o1.first).normInf();
	 	   	double longestSide2 = o2.second.subtract(o2.first).normInf();
	 	   	if (longestSide1 < longestSide2)
		 	     return 1;
	    	if (longestSide1 > longestSide2)
	    		return -1;
	    	return 0;
	      	 }
       });
		// insert the total domain
       work.add(domain);
       // split larget domains until the amount is equal to the number of threads
       while(work.size() < numberOfThreads) {
    	   // Always splits the currently largest box, so the boxes stay of similar size.
    	   Pair<Vector,Vector> largestDomain = work.poll();
    	   	Vector lower = largestDomain.first;
    	   	Vector upper = largestDomain.second;
    	   	int splitAxis = -1;
    	   	double axis = -1;
    	   	// find the longest axis
    	   	for (int i = 0; i < dimension; i++) {
    	   		double current = Math.abs(upper.get(i)-lower.get(i));
    	   		// Strict comparison keeps the lowest index among equally long axes.
    	   		if (current > axis) {
    	   			axis = current;
    	   			splitAxis = i;
    	   		}    	   		
    	   	}
    	   	
    	   // make to domains out of the longest domain by splitting it along an axis
    	   Pair<Vector,Vector> smaller1 = new Pair<Vector, Vector>(new DenseVector(largestDomain.first), new DenseVector(largestDomain.second));
    	   Pair<Vector,Vector> smaller2 = new Pair<Vector, Vector>(new DenseVector(largestDomain.first), new DenseVector(largestDomain.second));

    	   // calculate the central point along the longest axis
    	   double newBound = (smaller1.first.get(splitAxis) + smaller2.second.get(splitAxis)) / 2;
    	   smaller1.first.set(splitAxis, newBound);
    	   smaller2.second.set(splitAxis, newBound);
    	   
    	   // store both new smaller domains
    	   work.add(smaller1);
    	   work.add(smaller2);
       }
       // copy the workpackages from the queue to the final list, sorted by size
       workpackages = new ArrayList<WorkPackage>();
       int n = 0;
	   // Each package gets its own function instance from the factory, so threads do not share
	   // function state.
	   while (work.size() > 0) {
		   Pair<Vector,Vector> w = work.poll();
		   workpackages.add(new WorkPackage(func.buildFunction(), w.first, w.second));
		   System.out.println("workpackage #" + n++);
		   System.out.println("   " + w.first);
		   System.out.println("   " + w.second);
	   }
	}

	/** function to calculate the vectorial argument <tt>xvec</tt> at which the minimum of the function <tt>f</tt> is located
	 * @param xvec starting vector as first guess (will be modified by this method and finally be the optimum minimum if successful)
	 * @return the minimum function value at the final vectorial argument
	 * @see MultivariateMinimum, MultivariateFunction
	 */
	 public double findMinimum(double[] xvec) { return optimize(xvec, tolFX, tolX); }

	/** function to calculate the vectorial argument <tt>xvec</tt> at which the minimum of the function <tt>f</tt> is located
	 * @param xvec starting vector as first guess (will be modified by this method and finally be the optimum minimum if successful)
	 * @param fxFracDigits number of digits to stop optimization if f(x) does not gain more digits
	 * @param xFracDigits number of digits to stop optimization if x does not gain more digits
	 * @return the minimum function value at the final vectorial argument
	 * @see MultivariateMinimum, MultivariateFunction
	 */
	public double findMinimum(double[] xvec, int fxFracDigits, int xFracDigits) {
	    // Turns digit counts into tolerances, e.g. 3 digits gives 10^-4.
	    tolFX=Math.pow(10,-1-fxFracDigits);
	    tolX=Math.pow(10,-1-xFracDigits);
	    return optimize(xvec,tolFX,tolX);
	}

	/** optimization using the split domains, one worker thread per domain
	 * @param xvec starting vector as first guess (will be modified by this method and finally be the optimum minimum if successful)
	 * @param tolfx the tolerance to abort function value progress
	 * @param tolx the tolerance to abort vectorial progress
	 * @return the new function value
	 */
	protected double optimize(double[] xvec, double tolfx, double tolx) { // start threads
	   ArrayList<Thread> threads = new ArrayList<Thread>();
	   ArrayList<Worker> workers = new ArrayList<Worker>();
	   for (int i=0; i<workpackages.size(); i++) {
		   // Every worker gets its own copy of the start vector, since each optimizer modifies its
		   // vector in place.
		   double[] vec = new double[xvec.length];
		   // copy start vector
		   for (int j=0; j<vec.length; j++) vec[j] = xvec[j];
		   Worker aWorker = new Worker(mini.buildMinimum(), workpackages.get(i), vec, tolfx, tolx);
		   Thread aWorkerThread = new Thread(aWorker, "worker #"+i);
		   aWorkerThread.start();
		   workers.add(aWorker);
		   threads.add(aWorkerThread);
	   }
	   
	   // wait for the threads to complete
	   long starttime = System.currentTimeMillis();
	   boolean allReady = false;
	   // Polls thread state every two seconds and prints progress until no worker is alive.
	   while (!allReady) {
		   allReady = true;
		   for (int i = 0; i < threads.size(); i++) {
			   Thread t = threads.get(i);
			   System.out.println("Thread '" + t.getName() + "'");
			   if (t.isAlive()) {
				   System.out.println("   status : working");
				   allReady = false;
			   }
			   else
				   System.out.println("   status : ready");
		   }
		   long time = System.currentTimeMillis();
		   int sec = (int) ((time - starttime) / 1000);
		   int min = sec/60;
		   sec -= min*60;
		   System.out.println("calculation time :  " + min + "m " + (((sec < 10) ? "0" : "")) + sec + "s");
		   try { Thread.sleep(2000); } catch (InterruptedException e) {}
	   }
	   
	   // Keeps the worker with the lowest function value; NaN results never compare lower and are
	   // ignored.
	   double bestSolution = Double.POSITIVE_INFINITY;
	   for (int i = 0; i < workers.size(); i++) {
		   System.out.println(" thread #" + i + "  : "+workers.get(i).fx);
		   System.out.println("         " + i + "  : "+new DenseVector(workers.get(i).vector));
		   if (workers.get(i).fx < bestSolution) {
			   bestSolution = workers.get(i).fx;
			   solution = new DenseVector(workers.get(i).vector);
		   }
	   }

	   // If every worker reports NaN, solution keeps its earlier value, which may still be null.
	   for (int i = 0; i < xvec.length; i++)
		   xvec[i] = solution.get(i);
	   return bestSolution;
	}

	/**
	 * package containing all parameters to start a multivariate minimum finder of one domain
	 */
	protected static class WorkPackage implements MultivariateFunction {

		protected final MultivariateFunction function;
		protected final Vector lowerBounds;
		protected final Vector upperBounds;

		/** constructs a working package from function and limits
		 * @param f the function to work on
		 * @param l the low limits of the domain
		 * @param u the high limits of the domain
		 */
		public WorkPackage(MultivariateFunction f, Vector l, Vector u) {
			function = f;
			lowerBounds = l;
			upperBounds = u;
		}
		
		public Matrix evalDDF(Vector argument) {
			return function.evalDDF(argument);
		}

		public Vector evalDF(Vector argument) {
			return function.evalDF(argument);
		}

		public double evalF(Vector argument) {
			return function.evalF(argument);
		}

		public int getDimension() {
			return function.getDimension();			
		}

		public double getDomainLowerBound(int n) {
			return lowerBounds.get(n);			
		}

		public double getDomainUpperBound(int n) {
			return upperBounds.get(n);
		}
	}
	
	/**
	 * Runs one optimizer on one work package and stores the final point in vector and its value in
	 * fx.
	 */
	protected static class Worker implements Runnable {

		protected final MultivariateMinimum minimum;
		protected final MultivariateFunction function;
		protected final double[] vector;
		protected final double tolerancefx;
		protected final double tolerancex;
		/**
		 * Stays NaN until run finishes, so an unfinished worker is never chosen as best.
		 */
		protected double fx = Double.NaN;
		public Worker(MultivariateMinimum m, MultivariateFunction f, double[] xvec, double tolfx, double tolx) {
			minimum = m;
			function = f;
			vector = xvec;
			tolerancefx = tolfx;
			tolerancex = tolx;
		}
		
		public void run() {
			// Installs the work package as the function, so the optimizer sees the bounds of this
			// sub-box.
			minimum.f = function;
			minimum.optimize(vector, tolerancefx, tolerancex);
			fx = minimum.f.evalF(new DenseVector(vector));
		}
	}
}
