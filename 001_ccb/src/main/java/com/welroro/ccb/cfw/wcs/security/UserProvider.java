package com.welroro.ccb.cfw.wcs.security;

import javax.servlet.http.HttpSession;

public class UserProvider
{

    /** Used to identify the Source Code version.
     */
    public static final String WHAT_ID =
    "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/security/UserProvider.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * For making a new user in session if there's no user in current session.
     * And returns the user from session if there's already a user in it.
     * @param pSession the HttpSession from which the user will be picked up.
     * @return the User instance in session 
     */
    public static User getUser(HttpSession pSession)
    {
        // Reuses the session-scoped User so every caller on the same session shares one instance;
        // a missing attribute yields a fresh, empty User that is stored before returning.
        User user = (User)pSession.getAttribute("FW_UserAttribute");
        if (null == user)
        {
            user = new User();
            pSession.setAttribute("FW_UserAttribute", user); 
        }
        return user;
    }
}
