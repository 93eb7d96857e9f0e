package com.welroro.ccb.soi;

/**
 * Operations of an XML service factory: everything in ServiceFactoryIOperations plus one XML batch
 * call.
 */
public interface XMLServiceFactoryIOperations
  extends ServiceFactoryIOperations
{
  /**
   * processes a batch of XML requests for the component 'componentId'; the reply is returned in
   * 'response'.
   * @throws SecurityExceptionI
   * @throws UnknownComponentExceptionI
   * @throws SystemExceptionI
   */
  void processXMLBatchI (byte[] request, com.welroro.ccb.soi.types.BinaryDataIHolder response, boolean secure, String componentId)
  throws SecurityExceptionI, UnknownComponentExceptionI, SystemExceptionI;
}
