package com.welroro.ccb.func.util;

import com.welroro.ccb.func.ect.SystemException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * <p>
 * Utility class to create objects, set fields and invoke methods using reflection.
 * 
 */
public class ReflectionUtils {    
    private static final String FUNC_UTIL_ID0571 = "FUNC_UTIL.id0571";

    public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/util/ReflectionUtils.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    
     
    /**
     * Instantiate an object of that class by invoking it's empty default 
     * constructor. 
     * 
     * @param pClass - the class of the object to instantiate 
     * @return T - an object of the class passed 
     * @throws SystemException when the construction of the handler instance fails.
     */
    public static <T> T createObject(final Class<T> pClass) throws SystemException {
        if (pClass == null) {
          throw new SystemException("FUNC_UTIL.id0570");
        }
        try {
            // getDeclaredConstructor together with setAccessible allows private no-arg
            // constructors as well.
            Constructor<T> constructor = pClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException e) {
        	// Every reflective failure is wrapped in id0571 with the class name.
        	throw new SystemException(FUNC_UTIL_ID0571,e,pClass.getName(),e);
        }
    }

    /**
     * Instantiate an object of that class by invoking its public constructor
     * matching the given parameter types. 
     * 
     * @param pClass - the class of the object to instantiate 
     * @param pSig - the constructor parameter types
     * @param pInit - the constructor arguments
     * @return T - an object of the class passed 
     * @throws SystemException when the construction of the handler instance fails.
     */
    public static <T> T createObject(final Class<T> pClass, final Class<?> pSig[], Object... pInit) throws SystemException {
        if (pClass == null) {
          throw new SystemException("FUNC_UTIL.id0570");
        }
        try {
            // getConstructor finds only public constructors, and pSig must match the declared
            // parameter types exactly.
            Constructor<T> constructor = pClass.getConstructor(pSig);
            return constructor.newInstance(pInit);
        } catch (InstantiationException e) {
        	throw new SystemException(FUNC_UTIL_ID0571,e,pClass.getName(),e );
        } catch (IllegalAccessException e) {
        	throw new SystemException(FUNC_UTIL_ID0571,e,pClass.getName(),e );
        } catch (SecurityException e) {
        	throw new SystemException(FUNC_UTIL_ID0571,e,pClass.getName(),e );
        } catch (NoSuchMethodException e) {
        	throw new SystemException(FUNC_UTIL_ID0571,e,pClass.getName(),e );
        } catch (IllegalArgumentException e) {
        	throw new SystemException(FUNC_UTIL_ID0571,e,pClass.getName(),e );
        } catch (InvocationTargetException e) {
            // Passes the constructor's own exception instead of the wrapper, unlike the no-arg
            // variant.
            throw new SystemException(FUNC_UTIL_ID0571,e,pClass.getName(),e.getTargetException() );
        }        
    }
    
    /**
     * Instantiates an object of the class by invoking it's empty default 
     * constructor. 
     * @param <T>
     * @param pClassName - the name of the class to instantiate 
     * @return T - an object of the class passed 
     * @throws SystemException when the construction of the handler instance fails.
     */
    public static <T> T createObject(final String pClassName) throws SystemException {
        if (pClassName == null) {
          throw new SystemException("FUNC_UTIL.id0570");
        }
        try {
            @SuppressWarnings({ "unchecked", "unused" })
            Class<T> cls = (Class<T>) Class.forName(pClassName);
            return createObject(cls);
        } catch (ClassNotFoundException e) {
        	throw new SystemException(FUNC_UTIL_ID0571,e,pClassName,e );
        }
    }

    /**
     * Instantiates an object of the class by invoking its public constructor
     * matching the given parameter types. 
     * 
     * @param <T>
     * @param pClassName - the name of the class to instantiate 
     * @param pSig - the constructor parameter types
     * @param pInit - the constructor arguments
     * @return T - an object of the class passed 
     * @throws SystemException when the construction of the handler instance fails.
     */
    public static <T> T createObject(final String pClassName, final Class<?> pSig[], Object... pInit) throws SystemException {
        if (pClassName == null) {
          throw new SystemException("FUNC_UTIL.id0570");
        }
        try {
            @SuppressWarnings({ "unused", "unchecked" })
            Class<T> cls = (Class<T>) Class.forName(pClassName);
            return createObject(cls,pSig,pInit);
        } catch (ClassNotFoundException e) {
        	throw new SystemException(FUNC_UTIL_ID0571,e,pClassName,e );
        }
    }
    
    /** 
     * Set static field pFieldName of class pClass to new value pValue.
     * 
     * @param pClass - The class
     * @param pFieldName The name of the field
     * @param pValue The new value
     */
    public static void setStaticField (Class<?> pClass, String pFieldName, Object pValue) {
        setField(pClass, null, pFieldName, pValue);
    }
    
    /** 
     * Set field pFieldName on object pObject to new value pValue.
     * 
     * @param pClass - The class
     * @param pObject - The object on which to set the field (null for static field)
     * @param pFieldName The name of the field
     * @param pValue The new value
     */
    public static void setField (Class<?> pClass, Object pObject, String pFieldName, Object pValue) {
        try {
            // getDeclaredField finds fields declared on pClass only, not inherited ones. For a
            // static field, pObject is ignored and may be null.
            Field field = pClass.getDeclaredField(pFieldName);
            field.setAccessible(true);
            field.set(pObject, pValue);
        } catch (NoSuchFieldException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
            throw new SystemException(FUNC_UTIL_ID0571,e,pClass.getName(),e );
        }
    }
    
    /** 
     * Invoke method pMethod on object pObject with parameters pArgs.
     * 
     * @param pClass - The class
     * @param pObject - The object on which to invoke the method (null for static method)
     * @param pMethodName The name of the method
     * @param pArgs - The method argument(s). Must match method signature
     * 
     * @return Return value from the method (void return type return null)
     */
    public static Object invokeMethod (Class<?> pClass, Object pObject, String pMethodName, Object ...pArgs) {
        try {
            // Argument types come from runtime classes, so a null argument throws a
            // NullPointerException here, and only an exact signature match is found. For example,
            // passing an Integer does not match an int or Number parameter.
            Class<?>[] argClasses = Arrays.stream(pArgs).map(Object::getClass).toArray(Class[]::new); 
            // Only methods declared on pClass itself are found, and they are not made accessible,
            // so a private method fails with IllegalAccessException.
            Method method = pClass.getDeclaredMethod(pMethodName, argClasses);
            return method.invoke(pObject, pArgs);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new SystemException(FUNC_UTIL_ID0571,e,pClass.getName(),e );
        }
    }

    /** 
     * <p>Invoke static method pMethod of class pClass with parameters pArgs.</p>
     * <p>The method is looked up by the runtime classes of the supplied arguments,
     * so primitive arguments are seen as their wrapper classes. E.g. a method
     * declaring a primitive int parameter will not be found.</p>
     * 
     * 
     * @param pClass - The class
     * @param pMethodName The name of the method
     * @param pArgs - The method argument(s). Must match method signature
     * 
     * @return Return value from the method (void return type return null)
     */
    public static Object invokeStaticMethod (Class<?> pClass, String pMethodName, Object ...pArgs) {
        return invokeMethod(pClass, null, pMethodName, pArgs);
    }
}
