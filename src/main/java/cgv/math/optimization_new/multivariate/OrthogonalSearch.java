package cgv.math.optimization_new.multivariate;

import cgv.math.linalg.DenseVector;
import cgv.math.optimization_new.Function1D;
import cgv.math.optimization_new.FunctionND;
import cgv.math.optimization_new.NumericalDerivative;
import cgv.math.optimization_new.univariate.UnivariateMinimum;

import java.io.Serializable;

/**
 * An orthogonal line search or coordinate descent is an optimization method which minimizes
 * a multivariate function by solving several univariate optimization problems. 
 * For this purpose it uses a {@link UnivariateMinimum} to minimize 
 * a {@link Function1D}. The {@link Function1D} is an object of type {@link OrthogonalLineFunction}
 * that represents the original multivariate {@link FunctionND} reduced to one dimension.
 */
public class OrthogonalSearch extends MultivariateMinimum implements Serializable {
	/**
	 * Generated serial version UID for serialization 
	 */
	private static final long serialVersionUID = 1L;

	
	/**
	 * Inner class for constructing and evaluating a reduced one-dimensional function, 
	 * that can be used by the univariate optimization. 
	 */
	private static class OrthogonalLineFunction implements Function1D {
		FunctionND func;
		int num,n;
		double bak;
		double x[];
		
		OrthogonalLineFunction(FunctionND function) {
			func=function;
			num=func.getDimension();
			
			x=new double[num];
		}
		
		/**
		 * Indices missing from start, e.g. a shorter array, are caught and set to 0, so the vector
		 * always has the function's full dimension.
		 */
		void setAllArguments(double[] start) {
			for (int i=0; i<num; i++)
				try {
				  x[i]=start[i];
				}
				catch (Exception e) { x[i]=0; }
		}
		
		/**
		 * Also updates bak, so the new coordinate value survives the restore step in evalF.
		 */
		void setArgument(double val) {
			x[n]=val;
			bak=x[n];
		}
		
		/**
		 * Records the current value of the chosen coordinate so that evalF can restore it after
		 * each probe.
		 */
		void selectArgument(int number) {
			n=number;
			bak=x[n];
		}
		
		/**
		 * Writes arg into the selected slot only for this evaluation and then puts bak back, so a
		 * probe never moves the stored point.
		 */
		public double evalF(double arg) {
			double v;
			
			x[n]=arg;
			v=func.evalF(new DenseVector(x));
			
			x[n]=bak; // don't change the vector
			
			return v;
		}
		
		public double evalDF(double argument) {
			return NumericalDerivative.firstDerivative(this, argument);
		}
		
		/**
		 * Degrees above 2 are not supported and return 0.
		 */
		public double evalDNF(double argument, int degree) {
			if (degree<=0) return evalF(argument);
			if (degree==1) return evalDF(argument);
			if (degree==2) return NumericalDerivative.secondDerivative(this, argument);
			return 0;
		}
		
		public double getDomainLowerBound() {
			return func.getDomainLowerBound(n);
		}
		
		public double getDomainUpperBound() {
			return func.getDomainUpperBound(n);
		}
	}
	
	
	public OrthogonalSearch(FunctionND func) {
		f=func;
	}
	
	
	
	@Override
	protected void optimize(double[] xvec, double tolfx, double tolx) {
	    double fx;
		// The univariate tolerance is taken from tolx alone.
		UnivariateMinimum um = new UnivariateMinimum(tolx,0);
		int numArgs = f.getDimension();
		
		// Counts the initial evaluation of the starting point below.
		numFun = 1;
		
		fx = f.evalF(new DenseVector(xvec));
		this.stopCondition(fx, xvec, tolfx, tolx, true);
		
		OrthogonalLineFunction olf = new OrthogonalLineFunction(f);
	    // starting point
		olf.setAllArguments(xvec);

		do {
			// One sweep minimises each coordinate in turn; later coordinates see the values
			// already updated earlier in the same sweep.
			for (int i=0; i<numArgs; i++)  {
  			  // reduce function dimension by one
			  olf.selectArgument(i);
			  // find minimum argument to the reduced function dimension
			  // xvec becomes optimized in the process, new fx is evaluated
			  // each iteration we need some function evaluations
			  xvec[i] = um.findMinimum(olf);
			  olf.setArgument(xvec[i]); // x[i]=xvec[i]
			  
			  numFun += um.iterations();
			}
			fx = f.evalF(new DenseVector(xvec));
			// A one-dimensional function is solved exactly by one sweep, so the loop always ends
			// after a single pass in that case; maxFun <= 0 means no evaluation limit.
			if (this.stopCondition(fx, xvec, tolfx, tolx, false) || ((maxFun > 0) && (numFun > maxFun)) || numArgs==1)
   			  break;
		} while (true);
	}
}
