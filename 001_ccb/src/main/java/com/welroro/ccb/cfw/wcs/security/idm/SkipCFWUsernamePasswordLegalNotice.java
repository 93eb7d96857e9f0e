package com.welroro.ccb.cfw.wcs.security.idm;

import com.welroro.ccb.cfw.sgu.SkipLegalNotice;

import javax.servlet.http.HttpServletRequest;

public class SkipCFWUsernamePasswordLegalNotice extends SkipLegalNotice
{

    /* (non-Javadoc)
     * @see com.welroro.ccb.cfw.sgu.SkipLegalNotice#skip(javax.servlet.http.HttpServletRequest)
     */
    @Override
    protected boolean skip(HttpServletRequest pRequest)
    {
        // skip when the notice was already displayed
        return alreadyDisplayed(pRequest);
    }

}
