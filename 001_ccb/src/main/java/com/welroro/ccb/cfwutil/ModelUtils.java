/*
 * Utility operations on data models and the SVL objects behind them, almost all working on the
 * current model container from ContainerFactory rather than on a passed-in context or container.
 * One group prunes or copies SVL attributes, guided by the property metadata of a DataContainer.
 * Another creates, clones, looks up, loads and registers models. A third makes an object the
 * container's root and saves, turning TransactionFailedException into an application error from
 * ErrorUtils. Overloads that also take a context or container delegate to the versions without it.
 */
package com.welroro.ccb.cfwutil;

import com.welroro.ccb.cfw.cda.utility.Log;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.logging.Level;

public class ModelUtils {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfwutil/ModelUtils.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * This method can remove those attributes from the svlOjbect which has an invalid value e.g. a
     * instance of java.Lang.String stored in an attribute which is declared to be Date
     * 
     * @param dataContainer
     */
    public static void removeEmptyAttributes(com.welroro.ccb.cfw.cda.servicelayer.DataContainer dataContainer) {

        // The PropertyData entries give the declared type of each attribute, and the values are
        // checked against that type.
        com.welroro.ccb.cfw.cda.session.PropertyData[] properties = dataContainer.getAllPropertyData();
        Class expectedType = null;
        String attributeName = null;
        // Walks the declared properties, not the SVL object's own attribute names, so attributes
        // without property metadata are never examined.
        for (int i = 0; i < properties.length; i++) {
            com.welroro.ccb.cfw.cda.session.PropertyData property = properties[i];
            expectedType = property.getPropertyType();
            attributeName = property.getPropertyName();

            // List-valued properties and attributes without a value are skipped, so only set
            // scalar values are type-checked.
            if (!expectedType.equals(com.welroro.ccb.common.soi.SVLObjectList.class)
                    && dataContainer.getSVLObject().hasValue(attributeName)) {
                Object attributeValue = dataContainer.getPropertyValue(attributeName);

                // Dates are checked with instanceof, so subclasses of SVLDate are kept; every
                // other type needs an exact class match, e.g. a property declared as Integer
                // holding the String "12" is removed, and so is a value whose class is a subclass
                // of the declared type. Null values are left in place.
                if (expectedType.equals(com.welroro.ccb.common.soi.SVLDate.class)) {
                    if ((attributeValue != null) && !(attributeValue instanceof com.welroro.ccb.common.soi.SVLDate)) {
                        dataContainer.getSVLObject().removeAttribute(attributeName);
                    }
                }
                else {
                    if (attributeValue != null && !attributeValue.getClass().equals(expectedType)) {
                        dataContainer.getSVLObject().removeAttribute(attributeName);
                    }
                }
            }
        }
    }

    /**
     * Removes attributes containing <code>null</code>
     * 
     * @param dataContainer
     */
    public static void removeNullAttributes(com.welroro.ccb.cfw.cda.servicelayer.DataContainer dataContainer) {

        com.welroro.ccb.cfw.cda.session.PropertyData[] properties = dataContainer.getAllPropertyData();
        Class expectedType = null;
        String attributeName = null;
        for (int i = 0; i < properties.length; i++) {
            com.welroro.ccb.cfw.cda.session.PropertyData property = properties[i];
            expectedType = property.getPropertyType();
            attributeName = property.getPropertyName();

            // Each non-list property whose attribute has no value, as hasValue reports it, is
            // removed; list properties stay even when they hold nothing.
            if (!expectedType.equals(com.welroro.ccb.common.soi.SVLObjectList.class)
                    && !dataContainer.getSVLObject().hasValue(attributeName)) {
                dataContainer.getSVLObject().removeAttribute(attributeName);
            }
        }

    }

    /**
     * Removes null valued attributes from the datamodel that is represented by the datacontainer
     * instance passed
     * 
     * @param dataContainer
     */
    public static void removeInvalidAttributes(com.welroro.ccb.cfw.cda.servicelayer.DataContainer dataContainer) {

        // Runs the null pruning of removeNullAttributes; values of the wrong type are handled by
        // removeEmptyAttributes, not here.
        removeNullAttributes(dataContainer);
    }

    public static void copy(com.welroro.ccb.common.soi.SVLObject source, com.welroro.ccb.common.soi.SVLObject destination) {

        String[] names = source.getAttributeNames();
        // Sets each source attribute on the destination under the same name; same-named
        // destination attributes are overwritten and those the source lacks are kept.
        for (int i = 0; i < names.length; i++) {
            destination.setValue(names[i], source.getValue(names[i]));
        }

    }

    public static com.welroro.ccb.common.soi.SVLObject clone(com.welroro.ccb.common.soi.SVLObject source) {

        // The values go into a fresh object from the exchange format factory, so the source itself
        // is left unchanged.
        com.welroro.ccb.common.soi.SVLObject dest = com.welroro.ccb.common.soi.ExchangeFormatFactory.instance()
                .createSVLObject();
        copy(source, dest);
        return dest;

    }

    public static com.welroro.ccb.cfw.cda.session.DataModel clone(com.welroro.ccb.cfw.cda.session.DataModel source) {
        try {
            // The source must be an SVLContainer; otherwise the cast throws ClassCastException,
            // which is not caught here.
            com.welroro.ccb.cfw.cda.servicelayer.SVLContainer container = ((com.welroro.ccb.cfw.cda.servicelayer.SVLContainer) source);
            com.welroro.ccb.common.soi.SVLObject cloneSVL = (com.welroro.ccb.common.soi.SVLObject) container.getSVLObject()
                    .clone();

            // The cloned data is wrapped in a new model of the same model name, which
            // createDataModel marks as created; a null model name yields null.
            return createDataModel(container.getModelName(), cloneSVL);
        }
        catch (CloneNotSupportedException e) {
            // A failed clone is logged at SEVERE and reaches the caller only as a null result.
            Log.CFWLogger.log(Level.SEVERE, "Failed to clone SVLObject", e);
            return null;
        }
    }

    /**
     * @see com.welroro.ccb.cfw.cda.servicelayer.DataContainer#getAssociations()
     */
    public static Object[] getAssociations(com.welroro.ccb.cfw.cda.servicelayer.DataContainer dataContainer,
            String modelEntityName, Class modelClass) {
        com.welroro.ccb.cfw.cda.session.DataModel dataModels[] = dataContainer.getAssociations();
        java.util.List filteredModels = new java.util.ArrayList();
        // Keeps the associations whose model name equals modelEntityName, in their original order;
        // e.g. associations named A, B, A filtered by A give a two-element array. A null
        // modelEntityName throws NullPointerException.
        for (int ii = 0; ii < dataModels.length; ii++) {
            if ((modelEntityName.equals(dataModels[ii].getModelName()))) {
                filteredModels.add(dataModels[ii]);
            }
        }
        // Array.newInstance gives the result the runtime type modelClass[], which is what lets the
        // two-argument overload cast it to ReadModel[]; a kept association that is not a
        // modelClass instance makes toArray throw ArrayStoreException.
        return filteredModels.toArray((Object[]) Array.newInstance(modelClass, filteredModels.size()));
    }

    /**
     * @see com.welroro.ccb.cfw.cda.servicelayer.DataContainer#getAssociations()
     */
    public static com.welroro.ccb.cfw.cda.session.ReadModel[] getAssociations(
            com.welroro.ccb.cfw.cda.servicelayer.DataContainer dataContainer, String modelEntityName) {
        return (com.welroro.ccb.cfw.cda.session.ReadModel[]) getAssociations(dataContainer, modelEntityName,
                com.welroro.ccb.cfw.cda.session.ReadModel.class);

    }

    public static void setAsRootAndSave(com.welroro.ccb.cfw.cda.session.ModelContainer container,
            com.welroro.ccb.cfw.cda.session.RootObject object, boolean switchBack) {
        // Delegates to the two-argument form, which works on the current container from
        // ContainerFactory.
        setAsRootAndSave(object, switchBack);
    }

    /**
     * Set root object as root and then save. if switchBack is true, then switch the current root
     * object to the old root object.
     * 
     * @param context
     * @param object
     * @param switchBack
     */
    public static void setAsRootAndSave(com.welroro.ccb.cfw.sgu.SolutionUnitContext context,
            com.welroro.ccb.cfw.cda.session.RootObject object, boolean switchBack) {
        setAsRootAndSave(object, switchBack);
    }

    public static void setAsRootAndSave(com.welroro.ccb.cfw.cda.session.RootObject object, boolean switchBack) {

        com.welroro.ccb.cfw.cda.session.RootObject currentRootObject = null;
        com.welroro.ccb.cfw.cda.session.ModelContainer container = com.welroro.ccb.cfw.cda.session.ContainerFactory
                .getCurrentModelContainer();

        // With a null object the current root is saved as it is, and nothing is swapped or
        // restored afterwards.
        if (object != null) {
            currentRootObject = container.getRootObject();
            container.setRootObject(object);
        }

        try {
            container.save();
        }
        catch (com.welroro.ccb.cfw.cda.session.TransactionFailedException e) {
            // A failed transaction is logged and rethrown as an application error built from the
            // exception.
            Log.CFWLogger.log(Level.SEVERE, "Transaction failed", e);
            throw com.welroro.ccb.cfwutil.ErrorUtils.createApplicationError(e);
        }
        finally {
            // Runs after success and failure alike, so with switchBack the previous root is back
            // in place even when the save throws; without switchBack the saved object stays the
            // root.
            if (object != null && switchBack) {
                container.setRootObject(currentRootObject);
            }
        }

    }

    public static void save(com.welroro.ccb.cfw.cda.session.RootObject object) {

        com.welroro.ccb.cfw.cda.session.RootObject currentRootObject = null;
        com.welroro.ccb.cfw.cda.session.ModelContainer container = com.welroro.ccb.cfw.cda.session.ContainerFactory
                .getCurrentModelContainer();

        if (object != null) {
            currentRootObject = container.getRootObject();
            container.setRootObject(object);
        }

        try {
            container.save();
        }
        catch (com.welroro.ccb.cfw.cda.session.TransactionFailedException e) {
            Log.CFWLogger.log(Level.SEVERE, "Transaction failed", e);
            throw com.welroro.ccb.cfwutil.ErrorUtils.createApplicationError(e);
        }
        finally {
            // Unlike setAsRootAndSave, the previous root is restored whenever an object was given,
            // with no flag to keep the new one.
            if (object != null) {
                container.setRootObject(currentRootObject);
            }
        }
    }

    public static void saveAndReload(com.welroro.ccb.cfw.cda.session.RootObject object) {

        com.welroro.ccb.cfw.cda.session.ModelContainer container = com.welroro.ccb.cfw.cda.session.ContainerFactory
                .getCurrentModelContainer();

        // The object stays the root after the call because nothing here restores the previous one;
        // with a null object the current root is saved and reloaded.
        if (object != null) {
            container.setRootObject(object);
        }

        try {
            container.saveAndReload();
        }
        catch (com.welroro.ccb.cfw.cda.session.TransactionFailedException e) {
            // The failure is logged and rethrown as an application error, exactly as in the other
            // save helpers.
            Log.CFWLogger.log(Level.SEVERE, "Transaction failed", e);
            throw com.welroro.ccb.cfwutil.ErrorUtils.createApplicationError(e);
        }

    }

    /**
     * Loads all read-only models of the given home, filtered by the parameters if they are given.
     */
    public static com.welroro.ccb.cfw.cda.session.ReadModel[] loadReadonlyModels(String homeName, Map parameters) {
        // The home is looked up by name from the HomeFactory singleton on every call.
        com.welroro.ccb.cfw.cda.servicelayer.model.ReadOnlyHome home = com.welroro.ccb.cfw.cda.servicelayer.model.HomeFactory
                .instance().getReadOnlyHome(homeName);
        // A null map loads every model of the home; an empty map still goes to the filtered call.
        if (parameters == null)
            return home.getAllReadOnlyModels();

        return home.getAllReadOnlyModels(parameters);
    }

    public static com.welroro.ccb.cfw.cda.session.ReadModel[] loadReadonlyModels(String homeName) {
        return loadReadonlyModels(homeName, null);
    }

    public static void addIndependentModel(com.welroro.ccb.cfw.sgu.SolutionUnitContext solutionUnitContext,
            com.welroro.ccb.cfw.cda.session.ReadModel model) {
        addIndependentModel(model);
    }

    public static void addIndependentModel(com.welroro.ccb.cfw.cda.session.ReadModel model) {
        com.welroro.ccb.cfw.cda.servicelayer.model.WebModelContainer modelContainer = (com.welroro.ccb.cfw.cda.servicelayer.model.WebModelContainer) com.welroro.ccb.cfw.cda.session.ContainerFactory
                .getCurrentModelContainer();
        try {
            // The current container must be a WebModelContainer, or the cast above throws
            // ClassCastException.
            modelContainer.addIndependentModel(model);
        }
        catch (com.welroro.ccb.cfw.cda.session.ResolveIdentifierException e) {
            // The application error is built from the current solution unit context; the caught
            // exception is not passed on to it.
            throw com.welroro.ccb.cfwutil.ErrorUtils
                    .createApplicationError(com.welroro.ccb.cfw.sgu.SolutionUnitContext.getCurrent());
        }
    }

    public static void addIndependentModelByName(com.welroro.ccb.cfw.sgu.SolutionUnitContext solutionUnitContext,
            com.welroro.ccb.cfw.cda.session.ReadModel model, String name) {
        addIndependentModelByName(model, name);
    }

    public static void addIndependentModelByName(com.welroro.ccb.cfw.cda.session.ReadModel model, String name) {
        com.welroro.ccb.cfw.cda.servicelayer.model.WebModelContainer modelContainer = (com.welroro.ccb.cfw.cda.servicelayer.model.WebModelContainer) com.welroro.ccb.cfw.cda.session.ContainerFactory
                .getCurrentModelContainer();
        try {
            // Note that the container method takes the name first and the model second, the
            // reverse of this method's parameters.
            modelContainer.addIndependentModelByName(name, model);
        }
        catch (com.welroro.ccb.cfw.cda.session.ResolveIdentifierException e) {
            throw com.welroro.ccb.cfwutil.ErrorUtils.createApplicationError(com.welroro.ccb.cfw.sgu.SolutionUnitContext.getCurrent());
        }

    }

    public static void removeIndependentModel(com.welroro.ccb.cfw.sgu.SolutionUnitContext solutionUnitContext,
            com.welroro.ccb.cfw.cda.identify.Identifier identifier) {
        removeIndependentModel(identifier);
    }

    public static void removeIndependentModel(com.welroro.ccb.cfw.cda.identify.Identifier identifier) {
        com.welroro.ccb.cfw.cda.servicelayer.model.WebModelContainer container = (com.welroro.ccb.cfw.cda.servicelayer.model.WebModelContainer) com.welroro.ccb.cfw.cda.session.ContainerFactory
                .getCurrentModelContainer();
        // Removal by identifier has no exception handling here, unlike the add methods.
        container.removeIndependentModel(identifier);
    }

    /**
     * Remove all propertyAttributes
     * 
     * @param dataContainer
     */
    public static void removeAttributes(com.welroro.ccb.cfw.cda.servicelayer.DataContainer dataContainer) {

        com.welroro.ccb.cfw.cda.session.PropertyData[] properties = dataContainer.getAllPropertyData();
        String attributeName = null;
        for (int i = 0; i < properties.length; i++) {
            com.welroro.ccb.cfw.cda.session.PropertyData property = properties[i];
            attributeName = property.getPropertyName();
            // Removes every declared property, list-valued ones included and regardless of value;
            // attributes without property metadata stay.
            dataContainer.getSVLObject().removeAttribute(attributeName);
        }

    }

    public static com.welroro.ccb.cfw.cda.session.DataModel createDataModel(String modelName,
            com.welroro.ccb.cfw.sgu.SolutionUnitContext context, com.welroro.ccb.common.soi.SVLObject svl) {
        return createDataModel(modelName, svl);
    }

    public static com.welroro.ccb.cfw.cda.session.DataModel createDataModel(String modelName,
            com.welroro.ccb.common.soi.SVLObject svl) {
        // Goes through the boolean overload with true, so the new model is marked as created
        // before the SVL data is applied.
        com.welroro.ccb.cfw.cda.session.DataModel dataModel = createDataModel(modelName, true);
        // A null model name gives a null model, which fails the instanceof test and is returned as
        // null; a model that is not a DataContainer is returned without the SVL data.
        if (!(dataModel instanceof com.welroro.ccb.cfw.cda.servicelayer.DataContainer)) {
            return dataModel;
        }
        ((com.welroro.ccb.cfw.cda.servicelayer.DataContainer) dataModel).initializeCreatedInstance(svl);

        return dataModel;

    }

    /**
     * Create a new instance of the DataModel with the configured model name.
     * @param modelName - name of the model
     * @param createedStatus - true marks the new model instance as created
     * @return - null if modelName is null. otherwise the new model
     */
    public static com.welroro.ccb.cfw.cda.session.DataModel createDataModel(String modelName, boolean createedStatus) {
        com.welroro.ccb.cfw.cda.session.DataModel dataModel = null;
        if (modelName != null) {
            dataModel = com.welroro.ccb.cfw.cda.session.ModelFactory.instance().createModel(modelName);
            // markAsCreated is called only when asked; with false the model keeps the status the
            // factory gave it.
            if (createedStatus) {
                dataModel.markAsCreated();
            }
        }
        return dataModel;
    }

    public static com.welroro.ccb.cfw.cda.session.DataModel retriveModel(com.welroro.ccb.cfw.cda.identify.Identifier identifier,
            com.welroro.ccb.cfw.sgu.SolutionUnitContext context) {
        return retriveModel(identifier);
    }

    public static com.welroro.ccb.cfw.cda.session.DataModel retriveModel(
            com.welroro.ccb.cfw.cda.identify.Identifier identifier) {

        com.welroro.ccb.cfw.cda.session.DataModel dataModel = null;
        // A null identifier returns null without touching the container.
        if (identifier != null) {
            com.welroro.ccb.cfw.cda.session.ModelContainer curServerModelContainer = com.welroro.ccb.cfw.cda.session.ContainerFactory
                    .getCurrentModelContainer();
            try {
                dataModel = (com.welroro.ccb.cfw.cda.session.DataModel) curServerModelContainer
                        .retrieveModel(identifier);

            }
            catch (com.welroro.ccb.cfw.cda.session.ResolveIdentifierException e) {

                // Only the message is logged, not the stack trace, and the caller receives null
                // just as for a null identifier.
                Log.CFWLogger.log(Level.SEVERE, e.getMessage());
                dataModel = null;
            }
        }
        return dataModel;
    }

}
