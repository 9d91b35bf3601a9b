package cgv.util.datastructures;

import java.io.Serializable;

/**
 * A tuple of two values of any type, with public fields that may be read and assigned.
 */
public class Pair<A, B> implements Serializable
{
	/** Serialization identifier of the current version. */
	public static final long serialVersionUID = 20090430L;

	/**
	 * The fields can be reassigned, and equality is Object's identity, so two pairs with equal
	 * values are not equal.
	 */
	public A first;
	public B second;

	public Pair(A first, B second)
	{
		this.first = first;
		this.second = second;
	}
}
