package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soi.UnknownComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.soi.SecurityExceptionI;
import com.welroro.ccb.soi.ServiceFactoryI;
import com.welroro.ccb.soi.ServiceObjectI;
import com.welroro.ccb.soi.SystemExceptionI;
import com.welroro.ccb.soi.UnknownComponentExceptionI;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Title:  AccessorFactoryImpl
 * <p>Description:  This is the factory implementation for the service objects,
 * delegating to a remote CORBA service factory.
 */
public class AccessorFactoryImpl implements AccessorFactory {

    /** Version identifier.  */
    public static final String    WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/AccessorFactoryImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

    /** Collection of all active instances. */
    static Set<AccessorFactoryImpl> _activeFactorysSet = Collections
            .synchronizedSet(new HashSet<AccessorFactoryImpl>());

    private ServiceFactoryI         _delegate;

    /**
     * Create a new <code>AccessorFactoryImpl</code> instance.
     * @param pDelegate Remote mechanism CORBA service factory delegate
     */
    public AccessorFactoryImpl(ServiceFactoryI pDelegate) {
        // A null delegate is rejected here so every later call can use _delegate without a null
        // check.
        if (pDelegate == null) {
            throw new SystemException("FUNC_FRMWK_CMN.id001", //$NON-NLS-1$
                    new Object[] { "pDelegate", "AccessorFactoryImpl()" }); //$NON-NLS-1$ //$NON-NLS-2$
        }

        _delegate = pDelegate;
        // Registration happens only after the delegate is set, so the shared set never holds a
        // factory without one; the set is synchronized because factories may be built on several
        // threads.
        _activeFactorysSet.add(this);
    }

    /**
    * Get a service accessor associated with the service factory.
    * The service accessor can be used to retrieve information about the service.
    *
    * @param	pSOIName	the name of the service object.
    * @param	pSOIVersion	the version of the service object.
    * @return				the corresponding service object accessor.
    * @throws	com.welroro.ccb.common.soi.UnknownComponentException	if the name or the version of the object is unknown.
    * @throws	com.welroro.ccb.common.soi.SecurityException	if the current user is not allowed to access the service object.
    */
    @Override
    public ServiceAccessor getServiceAccessor(String pSOIName, String pSOIVersion)
            throws UnknownComponentException, com.welroro.ccb.common.soi.SecurityException {

        ServiceObjectI soI;
        try {
            // Remote call; each catch below maps one kind of remote failure onto the matching
            // local exception type, so callers never see the CORBA-generated exception classes.
            soI = _delegate.getServiceObjectI(pSOIName, pSOIVersion);
        } catch (UnknownComponentExceptionI e) {
            String msg = ErrorDictionary.getInstance().getErrorMessage("FUNC_FRMWK_CMN.id0221", new Object[] { pSOIName, pSOIVersion });
            // The local message is built from the requested name and version, while the component
            // name and version fields are taken from the remote exception.
            throw new UnknownComponentException(msg, e.componentName, e.componentVersion, e);
        } catch (SystemExceptionI e) {
            throw NvElementFactory.convertSystemExceptionI(e);
        } catch (SecurityExceptionI e) {
            throw new com.welroro.ccb.common.soi.SecurityException(e.reason, e, new Object[] { e.reason });
        } catch (org.omg.CORBA.SystemException e) {
            // Transport-level CORBA failures carry the operation name as a message argument so the
            // failing remote call can be identified.
            throw new SystemException("FUNC_FRMWK_CMN.id0120", e, new Object[] { e, "call ServiceFactoryI.getServiceObjectI" }); //$NON-NLS-1$ //$NON-NLS-2$
        }

        ServiceAccessorImpl result = new ServiceAccessorImpl(soI);

        // The cast assumes the introspector was configured with a RemoteParameterListLoader; any
        // other loader type fails here with a ClassCastException.
        RemoteParameterListLoader myLoader =
                (RemoteParameterListLoader) ServiceLayerIntrospector.getParameterListLoader();
        // Without a loader the accessor would have no parameter descriptions, so no accessor is
        // returned at all.
        if (myLoader == null) {
            throw new SystemException("FUNC_FRMWK_CMN.id0209"); //$NON-NLS-1$
        }

        // Fill parameter descriptions for service accessor
        myLoader.fillServiceLayerIntrospector(result, pSOIName, pSOIVersion);
        return result;
    }

    /**
     * Dispose the factory and all instances of service objects created through the factory.
     */
    @Override
    public void dispose() {
        try {
            // The delegate is disposed first; the finally block removes this factory from the
            // active set even when the remote dispose fails.
            _delegate.disposeI();
        } catch (SystemExceptionI e) {
            throw NvElementFactory.convertSystemExceptionI(e);
        } catch (org.omg.CORBA.SystemException e) {
            throw new SystemException("FUNC_FRMWK_CMN.id0120", e, new Object[] { e, "call ServiceFactoryI.disposeI" }); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            _activeFactorysSet.remove(this);
        }
    }

    /**
     * Get the versions of a service object.
     * @param	pSOIName	the name of the service object.
     * @return			the string array of versions.
     * @throws	com.welroro.ccb.common.soi.UnknownComponentException	if the name of the object is unknown.
     */
    @Override
    public String[] getComponentVersions(String pSOIName) throws UnknownComponentException {
        try {
            return _delegate.getComponentVersionsI(pSOIName);
        } catch (UnknownComponentExceptionI e) {
            // No version is known here, so an empty string fills the version slot of the message.
            String msg = ErrorDictionary.getInstance().getErrorMessage("FUNC_FRMWK_CMN.id0221", new Object[] { pSOIName, "" });
            throw new UnknownComponentException(msg, e.componentName, e.componentVersion, e);
        } catch (SystemExceptionI e) {
            throw NvElementFactory.convertSystemExceptionI(e);
        } catch (org.omg.CORBA.SystemException e) {
            throw new SystemException("FUNC_FRMWK_CMN.id0120", e, new Object[] { e, "call ServiceFactoryI.getComponentVersionsI" }); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Get the IDs of installed service objects.
     * @return	the string array of IDs.
     */
    @Override
    public String[] getComponentIds() {
        try {
            return _delegate.getComponentIdsI();
        } catch (SystemExceptionI e) {
            throw NvElementFactory.convertSystemExceptionI(e);
        } catch (org.omg.CORBA.SystemException e) {
            throw new SystemException("FUNC_FRMWK_CMN.id0120", e, new Object[] { e, "call ServiceFactoryI.getComponentIdsI" }); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Get the CORBA object for CORBA internal access.
     * @return	the CORBA object.
     */
    @Override
    public org.omg.CORBA.Object getCorbaObject() {
        return _delegate;
    }

    /**
     * Returns the name of the user owning this factory.
     *
     * @return the name of the owner of the factory
     */
    @Override
    public String getUserName() {
        try {
            // Only SystemExceptionI is mapped here; a CORBA system exception passes to the caller
            // unwrapped.
            return _delegate.getUserNameI();
        } catch (SystemExceptionI e) {
            throw NvElementFactory.convertSystemExceptionI(e);
        }
    }
}
