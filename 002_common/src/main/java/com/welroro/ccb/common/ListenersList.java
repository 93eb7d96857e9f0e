package com.welroro.ccb.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Liste von Listener-Objekten, die bei jeder Aenderung kopiert wird (copy-on-write).<BR>
 * Solange kein Listener registriert ist, wird eine gemeinsame leere Liste verwendet,
 * so dass kein zusaetzlicher Speicher je Instanz anfaellt.
 *
 * @param <E> Typ der Listener
 */
public class ListenersList <E>
{

/**
 * ID fuer cvs
 */

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/ListenersList.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Gemeinsame leere Liste fuer Instanzen ohne Listener.
	 */
	protected static final List UNMODIFYABLE_LIST = Collections.EMPTY_LIST;


	/**
	 *  LOCK fuer die Sychronisierung
	 */

	private final Object LOCK = new Object();

	/**
	 * Die aktuelle Listener-Liste; solange kein Listener registriert ist, 'UNMODIFYABLE_LIST'.
	 */
	protected List<E> _myList = UNMODIFYABLE_LIST;






	/**
	 * Returns the current snapshot without locking; callers may iterate it while listeners are
	 * added or removed, because changes always replace the list instead of altering it.
	 */
	public List<E> getList() { return _myList; }






	/**
	 * Fuegt einen Listener hinzu. Die Liste wird dabei kopiert, so dass bereits
	 * geholte Listen unveraendert bleiben.
	 */

	public void addListener(E pListener) {

		synchronized (LOCK) {

			ArrayList<E> lCopy;

			// The shared empty list is immutable and must never be cloned or modified, so the
			// first listener starts a fresh list of capacity one.
			if (_myList == UNMODIFYABLE_LIST) {

				lCopy = new ArrayList<E>(1);
				lCopy.add(pListener);

			} else {

				// Cloning keeps every snapshot already handed out by getList unchanged; the cast
				// holds because _myList is only ever the shared empty list or an ArrayList built
				// here.
				lCopy = (ArrayList)((ArrayList<E>)_myList).clone();
				lCopy.add(pListener);

			}

			_myList = lCopy;
		}
	}





	/**
	 * Entfernt einen Listener. Die Liste wird dabei kopiert, so dass bereits
	 * geholte Listen unveraendert bleiben.
	 */

	public void removeListener (Object pListener) {

		synchronized (LOCK) {

			// With no listener registered there is nothing to remove. After the last listener is
			// removed, the list stays an empty ArrayList rather than returning to the shared one.
			if (_myList != UNMODIFYABLE_LIST) {

				ArrayList<E> lCopy = (ArrayList)((ArrayList<E>)_myList).clone();
				lCopy.remove(pListener);
				_myList = lCopy;
			}
		}
	}
}
