package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.soi.ClientCallbackI;
import com.welroro.ccb.soi.ClientCallbackIHelper;
import com.welroro.ccb.soi.ClientCallbackIPOA;

/**
 * Title:        Soi Client CallBack Implementation
 * Description:  Generates the Corba Reference for the Client CallBack
 * Type Implementation
 */
public class ClientCallBackImpl extends ClientCallbackIPOA {
    /** Version identifier. */
    public static final String WHAT_ID =
            "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/ClientCallBackImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Return the Corba Reference
     *
     * @return the CORBA reference
     */
    public ClientCallbackI getCorbaObject() {
        // Each call activates this servant again with the CORBA adapter before narrowing the
        // resulting reference.
        org.omg.CORBA.Object corbaRef = CORBAAdapter.instance().activateServant(this);
        return ClientCallbackIHelper.narrow(corbaRef);
    }

    /**
     * Implements the areYouAlive check
     *
     * @return boolean true if we are alive
     */
    public boolean areYouAliveI() {
        // Always true: merely reaching this method over CORBA proves the client is still alive.
        return true;
    }
}
