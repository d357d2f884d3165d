/*
 * Keeps a list of keys in first-insertion order alongside the map's entries, so callers can read
 * the keys back in the order they were added. Every put path records the key in the list before
 * handing off to the parent map, remove drops it first, and clear replaces the list. The methods
 * that touch the list lock on this map instance.
 */
package com.bravelix.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BravelixOrderedMap<K, V> extends BravelixMap<K, V>
{
	public BravelixOrderedMap()
	{
	}

	public BravelixOrderedMap(Map<K, V> aMap)
	{
		super(aMap != null ? aMap : new HashMap<K, V>());
		// Keys are read from the map just built, so their starting order is that map's iteration
		// order.
		addKeysToOrderedList(this);
	}

	private synchronized void addKeyToOrderedList(K key)
	{
		// A key put again keeps its first position.
		if (!keysInOrder.contains(key))
		{
			keysInOrder.add(key);
		}
	}

	private synchronized void addKeysToOrderedList(Map<K, V> aMap)
	{
		for (K key : aMap.keySet())
		{
			addKeyToOrderedList(key);
		}
	}

	@Override
	public void clear()
	{
		synchronized (this)
		{
			keysInOrder = new ArrayList<K>();
		}
		super.clear();
	}

	public synchronized List<K> getKeysInOrder()
	{
		// Returns a copy, so callers can't change the stored order and can iterate the result
		// without holding the lock.
		return new ArrayList<K>(keysInOrder);
	}
	
	@Override
	public V put(K key, V value)
	{
		addKeyToOrderedList(key);
		return super.put(key, value);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> aMap)
	{
		addKeysToOrderedList((Map<K, V>) aMap);
		super.putAll(aMap);
	}

	@Override
	public V putIfAbsent(K key, V value)
	{
		addKeyToOrderedList(key);
		return super.putIfAbsent(key, value);
	}

	@Override
	public V remove(Object key)
	{
		removeKeyFromOrderedList((K) key);
		return super.remove(key);
	}
	
	private synchronized void removeKeyFromOrderedList(K key)
	{
		keysInOrder.remove(key);
	}

	private synchronized void removeKeysFromOrderedList(Map<K, V> aMap)
	{
		keysInOrder.removeAll(aMap.keySet());
	}

	List<K> keysInOrder = new ArrayList<K>();
}
