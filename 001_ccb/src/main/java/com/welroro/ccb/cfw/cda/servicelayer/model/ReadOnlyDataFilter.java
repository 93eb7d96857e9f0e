package com.welroro.ccb.cfw.cda.servicelayer.model;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Factory class for creating readonly data filter.
 *
 */
final public class ReadOnlyDataFilter {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/ReadOnlyDataFilter.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    private ReadOnlyDataFilter() {}

    /**
     * Class name of a default readonly data filter. It is used as the readonly data
     * filter if no particular class name is specified by the <filter> in
     * the model modeld class.
     */
    protected static final String DEFAULT_FILTER_CLASS =
                         "com.welroro.ccb.cfw.cda.servicelayer.model.DefaultReadOnlyDataFilter";

    /**
     * One filter per factory class name, created lazily and kept for the life of the class; access
     * is guarded by the synchronized instance method.
     */
    private static HashMap _instance = new HashMap(); // map of ReadOnlyDataFilterI

    /**
     * Returns the appropriate ReadOnlyDataFilter for the given factory class
     * name. The particular filter class name depends on the <filter> specified
     * in the <model> tag. If null, a default filter class name is used
     * instead.
     *
     * @return concrete implementation of ReadOnlyDataFilterI
     *
     * @see #DEFAULT_FILTER_CLASS
     */
    synchronized public static ReadOnlyDataFilterI instance(String klaz) {
        if (!_instance.containsKey(klaz)) {
            // Metadata lookup happens only on the first request for klaz; a later change to the
            // filter class is not seen.
            String filterClass = ModelPropertiesHolder.instance(klaz).getMetaData().getFilterClass();
            if (filterClass == null) {
                filterClass = DEFAULT_FILTER_CLASS;
            }

            ReadOnlyDataFilterI instance = (ReadOnlyDataFilterI)createInstance(klaz, filterClass);
            _instance.put(klaz, instance);
            return instance;
        } else {
            return (ReadOnlyDataFilterI)_instance.get(klaz);
        }
    }

    /**
     * Creates instance of the appropriate ReadOnlyDataFilter for the given factory class name
     * and the target class name.
     *
     * @param target fully-qualified name of factory class
     * @param source fully-qualified name of the filter class
     *
     * @return instance of ReadOnlyDataFilterI class
     */
    protected static Object createInstance(String target, String source) throws InvalidHomeException {
        try {
            Class c = Class.forName(source);
            // The filter class must expose a public constructor taking the factory class name as a
            // single String.
            Constructor ctor = c.getConstructor(new Class[]{String.class});

            return ctor.newInstance(new Object[]{target});
        } catch (ClassNotFoundException e) {
            throw new InvalidHomeException(target, e);
        } catch (NoSuchMethodException e) {
            throw new InvalidHomeException(target, e);
        } catch (InvocationTargetException e) {
            // The exception thrown by the constructor itself is wrapped, not the reflection
            // wrapper.
            throw new InvalidHomeException(target, e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new InvalidHomeException(target, e);
        } catch (InstantiationException e) {
            throw new InvalidHomeException(target, e);
        }
    }
}
