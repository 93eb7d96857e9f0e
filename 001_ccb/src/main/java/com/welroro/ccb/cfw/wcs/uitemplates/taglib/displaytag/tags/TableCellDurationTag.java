package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DurationTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;

import javax.servlet.jsp.JspException;

/**
 * Duration field rendered as a table cell; the table supplies the model object, tab index, focus
 * and the form display mode.
 */
public class TableCellDurationTag extends DurationTag
{
private static final long serialVersionUID = 1L;

public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/tags/TableCellDurationTag.java, "
	+ ", 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

/*
 * display mode of the form the table belongs to
 */
protected String _formDisplayMode = "WRITE";

public void setFormDisplayMode(String value)
{
	_formDisplayMode = value;
}

/**
 * prepare start HTML of the tag: a read-only or an input field inside a div
 */
public void prepareHTMLStartTag(StringBuffer pResults) throws JspException
{
	TableTag parentTable = (TableTag) getParent(TableTag.class);

	setTabIndex(parentTable.getTabIndex());
	setHasFocus(parentTable.getHasFocus());

	// Hidden "H" and none "N" cells write nothing here, so prepareHTMLEndTag must also skip the
	// closing div for them.
	if (!("N".equals(getCurrentDisplayMode()) || "H".equals(getCurrentDisplayMode())))
	{
		// A display-only cell gets a plain div; an editable cell gets the input, its hidden field
		// and the focus script.
		if ("D".equals(getCurrentDisplayMode()))
		{
			pResults.append("<div>");
			prepareHTMLReadOnlyField(pResults);
		}
		else
		{
			pResults.append("<div class=\"InputDIV\">");
			prepareHTMLInputField(pResults);
			prepareHTMLHiddenField(pResults);
			prepareFocus(pResults);
		}
	}
}

/**
 * This method ends HTML response
 */
public void prepareHTMLEndTag(StringBuffer pResults) throws JspException
{
	// Closes the div opened in prepareHTMLStartTag, which exists only for "D" and "E".
	if ("D".equals(getCurrentDisplayMode()) || "E".equals(getCurrentDisplayMode()))
	{
		pResults.append("</div>");
		prepareHTMLScreenElementErrorMessages(pResults);
	}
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

}
