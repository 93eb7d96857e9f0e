package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;

/**
 * Button that renders as an image, optionally bound to a table row model that drives visibility,
 * enablement and the action URL.
 */
public class IconButtonTag extends BaseButtonTag {
    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = -889219558430237875L;

    /**
     * Builds the ID string.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/IconButtonTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * The DAModel instance
     */
    protected ReadModel _model;

    /**
     * The Predicate condition for displaying or not the button.
     */
    protected Predicate _presentPredicate;

    /**
     * The Predicate condition for enablement of button.
     */
    protected Predicate _disabledPredicate;

    /**
     * The parent TableTag.
     */
    private TableTag _parentTable;

    /**
     * Sets the model to be used for the evaluation.
     * 
     * @param value
     *            ReadModel
     */
    public void setModel(ReadModel value) {
        _model = value;
    }

    /**
     * Sets the Predicate condition for displaying or not the button.
     * 
     * @param predicate
     *            Predicate
     */
    public void setPresentPredicate(Predicate predicate) {
        _presentPredicate = predicate;
    }

    /**
     * Sets the Predicate condition for enablement of button.
     * 
     * @param predicate
     *            Predicate
     */
    public void setDisabledPredicate(Predicate predicate) {
        _disabledPredicate = predicate;
    }

    /**
     * @return _parentTable TableTag
     */
    public TableTag getParentTable() {
        return _parentTable;
    }

    /**
     * Initialize all the parts.
     */
    protected void initialize() {

        // The parent table is looked up on each start tag; the row model is taken from it only
        // when no model was set explicitly.
        _parentTable = (TableTag)getParent(TableTag.class);
        if (_parentTable != null && _model == null) {

            String lTableUid = _parentTable.getUid();
            // The table stores the current row object under its uid; only DynaDataModel or
            // ReadModel values are used, anything else leaves the model null.
            Object lRowModelObject = pageContext.getAttribute(lTableUid);

            if (lRowModelObject instanceof DynaDataModel) {
                setModel(((DynaDataModel)lRowModelObject).getReadModel());
            } else if (lRowModelObject instanceof ReadModel) {
                setModel((ReadModel)lRowModelObject);
            }
        }
    }

    /**
     * @see javax.servlet.jsp.tagext.BodyTagSupport#doStartTag()
     */
    public int doStartTag() throws JspException {

        // Subclasses override initialize, so their naming and icon setup runs before any output.
        initialize();

        // When the named request attribute is absent, nothing at all is written and the tag is
        // released.
        if (getPresent() != null
            && pageContext.getAttribute(getPresent(), PageContext.REQUEST_SCOPE) == null) {
            release();
            return SKIP_BODY;
        } else if (_presentPredicate != null && !_presentPredicate.evaluate(_model)) {
            StringBuffer lResults = new StringBuffer();

            // placeholder image in place of the hidden button
            lResults.append("<img ");
            prepareId(lResults);
            lResults.append(" src=\"").append("webresources/icons/empty.png").append("\" />");

            HttpResponseUtils.write(pageContext, lResults.toString());
            return SKIP_BODY;
        } else if (_disabledPredicate != null && _disabledPredicate.evaluate(_model)) {
            StringBuffer lResults = new StringBuffer("<img ");
            prepareId(lResults);
            prepareTitle(lResults);
            // print out the class
            String lIconClass = getIconClass();
            if (lIconClass != null) {
                lResults.append(" class=\"").append(lIconClass).append('"');
            }
            lResults.append(" src=\"").append(getIcon()).append("\" />");

            HttpResponseUtils.write(pageContext, lResults.toString());
        } else {
            StringBuffer lResults = new StringBuffer();
            prepareHTMLStartTag(lResults);
            HttpResponseUtils.write(pageContext, lResults.toString());
        }

        return SKIP_BODY;
    }

    /**
     * Handle close tag request.
     * 
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException {
        cleanup(true);

        return EVAL_PAGE;
    }

    /**
     * Returns the icon (Relative to webapp context or HTTP URL).
     * 
     * @return String
     */
    public String getIcon() {
        String lIcon = super.getIcon();
        // A null or blank icon falls back to the empty placeholder image.
        if (lIcon == null || lIcon.trim().length() == 0) {

            lIcon = "webresources/icons/empty.png";
        }
        return lIcon;
    }

    /**
     * 
     * @see BaseButtonTag#cleanup(boolean)
     */
    protected void cleanup(boolean pbCleanParent) {
        // The base class state is cleared only on request; the model and parent table are always
        // dropped.
        if (pbCleanParent) {
            super.cleanup(pbCleanParent);
        }
        _model = null;
        _parentTable = null;
    }

    /**
     * Returns the action url and append the tableRowIndentifier parameter if this button the loaded
     * in the table.
     * 
     * @return String
     */
    public String getActionUrl() throws JspException {
        String lUrl = super.getActionUrl();
        if (_model != null) {
            // A set model is assumed to implement Identifiable; otherwise the cast throws
            // ClassCastException.
            Identifier lIdentifier = ((Identifiable)_model).getIdentifier();
            lUrl = HttpRequestUtils.appendParameter(lUrl, "tableRowIdentifier", lIdentifier.toString());
        }
        return lUrl;
    }

}
