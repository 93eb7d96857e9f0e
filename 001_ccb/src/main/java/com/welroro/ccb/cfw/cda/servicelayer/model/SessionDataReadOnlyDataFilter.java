package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.soi.SVLObject;

import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Adds values of the current user's session attributes, named by the filter parameter
 * "sessionPropertyName", to the input criteria built by DefaultReadOnlyDataFilter.
 */
public class SessionDataReadOnlyDataFilter extends DefaultReadOnlyDataFilter
{
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/SessionDataReadOnlyDataFilter.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Name of the parameter indicating that particular session property should be used to set
     * value of the filtering criteria.
     */
    private static final String SESSION_PROPERTY_PARAMETER_NAME = "sessionPropertyName";

    /**
     * @param modelName Name of model for whose factory this filter is created. This is used to
     * all meta data, classes and comand descriptions like operations etc.
     */
    public SessionDataReadOnlyDataFilter(String modelName)
    {
        super(modelName);
    }

    /**
     * Creates <code>Map</code> contains criteria object.
     * Calls superclass's <code>createInputCriteriaMap()</code> and retrieves specified
     * session attributes from the current context so that properties are set on to the
     * criteria object created by <code>DefaultReadOnlyDataFilter</code>.
     * @param svl <code>SVLObject</code> to be searched
     * @return map of criteria object
     */
    protected Map createInputCriteriaMap ( SVLObject svl )
    {
        Map inputCriteria = super.createInputCriteriaMap(svl);
        // Runs after the superclass builds the map, so session values replace criteria of the same
        // name.
        extendCriteriaMap(inputCriteria);

        return inputCriteria;
    }

    /**
     * Creates <code>Map</code> contains criteria object.
     * Calls superclass's <code>createInputCriteriaMap()</code> and retrieves specified
     * session attributes so that properties are set on to the
     * criteria object created by <code>DefaultReadOnlyDataFilter</code>.
     * @param filteringCriterionMap <code>Map</code> to be searched
     * @return map of criteria object
     * @see com.welroro.ccb.cfw.cda.servicelayer.model.DefaultReadOnlyDataFilter#createInputCriteriaMap(Map)
     */
    protected Map createInputCriteriaMap ( Map filteringCriterionMap )
    {
        Map inputCriteria = super.createInputCriteriaMap ( filteringCriterionMap );
        extendCriteriaMap (inputCriteria);
        return inputCriteria;
    }

    /**
     * Extends input criteria map with that should be retrieved from session.
     * Property names are retrieved from related meta data.
     * @param inputCriteria <code>Map</code> contains criteria set to current criteria object
     */
    private void extendCriteriaMap (Map inputCriteria)
    {
        Vector propertiesToGetFromSession = getModelPropertiesHolder().getMetaData().
                            getFilterParameterValues(SESSION_PROPERTY_PARAMETER_NAME);

        if( null != propertiesToGetFromSession ) {
            for ( int i = 0; i < propertiesToGetFromSession.size(); ++i ) {
                String s = (String) propertiesToGetFromSession.get ( i );
                Object att = UserPropertiesFacade.instance().getUserAttribute(s);
                // Session attributes that are unset are skipped, leaving any value from the
                // superclass in place.
                if( null != att ) {
                    inputCriteria.put (s, att);
                } else {
                    if ( Log.CFWLogger.isLoggable(Level.FINEST) ) {
                        Log.CFWLogger.finest("SessionDataReadOnlyDataFilter : Attribute " + s + " not set in the current session.");
                    }
                }
            }
        }
    }
}
