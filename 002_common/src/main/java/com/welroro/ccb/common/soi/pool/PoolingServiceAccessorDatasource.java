/*
 * Pools service accessors behind the datasource interface. getConnection borrows an accessor and
 * wraps it, so that calling dispose on the wrapper resets the accessor when it is resettable and
 * returns it to this pool.
 */
package com.welroro.ccb.common.soi.pool;

import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceAccessorDatasource;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.springframework.dao.DataAccessResourceFailureException;

/**
 * Implementation of the service accessor datasource using a generic object pool.
 */
public class PoolingServiceAccessorDatasource extends GenericObjectPool<ServiceAccessor> implements ServiceAccessorDatasource {

    protected static final Logger LOGGER = Logger.getLogger("SystemLog");


    /**
     * Creates a new pooling datasource using the given accessor factory.
     */
    public PoolingServiceAccessorDatasource(PooledObjectFactory<ServiceAccessor> factory) {
        super(factory);
    }

    @Override
    public void close() {
        // Failures while closing the pool are logged as warnings and not rethrown.
        try {
            super.close();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Problem occurs during closing the pool:", e);
        }
    }

    @Override
    public ServiceAccessor getConnection() {
        try {
            PooledServiceAccessor pooledServiceAccessor = new PooledServiceAccessor(borrowObject());
            // The wrapper needs this pool reference before it is handed out, because dispose
            // returns the accessor through it.
            pooledServiceAccessor.setPool(this);

            return pooledServiceAccessor;
        } catch (Exception e) {
            // Any failure to borrow is rethrown as Spring's unchecked data access exception,
            // keeping the original cause.
            throw new DataAccessResourceFailureException("Unable to get service accessor from pool", e);
        }
    }
}
