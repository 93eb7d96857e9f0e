package com.welroro.ccb.common;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Eine ObjectID ist ein Schluessel zur logischen Adressierung von Objekten ueber
 * den Klassennamen und die Primaerschluesselwerte.<BR>
 * Eine ObjectID ohne Schluesselwerte gilt als temporaer, eine mit Schluesselwerten als global.<BR>
 *
 */
public class ObjectID implements Serializable
{

	/**
	 * ID fuer cvs
	 */

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/ObjectID.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Die UID
	 */

	private static final long serialVersionUID = -9155048695576734229L;

	/**
	 * Die Schluesselwerte
	 */

	private Serializable[] _keyValues;

	/**
	 * Zwischengespeicherter Hashcode
	 */

	private transient int _hashcode = 0;

	/**
	 * Name der Klasse.
	 */
	private String _classname;

	/**
	 * Ein Konstruktor
	 * Instanzen werden ueber die Factory-Methoden erzeugt.
	 */


	private ObjectID(String pClassname, Serializable... pKeys) {
		// The key array is stored as passed, not copied, so later changes to it by the caller
		// change this ID and its equality.
		_classname = pClassname;
		_keyValues = pKeys;
	}

	/**
	 * Vergleicht Klassenname und Schluesselwerte.<BR>
	 * Wirft eine IllegalStateException, wenn diese ID temporaer ist und die
	 * Klassennamen uebereinstimmen.
	 *
	 */

	@Override
	public boolean equals(Object p_object)
	{
		if (this == p_object) {

			return true;

		} else {

			if (p_object instanceof ObjectID) {

				ObjectID that = (ObjectID)p_object;

				// Comparing the class name first means IDs of different classes are unequal even
				// when one of them is temporary.
				if (!that._classname.equals(this._classname)) {

					return false;
				}

				if (this._keyValues == null || that._keyValues == null) {

					// Only throws when this ID is temporary; a global ID compared with a temporary
					// one of the same class simply returns false.
					if (!this.isGlobal()) {

						throw new IllegalStateException("ObjectID is not yet set completly for an instance of type "+this.getClassname());
					}
				}

				return Arrays.equals(this._keyValues, that._keyValues);
			}
		}
		return false;
	}


	/**
	 * Factory-Methode um eine ObjectID zu erzeugen.
	 * Ohne Schluesselwerte (null) entsteht eine temporaere ObjectID.
	 */

	public static ObjectID getObjectID(String pClassname,
                                       Serializable... pKeys) {
		return new ObjectID(pClassname, pKeys);
	}

	/**
	 * Variante mit Java Class
	 */
	public static ObjectID getObjectID(Class<?> pClazz,
                                       Serializable... pKeys) {
		String lClassname = pClazz.getName();
		return getObjectID(lClassname, pKeys);
	}

	/**
	 * Variante mit Java Class ohne explizite Schluessel
	 */
	public static ObjectID getObjectID(Class<?> pClazz) {
		String lClassname = pClazz.getName();
		// The cast passes a null array rather than an empty one, which makes the ID temporary;
		// getObjectID(name) with no keys would instead give an empty, global array.
		return getObjectID(lClassname, (Serializable[])null);
	}


	/**
	 * Liefert die Schluesselwerte.
	 */

	public Serializable[] getPrimaryKeyValues() { return _keyValues; }

	/**
	 * Liefert den Klassennamen.
	 */

	public String getClassname() {
		return _classname;
	}

	/**
	 * Berechnet den Hashcode aus Klassenname und Schluesselwerten.
	 * Wirft eine IllegalStateException fuer temporaere IDs.
	 */

	@Override
	public int hashCode()
	{
		// A computed hash of exactly 0 is indistinguishable from "not cached" and is recomputed on
		// every call; the field is transient, so it is rebuilt after deserialization.
		if (_hashcode == 0) {
			if (!this.isGlobal()) {
				throw new IllegalStateException("ObjectID is not yet set completly for an instance of type "+this.getClassname());
			}
			// Example: for class name hash 10 and a single key with hash 3, the result is
			// 37*(629+10)+3 = 23646. Null keys are skipped, so a null changes the hash only by its
			// position shifting nothing.
			_hashcode = 629 + _classname.hashCode();
			for (int i=0; i< _keyValues.length; i++) {
				if (_keyValues[i] !=null) {
					_hashcode = 37*_hashcode + _keyValues[i].hashCode();
				}
			}
		}
		return _hashcode;
	}

	/**
	 * true, wenn Schluesselwerte gesetzt sind.
	 *
	 */

	public boolean isGlobal() { return (_keyValues != null); }


	@Override
	public String toString() {
		if (this.isGlobal()) {
			StringBuilder l_buffer = new StringBuilder();
			l_buffer.append(_classname);
			l_buffer.append(" <");
			for (int i = 0; i < _keyValues.length; i++) {
				l_buffer.append(_keyValues[i]);
				if (i < _keyValues.length - 1) {
					l_buffer.append(", ");
				}
			}
			l_buffer.append('>');
			return l_buffer.toString();
		}
		// Temporary IDs print as the class name followed by " TEMP".
		return _classname + " TEMP";
	}

}
