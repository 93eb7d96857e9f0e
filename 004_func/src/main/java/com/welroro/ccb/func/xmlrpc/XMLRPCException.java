package com.welroro.ccb.func.xmlrpc;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * This exception is the generic exception from an Xml-Rpc service call.
 *
 */
public class XMLRPCException extends ComponentException {
  /** Generated serial version ID. */
  private static final long serialVersionUID = 61479944493435051L;

  /** The XML-RPC fault string. */
  protected String _xmlRpcFaultString;

  /** The XML-RPC fault code. */
  protected int _xmlRpcFaultCode = Integer.MIN_VALUE;

  /** Flag indicating whether this exception is a XML-RPC fault or not. */
  protected boolean _XmlRpcSource;

  /**
   * Error code for communication error.
   */
  public static final int CODE_COMMUNICATION_ERROR = 9999;

  /**
   * Sets the specified error code.
   *
   * @param pErrorCode               the error code.
   */
  public XMLRPCException(String pErrorCode) {
    super(pErrorCode);
  }

  /**
   * Sets the specified error code and associated throwable as the cause of the exception.
   *
   * @param pErrorCode               the error code.
   * @param pThrowable               the cause of the error.
   */
  public XMLRPCException(String pErrorCode, Throwable pThrowable) {
    // An empty argument array is passed, so the message has no arguments.
    super(pErrorCode, pThrowable, new Object[0]);
  }

  /**
   * Creates an exception from an XML-RPC fault.
   *
   * @param pXmlRpcFaultString       the XML-RPC fault string.
   * @param pXmlRpcFaultCode         the XML-RPC fault code.
   * @param pComponentErrorCode      the component error code.
   * @param pCause                   the cause of the error.
   * @param pArguments               the arguments of the error message.
   */
  public XMLRPCException(String pXmlRpcFaultString, int pXmlRpcFaultCode, String pComponentErrorCode, Throwable pCause, Object... pArguments) {
    // The message embeds the fault string and code, e.g. "Timeout (code: 4)".
    super((pXmlRpcFaultString + " (code: " + pXmlRpcFaultCode + ")"), pComponentErrorCode, pArguments, pCause);
    _xmlRpcFaultCode = pXmlRpcFaultCode;
    _xmlRpcFaultString = pXmlRpcFaultString;
    // Only this constructor marks the exception as an XML-RPC fault; the others keep the code at
    // Integer.MIN_VALUE and the string null.
    _XmlRpcSource = true;
  }

  /**
   * Creates an exception with a message and a component error code.
   *
   * @param pMessage                 the message.
   * @param pComponentErrorCode      the component error code.
   * @param pCause                   the cause of the error.
   * @param pArguments               the arguments of the error message.
   */
  public XMLRPCException(String pMessage, String pComponentErrorCode, Throwable pCause, Object... pArguments) {
    super(pMessage, pComponentErrorCode, pArguments, pCause);
  }

  /**
   * Returns the xml rpc fault string of this xml rpc exception.
   * <p>The xml rpc fault string is only valid if the isXmlRpcSource method returns true.</p>
   *
   * @return                         the xml rpc fault string of this xml rpc exception.
   */
  public String getXmlRpcFaultString() {
    return _xmlRpcFaultString;
  }

  /**
   * Returns the xml rpc fault code of this xml rpc exception.
   * <p>The xml rpc fault code is only valid if the isXmlRpcSource method returns true.</p>
   *
   * @return                         the xml rpc fault code of this xml rpc exception.
   */
  public int getXmlRpcFaultCode() {
    // Integer.MIN_VALUE when the exception was not built from a fault.
    return _xmlRpcFaultCode;
  }

  /**
   * Returns true if this xml rpc exception has for origine a xml rpc fault.
   *
   * @return                         true if this xml rpc exception has for origine a xml rpc fault.
   */
  public boolean isXmlRpcSource() {
    return _XmlRpcSource;
  }


}
