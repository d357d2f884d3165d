/*
 * ArrayList subclass that adds neighbour lookups, chunking, joining, set-like adds, subtraction
 * and JSON conversion. The lookups use indexOf, so they act on the first equal element. A missing
 * element gives null, an empty list or position 0 instead of an exception.
 */
package com.bravelix.core.util;

import com.atlassian.json.jsonorg.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class extends java.util.ArrayList and provides some handy methods for
 * working with ArrayLists of strings.
 */
public class BravelixList<E> extends ArrayList<E> {
	/**
	 * A shared empty list.
	 */
	public static final BravelixList EMPTY_LIST = new BravelixList();

	public BravelixList() {
	}

	public BravelixList(Iterable<E> iterable) {
		for (E element : iterable) {
			add(element);
		}
	}

	public BravelixList(Iterator<E> iterator) {
		while (iterator.hasNext()) {
			add(iterator.next());
		}
	}

	public BravelixList(List<E> aList) {
		super(aList);
	}

	public BravelixList(int size) {
		super(size);
	}

	public BravelixList(E... strings) {
		super(Arrays.asList(strings));
	}

	public BravelixList(Set<E> set) {
		super(set);
	}

	/**
	 * Each parsed JSON element is added as it is, so nested arrays or objects stay JSON types in
	 * this raw-typed list.
	 */
	public static BravelixList fromJsonString(String jsonArray) {
		BravelixList list = new BravelixList();
		JSONArray json = new JSONArray(jsonArray);
		for (Object o : json) {
			list.add(o);
		}
		return list;
	}

	/**
	 * Returns a new list in the original order without nulls and without strings that
	 * BravelixString.isSet rejects. Non-string objects are always kept, and the input list is not
	 * changed.
	 */
	public static BravelixList removeBlanks(List list) {
		BravelixList pruned = new BravelixList(list.size());
		for (Object o : list) {
			if (o == null) {
				continue;
			}
			if (o instanceof String && (!BravelixString.isSet((String) o))) {
				continue;
			}
			pruned.add(o);
		}
		return pruned;
	}

	public static BravelixList with(Object object) {
		BravelixList list = new BravelixList(1);
		list.add(object);
		return list;
	}

	public void addIfNotNull(E object) {
		if (object != null) {
			add(object);
		}
	}

	public E after(E anObject) {
		int location = indexOf(anObject);
		// If the object is last or absent, the result is null.
		return (location >= 0 && location < size() - 1) ? get(location + 1) : null;
	}

	public E before(E anObject) {
		int location = indexOf(anObject);
		// Gives null for the first element (index 0) and for an absent one (index -1).
		return (location <= 0) ? null : get(location - 1);
	}

	/**
	 * Create a list of lists that each has chunkSize or less elements
	 */
	public BravelixList<BravelixList<E>> chunk(int chunkSize) {
		BravelixList<BravelixList<E>> chunks = new BravelixList<BravelixList<E>>();
		BravelixList<E> chunk = null;
		// Starting at chunkSize makes the first element open a chunk; with five elements and
		// chunkSize 2 the result is [a,b], [c,d], [e]. An empty list gives no chunks.
		int count = chunkSize;
		for (E o : this) {
			if (count == chunkSize) {
				chunk = new BravelixList<E>();
				chunks.add(chunk);
				count = 0;
			}
			chunk.add(o);
			count++;
		}
		return chunks;
	}

	public void compact() {
		removeAll(Collections.singleton(null));
	}

	public void ensureContains(List<E> addList) {
		// contains is checked again for each element, so a value repeated in addList is added only
		// once.
		for (E e : addList) {
			if (!contains(e)) {
				ensureContains(e);
			}
		}
	}

	public void ensureContains(E anObject) {
		if (!contains(anObject)) {
			add(anObject);
		}
	}

	public E first() {
		return isEmpty() ? null : get(0);
	}

	public void insertAfter(E element, E insertAfter) {
		// position is indexOf + 1, so element lands just after insertAfter: in [a,b,c], inserting
		// x after b gives index 2 and [a,b,x,c]. An absent insertAfter gives 0, which puts element
		// at the front.
		int index = position(insertAfter);
		if (index == 0) {
			add(0, element);
		} else if (index == size()) {
			add(element);
		} else {
			add(index, element);
		}
	}

	public void insertBefore(E element, E insertBefore) {
		int index = indexOf(insertBefore);
		// An absent insertBefore makes the new element go at the end.
		if (index == -1) {
			add(element);
		} else {
			add(index, element);
		}
	}

	public boolean isFirst(E anObject) {
		return (anObject != null && anObject.equals(first()));
	}

	public boolean isLast(E anObject) {
		return (anObject != null && anObject.equals(last()));
	}

	public String join() {
		return join(" ");
	}

	public String join(String aSeparator) {
		StringBuilder builder = new StringBuilder();

		for (E element : this) {
			// if there is a null value, skip it
			if (element == null) {
				continue;
			}

			// only add a separator when have something to add (to avoid two
			// separators in a row)
			if (BravelixString.isSet(element.toString()) && builder.length() > 0) {
				builder.append(aSeparator);
			}
			// Each element is trimmed before it is appended, while the separator test above looks
			// at the untrimmed text.
			builder.append(element.toString().trim());
		}
		return builder.toString();
	}

	public E last() {
		return isEmpty() ? null : get(size() - 1);
	}

	public BravelixList objectsAfter(E anObject) {
		int location = indexOf(anObject);
		// An absent object gives an empty list, and so does the last element, through an empty
		// subList. The result is a copy, not a view.
		return (location >= 0) ? new BravelixList(subList(location + 1, size())) : new BravelixList();
	}

	public BravelixList objectsBefore(E anObject) {
		int location = indexOf(anObject);
		// A location below 1 covers both an absent object and the first element, and both give an
		// empty list.
		return (location < 1) ? new BravelixList() : new BravelixList(subList(0, location));
	}

	public int position(E anObject) {
		return indexOf(anObject) + 1;
	}

	public void subtract(List<E> blackList) {
		for (E element : blackList) {
			if (contains(element)) {
				// Removes only the first equal element, so each blacklist entry takes away one
				// occurrence.
				remove(element);
			}
		}
	}

	public JSONArray toJSON() {
		JSONArray json = new JSONArray();
		for (E element : this) {
			json.put(element);
		}
		return json;
	}

}
