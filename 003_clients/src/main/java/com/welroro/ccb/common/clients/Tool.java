package com.welroro.ccb.common.clients;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.RootAccessor;

import java.util.Properties;

/**
 * The interface for the tools to be implemented. They should be registered in the soitool.properties files using the {@code SOITools}
 * key.<br>
 */
public interface Tool {

    /**
     * Implementations need a public no-argument constructor. SoiTool creates them by reflection
     * and calls init once and then execute once.
     */
    String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/Tool.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

    /**
     * Initializes the tool.
     * 
     * @param pCmdLine
     *            a {@link Properties} of the command line params.
     * @param pRoot
     *            the root accessor of the connected server
     * @param pFactory
     *            the accessor factory obtained at login
     * @param pSoiName
     *            the SOI name given on the command line
     * @param pSoiVersion
     *            the SOI version given on the command line
     */
    public void init(Properties pCmdLine, RootAccessor pRoot, AccessorFactory pFactory, String pSoiName, String pSoiVersion)
            throws SoiToolException;

    /**
     * Executes the tool.
     */
    public void execute() throws SoiToolException;
}
