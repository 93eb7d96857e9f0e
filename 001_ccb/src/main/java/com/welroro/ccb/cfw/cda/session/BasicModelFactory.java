package com.welroro.ccb.cfw.cda.session;

import java.lang.reflect.Array;

/**
 * This class is responsible for creating models at runtime.
 *
 * Note:
 *    It loads the class with the provided name through the class loader. Therefore, models
 *      are not bound to special packages.
 *
 */
public class BasicModelFactory extends ModelFactory
{
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/BasicModelFactory.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;
  
  /**
   * Protected so that subclasses can extend it while callers go through ModelFactory.instance().
   */
  protected BasicModelFactory()
  {
  }
  
  /**
   * Hook that lets subclasses map a model name to a class name; the base class returns it
   * unchanged.
   */
  protected String calculateModelName( String modelName ) 
  {
    return modelName;
  }
  
  /**
   * Kept separate from calculateModelName so that read models and data models can be mapped
   * differently.
   */
  protected String calculateReadModelName( String modelName )
  {
    return modelName;
  }

  /**
   * Create an instance of a class. The class is loaded through the class loader.
   *
   * @param classname specifies the class name of the class to be instantiated.
   */
  private Object create( String classname )
    throws ModelCreationFailedException
  {
    try {
      // The class is loaded by the loader that loaded this factory and needs an accessible
      // no-argument constructor. Each checked failure maps to its own message ID, with the class
      // name as the only parameter.
      return getClass().getClassLoader().loadClass( classname ).newInstance();
    } catch ( ClassNotFoundException notfound ) {
      throw new ModelCreationFailedException( 
        ModelCreationFailedException.MODEL_CLASS_DOES_NOT_EXIST,
        new Object[]{ classname } );
    } catch ( IllegalAccessException illaccess ) {
      throw new ModelCreationFailedException( 
        ModelCreationFailedException.MODEL_CLASS_NOT_ACCESSIBLE,
        new Object[]{ classname } );
    } catch ( InstantiationException institerror ) {
      throw new ModelCreationFailedException(
        ModelCreationFailedException.MODEL_INSTANTIATION_FAILED,
        new Object[]{ classname } );
    }
  }

  /**
   * Create an empty array whose component type is the given class.
   *
   * @param classname specifies the class name of the array's component type.
   * @param numElements length of the array.
   */
  private Object[] createArray( String classname, int numElements )
  {
    try {
      // The cast to Object[] holds only for a reference component type. All elements start as
      // null.
      return ( Object[] )Array.newInstance( getClass().getClassLoader().loadClass( classname ),
                                            numElements );
    } catch ( ClassNotFoundException notfound ) {
      throw new ModelCreationFailedException(
        ModelCreationFailedException.MODEL_CLASS_DOES_NOT_EXIST,
        new Object[]{ classname } );
    }
  }

  /**
   * Creates an instance of the data model.
   *
   * @param modelName specifies the name of the data model
   *                  to be instantiated.
   * @return a created data model.
   */
  @Override
  public DataModel createModel( String modelName ) 
  {
    return ( DataModel )create( calculateModelName( modelName ) );
  }

  
  /** 
   * Creates an array of data model instances.
   *
   * @param modelName specifies the name of the data model
   *                  to be instantiated.
   * @return a created data model array.
   */
  @Override
  public DataModel[] createModelArray( String modelName, int numElements )
  {
    // The name is computed once, not once per element.
    String className = calculateModelName( modelName );
    // Each slot gets its own new instance, unlike the read model array, which stays unfilled.
    // numElements 0 gives an empty array; a negative value throws NegativeArraySizeException.
    DataModel[] array = new DataModel[ numElements ];
    for( int i = 0; i < numElements; i++ ) {
      array[ i ] = ( DataModel )create( className );
    }
    return array;
  }

  /**
   * Creates an instance of a read model. The model is loaded through the
   * class loader.
   *
   * @param modelName specifies the name of the read model to be instantiated.
   * @return a created read model.
   */
  @Override
  public ReadModel createReadModel( String modelName )
  {
    return ( ReadModel )create( calculateReadModelName( modelName ) );
  }

  /**
   * Creates an empty array typed to the read model class.
   *
   * @param modelName specifies the name of the read model.
   * @return a read model array without elements set.
   */
  @Override
  public ReadModel[] createReadModelArray( String modelName, int numElements )
  {
    // The elements are left null for the caller to fill. The cast to ReadModel[] succeeds only if
    // the resolved class implements ReadModel.
    return ( ReadModel[] )createArray( calculateReadModelName( modelName ), numElements );
  }
}
