package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.common.soi.AccessorFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is responsible for creating ModelContainers.
 * It also keeps track of the model container of the current thread.
 * 
 */
public abstract class ContainerFactory
{
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ContainerFactory.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;

  /**
   * This connection serves as a reference connection.
   */
  private volatile ModelContainer      _referenceContext;
  private AccessorFactory _serviceFactory;
  /**
   * Static, so every factory shares it. Each thread has a single current container, no matter
   * which factory created it.
   */
  private static ThreadLocal _currentModelContainer = new ThreadLocal();

  public ContainerFactory() {
  }
  
  public ContainerFactory(AccessorFactory serviceFactory) { 
	  // Kept only so getServiceFactory can return it; with the no-argument constructor it stays
	  // null.
	  _serviceFactory = serviceFactory;  
  }

  /**
   * Cleanup when the connection factory is being logged out from.
   *
   * The subclass shall overwrite this method to do clean up.
   */
  protected void cleanUp()
    throws ConnectionFailedException
  {
  }

  /**
   * Creates a new ModelContainer.
   *
   * The subclass shall overwrite this method and shall create the
   * proper context.
   */
  public abstract ModelContainer createModelContainer()
    throws ConnectionFailedException;

  /**
   * Disposes any opened resources.
   *
   * This method shall be called to close connections and do necessary cleanup.
   * It uses cleanUp to do subclass specific clean up.
   */
  public void dispose()
    throws ConnectionFailedException
  {
    //-- close the reference container
    synchronized(this)
    {
      if( _referenceContext != null)
      {
        // Closed before cleanUp runs, then cleared so that a later getReferenceConnection creates a
        // fresh container.
        _referenceContext.close();
        _referenceContext = null;
      }
    }

    //-- do additional cleaning by subclass
    cleanUp();
  }

  /**
   * Keep a reference to the implicitly created context.
   */
  public ModelContainer getReferenceConnection()
    throws ConnectionFailedException
  {
    // The container is created lazily on first request, and the second check under the lock on
    // this factory keeps it to one creation.
    ModelContainer ref = _referenceContext;
    if( ref == null)
    {
      // DCL
      synchronized(this)
      {
        ref = _referenceContext;
        if( ref == null)
        {
          ref = createModelContainer();
          _referenceContext = ref;
        }
      }
    }
    return ref;
  }

  /**
   * Returns the service factory given at construction.
   */
  public AccessorFactory getServiceFactory() {
  	return _serviceFactory;
  }
  
  /**
   * Takes effect only on the calling thread, and the value stays until it is set again.
   */
  public static void setCurrentModelContainer( ModelContainer modelContainer ) {
    _currentModelContainer.set ( modelContainer );
  }
  
  public static ModelContainer getCurrentModelContainer( ) {
    // The debug text is built only when FINEST logging is enabled.
    if (Logger.getLogger("SystemLog").isLoggable(Level.FINEST)) {
   // DEBUG
   		Logger.getLogger("SystemLog").log(Level.FINEST, _currentModelContainer.toString());
   		Logger.getLogger("SystemLog").log(Level.FINEST, 
                                          "ContainerFactory.getModelContainer current thread: " +
                                          Thread.currentThread().toString());  
  
  		String msg = null == (ModelContainer) _currentModelContainer.get() ? "NULL" : 
                                      ((ModelContainer) _currentModelContainer.get()).toString();
  		Logger.getLogger("SystemLog").log(Level.FINEST, 
            "ContainerFactory.getModelContainer current model container: " + msg);
     }
    // Returns null on a thread that never called setCurrentModelContainer.
    return (ModelContainer) _currentModelContainer.get();
  }
}
