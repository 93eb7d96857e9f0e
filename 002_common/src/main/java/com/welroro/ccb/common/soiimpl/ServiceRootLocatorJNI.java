/*
 * Turns service-root lookups into stringified IORs. The constructor must run its steps in order:
 * it initializes the ORB with no arguments or properties, then installs the default SVL object
 * factory, then takes the service-root locator from that factory. Each lookup method delegates to
 * the locator and passes the resulting accessor through objectToIOR.
 */
package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.ServiceRootLocatorI;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;

import java.util.Properties;

public class ServiceRootLocatorJNI
{

	private ServiceRootLocatorI _serviceRootLocatorI;

    public ServiceRootLocatorJNI() throws ComponentException{
        CORBAAdapter.instance().initORB(new String[0], new Properties());
        ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
        // The locator depends on the factory initialized on the line above, so the two lines
        // cannot be swapped.
        _serviceRootLocatorI = ExchangeFormatFactory.instance().getServiceRootLocator();

    }

    public String lookupServiceRootIOR() throws ComponentException{

        return objectToIOR(_serviceRootLocatorI.lookupServiceRoot());
    }

    public String lookupServiceRootIOR(String pServerName) throws ComponentException{

        return objectToIOR(_serviceRootLocatorI.lookupServiceRoot(pServerName));
    }

    public String lookupServiceRootIOR(String pSOIName, String pSOIVersion) throws ComponentException{

        return objectToIOR(_serviceRootLocatorI.lookupServiceRoot(pSOIName, pSOIVersion));
    }

    private String objectToIOR(RootAccessor pRootAccessor){
        String lResult = null;
        // Only a RootAccessorImpl exposes its wrapped stub through the package-visible _delegate
        // field; any other accessor type leaves the result null.
        if(pRootAccessor instanceof RootAccessorImpl){
            Object lCorbaObject = ((RootAccessorImpl)pRootAccessor)._delegate;
            if(lCorbaObject instanceof org.omg.CORBA.Object){
                lResult = CORBAAdapter.instance().getORB().object_to_string((org.omg.CORBA.Object)lCorbaObject);
            }
        }
        // A null result covers both a foreign accessor type and a delegate that is not a CORBA
        // object, so callers never receive a null IOR.
        if(lResult == null){
            throw new com.welroro.ccb.func.ect.SystemException("Error while stringifying the RootAccessor");
        }
        return lResult;
    }

}
