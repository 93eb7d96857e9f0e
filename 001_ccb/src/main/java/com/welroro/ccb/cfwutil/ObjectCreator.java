package com.welroro.ccb.cfwutil;

import com.welroro.ccb.cfw.cda.utility.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This class provides functions to create instances at run time by reflection.
 */

public final class ObjectCreator {

    private ObjectCreator() {
        super();
    }

    /**
     * @param configuredItemValue - must be the full name of the class from which the instance is to
     *            be created.
     * @return Object
     */
    public static Object createObject(String configuredItemValue) {
        Object instance = null;
        Class theClass = null;

        try {
            theClass = Class.forName(configuredItemValue);
            instance = createObject(theClass);

        }
        catch (ClassNotFoundException e) {
            Log.SystemLogger.info("Class not found for the configured item: " + configuredItemValue);
        }

        return instance;
    }

    /**
     * @param theClass - class from which the instance shall be created,
     * @return Object
     */
    public static Object createObject(Class theClass) {
        Object instance = null;

        try {
            // Needs an accessible no-argument constructor.
            if (theClass != null)
                instance = theClass.newInstance();
        }
        catch (InstantiationException ie) {
            Log.SystemLogger.info("Instantiation failed for : " + theClass.getName());
        }
        catch (IllegalAccessException iae) {
            Log.SystemLogger.info("Instantiation failed for : " + theClass.getName());
        }

        return instance;
    }

    /**
     * This function creates an instance of the class for which the name is passed via the argument
     * className. The parameters to be passed to the constructor call, must be present in the
     * arrary. This version is only useful for instantiating classes with a single constructor
     * @param className class for which the instance shall be created
     * @param propertyNames array of values which shall be passed to the constructor
     * @return Object- instance of class created by means of reflection, or null
     */
    public static Object createObject(String className, Object[] propertyNames) {
        Object descriptionObject = null;
        Class theClass;

        try {
            if (null != className) {
                theClass = Class.forName(className);
                descriptionObject = createObject(theClass, propertyNames);

            }

        }
        catch (ClassNotFoundException cnfe) {
            Log.SystemLogger.info("Class not found for the configured item: " + className);
        }
        return descriptionObject;
    }

    /**
     * This function creates an instance of the given class. The parameters to be passed to the
     * constructor call, must be present in the arrary. Every public constructor is tried; the
     * instance of the last one that succeeds is returned.
     * <P>
     * note this version is only useful for instantiating classes with a single constructor.
     * 
     * @param descriptionDeployKey - class from which the instance is to be created,
     * @param propertyNames - array of values which shall be passed to the constructor
     * @return Object- instance of class created by means of reflection, or null
     */
    public static Object createObject(Class descriptionDeployKey, Object[] propertyNames) {
        Object descriptionObject = null;

        // Every public constructor is tried with the same arguments. Failures are silently
        // skipped, except InvocationTargetException, which is logged, so the last constructor that
        // succeeds decides the result.
        Constructor[] constructors = descriptionDeployKey.getConstructors();

        for (int dc = 0; dc < constructors.length; dc++) {

            try {
                Constructor con = constructors[dc];
                descriptionObject = con.newInstance(propertyNames);
            }
            catch (java.lang.Exception exe) {
                if (exe instanceof InvocationTargetException) {
                    Log.SystemLogger.info("Instanciation failed for Class :" + descriptionDeployKey);
                }
            }

        }

        return descriptionObject;

    }

}
