/*
 * Stores values under a pair of keys as a HashMap of HashMaps: the first key picks an inner map
 * and the second key picks the value in it. put and putIfAbsent create an inner map the first time
 * a first key is used, and remove of a key pair drops that inner map once it is empty. The
 * ByKeyOne methods read or replace a whole inner map directly. No locking is used, so threads
 * sharing an instance must synchronize themselves.
 */
package com.welroro.ccb.func.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * DoubleKeyMap
 *
 * @param <K1> - key one
 * @param <K2> - key two
 * @param <V> - value
 * 
 */
public class DoubleKeyMap <K1, K2, V> {
	public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/util/DoubleKeyMap.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
	
	/**
	 * Inner maps are held and returned by reference, so changes made through getByOneKey or a map
	 * given to putByKeyOne act on this map.
	 */
	private Map<K1, HashMap<K2, V>> _mapOne;
	
	/**
	 * With load factor 1, HashMap rounds capacity 100 up to 128 and resizes only after the 129th
	 * first key; inner capacity 10 becomes 16 the same way.
	 */
	private final static float DEFAULT_MAP_ONE_LOAD_FACTOR = 1;
	private final static int DEFAULT_MAP_ONE_INITIAL_CAPACITY = 100;
	private float _mapTwoLoadFactor = 1;
	private int _mapTwoInitialCapacity = 10;
	
	/** default constructor */
	public DoubleKeyMap () {
		this(DEFAULT_MAP_ONE_INITIAL_CAPACITY, DEFAULT_MAP_ONE_LOAD_FACTOR);
	}
	
	public DoubleKeyMap (int pMapOneInitialCapacity, float pMapOneLoadFactor) {
		_mapOne = new HashMap<K1, HashMap<K2, V>>(pMapOneInitialCapacity, pMapOneLoadFactor);
	}
	
	public DoubleKeyMap (int pMapOneInitialCapacity) {
		this(pMapOneInitialCapacity, DEFAULT_MAP_ONE_LOAD_FACTOR);
	}
	
	public DoubleKeyMap (int pMapOneInitialCapacity, float pMapOneLoadFactor, int pMapTwoInitialCapacity) {
		this(pMapOneInitialCapacity, pMapOneLoadFactor);
		_mapTwoInitialCapacity = pMapTwoInitialCapacity;
	}
	
	/**
	 * Only this constructor changes the inner load factor; the others keep 1.
	 */
	public DoubleKeyMap (int pMapOneInitialCapacity, float pMapOneLoadFactor, int pMapTwoInitialCapacity, float pMapTwoLoadFactor) {
		this(pMapOneInitialCapacity, pMapOneLoadFactor);
		_mapTwoInitialCapacity = pMapTwoInitialCapacity;
		_mapTwoLoadFactor = pMapTwoLoadFactor;
	}
	
	/**
	 * Returns null both for a missing pair and for a pair stored with a null value.
	 */
	public V get (K1 pKeyOne, K2 pKeyTwo) {
		HashMap<K2, V> mapTwo = _mapOne.get(pKeyOne);
		if (mapTwo != null)
			return mapTwo.get(pKeyTwo);
		return null;
	}
	
	/**
	 * The default is returned only when a key is absent; a stored null is returned as null.
	 */
	public V getOrDefault(K1 pKeyOne, K2 pKeyTwo, V pDefault) {
		HashMap<K2, V> mapTwo = _mapOne.get(pKeyOne);
		if (mapTwo != null)
			return mapTwo.getOrDefault(pKeyTwo, pDefault);
		return pDefault;
	}
	
	public HashMap<K2, V> getByOneKey (K1 pKeyOne) {
		return _mapOne.get(pKeyOne);
	}

	public HashMap<K2, V> getOrDefaultByOneKey (K1 pKeyOne, HashMap<K2, V> pDefault) {
		return _mapOne.getOrDefault(pKeyOne, pDefault);
	}
	
	public void put (K1 pKeyOne, K2 pKeyTwo, V pValue) {
		// A new inner map is built on every call and is discarded when the first key already has
		// one.
		_mapOne.putIfAbsent(pKeyOne, new HashMap<K2, V>(_mapTwoInitialCapacity, _mapTwoLoadFactor));
		HashMap<K2, V> mapTwo = _mapOne.get(pKeyOne);
		mapTwo.put(pKeyTwo, pValue);
	}
	
	public V putIfAbsent (K1 pKeyOne, K2 pKeyTwo, V pValue) {
		_mapOne.putIfAbsent(pKeyOne, new HashMap<K2, V>(_mapTwoInitialCapacity, _mapTwoLoadFactor));
		HashMap<K2, V> mapTwo = _mapOne.get(pKeyOne);
		// If the pair exists with a null value, HashMap.putIfAbsent replaces it and returns null.
		return mapTwo.putIfAbsent(pKeyTwo, pValue);
	}
	
	public void putByKeyOne (K1 pKeyOne, HashMap<K2, V> pValue) {
		_mapOne.put(pKeyOne, pValue);
	}

	public HashMap<K2, V> putIfAbsentByKeyOne (K1 pKeyOne, HashMap<K2, V> pValue) {
		return _mapOne.putIfAbsent(pKeyOne, pValue);
	}
	
	/**
	 * Example: with {a:{x:1}}, remove(a,x) returns 1, leaves the inner map empty and then drops
	 * key a, so isEmpty becomes true.
	 */
	public V remove (K1 pKeyOne, K2 pKeyTwo) {
		V value = null;
		HashMap<K2, V> mapTwo = _mapOne.get(pKeyOne);
		if (mapTwo != null)
		{
			value = mapTwo.remove(pKeyTwo);
			if (mapTwo.size() == 0)
				_mapOne.remove(pKeyOne);
		}
		return value;
	}
	
	public HashMap<K2, V> remove (K1 pKeyOne) {
		return _mapOne.remove(pKeyOne);
	}
	
	public boolean containsKey (K1 pKeyOne, K2 pKeyTwo) {
		HashMap<K2, V> mapTwo = _mapOne.get(pKeyOne);
		if (mapTwo == null)
			return false;
		else
			return mapTwo.containsKey(pKeyTwo);
	}
	
	/**
	 * Only the outer level is checked, so an empty inner map stored through putByKeyOne keeps this
	 * false.
	 */
	public boolean isEmpty () {
		return _mapOne.isEmpty();
	}
	
	/**
	 * Values from all inner maps are copied into a HashSet, so equal values merge: {a:{x:1},
	 * b:{y:1}} gives one element.
	 */
	public Collection<V> values () {
		Set<V> set = new HashSet<V>();
		
		Iterator<HashMap<K2, V>> iterate = _mapOne.values().iterator();
		while (iterate.hasNext()) {
			HashMap<K2, V> mapTwo = iterate.next();
			set.addAll(mapTwo.values());
		}
		
		return set;
	}
	
	/**
	 * This is a live view of the outer map's values, not a copy.
	 */
	public Collection<HashMap<K2, V>> valuesMapOne () {
		return _mapOne.values();
	}
	
	/**
	 * This is a live key view, so removing a key from it removes that key's whole inner map.
	 */
	public Set<K1> keysMapOne () {
		return _mapOne.keySet();
	}
	
	public void clear () {
		_mapOne.clear();
	}
}
