package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;

import java.util.logging.Level;

import javax.servlet.jsp.JspException;

/**
 * The tag is used to display a DA double selection list.
 * <ul>
 * <li>The left cell contains the unselected list and its associated label.</li>
 * <li>The middle cell contains a table with 4 buttons for moving options.</li>
 * <li>The right cell contains the selected list and its associated label.</li>
 * </ul>
 * A hidden multiple select box named LCB_&lt;name&gt; holds all options.
 * In hidden display mode only hidden input fields for the selected options are written.
 */

public class DoubleSelectListTag extends DASelectListTag {
	private static final long serialVersionUID = 4889348560040596926L;
	public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DoubleSelectListTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	protected static final char DOUBLE_QUOTE = '\"';

	/** The key for the selected list label */
	protected String _keySelect;

	/*  non-localized javascript handler for onBlur */
	protected String _onBlurDeselect;
	protected String _onBlurSelect;


	/*  non-localized javascript handler for onFocus */
	protected String _onFocusDeselect;
	protected String _onFocusSelect;

	/* Non-localized script used to move the highlighted option from the unselected to the selected sections */
    protected String _onClickSelectOne;

	/* Non-localized script used to move all options from the unselected to the selected sections */
    protected String _onClickSelectAll;

	 /* Non-localized script used to move the highlighted option from the selected to the unselected sections */
    protected String _onClickDeSelectOne;

	/*	Non-localized script used to move all options from the selected to the unselected section */
    protected String _onClickDeSelectAll;


 	/**
     * Writes the HTML for the double selection list according to the current display mode.
	 */
    @Override
	public void prepareHTMLStartTag(StringBuffer pResults) throws JspException {
		// Go get default settings for values of attributes we require
		if (getId() == null) setId("DADoubleSelectListTag");
		// initialize() must run before any output, because the display mode and option arrays read
		// below are only set up there.
		initialize();
		this.prepareHTMLCellStart(pResults);

		// Display mode "N" writes only the cell start and no list, buttons or hidden box.
		if ("N".equals(getCurrentDisplayMode())) {
			return;
		}
		// Note that double select is always disabled for read-only display.
		if ("D".equals(getCurrentDisplayMode())) {
			// Disabling here also disables both lists and all four move buttons, since each of
			// them checks isDisabled().
			setDisabled(true);
		}
		if ("H".equals(getCurrentDisplayMode())) {
			// Hidden mode writes nothing when either the options or the selected values are null,
			// so no value is posted for this field.
			if (_optionValueObjects != null && _selectedValueObjects != null)
			{
				for (int i=0; i< _optionValueObjects.length; i++){
					// The posted value is the option's index in _optionValueObjects, not its text.
					// For example, a selected third option posts "2", the same value the visible
					// lists use.
					if (isOptionSelected(_optionValueObjects[i])) {
						// Selected
						pResults.append("<input type=\"hidden\" name=\"")
							.append(getName())
							.append("\" value=\"")
							.append(i).append("\">\n");
					}
				}
			}
		} else {
			// 1st td Left Selection part
			pResults.append("<div class=\"DoubleListDIV\">\n");
			pResults.append("<table class=\"DoubleListTABLE\"><tr>");
			this.prepareHTMLLeftSelectionStartTag(pResults);
			// 2nd td Middle part
			pResults.append("<td class=\"DoubleListMiddleTD\"  ><table class=\"DoubleListButtonsTABLE\" >");
			// Order of the calls sets the rows top to bottom: move one right, move one left, move
			// all right, move all left.
			this.prepareSelectionButton(pResults, ">", true, false, getOnClickSelectOne());
			this.prepareSelectionButton(pResults, "<", false, false, getOnClickDeSelectOne());
			this.prepareSelectionButton(pResults, ">>", true, true, getOnClickSelectAll());
			this.prepareSelectionButton(pResults, "<<", false, true, getOnClickDeSelectAll());
			pResults.append("</table></td>");
			// 3rd td Right Selection part
			this.prepareHTMLRightSelectionStartTag(pResults);
			pResults.append("</tr></table>");
			// last Hidden select Box part
			this.prepareHiddenSelectBox(pResults);
		}
	}

	/**
	 * Method writes a hidden multiple select box holding all options
	 * @param pResults StringBuffer for results
	 * @throws JspException - If something fails
	 */
	protected void prepareHiddenSelectBox(StringBuffer pResults) throws JspException {
		// The hidden box shares the LCB_<name> prefix used by the _unselected and _selected lists,
		// which lets the move script locate all three lists in the form.
		pResults
		.append("<select id=\"").append("LCB_").append(getName()).append("\" name=\"")
		.append("LCB_").append(getName()).append("\"")
		.append(" style=\"display: none;\" multiple>");
		// Every option is written here whatever its state, so this box always holds the full set
		// that the move script preserves.
		this.prepareHTMLOptions(pResults); // Put all options inside
		pResults.append("</select>");
	}



	/**
     * Writes the HTML for the left (unselected) selection area.
	 * @param pResults StringBuffer for results
	 * @throws JspException - If something fails
	 */
	protected void prepareHTMLLeftSelectionStartTag(StringBuffer pResults) throws JspException {
		pResults
			.append("<td class=\"DoubleListLeftTD\"><div class=\"DoubleListLeft\">");
		this.setLabelAlign("ABOVE");
		this.setLabelStyleClass("SelectHeaderTxt");
		this.prepareHTMLLabelAbove(pResults);
		pResults.append("<br>\n");
		// Now prepare the selection table
		pResults
		.append("<select size=\"").append(getHeight()).append(DOUBLE_QUOTE);
		pResults
	    .append(" name=\"").append("LCB_").append(getName()).append("_unselected\"");
		prepareTabIndex(pResults);
		pResults.append(" class=\"");
		pResults.append(getSelectionClass()).append(DOUBLE_QUOTE);
		this.prepareFocusEvents(pResults, this.getOnBlurDeselect(), this.getOnFocusDeselect());
		// Multiple selection should be suported
		if (this.hasMultipleSelection()) pResults.append(" multiple");
		if (isDisabled()) pResults.append(" disabled");
		this.prepareEventHandlers(pResults);
		pResults.append(" >\n");
		// False writes only the options that are not selected, so every option lands in exactly
		// one of the two lists.
		this.prepareHTMLOptions(pResults, false);
		pResults.append(" </select>\n");
		pResults.append("</div></td>");
	}

	/**
	 *
	 * @param pResults StringBuffer with results
	 * @param pButtonText Button text to display for rendering the button
	 * @param pSelect Boolean, for the type of move. True for move to selected, false for move to unselected
	 * @param pAll Boolean to indicate the type of move. true for move all, false for move one.
	 * @param pOnClick The particular implementation for the button
	 * @return StringBuffer the same string buffer with the HTML appended
	 */
	protected StringBuffer prepareSelectionButton(StringBuffer pResults, String pButtonText, boolean pSelect, boolean pAll, String pOnClick) {
		pResults.append("<tr><td ><div class=\"DoubleListButtons\">");
		// The name is written as DlButton followed by the tag name, after the closing quote of the
		// name attribute.
		pResults.append("<input type=\"button\" class=\"Button\" value=\"").append(pButtonText).append("\" name=\"DlButton\"").append(getName())
		.append(" onClick=\"doubleListMove");
		// Indicates whether to move all or one
		if (pAll) {
			pResults.append("All");
		}
		// The list to move options from (unselected or selected)
		pResults.append("(this.form['").append("LCB_")
			.append(getName());
		// Moving toward the selected side takes options from the _unselected list; moving back
		// takes them from the _selected list.
		if (pSelect) {
			pResults.append("_unselected");
		} else {
			pResults.append("_selected");
		}
		// The list to move options into
		pResults.append("'],this.form['").append("LCB_")
			.append(getName());
		if (pSelect) {
			pResults.append("_selected");
		} else {
			pResults.append("_unselected");
		}
		// The list to preserve options
		pResults.append("'],this.form['").append("LCB_")
				.append(getName()).append("'],");
		// Whether we're moving from left to right (true) or viceversa (false)
		if (pSelect) {
			pResults.append("true");
		} else {
			pResults.append("false");
		}
		pResults.append(");");
		// A custom onClick script is added after the built-in move call, inside the same
		// attribute, so the move always runs first.
		this.prepareOnClick(pResults, pOnClick);
		pResults.append(DOUBLE_QUOTE);
		prepareTabIndex(pResults);
       	if (isDisabled()) pResults.append(" disabled");
		pResults.append("/></div></td></tr>");
		return pResults;
	}

	/**
	 * Writes the HTML for the right (selected) selection area.
	 * @param pResults StringBuffer for results
	 * @throws JspException - If something fails
	 */
	protected void prepareHTMLRightSelectionStartTag(StringBuffer pResults) throws JspException {
		pResults.append("<td class=\"DoubleListRightTD\"><div class=\"DoubleListRight\">");
		this.setLabelAlign("ABOVE");
		this.setLabelStyleClass("SelectHeaderTxt");
		this.prepareRightSelectionHTMLLabelAbove(pResults);
		pResults.append("<br>\n");
		// Now prepare the selection table
		pResults
			.append("<select size=\"").append(getHeight()).append(DOUBLE_QUOTE);
		pResults
			.append(" name=\"").append("LCB_").append(getName()).append("_selected\"");
		prepareTabIndex(pResults);
		pResults.append(" class=\"");
		pResults.append(getSelectionClass()).append(DOUBLE_QUOTE);
		this.prepareFocusEvents(pResults, this.getOnBlurSelect(), this.getOnFocusSelect());
		// Multiple selection should be supported
		if (this.hasMultipleSelection()) pResults.append(" multiple");
		if (isDisabled()) pResults.append(" disabled");
		this.prepareEventHandlers(pResults);
		pResults.append(">\n");
		// True writes only the selected options; the left list receives the rest.
		this.prepareHTMLOptions(pResults, true);
		pResults.append(" </select>\n");
		pResults.append("</div></td>");
	}
	/**
     * Writes the label above the selected list, using the select key.
	 */
	protected void prepareRightSelectionHTMLLabelAbove(StringBuffer pResults) {
		String displayMode = null;
		try {
			// A failure to read the display mode is only logged. The mode then stays null, and the
			// mandatory icon is left out.
			displayMode = this.getCurrentDisplayMode();
		} catch (JspException ex) {
			Log.CFWLogger.log(Level.WARNING, "Exception while preparing HTML", ex);
		}
		// The label is written only when a key is set, but its text comes from the select key.
		// With no key, the right list has no label even if a select key is given.
		if (getKey() != null) {
			if (_labelStyleClass != null) pResults.append("<span class=\"").append(_labelStyleClass).append("\">");

			if(!isValid()) {
				pResults.append("<span class=\"ErrLabel\">");
			}
 			pResults.append(this.getLocalizedText(getKeySelect()));
			if (!isValid()) {
				pResults.append("</span>");
			}
			// The mandatory icon appears only in edit mode "E".
			if  (isMandatory() && displayMode != null && displayMode.equals("E")) {
				super.includeMandatoryIcon(pResults);
			}
			if(_labelStyleClass!=null) pResults.append("</span>");
		}
	}

	/**
	 * Requests a message from the Resource Bundle mechanism.  This method is appropriate for obtaining message
	 * text from properties files.
	 * @param pKey key (resource bundle key or catalog key)
     * @return String that is the message.  If the key isn't found, returns the original key.
	 *
	 */
	@Override
	public String getLocalizedText(String pKey) {
		String resourceBundleName = this.getResource();
		if (resourceBundleName==null) {
			// The key is also passed as the default text, so a key with no translation is shown as
			// is.
			return WebLocalizationManager.getLocalizedText(pageContext,pKey, pKey, _args);
		}
		else {
			return WebLocalizationManager.getLocalizedText(pageContext,pKey, pKey, resourceBundleName, _args);
		}
	}

	/**
	 * Writes options inside select element. The option values are the indexes of the options in the source
	 * array, so that they are compatible with the hidden select.
	 * @param pResults StringBuffer holding results
	 * @param pSelected Boolean to indicate whether the selected or the unselected options are written
	 * @throws JspException - If anything goes wrong.
	 */
	protected void prepareHTMLOptions( StringBuffer pResults, boolean pSelected) throws JspException {
		if (_optionValueObjects != null) {
			OptionTag option = new OptionTag();
			String label = null;
			// Sorting is on unless the sort attribute is "DISABLE" (any case). Each sorted row
			// holds the option object first and its original index second.
			if (!"DISABLE".equalsIgnoreCase(this.getSort()) && null != _optionValueObjects) {
				Object[] sortArray = this.sortOptionValues();
				for (int i = 0; i < sortArray.length; i++) {
					Object[] rowArray = (Object[]) sortArray[i];
					if (isOptionSelected(rowArray[0]) == pSelected) {
						Integer origRowNumber = (Integer) rowArray[1];
						// The original index, not the sorted position, becomes the value, so a
						// value always points to the same entry in _optionValueObjects and the
						// hidden box.
						option.setValue(origRowNumber.toString());
						label = PropertyConversionUtils.getStringValue(rowArray[0]);
						option.setText(label);
						option.prepareHTMLStartTag(pResults);
						option.doEndTag();
						option.release();
					}
				}
			}
			else {
				for (int i = 0; i < _optionValueObjects.length; i++) {
					if (isOptionSelected(_optionValueObjects[i]) == pSelected) {
						option.setValue(Integer.toString(i));
						label = PropertyConversionUtils.getStringValue(_optionValueObjects[i]);
						option.setText(label);
						// Selected options are marked selected only on this unsorted path; the sorted
						// path above writes them without it.
						option.setSelected(pSelected);
						option.prepareHTMLStartTag(pResults);
						option.doEndTag();
						option.release();
					}
				}
			}
		}
	}

	/**
	 * Writes properties for the on blur and on focus events inside the select element
	 * @param handlers StringBuffer for results
	 * @param pOnBlur onBlur event if any (can be null)
	 * @param pOnFocus onFocus event if any (can be null)
	 */
	protected void prepareFocusEvents( StringBuffer handlers, String pOnBlur, String pOnFocus) {
		if (pOnBlur != null) {
			handlers.append(" onblur=\"");
			handlers.append(pOnBlur);
			handlers.append(DOUBLE_QUOTE);
		}
		if (pOnFocus != null) {
			handlers.append(" onfocus=\"");
			handlers.append(pOnFocus);
			handlers.append(DOUBLE_QUOTE);
		}
	}
	protected void prepareOnClick( StringBuffer handlers, String pOnClick) {
		if (pOnClick != null) {
			handlers.append(pOnClick);
		}
	}
	/**
	 * Method which indicates what kind of CSS class should be applied to the widget depending on "S", "M", "L" and other widths
	 */
	@Override
	protected String getSelectionClass() throws JspException {
		// Default size to medium if not set
		if (getWidth() == null) setWidth("M");
		// Validate input
		if (!isSizeValid()) {
			String[] args = {getId() + "." + getName(), getWidth(), "width"};
			throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
		}

		if ("XS".equalsIgnoreCase(getWidth())) {
			return "DlSelectXS";
		} else if ("S".equalsIgnoreCase(getWidth())) {
			return "DlSelectS";
		} else if ("M".equalsIgnoreCase(getWidth())) {
			return "DlSelectM";
		} else if ("L".equalsIgnoreCase(getWidth())) {
			return "DlSelectL";
		} else if ("XL".equalsIgnoreCase(getWidth())) {
			return "DlSelectXL";
		} else if ("XXL".equalsIgnoreCase(getWidth())) {
			return "DlSelectXXL";
		} else if ("XXXL".equalsIgnoreCase(getWidth())) {
			return "DlSelectXXXL";
		}
		// Only reached when isSizeValid() accepts a width not listed above; such a width gets the
		// medium class.
		return "DlSelectM";
	}

	/**
	 * Releases all fields to start a new JSP page. Should be written at the bottom of the tag implementation and at the
	 * bottom of each hierarchical parent tag.
	 * @param pbCleanParent . If true, the method should clean its superclass internal variables as well.
	 */
	@Override
	protected void cleanup(boolean pbCleanParent) {
		// This tag clears none of its own fields. The select key, the focus and blur scripts and
		// the onClick scripts stay set until the parent cleanup or the JSP setters change them.
		if (pbCleanParent) super.cleanup(pbCleanParent);
	}

  	/**
	 * Allows the JSP to establish the resource bundle key of the selected list label
	 * @param keySelect - a valid key
	 */
	public void setKeySelect(String keySelect) {
		_keySelect = keySelect;
	}

   protected String getKeySelect() {
        return _keySelect;
    }

	/**
	 * Returns the non-localized keyword to add to the onBlur event when de-selection occurs
	 * @return onblur expression
	 */
    protected String getOnBlurDeselect() {
		return this._onBlurDeselect;
	}

	/**
	 * Allows the JSP to establish the non-localized onBlur expression attribute
	 * @param pOnBlurDeselect onBlur expression
	 */
	public void setOnBlurDeselect(String pOnBlurDeselect) {
		this._onBlurDeselect = pOnBlurDeselect;
	}
    protected String getOnBlurSelect() {
		return this._onBlurSelect;
	}

	/**
	 * Allows the JSP to establish the non-localized onBlur expression attribute
	 * @param pOnBlurSelect onBlur expression
	 */
	public void setOnBlurSelect(String pOnBlurSelect) {
		this._onBlurSelect = pOnBlurSelect;
	}

	/**
	 * Returns the non-localized keyword to add to the onFocus event
	 * @return onfocus expression
	 */
    protected String getOnFocusDeselect() {
		return this._onFocusDeselect;
	}

	/**
	 * Allows the JSP to establish the non-localized onFocus expression attribute
	 * @param pOnFocusDeselect onFocus expression
	 */
	public void setOnFocusDeselect(String pOnFocusDeselect) {
		this._onFocusDeselect = pOnFocusDeselect;
	}
    protected String getOnFocusSelect() {
		return this._onFocusSelect;
	}

	/**
	 * Allows the JSP to establish the non-localized onFocus expression attribute
	 * @param pOnFocusSelect onFocus expression
	 */
	public void setOnFocusSelect(String pOnFocusSelect) {
		this._onFocusSelect = pOnFocusSelect;
	}

    /**
     * Sets the Select One non-localized onClick attribute for the tag
     * @param pOnClickSelectOne The  javascript expression
     */
	public void setOnClickSelectOne(String pOnClickSelectOne) {
		this._onClickSelectOne = pOnClickSelectOne;
	}
    public String getOnClickSelectOne() {
		return this._onClickSelectOne;
	}
    /**
     * Sets the Select All non-localized onClick attribute for the tag
     * @param pOnClickSelectAll The  javascript expression
     */
	public void setOnClickSelectAll(String pOnClickSelectAll) {
		this._onClickSelectAll = pOnClickSelectAll;
	}
    protected String getOnClickSelectAll() {
		return this._onClickSelectAll;
	}
    /**
     * Sets the DeSelect One non-localized onClick attribute for the tag
     * @param pOnClickDeSelectOne The  javascript expression
     */
	public void setOnClickDeSelectOne(String pOnClickDeSelectOne) {
		this._onClickDeSelectOne = pOnClickDeSelectOne;
	}
    protected String getOnClickDeSelectOne() {
		return this._onClickDeSelectOne;
	}
    /**
     * Sets the DeSelect All non-localized onClick attribute for the tag
     * @param pOnClickDeSelectAll The  javascript expression
     */
	public void setOnClickDeSelectAll(String pOnClickDeSelectAll) {
		this._onClickDeSelectAll = pOnClickDeSelectAll;
	}
    protected String getOnClickDeSelectAll() {
		return this._onClickDeSelectAll;
	}



}
