/*
 * Checks that RegularGrid.indices2hash and hash2indices are inverses, first for every index triple
 * in -10..9 on each axis, then for one large mixed-sign triple.
 */
package cgv.util.datastructures;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test class for RegularGrid datastructure.
 */
public class RegularGridTest
{

	/**
	 * @throws java.lang.Exception
	 */
	@Before
	public void setUp() throws Exception
	{
	}

	/**
	 * @throws java.lang.Exception
	 */
	@After
	public void tearDown() throws Exception
	{
	}

	/**
	 * Method insert.
	 */
	@Test
	public final void testInsert()
	{
	}

	/**
	 * Method search.
	 */
	@Test
	public final void testSearch()
	{
	}

	/**
	 * Method hash.
	 */
	@Test
	public final void testHash()
	{
		// Each axis spans negatives, zero and positives, so all eight sign combinations in the
		// trailing signum digit are decoded.
		for (int i = -10; i < 10; i++)
		{
			for (int j = -10; j < 10; j++)
			{
				for (int k = -10; k < 10; k++)
				{
					final long hash = RegularGrid.indices2hash(i, j, k);
					final Tripple<Integer, Integer, Integer> ijk = RegularGrid.hash2indices(hash);

					Assert.assertEquals(Integer.valueOf(i), ijk.first);
					Assert.assertEquals(Integer.valueOf(j), ijk.second);
					Assert.assertEquals(Integer.valueOf(k), ijk.third);
				}
			}
		}
		
		// Six-digit indices run the digit-interleaving loop six times: here the hash is
		// 1230000000000000006, with the group 123 from the leading digits and signum 6 for x and z
		// being non-negative.
		final long hash = RegularGrid.indices2hash(100000, -200000, 300000);
		final Tripple<Integer, Integer, Integer> ijk = RegularGrid.hash2indices(hash);

		Assert.assertEquals(Integer.valueOf(100000), ijk.first);
		Assert.assertEquals(Integer.valueOf(-200000), ijk.second);
		Assert.assertEquals(Integer.valueOf(300000), ijk.third);
	}

}
