package com.welroro.ccb.func.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Two-level map whose first level is a ConcurrentHashMap, so neither key may be null. The inner
 * maps are ConcurrentHashMaps too; put, putIfAbsent and remove of a key pair change both levels
 * atomically.
 */
public class ConcurrentDoubleKeyMap <K1, K2, V> {
	private Map<K1, Map<K2, V>> _mapOne;
	
	private final static float DEFAULT_MAP_ONE_LOAD_FACTOR = 1;
	private final static int DEFAULT_MAP_ONE_INITIAL_CAPACITY = 100;
	private float _mapTwoLoadFactor = 1;
	private int _mapTwoInitialCapacity = 10;
	
	public ConcurrentDoubleKeyMap () {
		this(DEFAULT_MAP_ONE_INITIAL_CAPACITY, DEFAULT_MAP_ONE_LOAD_FACTOR);
	}
	
	public ConcurrentDoubleKeyMap (int pMapOneInitialCapacity, float pMapOneLoadFactor) {
		_mapOne = new ConcurrentHashMap<>(pMapOneInitialCapacity, pMapOneLoadFactor);
	}
	
	public ConcurrentDoubleKeyMap (int pMapOneInitialCapacity) {
		this(pMapOneInitialCapacity, DEFAULT_MAP_ONE_LOAD_FACTOR);
	}
	
	public ConcurrentDoubleKeyMap (int pMapOneInitialCapacity, float pMapOneLoadFactor, int pMapTwoInitialCapacity) {
		this(pMapOneInitialCapacity, pMapOneLoadFactor);
		_mapTwoInitialCapacity = pMapTwoInitialCapacity;
	}
	
	public ConcurrentDoubleKeyMap (int pMapOneInitialCapacity, float pMapOneLoadFactor, int pMapTwoInitialCapacity, float pMapTwoLoadFactor) {
		this(pMapOneInitialCapacity, pMapOneLoadFactor);
		_mapTwoInitialCapacity = pMapTwoInitialCapacity;
		_mapTwoLoadFactor = pMapTwoLoadFactor;
	}
	
	public V get (K1 pKeyOne, K2 pKeyTwo) {
		Map<K2, V> mapTwo = _mapOne.get(pKeyOne);
		if (mapTwo != null)
			return mapTwo.get(pKeyTwo);
		return null;
	}
	
	public V getOrDefault(K1 pKeyOne, K2 pKeyTwo, V pDefault) {
		Map<K2, V> mapTwo = _mapOne.get(pKeyOne);
		if (mapTwo != null)
			return mapTwo.getOrDefault(pKeyTwo, pDefault);
		return pDefault;
	}
	
	public Map<K2, V> getByOneKey (K1 pKeyOne) {
		return _mapOne.get(pKeyOne);
	}

	public Map<K2, V> getOrDefaultByOneKey (K1 pKeyOne, Map<K2, V> pDefault) {
		return _mapOne.getOrDefault(pKeyOne, pDefault);
	}
	
	public void put (K1 pKeyOne, K2 pKeyTwo, V pValue) {
		// compute keeps an inner map that another thread already installed, so concurrent puts
		// on one key one share one inner map. A fresh map is built only when the key is absent.
		_mapOne.compute(pKeyOne, (k, mapTwo) -> {
			if (mapTwo == null)
				mapTwo = new ConcurrentHashMap<>(_mapTwoInitialCapacity, _mapTwoLoadFactor);
			// ConcurrentHashMap rejects null values, so a null value only makes sure the inner map
			// exists and stores nothing.
			if (pValue != null)
				mapTwo.put(pKeyTwo, pValue);
			return mapTwo;
		});
	}
	
	public V putIfAbsent (K1 pKeyOne, K2 pKeyTwo, V pValue) {
		AtomicReference<V> previous = new AtomicReference<>();
		_mapOne.compute(pKeyOne, (k, mapTwo) -> {
			if (mapTwo == null)
				mapTwo = new ConcurrentHashMap<>(_mapTwoInitialCapacity, _mapTwoLoadFactor);
			// A null value makes the inner putIfAbsent throw a NullPointerException, unlike put.
			previous.set(mapTwo.putIfAbsent(pKeyTwo, pValue));
			return mapTwo;
		});
		return previous.get();
	}
	
	public void putByKeyOne (K1 pKeyOne, Map<K2, V> pValue) {
		_mapOne.put(pKeyOne, pValue);
	}

	public Map<K2, V> putIfAbsentByKeyOne (K1 pKeyOne, Map<K2, V> pValue) {
		return _mapOne.putIfAbsent(pKeyOne, pValue);
	}
	
	public V remove (K1 pKeyOne, K2 pKeyTwo) {
		AtomicReference<V> value = new AtomicReference<>();
		_mapOne.computeIfPresent(pKeyOne, (k, mapTwo) -> {
			value.set(mapTwo.remove(pKeyTwo));
			// Drops an inner map that has become empty so isEmpty stays accurate. The check and
			// the removal run under the first key's lock, together with puts on that key.
			return mapTwo.isEmpty() ? null : mapTwo;
		});
		return value.get();
	}
	
	public Map<K2, V> remove (K1 pKeyOne) {
		return _mapOne.remove(pKeyOne);
	}
	
	public boolean containsKey (K1 pKeyOne, K2 pKeyTwo) {
		Map<K2, V> mapTwo = _mapOne.get(pKeyOne);
		if (mapTwo == null)
			return false;
		else
			return mapTwo.containsKey(pKeyTwo);
	}
	
	public boolean isEmpty () {
		return _mapOne.isEmpty();
	}
	
	/**
	 * Returns a new set, so equal values stored under different key pairs appear once.
	 */
	public Collection<V> values () {
		Set<V> set = new HashSet<>();
		
		Iterator<Map<K2, V>> iterate = _mapOne.values().iterator();
		while (iterate.hasNext()) {
			Map<K2, V> mapTwo = iterate.next();
			set.addAll(mapTwo.values());
		}
		
		return set;
	}
	
	public Collection<Map<K2, V>> valuesMapOne () {
		// This is the live view of the first-level map, so changes to it change this map.
		return _mapOne.values();
	}
	
	public Set<K1> keysMapOne () {
		return _mapOne.keySet();
	}
	
	public void clear () {
		_mapOne.clear();
	}
}
