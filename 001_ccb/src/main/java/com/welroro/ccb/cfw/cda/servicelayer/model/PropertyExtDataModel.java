package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfwutil.ModelUtils;

/**
 * A Model class that has extending property data data access properties.
 *
 */
public class PropertyExtDataModel extends DefaultDataModel implements Cloneable {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/PropertyExtDataModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Returns true if the related property is readable.
     * @param propertyName name of property
     * @return true if related property is readable
     * @see #hasProperty
     */
    protected boolean hasReadProperty(String propertyName) {
        return (hasProperty(propertyName));
    }

    /**
     * Return true if related property is writable.
     * @param propertyName name of property
     * @return true if related property is writable
     * @see #hasProperty
     */
    protected boolean hasWriteProperty(String propertyName) {
        return (hasProperty(propertyName));
    }

    /**
     * Checks the property name to see if it can be handled by this model,
     * either directly, as
     * a service layer attribute, or as a property data access attribute from
     * a SVL object list.
     *
     * @param propertyName name of a property; Java naming rules apply
     *
     * @return true if the related property can be handled by this model
     */
    protected boolean hasProperty(String propertyName) {
        // The converted name is used for every check below, and getPropertyValue calls this method
        // again on an already converted name.
        propertyName = convertProperty(propertyName) ;
        // Inner model attributes and referenced models are excluded from the property data
        // fallback, so only plain properties count here.
        return (super.hasWriteProperty(propertyName) ||
                super.hasReadProperty(propertyName) ||
                getSVLObject().hasValue(propertyName) ||
                (super.hasPropertyData(propertyName) &&
                 getMetaData().getInnerModelAttribute(propertyName) == null &&
                 ! getMetaData().isReferencedModel(propertyName))
               );
    }

    /**
     * Checks if the related property value is available to the model.
     *
     * @param propertyName name of the property
     * @return true if related property is available
     */
    public boolean isPropertyAvailable(String propertyName) {
        propertyName = convertProperty(propertyName);
        // Unlike hasProperty, any property data entry counts, including inner models and
        // referenced models.
        return ( super.hasWriteProperty(propertyName) ||
                super.hasReadProperty(propertyName) ||
                getSVLObject().hasValue(propertyName) ||
                super.hasPropertyData(propertyName) );
    }

    /**
     * Return the SVL object attribute value based on the property value.
     * @param propertyName Name of the property
     * @return value the value of the SVL attribute.
     */
    public Object getPropertyValue(String propertyName) throws UnsupportedPropertyException {
        propertyName = convertProperty(propertyName);
        // Values of properties this model handles come straight from the SVL object; all others
        // are delegated to the superclass.
        return (hasProperty(propertyName) ?
                getSVLObject().getValue(propertyName) : super.getPropertyValue(propertyName));
    }

    /**
     * Retrieves the 0:M (from 0 to many) collection, identified by relationship or reference name,
     * that is related to this type of model.
     *
     * @param referenceName name of the reference or relationship
     *
     * @return array of all readOnly models identified via the reference name and this model; <code>null</code>
     *          if no objects can be
     *          found or the reference, relationship or factory is incorrectly described
     *
     * @see ReadOnlyAssociationVisitor
     * @see GenericHome#getAllReadOnlyModels(Map)
     */
    public ReadModel[] getAssociations(String referenceName) {
        // The cast holds only if ModelUtils returns an array whose runtime type is ReadModel[].
        return (ReadModel[])getAssociations(referenceName, ReadModel.class) ;
    }

    /**
     * Retrieves the 0:M (from 0 to many) collection, identified by relationship or reference name,
     * that is related to this type of model.
     *
     * @param referenceName name of the reference or relationship
     *
     * @return array of all readOnly models identified via the reference name and this model; <code>null</code>
     *          if no objects can be
     *          found or the reference, relationship or factory is incorrectly described
     *
     * @see ReadOnlyAssociationVisitor
     * @see GenericHome#getAllReadOnlyModels(Map)
     */
    public Object[] getAssociations(String referenceName, Class returnTypeClass) {
        return ModelUtils.getAssociations(this, referenceName, returnTypeClass);
    }

    /**
     * Conditionally marks the model as dirty.
     * If the parameter is false, the flag will be reset.
     * @param isDirty whether the model is dirty or not
     */
    public void markAsDirty(boolean isDirty) {
        // false clears the dirty flag instead of leaving it unchanged.
        if (isDirty) {
            markAsDirty();
        }
        else {
            resetDirty();
        }
    }
}
