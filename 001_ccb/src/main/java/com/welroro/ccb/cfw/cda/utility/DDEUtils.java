package com.welroro.ccb.cfw.cda.utility;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for reading the DDE request parameters into a map.
 */
public class DDEUtils {

    public static final String DDE_URL_KEY = "FW_DDE_Requested_Url";

    public static final String DDE_SU_NAME = "FW_DDE_SU_Name";

    public static final String DDE_PARAMETER = "DDE";

    /**
     * Fetch the DDE information from the passed in HTTPServletRequest. The information parsed will only be returned
     * if the DDE request parameter has been passed in
     *
     * @param pRequest the HttpServletRequest
     * @return the Map containing the DDE information
     */
    public static Map<String, String> fetchDDEParameters(final HttpServletRequest pRequest) {
        // The map is only built when the DDE parameter equals "true", ignoring case. Any other
        // value or a missing one gives null.
        if (!"true".equalsIgnoreCase(pRequest.getParameter(DDE_PARAMETER))) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        String uri = pRequest.getRequestURI();
        // For "/app/Customer.do" this yields "Customer". The URI must contain a '.' after its last
        // '/', or substring throws.
        String solutionUnitName = uri.substring(uri.lastIndexOf('/') + 1, uri.lastIndexOf('.'));

        map.put(DDE_URL_KEY, uri);
        map.put(DDE_SU_NAME, solutionUnitName);
        Enumeration<String> enumeration = pRequest.getParameterNames();
        while (enumeration.hasMoreElements()) {
            String paramName = enumeration.nextElement();
            String parameterVal = pRequest.getParameter(paramName);
            // The DDE flag itself is left out. For a repeated parameter only its first value is
            // kept.
            if (!DDE_PARAMETER.equalsIgnoreCase(paramName)) {
                map.put(paramName, parameterVal);
            }
        }
        return map;
    }
}
