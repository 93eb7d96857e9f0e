package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.cda.identify.Identifier;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * The Service Box Context.
 * <p/>
 * This class encapsulates the context of a request. It is bound to the thread and keeps
 * attributes referenced by key, as well as the input identifier of the request.
 */
@SuppressWarnings("restriction")
public class ServiceBoxContext {

    /**
     * WHAT string.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/ServiceBoxContext.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Current ServiceBoxContext. One per thread.
     */
    private static ThreadLocal<ServiceBoxContext> _current = new ThreadLocal<ServiceBoxContext>();

    /**
     * The Input identifier.
     */
    private Identifier _inputIdentifier;

    /**
     * Attributes.
     */
    private Hashtable<String, Object> _attributes = new Hashtable<String, Object>();

    /**
     * Add an object to the attributes map with the specified key.
     *
     * @param pName   the name
     * @param pObject the attribute object
     */
    public void setAttribute(final String pName, final Object pObject) {
        // Setting a null value removes the key, because Hashtable rejects null values.
        if (null != pObject) {
            _attributes.put(pName, pObject);
        } else {
            removeAttribute(pName);
        }
    }

    /**
     * Retrieve the object added by name.
     *
     * @param pName the attribute name
     * @return the object corresponding to the input argument name or null
     */
    public Object getAttribute(final String pName) {
        return _attributes.get(pName);
    }

    /**
     * Add an object to the attributes map.
     *
     * @param pObject the attribute object
     */
    public void setAttribute(final Object pObject) {
        if (null != pObject) {
            // Keys are simple class names, so classes with the same simple name in different
            // packages overwrite each other.
            String simpleName = pObject.getClass().getSimpleName();
            _attributes.put(simpleName, pObject);
        }
    }

    /**
     * Retrieve the object added by class.
     *
     * @param pClass the attribute class name
     * @param <T>    the return type
     * @return the object corresponding or null
     */
    public <T> T getAttribute(final Class<T> pClass) {
        // The lookup uses the simple name. The cast is unchecked, so a different type stored under
        // that name fails at the caller.
        Object obj = _attributes.get(pClass.getSimpleName());
        return (T) obj;
    }

    /**
     * Remove an attribute by name.
     *
     * @param pName the attribute name to be removed
     */
    public void removeAttribute(final String pName) {
        _attributes.remove(pName);
    }

    /**
     * Remove an attribute by class.
     *
     * @param pClass the class attribute name to be removed
     * @param <T>    the return type
     * @return the object corresponding or null
     */
    public <T> T removeAttribute(final Class<T> pClass) {
        Object obj = _attributes.remove(pClass.getSimpleName());
        return (T) obj;
    }

    /**
     * Remove an object from service box context attributes.
     *
     * @param pObject the object to be removed
     */
    public void removeAttribute(final Object pObject) {
        if (null != pObject) {
            // The object is removed by its runtime class name, so any attribute stored under that
            // name goes, not only this instance.
            removeAttribute(pObject.getClass());
        }
    }

    /**
     * Store the Identifier associated with the service box context.
     *
     * @param pIdentifier the Identifier object
     */
    public void setInputIdentifier(final Identifier pIdentifier) {
        _inputIdentifier = pIdentifier;
    }

    /**
     * Store the Identifier associated with the service box context.
     * <p>
     * This method will parse http servlet request to determine delegate identifier.
     *
     * @param pRequest the http servlet request
     */
    void setInputIdentifier(final HttpServletRequest pRequest) {
        // A missing FW_Delegate parameter clears any earlier identifier.
        final String idString = pRequest.getParameter("FW_Delegate");
        if (idString != null) {
            _inputIdentifier = Identifier.createIdentifierFromString(idString);
        } else {
            _inputIdentifier = null;
        }
    }

    /**
     * Returns the Identifier associated with the service box context.
     *
     * @return the Identifier object
     */
    public Identifier getInputIdentifier() {
        return _inputIdentifier;
    }

    /**
     * Sets the current ServiceBoxContext depending of the current thread.
     *
     * @param pContext the service box context associated with the request
     */
    public static void setCurrent(final ServiceBoxContext pContext) {
        // Callers must reset the context on a pooled thread, or a stale context leaks into the
        // next request.
        _current.set(pContext);
    }

    /**
     * Returns the current ServiceBoxContext depending of the current thread.
     *
     * @return the current service box context
     */
    public static ServiceBoxContext getCurrent() {
        return _current.get();
    }
}
