/*
 * Builds the links and reads the parameters for a displaytag table. When a handler is set, getHref
 * drops the standard href and returns a JavascriptHref that calls loadAndReplaceDivs, carrying the
 * handler, view, form, divs to reload, the solution unit step name and token, the table name, any
 * additional parameters and, on request, the incoming parameters prefixed "d-". getIntParameter
 * falls back to the request attribute "p" for keys ending in "p". The setters must run before
 * getHref, because it reads the fields on each call.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.JavascriptHref;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.displaytag.util.DefaultRequestHelper;
import org.displaytag.util.Href;

public class ExtendedRequestHelper extends DefaultRequestHelper {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/ExtendedRequestHelper.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * _handler
     */
    private String _handler;

    /**
     * table name.
     */
    private String _tableName;

    /**
     * the servlet request
     */
    private HttpServletRequest _request;

    /**
     * _viewName
     */
    private String _viewName;

    /**
     * div to reload;
     */
    private String _divToReload;

    /**
     * form name
     */
    private String _form;

    /**
     * Specify a map of additional parameters to add to javascript request
     */
    private Map<String, Object> _additionalRequestParameters;

    /**
     * bAddDisplayTagParamsToRequest
     */
    private boolean _bAddDisplayTagParamsToRequest = false;

    /**
     * @param servletRequest The servlet request.
     * @param servletResponse The servlet response.
     */
    public ExtendedRequestHelper(HttpServletRequest servletRequest, HttpServletResponse servletResponse) {
        super(servletRequest, servletResponse);
        // Kept as a field because getIntParameter reads request attributes, not just parameters.
        this._request = servletRequest;
    }

    /**
     * @param value The handler to set.
     */
    public void setHandler(String value) {
        this._handler = value;
    }

    /**
     * @param value The form to set.
     */
    public void setForm(String value) {
        this._form = value;
    }

    /**
     * @param value The viewName to set.
     */
    public void setViewName(String value) {
        this._viewName = value;
    }

    /**
     * @param value The div to reload.
     */
    public void setDivToReload(String value) {
        this._divToReload = value;
    }

    public String getTableName() {
        return _tableName;
    }

    public void setTableName(String pTableName) {
        this._tableName = pTableName;
    }

    public boolean isbAddDisplayTagParamsToRequest() {
        return _bAddDisplayTagParamsToRequest;
    }

    public void setbAddDisplayTagParamsToRequest(boolean pBAddDisplayTagParamsToRequest) {
        this._bAddDisplayTagParamsToRequest = pBAddDisplayTagParamsToRequest;
    }

    /**
     * @return Returns the additionalRequestParameters.
     */
    public Map<String, Object> getAdditionalRequestParameters() {
        return _additionalRequestParameters;
    }

    /**
     * @param pAdditionalRequestParameters The additionalRequestParameters to set.
     */
    public void setAdditionalRequestParameters(Map<String, Object> pAdditionalRequestParameters) {
        this._additionalRequestParameters = pAdditionalRequestParameters;
    }

    /**
     * @return the href; a JavascriptHref when a handler is set
     */
    @Override
    public Href getHref() {
        // With no handler this base href is returned unchanged, so table links stay plain URLs.
        Href href = super.getHref();
        // We can return internal links if handler is not present
        if (_handler != null) {
            // The base href is replaced by one with an empty URL, so none of its parameters carry
            // over unless they are added again below.
            href = new JavascriptHref("");
            ((JavascriptHref) href).setJavascriptMethod("loadAndReplaceDivs");
            ((JavascriptHref) href).setHandler(_handler);
            ((JavascriptHref) href).setButtonName("FW_TableActionButton");
            ((JavascriptHref) href).setViewName(_viewName);
            ((JavascriptHref) href).setForm(_form);
            ((JavascriptHref) href).setDivsToReload(_divToReload);
            // When the flag is false, no incoming request parameters are copied into the link.
            if (_bAddDisplayTagParamsToRequest) {
                Set<String> keys = getParameterMap().keySet();
                for (String key : keys) {
                    // Only names with the "d-" prefix are copied, each with its value from
                    // getParameter.
                    if (key.startsWith("d-")) {
                        href.addParameter(key, getParameter(key));
                    }
                }
            }
            // Step name and token are read from the current solution unit context on every call,
            // so each link carries the values current when it is built.
            String stepName = (String) SolutionUnitContext.getCurrent().getAttribute("FW_SuStepName");
            String suToken = SolutionUnitContext.getCurrent().getToken();
            href.addParameter("SuStepName", stepName);
            href.addParameter("SuToken", suToken);
            // Added even when no table name was set; the value is then null.
            href.addParameter("FW_TABLE_NAME", _tableName);
            // A null or empty map adds nothing; otherwise each entry is added after the fixed
            // parameters above.
            if (_additionalRequestParameters != null && !_additionalRequestParameters.isEmpty()) {
                Iterator<String> iterator = _additionalRequestParameters.keySet().iterator();
                while (iterator.hasNext()) {
                    String nextElement = iterator.next();
                    href.addParameter(nextElement, _additionalRequestParameters.get(nextElement));
                }
            }
        }
        return href;
    }

    @Override
    public Integer getIntParameter(String key) {
        Integer value = super.getIntParameter(key);
        // The fallback applies only when the normal lookup gives null. For example, a key such as
        // "d-1-p" with no usable request value returns the request attribute "p", or null if it is
        // absent. That attribute must be an Integer, or the cast throws ClassCastException.
        if (key.endsWith("p") && value == null) {
            return (Integer) _request.getAttribute("p");
        }
        return value;
    }

}
