package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;

import javax.servlet.jsp.JspException;

/**
 * Table cell text field; unlike the parent class, it takes its table through getParent, not the
 * constructor.
 */
public class TableCellFieldTag extends com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableCellFieldTag
{

private static final long serialVersionUID = 1L;

public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/tags/TableCellFieldTag.java, "
	+ ", 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

protected static final String SUBMITTED_POSTFIX = "_submitted";

/*
 * display mode of the form the table belongs to
 */
protected String _formDisplayMode = "WRITE";

public TableCellFieldTag(TableTag pParent, int pCol, boolean pDisplayLocaleFormatted)
{
	// The pParent argument is ignored and null is passed up; the table is found later by
	// getParent(TableTag.class).
	super(null, pCol, pDisplayLocaleFormatted);
}

public void setFormDisplayMode(String value)
{
	_formDisplayMode = value;
}

/**
 * prepare start HTML of the tag Here HTML code will be written for start tag
 */
public void prepareHTMLStartTag(StringBuffer pResults, int iRow) throws JspException
{
	// Defaults must be set before the model related attributes are initialized, since those read
	// id, name and display mode.
	initializeTag();
	initializeModelRelatedAttributes();

	// Assumes the cell is nested in a TableTag; outside a table this cast target is null and the
	// next line fails.
	TableTag parentTable = (TableTag) getParent(TableTag.class);

	setTabIndex(parentTable.getTabIndex());
	setHasFocus(parentTable.getHasFocus());

	prepareHTMLField(pResults);
	prepareFocus(pResults);

	// Field errors from the form cache are shown right in the cell, each after a line break and
	// HTML filtered before output.
	if (getFormCache() != null)
	{
		String[] errors = getFormCache().getFieldErrorMessages(getName());

		if (errors != null)
		{
			pResults.append("<span class=\"DATblRowErrMsg\">");
			for (String error : errors)
			{
				pResults.append("<br>");
				pResults.append(HttpResponseUtils.filter(error));
			}
			pResults.append("</span>");
		}
	}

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
 * It fetches the display Mode of this cell depending on the form display mode
 */
public String getCurrentDisplayMode() throws JspException
{

	if (_currentDisplayMode == null)
	{
		char current = 'E';

		if (_displayMode != null)
		{
			// The mode string needs at least five characters, for example "E,E,D", because
			// characters 0, 2 and 4 are read.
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

		// Mode letters are case-insensitive; a form mode other than CREATE, WRITE or READ keeps
		// the default 'E'.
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
	// The form display mode is reset to "WRITE" even when parent attributes are kept.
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

	newUrl.append('&').append("tableRowIdentifier").append('=').append(identifier);

	return newUrl.toString();

}

/**
 * This method gets called when Field is updated. If a handler other than "processPage" is set, the table div is
 * reloaded when the field changes. For that the table iteration Div is associated with field onChange
 */
protected void prepareFieldUpdate(StringBuffer pResults) throws JspException
{
	// The "processPage" handler does not trigger a table reload, so no onChange handler is set for
	// it.
	if ((getHandler() != null) && (!"processPage".equals(getHandler())))
	{
			TableTag parentTable = (TableTag) getParent(TableTag.class);
			String tableName = parentTable.getUid();

			BaseFormTag parentForm = (BaseFormTag) getParent(BaseFormTag.class);
			if (parentForm != null)
			{
				// Reloads on change rather than on blur; the target is the table uid plus
				// "_submitted", set only inside a form.
				setOnChange(buildLoadAndReplaceDivs(tableName + SUBMITTED_POSTFIX, null));
			}			
	}
}

}
