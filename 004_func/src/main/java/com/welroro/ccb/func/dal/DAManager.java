package com.welroro.ccb.func.dal;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.HashMap;
import java.util.Map;

/**
 * Class DAManager manages Data Access objects.
 */
public class DAManager {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/dal/DAManager.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    /**
     * The field is volatile so that a published instance is seen by other threads.
     */
    private static volatile DAManager _instance;
    /**
     * Registrations are held per manager instance, keyed by name; a null name or null DA is
     * accepted by the HashMap.
     */
    private Map<String, DA> _daMap = new HashMap<>();

    /**
     * Creates a new DAManager object.
     */
    protected DAManager() {
    }

    /**
     * Get the Data Access object for the supplied name. This may return null.
     *
     * @param pName instance name
     *
     * @return DA for the given name.
     */
    public DA getDA(String pName) throws ComponentException {
        // Returns null for an unknown name, so callers must check before use.
        return _daMap.get(pName);
    }

    /**
     * Register an implementation of the Data Access object Interface for a unique instance name. If the instance name
     * is already registered, the implementation will be overwritten with the latest value.
     *
     * @param pName instance name
     * @param pDa Implementation of DA to be registered with the given name.
     */
    public void registerDA(String pName, DA pDa) throws ComponentException {
        // A second registration under the same name replaces the first one silently.
        _daMap.put(pName, pDa);
    }

    /**
     * Get the unique instance of the DAManager singleton. This method always returns an instance.
     *
     * @return the DAManager instance
     */
    public static DAManager getInstance() throws ComponentException {
        // Lazy creation on first use. The check and the assignment are not one atomic step.
        if (_instance == null) {
            _instance = new DAManager();

        }
        return _instance;
    }
}
