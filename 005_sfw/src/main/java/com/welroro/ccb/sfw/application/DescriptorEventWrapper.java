/*
 * Relays EclipseLink persistence events to the domain object that raised them, through one lazily
 * created shared listener. For most hooks the listener casts the event source to
 * AbstractDomainObject and calls that object's method of the same name with the event. A
 * ComponentException is logged at WARNING and a SystemException at SEVERE, both to the logger
 * named SystemLog, and each is then rethrown. The prePersist, preRemove and preUpdateWithChanges
 * hooks are empty. The listener keeps no per-event state, so one instance can serve every
 * descriptor it is registered with.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.Singleton;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.persistence.descriptors.DescriptorEvent;
import org.eclipse.persistence.descriptors.DescriptorEventListener;

/**
 * This is a singleton class which is a wrapper to redirect the descriptor
 * events to the corresponding instances at the domain level.
 */
class DescriptorEventWrapper implements DescriptorEventListener, Singleton {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/DescriptorEventWrapper.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Lazily created shared instance. It is null until the first getInstance call, then set once
	 * and never reset by the code shown here.
	 */
	private static DescriptorEventWrapper _instance;

	/**
	 * Reads _instance without locking and enters the synchronized newInstance only when it sees
	 * null, so after the first call each getInstance is a single field read.
	 */
	public static DescriptorEventWrapper getInstance() {

		if (_instance == null) {
			newInstance();
		}

		return _instance;
	}

	private synchronized static void newInstance() {

		// Checks again under the class lock. If two threads both saw null in getInstance, the
		// second thread to get the lock returns here and leaves the first instance in place.
		if (_instance != null) {
			return;
		}

		_instance = new DescriptorEventWrapper();
	}

	public void aboutToInsert(DescriptorEvent arg) {

		try {
			// The cast assumes every event source is an AbstractDomainObject. Any other source
			// raises ClassCastException, which neither catch block handles, so it propagates
			// without being logged.
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.aboutToInsert(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog")
					.log(Level.WARNING, "Exception in TopLink hook 'aboutToInsert': " + ce.getMessage(), ce);
			// Rethrowing after logging lets the exception reach the EclipseLink caller instead of
			// being swallowed, so a failing domain hook still stops the operation that raised the
			// event.
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog")
					.log(Level.SEVERE, "Exception in TopLink hook 'aboutToInsert': " + se.getMessage(), se);
			throw se;
		}
	}

	/**
	 * Follows the same cast, forward, log and rethrow steps as aboutToInsert. Only the forwarded
	 * method and the hook name in the log text differ.
	 */
	public void aboutToUpdate(DescriptorEvent arg) {

		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.aboutToUpdate(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog")
					.log(Level.WARNING, "Exception in TopLink hook 'aboutToUpdate': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog")
					.log(Level.SEVERE, "Exception in TopLink hook 'aboutToUpdate': " + se.getMessage(), se);
			throw se;
		}
	}
	
	/**
	 * Forwards the aboutToDelete event to the domain object.
	 */
	@Override
	public void aboutToDelete(DescriptorEvent pEvent) {

		AbstractDomainObject ado = null;

		try {
			ado = (AbstractDomainObject) pEvent.getSource();
			ado.aboutToDelete(pEvent);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog")
					.log(Level.WARNING, "Exception in TopLink hook 'aboutToDelete': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog")
					.log(Level.SEVERE, "Exception in TopLink hook 'aboutToDelete': " + se.getMessage(), se);
			throw se;
		}
	}

	/**
	 * @return always false
	 */
	@Override
	public boolean isOverriddenEvent(DescriptorEvent pEvent, Vector pEventManagers) {

		// Returns false for every event and manager vector. Neither argument is inspected.
		return false;
	}

	/**
	 * Sent by EclipseLink after reading in and cloning an object, before returning it.
	 */
	@Override
	public void postBuild(DescriptorEvent arg) {

		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			// Runs after the object is read and cloned, so the domain object sees its loaded state
			// before the caller receives it.
			ado.postBuild(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog")
					.log(Level.WARNING, "Exception in TopLink hook 'postBuild': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog")
					.log(Level.SEVERE, "Exception in TopLink hook 'postBuild': " + se.getMessage(), se);
			throw se;
		}
	}

	/**
	 * Sent by EclipseLink after cloning an object, before returning it.
	 */
	public void postClone(DescriptorEvent arg) {

		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.postClone(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog")
					.log(Level.WARNING, "Exception in TopLink hook 'postClone': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog")
					.log(Level.SEVERE, "Exception in TopLink hook 'postClone': " + se.getMessage(), se);
			throw se;
		}
	}

	/**
	 * Sent by EclipseLink after deleting the object from the database.
	 */
	public void postDelete(DescriptorEvent arg) {

		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.postDelete(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog")
					.log(Level.WARNING, "Exception in TopLink hook 'postDelete': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog")
					.log(Level.SEVERE, "Exception in TopLink hook 'postDelete': " + se.getMessage(), se);
			throw se;
		}
	}

	/**
	 * postInsert, postMerge, postRefresh, postUpdate and postWrite below repeat the aboutToInsert
	 * pattern. A hook added later should keep the WARNING/SEVERE split and the rethrow so that
	 * every hook reports failures the same way.
	 */
	public void postInsert(DescriptorEvent arg) {

		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.postInsert(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog")
					.log(Level.WARNING, "Exception in TopLink hook 'postInsert': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog")
					.log(Level.SEVERE, "Exception in TopLink hook 'postInsert': " + se.getMessage(), se);
			throw se;
		}
	}

	public void postMerge(DescriptorEvent arg) {

		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.postMerge(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog")
					.log(Level.WARNING, "Exception in TopLink hook 'postMerge': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog")
					.log(Level.SEVERE, "Exception in TopLink hook 'postMerge': " + se.getMessage(), se);
			throw se;
		}
	}

	public void postRefresh(DescriptorEvent arg) {

		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.postRefresh(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog")
					.log(Level.WARNING, "Exception in TopLink hook 'postRefresh': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog")
					.log(Level.SEVERE, "Exception in TopLink hook 'postRefresh': " + se.getMessage(), se);
			throw se;
		}
	}

	public void postUpdate(DescriptorEvent arg) {

		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.postUpdate(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog")
					.log(Level.WARNING, "Exception in TopLink hook 'postUpdate': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog")
					.log(Level.SEVERE, "Exception in TopLink hook 'postUpdate': " + se.getMessage(), se);
			throw se;
		}
	}

	public void postWrite(DescriptorEvent arg) {

		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.postWrite(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog")
					.log(Level.WARNING, "Exception in TopLink hook 'postWrite': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog")
					.log(Level.SEVERE, "Exception in TopLink hook 'postWrite': " + se.getMessage(), se);
			throw se;
		}
	}

	/**
	 * Sent by EclipseLink before deleting the object from the database.
	 */
	public void preDelete(DescriptorEvent arg) {

		AbstractDomainObject ado = null;

		try {
			ado = (AbstractDomainObject) arg.getSource();
			ado.preDelete(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog").log(Level.WARNING, "Exception in TopLink hook 'preDelete': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog").log(Level.SEVERE, "Exception in TopLink hook 'preDelete': " + se.getMessage(), se);
			throw se;
		}
	}
	
	/**
	 * Does nothing, so prePersist events never reach the domain object, unlike the forwarded
	 * hooks.
	 */
	public void prePersist(DescriptorEvent event) {
	}
	
	/**
	 * Also does nothing, so preRemove events are dropped. Delete-time domain logic runs only
	 * through aboutToDelete, preDelete and postDelete.
	 */
	public void preRemove(DescriptorEvent event) {
	}

	/**
	 * Sent by EclipseLink before inserting/writing the object in the database.
	 */
	public void preInsert(DescriptorEvent arg) {

		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.preInsert(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog").log(Level.WARNING, "Exception in TopLink hook 'preInsert': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog").log(Level.SEVERE, "Exception in TopLink hook 'preInsert': " + se.getMessage(), se);
			throw se;
		}
	}

	public void preUpdate(DescriptorEvent arg) {

		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.preUpdate(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog").log(Level.WARNING, "Exception in TopLink hook 'preUpdate': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog").log(Level.SEVERE, "Exception in TopLink hook 'preUpdate': " + se.getMessage(), se);
			throw se;
		}
	}

	/**
	 * Does nothing, so domain objects see updates only through preUpdate, aboutToUpdate and
	 * postUpdate.
	 */
	@Override
	public void preUpdateWithChanges(DescriptorEvent event) {

	}

	/**
	 * Sent by EclipseLink before inserting/writing the object in the database.
	 */
	public void preWrite(DescriptorEvent arg) {

		// Forwards the same way as preInsert. The listener keeps no state between hooks, so any
		// coordination between preWrite and preInsert on one object has to live in the domain
		// object.
		try {
			AbstractDomainObject ado = (AbstractDomainObject) arg.getSource();
			ado.preWrite(arg);
		} catch (ComponentException ce) {
			Logger.getLogger("SystemLog").log(Level.WARNING, "Exception in TopLink hook 'preWrite': " + ce.getMessage(), ce);
			throw ce;
		} catch (SystemException se) {
			Logger.getLogger("SystemLog").log(Level.SEVERE, "Exception in TopLink hook 'preWrite': " + se.getMessage(), se);
			throw se;
		}
	}
}
