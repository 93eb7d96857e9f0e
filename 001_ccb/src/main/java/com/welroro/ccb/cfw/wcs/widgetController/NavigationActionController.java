package com.welroro.ccb.cfw.wcs.widgetController;

import com.welroro.ccb.cfw.cda.session.SessionManager;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.security.User;
import com.welroro.ccb.cfw.wcs.security.UserProvider;
import com.welroro.ccb.cfwutil.BundleUtils;

import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttributes;

/**
 * Controller which is used to handle all actions for the available
 * navigations like logout / about.
 */
@Controller
@SessionAttributes(types={SolutionUnitContext.class})
public class NavigationActionController
{
	
	// One shared instance serves every request to the about page.
	private static BundleUtils _bundleUtils = new BundleUtils();
	
    /**
     * Controller for the logout page.
     * 
     * @param pModelMap List of parameters for this model
     * @return Path of the page to be displayed
     */
    @RequestMapping("/logout.aj")
    public String logout(ModelMap pModelMap)
    {
        // Set title of the logout dialog
        String title = WebLocalizationManager.getLocalizedText("Logout","PageTitle", null, "com.welroro.ccb.cfw.sgu.solutionunits.resource.LogoutPageBundle");
        // The title comes from LogoutPageBundle and is handed to the logout page under this key.
        pModelMap.put("LogoutDialogTitle", title);
        return "/WEB-INF/jsp/func/wcs/Logout.jsp";
    }    
    
    /**
     * Controller for the confirmed logout
     * Logs out the session and redirects to the login page or, for SSO users
     * with logout enabled, to the SSO logout.
     * 
     * @param pModelMap List of parameters for this model
     * @param pSession HTTP session for the current application
     * @return Path of the page to be displayed
     */
    @RequestMapping("/confirmLogout.aj")
    public String confirmLogout(ModelMap pModelMap, HttpSession pSession)
    {
    	// The SSO flags are read before logging out, since the user is looked up from this same
    	// session.
    	User user = UserProvider.getUser(pSession);
    	boolean isSSOEnabled = user.isSSOEnabled();
    	boolean isLogoutEnabled = user.isLogoutEnabled();
    	
    	String result = "redirect:/login";
    	// Both flags are needed; an SSO user with logout disabled still goes to the login page.
    	if(isSSOEnabled && isLogoutEnabled)
    	{
    		result = "redirect:/logoutSSO";
    	}
    	
        // Now logout
        SessionManager.logout(pSession);

        return result;
    }
    
    /**
     * Controller to display the about page
     *  
     * @param pModelMap List of parameters for this model
     * @return Path of the page to be displayed
     */
    @RequestMapping("/about.aj")
    public String about(ModelMap pModelMap){
    	// The about page gets the shared BundleUtils under the key "BundleUtils".
    	pModelMap.put("BundleUtils", _bundleUtils);
    	
    	return "/WEB-INF/jsp/func/wcs/About.jsp";    	
    }
    
}
