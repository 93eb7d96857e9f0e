/*
 * Keeps the data models of one unit of work and sends their changes to a server through service
 * accessors, which it gets from an AccessorProvider and caches by SOI name and version. Models are
 * tracked in two collections, keyed by identifier or in a plain list, and a root object supplies
 * the model list that save, validate, mark and rollback walk. Saving passes those models through a
 * configurable CommitFilter, runs delete or write on each changed container, commits the accessors
 * that execute registered, then resets the containers' flags; a failure before the commit step
 * rolls back. A mark copies the collections and shadows each model so rollback can restore them,
 * and each state change tells the listeners and drops an open mark.
 */
package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.search.DynamicReadModelAdapter;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.DataExchangeException;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.session.ModelContainerMarkException;
import com.welroro.ccb.cfw.cda.session.ModelContainerState;
import com.welroro.ccb.cfw.cda.session.ModelContainerStateEvent;
import com.welroro.ccb.cfw.cda.session.ModelContainerStateListener;
import com.welroro.ccb.cfw.cda.session.ModelFactory;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.ResolveIdentifierException;
import com.welroro.ccb.cfw.cda.session.RootObject;
import com.welroro.ccb.cfw.cda.session.TransactionFailedException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfwutil.ErrorUtils;
import com.welroro.ccb.common.DoubleKeyMap;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.UnknownCommandException;
import com.welroro.ccb.common.soi.UnknownComponentException;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Model container that reads and writes its data models through SOI service accessors.
 */
public abstract class SoiModelContainer implements ModelContainer {

  /** Identity stamp file and version of the file. */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/"
      + "func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/SoiModelContainer.java, "
      + ", " + "I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f7/y97/0, 2011/02/10";

  /**
   * Name of the execution logger. The field is not final, but EXECUTION_LOGGER is built from its
   * value when the class loads, so changing it later has no effect on that logger.
   */
  public static String EXECUTION_LOG = "execute";
  public static final String MODEL_FACTORY_IMPLEMENTATION_KEY = "ModelFactoryImpl";
  /**
   * Level at which executeCommand logs each command, its arguments and its result; nothing is
   * built for these messages unless the logger accepts this level.
   */
  public static final Level EXECUTION_LOG_LEVEL = Level.FINE;
  protected static final Logger EXECUTION_LOGGER = Logger.getLogger(EXECUTION_LOG);
  
  /**
   * Retry limit for a SystemException with error code CIL.InconsistentServiceObject. With 5, the
   * counter reaches 6 on the sixth failure, 6 > 5 ends the retries, so execute or read make at
   * most six attempts before throwing CommandExecutionException.
   */
  public static final int EXECUTION_MAX_TRY_TIMES = 5; 
  /**
   * Retries counted so far, shared by execute and read; it is set back to zero only when it passes
   * EXECUTION_MAX_TRY_TIMES.
   */
  private int _currentTryTimes = 0;

  /**
   * Source of service accessors; fetchServiceAccessor supplies new ones and dropServiceAccessor
   * takes them back.
   */
  private AccessorProvider _accessorProvider;
  /**
   * Cleared by close; after that executeCommand turns component and system errors into
   * ServiceRuntimeException with the not-valid message instead of passing them on.
   */
  private boolean _isContainerValid = true;

  /**
   * Cache of accessors keyed by SOI name and version; isOpen treats a non-empty cache as an open
   * container.
   */
  private final DoubleKeyMap _serviceAccessorMap = new DoubleKeyMap(8, 0.75f, 4, 0.75f);
  /**
   * Accessors that commit and rollback act on, keyed by SOI name only, so a second version of the
   * same name is not added.
   */
  private HashMap _serviceAccessorsToCommit = new HashMap(1);
  /**
   * Containers without a usable identifier; a container is meant to be either here or in the
   * identifier map.
   */
  private List _dataContainersNoIdentifier = new ArrayList();
  /**
   * Containers keyed by their Identifier; retrieveModel looks here first.
   */
  private Map _dataContainersByIdentifier = new HashMap();
  /**
   * Copy of the no-identifier list taken by mark; null whenever no mark is set.
   */
  private List _markedDataContainersNoIdentifier;
  /**
   * Copy of the identifier map taken by mark; rollback restores the live map from it, dropMark and
   * clearData set it to null.
   */
  private Map _markedDataContainersByIdentifier;
  /**
   * Current state; changed only through setState so listeners are told.
   */
  private ModelContainerState _state;
  /**
   * Root object whose associated models form the working set for save, validate, mark and
   * rollback.
   */
  private RootObject _rootContainer;
  /**
   * True between mark and dropMark, rollback, clearData or a state change; save and
   * writeAndCommitData refuse to run while it is set.
   */
  private boolean _marked;
  private List _modelContainerListener = new ArrayList(3);
  /**
   * Filter choosing which models are saved or validated; created lazily from settings unless
   * setSaveStrategy supplied one.
   */
  private CommitFilter _customizedExecutionFilter;

  /**
   * The constructor.
   */
  public SoiModelContainer(final AccessorProvider accessorProvider) {
    // The provider is kept for the container's whole life; accessors are fetched and dropped
    // through it.
    _accessorProvider = accessorProvider;

    // The state starts as null, so this always fires a change, but the listener list is still
    // empty at this point.
    setState(ModelContainerState.CONTAINER_READY);
  }

  /**
   * @see ModelContainer#abort()
   */
  public synchronized void abort() throws TransactionFailedException {
    // Models are detached and the root cleared before the state moves to aborted; nothing is
    // rolled back on the server here.
    try {
      this.clearData();
      setState(ModelContainerState.CONTAINER_ABORTED);
    } catch (DataExchangeException e) {
      // A DataExchangeException from clearing is logged at warning and passed on, and the state is
      // not changed to aborted.
      EXECUTION_LOGGER.log(Level.WARNING, null, e);
      throw e;
    }
  }

  /*
   * Adds a data container to this model container.
   */
  protected synchronized void addDataContainer(final DataContainer container) {
    // check to see if the data container has an
    // identifier and is registered with this container
    // previously. If so, register the data container again
    // since Data Container is now different
    if (_dataContainersByIdentifier.containsValue(container)) {
      // A container already in the identifier map is registered again under its current
      // identifier; if that works, nothing else is done.
      try {
        registerDataContainerByIdentifier(container);
        return;
      } catch (ResolveIdentifierException e) {
        // Registration fails when the container's identifier is now null; the error is logged and
        // the container is then added to the no-identifier list.
        Log.CFWLogger.log(Level.SEVERE, e.getMessage());
      }
    }

    // object does not have an identifier
    if (_dataContainersNoIdentifier.contains(container)) {
      // Removing before adding keeps a single entry and moves it to the end of the list.
      _dataContainersNoIdentifier.remove(container);
    }

    _dataContainersNoIdentifier.add(container);
  }

  /**
   * registerDataContainerByIdentifier
   */
  public synchronized void registerDataContainerByIdentifier(
      final DataContainer container) throws ResolveIdentifierException {
    // The identifier is read from the container now, so a container whose identifier changed is
    // filed under the new one.
    Identifier identifier = container.getIdentifier();
    if (identifier == null) {
      throw new ResolveIdentifierException("RIE_IdentifierIsNull");
    }

    // check to see that the dataContainer is not open
    // using another Identifier before adding to the map
    if (_dataContainersByIdentifier.containsValue(container)) {
      // Entries under the current identifier and under the model identifier are removed before the
      // put below, so the container is not left under a key it no longer uses.
      _dataContainersByIdentifier.remove(identifier);
      _dataContainersByIdentifier.remove(container.getModelIdentifier());
    }

    // put container into the Identifier Map entry
    _dataContainersByIdentifier.put(identifier, container);

    // make sure that the DataContainer is not in the NoIdentifier List
    if (_dataContainersNoIdentifier.contains(container)) {
      // Keeps the rule that a container sits in only one of the two collections.
      _dataContainersNoIdentifier.remove(container);
    }
  }

  /**
   * unregisterDataContainerByIdentifier
   */
  public synchronized void unregisterDataContainerByIdentifier(
      final DataContainer container) throws ResolveIdentifierException {
    // Reads the current identifier; a null identifier is rejected before any collection is
    // touched.
    Identifier identifier = container.getIdentifier();

    if (identifier == null) {
      throw new ResolveIdentifierException("RIE_IdentifierIsNull");
    }

    // remove the dataContainer from the
    // Identifer Map if it is present
    if (_dataContainersByIdentifier.containsValue(container)) {
      // Removes the entry under the current identifier; the container is then kept only in the
      // list below.
      _dataContainersByIdentifier.remove(identifier);
    }

    // add the dataContainer to the NoIdentifier List
    if (!_dataContainersNoIdentifier.contains(container)) {
      // The contains check keeps the list free of duplicates.
      _dataContainersNoIdentifier.add(container);
    }
  }

  /*
   * Removes a data container from this model container.
   */
  protected synchronized void removeDataContainer(final DataContainer container) {
    // The container is removed from both collections since the caller need not know which one
    // holds it.
    _dataContainersNoIdentifier.remove(container);
    // Removing through the values view deletes one map entry whose value equals the container,
    // whatever its key.
    _dataContainersByIdentifier.values().remove(container);
  }

  /*
   * see ModelContainer.addModelContainerStateListener(ModelContainerStateListener)
   */
  public void addModelContainerStateListener(final ModelContainerStateListener l) {
    // The listener list is locked on its own monitor, not the container's, so listener changes do
    // not wait for a running save; a listener already present is not added twice.
    synchronized (_modelContainerListener) {
      if (!_modelContainerListener.contains(l)) {
        _modelContainerListener.add(l);
      }
    }
  }

  /**
   * clearData
   */
  protected synchronized void clearData() {
    // set the data container of all DataModels
    // to null to keep them from reverting back
    // to the ModelContainer or the DataContainer being
    // cleared
    Iterator containers = _dataContainersByIdentifier.values().iterator();
    // Models from both collections are gathered first so each can be detached before the
    // collections are emptied.
    List datamodels = new ArrayList();
    while (containers.hasNext()) {
      datamodels.add((DataModel) containers.next());
    }
    datamodels.addAll(_dataContainersNoIdentifier);

    // for each DataModel reset its container
    for (Iterator it = datamodels.iterator(); it.hasNext();) {
      DataModel dm = (DataModel) it.next();
      // Detaching stops each model from referring back to this container after the clear.
      dm.setModelContainer(null);

    }
    // Clearing the root here does not touch the collections or the state, since setRootObject does
    // nothing more for null.
    setRootObject(null);
    _dataContainersNoIdentifier.clear();
    _dataContainersByIdentifier.clear();

    // Any mark is discarded with the data, without applying or clearing the models' shadows.
    _markedDataContainersByIdentifier = null;
    _markedDataContainersNoIdentifier = null;
    _marked = false;
  }

  /*
   * 
   * see ModelContainer.close()
   */
  public void close() throws ConnectionFailedException {
    // After clearData the two collections are set to null, so methods that read them, such as
    // isDirty or retrieveModel, cannot be used on a closed container.
    this.clearData();
    _dataContainersNoIdentifier = null;
    _dataContainersByIdentifier = null;
    // Returns every cached accessor to the provider and empties the cache, which makes isOpen
    // false.
    releaseAllUsedServiceObjects();
    setState(ModelContainerState.CONTAINER_CLOSED);
    // Set last, after the closed state has been sent to listeners.
    _isContainerValid = false;
  }

  /*
   * releaseAllUsedServiceObjects()
   */
  protected synchronized void releaseAllUsedServiceObjects() {
    ServiceAccessor serviceInterface;
    // A failure dropping one accessor is swallowed so the remaining accessors are still returned
    // to the provider.
    Iterator it = _serviceAccessorMap.values().iterator();
    while (it.hasNext()) {
      try {
        serviceInterface = (ServiceAccessor) it.next();
        _accessorProvider.dropServiceAccessor(serviceInterface);
      } catch (Exception e) {
        // do not report exceptions at this point, continue and release the others.
        continue;
      }
    }
    // The cache is emptied even when some drops failed.
    _serviceAccessorMap.clear();
  }

  /*
   * see ModelContainer.save()
   */
  public synchronized void save() throws TransactionFailedException {
    // A root object is required because the models to save come from it.
    testRootObject();
    // A mark must be removed with dropMark or rollback before saving.
    if (_marked) {
      throw new MarkNotRemovedException();
    }
    writeAndCommitData();
    // Listeners see saving, then committed from commit, then working.
    setState(ModelContainerState.CONTAINER_WORKING);
  }

  /*
   * see ModelContainer.saveAndReload()
   */
  public synchronized void saveAndReload() throws TransactionFailedException {
    // The root is taken before clearData sets it to null, so the same root can be reloaded.
    RootObject ro = getRootObject();

    save();
    // Detaches the saved models so retrieveRootObject starts from empty collections.
    clearData();

    // If an exception occurs here, give a note to the client
    try {
      retrieveRootObject(ro);
    } catch (ResolveIdentifierException e) {
      // A reload failure after a successful save is reported as ReinitModelContainerException,
      // telling the caller the data was saved but the container holds no root.
      ReinitModelContainerException ex = new ReinitModelContainerException(e);
      throw ex;
    }
  }

  /*
   * addToCommitList()
   */
  protected void addToCommitList(final String soiName, final ServiceAccessor serviceAccessor) {
    // Only the first accessor per SOI name is kept; later calls for the same name leave the entry
    // as it is.
    if (_serviceAccessorsToCommit.get(soiName) == null) {
      _serviceAccessorsToCommit.put(soiName, serviceAccessor);
    }
  }

  /*
   * writeAndCommitData()
   */
  protected synchronized void writeAndCommitData() throws TransactionFailedException {
    // Checked here too because this method can be called without going through save.
    if (_marked) {
      throw new MarkNotRemovedException();
    }
    boolean executeResult = false;
    List saveList = new ArrayList();
    // The saving state is set before any command runs, so listeners see it even if the save fails.
    setState(ModelContainerState.CONTAINER_SAVING);
    try {
      // The full model list comes from the root object; a null root is not checked in this method.
      DataModel[] ms = getRootObject().getAllAssociatedDataModels();
      // The filter decides which models, and in which order, are sent to the server.
      for (Iterator I = getCustomizedExecutionFilter().filter(Arrays.asList(ms)).iterator(); I
          .hasNext();) {
        DataModel model = (DataModel) I.next();

        // Only DataContainer models can be written or deleted; other models are skipped.
        if (model instanceof DataContainer) {
          DataContainer container = (DataContainer) model;
          // A container that is neither dirty, created nor marked for deletion sends no command.
          if (container.isDirty() || container.isCreated() || container.isForDelete()) {
            // Deletion wins: a container both dirty and marked for deletion is only deleted.
            if (container.isForDelete()) {

              container.delete(this);

            } else {
              
              container.write(this);
            }
            // Only containers that sent a command get their flags reset by postCommit.
            saveList.add(container);
          }
        }
      }

      // Set before commit because commit rolls back on its own failures, so the finally block does
      // not roll back a second time.
      executeResult = true;

      commit();
      // Flags are reset only after the server commit succeeded.
      postCommit(saveList);

    } catch (CommandExecutionException e) {
      // Command failures reach the caller as ServiceRuntimeException.
      throw new ServiceRuntimeException(e);
    } finally {
      if (!executeResult) {
        // Any failure before the commit step rolls back the server transaction; no mark can be set
        // here, so no shadows are applied.
        rollback();
      }
    }
  }

  /*
   * see ModelContainer.write(DataContainer)
   */
  public synchronized void write(final DataContainer container) {
    // Writes and commits this container alone, outside the filtered save of the whole root.
    writeAndCommit(container);
  }

  /*
   * see ModelContainer.create(DataContainer)
   */
  public synchronized void create(final DataContainer container) {
    // The created and dirty flags are set first so the container's write sends a create.
    container.markAsCreated();
    container.markAsDirty();
    writeAndCommit(container);
  }

  /**
   * Executes the write command of one container and commits it. The command result becomes the
   * container's result model.
   */
  private void writeAndCommit(final DataContainer container) {
    // Follows the same order as writeAndCommitData: command, commit, postCommit, with rollback
    // only if the command failed.
    boolean executeResult = false;
    try {
      SVLObject result = container.write(this);
      executeResult = true;
      commit();
      postCommit(Arrays.asList(new DataContainer[] {container}));
      // Set only after commit and postCommit succeeded; a null command result leaves the result
      // model null.
      container.setResultModel((result == null) ? null : new DynamicReadModelAdapter(result));
    } catch (CommandExecutionException e) {
      // A failed command is rolled back by the finally block and reported as
      // ServiceRuntimeException.
      throw new ServiceRuntimeException(e);
    } finally {
      if (!executeResult) {
        rollback();
      }
    }
  }

  /*
   * see ModelContainer.validate()
   */
  public synchronized void validate() throws TransactionFailedException {
    // Unlike save, a mark is allowed here, since validate never commits.
    testRootObject();
    try {
      DataModel[] ms = getRootObject().getAllAssociatedDataModels();
      for (Iterator I = getCustomizedExecutionFilter().filter(Arrays.asList(ms)).iterator(); I
          .hasNext();) {
        DataModel model = (DataModel) I.next();
        if (model instanceof DataContainer) {
          DataContainer container = (DataContainer) model;
          // Same choice as in saving: deletion first, otherwise a write for dirty or created
          // containers.
          if (container.isForDelete()) {
            container.delete(this);
          } else if (container.isDirty() || container.isCreated()) {
            container.write(this);
          }
        }
      }
    } catch (CommandExecutionException e) {
      // Command failures are wrapped the same way as in saving.
      throw new ServiceRuntimeException(e);
    } finally {
      // Only the server transaction is rolled back; the models and a mark stay as they are.
      rollbackServiceAccessors();
    }
  }

  /*
   * see ModelContainer.setSaveStrategy(CommitFilter)
   */
  public void setSaveStrategy(final CommitFilter commitFilter) {
    // A null argument behaves like resetSaveStrategy: the configured filter is built on next use.
    _customizedExecutionFilter = commitFilter;
  }

  /*
   * see ModelContainer.resetSaveStrategy()
   */
  public void resetSaveStrategy() {
    // The next save or validate builds the filter named in application settings again.
    _customizedExecutionFilter = null;
  }

  private CommitFilter getCustomizedExecutionFilter() {
    // Built once and then reused until setSaveStrategy or resetSaveStrategy changes it.
    if (null == _customizedExecutionFilter) {

      // The CustomizedExecutionFilter setting names the class; DefaultCommitFilter is used when it
      // is not set.
      String className = ApplicationSettings.instance().getAttribute("CustomizedExecutionFilter",
          "com.welroro.ccb.cfw.cda.servicelayer.DefaultCommitFilter");

      try {
        // The class needs a public no-argument constructor and must implement CommitFilter.
        Class filterClass = Class.forName(className);
        Constructor custExecConstructur = filterClass.getConstructor();
        _customizedExecutionFilter = (CommitFilter) custExecConstructur.newInstance();
      } catch (java.lang.ClassNotFoundException e) {
        // Each reflection failure is only logged here; the finally block turns it into an error.
        Log.CFWLogger.warning("Class " + className + " for customized execution filter in registry"
            + " entry " + "/FUNC_WCLT/CustomizedExecutionFilter"
            + " can not found!");

      } catch (java.lang.NoSuchMethodException e) {
        Log.CFWLogger
            .warning("Class " + className
                + " for customized execution does not have a valid constructor"
                + " or the constructor is not visible.");
      } catch (java.lang.IllegalArgumentException e) {
        Log.CFWLogger
            .warning("Class " + className
                + " for customized execution does not have a valid standard constructor"
                + " or the constructor is not visible.");
      } catch (java.lang.InstantiationException e) {
        Log.CFWLogger.warning("Class " + className + " could not be instantiated. "
            + "An error occurred during call of constructor.");
      } catch (java.lang.IllegalAccessException e) {
        Log.CFWLogger.warning("Class " + className + " could not be instantiated. "
            + "An error occurred during call of constructor.");
      } catch (InvocationTargetException e) {
        Log.CFWLogger.warning("Class " + className + " could not be instantiated. "
            + "An error occurred during call of constructor.");
      } finally {
        // If no filter could be built, whatever the cause, an application error is thrown instead
        // of saving without a filter.
        if (_customizedExecutionFilter == null) {
          Log.CFWLogger.warning("Configured commit filter class " + className
              + " could not be instantiated.");
          throw ErrorUtils.createApplicationError();
        }
      }
    }
    // Returns either the cached filter or the one just built, never null.
    return _customizedExecutionFilter;
  }

  /*
   * see ModelContainer.createDataModel(java.lang.String)
   */
  public DataModel createDataModel(final String className) {
    // Uses the shared ModelFactory instance, not getConfiguredModelFactory.
    return ModelFactory.instance().createModel(className);
  }

  /*
   * see ModelContainer.dropMark()
   */
  public synchronized void dropMark() throws ModelContainerMarkException {
    // Same precondition order as mark: support first, then an existing mark.
    if (!markSupported()) {
      throw new ModelContainerMarkException("SME_MarkNotSupported");
    }
    if (!_marked) {
      throw new ModelContainerMarkException("SME_NotMarked");
    }

    // Dropping a mark keeps the current data and discards the shadows and the snapshot lists.
    RootObject ro = getRootObject();
    // Each model's shadow is cleared, keeping its current data as the new state.
    if (null != ro) {
      DataModel[] ms = ro.getAllAssociatedDataModels();
      for (int i = 0, length = ms.length; i < length; i++) {
        // Every associated model is cast to DataContainer, so the root must only reach
        // DataContainer models.
        DataContainer dc = (DataContainer) ms[i];
        if (dc.hasShadow()) {
          dc.clearShadow();
        }
      }
    }
    // The snapshot collections are dropped; the live collections are kept as they are.
    _markedDataContainersByIdentifier = null;
    _markedDataContainersNoIdentifier = null;
    _marked = false;
  }

  /*
   * Sent the state change event to all listeners of this container.
   */
  protected void fireStateChange(final ModelContainerState oldState,
      final ModelContainerState newState) {
    // Listeners run while the list is locked, so a listener must not add or remove listeners from
    // another thread it waits on, and changing the list from its own callback would break the
    // iteration.
    synchronized (_modelContainerListener) {
      // One event object is shared by every listener.
      ModelContainerStateEvent event = 
        new ModelContainerStateEvent(this, oldState, newState);
      
      for (Iterator ite = _modelContainerListener.iterator(); ite.hasNext();) {
        ModelContainerStateListener l = (ModelContainerStateListener) ite.next();
        l.containerStateChanged(event);
      }
    }
  }

  /**
   * getRootObject()
   */
  public RootObject getRootObject() {
    // Null before a root is set and after clearData.
    return _rootContainer;
  }

  /**
   * getServiceAccessor
   * 
   * @param soiName
   * @param soiVersion
   */
  protected ServiceAccessor getServiceAccessor(final String soiName, final String soiVersion)
      throws UnknownComponentException, com.welroro.ccb.common.soi.SecurityException {

    // Accessors are reused per name and version for the container's life, until dropped.
    ServiceAccessor serviceAccessor = (ServiceAccessor) _serviceAccessorMap.get(soiName, soiVersion);

    if (serviceAccessor == null) {
      // A cache miss fetches a new accessor from the provider; fetch failures pass to the caller.
      serviceAccessor = _accessorProvider.fetchServiceAccessor(soiName, soiVersion);
      // remember it in our list
      _serviceAccessorMap.put(soiName, soiVersion, serviceAccessor);
      
      // postCreate runs each time a new accessor is fetched, not on cache hits.
      UserInitialisation.getInstance().postCreate(this);
    }

    return serviceAccessor;
  }

  /*
   * see ModelContainer.getState()
   */
  public ModelContainerState getState() {
    // Not synchronized; the value may be read while a save is changing it.
    return _state;
  }

  /*
   * see ModelContainer.isDirty()
   */
  public synchronized boolean isDirty() {
    // Both collections are checked; the first dirty container ends the search.
    Object o = null;
    for (Iterator I = _dataContainersByIdentifier.values().iterator(); I.hasNext();) {
      o = I.next();
      if (((DataContainer) o).isDirty()) {
        return true;
      }
    }
    int length = _dataContainersNoIdentifier.size();
    for (int i = 0; i < length; i++) {
      if (((DataContainer) _dataContainersNoIdentifier.get(i)).isDirty()) {
        return true;
      }
    }
    // Empty collections give false.
    return false;
  }

  /*
   * see ModelContainer.mark()
   */
  public synchronized void mark() throws ModelContainerMarkException, TransactionFailedException {
    // A root object is required because the shadows are made on its models.
    testRootObject();
    if (!markSupported()) {
      throw new ModelContainerMarkException("SME_MarkNotSupported");
    }
    // Marks do not nest; a second mark fails until the first is dropped or rolled back.
    if (_marked) {
      throw new ModelContainerMarkException("SME_AlreadyMarked");
    }
    
    // The map and list are copied, not the containers; their data is saved by makeShadow below.
    _markedDataContainersByIdentifier = new HashMap(_dataContainersByIdentifier);
    _markedDataContainersNoIdentifier = new ArrayList(_dataContainersNoIdentifier);

    // Every associated model is cast to DataContainer, as in dropMark and rollback.
    DataModel[] ms = getRootObject().getAllAssociatedDataModels();
    for (int i = 0; i < ms.length; i++) {
      DataContainer dc = (DataContainer) ms[i];
      dc.makeShadow();
    }
    // Set last, so a failure while shadowing leaves the container unmarked.
    _marked = true;
  }

  /*
   * see ModelContainer.markSupported()
   */
  public boolean markSupported() {
    // mark, dropMark, setState and rollback all test this before using the mark.
    return true;
  }

  /*
   * see ModelContainer.removeModelContainerStateListener(ModelContainerStateListener)
   */
  public void removeModelContainerStateListener(final ModelContainerStateListener listener) {
    // Uses the same lock as addModelContainerStateListener and fireStateChange.
    synchronized (_modelContainerListener) {
      _modelContainerListener.remove(listener);
    }
  }

  /*
   * sets root container and sets all associations to the container
   */
  public void setRootObject(final RootObject root) {
    // A null root only clears the field; the state and collections are not changed.
    this._rootContainer = root;
    if (_rootContainer != null) {
      // Moving to working drops any existing mark through setState.
      setState(ModelContainerState.CONTAINER_WORKING);
      // The root's identifier decides whether its root model is filed by identifier or in the
      // plain list.
      if (_rootContainer.getIdentifier() != null) {
        try {
          // A failed registration is ignored here, leaving the root model in neither collection.
          registerDataContainerByIdentifier((DataContainer) _rootContainer.getRootModel());
        } catch (ResolveIdentifierException e) {
        }
      } else {
        addDataContainer((DataContainer) _rootContainer.getRootModel());
      }
    }
  }

  /*
   * Set and inform all listeners about this container state change event.
   */
  protected void setState(final ModelContainerState newState) {
    // remember old state.
    ModelContainerState oldState = _state;
    // Setting the same state sends no event and keeps any mark.
    if (oldState == newState) {
      return;
    }

    // The new state is stored before the mark is dropped and listeners are called, so they read it
    // with getState.
    _state = newState;
    // drop an existing mark
    if (markSupported() && _marked) {
      try {
        dropMark();
      } catch (ModelContainerMarkException e) {
        // A failure to drop the mark is logged at FINER and does not stop the event.
        Logger.getLogger("SystemLog").log(Level.FINER, "", e);
      }
    }

    // Listeners are told after the mark has been handled.
    fireStateChange(oldState, newState);
  }

  /**
   * testRootObject()
   */
  protected void testRootObject() throws NoRootObjectException {
    // Throws NoRootObjectException when no root object is set.
    if (getRootObject() == null) {
      throw new NoRootObjectException();
    }
  }

  /**
   * Runs a command that may change data: its accessor is registered for commit, and an
   * inconsistent-service-object error is retried by calling this method again until the shared
   * counter passes the limit.
   */
  public SVLObject execute(final String command, final Locale locale, final String soiName,
      final String soiVersion, final SVLObject arg) throws CommandExecutionException,
      DataExchangeException {

    try {
      // The accessor is fetched first so it can be put on the commit list; executeCommand then
      // finds it in the cache.
      ServiceAccessor serviceInterface = getServiceAccessor(soiName, soiVersion);
      // Registered before the command runs, so a failed command is still rolled back on that
      // accessor.
      addToCommitList(soiName, serviceInterface);
      return executeCommand(command, locale, soiName, soiVersion, arg);
    } catch (UnknownComponentException e) {
      // An unknown component surfaces as ServiceRuntimeException.
      throw new ServiceRuntimeException(e);
    } catch (com.welroro.ccb.common.soi.SecurityException e) {
      // A security failure surfaces as SecurityRuntimeException.
      throw new SecurityRuntimeException(e);
    } catch (SystemException e) {
      // Every SystemException is logged, including ones that are then retried.
      EXECUTION_LOGGER.log(Level.SEVERE, "Internal error.", e);
      // if see the expection CIL.InconsistentServiceObject, we will try the execution several time
      if (e.getErrorCode().equalsIgnoreCase("CIL.InconsistentServiceObject")) {
        _currentTryTimes++;
        if (_currentTryTimes > EXECUTION_MAX_TRY_TIMES) {
          _currentTryTimes = 0;
          throw new CommandExecutionException(e);
        }
        // Each retry is a recursive call; with the limit 5, the sixth failure raises the counter
        // to 6, resets it to zero and throws.
        return execute(command, locale, soiName, soiVersion, arg);
      }
      // Other system errors become CommandExecutionException.
      throw new CommandExecutionException(e);
    }
  }

  /*
   * see ModelContainer.read(java.lang.String, java.lang.String, java.lang.String,
   * java.lang.String, com.welroro.ccb.common.soi.SVLObject)
   */
  public SVLObject read(final String command, final Locale locale, final String soiName,
      final String soiVersion, final SVLObject arg) throws CommandExecutionException,
      DataExchangeException {

    // Reads never put the accessor on the commit list, so commit and rollback do not act on
    // accessors used only for reads.
    try {
      return executeCommand(command, locale, soiName, soiVersion, arg);
    } catch (SystemException e) {
      EXECUTION_LOGGER.log(Level.SEVERE, "Internal error.", e);
      // if see CIL.InconsistentServiceObject exception, we will try serveral times
      if (e.getErrorCode().equalsIgnoreCase("CIL.InconsistentServiceObject")) {
        // Shares the counter with execute, so retries in both count toward one limit.
        _currentTryTimes++;
        if (_currentTryTimes > EXECUTION_MAX_TRY_TIMES) {
          _currentTryTimes = 0;
          throw new CommandExecutionException(e);
        }
        return read(command, locale, soiName, soiVersion, arg);
      }
      throw new CommandExecutionException(e);
    }
  }

  private SVLObject executeCommand(final String command, final Locale locale, final String soiName,
      final String soiVersion, SVLObject arg) throws CommandExecutionException,
      DataExchangeException {

    // The log messages are built only when the execution logger accepts its level.
    if (EXECUTION_LOGGER.isLoggable(EXECUTION_LOG_LEVEL)) {
      EXECUTION_LOGGER.log(EXECUTION_LOG_LEVEL, "Executing " + command);
      if (arg != null) {
        EXECUTION_LOGGER.log(EXECUTION_LOG_LEVEL, "Arguments = " + arg.toString());
      } else {
        EXECUTION_LOGGER.log(EXECUTION_LOG_LEVEL, "Arguments is NULL");
      }
    }

    SVLObject results = null;
    ServiceAccessor serviceInterface = null;
    // A null argument is replaced by an empty SVLObject, so the accessor always receives an
    // argument.
    if (arg == null) {
      arg = ExchangeFormatFactory.instance().createSVLObject();
    }
    try {
      serviceInterface = getServiceAccessor(soiName, soiVersion);
      // The locale decides which execute overload is called.
      if (locale == null) {
        results = serviceInterface.execute(command, arg);
      } else {
        results = serviceInterface.execute(locale, command, arg);
      }

    } catch (UnknownCommandException e) {
      // The command name from the exception is logged before it is wrapped.
      EXECUTION_LOGGER.severe("Command " + e.getCommandName() + " not known in server.");
      throw new CommandExecutionException(e);
    } catch (ComponentException e) {
        // While the container is valid the command name goes into the CommandExecutionException;
        // after close the error becomes ServiceRuntimeException.
        if (_isContainerValid) {
          throw new CommandExecutionException(e, command);
        }
        throw new ServiceRuntimeException("ModelContainerNotValid_Message");
      
    } catch (SystemException e) {
      // A SystemException is passed on unchanged so execute and read can look at its error code
      // for retries.
      if (_isContainerValid) {
        throw e;
      }
      throw new ServiceRuntimeException("ModelContainerNotValid_Message");

    } catch (Throwable t) {
      // Any other failure drops the accessor so the next call fetches a fresh one; if fetching
      // itself failed the accessor is null and dropServiceAccessor does nothing.
      EXECUTION_LOGGER.log(Level.SEVERE, "Internal error.", t);
      this.dropServiceAccessor(serviceInterface);
      throw t;
    }

    // The result is logged the same way as the command, only when the level is enabled.
    if (EXECUTION_LOGGER.isLoggable(EXECUTION_LOG_LEVEL)) {
      if (results != null) {
        EXECUTION_LOGGER.log(EXECUTION_LOG_LEVEL, "Result = " + results.toString());
      } else {
        EXECUTION_LOGGER.log(EXECUTION_LOG_LEVEL, "Result is NULL");
      }
    }
    return results;
  }

  /**
   * dropServiceAccessor
   * 
   * @param serviceAccessor
   */
  protected void dropServiceAccessor(final ServiceAccessor serviceAccessor) {
    // Removes the accessor from the cache and the commit list before returning it, so neither
    // refers to it again.
    if (serviceAccessor != null) {
      _serviceAccessorMap.remove(serviceAccessor.getSOIName(), serviceAccessor.getSOIVersion());
      _serviceAccessorsToCommit.values().remove(serviceAccessor);
      _accessorProvider.dropServiceAccessor(serviceAccessor);
    }
  }

  /*
   * see Object.finalize()
   */
  @Override
  public void finalize() throws Throwable {
    try {
      // Only a container that still caches accessors is closed when collected.
      if (this.isOpen()) {
        this.close();
      }
    } catch (Exception e) {
      // Errors from close are swallowed so the superclass finalizer still runs.
      return;
    } finally {
      super.finalize();
    }
  }

  /**
   * getConfiguredModelFactory
   */
  protected ModelFactory getConfiguredModelFactory() {

    // Kept outside the try so the log messages can name the class.
    String implementation = null;
    ModelFactory implImplemented = null;

    try {
      // A missing ModelFactoryImpl setting raises MissingResourceException, which means no factory
      // is configured.
      implementation = ApplicationSettings.instance().getAttribute(MODEL_FACTORY_IMPLEMENTATION_KEY);

      Class impClass = Class.forName(implementation);

      // The class needs an accessible no-argument constructor and must implement ModelFactory.
      implImplemented = (ModelFactory) impClass.newInstance();

    } catch (MissingResourceException mre) {
      /*
       * If there is no registry entry for this key no factory is configured and null is returned.
       */
    } catch (java.lang.ClassNotFoundException cnfe) {
      Logger.getLogger("SystemLog").log(Level.SEVERE,
          "Can't find ModelFactory class" + implementation, cnfe);
    } catch (java.lang.InstantiationException ie) {
      Logger.getLogger("SystemLog").log(Level.SEVERE,
          "Error instantiating ModelFactory " + implementation, ie);
    } catch (java.lang.IllegalAccessException iae) {
      Logger.getLogger("SystemLog").log(Level.SEVERE,
          "Error instantiating ModelFactory " + implementation, iae);
    }
    // Null when no factory is configured or the class could not be loaded or created.
    return implImplemented;
  }

  /*
   * see ModelContainer.isOpen()
   */
  public boolean isOpen() {
    // A new container counts as not open until its first command fetches an accessor, and as
    // closed again after close.
    return !_serviceAccessorMap.isEmpty();
  }

  /**
   * retrieveModel
   * 
   * @param identifier
   * @return ReadModel
   * @throws ResolveIdentifierException
   * @see ModelContainer
   */
  public ReadModel retrieveModel(final Identifier identifier) throws ResolveIdentifierException {
    ReadModel tempModel = null;

    // check to see if the requested object already
    // exists in the Container and return it if it does
    tempModel = (ReadModel) _dataContainersByIdentifier.get(identifier);
    // A container filed under this identifier is returned at once.
    if (tempModel != null) {
      return tempModel;
    }

    // still haven't found object lets check the ones
    // with out an identifier. the container must still
    // be checked because the object may have an identifier
    // now
    Iterator iter = _dataContainersNoIdentifier.iterator();
    // The list is scanned because a container filed there may have an identifier by now.
    while (iter.hasNext()) {
      tempModel = (ReadModel) iter.next();

      // Models that cannot report an identifier are skipped.
      if (tempModel instanceof Identifiable) {
        Identifiable container = (Identifiable) tempModel;
        Identifier ident = container.getIdentifier();
        // Matches by equals; a container whose identifier is still null is skipped.
        if (ident != null && ident.equals(identifier)) {
          return tempModel;
        }
      }
    }

    // Now we know that we have not found the object
    // so report that the identifier can't be resolved
    throw new ResolveIdentifierException("RIE_UnsupportedTypeOfIdentifier");
  }

  /**
   * Commits each accessor on the commit list; if one fails, everything is rolled back and the
   * failure is passed on, otherwise the state moves to committed and the list is emptied.
   */
  public synchronized void commit() {
    // The list is never null while the container is in use.
    if (_serviceAccessorsToCommit != null) {
      Iterator iterator = _serviceAccessorsToCommit.values().iterator();

      // Commits run in the map's order and stop at the first failure.
      try {
        while (iterator.hasNext()) {
          ((ServiceAccessor) iterator.next()).commit();
        }
        // Committed is set only when every accessor committed.
        setState(ModelContainerState.CONTAINER_COMMITTED);
      } catch (ComponentException e) {
        // Component failures are rolled back and wrapped as ServiceRuntimeException.
        rollback();
        throw new ServiceRuntimeException(e);
      } catch (SystemException e) {
        // System failures are rolled back and passed on unchanged.
        rollback();
        throw e;
      }

      // After a failure this line is not reached, but rollback has already emptied the list.
      _serviceAccessorsToCommit.clear();

    }
  }

  /**
   * postCommit
   * 
   * @param dataContainerList
   */
  private void postCommit(final List dataContainerList) {
    // Each container is told of the successful commit before its created, delete and dirty flags
    // are reset, so postCommit still sees them.
    for (Iterator I = dataContainerList.iterator(); I.hasNext();) {
      DataContainer container = (DataContainer) I.next();
      container.postCommit(true);
      container.resetCreated();
      container.resetDelete();
      container.resetDirty();
    }
  }

  /**
   * Rolls back the server transaction of the accessors in the commit list and empties the list;
   * the models and a mark stay as they are.
   */
  private void rollbackServiceAccessors() {
    // Every accessor on the commit list is rolled back; a ComponentException becomes
    // ServiceRuntimeException.
    try {
      for (Iterator iterator = _serviceAccessorsToCommit.values().iterator(); iterator.hasNext();) {
        ((ServiceAccessor) iterator.next()).rollback();
      }
    } catch (ComponentException e) {
      throw new ServiceRuntimeException(e);
    } finally {
      // The list is emptied even when a rollback failed, so later commits start from nothing.
      _serviceAccessorsToCommit.clear();
    }
  }

  /**
   * Rolls back the server transaction, then, if a mark is set and a root exists, restores each
   * model's shadow and the collections copied by mark before moving to the rollback state.
   */
  public synchronized void rollback() {
    // The server is rolled back first, whether or not a mark is set.
    rollbackServiceAccessors();

    // Model data is restored only when a mark exists; without one the models keep their current
    // values.
    if (markSupported() && _marked) {
      RootObject ro = getRootObject();
      if (null != ro) {
        DataModel[] ms = ro.getAllAssociatedDataModels();
        for (int i = 0, length = ms.length; i < length; i++) {
          DataContainer dc = (DataContainer) ms[i];
          if (dc.hasShadow()) {
            try {
              // A shadow that cannot be applied is skipped so the other models are still restored.
              dc.applyShadow();
            } catch (ModelContainerMarkException e) {
              continue;
            }
          }
        }
        // The map is copied from the snapshot, while the snapshot list itself becomes the live
        // list.
        _dataContainersByIdentifier = new HashMap(_markedDataContainersByIdentifier);
        _dataContainersNoIdentifier = _markedDataContainersNoIdentifier;

        // The mark is cleared here so setState below has no mark left to drop.
        _markedDataContainersByIdentifier = null;
        _markedDataContainersNoIdentifier = null;
        _marked = false;
      }
    }
    // Listeners are told of the rollback after the models are restored.
    setState(ModelContainerState.CONTAINER_ROLLBACK);
  }

  /**
   * Subclasses load a fresh root for saveAndReload; a ResolveIdentifierException there is turned
   * into ReinitModelContainerException.
   */
  protected abstract RootObject retrieveRootObject(final RootObject ro)
      throws ResolveIdentifierException;

  /**
   * Collects the root model and all models reachable through its associations.
   */
  public DataModel[] buildModelList(final RootObject root) {
    // Visited models in the order first reached; each model appears once.
    ArrayList order = new ArrayList();
    List toTraverse = new ArrayList();
    // The traversal starts from the root model, breadth first.
    toTraverse.add(root.getRootModel());
    // The size is read again on each pass because associations are appended while looping.
    for (int i = 0; i < toTraverse.size(); i++) {
      DataModel tempModel = (DataModel) toTraverse.get(i);
      // Already visited models are not expanded again, so cycles end: root A linked to B and C,
      // with B linked back to A, gives A, B, C.
      if (!order.contains(tempModel)) {
        order.add(tempModel);
        // Only models that track associations add more models to visit.
        if (tempModel instanceof AssociationTracker) {
          AssociationTracker tempTracker = (AssociationTracker) tempModel;
          DataModel[] tempModelAssoc = tempTracker.getAssociations();
          for (int j = 0; j < tempModelAssoc.length; j++) {
            toTraverse.add(tempModelAssoc[j]);
          }
        }
      }
    }

    // Returned as an array in visiting order, root model first.
    return (DataModel[]) order.toArray(new DataModel[order.size()]);
  }
}
