/*
 * Grants access when the LicenseChecker found in the request attribute "FW_LICENSECHECKER" reports
 * the given license as enabled.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import com.welroro.ccb.cfw.wcs.license.LicenseChecker;
import com.welroro.ccb.func.ect.ComponentException;

/**
 * LicenseTag
 * 
 * 
 */
public class LicenseTag extends AuthorizationTag
{

    /*
     * @see AuthorizationTag#isGranted(java.lang.String)
     */
    protected boolean isGranted(String pLicense) 
    {
        try
        {
            final LicenseChecker licenseChecker = (LicenseChecker)pageContext.getRequest().getAttribute("FW_LICENSECHECKER");
            
            // With no checker in the request, access is denied.
            if (licenseChecker==null) return false;
            
            return licenseChecker.isLicenseEnabled(pLicense);                
            
        }
        catch(ComponentException e)
        {
            // A failure inside the checker also denies access.
            return false;
        }    
    }
}
