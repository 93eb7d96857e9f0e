package com.welroro.ccb.common.soi.pool;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ResettableServiceAccessor;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceAccessor;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericObjectPool;

/**
 * A pooled aware service accessor.
 * This control instance contains additional information related to the access factory.
 */
public class PooledServiceAccessor extends DefaultPooledObject<ServiceAccessor> implements ServiceAccessor {

    protected static final Logger LOGGER = Logger.getLogger("SystemLog");

    /**
     * The pool that manage this accessor.
     */
    private GenericObjectPool<ServiceAccessor> _pool;

    /**
     * The factory that create the accessor.
     */
    private AccessorFactory _accessorFactory;

    /**
     * Creates a new PooledServiceAccessor instance.
     *
     * @param pServiceAccessor the service accessor.
     */
    public PooledServiceAccessor(final ServiceAccessor pServiceAccessor) {
        // The pool and accessor factory stay null with this constructor, so dispose fails until
        // setPool is called and destroyObject skips the factory disposal.
        super(pServiceAccessor);
    }

    /**
     * Creates a new PooledServiceAccessor instance.
     *
     * @param pServiceAccessor the service accessor.
     */
    public PooledServiceAccessor(final ServiceAccessor pServiceAccessor, final AccessorFactory pAccessorFactory) {
        super(pServiceAccessor);
        _accessorFactory = pAccessorFactory;
    }

    @Override
    public void commit() {
        getObject().commit();
    }

    @Override
    public void dispose() {
        // Resetting first returns the accessor in its post-login state, so the next borrower does
        // not see state left by this caller.
        final ServiceAccessor serviceAccessor = getObject();
        try {
            if (serviceAccessor instanceof ResettableServiceAccessor) {
                // reset to state after login.
                ((ResettableServiceAccessor) serviceAccessor).reset();
            }
            // The raw accessor is returned rather than this wrapper, because the pool tracks the
            // object it handed out from borrowObject.
            _pool.returnObject(serviceAccessor);
        } catch (Exception exception) {
            try {
                // If reset or return fails, the accessor is invalidated so the pool destroys it
                // instead of lending it again; a second failure is only logged.
                _pool.invalidateObject(serviceAccessor);
            } catch (Exception invalidateException) {
                LOGGER.log(Level.WARNING, "Unable to invalidate the service accessor", invalidateException);
            }
            // Dispose never throws; callers only learn of a failed return through this log entry.
            LOGGER.log(Level.WARNING, "Unable to return service accessor to pool", exception);
        }
    }

    @Override
    public SVLObject execute(Locale pLocale, String pCommand, SVLObject pArguments) {
        return getObject().execute(pLocale, pCommand, pArguments);
    }

    @Override
    public SVLObject execute(String pCommand, SVLObject pArguments) {
        return getObject().execute(pCommand, pArguments);
    }

    @Override
    public String[] getCommands() {
        return getObject().getCommands();
    }

    @Override
    public org.omg.CORBA.Object getCorbaObject() {
        return getObject().getCorbaObject();
    }

    @Override
    public ParameterList getInArgumentList(String pCommandName) {
        return getObject().getInArgumentList(pCommandName);
    }

    @Override
    public ParameterList getOutArgumentList(String pCommandName) {
        return getObject().getOutArgumentList(pCommandName);
    }

    @Override
    public String getSOIName() {
        return getObject().getSOIName();
    }

    @Override
    public String getSOIVersion() {
        return getObject().getSOIVersion();
    }

    @Override
    public void rollback() {
        getObject().rollback();
    }

    @Override
    public void validate() {
        getObject().validate();
    }

    /**
     * Returns the wrapped service accessor.
     *
     * @return the service accessor instance.
     */
    public ServiceAccessor getServiceAccessor() {
        // All delegating methods use the same wrapped object, so a non-ServiceAccessor here would
        // fail on every call with a ClassCastException.
        return getObject();
    }

    /**
     * Set the pool who manage the service accessor.
     *
     * @param pPool the pool the accessor is returned to on dispose.
     */
    protected void setPool(final GenericObjectPool<ServiceAccessor> pPool) {
        _pool = pPool;
    }

    /**
     * Returns the accessor factory created along with the accessor.
     * Used on destroyObject
     *
     * @return the accessor factory instance.
     */
    public AccessorFactory getAccessorFactory() {
        return _accessorFactory;
    }

    /**
     * Releases the reference to the accessor factory.
     * Called from PooledServiceAccessorFactory#destroyObject after the factory is disposed.
     */
    void clean() {
        // Clearing the reference after disposal makes a second destroyObject call skip the factory
        // dispose.
        _accessorFactory = null;
    }
}
