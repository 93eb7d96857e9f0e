/*
 * Holds the shared string names the client framework uses for solution-unit modes and return
 * steps, the delegate, the solution-unit servlet, the navigation tree, and session attributes for
 * the user and authenticator. The private constructor keeps the class from being instantiated.
 */
package com.welroro.ccb.cfw.sgu;

public class ClientFrameworkConstants {

/*
 * INTERFACE - Fields
 */
	public static final String WHAT_ID =
            "@(#)bsst_main/bscs/batch/src/func/frmwk/" +
            "clt/java/com/welroro/ccb/cfw/sgu/ClientFrameworkConstants.java, , I_BSCSIX_R2_JOR01, " +
            "I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public static final String FW_SOLUTION_UNIT_MODE = "FW_SolutionUnitMode";

    public static final String FW_DELEGATE = "FW_Delegate";

    public static final String FW_SOLUTION_UNIT_MODE_NESTED = "Nested";

    public static final String FW_SOLUTION_UNIT_MODE_NESTED_RETURN = "NestedReturn";

    public static final String FW_SOLUTION_UNIT_MODE_NESTED_RETURN_BUTTON = "NestedButtonReturn";

    public static final String FW_SOLUTION_UNIT_RETURN_STEP = "ReturnStep";

    public static final String FW_SOLUTION_UNIT_RETURN_TOKEN = "ReturnToken";

    public static final String FW_SOLUTION_UNIT_SERVLET = "SolutionUnitServlet";

    public static final String FW_USER_SMART_NAV_TREE = "SmartNavigationTree";

    public static final String USER_AUTHENTICATOR = "FW_UserAuthenticatorAttribute";

    public static final String USER = "FW_UserAttribute";

    public static final String SOLUTION_UNIT_ALIAS = "alias";

    public static final String SOLUTION_UNIT_SHORTCUT = "shortcut";

    private ClientFrameworkConstants() {

    }
}
