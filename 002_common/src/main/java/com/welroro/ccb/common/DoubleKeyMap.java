package com.welroro.ccb.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** 
 * Wrapper for a HashMap of HashMaps.<br>
 * The idea is, to reduce the per call overhead for double keys by grouping the sub Maps
 * using the primary key<br>
 * 
 * this is not thread safe !
 *
 */
@Deprecated
public class DoubleKeyMap<K1,K2,V>
{
	/** SCCS Variable */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/DoubleKeyMap.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022" ;

	/** the resultset */
	private HashMap<K1, HashMap<K2,V>> _mapOne;
  
  /** this is the default load factor; it TRIPS on 100% filling*/
  private static final float DEFAULT_MAP_ONE_LOAD_FACTOR = 1.0f;
  
  /** this is the default capacity of map one*/
  private static final int DEFAULT_MAP_ONE_INITIAL_CAPACITY = 100;
  

  /** this is the default load factor; it TRIPS on 100% filling*/
  private float _mapTwoLoadFactor = 1.0f;
  
  /** this is the default capacity of map two*/
  private int _mapTwoInitialCapacity = 10;
  
  /** 
   * empty constructor for a quick start<br>
   * assumes, that you have a capacity of around 100 as k1 keys
   * the default capacity for map two will be 10
   */
  public DoubleKeyMap() {
    this(DEFAULT_MAP_ONE_INITIAL_CAPACITY, DEFAULT_MAP_ONE_LOAD_FACTOR);
  }
  
  /** 
   * a constructor to set the capacity and load factor for map one
   * 
   * @param pMapOneInitialCapacity
   * @param pMapOneLoadFactor
   */
  public DoubleKeyMap(int pMapOneInitialCapacity, float pMapOneLoadFactor) {
    // Map one uses load factor 1.0 by default, so it grows only once the entry count exceeds its
    // capacity.
    this._mapOne = new HashMap<K1, HashMap<K2,V>>(pMapOneInitialCapacity, pMapOneLoadFactor);
  }
  
  /** 
   * a constructor to set the capacity of map one
   * 
   * @param pMapOneInitialCapacity
   */
  public DoubleKeyMap(int pMapOneInitialCapacity) {
    this._mapOne = new HashMap<K1, HashMap<K2,V>>(pMapOneInitialCapacity, DEFAULT_MAP_ONE_LOAD_FACTOR);
  }
  
  /** 
   * a constructor to set the capacity and load factor for map one<br>
   * as well es the initial capacity for map two
   * 
   * @param pMapOneInitialCapacity
   * @param pMapOneLoadFactor
   * @param pMapTwoInitialCapacity
   */
  public DoubleKeyMap(int pMapOneInitialCapacity, float pMapOneLoadFactor, int pMapTwoInitialCapacity) {
    this(pMapOneInitialCapacity, pMapOneLoadFactor);
    // Only the per-group capacity is set here; the per-group load factor stays at 1.0.
    this._mapTwoInitialCapacity = pMapTwoInitialCapacity;
  }

  /** 
   * a constructor with everything ;-) <br>
   * 
   * @param pMapOneInitialCapacity		NOT MORE THAN NEEDED!
   * @param pMapOneLoadFactor			yes, please do see above
   * @param pMapTwoInitialCapacity		NOT MORE THAN NEEDED pro group (1st key)
   * @param pMapTwoLoadFactor			whatever
   */
  public DoubleKeyMap(int pMapOneInitialCapacity, float pMapOneLoadFactor, int pMapTwoInitialCapacity, float pMapTwoLoadFactor) {
    this(pMapOneInitialCapacity, pMapOneLoadFactor);
    this._mapTwoInitialCapacity = pMapTwoInitialCapacity;
    this._mapTwoLoadFactor = pMapTwoLoadFactor;
  }
  
	/**
	 * retrieve one value by both keys
	 * @param pKeyOne
	 * @param pKeyTwo
	 * @return the value or null if not found or the value was null (see containsKey(...))
	 */
	public V get(K1 pKeyOne, K2 pKeyTwo) {
		HashMap<K2, V> mapTwo = _mapOne.get(pKeyOne);
		if (mapTwo != null) {
			// A null result means either no value or a stored null; use containsKey to tell them
			// apart.
			return mapTwo.get(pKeyTwo);
		} 
		return null;
	}
  
	/**
	 * you can retrieve the second map to perform own actions
	 * @param pKeyOne
	 * @return the second HashMap as value of pKeyOne
	 */
	public HashMap<K2, V> getByOneKey(K1 pKeyOne) {
		// The returned map is the live group; changes through it are seen by this map, and
		// emptying it does not remove the group.
		return this._mapOne.get(pKeyOne);
	}
	
	/**
	 * the normal call.. sets the value depending on both keys
	 * @param pKeyOne		first Key
	 * @param pKeyTwo		seconed key
	 * @param pValue		the Value (duh)
	 */
	public void put(K1 pKeyOne, K2 pKeyTwo, V pValue) {
		HashMap<K2, V> mapTwo = this._mapOne.get(pKeyOne);
		if (mapTwo == null) {
			// Every group is created lazily, with the capacity and load factor in effect when the
			// first key of that group is put.
			mapTwo = new HashMap<K2, V>(this._mapTwoInitialCapacity, this._mapTwoLoadFactor);
			this._mapOne.put(pKeyOne, mapTwo);
		}
		mapTwo.put(pKeyTwo, pValue);
	}
	
	/**
	 * puts the complete second HashMap to the _mapOne<br>
	 * a replacing put here
	 * @param pKeyOne		the key (duh again)....
	 * @param pValue		the HashMap to sub file the key
	 */
	public void putByKeyOne(K1 pKeyOne, HashMap<K2, V> pValue) {
		// Replaces the whole group; the caller's map is stored and used as it is, and an empty map
		// is kept.
		this._mapOne.put(pKeyOne, pValue);
	}
	
	/**
	 * removes the value for both keys; an emptied map two is removed from map one
	 * 
	 * @param pKeyOne
	 * @param pKeyTwo
	 * @return the removed value
	 */
	public V remove(K1 pKeyOne, K2 pKeyTwo) {
		HashMap<K2, V> mapTwo = _mapOne.get(pKeyOne);
		V value = null;
		if (mapTwo != null) {
			value = mapTwo.remove(pKeyTwo);
			// An emptied group is dropped so the first keys list only groups that still hold
			// values.
			if (mapTwo.size() == 0) {
				this._mapOne.remove(pKeyOne);
			}
		} 
		return value;
	}
	
	/**
	 * purges everything that has pKeyOne as primary key
	 * 
	 * @param pKeyOne
	 * @return the removed HashMap
	 */
	public HashMap<K2, V> remove(K1 pKeyOne) {
		return this._mapOne.remove(pKeyOne);
	}
  
	/**
	 * checks whether an entry exists for both keys
	 * 
	 * @param pKeyOne first key to check
	 * @param pKeyTwo second key to check 
	 * @return true if both keys are present
	 */
	public boolean containsKey(K1 pKeyOne, K2 pKeyTwo) {
		HashMap<K2, V> mapTwo = this._mapOne.get(pKeyOne);
		if (mapTwo == null) {
			return false;
		}
		return mapTwo.containsKey(pKeyTwo);
	}
	
    /**
     * @return is _mapOne empty
     */
    public boolean isEmpty() {
    	return this._mapOne.isEmpty();
    }

    /**
     * @return a collection containing all values (sub vlaues) stored
     */
    public Collection<V> values() {
    	// Values are gathered into a set, so equal values from different keys appear once, and the
    	// result is a copy rather than a view.
    	HashSet<V> set	= new HashSet<V>();
    	
    	Iterator<HashMap<K2, V>> iterate	= this._mapOne.values().iterator();
    	while(iterate.hasNext()) {
    		HashMap<K2, V> mapTwo = iterate.next();
    		set.addAll(mapTwo.values());
    	}
    	return set;
    }
  
    /**
     * @return a collection containing the values of map one (that is a set of HashMap<K2,V>, the sub elements)
     */
    public Collection<HashMap<K2, V>> valuesMapOne() {
    	// The collection and key set returned are live views of map one.
    	return this._mapOne.values();
    }
    
    /**
     * @return a collection of all first keysMapOne K1 
     */
    public Set<K1> keysMapOne() {
    	return this._mapOne.keySet();
    }
  
    /**
     * Removes all elements from the map
     */
    public void clear() {
    	this._mapOne.clear();
    }
}
