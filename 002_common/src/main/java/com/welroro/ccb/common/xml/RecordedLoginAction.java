/*
 * Records a single login or logout on the factory, together with the user name, the factory name,
 * the options object, any exception and the time. The constructor stores each value through its
 * setter. Only the options accessors are limited to this package.
 */
package com.welroro.ccb.common.xml;

import com.welroro.ccb.common.soi.SVLObject;

/** Recorded input for a SO_LoginContext perform method call (on the SO_Factory)*/
public class RecordedLoginAction extends RecordedAction {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/RecordedLoginAction.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    boolean _isLogin;
    String _userName = null;
    String _factoryName = null;
    SVLObject _options = null;    
    
    /**
     * pTime becomes the action's start time. No service-object id and no data are set, so both
     * stay null.
     */
    public RecordedLoginAction(
        boolean pLogin, String pUserName,String pFactoryName, 
        SVLObject pOptions, Throwable pException, long pTime
     ) {
        _isLogin = pLogin;
        setUserName(pUserName);
        setFactoryName(pFactoryName);
        setOptions(pOptions);
        setException(pException);
        setCurrentTimeMillis(pTime);
    }

    /** Login (true =login)  or logout (false= logout) */
    public boolean isLogin() {
        return _isLogin;
    }
    /** Sets the typed username */
    public void setUserName(String pUserName) {
        _userName = pUserName;
    }
    /** Returns the typed username */
    public String getUserName() {
        return _userName;
    }

    public void setFactoryName(String pFactoryName) {
        _factoryName = pFactoryName;
    }
    public String getFactoryName() {
        return _factoryName;
    }

    /**
     * Options can be read and written only from inside this package.
     */
    void setOptions(SVLObject pOptions) {
        _options = pOptions;
    }
    SVLObject getOptions() {
        return _options;
    }
}
