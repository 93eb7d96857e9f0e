package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.solutionunitdirectory.SolutionUnitDirectoryManager;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * This servlet is used to bootstrap the framework.
 */
public class StartupServlet extends HttpServlet {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/StartupServlet.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Indicates the bootstrapping process for the framework
     * @param config represents a configuration preference for a servlet
     * @exception ServletException when the server has an internal error
     */
    public void init(ServletConfig config) throws ServletException {
        Log.CFWLogger.finest("Entering StartupServlet.init(...)");
        // Initialize the Directory Manager Subsystems
        try {
            // The first call to instance() builds the directory manager, so configuration errors
            // show up when the servlet starts rather than on the first request. Any failure is
            // rethrown as a ServletException, which stops this servlet from being put into
            // service.
            SolutionUnitDirectoryManager.instance();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new ServletException("Exception " + e.getMessage());
        }
        Log.CFWLogger.finest("Leaving StartupServlet.init(...)");
    }
}
