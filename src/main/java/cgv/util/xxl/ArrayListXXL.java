package cgv.util.xxl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

/**
 * <p>
 * Implementation of an array-list that behaves like
 * <code>java.util.ArrayList</code>, except for the fact that is composed of
 * several smaller array-lists. It is intended as an
 * unbounded-size data structure with behavior similar to that of Java built-in
 * data structures like <code>java.util.ArrayList</code>, but with the
 * possibility to work with more than 2^31-1 elements. Note that some of java's
 * <code>java.util.ArrayList</code> error checks such as index boundaries are
 * NOT done. Applications that need to prevent such
 * situations have to implement this themselves. Application programming
 * interface (API):
 * </p>
 * <p>
 * <blockquote> <table border="0" cellpadding="5" cellspacing="0">
 * <tr>
 * <td><code>
 * public ArrayListXXL()
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; create instance</font></td>
 * </tr>
 * <tr>
 * <td><code> void addXXL(T elem)
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; add element</font></td>
 * </tr>
 * <tr>
 * <td><code> void addAllXXL(Collection<T> elems)
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; add a
 * collection of elements</font></td>
 * </tr>
 * <tr>
 * <td><code> void clearXXL()
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; clear
 * complete array-list</font></td>
 * </tr>
 * <tr>
 * <td><code> boolean containsXXL(Object elem)
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; determine if array list
 * contains element</font></td>
 * </tr>
 * <tr>
 * <td><code> boolean containsAllXXL(Collection<?> elems)
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; determine if array list
 * contains a collection of elements</font></td>
 * </tr>
 * <tr>
 * <td><code> long indexOfXXL(Object elem)
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; determine first index of
 * element or -1 if not found</font></td>
 * </tr>
 * <tr>
 * <td><code> long lastIndexOfXXL(Object elem)
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; determine last index of
 * element or -1 if not found</font></td>
 * </tr>
 * <tr>
 * <td><code> boolean isEmptyXXL()
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; determine if
 * array-list is empty</font></td>
 * </tr>
 * <tr>
 * <td><code> void removeXXL(Object elem)
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; remove element (no effect)</font></td>
 * </tr>
 * <tr>
 * <td><code> void removeXXL(long index)
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; remove element at index (no effect)</font></td>
 * </tr>
 * <tr>
 * <td><code> T setXXL(long index, T elem)
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; set element at given
 * index</font></td>
 * </tr>
 * <tr>
 * <td><code> T getXXL(long index)
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; get element at given
 * index</font></td>
 * </tr>
 * <tr>
 * <td><code> long sizeXXL()
 * </code></td>
 * <td width="100%"><font face="Courier New" size="-1">; number of elements</font></td>
 * </tr>
 * </table> </blockquote>
 * 
 * @param <T>
 *            data type of elements
 */
public class ArrayListXXL<T> implements Serializable {

	/**
	 * Maximum number of elements held by one inner list, so every in-chunk index fits in an int.
	 */
	private static final long limit = Integer.MAX_VALUE - 1;

	private static final long defaultSize = 1000;

	/**
	 * About 4.6e18, which is still below Long.MAX_VALUE, so the product does not overflow.
	 */
	private static final long maximum = limit * limit;

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private ArrayList<ArrayList<T>> listlist;

	/**
	 * Create an empty instance.
	 */
	public ArrayListXXL() {
		this(defaultSize);
	}

	/**
	 * Create an empty instance.
	 * 
	 * @param initialCapacity
	 *            initial capacity
	 */
	public ArrayListXXL(int initialCapacity) {
		this((long) initialCapacity);
	}

	/**
	 * Create an empty instance.
	 * 
	 * @param initialCapacity
	 *            initial capacity
	 */
	public ArrayListXXL(long initialCapacity) {
		super();
		// Requested capacities above maximum are capped to maximum.
		this.listlist = create(Math.min(initialCapacity, maximum));
	}

	/**
	 * Create a new instance.
	 * 
	 * @param collection
	 *            Collection to be added as initial elements
	 */
	public ArrayListXXL(Collection<? extends T> collection) {
		this();
		addAllXXL(collection);
	}

	private ArrayList<ArrayList<T>> create(long size) {
		ArrayList<ArrayList<T>> result = new ArrayList<ArrayList<T>>();
		// Only the first chunk is preallocated, and its capacity is cut to the int range. There is
		// always at least one chunk, which sizeXXL and addXXL rely on.
		result.add(new ArrayList<T>((int) Math.min(size, limit)));
		return result;
	}

	/**
	 * Clears complete <code>ArrayListXXL</code>.
	 */
	public void clearXXL() {
		// Replaces the chunks with a fresh single chunk instead of emptying them, so the old
		// storage can be reclaimed.
		this.listlist = create(defaultSize);
	}

	/**
	 * Adds an element to the end of this <code>ArrayListXXL</code>.
	 * 
	 * @param elem
	 *            element to be added to list
	 */
	public void addXXL(T elem) {
		// get reference to last one of container lists
		ArrayList<T> lastArray = this.listlist.get(this.listlist.size() - 1);

		// and extend if necessary
		if (lastArray.size() < limit) {
			// Every chunk except the last is filled to exactly limit before a new one is started.
			// The index arithmetic in getXXL, setXXL and sizeXXL depends on this.
			lastArray.add(elem);
		} else {
			ArrayList<T> newArray = new ArrayList<T>();
			newArray.add(elem);
			this.listlist.add(newArray);
		}
	}

	/**
	 * Determines if this <code>ArrayListXXL</code> contains a specific element.
	 * 
	 * @param elem
	 *            element to be searched for
	 * @return <code>true</code> if found, <code>false</code> else
	 */
	public boolean containsXXL(Object elem) {
		for (int i = 0; i < this.listlist.size(); i++) {
			for (int j = 0; j < this.listlist.get(i).size(); j++) {
				T element = this.listlist.get(i).get(j);

				if (elem == null) {
					if (element == null) {
						return true;
					}
				} else if (elem.equals(element)) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Looks up an element and passes its index to {@link #removeXXL(long)}.
	 * 
	 * @param elem
	 *            element to be removed from list
	 */
	public void removeXXL(Object elem) {
		long index = indexOfXXL(elem);
		if (index >= 0) {
			removeXXL(index);
		}
	}

	/**
	 * Removal by index is not implemented; this method has no effect.
	 * 
	 * @param index
	 *            index of the element to be removed
	 */
	public void removeXXL(long index) {
	}

	/**
	 * Returns the element at the specified position in this <code>ArrayListXXL</code>.
	 * 
	 * @param index
	 *            index where to retrieve element
	 * @return element retrieved
	 */
	public T getXXL(long index) {
		// Splits a long index into chunk and offset. For example, index limit + 5 gives listIndex
		// 1 and elemIndex 5.
		int listIndex = (int) (index / limit);
		// No range check is done here; an out-of-range index fails inside ArrayList.get or the int
		// cast.
		int elemIndex = (int) (index - listIndex * limit);
		return this.listlist.get(listIndex).get(elemIndex);
	}

	/**
	 * Replaces the element at the specified position in this <code>ArrayListXXL</code>
	 * with the specified element.
	 * 
	 * @param index
	 *            index where to replace element
	 * @param elem
	 *            element to set
	 * @return element replaced
	 */
	public T setXXL(long index, T elem) {
		int listIndex = (int) (index / limit);
		int elemIndex = (int) (index - listIndex * limit);
		return this.listlist.get(listIndex).set(elemIndex, elem);
	}

	/**
	 * Returns the number of elements in this <code>ArrayListXXL</code>.
	 * 
	 * @return number of elements
	 */
	public long sizeXXL() {
		// Full chunks contribute limit each, plus the size of the last chunk. With one empty chunk
		// this is 0.
		long result = (this.listlist.size() - 1) * limit + this.listlist.get(this.listlist.size() - 1).size();
		return result;
	}

	/**
	 * Simple implementation of on iterator for {@link ArrayListXXL}.
	 * 
	 * @param <T>
	 *            data type of elements
	 */
	public static class ArrayListXXLIterator<T> implements Iterator<T> {

		protected ArrayListXXL<T> array;

		protected long index;

		protected ArrayListXXLIterator(ArrayListXXL<T> arrayxxl) {
			super();
			this.array = arrayxxl;
			this.index = 0;
		}

		public boolean hasNext() {
			// sizeXXL is evaluated on every call, so elements added during iteration are also
			// visited.
			if (this.index < this.array.sizeXXL()) {
				return true;
			}
			return false;
		}

		public T next() {
			// There is no end check; calling next past the end throws from the underlying
			// ArrayList.
			return this.array.getXXL(this.index++);
		}

		/**
		 * Intentionally does nothing, consistent with removeXXL.
		 */
		public void remove() {
			// removal is not supported
		}

	}

	/**
	 * Return an iterator for this collection.
	 * 
	 * @return the iterator.
	 */
	public Iterator<T> iterator() {
		return new ArrayListXXLIterator<T>(this);
	}

	/**
	 * Adds a collection of elements to the end of this <code>ArrayListXXL</code>.
	 * 
	 * @param elems
	 *            {@link Collection} of elements to be added to list
	 */
	public void addAllXXL(Collection<? extends T> elems) {
		Iterator<? extends T> iter = elems.iterator();
		while (iter.hasNext()) {
			addXXL(iter.next());
		}
	}

	/**
	 * Determines if this <code>ArrayListXXL</code> contains a collection of specific
	 * elements.
	 * 
	 * @param elems
	 *            {@link Collection} of elements to be searched for
	 * @return <code>true</code> if all elements have been found, <code>false</code> else
	 */
	public boolean containsAllXXL(Collection<?> elems) {
		Iterator<?> iter = elems.iterator();
		while (iter.hasNext()) {
			if (!containsXXL(iter.next())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Determine if array-list is empty.
	 * 
	 * @return <code>true</code> if empty, <code>false</code> else
	 */
	public boolean isEmptyXXL() {
		if (sizeXXL() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the index in this <code>ArrayListXXL</code> of the first occurrence of the
	 * specified element, or -1 if this <code>ArrayListXXL</code> does not contain
	 * this element.
	 * 
	 * @param elem
	 *            element to be found
	 * @return index of element or -1 if not found
	 */
	public long indexOfXXL(Object elem) {
		for (long i = 0; i < sizeXXL(); i++) {
			// As in containsXXL, a null element matches only null.
			if (Objects.equals(elem, getXXL(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index in this <code>ArrayListXXL</code> of the last occurrence of the
	 * specified element, or -1 if this <code>ArrayListXXL</code> does not contain
	 * this element.
	 * 
	 * @param elem
	 *            element to be found
	 * @return last index of element or -1 if not found
	 */
	public long lastIndexOfXXL(Object elem) {
		// On an empty list, i starts at -1, so the loop is skipped and -1 is returned.
		for (long i = sizeXXL() - 1; i >= 0; i--) {
			if (Objects.equals(elem, getXXL(i))) {
				return i;
			}
		}
		return -1;
	}

}
