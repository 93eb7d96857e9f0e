package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.ServiceRootLocatorI;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;

import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jacorb.orb.util.PrintIOR;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CosNaming.NamingContextExt;

/**
 * Implementation of the ServiceRootLocatorI based on OMG Naming Services (Cos Naming Services).
 * Through the implementation of this class it is possible to retrieve RootAccessors for given ServerNames.
 * 
 * Note: The implementation does not support retrieving RootAccessors with a specific SOIName and SOIVersion.
 * 
 */
public class ServiceRootLocatorNamingService implements ServiceRootLocatorI
{
	private static final String K8S_NAMING_SERVICE_LIST_ENV_KEY = "K8S_NAMING_SERVICE_LIST";
	private static final int SLEEP_TIME_S = 1;
	
	private static final Logger LOG = Logger.getLogger("SystemLog");
	
	private CORBAAdapter _corbaAdapter;
	private String _serverName;
	
	/**
     * Finds the root access object for the configured server name.
     * 
     * @return the root access object
     */
	@Override
	public RootAccessor lookupServiceRoot() throws ComponentException
	{
		// The no-argument lookup depends on setServerName having been called first.
		if (_serverName == null)
		{
			throw new ComponentException("FUNC_FRMWK_CMN.id0654");
		}
		// When the naming-service list variable is set at all, even empty, the lookup retries over
		// that list instead of trying the current adapter once.
		return isContainerizationActive() ? lookupServiceRootContainerized() : lookupServiceRoot(_serverName);
	}

	/**
	 * Finds a root access object from a server name. If several SOIs coexist
	 * in a Java virtual machine then all of them are configured for access at this
	 * RootAccessor. Calling with null throws a ComponentException.
	 * 
	 * @param pServerName
	 * @return the RootAccessor
	 */
	@Override
	public RootAccessor lookupServiceRoot(String pServerName) throws ComponentException
	{
		if (pServerName == null)
		{
			throw new ComponentException("FUNC_FRMWK_CMN.id0654");
		}
		// setCorbaAdapter must be called before lookup; in containerized mode a failed attempt
		// replaces the adapter.
		if (_corbaAdapter == null) {
			throw new ComponentException("_namingServiceAccessor is null");
		}
		
    	// obtain intial naming service context
    	NamingContextExt lRootCtx = _corbaAdapter.getInitialNamingContext();
    	if (lRootCtx == null)
    	{
    		throw new ComponentException("FUNC_FRMWK_CMN.id0110", new Object[]{"IntialNamingContext"});
    	}

		org.omg.CORBA.Object lCorbaRootObj	= _corbaAdapter.findCorbaObject(lRootCtx, pServerName);
		RootAccessor lResult = ExchangeFormatFactory.instance().createRootAccessor(lCorbaRootObj);
		if (lResult == null)
		{
            throw new ComponentException("FUNC_FRMWK_CMN.id0653", new Object[]{pServerName});
		}		
		// The IOR is turned into a string only when FINE logging is on, to avoid the extra ORB
		// work otherwise.
		if (LOG.isLoggable(Level.FINE))
		{
			String iorString = _corbaAdapter.getORB().object_to_string (lCorbaRootObj);
			LOG.fine("The IOR of " + pServerName +"is retrieved from naming service: " + PrintIOR.printCorbalocIOR(CORBAAdapter.instance().getORB(),iorString));
		}
		return lResult;
	}

	/**
	 * Not supported by this implementation; always throws a ComponentException.
	 * 
	 * @return never returns normally
	 */
	public RootAccessor lookupServiceRoot(String pSOIName, String pSOIVersion) throws ComponentException
	{
		throw new ComponentException("FUNC_FRMWK_CMN.id0655");
	}
	
	public void setServerName(String pServerName)
	{
		_serverName = pServerName;
	}
	
	public void setCorbaAdapter(CORBAAdapter pCORBAdapter)
	{
		_corbaAdapter = pCORBAdapter;
	}
	
	// Retries the lookup, switching through the configured naming services until one succeeds
	private RootAccessor lookupServiceRootContainerized() throws ComponentException {
		RootAccessor serviceRoot = null;
		int namingServiceIdx = 0;
		while(serviceRoot == null) {
			try {
				serviceRoot = lookupServiceRoot(_serverName);
			} catch (COMM_FAILURE | SystemException | ComponentException e) {
				LOG.info(getClass().getName() + " failed to get the service root, trying to utilize another naming-service.\nThe following exception occured: " + e.getLocalizedMessage());
				// The index grows on each failure and is reduced modulo the list length, so with
				// "a:1,b:2" the tries go a, b, a, and so on.
				setAnotherCORBAAdapter(namingServiceIdx++);
			}
		}
		return serviceRoot;
	}
	
	private void setAnotherCORBAAdapter(int pCurrentNamingServiceIndexCount) throws ComponentException {
		// Waits one second before each switch so that a failing naming service is not retried in a
		// tight loop.
		sleep();
		String namingServiceRef = getNextNamingServiceReference(pCurrentNamingServiceIndexCount);
		if(isValidNamingServiceRef(namingServiceRef)) {
			setCorbaAdapter(CORBAAdapter.getInstance(getHost(namingServiceRef), getPort(namingServiceRef)));
		} else {
			throw new ComponentException("FUNC_FRMWK_CMN.id0653", new Object[] {"invalid naming-service reference in " + K8S_NAMING_SERVICE_LIST_ENV_KEY + ": " + namingServiceRef});
		}
	}
	
	private void sleep() throws ComponentException {
		try {
			TimeUnit.SECONDS.sleep(SLEEP_TIME_S);
		} catch(InterruptedException ie) {
			// Restores the interrupt flag before turning the interrupt into a ComponentException,
			// which ends the retry loop.
			Thread.currentThread().interrupt();
			throw new ComponentException(ie.getMessage());
		}
	}
	
    private static String getNextNamingServiceReference(int pCurrentNamingServiceIndexCount) {
    	// An unset variable gives a one-entry list holding "", which isValidNamingServiceRef
    	// rejects, so the lookup fails rather than retrying forever.
    	return getNamingServiceReferences().orElse(new String[] {null})[pCurrentNamingServiceIndexCount % getNamingServiceReferences().orElse(new String[] {null}).length];
    }
    
    private static Optional<String[]> getNamingServiceReferences() {
    	return Optional.ofNullable(Optional.<String>ofNullable(System.getenv(K8S_NAMING_SERVICE_LIST_ENV_KEY)).orElse("").split(","));
    }
    
    private static String getHost(String pNamingServiceReference) {
    	// getHost and getPort assume the reference has already passed isValidNamingServiceRef,
    	// which ensures exactly one colon and so an index 1.
    	return pNamingServiceReference.split(":")[0];
    }
    
    private static String getPort(String pNamingServiceReference) {
    	return pNamingServiceReference.split(":")[1];
    }
    
    private static boolean isValidNamingServiceRef(String pNamingServiceRef) {
    	// valid pattern: <HOST>:<PORT>
		Optional<String[]> namingServiceRef = Optional.ofNullable(Optional.<String>ofNullable(pNamingServiceRef).orElse("").split(":"));
		// Exactly two parts are needed: "host:2809" passes, while "host" or an IPv6 literal with
		// several colons fails.
		return namingServiceRef.orElse(new String[] {null}).length == 2;
    }

    private static boolean isContainerizationActive() {
    	return System.getenv(K8S_NAMING_SERVICE_LIST_ENV_KEY) != null;
	}
}
