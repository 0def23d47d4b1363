package com.ellelia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over several iterators.
 */
public class ComboIterator<E> implements Iterator<E> {
	
	/** 
	 * Creates a new iterator that iterates over each specified iterator.
	 * It is important to not alter the contents of the original iterators,
	 * or problems may arise.
	 * @param its The iterators.
	 */
	public ComboIterator (Iterator<E>[] its) {
		// The array is kept, not copied, and every element must be non-null.
		this.its = its;
		this.index = 0;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext () {
		// Exhausted iterators are passed over for good, so after this returns true, index points
		// at an iterator that has an element.
		while (index < its.length) {
			if (its[index].hasNext()) {
				return true;
			} else {
				index++;
			}
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	public E next () {
		if (hasNext()) {
			return its[index].next();
		} else {	
			throw new NoSuchElementException();
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove () {
		// Call this only right after next(). A hasNext() call in between may have advanced index
		// past the iterator that supplied the element.
		its[index].remove();
	}
	
	private int index;
	private Iterator<E>[] its;

}
