package cgv.util.datastructures;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * A k-d tree that stores values under points of a fixed dimension and finds the value stored
 * nearest to a given point (Euclidean distance). Each key may be stored once.
 */
public class KDTree<T>
{
	/**
	 * A node splits the space at its key's component <code>dimension</code>.
	 */
	protected static class Node<T>
	{
		final double[] key;
		final T value;
		final int dimension;
		Node<T> left, right;

		Node(double[] key, T value, int dimension)
		{
			this.key = key;
			this.value = value;
			this.dimension = dimension;
		}
	}

	/** Number of components of every key. */
	protected final int dimensions;

	protected Node<T> root = null;

	/**
	 * Creates an empty tree.
	 * 
	 * @param dimensions number of components of the keys, at least 1
	 */
	public KDTree(int dimensions)
	{
		cgv.Check.intRange(dimensions, 1, Integer.MAX_VALUE);
		this.dimensions = dimensions;
	}

	/**
	 * Stores a value under a key; the key is copied.
	 * 
	 * @throws IllegalArgumentException if the key has the wrong size or is already stored
	 */
	public void insert(double[] key, T value)
	{
		checkKey(key);
		// The key is copied so that later changes to the caller's array cannot move a stored key
		// out of its place in the tree.
		double[] copy = key.clone();
		if (root == null)
		{
			root = new Node<T>(copy, value, 0);
			return;
		}
		Node<T> node = root;
		while (true)
		{
			// An equal key compares the same way at every node, so it always follows the path of
			// the stored one and is found here.
			if (Arrays.equals(node.key, copy))
				throw new IllegalArgumentException("Key already in the tree: " + Arrays.toString(key));
			// Ties go right: keys equal in the split component end up in the right subtree.
			boolean left = copy[node.dimension] < node.key[node.dimension];
			Node<T> next = left ? node.left : node.right;
			if (next == null)
			{
				// The split component cycles with depth; with 3 dimensions it is 0, 1, 2, 0, and
				// so on.
				Node<T> leaf = new Node<T>(copy, value, (node.dimension + 1) % dimensions);
				if (left)
					node.left = leaf;
				else
					node.right = leaf;
				return;
			}
			node = next;
		}
	}

	/**
	 * Finds the value stored under the key nearest to the given point.
	 * 
	 * @return the nearest value, or null if the tree is empty
	 * @throws IllegalArgumentException if the key has the wrong size
	 */
	public T nearest(double[] key)
	{
		checkKey(key);
		T best = null;
		// Distances are compared squared, which keeps their order without square roots.
		double bestDistance = Double.POSITIVE_INFINITY;
		// Each entry holds a subtree and a lower bound of the squared distance to any key in it.
		ArrayDeque<Object[]> stack = new ArrayDeque<Object[]>();
		if (root != null)
			stack.push(new Object[] {root, 0.0});
		while (!stack.isEmpty())
		{
			Object[] entry = stack.pop();
			@SuppressWarnings("unchecked")
			Node<T> node = (Node<T>)entry[0];
			double bound = (Double)entry[1];
			// A subtree is skipped if even its closest possible key is no nearer than the best so
			// far; on equal distances the first key found wins.
			if (bound >= bestDistance)
				continue;
			double distance = 0;
			for (int i = 0; i < dimensions; i++)
				distance += (key[i] - node.key[i]) * (key[i] - node.key[i]);
			if (distance < bestDistance)
			{
				bestDistance = distance;
				best = node.value;
			}
			double diff = key[node.dimension] - node.key[node.dimension];
			// A diff of 0 goes right, matching the ties in insert.
			Node<T> near = diff < 0 ? node.left : node.right;
			Node<T> far = diff < 0 ? node.right : node.left;
			if (far != null)
				stack.push(new Object[] {far, Math.max(bound, diff * diff)});
			if (near != null)
				stack.push(new Object[] {near, bound});
		}
		return best;
	}

	protected void checkKey(double[] key)
	{
		if (key == null || key.length != dimensions)
			throw new IllegalArgumentException("Key size must be " + dimensions);
	}
}
