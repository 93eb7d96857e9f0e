/*
 * Renders a volume field inside a table cell whose model object is set from outside through
 * setModelObject, since initializeModelObject does no lookup. The display mode letter comes from
 * getCurrentDisplayMode, which picks one letter out of a "create,write,read" string according to
 * the form display mode and caches it. That letter decides what prepareHTMLStartTag and
 * prepareHTMLEndTag write. Tab index and focus come from the enclosing TableTag, and action URLs
 * also carry the row's identifier.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.VolumeTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;

import javax.servlet.jsp.JspException;

public class TableCellVolumeTag extends VolumeTag
{
private static final long serialVersionUID = 1L;
public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/tags/TableCellVolumeTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
	/**
	 * Picks which letter of the display-mode string applies. Only "CREATE", "WRITE" and "READ"
	 * change the choice; any other value leaves the default 'E'.
	 */
	protected String _formDisplayMode = "WRITE";

	/** Set the form display mode
	 *    
	 * @param pValue display mode.
	 */
	public void setFormDisplayMode(String pValue)
	{
		_formDisplayMode = pValue;
	}

	/**
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag#prepareHTMLStartTag(StringBuffer)
	 */
	@Override
	public void prepareHTMLStartTag(StringBuffer pResults) throws JspException
	{
		// Take the tab index and focus from the parent table tag.
		TableTag parentTable = (TableTag) getParent(TableTag.class);
		// Tab index and focus are copied from the enclosing TableTag rather than set on the cell
		// itself.
		setTabIndex(parentTable.getTabIndex());
		setHasFocus(parentTable.getHasFocus());

		// Modes "N" and "H" write nothing here, and the end tag skips its closing div for them
		// too, so the opened and closed divs stay paired.
		if ( !"N".equals(getCurrentDisplayMode()) && !"H".equals(getCurrentDisplayMode()))
		{
			if ("D".equals(getCurrentDisplayMode()))
			{
				pResults.append("<div>");
				prepareHTMLReadOnlyField(pResults);
			}
			else
			{
				// Editable mode ("E") writes the visible input, a hidden field and focus handling
				// inside the InputDIV wrapper.
				pResults.append("<div class=\"InputDIV\">");
				prepareHTMLInputField(pResults);
				prepareHTMLHiddenField(pResults);
				prepareFocus(pResults);
			}
		}
	}

	/**
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag#prepareHTMLEndTag(StringBuffer)
	 */
	@Override
	public void prepareHTMLEndTag(StringBuffer pResults) throws JspException
	{
		if ("D".equals(getCurrentDisplayMode()) || "E".equals(getCurrentDisplayMode()))
		{
			// Closes the div opened by prepareHTMLStartTag for the same mode; the error messages
			// are written after it.
			pResults.append("</div>");
			prepareHTMLScreenElementErrorMessages(pResults);
		}
	}

	/**
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.VolumeTag#setModelObject(com.welroro.ccb.cfw.cda.session.ReadModel)
	 */
	@Override
	public void setModelObject(ReadModel pModel)
	{
		_modelObject = pModel;
	}

	/**
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.VolumeTag#initializeModelObject()
	 */
	@Override
	protected void initializeModelObject() throws JspException
	{
		/*
		 * This method does nothing, because for table cell tags the model
		 * object is set explicitly through setModelObject.
		 */
	}

	/**
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag#getCurrentDisplayMode()
	 */
	@Override
	public String getCurrentDisplayMode() throws JspException
	{
		// The letter is resolved once. Later calls return the cached value without reading
		// _displayMode or _formDisplayMode again.
		if (_currentDisplayMode == null)
		{
			char current = 'E';

			if (_displayMode != null)
			{
				// Letters sit at positions 0, 2 and 4. For "E,E,D", WRITE mode takes charAt(2),
				// which is 'E', and READ mode takes charAt(4), which is 'D'. Strings shorter than
				// five characters are rejected.
				if (_displayMode.length() < 5)
				{
					String[] args = new String[]
					{ getId(), getDisplayMode(), "displayMode" };
					throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
				}

				char createMode = _displayMode.charAt(0);
				char writeMode = _displayMode.charAt(2);
				char readMode = _displayMode.charAt(4);

				if ("CREATE".equals(_formDisplayMode))
				{
					current = createMode;
				}
				if ("WRITE".equals(_formDisplayMode))
				{
					current = writeMode;
				}
				if ("READ".equals(_formDisplayMode))
				{
					current = readMode;
				}
			}

			// Lower-case letters are accepted; any letter other than D, E, H or N raises the
			// localized invalid-attribute error.
			switch (Character.toUpperCase(current))
			{
				case 'D' :
					_currentDisplayMode = "D";
					break;
				case 'E' :
					_currentDisplayMode = "E";
					break;
				case 'H' :
					_currentDisplayMode = "H";
					break;
				case 'N' :
					_currentDisplayMode = "N";
					break;
				default :
					String[] args = new String[]
					{ getId(), getDisplayMode(), "displayMode" };
					throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
			}
		}
		return _currentDisplayMode;
	}

	/**
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag#cleanup(boolean)
	 */
	@Override
	protected void cleanup(boolean pbCleanParent)
	{
		if (pbCleanParent)
			super.cleanup(pbCleanParent);
		// super.cleanup runs only when pbCleanParent is true, but the form mode is always reset,
		// so the next use of this instance starts in WRITE.
		_formDisplayMode = "WRITE";
	}

	/**
	 * Overrides method in parent. Performs the same function, but also adds the
	 * tableRowIdentifier parameter specifying the actual object under the cell.
	 * 
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.VolumeTag#getActionUrl()
	 */
	@Override
	public String getActionUrl() throws JspException
	{
		String url = super.getActionUrl();

		// get table row identifier from the cell's model object
		Identifier identifier = ((Identifiable) _modelObject).getIdentifier();

		StringBuilder newUrl = new StringBuilder(url);
		// _modelObject must be Identifiable. For example, "page?a=1" becomes
		// "page?a=1&tableRowIdentifier=" followed by the identifier's string form.
		newUrl.append('&').append("tableRowIdentifier").append('=').append(identifier);

		return newUrl.toString();
	}
}
