/*
 * Adds JavaBeans change notification and a name-keyed registry of PropertyData to the container
 * base. Property data lives in _propertyDataMap. The arrays returned by getAllPropertyData and
 * getAllPropertyNames are transient caches, built lazily from that map and cleared by each method
 * that changes it, so the names array lines up with the data array it was built from.
 * setPropertyValue reads the old value, passes the write to the base class and then fires a change
 * event through a lazily created PropertyChangeSupport.
 */
package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.session.WriteModel;
import com.welroro.ccb.cfw.cda.utility.Log;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;

public abstract class BoundSVLContainer 
extends SVLContainer
implements WriteModel,
Serializable
{
	
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/BoundSVLContainer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Created on first use by getPropertyChangeSupport, which every listener method calls; while
	 * it is still null, firePropertyChange skips all work.
	 */
	private PropertyChangeSupport _pcSupport;

	private HashMap _propertyDataMap = new HashMap();
	
	  /**
	   * Caches of _propertyDataMap where null means stale; being transient, they are also null
	   * after deserialization and get rebuilt on next access.
	   */
	  private transient PropertyData[] _propertyData;
	  private transient String[] _propertyNames;

	public BoundSVLContainer() {
		super();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyChange, PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(propertyChange, listener);
	}

	protected void firePropertyChange(String propertyName, double oldValue, double newValue) {
		if (oldValue == newValue)
			return; 
		firePropertyChange(propertyName, new Double(oldValue), new Double(newValue));
	}

	protected void firePropertyChange(String propertyName, float oldValue, float newValue) {
		if (oldValue == newValue)
			return; 
		firePropertyChange(propertyName, new Float(oldValue), new Float(newValue));
	}

	protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
		if (oldValue == newValue)
			return; 
		firePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}

	protected void firePropertyChange(String propertyName, long oldValue, long newValue) {
		if (oldValue == newValue)
			return; 
		firePropertyChange(propertyName, new Long(oldValue), new Long(newValue));
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (_pcSupport != null)
		{
			// Equal or both-null values send no event; a null old value with a non-null new one
			// still fires.
			if ((oldValue == null && newValue == null) || (oldValue != null && oldValue.equals(newValue)))
				return; 
			getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		if (oldValue == newValue)
			return; 
		firePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
	}

	/**
	 * Fires from the last index to the first, so names[2] is reported before names[0]; both value
	 * arrays need at least names.length entries.
	 */
	protected void firePropertyChanges(String[] names, Object[] oldVals, Object[] newVals) {
		for (int i = names.length - 1; i >= 0; --i)
			firePropertyChange(names[i], oldVals[i], newVals[i]);
	}

	public synchronized PropertyData[] getAllPropertyData()
	{
			// Order follows the map's iteration, except right after setAllPropertyData, which
			// installs the caller's array as the cache.
			if (_propertyData == null)
			{
				Collection coll = _propertyDataMap.values();
				_propertyData = (PropertyData[])coll.toArray(new PropertyData[coll.size()]);
			}
			return _propertyData;
	}

	protected synchronized String[] getAllPropertyNames()
	{
			if (_propertyNames == null)
			{
				// Derived from the data array so that names[i] belongs to data[i], which keeps
				// getAllPropertyValues aligned too.
				PropertyData[] pData = getAllPropertyData();
				int nbrProps = pData.length;
				String[] propertyNames = new String[nbrProps];
				for (int i = 0; i < nbrProps; i++)
					propertyNames[i] = pData[i].getPropertyName();
				_propertyNames = propertyNames;
			}
			return _propertyNames;
	}

	protected synchronized Object[] getAllPropertyValues()
	{
		String[] propertyNames = this.getAllPropertyNames();
		Object[] propVals = new Object[propertyNames.length];
		int nbrProps = propVals.length;
		for (int i = 0; i < nbrProps; i++)
		{
			try
			{
				// A rejected property is logged and leaves null in its slot, so the result keeps
				// one entry per name.
				propVals[i] = getPropertyValue(propertyNames[i]);
			}
			catch (UnsupportedPropertyException exception)
			{
				Log.CFWLogger.log(Level.WARNING, "Unsupported property" + propertyNames[i], exception);
			}
		}
		return propVals;
	}

	protected synchronized PropertyChangeSupport getPropertyChangeSupport() {
		if (_pcSupport == null)
			_pcSupport = new PropertyChangeSupport(this);
		return _pcSupport;
	}

	public PropertyData getPropertyData(String name) throws UnsupportedPropertyException
	{
		Object value = this._propertyDataMap.get(name);
			if (value == null)
				throw new UnsupportedPropertyException(this, name);
			return (PropertyData)value;
	}

	public boolean hasPropertyData(String name)
	{
		return this._propertyDataMap.get(name) != null;
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyChange, PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(propertyChange, listener);
	}

	protected synchronized void setAllPropertyData(PropertyData[] propData) {
		_propertyDataMap.clear();
		for (int i = 0; i < propData.length; i++)
		{
			PropertyData data = propData[i];
			_propertyDataMap.put(data.getPropertyName(), data);
		}
		// The given array itself becomes the cache returned by getAllPropertyData; only the name
		// cache needs rebuilding.
		this._propertyData = propData;
		_propertyNames = null;
	}

	protected synchronized void setPropertyData(PropertyData data) {
		_propertyDataMap.put(data.getPropertyName(), data);
		// Both caches go stale, since the entry may add a name or replace existing data.
		_propertyData = null;
		_propertyNames = null;
	}

	public void setPropertyValue(String name, Object value, boolean notifyListeners)  throws UnsupportedPropertyException {
		if (equalsCurrentPropertyValue(name, value))
			return; 

		Object oldValue = null;
		// The old value has to be read before super.setPropertyValue overwrites it, and is read
		// only when an event will be sent.
		if (notifyListeners)
			oldValue = this.getPropertyValue(name);

		super.setPropertyValue(name, value);
		if (notifyListeners)
			firePropertyChange(name, oldValue, value);
	}

	protected synchronized void removePropertyData(String name) {
		// An unknown name changes nothing and leaves the caches intact.
		if (_propertyDataMap.containsKey(name))
		{
			_propertyDataMap.remove(name);
			_propertyData = null;
			_propertyNames = null;
			return;
		}
	}


}
