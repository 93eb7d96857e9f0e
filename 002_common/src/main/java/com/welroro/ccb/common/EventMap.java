package com.welroro.ccb.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * this map does fire PropertyEvent everytime, 
 * something is put into or removed from the map.<br>
 * The property name of the event is the toString() of the key; old and new values are sent.
 * 
 * ATTENTION: Be aware, this all methods are fired on this object, so put firstPropertyChange 
 * on the map (object), NOT on a single propert here. 
 *
 */
public class EventMap implements Map<Object, Object> {

	/** SCCS Variable */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/EventMap.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022" ;

	/** my map to delegate everything */
	protected Map<Object, Object> _myMap ;
	
	/** support for the events */
	protected PropertyChangeSupport _listeners ;
	
	/** from where to fire the event */
	protected Object _source ;
	
	/**
	 * the only Constructor
	 * @param pDelegate
	 * @param pListeners
	 * @param pSource
	 */
	public EventMap(Map<Object, Object> pDelegate, PropertyChangeSupport pListeners, Object pSource) {
		this.init(pDelegate, pListeners, pSource) ;
	}
	
	/**
	 * seperated init function to have to option 
	 * to use a logically seperate class with a delegation
	 * 
	 * @param pDelegate
	 * @param pListeners
	 * @param pSource
	 */
	void init(Map<Object, Object> pDelegate, PropertyChangeSupport pListeners, Object pSource) {
		_myMap = pDelegate ;
		_listeners = pListeners ;
		_source = pSource ;		
	}

	/**
	 * @return the delegate map
	 */
	public Map<Object, Object> getInternalMap() {
		return _myMap ;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#size()
	 */
	public int size() {
		return _myMap.size() ;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#isEmpty()
	 */
	public boolean isEmpty() {
		return _myMap.isEmpty() ;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	public boolean containsKey(Object key) {
		return _myMap.containsKey(key) ;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Map#containsValue(java.lang.Object)
	 */
	public boolean containsValue(Object value) {
		return _myMap.containsValue(value) ;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#values()
	 */
	public Collection<Object> values() {
		return _myMap.values() ;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#putAll(java.util.Map)
	 */
	public void putAll(Map<? extends Object, ? extends Object> t) {
		// putAll, clear and changes through the views go straight to the delegate and fire no
		// events.
		_myMap.putAll(t) ;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#entrySet()
	 */
	public Set<Entry<Object, Object>> entrySet() {
		return _myMap.entrySet() ;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#keySet()
	 */
	public Set<Object> keySet() {
		return _myMap.keySet() ;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#get(java.lang.Object)
	 */
	public Object get(Object key) {
		return _myMap.get(key) ;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#remove(java.lang.Object)
	 */
	public Object remove(Object key) {
		Object	oldValue = _myMap.remove(key) ;
		// The key's toString is the property name; a null key throws a NullPointerException here,
		// after the entry was already removed.
		PropertyChangeEvent	newEvent = new PropertyChangeEvent(_source, key.toString(), oldValue, null) ;

		// PropertyChangeSupport sends no event when old and new values are equal and non-null, so
		// removing an absent key sends nothing and putting an equal value again sends nothing.
		_listeners.firePropertyChange(newEvent) ;
		
		return oldValue ;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	public Object put(Object key, Object value) {
		Object	oldValue = _myMap.put(key, value) ;
		PropertyChangeEvent	newEvent = new PropertyChangeEvent(_source, key.toString(), oldValue, value) ;

		_listeners.firePropertyChange(newEvent) ;
		return oldValue ;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#clear()
	 */
	public void clear() {
		_myMap.clear() ;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return _myMap.toString() ;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Equality and hash code are those of the delegate, so this map equals a plain map with
		// the same content.
		return _myMap.equals(obj) ;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return _myMap.hashCode() ;
	}
}
