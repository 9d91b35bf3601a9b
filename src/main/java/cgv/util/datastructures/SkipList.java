package cgv.util.datastructures;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;

/**
 * This class implements a simple skiplist.
 * 
 * A skiplist is a search tree. Although it is called a list
 * it behaves like a tree with the only limitation that you can't 
 * add equal keys more than once.
 */
public class SkipList<KeyType, ValueType> extends AbstractMap<KeyType, ValueType>  implements SortedMap<KeyType, ValueType>, Iterable<ValueType>, Cloneable, Serializable {

	/**
	 * internal list class for entries.
	 */
	class SkipListElement implements Serializable {
		private static final long serialVersionUID = 1L;
		KeyType key;
		ValueType value;
		ArrayList<SkipListElement> forward;
	}
	
	/**
	 * provides iteration capabilities.
	 * 
	 * attention: The the remove method uses a {@link cgv.util.datastructures.SkipList.SkipListIterator#pointer SkipList<KeyType,ValueType>.SkipListElement} 
	 * as input and NOT the value you get through the call of next().
	 */
	public class SkipListIterator implements Iterator<ValueType>, Serializable{

		private static final long serialVersionUID = 1L;
		/**
		 * The iterator stands on the element before the one next() returns, so it starts on the
		 * head sentinel and pointer.value after next() is the value just returned.
		 */
		private SkipListElement pointer;
		/**
		 * The element before pointer, where the iterator goes back to when pointer is removed.
		 */
		private SkipListElement previous;
		
		SkipListIterator(SkipListElement first){
			pointer=first;
		}
		
		public boolean hasNext() {
			if (pointer.forward.get(0) != null)
				return true;
			return false;
		}

		public ValueType next() {
			if (pointer.forward.get(0) == null)
				throw new NoSuchElementException();
			
			previous = pointer;
			pointer = pointer.forward.get(0);
			return pointer.value;
		}

		public void remove() {			
			SkipListElement removeElement = pointer;
			// The pointer goes back to the element before the removed one, so the next call to
			// next() returns the removed element's successor.
			pointer = previous;
			delete(removeElement.key);			
		}
		
	}
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * maximum level
	 */
	private int maxLevel=16;
	
	/**
	 * skiplist probability.
	 * value should be less than 1 otherwise the skiplist makes no sence at all
	 */
	private double probability=0.5;
	
	// random numbers
	private Random random=null;
	
	// head pointer for the skiplist
	private SkipListElement head=null;
	
	/**
	 * length of the skiplist
	 */
	private int length=0;
	
	/**
	 * comparator used to order the keys, null for natural ordering; it is serialized with the list
	 */
	private Comparator<? super KeyType> comparator=null;
	
	/**
	 * standard constructor for the skiplist.
	 * <br>
	 * Sets maxlevel to 16 and the probability to 0.5.
	 */
	public SkipList() {		
		this(16, 0.5, (Comparator<? super KeyType>)null);
	}
	
	/**
	 * Constructior for the skiplist.
	 * 
	 * @param m			defines the maximal skiplist height level
	 * @param p			defines the skiplist probability. This should be in (0;1).
	 */
	public SkipList(int m, double p) {
		this(m, p, (Comparator<? super KeyType>)null);
	}
	
	/**
	 * Constructior for the skiplist.
	 * 
	 * @param m 		defines the maximal skiplist height level
	 * @param p			defines the skiplist probability. This should be in (0;1).
	 * @param c			defines the comparator that is used to compare the content inserted in the skiplist
	 */
	public SkipList(int m, double p, Comparator<? super KeyType> c) {
		// At least two levels are kept so the search loops always have a level above the bottom
		// list.
		maxLevel = Math.max(2,m);
		// The probability is clamped to [0.01, 0.99], so a value of 1 or more cannot make every
		// element reach maxLevel and a value of 0 or less still allows some higher levels.
		probability= Math.max(Math.min(p, 0.99),0.01);
		
		// A fixed seed makes the element heights, and so the shape of the list, repeat for the
		// same sequence of puts.
		random = new Random(42);
		length=0;		
		comparator = c;	
		
		// The head is a sentinel with a null key and one forward slot per level; a null slot marks
		// the end of that level.
		head= new SkipListElement();
		head.forward=new ArrayList<SkipListElement>(maxLevel);
		for (int i = 0; i < maxLevel; i++)
			head.forward.add(null);		
	}
	
	/**
	 * Constructor for the skiplist which initializes the skiplist correctly with a previously built map
	 * 
	 * @param m			defines the maximal skiplist height level
	 * @param p			defines the skiplist probability. This should be in (0;1).
	 * @param map		provides the map to insert
	 */
	public SkipList(int m, double p, Map<? extends KeyType,? extends ValueType> map) {
		this(m, p);
		
		if (map != null)
			putAll(map);
	}
	
	/**
	 * Provides the possibility to copy the skiplist
	 * 
	 * @return		a cloned instance of this skiplist
	 */
	@SuppressWarnings("unchecked")
	public Object clone(){
		// The result of super.clone() is discarded; the copy is built below by reinserting every
		// entry in order.
		try{
			@SuppressWarnings("unused")
			AbstractMap<KeyType, ValueType> clone = (AbstractMap<KeyType, ValueType>)super.clone();
		} catch(Exception e){}
		
		SkipList<KeyType, ValueType> copy;
		if (comparator != null)
			copy = new SkipList<KeyType, ValueType>(maxLevel, probability, comparator);
		else
			copy = new SkipList<KeyType, ValueType>(maxLevel, probability);
		
		SkipListElement pointer= head;
		// Walking level 0 visits all entries in ascending key order.
		while (pointer.forward.get(0) != null){
			pointer= pointer.forward.get(0);
			copy.put(pointer.key, pointer.value);
		}
		
		return copy;
	}
	
	/**
	 * This method sets the skiplist to length zero.
	 * Further all entries will be delted.
	 */
	public void clear() {
		// Resetting the seed keeps the heights after clear() the same as in a freshly built list.
		random = new Random(42);
		length=0;
		
		head= new SkipListElement();
		head.forward=new ArrayList<SkipListElement>(maxLevel);
		for (int i = 0; i < maxLevel; i++)
			head.forward.add(null);		
	}
	
	/**
	 * gives the used comparator
	 * 
	 * @return		the used comparator
	 */
	public Comparator<? super KeyType> comparator() {
		return comparator;
	}  
	
	/**
	 * This method checks if the provided object is already part of the skiplist.
	 * 
	 * @param key		to check whether it exists in this skiplist
	 * 
	 * @return			true if the key is part of this skiplist, else false.
	 * 
	 * @see SortedMap#containsKey(java.lang.Object)
	 */
	public boolean containsKey(final Object key) {
		if(key ==null) return false;
		
		SkipListElement pointer= head;
		
		for (int i = maxLevel-1; i >= 0; i--){		
			// After the descent pointer is the last element whose key is below the searched key,
			// so its level-0 successor is the only candidate for a match.
			while (pointer.forward.get(i) != null && compareKeys(pointer.forward.get(i).key, key) < 0)
				pointer = pointer.forward.get(i);
		}	
		
		if (pointer.forward.get(0) == null)	return false;
		
		// The successor's key is not below the key, so it is equal unless it compares greater.
		if (compareKeys(pointer.forward.get(0).key, key) > 0) return false;
		else return true;
	}
	
	/**
	 * Checks if the skiplist contains the value.
	 * The problem is that the skiplist is designed to look for the keys.
	 * Hence the skiplist has to iterate through all values.
	 * <br>
	 * This takes O(n) time.
	 * 
	 * @param value		value that is to check if it is in the skiplist
	 * 
	 * @return			true if the value is part of this skiplist, otherwise false.
	 * 
	 * @see Map#containsValue(java.lang.Object)
	 */	
	public boolean containsValue(final Object value) {
		boolean result = false;
	
		Iterator<ValueType> iter = iterator();
		while (iter.hasNext()) {
			// The scan does not stop at the first match and always runs over every element; a
			// null value matches a null entry.
			if (Objects.equals(value, iter.next()))
				result = true;
		}
		return result;
	}
	
	/**
	 * Checks if the skiplist contains the value.
	 * The problem is that the skiplist is designed to look for the keys.
	 * Hence the skiplist has to iterate through all values.
	 * <br>
	 * This takes O(n) time.
	 * 
	 * @param value		value to check if it is inside the skiplist
	 * 
	 * @see Collection#contains(java.lang.Object)
	 */
	public boolean contains(final ValueType value) {
		return containsValue(value);	
	}
	
	/**
	 * Deletes the entry corresponding to the indicated key.
	 * 
	 * @param key		to delete
	 */
	public void delete(KeyType key){
		if(key == null) return;
		
		SkipListElement pointer= head;
		
		for (int i = maxLevel-1; i >= 0; i--) {	
			while (pointer.forward.get(i) != null && compareKeys(pointer.forward.get(i).key, key) < 0)
				pointer = pointer.forward.get(i);	
		
			// This loop unlinks every element on this level whose key is not above the searched
			// key; after the first loop that can only be an equal key.
			while (pointer.forward.get(i) != null && compareKeys(pointer.forward.get(i).key, key) <= 0){
				pointer.forward.set(i, pointer.forward.get(i).forward.get(i));
				// The length is counted down only on level 0, where every element is linked
				// exactly once.
				if (i == 0)
					length--;
			}
		}		
	}
	
	/**
	 * attention: This method is NOT implemented yet.
	 * 
	 * @return null
	 * 
	 * @see Map#entrySet()
	 */
	public Set<Entry<KeyType, ValueType>> entrySet() {
		// Map operations inherited from AbstractMap that go through entrySet(), such as equals and
		// hashCode, receive null here.
		return null;
	}
	
	/**
	 * gives the first key inside the skiplist corresponding to the comperator. 
	 * 
	 * @return		key of the first value
	 */
	public KeyType firstKey() {
		// skiplist is empty
		if (head.forward.get(0) == null)
			return null;
		else
			return head.forward.get(0).key;
	}
	
	/**
	 * gets a value by it's key.
	 * 
	 * @param key		of the entry that we wants to obtain
	 * 
	 * @return			the entry value
	 */
	public ValueType get(final Object key) {
		if (key == null) return null; 
			
		SkipListElement pointer= head;
		
		for (int i = maxLevel-1; i >= 0; i--) {
			while (pointer.forward.get(i) != null && compareKeys(pointer.forward.get(i).key, key) < 0)
				pointer = pointer.forward.get(i);	
		}
	
		//trivial check for nullpointer
		if (pointer.forward.get(0) == null)	return null;
		
		if (compareKeys(pointer.forward.get(0).key, key) > 0) return null;
		else return pointer.forward.get(0).value;	
	}
	
	/**
	 * head set of the skiplist not implemented yet.
	 * 
	 * @param toKey
	 * 
	 * @return null
	 * 
	 * @see SortedMap#headMap(java.lang.Object)
	 */
	public SortedMap<KeyType, ValueType> headMap(KeyType toKey) {
		return null;
	}
	
	/**
	 * gives the iterator for this skiplist.
	 * 
	 * @return		the skiplist iterator
	 * 
	 * @see Collection#iterator()
	 */
	public Iterator<ValueType> iterator() {
		return new SkipListIterator(head);
	}
	
	/**
	 * gives the keyset of the skiplist.
	 * <br>
	 * attention: This implementation is not supported yet.
	 * 
	 * @return		the set of keys
	 * 
	 * @see Map#keySet()
	 */
	public Set<KeyType> keySet() {
		return null;
	}
	
	/**
	 * gives the last key ettry inside the skiplist with the context of the comparator.
	 * 
	 * @return		the last key in the skiplist
	 */
	public KeyType lastKey() {
		SkipListElement pointer= head;
		
		for (int i = maxLevel-1; i >= 0; i--) {
			// Following each level to its end leaves pointer on the last element; on an empty list
			// it stays on the head and the null key of the sentinel is returned.
			while (pointer.forward.get(i) != null)
				pointer = pointer.forward.get(i);
		}
	
		return pointer.key;
	}
	
	/**
	 * puts an object into the skiplist using the specified key.
	 * @param key		the key of the object to put in
	 * @param value		the value of the object to put in
	 * @return			old value of the object being replaced, null if empty
	 * 
	 * @see Map#put(java.lang.Object, java.lang.Object)
	 */
	public ValueType put(final KeyType key, final ValueType value) {
		if (key == null) return null; 
		
		//choosing a random level for the new element
		int refs=1;
		while(refs < maxLevel){
			// Each call to put consumes random numbers even when the key already exists.
			if (random.nextDouble() < probability){refs++; }
			else break;
		}
		
		SkipListElement pointer= head;
		// find place
		for (int i = maxLevel-1; i >= refs; i--){			
			while (pointer.forward.get(i) != null && compareKeys(pointer.forward.get(i).key, key) < 0)
				pointer = pointer.forward.get(i);	
		}
		
		// look for an existing entry with this key
		SkipListElement checkPointer = pointer;
		for (int i = refs-1; i >= 0; i--){		
			while (checkPointer.forward.get(i) != null && compareKeys(checkPointer.forward.get(i).key, key) < 0)
				checkPointer = checkPointer.forward.get(i);	
		}
		
		ValueType result = null;
		
		// value found
		if (checkPointer.forward.get(0) != null	&& compareKeys(checkPointer.forward.get(0).key, key) == 0){
			result = checkPointer.forward.get(0).value;
			// An existing key keeps its position and height; only its key object and value are
			// replaced.
			checkPointer.forward.get(0).key=key;
			checkPointer.forward.get(0).value=value;
			
			return result;
		} else {	
			SkipListElement newElement= new SkipListElement();	
			newElement.value=value;
			newElement.key=key;
			newElement.forward=new ArrayList<SkipListElement>(refs);
			for (int i = 0; i < refs; i++)
				newElement.forward.add(null);	
			
			for (int i = refs-1; i >= 0; i--) {
				// On every level from refs-1 down the search moves on from the level above and the
				// new element is spliced in right after the last smaller key.
				while (pointer.forward.get(i) != null && compareKeys(pointer.forward.get(i).key, key) < 0)
					pointer = pointer.forward.get(i);
							
				// insert into
				newElement.forward.set(i, pointer.forward.get(i));
				pointer.forward.set(i	, newElement);
			}
			
			// The length grows only when a new element is linked, not when a value is replaced.
			length++;
			
			return result;
		}	
	}
	
	
	
	/**
	 * use maps put method
	 */
	public void putAll(Map<? extends KeyType,? extends ValueType> map) {
		Iterator<? extends Map.Entry<? extends KeyType,? extends ValueType>> i = map.entrySet().iterator();
	    while (i.hasNext()) {
	    	Map.Entry<? extends KeyType,? extends ValueType> e = (Map.Entry<? extends KeyType,? extends ValueType>) i.next();
	      this.put(e.getKey(),e.getValue());
	    }
	}
	
	/**
	 * not yet implemented
	 * 
	 * @param key
	 * 
	 * @return null
	 * 
	 * @see Map#remove(java.lang.Object)
	 */
	public ValueType remove(Object key) {
		// Map.remove always returns null and changes nothing; delete does the removal.
		return null;
	}
	
	/**
	 * This method searches for a specific entry.
	 * 
	 * @param key		of the entry we want to obtain
	 */
	public ValueType search(KeyType key){
		if(key == null) return null;
		
		SkipListElement pointer= head;
		
		for (int i = maxLevel-1; i >= 0; i--) {
			while (pointer.forward.get(i) != null && compareKeys(pointer.forward.get(i).key, key) < 0)
				pointer = pointer.forward.get(i);	
		}
	
		//trivial check for nullpointer
		if (pointer.forward.get(0) == null)	return null;
		
		if (compareKeys(pointer.forward.get(0).key, key) > 0) return null;
		else return pointer.forward.get(0).value;
	}
	
	/**
	 * gives the current length of this skiplist
	 * 
	 * @return		length of this skiplist
	 * 
	 * @see Map#size()
	 */
	public int size() {
		return length;
	}

	/**
	 * not yet implemented method.
	 * 
	 * @param fromKey
	 * @param toKey
	 * 
	 * @return null
	 * 
	 * @see SortedMap#subMap(java.lang.Object, java.lang.Object)
	 */	
	public SortedMap<KeyType, ValueType> subMap(KeyType fromKey, KeyType toKey) {
		return null;
	}
	
	/**
	 * not yet implemented
	 * 
	 * @param fromKey
	 * 
	 * @return null
	 * 
	 * @see SortedMap#tailMap(Object)
	 */
	public SortedMap<KeyType, ValueType> tailMap(KeyType fromKey) {
		return null;
	}
	
	/**
	 * gives a string representation of the skiplist.
	 * 
	 * @return 		the string
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("[");
		Iterator<ValueType> iter = iterator();
		while (iter.hasNext()){
			result.append(iter.next() + (iter.hasNext()?", ":""));
		}
		result.append("]");
		
		return result.toString();
	}
	
	/**
	 * gives the collection view of the values contained in this map.
	 * attention: this method is not implemented yet
	 * 
	 * @return		null
	 */
	public Collection<ValueType> values() {
		return null;
	}
	
	/**
	 * Helper method to compare keys regarding the comperator
	 * 
	 * @param k1		first key to compare
	 * @param k2		second key to compare
	 * 
	 * @return			result of the comperator. 
	 * 					If the compared values have the same key we will get 0 back. 
	 * 					For values with a key lower than 0 and values with other keys we will get greater or lower than 0.
	 */
	@SuppressWarnings("unchecked")
	private int compareKeys(KeyType k1, Object k2) {
		// Without a comparator the keys must implement Comparable, otherwise this cast throws
		// ClassCastException.
		if (comparator != null) return comparator.compare(k1, (KeyType)k2);
		else return ((Comparable<? super KeyType>) k1).compareTo((KeyType)k2);	
	}
}
