package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.DataExchangeException;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.session.ModelContainerMarkException;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.ResolveIdentifierException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLChanges;
import com.welroro.ccb.common.soi.SVLObject;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The class DataContainer is the base containerclass for the Service Layer.
 * It is derived from the framework class BoundSVLContainer and extends this
 * by the following features:
 *
 * - Implementation of the DataModel interface, which means
 *   - Identification
 *   - Management of associated objects
 *   - Possible exchange of SVLObject instances
 *   - Possible usage of a ModelContainer
 *
 * Additionally the following features are implemented:
 * - This class is serializable.
 * - The DataContainer class can clone itself.
 * - The DataContainer adds the functionality to place a shadow on top of itself.
 *   The shadow can later be applied or cleared.
 * - The ModelContainer is the central handler of resources, like active
 *   containers. If the DataContainer finds access to such a container, it
 *   registers itself to the Model container.
 * - This class has the ability to handle dirty flags. With the help of these
 *   flags the container is able to identify whether it has really changed and
 *   needs to be written to the persistent storage the next time.
 * - A container can be marked for deletion.
 */
public abstract class DataContainer extends BoundSVLContainer
    implements
    DataModel,
    Serializable,
    Cloneable,
    AssociationTracker,
    Identifiable {
    /**
     * @@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/DataContainer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/DataContainer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * constructs a DataContainer and uses the class name as model name.
     */
    public DataContainer() {
        super();
        // The class name is only the default; DefaultModelFactory overwrites it with the requested
        // model name after creation.
        _modelName = getClass().getName();
    }

    /**
     * this method adds a association from this model to another one.
     * @param model is the other model
     */
    public void addAssociation(DataModel model) {
        // Every access to the association set synchronizes on the set itself; subclasses touching
        // it must use the same monitor.
        synchronized (_associatedObjects) {
            _associatedObjects.add(model);
        }
    }

    /**
     * after having inserted a shadow on top of the actual container, we
     * will put out that shadow after usage, that means, only the shadow
     * will be maintained except of some basic extra information.
     *
     * @throws ModelContainerMarkException if there is no shadow
     */
    void applyShadow() throws ModelContainerMarkException {
        if (!hasShadow()) {
            throw new ModelContainerMarkException("SME_NotMarked");
        }

        // Values are captured before the swap so listeners get old and new values for every
        // property.
        Object[] oldValues = getAllPropertyValues();

        // Applying the shadow makes the copied container current again, discarding changes made
        // since makeShadow.
        setValueContainer(_shadowContainer);
        _associatedObjects = _shadowAssociations;
        _shadowContainer = null;
        _shadowAssociations = null;
        // The dirty flag is restored to the state it had when the shadow was made.
        if (_wasDirty != isDirty()) {
            if (_wasDirty) {
                markAsDirty();
            } else {
                resetDirty();
            }
        }
        applyShadowHook();

        // The flag is cleared only after the hook, so a hook still sees hasShadow() as true.
        _hasShadow = false;

        Object[] newValues = getAllPropertyValues();

        firePropertyChanges(getAllPropertyNames(), oldValues, newValues);

    }

    /**
     * will be performed after a shadow has been removed.
     */
    protected void applyShadowHook() {
    }

    /**
     * without having applied a shadow, we will remove it from the model.
     *
     * @throws ModelContainerMarkException if there is no shadow
     */
    void clearShadow() throws ModelContainerMarkException {
        if (!hasShadow()) {
            throw new ModelContainerMarkException("SME_NotMarked");
        }
        // Clearing keeps all changes made since makeShadow and only drops the saved copy.
        _hasShadow = false;
        _shadowContainer = null;
        _shadowAssociations = null;
        _wasDirty = false;
        clearShadowHook();
    }

    /**
     * will be performed after a shadow has been cleared
     */
    protected void clearShadowHook() {
    }

    /**
     * Method clone returns a copy of this container as created by the
     * super class.
     *
     * @return a cloned instance of this container.
     */
    public Object clone() {
        try {
            // This is a shallow copy; the clone shares the association set and model container
            // with the original.
            return super.clone(); // everything should be ok here!
        } catch (CloneNotSupportedException e) {
            // this should never occur, because we know, that it is clonable!
            throw new InternalError();
        }
    }

    /**
     * this method will return all models that are associated
     * with that one.
     *
     * @return the set of models that are associated with this one
     */
    public DataModel[] getAssociations() {
        synchronized (_associatedObjects) {
            // Returns a snapshot array, so callers can iterate while others modify the set.
            return (DataModel[]) _associatedObjects.toArray(
                new DataModel[_associatedObjects.size()]);
        }
    }

    /**
     * returns the set implementation, holding the associations.
     *
     * @return the set of associated models
     */
    protected Set getAssociationSet() {
        return _associatedObjects;
    }

    /**
     * returns the model container as SoiModelContainer.
     */
    protected SoiModelContainer getSOIModelContainer() {
        return _modelContainer;
    }


    /**
     * gets the model container, that is used for model repository management.
     *
     * @return the model container
     */
    public ModelContainer getModelContainer() {
        return _modelContainer;
    }

    /**
     * each data model may or may not have a default way to perform write
     * operation.
     *
     * @return the writeCommand
     */
    public String getWriteCommand() {
        return null;
    }

    /**
     * each data model may or may not have a default way to perform a delete
     * operation
     *
     * @return the deleteCommand
     */
    public String getDeleteCommand() {
        return null;
    }

    /**
     * In case of a CRUD access namely the UPDATE access to a resource in some
     * SOI, we need to know, where the resource is accessible.
     *
     * @return name of the SOI providing an UPDATE and DELETE service for that
     * resource
     */
    public String getSOIName() {
        return null;
    }

    /**
     * In case of a CRUD access namely the UPDATE access to a resource in some
     * SOI, we need to know, which version that SOI has which is providing the
     * resource.
     *
     * @return version of the SOI providing an UPDATE and DELETE service for
     * that resource
     */
    public String getSOIVersion() {
        return null;
    }

    /**
     * method getSVLObjectForWriting returns the SVLObject to be sent to the WriteCommand
     * @return SVLObject to write the object
     */
    public SVLObject getSVLObjectForWriting() {
        return getSVLObject();
    }

    /**
     * method getSVLObjectForDeleting returns the SVLObject to be sent to the DeleteCommand
     * @return SVLObject to delete the object
     */
    public SVLObject getSVLObjectForDeleting() {
        return getSVLObject();
    }

    /**
     * returns the identifier of the current object.
     *
     * @return the identifier
     */
    public Identifier getIdentifier() {
        return getModelIdentifier();
    }

    /**
     * returns whether the given object is associated with this one or not.
     *
     * @param model is the one we are looking for.
     * @return true, in case it is an associated model, false otherwise
     */
    public boolean hasAssociation(DataModel model) {
        synchronized (_associatedObjects) {
            return _associatedObjects.contains(model);
        }
    }

    /**
     * will return true, in case that a shadow was put on top..
     * @return true, in case that a shadow was put on top, false otherwise
     */
    boolean hasShadow() {
        return _hasShadow;
    }

    /**
     * initialize this model as created and bind the given values, or an
     * empty SVLObject if none are given.
     */
    public void initializeCreatedInstance(SVLObject initialValues) {
        // The created flag is set before binding so that registration in setSVLObject already sees
        // the model as created.
        markAsCreated();
        SVLObject initializer = initialValues;
        if (initializer == null) {
            initializer = ExchangeFormatFactory.instance().createSVLObject();
        }
        setSVLObject(initializer);
    }

    /**
     * returns whether this model is of type create or not.
     */
    public boolean isCreated() {
        return _created;
    }

    /**
     * stores copies of the current value container and associations as
     * shadow, together with the current dirty state.
     *
     * @throws ModelContainerMarkException will be raised if something goes
     * wrong here
     */
    void makeShadow()
        throws ModelContainerMarkException {
        try {
            // Both copies are made before the flag is set; if cloning fails no partial shadow is
            // marked as present.
            _shadowContainer = (SVLObject) getValueContainer().clone();
            // The association set is cloned shallowly: the same model objects, in a separate set.
            _shadowAssociations = (HashSet) _associatedObjects.clone();
            _wasDirty = isDirty();
            makeShadowHook();
            _hasShadow = true;
        }catch (CloneNotSupportedException e) {
            // should never occur. Needs to be reported
            Log.CFWLogger.log(Level.WARNING, "clone method not supported!", e);
            throw new ModelContainerMarkException("SME_MarkFailed");
        }
    }

    /**
     * what is to be done if the shadow is needed
     */
    protected void makeShadowHook() {
    }


    /**
     * Hook to initialize a new data container after its creation by the model factory; the
     * default does nothing.
     */
    public void initializeDataContainer() {
    }

    /**
     * @return the result of the last write or create of this model through the model container,
     *         or null
     */
    public ReadModel getResultModel() {
        return _resultModel;
    }

    void setResultModel(ReadModel resultModel) {
        _resultModel = resultModel;
    }

    /**
     * set this model to the state of being of type create!
     */
    public void markAsCreated() {
        _created = true;
    }

    /**
     * this hook method will be overwritten for special handling after commit.
     * If the flag is set, the recorded changes of the SVLObject are cleared.
     */
    protected void postCommit(boolean success) {
        // Recorded changes are cleared only after a successful commit, so a failed one can be
        // retried with them intact.
        if (success) {
            SVLObject svl = getSVLObject();
            if (svl instanceof SVLChanges) {
                        ((SVLChanges) svl).clearChanges();
            }
        }
    }


    /**
     * overwrite the setSVLObject method to register this container at the
     * model container.
     *
     * @param obj the new svl object to be bound
     */
    public void setSVLObject(SVLObject obj) {
        super.setSVLObject(obj);
        try {
            // Only the first binding picks up the thread's current model container; later calls
            // keep the container already set.
            if (_modelContainer == null) {
                SoiModelContainer soiModelContainer =
                    (SoiModelContainer) ContainerFactory
                        .getCurrentModelContainer();
                if (soiModelContainer == null) {
                    Logger.getLogger("SystemLog")
                        .log(Level.INFO,
                            "DataContainer.setSVLObject: No model container available");
                }
                // A null container is passed on, which simply leaves the model unregistered.
                setModelContainer(soiModelContainer);
            }
            if (_modelContainer != null) {
                // Registration by identifier happens on every binding, since a new object can
                // carry a new identifier.
                _modelContainer.registerDataContainerByIdentifier(this);
            }
        } catch (ResolveIdentifierException e) {
            // An unresolvable identifier is logged and not rethrown; the object stays bound.
            Log.CFWLogger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * removes the given model from the set of association
     *
     * @param model the model to be removed from the association
     */
    public void removeAssociation(DataModel model) {
        synchronized (_associatedObjects) {
            _associatedObjects.remove(model);
        }
    }

    /**
     * this method will remove all associations to foreign object from out
     * instance.
     */
    public void removeAssociations() {
        synchronized (_associatedObjects) {
            _associatedObjects.clear();
        }
    }

    /**
     * this model will now be reset to the state of being not of type create!
     */
    public void resetCreated() {
        _created = false;
    }

    /**
     * the model container will be set from outside.
     *
     * @param container is the current container
     */
    public void setModelContainer(ModelContainer container) {
        // Setting the same container again is a no-op, so it is not removed and re-added.
        if (_modelContainer == container) {
            return;
        }
        if (!(_modelContainer == null)) {
            _modelContainer.removeDataContainer(this);
        }
        // Any container that is not a SoiModelContainer throws ClassCastException here, after this
        // model has already left its old container.
        _modelContainer = (SoiModelContainer) container;
        if (!(_modelContainer == null)) {
            _modelContainer.addDataContainer(this);
        }
    }

    /**
     * If the current object is dirty, it write it to the persistent storage.
     * This affects and is regulated by the flag isDirty.
     *
     * @return Result of the update operation
     * @throws DataExchangeException in case of data problems
     * @throws CommandExecutionException in case of any problem during command execution
     */
    public SVLObject write()
        throws DataExchangeException, CommandExecutionException {
        // If no container was ever set, this passes null and a dirty model with a write command
        // fails with NullPointerException.
        return write(getSOIModelContainer());
    }

    /**
     * If the current object is dirty, it write it to the persistent storage.
     * This affects and is regulated by the flag isDirty.
     *
     * @param modelContainer is the current model container
     * @return Result of the update operation
     * @throws DataExchangeException in case of data problems
     * @throws CommandExecutionException in case of any problem during command execution
     */
    public SVLObject write(SoiModelContainer modelContainer)
        throws DataExchangeException, CommandExecutionException {

        if (getWriteCommand() == null) {
            return null;
        }
        SVLObject result = null;
        // A clean model is never written; the result is null then.
        if (isDirty()) {
            SVLObject svl = getSVLObjectForWriting();
            result =
                modelContainer.execute(
                    getWriteCommand(),
                    UserPropertiesFacade.instance().getUserLocale(),
                    getSOIName(),
                    getSOIVersion(),
                    svl);
        }
        return result;
    }

    /**
     * If a delete command execution is defined, it will delete that object
     * from the database in case of being dirty.
     *
     * @return Result of the delete operation
     * @throws DataExchangeException in case of data problems
     * @throws CommandExecutionException in case of any problem during command execution
     */
    public SVLObject delete()
        throws DataExchangeException, CommandExecutionException {
        return delete(getSOIModelContainer());
    }

    /**
     * If a delete command execution is defined, it will execute it
     * in case of being dirty.
     *
     * @param modelContainer is the current model container
     * @return Result of the delete operation.
     * @throws DataExchangeException in case of data problems
     * @throws CommandExecutionException in case of any problem during command execution
     */
    public SVLObject delete(SoiModelContainer modelContainer)
        throws DataExchangeException, CommandExecutionException {
        if (getDeleteCommand() == null) {
            return null;
        }
        SVLObject result = null;
        if (isDirty()) {
            SVLObject svl = getSVLObjectForDeleting();
            result =
                modelContainer.execute(
                    getDeleteCommand(),
                    UserPropertiesFacade.instance().getUserLocale(),
                    getSOIName(),
                    getSOIVersion(),
                    svl);
        }
        return result;
    }

    /**
     * method markForDelete marks a resource for deletion
     * @see com.welroro.ccb.cfw.cda.session.DataModel#markForDelete()
     */
    public void markForDelete() {
        // Marking for delete also sets dirty, which delete() needs to actually send the command.
        markAsDirty();
        _forDelete = true;
    }

    /**
     * method resetDelete removes the delete flag from a resource
     */
    public void resetDelete() {
        _forDelete = false;
        // Resetting delete clears the dirty flag too, including changes unrelated to the deletion.
        resetDirty();
    }


    /**
     * method isForDelete returns whether a resource is marked for deletion
     */
    public boolean isForDelete() {
        return _forDelete;
    }

    /**
     * return indication if the customized execution handling is turned on/off
     * @return indication if the customized execution handling is turned on/off
     */
    public boolean useCustomizedExecutionHandler() {
        return _bCustomizedExecutionHandling;    }

    /**
     * enables or disables customized execution handling
     * @param enabled true if custom execution handling to be turned on.
     */
    public void enableCustomizedExecutionHandling(boolean enabled){
        this._bCustomizedExecutionHandling = enabled;
    }

    private boolean _created;
    private boolean _forDelete;
    private transient ReadModel _resultModel;
    private boolean _bCustomizedExecutionHandling = true;

    /**
     * The container and shadow state are transient and are not restored on deserialization; the
     * associations are serialized.
     */
    private transient SoiModelContainer _modelContainer;

    private HashSet _associatedObjects = new HashSet();

    private transient SVLObject _shadowContainer;
    private transient HashSet _shadowAssociations;
    private transient boolean _hasShadow; // indicator, whether shadow applied.
    private transient boolean _wasDirty;

}
