package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.utility.NullConversion;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ProgressBarTag extends BaseDACellPropertyModelTag implements SubTagParentI {
    
    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 1L;
    
    // member variables
    private String _itemId = null;
    private String _currentValueProperty = null;
    private String _secondsToRefresh = null;
    private String _keepUpdating = null;
    
    /**
     * The display mode for this tag.
     */
    protected String _formDisplayMode = "WRITE";
    
    /**
     * Returns two &nbsp; characters as separator.
     * 
     * @param pSubTag TagSupport
     * @return String[]
     * @throws JspException
     */
    public String[] requestSeparators(TagSupport pSubTag) throws JspException {
        // Each sub tag is surrounded by one non-breaking space on either side.
        return new String[] {"&nbsp;", "&nbsp;"};
    }
    
    /**
     * Handle start tag request
     * 
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException {
        StringBuffer lResults = new StringBuffer();

        prepareHTMLStartTag(lResults);

        HttpResponseUtils.write(pageContext, lResults.toString()); //NOTRANS
        return EVAL_BODY_INCLUDE;
    }

    /**
     * handle end tag request
     * 
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException {
        cleanup();
        return EVAL_PAGE;
    }
    
    /**
     * Initialize member variables
     * 
     * @throws JspException
     */
    protected void initialize() throws JspException {
        // Initialize the protected properties if have not been set already
        initializeModelObject();
        if (getDisplayMode() == null) {
            // Defaults to "D,D,D" only when no display mode was set.
            setDisplayMode("D,D,D");
        }
    }
    
    /**
     * Build the HTML code to be printed out by this tag.
     * 
     * @param pResults StringBuffer
     * @throws JspException on error
     */
    public void prepareHTMLStartTag(StringBuffer pResults) throws JspException {
        this.initialize();
        
        String lTitle;
        
        // Tries the generic dialog title first, then a name-specific key "<name>_dialog_Key" when
        // that is empty.
        lTitle = WebLocalizationManager.getLocalizedText(pageContext, "", "Dialog_Title_Key", getResource(), null);
        if (NullConversion.isNull(lTitle)) {
            lTitle = WebLocalizationManager.getLocalizedText(pageContext, "Dialog",
                getName() + "_dialog_Key", getResource(), null);
        }
        
        String htmlRequest = this.buildLoadAndReplaceDivs(getName(),lTitle);
        // The request script is unescaped and its "return false;" removed so it can run as a
        // statement inside the interval callback.
        String htmlRequest2 = htmlRequest.replace("&amp;","&").replace("return false;", "");
    
        //mult by 1000 to get number of milliseconds
        Long millisecondsToRefresh =(long)(Double.parseDouble(_secondsToRefresh)*1000.0);
        // Name plus itemId forms the id of every element and of the global flags, so it must be
        // unique on the page.
        String progressBarDivId = _name + _itemId;
        String progressBarContentDivId = progressBarDivId + "Content";
        String progressBarParagraphId = progressBarDivId + "Paragraph";
        // Any value other than a case-insensitive "true", including null, turns off updates.
        Boolean keepUpdating = Boolean.parseBoolean(_keepUpdating);
        
        prepareHTMLDisplayWithLabelLeft(pResults);
        openProgressBarDiv(pResults, progressBarDivId,
                progressBarContentDivId, progressBarParagraphId,
                keepUpdating);
        openScriptTag(pResults);
        createFlags(pResults, progressBarDivId);
        handleIntervalStart(pResults, htmlRequest2, millisecondsToRefresh,
                progressBarDivId);
        closeScriptTag(pResults);
        closeProgressBarDiv(pResults);
    } 
    
    /**
     * Build the HTML code to be printed out in DISPLAY mode with LEFT aligned
     * labels.
     * 
     * @param pResults StringBuffer
     * @throws JspException on error
     */
    public void prepareHTMLDisplayWithLabelLeft(StringBuffer pResults) throws JspException {
            //Build the table cell with the label
            prepareHTMLLabelLeft(pResults);

            //Build the cell with the read only field
            prepareHTMLCellStart(pResults);
    }
    
    private void openProgressBarDiv(StringBuffer pResults,
            String pProgressBarDivId, String pProgressBarContentDivId,
            String pProgressBarParagraphId, Boolean pKeepUpdating) {
        pResults.append(
                        "<div id='" + pProgressBarDivId
                                + "' class='ProgressBarContainer' keepupdating='"
                                + pKeepUpdating
                                + "'>\n");
        pResults.append(
                "    <div id='" + pProgressBarContentDivId
                        + "'class='ProgressBarContent' style='width: "
                        + _currentValueProperty
                        + "%' >\n");
        pResults.append(
                        "        <p id='" + pProgressBarParagraphId
                                + "' class='ProgressBarPercentage DAReadOnlyDIVLL'>"
                                + _currentValueProperty + "%</p>\n");
        pResults.append(
                "    </div>\n");
    }
    
    private void openScriptTag(StringBuffer pResults) {
        pResults.append(
                "    <script id='scriptForProgressBar' type='text/javascript'>\n");
    }
    
    private void createFlags(StringBuffer pResults,
            String pProgressBarDivId) {
        // the purpose of this and the next if block is to ensure that only one
        // of these intervals will be running per page.
        // the typeof check is necessary in case there is more than one progress
        // bar on the page
        pResults.append(
                "if (typeof(isProgressBar_" 
                        + pProgressBarDivId
                        + "_Running) === 'undefined') {\n");
        pResults.append(
                "    window.isProgressBar_" + pProgressBarDivId
                        + "_Running = false;\n");
        pResults.append(
                "}\n");
    }
    
    private void handleIntervalStart(StringBuffer pResults,
            String pHtmlRequestAsJavascript, Long pMillisecondsToRefresh,
            String pProgressBarDivId) {
        // Starts the interval only when none is running for this id, so at most one poll per bar
        // runs at a time.
        pResults.append(
                "if (!isProgressBar_" + pProgressBarDivId + "_Running) {\n");
        pResults.append(
                "    isProgressBar_" + pProgressBarDivId + "_Running = true;\n");
        pResults.append(
                "    window.progressBar_" + pProgressBarDivId
                        + "_Handle = setInterval(() => {\n");
        // Polling continues only while the bar is in the document and its keepupdating attribute
        // is "true"; otherwise the flag is reset and the interval cleared.
        pResults.append(
                "        if (isProgressBar_" + pProgressBarDivId
                        + "_Running && document.getElementById('"
                        + pProgressBarDivId + "')\n");
        pResults.append(
                "            && document.getElementById('"+pProgressBarDivId
                        + "').getAttribute('keepupdating') === 'true') {\n");
        pResults.append(
                "            " + pHtmlRequestAsJavascript + "\n");
        pResults.append(
                "        } else {\n");
        pResults.append(
                "            isProgressBar_" + pProgressBarDivId
                        + "_Running = false;\n");
        pResults.append(
                "            clearInterval(progressBar_" + pProgressBarDivId
                        + "_Handle);\n");
        pResults.append(
                "        }\n");
        pResults.append(
                "    }, " + pMillisecondsToRefresh + ");\n");
        pResults.append(
                "}\n");
    }

    private void closeScriptTag(StringBuffer pResults) {
        pResults.append(
                "    </script>\n");
    }

    private void closeProgressBarDiv(StringBuffer pResults) {
        pResults.append(
                "</div>\n");
    }
    
    /**
     * ItemId
     * @return _itemId
     */
    public String getItemId() {
        return _itemId;
    }

    /**
     * ItemId
     * @param pItemId String
     */
    public void setItemId(String pItemId) {
        this._itemId = pItemId;
    }
    
    /**
     * CurrentValueProperty
     * @return _currentValueProperty
     */
    public String getCurrentValueProperty() {
        return _currentValueProperty;
    }

    /**
     * CurrentValueProperty
     * @param pCurrentValueProperty String
     */
    public void setCurrentValueProperty(String pCurrentValueProperty) {
        this._currentValueProperty = pCurrentValueProperty;
    }

    /**
     * SecondsToRefresh
     * @return _secondsToRefresh
     */
    public String getSecondsToRefresh() {
        return _secondsToRefresh;
    }

    /**
     * SecondsToRefresh
     * @param pSecondsToRefresh String
     */
    public void setSecondsToRefresh(String pSecondsToRefresh) {
        this._secondsToRefresh = pSecondsToRefresh;
    }
    
    /**
     * KeepUpdating
     * @return _keepUpdating
     */
    public String getKeepUpdating() {
        return _keepUpdating;
    }

    /**
     * KeepUpdating
     * @param pKeepUpdating String
     */
    public void setKeepUpdating(String pKeepUpdating) {
        this._keepUpdating = pKeepUpdating;
    }
    
    /**
     * The sole suggested value is "READ". Default is "WRITE".
     * @param pValue String
     */
    public void setFormDisplayMode(String pValue){
        _formDisplayMode = pValue;
    }
}
