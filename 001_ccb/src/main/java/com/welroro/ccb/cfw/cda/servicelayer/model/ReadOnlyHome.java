package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.IdentifierFactory;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.common.soi.SVLObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines behaviour for accessing readonly objects.
 *
 */
public interface ReadOnlyHome extends Refreshable {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/ReadOnlyHome.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Return the array of readonly models.
     * @return array of ReadOnlyModel.
     * @see com.welroro.ccb.cfw.cda.session.ReadModel
     * @see ReadModel
     */
    public ReadModel[] getAllReadOnlyModels();

    /**
     * Return the filtered array of readonly models.
     * @return array of ReadModel
     */
    public ReadModel[] getAllReadOnlyModels(Map propValues);

    /**
     * Return the filtered array of readonly models.
     * @return array of ReadModel
     */
    public ReadModel[] getAllReadOnlyModels(SVLObject target);

    /**
     * Returns entity model based on a set of properties.
     * @param propValues the key used to identify the selected model
     * @return the model
     */
    public ReadModel get(HashMap propValues);

    /**
     * Returns readonly entity based on the identifier as given by the model.
     * @param key the identifier of the model
     *
     * @return the model
     */
    public ReadModel get(Object key);

    /**
     * Returns readonly entity based on the identifier and additional data.
     * @param key the identifier of the model
     * @param additionalData For instance if the user status is declared as a {@link String}
     * and is not part of the factory method, the value must be passed into the
     * model immediately after its instantiation. Otherwise comparisons will
     * fail, as:
     * <pre>
     *   currentStatus.equals(ModelToCheck.getUsstatStatusCode())
     * </pre>
     * Map containing additional initialization properties.
     */
    public ReadModel get(Object key, Map additionalData);

    /**
     * Returns readonly data based on the property name and additional filters.
     * @param propertyName property name
     * @param additionalData additional filtering data
     * @return property value
     */
    public Object getPropertyValue(String propertyName, Map additionalData);

    /**
     * Returns readonly data based on the property name.
     * @param propertyName property name
     * @return property value
     */
    public Object getPropertyValue(String propertyName);

    /**
     * Returns the IdentifierFactory instance, that handles the identification of generic instances
     * for this type of model. This method is never <code>null</code>, but may return a
     * factory that is default for all models having no regular factory method.
     */
    public IdentifierFactory getIdentifierFactory(String methodName) ;
}
