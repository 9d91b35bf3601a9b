/*
 * Exercises the five vector types Float2, Float3, Float4, DenseVector and SparseVector, both
 * through their own constructors and through the common Vector type. Each test builds vectors from
 * fixed literal arrays or from deterministic trigonometric formulas. It then compares dimensions,
 * element reads, norms, arithmetic results and string forms against values computed from the same
 * data, or against a DenseVector built from the same array. Index and range errors are checked
 * with try blocks that call Assert.fail right after the call that should throw. The tests share no
 * state apart from the PRECISION constant, so they can run in any order.
 */
package cgv.math.linalg;

import org.junit.Assert;
import org.junit.Test;

public class VectorImplementationTest
{
	/** Absolute precision of tests. */
	private static final double PRECISION = 0.0001;
	
	
	/**
	 * Checks every Float2 constructor in two ways. The dimension must be 2, and the elements must
	 * be zero for the no-argument form, must match the source vector for the copy form, and must
	 * match refArray for the array and component forms.
	 */
	@Test
	public void testFloat2()
	{
		int size = 2;
		// The entries are tan(cos(i)), which gives deterministic values that are not zero (tan(1)
		// ≈ 1.557 for i = 0). A constructor that ignored its input and left zeros would therefore
		// fail.
		double[] refArray = new double[size];
		for (int i = 0; i < size; i++)
			refArray[i] = Math.tan(Math.cos((double) i));
		
		// Testing Float2() constructor.
		Float2 vector0 = new Float2();
		Assert.assertTrue(size == vector0.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(0.0, vector0.get(i), PRECISION);
		
		// Testing Float2(Float2 reference) constructor.
		Float2 vector1 = new Float2();
		// This uses a different formula from refArray. Since tan(sin(0)) is 0, only index 1 and
		// above tell a real copy apart from a zeroed vector.
		for (int i = 0; i < size; i++)
			vector1.set(i, Math.tan(Math.sin((double) i)));
		// The expected values are read back through vector1.get, so this check also relies on set
		// and get agreeing on the source.
		Float2 vector2 = new Float2(vector1);
		Assert.assertTrue(size == vector2.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(vector1.get(i), vector2.get(i), PRECISION);
		
		// Testing Float2(double[] values) constructor.
		Float2 vector3 = new Float2(refArray);
		Assert.assertTrue(size == vector3.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(refArray[i], vector3.get(i), PRECISION);
		
		// Testing Float2(double[] values) constructor.
		Float2 vector4 = new Float2(refArray);
		Assert.assertTrue(size == vector4.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(refArray[i], vector4.get(i), PRECISION);
		
		// Testing Float2(double x, double y) constructor.
		Float2 vector5 = new Float2(refArray[0], refArray[1]);
		Assert.assertTrue(size == vector5.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(refArray[i], vector5.get(i), PRECISION);
	}
	
	/**
	 * Same sequence of constructor checks as testFloat2, with a dimension of 3 and refArray
	 * entries for indices 0 to 2.
	 */
	@Test
	public void testFloat3()
	{
		int size = 3;
		double[] refArray = new double[size];
		for (int i = 0; i < size; i++)
			refArray[i] = Math.tan(Math.cos((double) i));
		
		// Testing Float3() constructor.
		Float3 vector0 = new Float3();
		Assert.assertTrue(size == vector0.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(0.0, vector0.get(i), PRECISION);
		
		// Testing Float3(Float3 reference) constructor.
		Float3 vector1 = new Float3();
		for (int i = 0; i < size; i++)
			vector1.set(i, Math.tan(Math.sin((double) i)));
		Float3 vector2 = new Float3(vector1);
		Assert.assertTrue(size == vector2.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(vector1.get(i), vector2.get(i), PRECISION);
		
		// Testing Float3(double[] values) constructor.
		Float3 vector3 = new Float3(refArray);
		Assert.assertTrue(size == vector3.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(refArray[i], vector3.get(i), PRECISION);
		
		// Testing Float3(double[] values) constructor.
		Float3 vector4 = new Float3(refArray);
		Assert.assertTrue(size == vector4.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(refArray[i], vector4.get(i), PRECISION);
		
		// Testing Float3(double x, double y, double z) constructor.
		Float3 vector5 = new Float3(refArray[0], refArray[1], refArray[2]);
		Assert.assertTrue(size == vector5.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(refArray[i], vector5.get(i), PRECISION);
	}
	
	/**
	 * Same sequence of constructor checks as testFloat2, with a dimension of 4.
	 */
	@Test
	public void testFloat4()
	{
		int size = 4;
		double[] refArray = new double[size];
		for (int i = 0; i < size; i++)
			refArray[i] = Math.tan(Math.cos((double) i));
		
		// Testing Float4() constructor.
		Float4 vector0 = new Float4();
		Assert.assertTrue(size == vector0.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(0.0, vector0.get(i), PRECISION);
		
		// Testing Float4(Float4 reference) constructor.
		Float4 vector1 = new Float4();
		for (int i = 0; i < size; i++)
			vector1.set(i, Math.tan(Math.sin((double) i)));
		Float4 vector2 = new Float4(vector1);
		Assert.assertTrue(size == vector2.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(vector1.get(i), vector2.get(i), PRECISION);
		
		// Testing Float4(double[] values) constructor.
		Float4 vector3 = new Float4(refArray);
		Assert.assertTrue(size == vector3.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(refArray[i], vector3.get(i), PRECISION);
		
		// Testing Float4(double[] values) constructor.
		Float4 vector4 = new Float4(refArray);
		Assert.assertTrue(size == vector4.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(refArray[i], vector4.get(i), PRECISION);
		
		// Testing Float4(double x, double y, double z, double w) constructor.
		Float4 vector5 = new Float4(refArray[0], refArray[1], refArray[2], refArray[3]);
		Assert.assertTrue(size == vector5.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(refArray[i], vector5.get(i), PRECISION);
	}
	
	/**
	 * DenseVector takes its dimension at run time. Each constructor is checked at a different size
	 * (17, 42, then 21), and size is reassigned before each section so the loops match the vector
	 * under test.
	 */
	@Test
	public void testDenseVector()
	{
		int size = 17;
		// Testing DenseVector(int size) constructor.	
		DenseVector vector0 = new DenseVector(size);
		Assert.assertTrue(size == vector0.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(0.0, vector0.get(i), PRECISION);
		
		// Testing DenseVector(DenseVector reference) constructor.
		size = 42;
		DenseVector vector1 = new DenseVector(size);
		for (int i = 0; i < size; i++)
			vector1.set(i, Math.tan(Math.sin((double) i)));
		// The copy must report the source's dimension of 42 and reproduce each element read
		// through vector1.get.
		DenseVector vector2 = new DenseVector(vector1);
		Assert.assertTrue(size == vector2.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(vector1.get(i), vector2.get(i), PRECISION);
			
		// Testing DenseVector(double[] array) constructor.
		size = 21;
		double[] refArray = new double[size];
		for (int i = 0; i < size; i++)
			refArray[i] = Math.tan(Math.cos((double) i));
		// The array constructor must take its dimension from the array length, 21 here, with no
		// separate size argument.
		DenseVector vector3 = new DenseVector(refArray);
		Assert.assertTrue(size == vector3.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(refArray[i], vector3.get(i), PRECISION);
	}
	
	/**
	 * Mirrors testDenseVector for SparseVector. It also checks that a dimension of 0 is accepted
	 * and prints as "[]".
	 */
	@Test
	public void testSparseVector()
	{
		int size = 17;
		// Testing SparseVector(int size) constructor.	
		SparseVector vector0 = new SparseVector(size);
		Assert.assertTrue(size == vector0.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(0.0, vector0.get(i), PRECISION);
		// The empty vector it allows prints as such.
		Assert.assertEquals("[]", new SparseVector(0).toString());
		
		// Testing SparseVector(SparseVector reference) constructor.
		size = 42;
		SparseVector vector1 = new SparseVector(size);
		// Index 0 receives tan(sin(0)) = 0, so the copied vector also covers an element explicitly
		// written as zero through set.
		for (int i = 0; i < size; i++)
			vector1.set(i, Math.tan(Math.sin((double) i)));
		SparseVector vector2 = new SparseVector(vector1);
		Assert.assertTrue(size == vector2.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(vector1.get(i), vector2.get(i), PRECISION);
			
		// Testing SparseVector(double[] array) constructor.
		size = 21;
		double[] refArray = new double[size];
		for (int i = 0; i < size; i++)
			refArray[i] = Math.tan(Math.cos((double) i));
		// The array values are nonzero, so every index must read back its own stored value rather
		// than a default zero.
		SparseVector vector3 = new SparseVector(refArray);
		Assert.assertTrue(size == vector3.getDimension());
		for (int i = 0; i < size; i++)
			Assert.assertEquals(refArray[i], vector3.get(i), PRECISION);
	}
	
	/**
	 * Runs the same get and set checks on one instance of each of the five types through the
	 * Vector type. It then probes the indices just outside the valid range 0 to getDimension() -
	 * 1.
	 */
	@Test
	public void testGet_Set()
	{
		// 101 values cover the largest vectors here. Each vector only reads the first
		// getDimension() entries, so Float2 uses indices 0 and 1 and DenseVector uses all 101.
		double[] array = new double[101];
		for (int i = 0; i < array.length; i++)
			array[i] = Math.tan(Math.sin(i)) * Math.exp(Math.cos(i));
		
		Vector[] vectors = new Vector[5];
		vectors[0] = new Float2();
		vectors[1] = new Float3();
		vectors[2] = new Float4();
		vectors[3] = new DenseVector(101);
		vectors[4] = new SparseVector(101);
		
		// Testing get() method.
		for (int vi = 0; vi < vectors.length; vi++)
		{
			Vector vector = vectors[vi];
			// Fills through set first, because the get checks below can only verify values that
			// were written.
			for (int i = 0; i < vector.getDimension(); i++)
				vector.set(i, array[i]);
			
			for (int i = 0; i < vector.getDimension(); i++)
				Assert.assertEquals(array[i], vector.get(i), PRECISION);
			
			// Testing for exceptions in Vector.get().
			try
			{
				vector.get(-1);
				// Assert.fail throws AssertionError, which is an Error and not an Exception, so
				// the empty catch does not swallow it. The test passes only if get(-1) throws some
				// Exception first.
				Assert.fail("Should have thrown an exception.");
			}
			catch (Exception e) { }
			
			try
			{
				// getDimension() is the first index past the end. For Float2 that is 2, which must
				// be rejected even though index 1 is valid.
				vector.get(vector.getDimension());
				Assert.fail("Should have thrown an exception.");
			}
			catch (Exception e) { }
			
			try
			{
				vector.get(vector.getDimension() + 10);
				Assert.fail("Should have thrown an exception.");
			}
			catch (Exception e) { }
		}
		
		// Testing set() method.
		array = new double[101];
		// Fresh instances make the set checks start from newly constructed vectors rather than
		// from the values written in the get section.
		vectors[0] = new Float2();
		vectors[1] = new Float3();
		vectors[2] = new Float4();
		vectors[3] = new DenseVector(101);
		vectors[4] = new SparseVector(101);
		
		for (int vi = 0; vi < vectors.length; vi++)
		{
			Vector vector = vectors[vi];
			for (int i = 0; i < vector.getDimension(); i++)
			{
				// The array is rewritten up to each vector's dimension inside the loop. Each
				// larger vector therefore overwrites the zeros planted for the previous, smaller
				// one before its own comparison.
				array[i] = Math.tan(Math.sin(i)) * Math.exp(Math.cos(i));
				vector.set(i, array[i]);
			}
			
			// Setting some elements to 0.0.
			for (int i = 0; i < vector.getDimension(); i += 5)
			{
				// This overwrites indices 0, 5, 10 and so on with 0.0. For the 101-element vectors
				// that is 21 entries, and all except index 0 held a nonzero value before, so set
				// must be able to replace a stored value with zero.
				array[i] = 0.0;
				vector.set(i, array[i]);
			}
			
			for (int i = 0; i < vector.getDimension(); i++)
				Assert.assertEquals(array[i], vector.get(i), PRECISION);
			
			// Testing for exceptions in Vector.set().
			try
			{
				vector.set(-1, 0.0);
				Assert.fail("Should have thrown an exception.");
			}
			catch (Exception e) { }
			
			try
			{
				// The stored values 1.0 and 2.0 do not matter, because only the thrown exception
				// is checked.
				vector.set(vector.getDimension(), 1.0);
				Assert.fail("Should have thrown an exception.");
			}
			catch (Exception e) { }
			
			try
			{
				vector.set(vector.getDimension() + 10, 2.0);
				Assert.fail("Should have thrown an exception.");
			}
			catch (Exception e) { }
		}
	}
	
	/**
	 * getSubVector(i, j) is inclusive at both ends and yields j - i + 1 elements. The same checks
	 * run first on a DenseVector and then on a SparseVector, through the same Vector variable.
	 */
	@Test
	public void testGetSubVector()
	{
		// Testing for DenseVector.
		double[] array = new double[65];
		for (int i = 0; i < array.length; i++)
			array[i] = Math.sqrt(Math.abs(Math.cos(i)));
		
		Vector vector1 = new DenseVector(65);
		for (int i = 0; i < array.length; i++)
			vector1.set(i, array[i]);
		
		// Bounds 0 and 64 on a 65-element vector must return the whole vector, which confirms the
		// end index is inclusive: 64 - 0 + 1 = 65.
		Vector vector2 = vector1.getSubVector(0, 64);
		Assert.assertTrue(array.length == vector2.getDimension());
		for (int i = 0; i < vector2.getDimension(); i++)
			Assert.assertEquals(array[i], vector2.get(i), PRECISION);
		
		// Test all possible combinations.
		for (int i = 0; i < array.length; i++)
			for (int j = i; j < array.length; j++)
			{
				// With i <= j this covers all 65 * 66 / 2 = 2145 ranges, including the 65
				// single-element ranges where i equals j. Element k of the result must equal
				// array[i + k].
				Vector vector3 = vector1.getSubVector(i, j);
				Assert.assertTrue((j - i + 1) == vector3.getDimension());
				for (int k = 0; k < vector3.getDimension(); k++)
					Assert.assertEquals(array[i + k], vector3.get(k), PRECISION);

			}
		
		// Testing for exceptions.
		try
		{
			// A negative start index must be rejected even when the end index is valid.
			vector1.getSubVector(-1, 0);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
		
		try
		{
			// A start greater than the end (4 > 3) must throw rather than return an empty vector.
			vector1.getSubVector(4, 3);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
		
		try
		{
			// A start equal to the dimension lies entirely past the last valid index of 64.
			vector1.getSubVector(vector1.getDimension(), vector1.getDimension() + 10);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
		
		// Testing for SparseVector.
		vector1 = new SparseVector(65);
		// vector1 is now sparse, so the exact same range and exception checks below apply to
		// SparseVector.
		for (int i = 0; i < array.length; i++)
			vector1.set(i, array[i]);
		
		vector2 = vector1.getSubVector(0, 64);
		Assert.assertTrue(array.length == vector2.getDimension());
		for (int i = 0; i < vector2.getDimension(); i++)
			Assert.assertEquals(array[i], vector2.get(i), PRECISION);
		
		// Test all possible combinations.
		for (int i = 0; i < array.length; i++)
			for (int j = i; j < array.length; j++)
			{
				Vector vector3 = vector1.getSubVector(i, j);
				Assert.assertTrue((j - i + 1) == vector3.getDimension());
				for (int k = 0; k < vector3.getDimension(); k++)
					Assert.assertEquals(array[i + k], vector3.get(k), PRECISION);
			}
		
		// Testing for exceptions.
		try
		{
			vector1.getSubVector(-1, 0);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
		
		try
		{
			vector1.getSubVector(4, 3);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
		
		try
		{
			vector1.getSubVector(vector1.getDimension(), vector1.getDimension() + 10);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
	}
	
	/**
	 * setSubVector(offset, v) writes v into the target starting at offset. Each write is verified
	 * by reading the same window back with getSubVector, for every source length and every offset
	 * that fits.
	 */
	@Test
	public void testSetSubVector()
	{
		// Testing for DenseVector.
		double[] array = new double[65];
		for (int i = 0; i < array.length; i++)
			array[i] = Math.sqrt(Math.abs(Math.cos(i)));
		
		// A null held in a Vector variable is passed later to check that setSubVector rejects a
		// missing source.
		Vector vectorNull = null;
		Vector vector1 = new DenseVector(65);
		for (int i = 0; i < array.length; i++)
			vector1.set(i, array[i]);
		
		// Source lengths run from 1 up to the full 65.
		for (int i = 1; i <= array.length; i++)
		{
			Vector vector2 = new DenseVector(i);
			for (int j = 0; j < vector2.getDimension(); j++)
				vector2.set(j, i + Math.exp(Math.sin(j)));
			
			// The largest offset is 65 - i, so the last element written lands at index 64. For i =
			// 65 only offset 0 fits.
			for (int k = 0; k <= (array.length - i); k++)
			{
				// Writes accumulate in vector1 across iterations. Only the window just written, k
				// to k + i - 1 inclusive, is compared with the source.
				vector1.setSubVector(k, vector2);
				Vector vector3 = vector1.getSubVector(k, k + i - 1);
				Assert.assertTrue(vector3.getDimension() == vector2.getDimension());
				
				for (int l = 0; l < vector3.getDimension(); l++)
					Assert.assertEquals(vector3.get(l), vector2.get(l), PRECISION);
			}
		}
		
		// Testing for exceptions.
		Vector vector2 = vector1.getSubVector(0, 32);
		// vector2 holds 33 elements (indices 0 to 32). The error cases below use it to test
		// offsets relative to the 65-element target.
		try
		{
			vector1.setSubVector(0, vectorNull);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
		
		try
		{
			vector1.setSubVector(-1, vector2);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
		
		try
		{
			// Offset 40 plus 33 elements would end at index 72, past the last index 64, so this
			// must throw. Offset 32 is the largest that still fits (32 + 33 = 65).
			vector1.setSubVector(40, vector2);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
		
		
		// Testing for SparseVector.
		vector1 = new SparseVector(65);
		for (int i = 0; i < array.length; i++)
			vector1.set(i, array[i]);
		
		for (int i = 1; i <= array.length; i++)
		{
			// The source is now a SparseVector as well, so sparse-into-sparse writes are covered
			// with the same lengths and offsets.
			vector2 = new SparseVector(i);
			for (int j = 0; j < vector2.getDimension(); j++)
				vector2.set(j, i + Math.exp(Math.sin(j)));
			
			for (int k = 0; k <= (array.length - i); k++)
			{
				vector1.setSubVector(k, vector2);
				Vector vector3 = vector1.getSubVector(k, k + i - 1);
				Assert.assertTrue(vector3.getDimension() == vector2.getDimension());
				
				for (int l = 0; l < vector3.getDimension(); l++)
					Assert.assertEquals(vector3.get(l), vector2.get(l), PRECISION);
			}
		}
		
		// Testing for exceptions.
		vector2 = vector1.getSubVector(0, 32);
		try
		{
			vector1.setSubVector(0, vectorNull);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
		
		try
		{
			vector1.setSubVector(-1, vector2);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
		
		try
		{
			vector1.setSubVector(40, vector2);
			Assert.fail("Should have thrown an exception.");
		}
		catch (Exception e) { }
	}
	
	/**
	 * The first array has 35 integers and the second has 20 decimals. The Float types reuse the
	 * leading entries of these arrays and are compared against a DenseVector built from the same
	 * values.
	 */
	@Test
	public void testNorm1()
	{
		// Testing for DenseVector.
		DenseVector densevector1 = new DenseVector(new double[] {41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79});
		DenseVector densevector2 = new DenseVector(new double[] {2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.880596310, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455});
		
		// 2187 is the sum of the absolute values of the 35 entries. The entry 41 contributes 41
		// and -58 contributes 58, so the first two alone give 99.
		Assert.assertEquals(2187,      densevector1.norm1(), PRECISION);
		Assert.assertEquals(44.2953731, densevector2.norm1(), PRECISION);
		
		// Testing for SparseVector.
		SparseVector sparsevector1 = new SparseVector(new double[] {41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79});
		SparseVector sparsevector2 = new SparseVector(new double[] {2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.880596310, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455});
		
		// SparseVector must give the same sums as DenseVector on identical input.
		Assert.assertEquals(2187, sparsevector1.norm1(), PRECISION);
		Assert.assertEquals(44.2953731, sparsevector2.norm1(), PRECISION);
		
		// Testing for Float2.
		double[] array2a = new double[] {41, -58};
		double[] array2b = new double[] {2.987386259, -8.330856852};
		Float2 float2a = new Float2(array2a);
		Float2 float2b = new Float2(array2b);
		// These DenseVectors act as references, so the Float results only need to agree with the
		// dense computation. For {41, -58} both must give 41 + 58 = 99.
		Vector compare1 = new DenseVector(array2a);
		Vector compare2 = new DenseVector(array2b);
		
		Assert.assertEquals(compare1.norm1(), float2a.norm1(), PRECISION);
		Assert.assertEquals(compare2.norm1(), float2b.norm1(), PRECISION);
		
		// Testing for Float3.
		double[] array3a = new double[] {41, -58, -90};
		double[] array3b = new double[] {2.987386259, -8.330856852, 1.995200412};
		Float3 float3a = new Float3(array3a);
		Float3 float3b = new Float3(array3b);
		compare1 = new DenseVector(array3a);
		compare2 = new DenseVector(array3b);
		
		Assert.assertEquals(compare1.norm1(), float3a.norm1(), PRECISION);
		Assert.assertEquals(compare2.norm1(), float3b.norm1(), PRECISION);
		
		// Testing for Float4.
		double[] array4a = new double[] {41, -58, -90, 53};
		double[] array4b = new double[] {2.987386259, -8.330856852, 1.995200412, 0.4311581967};
		Float4 float4a = new Float4(array4a);
		Float4 float4b = new Float4(array4b);
		compare1 = new DenseVector(array4a);
		compare2 = new DenseVector(array4b);
		
		Assert.assertEquals(compare1.norm1(), float4a.norm1(), PRECISION);
		Assert.assertEquals(compare2.norm1(), float4b.norm1(), PRECISION);
	}

	@Test
	public void testNorm2()
	{
		// Testing for DenseVector.
		DenseVector densevector1 = new DenseVector(new double[] {41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79});
		DenseVector densevector2 = new DenseVector(new double[] {2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.880596310, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455});
		
		// 160639 is the sum of the squares of the 35 entries, so the expected norm is about 400.8.
		// At that size the absolute tolerance of 0.0001 demands a relative accuracy of roughly
		// 2.5e-7.
		Assert.assertEquals(Math.sqrt(160639), densevector1.norm2(), PRECISION);
		Assert.assertEquals(14.93920468,       densevector2.norm2(), PRECISION);
		
		// Testing for SparseVector.
		SparseVector sparsevector1 = new SparseVector(new double[] {41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79});
		SparseVector sparsevector2 = new SparseVector(new double[] {2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.880596310, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455});
		
		// SparseVector must reproduce the dense Euclidean norms within the same tolerance.
		Assert.assertEquals(Math.sqrt(160639), sparsevector1.norm2(), PRECISION);
		Assert.assertEquals(14.93920468,       sparsevector2.norm2(), PRECISION);
		
		// Testing for Float2.
		double[] array2a = new double[] {41, -58};
		double[] array2b = new double[] {2.987386259, -8.330856852};
		Float2 float2a = new Float2(array2a);
		Float2 float2b = new Float2(array2b);
		Vector compare1 = new DenseVector(array2a);
		Vector compare2 = new DenseVector(array2b);
		
		// For {41, -58} the reference is sqrt(1681 + 3364) = sqrt(5045) ≈ 71.03.
		Assert.assertEquals(compare1.norm2(), float2a.norm2(), PRECISION);
		Assert.assertEquals(compare2.norm2(), float2b.norm2(), PRECISION);
		
		// Testing for Float3.
		double[] array3a = new double[] {41, -58, -90};
		double[] array3b = new double[] {2.987386259, -8.330856852, 1.995200412};
		Float3 float3a = new Float3(array3a);
		Float3 float3b = new Float3(array3b);
		compare1 = new DenseVector(array3a);
		compare2 = new DenseVector(array3b);
		
		Assert.assertEquals(compare1.norm2(), float3a.norm2(), PRECISION);
		Assert.assertEquals(compare2.norm2(), float3b.norm2(), PRECISION);
		
		// Testing for Float4.
		double[] array4a = new double[] {41, -58, -90, 53};
		double[] array4b = new double[] {2.987386259, -8.330856852, 1.995200412, 0.4311581967};
		Float4 float4a = new Float4(array4a);
		Float4 float4b = new Float4(array4b);
		compare1 = new DenseVector(array4a);
		compare2 = new DenseVector(array4b);
		
		Assert.assertEquals(compare1.norm2(), float4a.norm2(), PRECISION);
		Assert.assertEquals(compare2.norm2(), float4b.norm2(), PRECISION);
	}
	
	@Test
	public void testNormInf()
	{
		// Testing for DenseVector.
		DenseVector densevector1 = new DenseVector(new double[] {41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79});
		DenseVector densevector2 = new DenseVector(new double[] {2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.880596310, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455});
		
		// 99 comes from the entry -99, so the result is the largest absolute value, with its sign
		// dropped, not the largest signed value of 94.
		Assert.assertEquals(99,          densevector1.normInf(), PRECISION);
		// 8.330856852 also comes from a negative entry, the second element, which checks the same
		// sign handling on decimals.
		Assert.assertEquals(8.330856852, densevector2.normInf(), PRECISION);
		
		// Testing for SparseVector.
		SparseVector sparsevector1 = new SparseVector(new double[] {41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79});
		SparseVector sparsevector2 = new SparseVector(new double[] {2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.880596310, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455});
		
		Assert.assertEquals(99,          sparsevector1.normInf(), PRECISION);
		Assert.assertEquals(8.330856852, sparsevector2.normInf(), PRECISION);
		
		// Testing for Float2.
		double[] array2a = new double[] {41, -58};
		double[] array2b = new double[] {2.987386259, -8.330856852};
		Float2 float2a = new Float2(array2a);
		Float2 float2b = new Float2(array2b);
		Vector compare1 = new DenseVector(array2a);
		Vector compare2 = new DenseVector(array2b);
		
		// For {41, -58} the reference is 58, the absolute value of the second entry.
		Assert.assertEquals(compare1.normInf(), float2a.normInf(), PRECISION);
		Assert.assertEquals(compare2.normInf(), float2b.normInf(), PRECISION);
		
		// Testing for Float3.
		double[] array3a = new double[] {41, -58, -90};
		double[] array3b = new double[] {2.987386259, -8.330856852, 1.995200412};
		Float3 float3a = new Float3(array3a);
		Float3 float3b = new Float3(array3b);
		compare1 = new DenseVector(array3a);
		compare2 = new DenseVector(array3b);
		
		Assert.assertEquals(compare1.normInf(), float3a.normInf(), PRECISION);
		Assert.assertEquals(compare2.normInf(), float3b.normInf(), PRECISION);
		
		// Testing for Float4.
		double[] array4a = new double[] {41, -58, -90, 53};
		double[] array4b = new double[] {2.987386259, -8.330856852, 1.995200412, 0.4311581967};
		Float4 float4a = new Float4(array4a);
		Float4 float4b = new Float4(array4b);
		compare1 = new DenseVector(array4a);
		compare2 = new DenseVector(array4b);
		
		Assert.assertEquals(compare1.normInf(), float4a.normInf(), PRECISION);
		Assert.assertEquals(compare2.normInf(), float4b.normInf(), PRECISION);
	}

	/**
	 * normalize is called without using any return value, and the same vector is then measured.
	 * The check therefore requires normalize to scale the vector it is called on, leaving its
	 * Euclidean norm at 1.
	 */
	@Test
	public void testNormalize()
	{
		double[] array1 = new double[] {41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79};
		double[] array2 = new double[] {2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.880596310, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455};
		
		// Testing for DenseVector
		Vector vector = new DenseVector(array1);
		// Before this call the vector's norm2 is about 400.8, so each element must shrink by that
		// factor for the check below to pass.
		vector.normalize();
		
		Assert.assertEquals(1, vector.norm2(), PRECISION);
		
		vector = new DenseVector(array2);
		vector.normalize();
		
		Assert.assertEquals(1, vector.norm2(), PRECISION);
		
		// Testing for SparseVector
		vector = new SparseVector(array1);
		vector.normalize();
		
		Assert.assertEquals(1, vector.norm2(), PRECISION);
		
		// The decimal array has norm2 ≈ 14.939 before normalizing. This case exercises scaling up
		// of relative precision on smaller magnitudes for the sparse type.
		vector = new SparseVector(array2);
		vector.normalize();
		
		Assert.assertEquals(1, vector.norm2(), PRECISION);
	}
	
	
	/**
	 * For each of the five types it checks adding a scalar to every element and adding two vectors
	 * element by element.
	 */
	@Test
	public void testAdd()
	{
		double[] array1 = new double[101];
		for (int i = 0; i < array1.length; i++)
			array1[i] = Math.tan(Math.sin(i)) * Math.exp(Math.cos(i));
		
		double[] array2 = new double[101];
		for (int i = 0; i < array2.length; i++)
			array2[i] = Math.exp(Math.cos(i)) * Math.tan(Math.sin(i));
		
		Vector[] vectorsA = new Vector[5];
		vectorsA[0] = new Float2();
		vectorsA[1] = new Float3();
		vectorsA[2] = new Float4();
		vectorsA[3] = new DenseVector(array1.length);
		vectorsA[4] = new SparseVector(array1.length);
		
		Vector[] vectorsB = new Vector[5];
		vectorsB[0] = new Float2();
		vectorsB[1] = new Float3();
		vectorsB[2] = new Float4();
		vectorsB[3] = new DenseVector(array1.length);
		vectorsB[4] = new SparseVector(array1.length);
		
		for (int vi = 0; vi < vectorsA.length; vi++)
		{
			Vector va = vectorsA[vi];
			for (int i = 0; i < va.getDimension(); i++)
				va.set(i, array1[i]);
			
			Vector vb = vectorsB[vi];
			for (int i = 0; i < vb.getDimension(); i++)
				vb.set(i, array1[i]);
			
			// The expected value is computed from va.get(i) after the call. The check passes only
			// if add returns its result without changing va: if va were shifted by π in place,
			// va.get(i) + π would miss tmp.get(i) by π.
			Vector tmp = va.add(Math.PI);
			for (int i = 0; i < tmp.getDimension(); i++)
				Assert.assertEquals(va.get(i) + Math.PI, tmp.get(i), PRECISION);
			
			// Adding E to vb is checked the same way, which requires vb to keep its original
			// values as well.
			tmp = vb.add(Math.E);
			for (int i = 0; i < tmp.getDimension(); i++)
				Assert.assertEquals(vb.get(i) + Math.E, tmp.get(i), PRECISION);
			
			// va and vb in the same slot of vectorsA and vectorsB are always the same type, so
			// their dimensions match for the element-wise sum.
			tmp = va.add(vb);
			for (int i = 0; i < tmp.getDimension(); i++)
				Assert.assertEquals(va.get(i) + vb.get(i), tmp.get(i), PRECISION);
		}
	}
	
	/**
	 * Mirrors testAdd for subtract. va and vb must stay unchanged, so that va.get(i) - π, read
	 * after the call, still equals the returned element.
	 */
	@Test
	public void testSubtractDouble()
	{
		double[] array1 = new double[101];
		for (int i = 0; i < array1.length; i++)
			array1[i] = Math.tan(Math.sin(i)) * Math.exp(Math.cos(i));
		
		double[] array2 = new double[101];
		for (int i = 0; i < array2.length; i++)
			array2[i] = Math.exp(Math.cos(i)) * Math.tan(Math.sin(i));
		
		Vector[] vectorsA = new Vector[5];
		vectorsA[0] = new Float2();
		vectorsA[1] = new Float3();
		vectorsA[2] = new Float4();
		vectorsA[3] = new DenseVector(array1.length);
		vectorsA[4] = new SparseVector(array1.length);
		
		Vector[] vectorsB = new Vector[5];
		vectorsB[0] = new Float2();
		vectorsB[1] = new Float3();
		vectorsB[2] = new Float4();
		vectorsB[3] = new DenseVector(array1.length);
		vectorsB[4] = new SparseVector(array1.length);
		
		for (int vi = 0; vi < vectorsA.length; vi++)
		{
			Vector va = vectorsA[vi];
			for (int i = 0; i < va.getDimension(); i++)
				va.set(i, array1[i]);
			
			Vector vb = vectorsB[vi];
			for (int i = 0; i < vb.getDimension(); i++)
				vb.set(i, array1[i]);
			
			Vector tmp = va.subtract(Math.PI);
			for (int i = 0; i < tmp.getDimension(); i++)
				Assert.assertEquals(va.get(i) - Math.PI, tmp.get(i), PRECISION);
			
			tmp = vb.subtract(Math.E);
			for (int i = 0; i < tmp.getDimension(); i++)
				Assert.assertEquals(vb.get(i) - Math.E, tmp.get(i), PRECISION);
			
			// The element-wise difference is checked against values read from both operands, so it
			// relies on the scalar subtractions above having left them untouched.
			tmp = va.subtract(vb);
			for (int i = 0; i < tmp.getDimension(); i++)
				Assert.assertEquals(va.get(i) - vb.get(i), tmp.get(i), PRECISION);
		}
	}
	
	/**
	 * Covers multiply by a scalar, which returns a vector, and multiply by another vector, which
	 * returns a double scalar product.
	 */
	@Test
	public void testMultiplyDouble()
	{
		double[] array1 = new double[101];
		for (int i = 0; i < array1.length; i++)
			array1[i] = Math.tan(Math.sin(i)) * Math.exp(Math.cos(i));
		
		double[] array2 = new double[101];
		for (int i = 0; i < array2.length; i++)
			array2[i] = Math.exp(Math.cos(i)) * Math.tan(Math.sin(i));
		
		Vector[] vectorsA = new Vector[5];
		vectorsA[0] = new Float2();
		vectorsA[1] = new Float3();
		vectorsA[2] = new Float4();
		vectorsA[3] = new DenseVector(array1.length);
		vectorsA[4] = new SparseVector(array1.length);
		
		Vector[] vectorsB = new Vector[5];
		vectorsB[0] = new Float2();
		vectorsB[1] = new Float3();
		vectorsB[2] = new Float4();
		vectorsB[3] = new DenseVector(array1.length);
		vectorsB[4] = new SparseVector(array1.length);
		
		for (int vi = 0; vi < vectorsA.length; vi++)
		{
			Vector va = vectorsA[vi];
			for (int i = 0; i < va.getDimension(); i++)
				va.set(i, array1[i]);
			
			Vector vb = vectorsB[vi];
			for (int i = 0; i < vb.getDimension(); i++)
				vb.set(i, array1[i]);
			
			// As in testAdd, reading va.get(i) after the call requires scaling to return its
			// result without changing va.
			Vector tmp = va.multiply(Math.PI);
			for (int i = 0; i < tmp.getDimension(); i++)
				Assert.assertEquals(va.get(i) * Math.PI, tmp.get(i), PRECISION);
			
			tmp = vb.multiply(Math.E);
			for (int i = 0; i < tmp.getDimension(); i++)
				Assert.assertEquals(vb.get(i) * Math.E, tmp.get(i), PRECISION);
			
			// Scalar product.
			double product = va.multiply(vb);
			// The reference is a plain sum of products. With va and vb always the same type here,
			// the Math.min bound equals their common dimension, 2 for Float2 and 101 for the large
			// vectors.
			double reference = 0.0;
			for (int i = 0; i < Math.min(va.getDimension(), vb.getDimension()); i++)
				reference += (va.get(i) * vb.get(i));
			Assert.assertEquals(reference, product, PRECISION);
		}
	}

	/**
	 * Every type must print as square brackets around the elements separated by a comma and a
	 * space. Each element uses Java's default double text, so the integer 41 appears as "41.0".
	 */
	@Test
	public void testToString()
	{
		Assert.assertEquals("[41.0, -58.0]",                 new Float2      (new double[] { 41, -58 }).toString());
		Assert.assertEquals("[41.0, -58.0, -90.0]",          new Float3      (new double[] { 41, -58, -90 }).toString());
		Assert.assertEquals("[41.0, -58.0, -90.0, 53.0]",    new Float4      (new double[] { 41, -58, -90, 53 }).toString());
		// DenseVector and SparseVector must produce exactly the same text as Float4 for the same
		// four values.
		Assert.assertEquals("[41.0, -58.0, -90.0, 53.0]",    new DenseVector (new double[] { 41, -58, -90, 53 }).toString());
		Assert.assertEquals("[41.0, -58.0, -90.0, 53.0]",    new SparseVector(new double[] { 41, -58, -90, 53 }).toString());
	}
}
