package com.bravelix.core.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class extends java.util.HashMap and provides some handy methods for
 * working with HashMaps of Strings.
 */

public class BravelixMap<K, V> extends HashMap<K, V> {
	public static void removeBlanks(Map<String, String> aMap) {
		// Removal goes through the iterator so the map can be changed during traversal without
		// ConcurrentModificationException. The map is modified in place.
		for (Iterator<String> it = aMap.values().iterator(); it.hasNext();) {
			String value = it.next();
			if (!BravelixString.isSet(value)) {
				it.remove();
			}
		}
	}

	public BravelixMap() {
		super();
	}

	public BravelixMap(Map<K, V> aMap) {
		// A null map gives an empty map.
		super(aMap == null ? new HashMap<K, V>() : aMap);
	}

	public static boolean equals(Map map1, Map map2) {
		return map1 == null ? map2 == null : map1.equals(map2);
	}

	/**
	 * Compare subset of fields in map1 and map2.
	 */
	public static boolean equalsKeySubset(Map map1, Map map2, List keyList) {

		// if they are both null, they are equal
		if (map1 == null && map2 == null) {
			return true;
		}

		// if one is null, then they are not equal
		if (map1 == null || map2 == null) {
			return false;
		}

		// A key that is absent or null in both maps counts as equal, because get returns null
		// either way.
		boolean equal = true;
		for (Object key : keyList) {
			Object value1 = map1.get(key);
			Object value2 = map2.get(key);

			if (value1 == null && value2 == null) {
				continue;
			}
			if (value1 == null || value2 == null) {
				equal = false;
				continue;
			}

			equal = equal && value1.equals(value2);
		}

		return equal;
	}

	/**
	 * Returns a java.util.List of the keys, sorted numerically by their values.
	 * For instance:
	 * <ul>
	 * <li>soccer=5
	 * <li>hockey=2
	 * <li>football=9
	 * <li>cricket=1
	 * </ul>
	 * Would return:
	 * <ul>
	 * <li>cricket
	 * <li>hockey
	 * <li>soccer
	 * <li>football
	 * </ul>
	 * 
	 * @see java.util.Collections.sort()
	 */
	public BravelixList<K> getKeysSortedByValues() {
		// Because this builds on invert, keys that share a value collapse to one, and keys with
		// null values are dropped. Values must be mutually Comparable.
		BravelixMap<V, K> inverted = invert();
		BravelixList<K> keysSortedByValues = new BravelixList<K>();
		for (V key : inverted.sortedKeys()) {
			keysSortedByValues.add(inverted.get(key));
		}
		return keysSortedByValues;
	}

	public BravelixList<V> getValuesSortedByKeys() {
		BravelixList<V> values = new BravelixList<V>(size());
		for (K key : sortedKeys()) {
			values.add(get(key));
		}
		return values;
	}

	/**
	 * Return a new BravelixMap with the keys and values swapped. For duplicate
	 * values, one key will be picked and all others dropped.
	 * <ul>
	 * <li>soccer=a
	 * <li>hockey=b
	 * <li>football=c
	 * </ul>
	 * Would return:
	 * <ul>
	 * <li>a=soccer
	 * <li>b=hockey
	 * <li>c=football
	 * </ul>
	 * 
	 */
	public BravelixMap<V, K> invert() {
		BravelixMap<V, K> inverted = new BravelixMap<V, K>();
		for (K key : keySet()) {
			V value = get(key);
			// Null values are skipped. For duplicate values, whichever key HashMap iteration
			// reaches first is kept.
			if (value != null && !inverted.containsKey(value)) {
				inverted.put(value, key);
			}
		}
		return inverted;
	}

	public BravelixList<K> sortedKeys() {
		BravelixList keys = new BravelixList();
		keys.addAll(keySet());
		// This uses natural ordering, so keys must be mutually Comparable and non-null.
		Collections.sort(keys);
		return keys;
	}

	public BravelixList<V> sortedValues() {
		BravelixList contents = new BravelixList();
		contents.addAll(values());
		Collections.sort(contents);
		return contents;
	}
}
