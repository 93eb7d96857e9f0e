package com.welroro.ccb.common.soi.pool;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceAccessorPreparer;
import com.welroro.ccb.common.soi.ServiceRootLocatorI;
import com.welroro.ccb.common.soiimpl.ClientCallBackImpl;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.soi.ClientCallbackI;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;

/**
 * The default service accessor factory.
 * This factory creates, validates and destroys ServiceAccessors.
 * When creating ServiceAccessors it will assign the correct factory.
 * Multiple preparers can be configured, these will be called in list order
 * to prepare the ServiceAccessor before it is issued from the factory.
 *
 * @see com.welroro.ccb.common.soi.ExchangeFormatFactory#instance()
 * @see com.welroro.ccb.common.soi.ServiceRootLocatorI
 * @see com.welroro.ccb.common.soi.RootAccessor
 * @see com.welroro.ccb.common.soi.AccessorFactory
 * @see com.welroro.ccb.common.soi.ServiceAccessor
 */
public class PooledServiceAccessorFactory implements PooledObjectFactory<ServiceAccessor> {

    /**
     * The user name used to log in.
     */
    private String _username;

    /**
     * The password used to log in.
     */
    private String _password;

    /**
     * The SOI component name.
     */
    private String _soiName;

    /**
     * The SOI component version.
     */
    private String _soiVersion;

    /**
     * The service accessor preparer instances.
     */
    private List<ServiceAccessorPreparer> _accessorPreparers;

    /**
     * Specific service accessor options.
     */
    private Map<String, String> _accessorsOptions;

    /**
     * The exchange format factory.
     */
    private ExchangeFormatFactory _exchangeFormatFactory;

    /**
     * The pool client callback instance.
     */
    private ClientCallbackI _poolClientCallback;

    /**
     * Creates a new PooledServiceAccessorFactory instance.
     *
     * @param pSoiName    the name of the SOI service component
     * @param pSoiVersion the requested SOI version.
     * @param pUsername   the username used to get pooled access.
     * @param pPassword   the password used to get pooled access.
     */
    public PooledServiceAccessorFactory(final String pSoiName, final String pSoiVersion, final String pUsername, final String pPassword) {

        _soiName = pSoiName;
        _soiVersion = pSoiVersion;

        _username = pUsername;
        _password = pPassword;

        // create client call back instance used for root accessor.
        _poolClientCallback = new ClientCallBackImpl().getCorbaObject();
    }

    @Override
    public PooledServiceAccessor makeObject() {
        return create();
    }

    /**
     * Call the prepare method of a service accessor.
     *
     * @param pAccessor the accessor to prepare.
     * @see com.welroro.ccb.common.soi.ServiceAccessorPreparer#prepare(ServiceAccessor)
     */
    protected void prepareServiceAccessor(final ServiceAccessor pAccessor) {
        if (_accessorPreparers != null) {
            for (ServiceAccessorPreparer preparer : _accessorPreparers) {
                preparer.prepare(pAccessor);
            }
        }
    }

    public void destroyObject(PooledObject<ServiceAccessor> pPooledObject) {
        // The pool must be built over this factory so every pooled object is a
        // PooledServiceAccessor; any other PooledObject fails this cast.
        final PooledServiceAccessor pooledServiceAccessor = (PooledServiceAccessor) pPooledObject;
        final ServiceAccessor serviceAccessor = pooledServiceAccessor.getServiceAccessor();
        // The accessor is disposed before its accessor factory, so the session it came from is
        // still open while the accessor is released.
        serviceAccessor.dispose();
        final AccessorFactory accessorFactory = pooledServiceAccessor.getAccessorFactory();
        // Only instances made by create carry an accessor factory; instances built with the
        // one-argument constructor have none to dispose.
        if (accessorFactory != null) {
            accessorFactory.dispose();
            pooledServiceAccessor.clean();
        }
    }

    public boolean validateObject(PooledObject<ServiceAccessor> pPooledObject) {
        final PooledServiceAccessor pooledServiceAccessor = (PooledServiceAccessor) pPooledObject;
        final ServiceAccessor serviceAccessor = pooledServiceAccessor.getServiceAccessor();
        // An accessor without a CORBA object is treated as valid, because there is no remote
        // reference to check.
        final org.omg.CORBA.Object corbaObject = serviceAccessor.getCorbaObject();
        if (corbaObject != null) {
            return CORBAAdapter.instance().isObjectAlive(corbaObject);
        }
        return true;
    }

    /**
     * Assign the list of service accessor preparer instances.
     *
     * @param pAccessorPreparers the list of preparers.
     */
    public void setAccessorPreparers(List<ServiceAccessorPreparer> pAccessorPreparers) {
        _accessorPreparers = pAccessorPreparers;
    }

    /**
     * Assigns the service accessor specific options.
     * <p>The options are passed to the login call on the root accessor.</p>
     *
     * @param pAccessorsOptions the option names mapped to their values.
     */
    public void setAccessorsOptions(final Map<String, String> pAccessorsOptions) {
        _accessorsOptions = pAccessorsOptions;
    }

    /**
     * Assigns the exchange format factory; ExchangeFormatFactory.instance() is used when none is set.
     *
     * @param pExchangeFormatFactory the exchange format factory instance.
     */
    public void setExchangeFormatFactory(ExchangeFormatFactory pExchangeFormatFactory) {
        _exchangeFormatFactory = pExchangeFormatFactory;
    }

    /**
     * Creates a ready to use service accessor.
     *
     * @return the ready to use service accessor.
     */
    public PooledServiceAccessor create() {
        // The default is resolved lazily on the first create and then kept, so later
        // setExchangeFormatFactory calls still take effect until then.
        _exchangeFormatFactory = (_exchangeFormatFactory == null) ? ExchangeFormatFactory.instance() : _exchangeFormatFactory;

        // lookup service root.
        final ServiceRootLocatorI rootLocator = _exchangeFormatFactory.getServiceRootLocator();
        // Every pooled accessor performs its own lookup and login, so each one holds a separate
        // session and accessor factory.
        final RootAccessor rootAccessor = rootLocator.lookupServiceRoot();

        AccessorFactory factory;

        // With no options configured, null is passed to the login instead of an empty options
        // object.
        if (_accessorsOptions != null) {
            final SVLObject options = _exchangeFormatFactory.createSVLObject();

            final Set<String> optionKeys = _accessorsOptions.keySet();
            // Each option is copied as a string value; a null map value is passed to setValue
            // unchanged.
            for (String key : optionKeys) {
                final String value = _accessorsOptions.get(key);
                options.setValue(key, value);
            }

            factory = rootAccessor.loginWithCallBack(_username, _password, options, _poolClientCallback);
        } else {
            factory = rootAccessor.loginWithCallBack(_username, _password, null, _poolClientCallback);
        }

        // Preparers run after the accessor is obtained and before it is wrapped, so an exception
        // from any preparer aborts creation and the pool receives no object.
        final ServiceAccessor serviceAccessor = factory.getServiceAccessor(_soiName, _soiVersion);
        prepareServiceAccessor(serviceAccessor);
        // The login factory is stored with the accessor so destroyObject can dispose it along with
        // the accessor.
        return new PooledServiceAccessor(serviceAccessor, factory);
    }

    /**
     * Activates a service accessor. Does nothing.
     */
    public void activateObject(PooledObject<ServiceAccessor> pPooledObject) throws Exception {
    }

    /**
     * Passivates a service accessor. Does nothing.
     */
    public void passivateObject(PooledObject<ServiceAccessor> pooledObject) throws Exception {
    }
}
