package cgv.math.optimization_new;

/**
 * Derivatives of {@link Function1D}s by central differences; see
 * {@link cgv.math.optimization.NumericalDerivative}.
 */
public class NumericalDerivative extends cgv.math.optimization.NumericalDerivative {
}
