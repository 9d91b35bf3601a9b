package cgv.util.datastructures;

import java.util.List;

/**
 * A cursor over a list: <code>while (it.next()) { it.getElement(); it.getElementIndex(); }</code>.
 */
public class CachedArrayIterator<T> {

	protected final List<T> elements;
	protected int index = -1;

	public CachedArrayIterator(List<T> elements) {
		this.elements = elements;
	}

	/** Moves to the next element; false when there is none. */
	public boolean next() {
		// The index stops at size, so calls to next() after the end keep returning false.
		if (index < elements.size())
			++index;
		return index < elements.size();
	}

	public T getElement() {
		// This holds an element only after next() returned true; at index -1 or at size there is
		// none.
		return elements.get(index);
	}

	public int getElementIndex() {
		return index;
	}

	/** Goes back to before the first element. */
	public void reset() {
		index = -1;
	}
}
