package com.welroro.ccb.common.soi;

import com.welroro.ccb.soi.ClientCallbackI;

/**
 *
 * This is the entry point for a middleware specific locator. Field String ServiceAccessorFactory used to retrieve the ServiceAccessor and Field String ServiceAccessor retrieving objects related to the Business Component.
 * This method must support the following parameters:<br/>
 *
 * perimeter:timeout=20000;connTimeout=20000;connRetryCount=2;connRetryTime=5000<br/>
 *
*/
public interface RootAccessor {
   
    /**
     * Fixed identification string.
     */
    public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/RootAccessor.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
   
  /**
   * login with the given username and password for an unprotected channel.
   *
   * @param  pUserName the username used to login to the system
   * @param  pPassword the password used to login to the system
   *
   * @return the AccessorFactory instance if the user is logged in successfully.
   *
   * @exception  SecurityException if the passed username or password is incorrect
   */
  public AccessorFactory login(String pUserName, String pPassword, SVLObject pParameters) throws SecurityException;

  /**
   * login with the given username and password for an unprotected channel.
   *
   * @param  pUserName - the username used to login to the system
   * @param  pPassword - the password used to login to the system
   * @param  pCallback the callback which should be informed if a fail over occurs. This method only has an effect if the CORBA method is used!
   *
   * @return the AccessorFactory instance if the user is logged in successfully.
   *
   * @exception  SecurityException
   */
  public AccessorFactory loginWithCallBack(String pUserName, String pPassword, SVLObject pParameters, ClientCallbackI pCallback) throws SecurityException;
  
  /**
   * login for an protected/unprotected channel.
   *
   * @param pLoginData additional data used by an implementation of the server side, e.g. ID-Token, OpenID Connect ID Token etc, channel
   *
   * @return the AccessorFactory instance if the user is logged in successfully.
   *
   * @exception  SecurityException
   */
  public AccessorFactory login(SVLObject pLoginData) throws SecurityException;

  /**
   * login for an protected/unprotected channel.
   *
   * @param pLoginData additional data used by an implementation of the server side, e.g. ID-Token, OpenID Connect ID Token etc, channel
   * @param  pCallback the callback which should be informed if a fail over occurs. This method only has an effect if the CORBA method is used!
   *
   * @return the AccessorFactory instance if the user is logged in successfully.
   *
   * @exception  SecurityException
   */
  public AccessorFactory loginWithCallBack(SVLObject pLoginData, ClientCallbackI pCallback) throws SecurityException;
}
