/*
 * Identifies a record by a class name plus an ordered array of key values, for use as a map or set
 * key. Equality compares the name and then each value position by position through its string
 * form, while the hash mixes the name with the values' own hash codes and is cached.
 */
package com.welroro.ccb.common;

import java.io.Serializable;

class PrimaryKey implements java.io.Serializable, Cloneable {
	private Serializable[] _keyValues;
	/**
	 * Hash cache; being transient it is 0 again after deserialization and is rebuilt on the next
	 * hashCode call.
	 */
	private transient int _hashcode = 0;
	private String _classname;

	PrimaryKey(String className, Serializable[] keyValues) {
		_keyValues = keyValues;
		_classname = className;
	}

	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (other == null)
			return false;

		try {
			PrimaryKey key = (PrimaryKey) other;
			if (!_classname.equals(key._classname)) 
				return false;
			if (key._keyValues.length != _keyValues.length)
				return false;
			for (int i = 0; i < _keyValues.length; i++) {
				// A null only matches a null in the same position; two non-null values match when
				// their toString results are equal.
				if (key._keyValues[i] == null || _keyValues[i] == null) {
					if (key._keyValues[i] != _keyValues[i])
						return false;
				} else if (!key._keyValues[i].toString().equals(
								_keyValues[i].toString()))
					return false;
			}
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public Serializable[] getKeyValues() {
		return _keyValues;
	}

	public int hashCode() {
		// A computed hash of exactly 0 looks uncached, so it is simply recomputed on every call.
		if (_hashcode == 0) {
			_hashcode = 17;
			_hashcode = 37 * _hashcode + _classname.hashCode();
			for (int i = 0; i < _keyValues.length; i++) {
				if (_keyValues[i] != null)
					_hashcode = 37 * _hashcode + _keyValues[i].hashCode();
			}
		}
		return _hashcode;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(_classname);
		buffer.append(" <");
		// For example, class name Order with values 5 and null yields "Order <5, null>".
		for (int i = 0; i < _keyValues.length; i++) {
			buffer.append(_keyValues[i]);
			if (i < _keyValues.length - 1)
				buffer.append(", ");
		}
		buffer.append('>');
		return buffer.toString();
	}
	
	
	
   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/PrimaryKey.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/7, 2008/01/25";
}
