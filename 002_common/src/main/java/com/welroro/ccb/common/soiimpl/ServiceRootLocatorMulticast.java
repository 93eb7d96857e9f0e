package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.multicast.MulticastGateway;
import com.welroro.ccb.common.multicast.MulticastGatewayProvider;
import com.welroro.ccb.common.multicast.MulticastRequest;
import com.welroro.ccb.common.multicast.MulticastSOIRequest;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.ServiceRootLocatorI;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;

/**
 * This class implements com.welroro.ccb.common.soi.ServiceRootLocatorI and is
 * able to locate ServiceRootIOR using multicast messages.
 */

public class ServiceRootLocatorMulticast implements ServiceRootLocatorI
{
    private String _propertyFileName;

    /**
     * Finds the root access object for any server answering the multicast request.
     *
     * @return the root access object
     * @throws ComponentException if no answer is returned
     */
    public RootAccessor lookupServiceRoot() throws ComponentException
    {
        // "*" asks for any SOI name, so the first server that answers is used.
        String lServiceRootIOR = lookupServiceRootIOR(null, "*", null);
        org.omg.CORBA.Object lCorbaObject  = corbaObjectFromIOR(lServiceRootIOR);
        return ExchangeFormatFactory.instance().createRootAccessor(lCorbaObject);
    }

    /**
     * Finds the root access object of the given server. The RootAccessor
     * returned allows access to all Service Object Interfaces defined
     * on that server.
     *
     * @param pServerName the server name of the JVM to lookup
     * @return the RootAccessor
     * @throws ComponentException if no answer is returned
     */
    public RootAccessor lookupServiceRoot(String pServerName) throws ComponentException
    {
        String lServiceRootIOR = lookupServiceRootIOR(pServerName, null, null);
        org.omg.CORBA.Object lCorbaObject  = corbaObjectFromIOR(lServiceRootIOR);
        return ExchangeFormatFactory.instance().createRootAccessor(lCorbaObject);
    }

    /**
     * Finds the root access object whose Service Object Interfaces match the
     * parameters given.
     *
     * @param pSOIName    the SOI name; may be '*'
     * @param pSOIVersion the SOI version number
     * @return the RootAccessor
     * @throws ComponentException if no answer is returned
     */
    public RootAccessor lookupServiceRoot(String pSOIName, String pSOIVersion) throws ComponentException
    {
        String lServiceRootIOR = lookupServiceRootIOR(null, pSOIName, pSOIVersion);
        org.omg.CORBA.Object lCorbaObject  = corbaObjectFromIOR(lServiceRootIOR);
        return ExchangeFormatFactory.instance().createRootAccessor(lCorbaObject);
    }

    /**
     * Any combination of null parameters is passed on as is; the request object decides how nulls
     * are matched.
     */
    private String lookupServiceRootIOR(String pServerName, String pSOIName, String pSOIVersion) throws ComponentException
    {
        // Uses the gateway for the configured property file, which is null until
        // setPropertyFileName is called.
        MulticastGateway lMulticastGateway = MulticastGatewayProvider
                .getInstance(_propertyFileName);
        MulticastRequest lMulticastSOIRequest = new MulticastSOIRequest(pServerName, pSOIName, pSOIVersion);
        Object lAnswer = lMulticastGateway.getFirstResponse(lMulticastSOIRequest);
        // Only a String reply counts as an IOR; no reply or a reply of another type becomes
        // ComponentException id0653 naming the request.
        if (lAnswer != null && lAnswer instanceof String)
        {
            return lAnswer.toString();
        }
        else
        {
            throw new ComponentException("FUNC_FRMWK_CMN.id0653", new Object[]{"No answer returned from request " + lMulticastSOIRequest.toString()});
        }
    }

    private org.omg.CORBA.Object corbaObjectFromIOR(String lServiceRootIOR)
    {
    	return CORBAAdapter.instance().getORB().string_to_object (lServiceRootIOR);
    }  

    public void setPropertyFileName(String pPropertyFileName)
    {
        _propertyFileName = pPropertyFileName;
    }

}
