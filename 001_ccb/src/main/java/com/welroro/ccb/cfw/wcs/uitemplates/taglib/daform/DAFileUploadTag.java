package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;

/**
 * A taglib which represents an HTML input field with type="file".
 */
public class DAFileUploadTag extends BaseFieldTag 
{
    /**
     * The upload input always renders with type FILE unless it is changed before rendering.
     */
    private static final long serialVersionUID = 1L;  
    /** RCSId which identifies this class. */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DAFileUploadTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    /** "FILE" */
    public static final String FILE = "FILE";
    
    /**
     * Constructor 
     */
    public DAFileUploadTag() {
        // set the type of the file upload tag.
        _type = FILE;
    }
    
    /**
     * Start the tag.
     * @return int - tag evaluation.
     * @throws JspException
     */
    // javadoc replicated from the class implemented
    public int doStartTag() throws JspException {
        StringBuffer results = new StringBuffer();
        prepareHTMLStartTag(results);
        results.append("<br/>");
        HttpResponseUtils.write(pageContext, results.toString());
        // The body is never evaluated; closing markup is written at end.
        return SKIP_BODY;
    }
    
    /**
     * End the tag.
     * @return int - tag evaluation.
     * @throws JspException
     */
    // javadoc replicated from the class implemented
    public int doEndTag() throws JspException {
        StringBuffer results = new StringBuffer();
        prepareHTMLEndTag(results);
        HttpResponseUtils.write(pageContext, results.toString());
        // Full cleanup, parent included, so a pooled instance does not carry state into the next
        // use.
        cleanup(true);
        return EVAL_PAGE;
    }

    /**
     * Prepare HTML start tag.
     * @param pResults - StringBuffer to be associated with the result of this tag.
     * @throws JspException
     */
    // javadoc replicated from the class implemented
    public void prepareHTMLStartTag(StringBuffer pResults) throws JspException {
        // initialize the tag
        initialize();
        // prepare the label part of the tag.
        setSingleColSpan(4); 
        // Label spans 4 columns and the field 1; these are forced on every render regardless of
        // tag attributes.
        setDoubleColSpan(1);
        setLabelAlign("LEFT");
        prepareHTMLLabelLeft(pResults);
        // prepare the field part of the tag
        prepareHTMLCellStart(pResults);
        prepareHTMLInputField(pResults);
    }
    
    /**
     * Prepare the input field.
     * @param pResults - StringBuffer - to be associated with the result of this tag.
     * @throws JspException
     */
    // javadoc replicated from the class implemented
    protected void prepareHTMLInputField(StringBuffer pResults) throws JspException {
        pResults.append("<INPUT TYPE=\"");
        pResults.append(_type);
        pResults.append('"');
        pResults.append(" CLASS=\"file\"");
        prepareName(pResults);
        pResults.append(" VALUE=\"");
        // The value attribute comes from the model like other fields.
        prepareHTMLValue(pResults);
        pResults.append('"');
        prepareHTMLMaxLength(pResults);
        prepareEventHandlers(pResults);
        prepareAccessKey(pResults);
        pResults.append(">\n");
    }
    
    /**
     * Prepare the HTML end tag.
     * @param pResults - StringBuffer to be associated with the result of this tag.
     * @throws JspException
     */
    // javadoc replicated from the class implemented
    public void prepareHTMLEndTag(StringBuffer pResults) throws JspException {
        prepareHTMLScreenElementErrorMessages(pResults);
        prepareHTMLCellEnd(pResults);
    }

    /**
     * Initialize the tag.
     * @throws JspException
     */
    // javadoc replicated from the class implemented.
    protected void initialize() throws JspException
    {
        if (this.getType() == null) {
            // Type and id get defaults only when unset, so every upload field without an id shares
            // "DAFileUploadTag".
            this.setType(FILE);
        }
        if (this.getId() == null) {
            this.setId("DAFileUploadTag");
        }
    }
    
    /**
     * Release: cleanup global variables. 
     */
    // javadoc replicated from the class implemented
    public void release() {
        super.release();
    }
    
    /**
     * Cleanup all the local variables to release memory.
     * @param pbCleanParent - boolean 
     *                      false -> parent should not be cleaned
     *                      true  -> parent should be cleaned
     */
    // javadoc replicated from the class implemented.
    protected void cleanup(boolean pbCleanParent) {
        if (pbCleanParent) {
            super.cleanup(pbCleanParent); // cleanup parent
        }
        // Type is restored to FILE even when the parent is not cleaned, keeping the constructor
        // invariant.
        _type = FILE;
    }
}
