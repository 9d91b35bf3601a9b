package cgv.util.datastructures;

import java.io.Serializable;

/**
 * A tuple of five values of any type, with public fields that may be read and assigned.
 */
public class Tuple5<A, B, C, D, E> implements Serializable
{
	/** Serialization identifier of the current version. */
	public static final long serialVersionUID = 20090430L;

	/**
	 * The fields can be reassigned, and equality is Object's identity, so two tuples with equal
	 * values are never equal to each other.
	 */
	public A first;
	public B second;
	public C third;
	public D fourth;
	public E fifth;

	public Tuple5(A first, B second, C third, D fourth, E fifth)
	{
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
	}
}
