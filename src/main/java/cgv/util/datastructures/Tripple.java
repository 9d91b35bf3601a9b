package cgv.util.datastructures;

import java.io.Serializable;

/**
 * A tuple of three values of any type, with public fields that may be read and assigned.
 */
public class Tripple<A, B, C> implements Serializable
{
	/** Serialization identifier of the current version. */
	public static final long serialVersionUID = 20090430L;

	/**
	 * The fields can be reassigned, and equality is Object's identity, so two tuples with equal
	 * values are not equal.
	 */
	public A first;
	public B second;
	public C third;

	public Tripple(A first, B second, C third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
