package com.welroro.ccb.sfw.domain;

/**
 * DomainObjects have an internal representation of whether they need to be inserted,
 * updated or deleted. This information is maintained by the EJBStateManager and
 * represents the internal state of an object. It is used by the EJBPersistenceManager when
 * store() and evict() are called, to determine the type of action to perform.
 *
 * Domain objects all have a fluid 'validate' method that can perform validation checks
 * on their attributes. The method semantics are as follows:
 * <ul>
 * <li>If the object has been newly set-up or retrieved then validate is always performed.</li>
 * <li>If the object is transient (not a new object) then it may be modified before being stored,
 * storing automatically calls validate(). If validate modifies the attribute values it must return
 * true to guarantee that the results of validation are stored.
 * </ul>
 * 
 */
public interface AbstractDomainObjectI {
	
	/**
     * SCCS identifier
     */
   public static final String WHAT_ID =
      "@(#)lhsj_main/bscs/batch/" +
      "src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/AbstractDomainObjectI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

	
	/**
	 * Get the domain object ID type
	 * 
	 * @return the ID of the object
	 */
	public long getIDI();
	
	/**
	 * Called when the object is newly created / retrieved or transient.
	 * If there are validation errors during this callback 
	 * they must be stored in the manager to be queried by 
	 * the Entity Bean so they can be reported as an exception.
	 * A return value of true indicates that unsaved attributes changed.
	 * <p>This is a generic method that will replace all 
	 * other fluid validation methods such as 'validate<attribute_name>()'.</p>
	 */
	public boolean validateI();


	/**
	 * This method is supposed to refresh all ejb variables to match
	 * their database representations. It should only be called
	 * to refresh updatable objects. If that was the object
	 * will keep the same state as before since those objects
	 * will be retrieved again so nothing needs to be done.
	 */
	public void refreshObject();

	/**
	 * Returns true if this instance is a clone for update
	 */
	public boolean isCloneForUpdate();

	/**
	 * Returns a copy of this object intended for modification, while the current instance keeps
	 * the values read from the database.
	 */
	public <T extends AbstractDomainObject> T getCloneForUpdate();
	
	/**
	 * Return the original object.
	 */
	public <T extends AbstractDomainObject> T getOriginalObject();

	/**
	 * Call return the object to pass to the update method of the EJB.
	 * This allows objects which are cloned to switch between reading (currently cloned
	 * object) and writing (orignal, original stored in database) object.
	 */
	public <T extends AbstractDomainObject> T getInstanceForUpdate();
	
	/**
	 * Return true/false whether this object is new or not.
	 */
	public boolean isNew();

    /**
     * Sets this object up to be deleted when sent to the database
     */
    public void delete();
	
    /**
     * Set the appropriate flag.
     */
    public void setModified(boolean pModified);
	  
}
