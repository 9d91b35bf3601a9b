/*
 * Splits the function's box-shaped domain into as many sub-boxes as there are threads, and
 * minimizes in each sub-box on its own thread, then keeps the best result. The constructor reads
 * the full bounds from one function instance. It then halves the box with the longest edge until
 * enough boxes exist, and wraps each box in a WorkPackage that reports only that box's bounds.
 * Each optimize call starts one Worker thread per package. Every Worker gets its own minimizer and
 * its own copy of the start vector. The caller polls until all threads finish, then copies the
 * point with the lowest function value into the caller's array.
 */
package cgv.math.optimization_new.multivariate;

import cgv.math.FloatingPoint;
import cgv.math.linalg.DenseVector;
import cgv.math.linalg.Matrix;
import cgv.math.linalg.Vector;
import cgv.math.optimization_new.FunctionND;
import cgv.util.datastructures.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.PriorityQueue;

public class ParallelOptimization {
	
	
	/**
	 * Called once in the constructor to read the dimension and bounds, and once more for each work
	 * package, so no two threads share a function instance.
	 */
	public static interface FunctionFactory {
		public FunctionND buildFunction();
	}
	
	
	/**
	 * Called once per work package on every optimize call, so each Worker owns a separate
	 * minimizer.
	 */
	public static interface MinimumFactory {
		public MultivariateMinimum buildMinimum();
	}
	
	
	protected FunctionFactory func;
	protected MinimumFactory mini;
	
	/**
	 * Holds the lower bounds as first and the upper bounds as second, for the whole domain.
	 */
	protected Pair<Vector,Vector> domain;
	
	/** list of non overlapping sub domains - n workpackages for n threads */
	protected ArrayList<WorkPackage> workpackages;
	
	/**
	 * These defaults serve findMinimum(double[]); the digit-based overload overwrites them, and
	 * later calls reuse the overwritten values.
	 */
	protected double tolX = FloatingPoint.getMachinePrecisionDouble();
	protected double tolFX = FloatingPoint.getMachinePrecisionDouble();
	
	protected Vector solution;
	
	
	public ParallelOptimization(final MinimumFactory m, final FunctionFactory f) {
		// Leaves one processor free but never asks for fewer than one thread; with 8 processors, 7
		// packages are built.
		this(Math.max(Runtime.getRuntime().availableProcessors()-1, 1), m,f);
	}
	
	public ParallelOptimization(final int numberOfThreads, final MinimumFactory m, final FunctionFactory f) {
		mini = m; func = f;
		
		FunctionND testFct = func.buildFunction();
		
		/* anzahl der dimensionen, f(x1...xN) */
		int dimension = testFct.getDimension();
		
		/* untere und obere grenzen des orginal definitions raums */
		DenseVector lowerBounds = new DenseVector(dimension);
		DenseVector upperBounds = new DenseVector(dimension);
		for (int i=0; i<dimension; i++) {
			lowerBounds.set(i, testFct.getDomainLowerBound(i));
			upperBounds.set(i, testFct.getDomainUpperBound(i));
		}
		
		domain = new Pair<Vector,Vector>(lowerBounds, upperBounds);
		
		/* die workpackages liste - ein wp besteht aus einem definitions raum D */
		/* dabei müssen natürlich alle D paare parallel bearbeitet werden können - 
		 * d.h. sie dürfen einander nicht überlappen - sie können einen rand gemeinsam
		 * haben ({1,2,3}, {3,4,5}) aber nicht echt überlappen ({1,2,3}, {2,3,4})
		 */
		Comparator<Pair<Vector,Vector>> comparator = new Comparator<Pair<Vector,Vector>>() {
			// Sorts boxes by their longest edge (infinity norm of upper minus lower), largest
			// first, so the queue head is always the box to split next.
			public int compare(Pair<Vector,Vector> o1, Pair<Vector,Vector> o2) {
				double longestSide1 = o1.second.subtract(o1.first).normInf();
				double longestSide2 = o2.second.subtract(o2.first).normInf();
				
				if (longestSide1 < longestSide2) return 1; // kleinere 2. seite => an ende
				else {
					if (longestSide1 > longestSide2) return -1; // größere 2. seite an anfang
					return 0; // gleich groß => gleichgewichtig
				}
			}	
		};
		
		PriorityQueue<Pair<Vector,Vector>> work = new PriorityQueue<Pair<Vector,Vector>>(numberOfThreads+2, comparator);
		work.add(domain);
		
		// Each pass removes one box and adds two, so the count grows by exactly one and ends equal
		// to numberOfThreads; for a count of one or less, the whole domain stays a single package.
		while (work.size() < numberOfThreads) {
			// take the biggest domain and split it in two
			Pair<Vector,Vector> largestDomain = work.poll();
			
			Vector lower = largestDomain.first; 
			Vector upper = largestDomain.second;
			
			/* largest edge */
			int splitAxis = -1;
			double axis = -1;
			// The strict comparison keeps the lowest index on ties; because axis starts at -1,
			// axis 0 is chosen even when every extent is zero.
			for (int i=0; i<dimension; i++) {
				double current = Math.abs(upper.get(i)-lower.get(i));
				if (current > axis) {
					axis = current;
					splitAxis = i;
				}
			}
			
			// Fresh vectors are made so that setting the split bound changes neither the parent
			// box nor the other half.
			Pair<Vector,Vector> smaller1 = new Pair<Vector,Vector>(new DenseVector(largestDomain.first), new DenseVector(largestDomain.second));
			Pair<Vector,Vector> smaller2 = new Pair<Vector,Vector>(new DenseVector(largestDomain.first), new DenseVector(largestDomain.second));
		  
			// split biggest edge
			double newBound = (smaller1.first.get(splitAxis)+smaller2.second.get(splitAxis))/2;
			smaller1.first.set(splitAxis, newBound);	
			smaller2.second.set(splitAxis, newBound);
			
			// add subdivisions
			work.add(smaller1);
			work.add(smaller2);
		}
		
		workpackages = new ArrayList<WorkPackage>();
		int n=0;
		while (work.size() > 0) {
			Pair<Vector,Vector> w = work.poll();
			// Boxes are taken in queue order, so package numbers run from the longest edge down.
			workpackages.add(new WorkPackage(func.buildFunction(), w.first, w.second));
			System.out.println(new StringBuffer("workpackage #").append(n++).toString());
			System.out.println(new StringBuffer("   ").append(w.first).toString());
			System.out.println(new StringBuffer("   ").append(w.second).toString());
		}
	}
	
	
	
	public double findMinimum(double[] xvec) {
		return optimize(xvec, tolFX, tolX);
	}
	 
	/**
	 * Digits map to tolerances as 10^-(1+digits), so fxFracDigits=3 gives tolFX=0.0001.
	 */
	public double findMinimum(double[] xvec, int fxFracDigits, int xFracDigits) {
		tolFX = Math.pow(10, -1-fxFracDigits);
		tolX = Math.pow(10, -1-xFracDigits);
		return optimize(xvec, tolFX, tolX);
	}
	
	protected double optimize(double[] xvec, double tolfx, double tolx) {
		
		ArrayList<Thread> threads = new ArrayList<Thread>();
		ArrayList<Worker> workers = new ArrayList<Worker>();
		
		for (int i=0; i<workpackages.size(); i++) {
			// Each worker writes its result into its array, so it needs a private copy of the
			// start point.
			double[] vec = new double[xvec.length];
			for (int j=0; j<vec.length; j++) vec[j] = xvec[j];
			
			Worker aWorker = new Worker(mini.buildMinimum(), workpackages.get(i), vec, tolfx, tolx);  		          	
			Thread aWorkerThread = new Thread(aWorker, new StringBuffer("worker #").append(i).toString());
			aWorkerThread.start();
			
			workers.add(aWorker);
			threads.add(aWorkerThread);
		}
		
		long time;
		long starttime = System.currentTimeMillis();
		
		boolean allReady = false;
		// Checks every two seconds whether any thread is still alive, printing each one's status
		// and the elapsed time; an interrupt during sleep is swallowed and polling goes on.
		while (!allReady) {
			allReady = true;
			
			for (int i=0; i<threads.size(); i++) {
				Thread t = threads.get(i);
				System.out.println(new StringBuffer("Thread '").append(t.getName()).append("'").toString());

				if (t.isAlive()) {
					System.out.println("   status : working");
					allReady = false;
				} else {
					System.out.println("   status : ready");
				}
			}
			
			time = System.currentTimeMillis();
			// Splits milliseconds into minutes and seconds: 125000 ms gives 2m 05s, with the zero
			// padding added below.
			int sec = (int)((time - starttime)/1000);
			int min = sec/60;
			sec -= (min*60);
			
			System.out.println(new StringBuffer("calculation time :  ").append(min).append("m ").append(sec<10?"0":"").append(sec).append("s").toString());
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {} 
		}

		// Keeps the worker with the smallest fx. If every fx is NaN or +infinity, there is no
		// solution: xvec keeps its start values and +infinity is returned.
		solution = null;
		double bestSolution = Double.POSITIVE_INFINITY;
		for (int i=0; i<workers.size(); i++) {
			System.out.println(new StringBuffer(" thread #").append(i).append("  : ").append(workers.get(i).fx).toString());
			System.out.println(new StringBuffer("         ").append(i).append("  : ").append(new DenseVector(workers.get(i).vector)).toString());
			if (workers.get(i).fx < bestSolution) {
				bestSolution = workers.get(i).fx;
				solution = new DenseVector(workers.get(i).vector);
			}
		}
		
		for (int i=0; solution!=null && i<xvec.length; i++) {
			xvec[i] = solution.get(i);
		}
		
		return bestSolution;
	}
	
	
	/** encapsulate a function within a single domain
	 */
	protected static class WorkPackage implements FunctionND {

		protected final FunctionND function;
		protected final Vector lowerBounds;
		protected final Vector upperBounds;
		
		public WorkPackage(final FunctionND f, final Vector l, final Vector u) {
			function = f; lowerBounds = l; upperBounds = u;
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

	
	/** run optimization on work package
	 */
	protected static class Worker implements Runnable {

		
		protected final MultivariateMinimum minimum;
		
		protected final FunctionND function;
		protected final double[] vector;
		protected final double tolerancefx;
		protected final double tolerancex;
		
		/**
		 * Stays NaN until run completes; NaN never compares below bestSolution, so such a worker
		 * is never chosen.
		 */
		protected double fx = Double.NaN;
		
	
		public Worker(final MultivariateMinimum m, final FunctionND f, double[] xvec, double tolfx, double tolx) {
			minimum = m;
			function = f;
			vector = xvec;
			tolerancefx = tolfx;
			tolerancex = tolx;
		}
		
		/**
		 * The package is installed as the minimizer's function before optimize runs; optimize
		 * leaves its result in vector, and fx is then evaluated at that point.
		 */
		public void run() {
			minimum.f = function;
			minimum.optimize(vector, tolerancefx, tolerancex);
			fx = minimum.f.evalF(new DenseVector(vector));
		}
	}
}
