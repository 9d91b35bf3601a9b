/*
 * Minimizes a multivariate function by cyclic coordinate descent, where each pass runs a
 * one-dimensional minimizer along every axis in turn while the other coordinates stay fixed.
 * OrthogonalLineFunction turns the function into a univariate slice through its own argument array
 * x, in which only the selected index n varies and the other entries hold the latest axis minima.
 * Passes repeat until the stop condition holds or the evaluation budget runs out.
 */
package cgv.math.optimization;

import cgv.math.linalg.DenseVector;

import java.io.Serializable;

/**
 * optimizes along the (orthogonal) main directions
 */
public class OrthogonalSearch extends MultivariateMinimum implements Serializable {
	private static final long serialVersionUID = 1;

	private static class OrthogonalLineFunction implements UnivariateFunction {
		MultivariateFunction func;
		int num, n;
		double bak;
		double[] x;

		OrthogonalLineFunction(MultivariateFunction function) {
			func = function;
			num = func.getDimension();
			x = new double[num];
		}

		void setAllArguments(double[] start) {
			for (int i = 0; i < num; i++)
				try { x[i]=start[i]; } catch (Exception e) { x[i]=0; }
		}

		void setArgument(double val) { x[n]=val; bak=x[n]; }
		void selectArgument(int number) { n=number; bak=x[n]; }

		/**
		 * x[n] is restored to bak after each probe, so trial arguments never move the stored
		 * point; only setArgument does that.
		 */
		public double evalF(double arg) { x[n]=arg; double v=func.evalF(new DenseVector(x)); x[n]=bak; return v; }

		public double evalDF(double argument) { return NumericalDerivative.firstDerivative(this, argument); }
		public double evalDNF(double argument, int degree) {
			if (degree<=0)
				return evalF(argument);
			if (degree==1)
				return evalDF(argument);
			if (degree==2)
				return NumericalDerivative.secondDerivative(this, argument);
			return 0;
		}

		public double getDomainLowerBound() { return func.getDomainLowerBound(n); }
		public double getDomainUpperBound() { return func.getDomainUpperBound(n); }
	};


	/**
	 * constructor with function
	 * @param func - the function to minimize
	 */
	public OrthogonalSearch(MultivariateFunction func) {
		super();
		this.f = func;
	}


	protected void optimize(double[] xvec, double tolfx, double tolx) {
		UnivariateMinimum um = new UnivariateMinimum(tolx, 0);
		int numArgs = f.getDimension();
		numFun = 1;
		double fx = f.evalF(new DenseVector(xvec));
		stopCondition(fx, xvec, tolfx, tolx, true);
		OrthogonalLineFunction olf = new OrthogonalLineFunction(f);
		olf.setAllArguments(xvec);
		do {
			for (int i=0; i<numArgs; i++) {
				olf.selectArgument(i);
				xvec[i] = um.findMinimum(olf);
				// The found minimum is kept in the slice, so later axes are searched from the
				// updated point.
				olf.setArgument(xvec[i]);
				// numFun adds the univariate minimizer's iterations and is checked against maxFun
				// only when maxFun is positive.
				numFun += um.iterations();
			}
			fx = f.evalF(new DenseVector(xvec));
		} while (!stopCondition(fx,xvec,tolfx,tolx,false) && (maxFun<=0 || numFun<=maxFun) && numArgs!=1); // prevent infinite loop in 1-dim. case
	}
}
