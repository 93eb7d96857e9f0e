package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.CommandExecutionException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.cfw.cda.servicelayer.CommitFilter;
import com.welroro.ccb.cfw.cda.servicelayer.DataContainer;

import java.util.Locale;

/**
 * Every model from the UI belongs to one model context. The set of models
 * which are available within one model context results from the configured session
 * configuration.

 * Models from different contexts cannot manipulate (create, update, delete)
 * objects with the same identifier.

 * Models from different contexts can have several objects with the same
 * identifier in their cache of read objects. Therefore, objects with the same
 * identifier might be read more than once from the domainlayer and therefore
 * might get different dirty states.

 */
public interface ModelContainer
{
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ModelContainer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f5/y97/0, 2011/02/10"; ;

  /**
   * Resets all marked actions of this container. This also resets the dirty flags
   * of all associated models.
   *
   * @exception com.welroro.ccb.cfw.cda.session.TransactionFailedException
   */
  public void abort()
    throws TransactionFailedException;

  /**
   * Adds a ModelContainerStateListener to the model container.
   *
   * @param listener the listener to be added.
   */
  public void addModelContainerStateListener(ModelContainerStateListener listener);

  /**
   * Creates a new data model of type modelClassname and assigns it to this context.
   *
   * @param modelClassname  Class name of the model. Has to be FQCN.
   * @return the newly created data model.
   */
  public DataModel createDataModel(String modelClassname);

  /**
   * Drops the mark set by mark().
   *
   * @exception ModelContainerMarkException  This exception is thrown when
   *    dropping the mark fails.
   */
  public void dropMark()
    throws ModelContainerMarkException;

  /**
   * The root object is whatever setRootObject last stored in this container.
   */
  public RootObject getRootObject();

  /**
   * Returns the state of this context.
   *
   * @return the ModelContainerState
   */
  public ModelContainerState getState();

  /**
   * Checks whether there are modifications pending on one of the DataModels
   * of this ModelContainer.
   *
   * @return the dirty state of this container.
   */
  public boolean isDirty();

  /**
   * Marks this ModelContainer so that it can be abort()ed.
   *
   * markSupported() needs to be called first.
   *
   * In case the implementation doesn't support this method,
   * a ModelContainerMarkException will be thrown.
   *
   * @exception com.welroro.ccb.cfw.cda.session.ModelContainerMarkException This
   *                  exception typically is thrown, when the implementation doesn't
   *                  support this method, or mark has been already called.
   * @exception com.welroro.ccb.cfw.cda.session.TransactionFailedException
   */
  public void mark()
    throws ModelContainerMarkException, TransactionFailedException;

  /**
   * Checks if this ModelContainer supports abort().
   *
   * @return boolean true, if abort() is supported by the ModelContainer.
   */
  public boolean markSupported();

  /**
   * Removes a ModelContainerStateListener from the model container.
   *
   * @param listener the listener to be removed.
   */
  public void removeModelContainerStateListener(ModelContainerStateListener listener);

  /**
   * Retrieves a Model by using the given Identifier. The Identifier has to
   * be valid. Otherwise, an exception occurs.
   *
   * @param a_modelId  The Identifier object to be used for retrieving a Model.
   * @return The retrieved Model.
   * @exception com.welroro.ccb.cfw.cda.session.ResolveIdentifierException  This exception
   *      may occur when the id is not valid.
   */
  public ReadModel retrieveModel(Identifier a_modelId)
    throws ResolveIdentifierException;

  /**
   * Replaces the container's root object, as returned later by getRootObject.
   */
  public void setRootObject(RootObject rootObject);

  /**
   * Commits all modifications since the last commit.
   *
   */
  public void commit();

  /**
   * Discards all modifications since the last commit.
   */
  public void rollback();


  /**
   * Unlike saveAndReload, save does not reload objects from the server after saving.
   */
  public void save()
    throws TransactionFailedException;

  /**
   * saveAndReload saves this model container and reloads the possible modified
   * and marked objects on the server and stores them into the model container.
   *
   */
  public void saveAndReload()
    throws TransactionFailedException;

  /**
   * Writes the given model at once (if it is dirty) and commits it; the result of the write
   * command is available through the model's getResultModel().
   */
  public void write(DataContainer container);

  /**
   * Creates the given model on the server at once and commits it; the result of the write command
   * is available through the model's getResultModel().
   */
  public void create(DataContainer container);

  /**
   * Writes the changed models of the root object like save() but rolls the server transaction
   * back instead of committing, so the server checks the data without storing it. The models keep
   * their changes.
   */
  public void validate()
    throws TransactionFailedException;

  /**
   * Sets the filter that selects and orders the models written by save(); it replaces the
   * configured CustomizedExecutionFilter until resetSaveStrategy() is called.
   */
  public void setSaveStrategy(CommitFilter commitFilter);

  /**
   * Returns to the configured CustomizedExecutionFilter.
   */
  public void resetSaveStrategy();

  /**
   * Closes this container; ContainerFactory.dispose calls it on its reference container.
   */
  public void close()
    throws ConnectionFailedException;

  /**
   * Reports whether the container can still be used; the expectation is that it turns false after
   * close.
   */
  public boolean isOpen() ;

  /**
   * Public here so that callers can trigger finalization directly through the interface.
   */
  public void finalize()
    throws Throwable;

  /**
   * Runs a named command on the given server and session, using the parameter object and locale.
   */
  public SVLObject execute( String commandName,
                            Locale locale,
                            String serverName,
                            String sessionName,
                            SVLObject parameterSVLObject )
    throws CommandExecutionException,
           DataExchangeException;
  /**
   * Same signature as execute, kept separate for read-only commands.
   */
  public SVLObject read( String commandName,
                         Locale locale,
                         String serverName,
                         String sessionName,
                         SVLObject parameterSVLObject )
    throws CommandExecutionException,
           DataExchangeException;
}
