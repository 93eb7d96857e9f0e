/*
 * Renders a link in a fixed table-link style. When the supplied model implements Identifiable, the
 * link's URL carries that model's identifier as the FW_Delegate request parameter.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.BaseLinkTag;

import javax.servlet.jsp.JspException;

public class SimpleLinkTag extends BaseLinkTag {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/SimpleLinkTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private ReadModel _model;

    public void setModel(ReadModel pModel) {
        this._model = pModel;
    }

    /**
     * Verify the properties of the tag part and put the decorations.
     * @throws JspException on error
     */
    protected void initializeLink() throws JspException {

        // The default id and the style class are set before the base link initialization so that
        // it builds the link with them. The style class always replaces any class given on the
        // tag.
        if (getId() == null) {
            setId("SimpleLinkTag");
        }
        setStyleClass("DATblTDALinkTxt");

        super.initializeLink();

        // The identifier is appended after the base call, to the URL as it stands then. A missing
        // model, or one that is not Identifiable, leaves the URL unchanged.
        if (_model != null && _model instanceof Identifiable) {
            String lIdentifierString = ((Identifiable)_model).getIdentifier().toString();
            setUrl(HttpRequestUtils.appendParameter(getUrl(), "FW_Delegate", lIdentifierString));
        }
    }

    /**
     * @see javax.servlet.jsp.tagext.TagSupport#release()
     */
    public void release() {
        super.release();
        cleanup(false);
    }

    /**
     * Clean the instance variables.
     *  
     * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.BaseLinkTag#cleanup(boolean)
     */
    protected void cleanup(boolean pbCleanParent) {
        if (pbCleanParent) {
            super.cleanup(pbCleanParent);
        }
    }
}
