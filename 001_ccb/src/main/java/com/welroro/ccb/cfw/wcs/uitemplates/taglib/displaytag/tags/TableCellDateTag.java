package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DADateFieldTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;

import javax.servlet.jsp.JspException;

/**
 * Date field rendered as a table cell; the table supplies the model object, tab index, focus and
 * the form display mode.
 */
public class TableCellDateTag extends DADateFieldTag
{

private static final long serialVersionUID = 1L;

public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/tags/TableCellDateTag.java, "
	+ ", 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

/*
 * display mode of the form the table belongs to
 */
protected String _formDisplayMode = "WRITE";

protected static final String DATE_BUTTON_POSTFIX = "_submitted";

public void setFormDisplayMode(String value)
{
	_formDisplayMode = value;
}

/**
 * This method sets default attributes for this tag
 */
private void initializeTag() throws JspException
{
	setType("text");

	if (getId() == null)
	{
		setId(getName());
	}
	if (_displayMode == null)
	{
		// Default display mode per form mode in the order create, write, read: editable on create
		// and write, display-only on read.
		setDisplayMode("E,E,D");
	}
	if (_width == null)
	{
		setWidth("S");
	}

	//Check whether width and size are in valid range
	if (!isSizeValid())
	{
		String[] errorParams = { getId() + "." + getName(), getWidth(), "width" };
		throw new LocalizedJspException("Invalid_Attribute_Value_Message", errorParams, pageContext);
	}
}

/**
 * prepare start HTML of the tag: the field and the date button inside a non-wrapping span
 */
public void prepareHTMLStartTag(StringBuffer pResults) throws JspException
{
	// Defaults must be set before the model related attributes and the date are initialized, since
	// those read id, name and display mode.
	initializeTag();
	initializeModelRelatedAttributes();
	initializeDate();

	// Assumes the cell is nested in a TableTag; outside a table this cast target is null and the
	// next line fails.
	TableTag parentTable = (TableTag) getParent(TableTag.class);

	setTabIndex(parentTable.getTabIndex());
	setHasFocus(parentTable.getHasFocus());

	// The span keeps the field and its date button on one line inside the cell; it is closed in
	// prepareHTMLEndTag.
	pResults.append("<span style=\"white-space: nowrap\">");

	prepareHTMLField(pResults);
	prepareDateButton(pResults);
}

/**
 * This method ends HTML response
 */
public void prepareHTMLEndTag(StringBuffer pResults) throws JspException
{
	pResults.append("</span>");

	// Error messages are written only for visible cells, "D" or "E"; "N" and "H" cells get none.
	if ("D".equals(getCurrentDisplayMode()) || "E".equals(getCurrentDisplayMode()))
	{
		prepareHTMLScreenElementErrorMessages(pResults);
	}
}

/**
 * It creates a date button for Calendar object look
 */
protected void prepareDateButton(StringBuffer pResults) throws JspException
{
	setKey("Key");
	super.prepareDateButton(pResults);
}

/**
 * Sets a ModelObject from TableTag
 */
public void setModelObject(com.welroro.ccb.cfw.cda.session.ReadModel pModel)
{
	_modelObject = pModel;
}

/**
 * The ModelObject is set by the TableTag, so nothing is initialized here
 */
protected void initializeModelObject() throws JspException
{

}

/**
 * It fetches the display Mode of this cell depending on the form display mode
 */
public String getCurrentDisplayMode() throws JspException
{

	// Computed once and cached; cleanup of the parent is expected to reset it between uses.
	if (_currentDisplayMode == null)
	{
		char current = 'E';

		if (_displayMode != null)
		{
			// The mode string needs at least five characters, for example "E,E,D", because
			// characters 0, 2 and 4 are read and 1 and 3 are separators.
			if (_displayMode.length() < 5)
			{
				String[] errorParams = { getId(), getDisplayMode(), "displayMode" };
				throw new LocalizedJspException("Invalid_Attribute_Value_Message", errorParams, pageContext);
			}

			char createMode = _displayMode.charAt(0);
			char writeMode = _displayMode.charAt(2);
			char readMode = _displayMode.charAt(4);

			//If table display mode is "CREATE" then get the createDiplayMode of tag
			if ("CREATE".equals(_formDisplayMode))
			{
				current = createMode;
			}
			//If table display mode is "WRITE" then get the writeDiplayMode of tag
			if ("WRITE".equals(_formDisplayMode))
			{
				current = writeMode;
			}
			//If table display mode is "READ" then get the readDiplayMode of tag
			if ("READ".equals(_formDisplayMode))
			{
				current = readMode;
			}
		}

		// Mode letters are case-insensitive; any letter other than N, H, D or E is rejected. A
		// form mode other than CREATE, WRITE or READ keeps the default 'E'.
		switch (Character.toUpperCase(current))
		{
			case 'N':
				_currentDisplayMode = "N";
				break;
			case 'H':
				_currentDisplayMode = "H";
				break;
			case 'D':
				_currentDisplayMode = "D";
				break;
			case 'E':
				_currentDisplayMode = "E";
				break;
			default:
				String[] errorParams = { getId(), getDisplayMode(), "displayMode" };
				throw new LocalizedJspException("Invalid_Attribute_Value_Message", errorParams, pageContext);
		}
	}
	return _currentDisplayMode;
}

/*
 * Cleans all input attributes of tag after end tag is processed
 */
protected void cleanup(boolean pbCleanParent)
{
	// The parent attributes are cleared only when asked, but the form display mode always returns
	// to its default "WRITE".
	if (pbCleanParent)
	{
		super.cleanup(pbCleanParent);
	}
	// Reset the form display mode
	_formDisplayMode = "WRITE";
}

/**
 * This method builds the action url including the table row identifier
 */
public String getActionUrl() throws JspException
{
	String url = super.getActionUrl();

	// The model object must implement Identifiable, otherwise this cast throws ClassCastException.
	Identifier identifier = ((com.welroro.ccb.cfw.cda.identify.Identifiable) _modelObject).getIdentifier();

	StringBuilder newUrl = new StringBuilder(url);

	// Adds the row so the request can be mapped back to its table row, for example
	// "...&tableRowIdentifier=" followed by the identifier's toString().
	newUrl.append('&').append("tableRowIdentifier").append('=').append(identifier);

	return newUrl.toString();

}

/**
 * This method gets called when Field is updated. If a handler is set, the table div is reloaded when the field
 * loses focus. For that the table iteration Div is associated with field onBlur
 */
protected void prepareFieldUpdate(StringBuffer pResults) throws JspException
{
	if (getHandler() != null)
	{
			TableTag parentTable = (TableTag) getParent(TableTag.class);
			String tableName = parentTable.getUid();

			BaseFormTag parentForm = (BaseFormTag) getParent(BaseFormTag.class);
			if (parentForm != null)
			{
				// The reload target is the table uid plus "_submitted"; it is set only when the
				// cell sits inside a form.
				setOnBlur(buildLoadAndReplaceDivs(tableName + DATE_BUTTON_POSTFIX, null));
			}				
	}

}

}
