package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.displaytag.util.RequestHelper;

/**
 * Creates a new ExtendedRequestHelper on each call from the page's request and response. Both are
 * cast to their HTTP types, so a non-HTTP request or response throws ClassCastException. The new
 * helper has no handler yet, so its getHref returns the standard href until setHandler is called.
 */
public class RequestHelperFactory implements org.displaytag.util.RequestHelperFactory {

    /**
     * Creates a ExtendedRequestHelper
     * 
     * @param pageContext PageContext.
     * @return RequestHelper.
     * @see org.displaytag.util.RequestHelperFactory#getRequestHelperInstance(javax.servlet.jsp.PageContext)
     */
    @Override
    public RequestHelper getRequestHelperInstance(PageContext pageContext) {
        return new ExtendedRequestHelper((HttpServletRequest) pageContext.getRequest(),
                                         (HttpServletResponse) pageContext.getResponse());
    }

}
