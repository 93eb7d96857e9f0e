package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.DataContainer;
import com.welroro.ccb.cfw.cda.servicelayer.SVLObjectUser;
import com.welroro.ccb.cfw.cda.servicelayer.SoiModelContainer;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.GenericModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.InnerModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ModelFactory;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.ResolveIdentifierException;
import com.welroro.ccb.cfw.cda.session.RootObject;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Data model backed by an SVLObject and described by GenericModelMetaData. Property names are
 * first mapped through the metadata's alternate names, then checked against the input and output
 * property lists that DefaultDataHome supplies for this model name. Equality and hash code rest on
 * the identifier, and ordering rests on toString.
 */
public class DefaultDataModel extends DataContainer implements RootObject,
        Comparable {

    /**
     * @(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DefaultDataModel.java,
     *                                                                                                                , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f5/y97/0, 2011/02/10
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DefaultDataModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f5/y97/0, 2011/02/10";

    /**
     * Metadata which contains definition of the properties
     */
    private GenericModelMetaData _metaData;

    // names of the writable (input) properties
    private Vector _inputPropertyValues = new Vector(0);

    // names of the readable (output) properties
    private Vector _outputPropertyValues = new Vector(0);

    /**
     * The identifier for this data model instance
     */
    private Identifier _identifier;

    /**
     * A map of inner models that will be created on the fly
     */
    private HashMap _innerModels = new HashMap();

    /**
     * Resolves the property name to an attribute name, or null if the model
     * has no such property.
     */
    protected String getAttributeForProperty(String propertyName) {
        // it should contain alternate property name, if any
        String modifiedName = convertProperty(propertyName);
        if (hasReadProperty(modifiedName) || hasWriteProperty(modifiedName)) {
            return modifiedName;
        }
        return null;
    }

    /**
     * Set the identifier for this DataModel
     * 
     * @param newIdentifier
     *            Identifier
     */
    public void setIdentifier(Identifier newIdentifier) {
        // check if there is an identifier change
        if (newIdentifier != null && newIdentifier.equals(_identifier)) {
            // Identifier unchanged, so no re-registration. A null newIdentifier always falls
            // through, which clears the identifier and re-registers the model.
            return;
        }

        Identifier oldIdentifier = _identifier;

        // defensively update identifier atomically, only if successfully
        // registered by the new identifer
        try {
            // With no container, the identifier is left as it was and nothing is assigned.
            SoiModelContainer container = (SoiModelContainer) getModelContainer();
            if (container != null) {
                if (_identifier != null) {
                    // Unregister under the old identifier before replacing it, since the container
                    // looks the model up by its current identifier.
                    container.unregisterDataContainerByIdentifier(this);
                }
                // basically we revert to the old identifier if there is a problem with
                // registration
                _identifier = newIdentifier;
                // If registration fails, the catch block restores the old identifier. The model
                // stays unregistered, however, because the unregister call above is not undone.
                container.registerDataContainerByIdentifier(this);
            }
        } catch (ResolveIdentifierException e) {
            Log.CFWLogger.log(Level.SEVERE, e.getMessage());
            _identifier = oldIdentifier;
        }
    }

    /**
     * Get the Identifier for this DataModel. First using metadata, search the
     * model property container for the key values and if they exist, create the
     * identifier using model's specific IdentifierFactory. if a value is
     * missing, return the model identifier. It may change when better value
     * is found
     */
    public Identifier getIdentifier() {
        // The identifier is derived lazily from the key properties. With no SVLObject the result
        // is null. If any key value is missing, the model identifier is returned and nothing is
        // cached, so a later call can derive a better one.
        if (_identifier == null) {
            String[] keys = getMetaData().getKeyProperties();
            for (int i = 0; i < keys.length; i++) {
                // Returns null only when the metadata defines at least one key. With no keys, the
                // loop is skipped and an identifier is built from an empty key map.
                if (getSVLObject() == null)
                    return null;
                if (!getSVLObject().hasValue(keys[i])) {
                    return getModelIdentifier();
                }
            }
            try {
                DataHome home = HomeFactory.instance()
                        .getDataHome(getModelName());
                // Any failure while building the identifier is only logged, and in that case
                // _identifier stays null.
                setIdentifier(home.getIdentifierFactory(getModelName())
                        .createIdentifier(getKeyIdentifier()));
            } catch (Exception e) {
                Log.CFWLogger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return _identifier;
    }

    /**
     * Maps each key property name to its current value. Absent values are stored as whatever
     * getPropertyValue returns.
     */
    protected HashMap getKeyIdentifier() {
        String[] keys = getMetaData().getKeyProperties();
        HashMap keyidentifier = new HashMap();
        for (int i = 0; i < keys.length; i++) {
            keyidentifier.put(keys[i], getPropertyValue(keys[i]));
        }
        return keyidentifier;
    }

    public DataModel[] getAllAssociatedDataModels() {
        return getSOIModelContainer().buildModelList(this);
    }

    public DataModel getRootModel() {
        return this;
    }

    /**
     * @return Returns the metaData.
     */
    protected GenericModelMetaData getMetaData() {
        return _metaData;
    }

    public void setModelName(String modelName) {
        super.setModelName(modelName);
        initializeModel();
    }

    /**
     * initializeModel initialize the model using _metaData gets the meta data
     * for default model, and construct a data model.
     */

    protected void initializeModel() {
        // Runs on every setModelName. It replaces the metadata and property lists with those
        // registered for the new model name.
        String modelName = getModelName();
        GenericModelMetaData metaData = ModelMetaDataRepository.instance()
                .getModelMetaData(modelName);
        _metaData = metaData;
        DataHome dataHome = HomeFactory.instance().getDataHome(modelName);
        // Read and write lists come only from a DefaultDataHome. With any other home, the previous
        // lists stay in place.
        if (dataHome instanceof DefaultDataHome) {
            _outputPropertyValues = ((DefaultDataHome) dataHome)
                    .getOutputProperties(modelName);
            _inputPropertyValues = ((DefaultDataHome) dataHome)
                    .getInputProperties(modelName);
            HashMap hm = ((DefaultDataHome) dataHome)
                    .getAllPropertyData(modelName);
            // Property data is installed only when the home has some for this model. Otherwise the
            // existing property data is kept.
            if (hm != null) {
                Collection col = hm.values();
                PropertyData[] pd = (PropertyData[]) col.toArray(new PropertyData[col.size()]);
                super.setAllPropertyData(pd);
            }
        }
    }

    /**
     * Checks if the model has a property with the <b>PropertyName</b>.
     */
    public boolean hasPropertyData(String propertyName) {
        boolean retVal = super.hasPropertyData(propertyName);
        // check for alternate property name
        if (!retVal && getMetaData().isAlternatePropertyName(propertyName)) {
            retVal = super.hasPropertyData(getMetaData()
                    .getAlternatePropertyName(propertyName));
        }
        return retVal;
    }

    public PropertyData getPropertyData(String propertyName)
            throws UnsupportedPropertyException {
        PropertyData propData = null;
        try {
            propData = super.getPropertyData(propertyName);
        } catch (UnsupportedPropertyException ex) {
            // Falls back to the alternate name only when the original name is unknown. That
            // lookup's own UnsupportedPropertyException propagates unchanged.
            if (getMetaData().isAlternatePropertyName(propertyName)) {
                propData = super.getPropertyData(getMetaData()
                        .getAlternatePropertyName(propertyName));
            } else {
                throw new UnsupportedPropertyException(this, propertyName);
            }
        }
        return propData;
    }

    public Object getPropertyValue(String propertyName)
            throws UnsupportedPropertyException {
        String modifiedName = convertProperty(propertyName);
        // A plain readable or writable attribute takes precedence over inner-model and
        // referenced-model lookups with the same name.
        if (hasReadProperty(modifiedName) || hasWriteProperty(modifiedName)) {
            return super.getPropertyValue(modifiedName);
        }
        Object retObj = null;
        if (getMetaData().getInnerModelAttribute(modifiedName) != null)
            return getAllInnerModels(modifiedName);
        else if (getMetaData().isReferencedModel(modifiedName)) {
            GenericModelMetaData refMetaData = getMetaData()
                    .getReferencedModel(modifiedName);
            String[] keys = refMetaData.getKeyProperties();
            HashMap keyValues = new HashMap();
            for (int i = 0; i < keys.length; i++) {
                String refPropName = keys[i];
                String propName = getMetaData()
                        .getReferencedModelPropertyMapping(modifiedName,
                                refPropName);
                // This recurses through getPropertyValue, so mapped names may themselves be
                // alternate names or references. Null key values are left out of the identifier
                // map.
                Object keyValue = getPropertyValue(propName);
                if (keyValue != null) {
                    keyValues.put(refPropName, keyValue);
                }
            }
            String referencedModelName = refMetaData.getName();
            // Readonly referenced models are fetched from their ReadOnlyHome. All others are
            // resolved through the model container. A missing home yields null.
            if (refMetaData.getType().equals("readonly")) {
                try {
                    ReadOnlyHome home = HomeFactory.instance().getReadOnlyHome(
                            refMetaData.getName());
                    if (home == null) {
                        return null;
                    }
                    Identifier identifier = home.getIdentifierFactory(
                            referencedModelName).createIdentifier(keyValues);
                    retObj = home.get(identifier, keyValues);
                } catch (InvalidHomeException e) {
                    Log.CFWLogger.log(Level.SEVERE, "Invalid home", e);
                    retObj = null;
                }
            } else {
                try {
                    DataHome home = HomeFactory.instance().getDataHome(
                            referencedModelName);
                    if (home == null) {
                        return null;
                    }
                    Identifier identifier = home.getIdentifierFactory(
                            referencedModelName).createIdentifier(keyValues);
                    retObj = getModelContainer()
                            .retrieveModel(identifier);
                } catch (InvalidHomeException e) {
                    Log.CFWLogger.log(Level.SEVERE, "Invalid home", e);
                    retObj = null;
                } catch (ResolveIdentifierException e) {
                    Log.CFWLogger.log(Level.SEVERE,
                            "Identifier cannot be resolved", e);
                    retObj = null;
                }
            }
            return retObj;
        }
        // Reached only for names that are not attributes, inner models or referenced models.
        throw new UnsupportedPropertyException(this, modifiedName);
    }

    public void setPropertyValue(String propertyName, Object value)
            throws UnsupportedPropertyException {
        String modifiedName = convertProperty(propertyName);
        // Only writable properties can be set directly. A referenced-model property is instead set
        // by copying the referenced model's key values into the mapped local properties.
        if (hasWriteProperty(modifiedName)) {
            super.setPropertyValue(modifiedName, value);
        } else {
            if (getMetaData().isReferencedModel(modifiedName)) {
                // The value must be a ReadModel here, or the cast throws ClassCastException.
                setPropertyFromReferencedModel(modifiedName, (ReadModel) value);
            } else {
                throw new UnsupportedPropertyException(this, modifiedName);
            }
        }
    }

    public void removeAttribute(String propertyName)
            throws UnsupportedPropertyException {
        String modifiedName = convertProperty(propertyName);
        if (hasWriteProperty(modifiedName)) {
            super.removeAttribute(modifiedName);
        } else {
            if (getMetaData().isReferencedModel(modifiedName))
                removeAttributeFromReferencedModel(modifiedName);
            else
                throw new UnsupportedPropertyException(this, modifiedName);
        }
    }

    protected void setPropertyFromReferencedModel(String propertyName,
            ReadModel refModel) {
        GenericModelMetaData refMetaData = getMetaData().getReferencedModel(
                propertyName);
        String[] keys = refMetaData.getKeyProperties();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // Each key of the referenced model is written to the local property that the metadata
            // maps it to. Those mapped properties must be writable or referenced themselves.
            setPropertyValue(getMetaData().getReferencedModelPropertyMapping(
                    propertyName, key), refModel.getPropertyValue(key));
        }
    }

    /**
     * removeAttributeFromReferencedModel
     * 
     * @param propertyName
     *            java.lang.String
     */
    protected void removeAttributeFromReferencedModel(String propertyName) {
        GenericModelMetaData refMetaData = getMetaData().getReferencedModel(
                propertyName);
        String[] keys = refMetaData.getKeyProperties();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // This mirrors setPropertyFromReferencedModel by removing each mapped key property.
            removeAttribute(getMetaData()
                    .getReferencedModelPropertyMapping(propertyName, key));
        }
    }

    /**
     * Returns the alternate name when the metadata defines one, and otherwise the name unchanged.
     */
    public String convertProperty(String propertyName) {
        String newPropName = getMetaData().getAlternatePropertyName(
                propertyName);
        if (newPropName == null) {
            newPropName = propertyName;
        }
        return newPropName;
    }

    /**
     * DefaultDataHome now provide information about a particular model and
     * model is passing this information to the model to check whether particular
     * property is readable or writeable
     * */
    protected boolean hasReadProperty(String propertyName) {
        if (_outputPropertyValues != null
                && _outputPropertyValues.contains(propertyName))
            return true;
        else
            return false;
    }

    protected boolean hasWriteProperty(String propertyName) {
        if (_inputPropertyValues != null
                && _inputPropertyValues.contains(propertyName))
            return true;
        else
            return false;
    }

    /**
     * getAllInnerModels
     * 
     * @param propertyName
     *            java.lang.String
     * @return the inner models, or null if there are none
     */
    protected DataModel[] getAllInnerModels(String propertyName) {
        Vector models = (Vector) _innerModels.get(propertyName);
        if (models != null) {
            return (DataModel[]) models.toArray(new DataModel[models.size()]);
        }
        return null;
    }

    public String getWriteCommand() {
        if (getMetaData() != null) {
            // Missing metadata or a missing write command gives null. A null result also means the
            // model is not treated as separately writable inside a parent.
            if (_metaData.getCommand("write") != null) {
                return _metaData.getCommand("write").getName();
            }
            return null;
        } else {
            return null;
        }
    }

    public String getDeleteCommand() {
        if (getMetaData() != null) {
            if (_metaData.getCommand("delete") != null) {
                return _metaData.getCommand("delete").getName();
            }

        }
        return null;
    }

    public String getSOIName() {
        if (getMetaData() != null) {
            return _metaData.getSoiName();
        }
        return null;
    }

    public String getSOIVersion() {
        if (getMetaData() != null) {
            return _metaData.getSoiVersion();
        }
        return null;
    }

    public void setSVLObject(SVLObject svo) {
        super.setSVLObject(svo);

        // build all inner models if we have a valid svlobject
        if (svo != null && !svo.isEmpty()) {
            InnerModelMetaData[] inners = getMetaData().getAllInnerModels();
            for (int i = 0; i < inners.length; i++) {
                InnerModelMetaData inner = inners[i];
                String listName = inner.getListProperty();
                Vector innerModels = new Vector();
                boolean pojoModification = false;
                try {
                    SVLObjectList list = svo.getSVLObjectList(listName);
                    // A missing list skips this inner model completely, so no entry is stored for
                    // it and getAllInnerModels returns null.
                    if (list == null)
                        continue;

                    ModelFactory modelFact = ModelFactory.instance();
                    String modelName = inner.getName();
                    // This array is used only for its length. The models actually kept are created
                    // one by one below.
                    DataModel[] models = modelFact.createModelArray(modelName,
                            list.size());

                    // add parent key and property values into inner models all the
                    // time. there is one inner model associated with this model
                    Map propMap = new HashMap(inner.getParentKeyProperties());
                    // Parent properties override parent-key entries that share a name. Each entry
                    // maps a parent property name to the name it gets inside the inner SVLObject.
                    propMap.putAll(inner.getParentProperties());
                    Set keyset = propMap.keySet();
                    for (int j = 0; j < models.length; j++) {
                        DataModel model = ModelFactory.instance().createModel(
                                modelName);
                        SVLObject aSVLObject = list.get(j);
                        for (Iterator iter = keyset.iterator(); iter.hasNext();) {
                            String propertyName = (String) iter.next();
                            Object value = getPropertyValue(propertyName);

                            // perform shallow mapping to the inner model
                            if (value != null) {
                                String mappingProp = (String) propMap
                                        .get(propertyName);
                                // The value is written into the shared child SVLObject in place,
                                // and only when the parent has a non-null value.
                                aSVLObject.setValue(mappingProp, value);
                            }
                        }

                        if (model instanceof SVLObjectUser) {
                            ((SVLObjectUser) model).setSVLObject(aSVLObject);
                        }

                        // if any of the inner models is a pojo, we have to move the
                        // entire list into a separate inner model list
                        if (!pojoModification && model instanceof DataContainer) {
                            // A non-null write command marks the inner model as separately
                            // writable. After that, the list attribute is removed from the parent
                            // SVLObject.
                            String innerCommand = ((DataContainer) model)
                                    .getWriteCommand();
                            if (innerCommand != null) {
                                // we found a Pojo model here!
                                pojoModification = true;
                            }
                        }

                        // set the container with ourselves
                        model.setModelContainer(getModelContainer());

                        // The association and the list entry are added for every child, including
                        // those after an exception, because the catch block only logs.
                        addAssociation(model);
                        innerModels.add(model);
                    }
                } catch (InvalidParameterTypeException e) {
                    Log.CFWLogger.log(Level.SEVERE, "Invalid parameter type", e);
                }

                String modelPropertyName = inner.getModelPropertyName();
                // A parse failure still stores the models built up to that point, possibly an
                // empty Vector. This replaces any earlier entry.
                _innerModels.put(modelPropertyName, innerModels);

                // finally if we found a POJO modification, remove the leading
                // property form the svlobject that was the list marker.
                if (pojoModification)
                    svo.removeAttribute(listName);

            }
        }
    }

    /**
     * getMetaDataOfInnerModel
     * 
     * @param name
     *            java.lang.String
     * @return GenericModelMetaData
     */
    protected GenericModelMetaData getMetaDataOfInnerModel(String name) {
        return ModelMetaDataRepository.instance().getModelMetaData(name);
    }

    /**
     * our toString method overridden to return the reference property value
     * as the output string
     */
    public String toString() {
        String keyName = getMetaData().getReferenceProperty();
        if (keyName != null) {
            // A null reference property value gives the string "null". compareTo depends on this
            // string.
            return String.valueOf(getPropertyValue(keyName));
        }
        return super.toString();
    }

    /**
     * If the other DataModel's identifier and the identifier for this DataModel
     * are equal, this will return true.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (this == o)
            return true;
        if (!(o instanceof DefaultDataModel))
            return false;

        // there are cases where svlobjects are deleted (e.g. on commit) and if
        // we are still comparing these, then they have to be equal if they
        // have the same identity
        if ((null == ((DefaultDataModel) o).getSVLObject()) ||
                (null == this.getSVLObject()))
            return false;

        // getIdentifier may build and register an identifier as a side effect, so equals can
        // change container registration.
        Identifier other_identifier = ((DefaultDataModel) o).getIdentifier();
        Identifier this_identifier = this.getIdentifier();

        // *** DON'T LOG HERE OR ALL HELL WILL BREAK LOOSE!!! ***
        if (other_identifier == null || this_identifier == null)
            return false;
        return this_identifier.equals(other_identifier);
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Check for SVLObject, since there are cases where svlobjects are
        // deleted (e.g. on commit) and if we are still comparing these, then
        // they have to be equal if they have the same identity
        int result = 17;
        // The hash is computed on each call from the identifier only, matching equals.
        if (null != this.getSVLObject() && null != this.getIdentifier()) {
            result = 37 * result + this.getIdentifier().hashCode();
        }
        return result;
    }

    public Identifier getReadInputIdentifier() {
        return getIdentifier();
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        // Ordering compares the toString text. It can disagree with equals, which compares
        // identifiers.
        if (!(o instanceof DataModel))
            throw new ClassCastException(
                    "A DataModel is expected for comparision");
        String other = o.toString();
        return this.toString().compareTo(other);
    }

}
