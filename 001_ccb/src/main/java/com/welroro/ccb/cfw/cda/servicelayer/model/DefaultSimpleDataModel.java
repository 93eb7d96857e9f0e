package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.identify.ModelIdentifier;
import com.welroro.ccb.cfw.cda.servicelayer.DataContainer;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;

/**
 * SimpleDataModel allows usage of a DataContainer in scenarios where only a
 * raw data access is desired.
 */
public class DefaultSimpleDataModel extends DataContainer {
    /** What string */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DefaultSimpleDataModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$

    /** Model identifier */
    private Identifier _id;

    /**
     * Creates a new SimpleDataModel with no initial properties.
     */
    public DefaultSimpleDataModel() {
        // The cast chooses the Identifier constructor, since a bare null would also match the
        // String overload.
        this((Identifier) null, null);
    }

    /**
     * Creates a new SimpleDataModel with specified initial properties.
     * 
     * @param datas
     *            the initial properties
     */
    public DefaultSimpleDataModel(PropertyData[] datas) {
        this((Identifier) null, datas);
    }

    /**
     * Creates a new SimpleDataModel with given model name with specified
     * initial properties.
     * 
     * @param modelName
     *            - the type of the SimpleDataModel.
     * @param datas
     *            - the initial properties
     */
    public DefaultSimpleDataModel(String modelName, PropertyData[] datas) {
        // A model name always produces a non-null identifier, so this route always sets the model
        // name.
        this(new ModelIdentifier(modelName), datas);
    }

    /**
     * Creates a new SimpleDataModel with the specified Identifier; the model
     * name is taken from the identifier.
     * 
     * @param id
     *            the identifier for this SimpleDataModel.
     * @param datas
     *            the initial properties
     */
    public DefaultSimpleDataModel(Identifier id, PropertyData[] datas) {
        this._id = id;
        if (this._id != null) {
            // The model name is taken from the identifier's type name; with a null identifier no
            // name is set.
            this.setModelName(this._id.getTypename());
        }
        if (datas != null) {
            for (int index = 0; index < datas.length; index++) {
                setPropertyData(datas[index]);
            }
        }
        // The SVL object is created after the property data, so the given data does not depend on
        // it.
        this.setSVLObject(ExchangeFormatFactory.instance().createSVLObject());
    }

    /**
     * Sets the value of the property with name <code>propertyName</code> to
     * <code>propertyValue</code>, registering the property first if it is
     * not yet known.
     * 
     * @param propertyName
     *            the name of the property.
     * @param propertyValue
     *            the value of the property.
     * 
     * @throws UnsupportedPropertyException
     *             if the propertyName is invalid.
     */
    @Override
    public void setPropertyValue(String propertyName, Object propertyValue)
        throws UnsupportedPropertyException {
        // Unknown properties are registered automatically, typed by the value's class, or Object
        // when the value is null, so the first value fixes the recorded type.
        if (!hasPropertyData(propertyName)) {
            setPropertyData(
                new PropertyData(propertyName,
                    (propertyValue != null) ?
                        propertyValue.getClass() :
                        Object.class, false,
                    true, true));
        }
        super.setPropertyValue(propertyName, propertyValue);
    }

    /**
     * Gets and returns the identifier for the object.
     */
    @Override
    public Identifier getIdentifier() {
        return _id;
    }

    @Override
    protected String getAttributeForProperty(String propertyName) {
        // Property names are used directly as attribute names, with no filtering.
        return propertyName;
    }
};
