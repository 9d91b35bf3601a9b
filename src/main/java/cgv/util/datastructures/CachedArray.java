package cgv.util.datastructures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of elements that hands out cursors over its contents.
 */
public class CachedArray<T> implements Serializable {

	public static final long serialVersionUID = 20090221L;

	protected final ArrayList<T> elements = new ArrayList<T>();

	public CachedArray() {
	}

	public void add(T element) {
		elements.add(element);
	}

	public void addAll(Collection<? extends T> added) {
		elements.addAll(added);
	}

	public T get(int index) {
		return elements.get(index);
	}

	public void set(int index, T element) {
		elements.set(index, element);
	}

	/** @return the index of the first equal element, or -1 */
	public int indexOf(T element) {
		return elements.indexOf(element);
	}

	public void remove(int index) {
		elements.remove(index);
	}

	/** Removes the first equal element, if any. */
	public void remove(T element) {
		// With T = Integer, an int argument selects remove(int index), not this method.
		elements.remove(element);
	}

	/** @return a cursor over a copy of the current elements */
	public CachedArrayIterator<T> getIterator() {
		// The cursor works on a copy, so adding or removing later does not change what it visits.
		// The elements themselves are shared.
		return new CachedArrayIterator<T>(new ArrayList<T>(elements));
	}
}
