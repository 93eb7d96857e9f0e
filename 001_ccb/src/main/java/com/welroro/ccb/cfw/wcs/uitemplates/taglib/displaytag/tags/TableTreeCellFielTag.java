package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DAFieldTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;

import javax.servlet.jsp.JspException;

/**
 * Tag used to render field in a cell of a table tag.
 */
public class TableTreeCellFielTag extends DAFieldTag
{

  private static final long serialVersionUID = 1L;
  /**
   * Postfix used in name of form created to process an action which is in a table.
   */
  protected static final String SUBMITTED_POSTFIX = "_submitted";
  protected String _formDisplayMode = "WRITE";
  protected static final String INVALID_ATTRIBUTE_VALUE_MESSAGE = "Invalid_Attribute_Value_Message";
  private String _formId;
  private static final String DEFAULT_DISPLAY_MODE = "E,E,D";

  /**
   * Set the form display mode
   * 
   * @param pValue display mode.
   */
  public void setFormDisplayMode(String pValue)
  {
    _formDisplayMode = pValue;
  }

  /**
   * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag#setModelObject(com.welroro.ccb.cfw.cda.session.ReadModel)
   */
  @Override
  public void setModelObject(ReadModel pModel)
  {
    _modelObject = pModel;
  }

  @Override
  protected void initializeModelObject()
    throws JspException
  {
    // the model object is only looked up if it was not explicitly set
    // on the tag (table cells use the model object of the table row)
    if (_modelObject == null)
    {
      super.initializeModelObject();
    }
  }

  /**
   * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag#prepareHTMLStartTag(StringBuffer)
   */
  @Override
  public void prepareHTMLStartTag(StringBuffer pResults)
    throws JspException
  {
    initializeTag();
    initializeModelRelatedAttributes();
    setTabIndexAndFocusFromParent();

    pResults.append("<span style=\"white-space: nowrap\">");
    prepareHTMLField(pResults);
  }

  /**
   * Sets tabIndex and hasFocus properties based on values set in the parent tag.
   */
  private void setTabIndexAndFocusFromParent()
  {
    // The nearest enclosing form element takes precedence; otherwise a TableTag ancestor is
    // required, or a NullPointerException follows.
    BaseFormElementTag parentTable = (BaseFormElementTag) getParent(BaseFormElementTag.class);
    if (parentTable == null)
    {
      TableTag parentTableTag = (TableTag) getParent(TableTag.class);
      setTabIndex(parentTableTag.getTabIndex());
      setHasFocus(parentTableTag.getHasFocus());
    }
    else
    {
      setTabIndex(parentTable.getTabIndex());
      setHasFocus(parentTable.getHasFocus());
    }
  }

  /**
   * Performs various initializations required by this tag.
   * 
   * @throws JspException if an error occurs
   */
  private void initializeTag()
    throws JspException
  {
    // Set the field type: default is a text field
    setType("text");
    // Set the field id: default is the name of the field
    if (getId() == null)
    {
      setId(getName());
    }
    // Set the default display mode: create, write, read
    if (_displayMode == null)
    {
      // Create, write and read modes: editable except when the form is read-only.
      setDisplayMode(DEFAULT_DISPLAY_MODE);
    }
    // Set the default width mode: S
    if (_width == null)
    {
      setWidth("S");
    }
    // Verify valid parameter values
    if (!isSizeValid())
    {
      // Invalid width mode
      final String[] lArgs = new String[] { getId() + "." + getName(), getWidth(), "width" };
      throw new LocalizedJspException(INVALID_ATTRIBUTE_VALUE_MESSAGE, lArgs, pageContext);
    }
  }

  /**
   * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag#prepareHTMLEndTag(StringBuffer)
   */
  @Override
  public void prepareHTMLEndTag(StringBuffer pResults)
    throws JspException
  {
    pResults.append("</span>");

    if ("D".equals(getCurrentDisplayMode()) || "E".equals(getCurrentDisplayMode()))
    {
      prepareHTMLScreenElementErrorMessages(pResults);
    }
  }

  /**
   * Overrides method in parent. Performs the same function, but also adds the tableRowIdentifier
   * parameter specifying the actual object under the cell.
   * 
   * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DAFieldTag#getActionUrl()
   */
  @Override
  public String getActionUrl()
    throws JspException
  {
    final String lUrl = super.getActionUrl();

    // get table row identifier from the cell's model object
    final Identifier lIdentifier = ((Identifiable)_modelObject).getIdentifier();

    final StringBuilder newUrl = new StringBuilder(lUrl);
    newUrl.append('&').append("tableRowIdentifier").append('=').append(lIdentifier);

    return newUrl.toString();
  }

  /**
   * Overrides method in parent. If a handler other than processPage is set, sets the onblur
   * attribute to reload the submitted form of the parent table (only when the table is inside a
   * form), or of this field if there is no parent table.
   */
  @Override
  protected void prepareFieldUpdate(StringBuffer pResults)
    throws JspException
  {
    if (getHandler() != null && !"processPage".equals(getHandler()))
    {
      final TableTag parentTable = (TableTag) getParent(TableTag.class);
      String tableName = getName();
      // Inside a table, the reload target is the table's uid with the postfix, and is set only
      // when a BaseFormTag encloses it; otherwise the field's own name is used.
      if (parentTable != null)
      {
        tableName = parentTable.getUid();
        // get the form. This cannot be done in the standard way
        // because standard way uses the FormTag
        final BaseFormTag parentForm = (BaseFormTag) getParent(BaseFormTag.class);
        if (parentForm != null)
        {
          setOnBlur(buildLoadAndReplaceDivs(tableName + SUBMITTED_POSTFIX, null));
        }
      }
      else
      {
        setOnBlur(buildLoadAndReplaceDivs(tableName + SUBMITTED_POSTFIX, null));
      }
    }
  }

  /**
   * Exposes the cell's own mode so that display-mode logic inherited from the parent classes sees
   * the table's form mode.
   */
  @Override
  protected String getFormDisplayMode()
  {
    return _formDisplayMode;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DAFieldTag#getReadOnlyStyle()
   */
  @Override
  protected String getReadOnlyStyle()
  {
    return null;
  }

  /**
   * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag#cleanup(boolean)
   */
  @Override
  protected void cleanup(boolean pCleanParent)
  {
    if (pCleanParent)
    {
      super.cleanup(pCleanParent);
    }
    // Always reset, whether or not the parent state is cleaned, so a pooled instance begins again
    // in WRITE.
    _formDisplayMode = "WRITE";
  }

  /**
   * Sets the id of the parent form.
   * 
   * @param pFormId
   */
  public void setParentFormId(String pFormId)
  {
    _formId = pFormId;
  }

  @Override
  public String getParentFormId()
  {
    // An explicitly set form id overrides the inherited one.
    if (_formId == null)
    {
      return super.getParentFormId();
    }
    else
    {
      return _formId;
    }
  }

}
