package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.servicelayer.DefaultModelFactory;

import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is responsible for creating models.
 *
 */
public abstract class ModelFactory
{
  public static final String WHAT_ID = 
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ModelFactory.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;

  /**
   * Registry key holding the fully qualified class name of the ModelFactory to use.
   */
  public static final String MODEL_FACTORY_IMPLEMENTATION_KEY = "ModelFactoryImpl";

  private static ModelFactory _instance = null;

  /**
   * Creates an instance of the data model. 
   *
   * @param modelName specifies the name of the data model
   *                  to be instantiated.
   * @return a created data model.
   */
  public abstract DataModel createModel( String modelName ) 
    throws ModelCreationFailedException;

  /**
   * Creates an array of data model instances.
   * 
   * @param modelName specifies the name of the data model
   *                  to be instantiated.
   * @return a created data model array.
   */
  public abstract DataModel[] createModelArray( String modelName, int numElements )
    throws ModelCreationFailedException;

  /**
   * Creates an instance of a read model.
   *
   * @param modelName specifies the name of the read model to be instantiated.
   * @return a created read model.
   */
  public abstract ReadModel createReadModel( String modelName )
    throws ModelCreationFailedException;

  /**
   * Creates a read model array.
   * 
   * @param modelName specifies the name of the read model.
   * @return a created read model array.
   */
  public abstract ReadModel[] createReadModelArray( String modelName, int numElements )
    throws ModelCreationFailedException;

  /**
   * Creates and returns the implementation of this factory.
   *
   * @return The implementation of this factory.
   */
  public static ModelFactory instance() {
    // The first call settles the factory for the whole process; later registry changes are not
    // picked up.
    if ( _instance == null ) {
        _instance = getConfiguredModelFactory();
        if ( _instance == null ) {
          // Used when no factory is configured or the configured one cannot be created.
          _instance = DefaultModelFactory.instance();    // use the default factory
        }
    }
    
    return _instance;
  }
  
  /**
   * Creates and returns the configured implementation of this factory.
   * If the class name can not be retrieved or if the class name does
   * not describe a valid ModelFactory instance, null is returned.
   *
   * @return The configured implementation of this factory.
   */
  protected static ModelFactory getConfiguredModelFactory() {
    String           className = null;
    ModelFactory     factory   = null;
    
    try {
      // Throws MissingResourceException if the key or the registry node is absent, which leads to
      // the default factory.
      className = ApplicationSettings.instance().getAttribute( MODEL_FACTORY_IMPLEMENTATION_KEY );
      
      // The configured class needs a public no-argument constructor. A class that is not a
      // ModelFactory throws ClassCastException, which is not caught here.
      factory   = ( ModelFactory )Class.forName( className ).newInstance();
    } catch ( MissingResourceException mre ) {
      // don't register error message - the default factory will be used
    } catch ( ClassNotFoundException cnf ) {
      Logger.getLogger( "SystemLog" ).log( Level.SEVERE, "Can't find ModelFactory class" + className, cnf );
    } catch ( InstantiationException ie ) {
      Logger.getLogger( "SystemLog" ).log( Level.SEVERE, "Error instantiating ModelFactory " + className, ie );
    } catch ( IllegalAccessException iae ) {
      Logger.getLogger( "SystemLog" ).log( Level.SEVERE, "Error instantiating ModelFactory " + className, iae );
    }
    
    // Null on every handled failure, which tells instance() to use the default.
    return factory;
  }
}
