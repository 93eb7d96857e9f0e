package com.welroro.ccb.cfw.cda.session;

/**
 * Represents a state a model container currently is in. Each instance gets a
 * unique id on creation.
 */
public final class ModelContainerState {

	/**
	 * The counter is declared before the state constants, so the constants receive ids 0 to 6 in
	 * declaration order; each further instance takes the next number.
	 */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ModelContainerState.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    // class fields and methods
    
    /** only for uniq id creation */
    private static int nextID = 0;

    /** my id */
    private final int _id = nextID++;

    /** state is ready for new workflow */
    public static final ModelContainerState CONTAINER_READY = new ModelContainerState();

    /** state is working within a session */
    public static final ModelContainerState CONTAINER_WORKING = new ModelContainerState();

    /** state has been committed */
    public static final ModelContainerState CONTAINER_COMMITTED = new ModelContainerState();

    /** state has been rolled back */
    public static final ModelContainerState CONTAINER_ROLLBACK = new ModelContainerState();
    
    /** state is aborted */
    public static final ModelContainerState CONTAINER_ABORTED = new ModelContainerState();
    
    /** state is closed for work */
    public static final ModelContainerState CONTAINER_CLOSED = new ModelContainerState();
    
    /** state is saving data */
    public static final ModelContainerState CONTAINER_SAVING = new ModelContainerState();
    

    // object methods

    
    /**
     * Uniq id
     *
     * @return id
     * @exclude from javadoc
     */
    protected int getId() {
        // Every instance gets a distinct id at creation, so comparing ids gives the same result as
        // comparing the states by identity.
        return _id;
    }

}
