package com.welroro.ccb.soi;

import com.welroro.ccb.soi.types.BinaryDataIHolder;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
* <p>POA tie for <code>XMLServiceFactoryI</code>, a factory that also processes XML batches;
* every call is forwarded to the delegate.
* </p>
*/

public class XMLServiceFactoryIPOATie extends XMLServiceFactoryIPOA
{
  // Constructors
  public XMLServiceFactoryIPOATie (XMLServiceFactoryIOperations delegate)
  {
    // With no POA given, the superclass default is used when the servant is activated.
    _delegate = delegate;
  }
  public XMLServiceFactoryIPOATie (XMLServiceFactoryIOperations delegate, POA poa)
  {
    _delegate = delegate;
    _poa = poa;
  }
  public XMLServiceFactoryI _this()
  {
    // Narrowing to XMLServiceFactoryI exposes processXMLBatchI along with the ordinary factory
    // operations.
    org.omg.CORBA.Object __o = _this_object();
    XMLServiceFactoryI __r = XMLServiceFactoryIHelper.narrow(__o);
    return __r;
  }
  public XMLServiceFactoryI _this(ORB orb)
  {
    org.omg.CORBA.Object __o = _this_object(orb);
    XMLServiceFactoryI __r = XMLServiceFactoryIHelper.narrow(__o);
    return __r;
  }
  public XMLServiceFactoryIOperations _delegate()
  {
    return _delegate;
  }
  public void _delegate(XMLServiceFactoryIOperations delegate)
  {
    _delegate = delegate;
  }
  /**
   * This behaves the same way as the other ties: a stored POA is used if there is one, otherwise
   * the inherited default.
   */
  public POA _default_POA()
  {
    if (_poa != null)
    {
      return _poa;
    }
    else
    {
      return super._default_POA();
    }
  }

  /**
   * Get the list of available versions for the given service component.
   * @param componentId  the unique identifier of the service component. 
   * @return componentVersions  The list of component versions.
   * @exception SystemExceptionI
   * @exception UnknownComponentExceptionI
   */
  public String[] getComponentVersionsI (String componentId) throws SystemExceptionI, UnknownComponentExceptionI
  {
    // This duplicates the ServiceFactoryI version because this tie inherits from
    // XMLServiceFactoryIPOA and not from the other tie.
    return _delegate.getComponentVersionsI (componentId);
  }

  /**
   * Get the user name associated with this session.
   * @return the user name
   * @exception SystemExceptionI
   */
  public String getUserNameI () throws SystemExceptionI
  {
    return _delegate.getUserNameI (
        );
  }

  /**
   * Processes a command batch contained in the XML.
   * @param input  the XML batch command descriptor text. 
   * @param output  receives the transaction output result. 
   * @param validateInput  set to true if the input should be validated.
   * @param dtd  the dtd to validate against.
   * @exception SystemExceptionI
   * @exception SecurityExceptionI
   * @exception UnknownComponentExceptionI
   */
  public void processXMLBatchI (byte[] input, BinaryDataIHolder output, boolean validateInput, String dtd) throws SystemExceptionI, SecurityExceptionI, UnknownComponentExceptionI
  {
    // The result comes back only through the output holder, so the delegate has to set
    // output.value. The dtd is passed on as it is, and this tie makes no use of validateInput or
    // dtd.
    _delegate.processXMLBatchI (input, output, validateInput, dtd);
  }

  /**
   * Get the service object provided by the given component.
   * @param componentId  the unique identifier of the service component. 
   * @param componentVersion  the component version to use.
   * @return serviceObject  the requested service object. 
   * @exception SystemExceptionI
   * @exception SecurityExceptionI
   * @exception UnknownComponentExceptionI
   */
  public ServiceObjectI getServiceObjectI (String componentId, String componentVersion) throws SystemExceptionI, SecurityExceptionI, UnknownComponentExceptionI
  {
    // Exceptions are forwarded unchanged, as they are in ServiceFactoryIPOATie.
    return _delegate.getServiceObjectI (componentId, componentVersion);
  }

  /**
   * Get the list of available service components.
   * @return componentIds  a sequence of component Ids. 
   * @exception SystemExceptionI
   */
  public String[] getComponentIdsI () throws SystemExceptionI
  {
    return _delegate.getComponentIdsI (
        );
  }

  /**
   * Dispose of the factory and clean up associated resources.
   * @exception SystemExceptionI
   */
  public void disposeI () throws SystemExceptionI
  {
    // Disposing releases only what the delegate releases, and deactivating the servant is a
    // separate step.
    _delegate.disposeI (
        );
  }

  // delegating object
  private XMLServiceFactoryIOperations _delegate;
  private POA _poa;
} // class XMLServiceFactoryIPOATie
