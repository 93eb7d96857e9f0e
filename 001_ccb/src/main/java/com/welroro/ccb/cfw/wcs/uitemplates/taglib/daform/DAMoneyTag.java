package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.license.LicenseChecker;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLMoney;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag for the presentation of a SVLMoney instance. SVLMoney is a value object that contains the DAF
 * representation of Amount-Currency Codes.
 * 
 * The model object (any class derived from ReadModel) is looked up in the request scope and, if
 * not found there, in the current SolutionUnitContext.
 * 
 * The property must always be specified and, if set, must be of type SVLMoney.
 * 
 * @see ReadModel
 */
public class DAMoneyTag extends BaseFieldTag implements SubTagParentI {
	/**
	 * The WHAT-Identification string.
	 */
	public static final String WHAT_ID =
			"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DAMoneyTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	/**
	 * Suffix appended to the field name to form the name of the currency combo box, so the amount
	 * and currency arrive as separate request parameters.
	 */
	public static final String CURRENCY_POSTFIX = "_FWCurrency";

	/**
	 * A fresh combo box instance is created again on every cleanup, so no option or selection
	 * state carries over between tag cycles.
	 */
	private ComboBoxTag _currencyComboBox = new ComboBoxTag();

	private String _currencyCodes = null;

	private Object _selectedValue = null;
	private String _currencyReadOnly = null;
	private String _currencyModels = null;
	// handler called when the currency is changed
	private String _currencyHandler = null;

	/**
	 * Constructor.
	 */
	public DAMoneyTag() {
	}

	/**
	 * Writes the label and the amount field, then opens a hidden SPAN. The body is skipped.
	 */
	public int doStartTag() throws JspException {
		// Initialize variables and operations.
		StringBuffer startTagBuffer = new StringBuffer();
		// Must run first: it calls initialize() and the SVLMoney type check, and the display mode
		// read afterwards depends on the defaults it sets.
		prepareHTMLStartTag(startTagBuffer);
		// This <SPAN> is needed to hide the actual data if comboBox
		// is true. Otherwise the page is confusing
		startTagBuffer.append("<SPAN STYLE=\"display:none\">");

		// The hidden SPAN is left open here and closed in doEndTag; requestSeparators closes and
		// reopens it around the combo box so only the combo stays visible.
		HttpResponseUtils.write(pageContext, startTagBuffer.toString());

		// Return the result.
		return SKIP_BODY;
	}

	/**
	 * Renders the currency combo box (unless in display mode), closes the tag and cleans up.
	 */
	public int doEndTag() throws JspException {
		// Initialize variables and operations.
		StringBuffer endTagBuffer = new StringBuffer();

		// In display mode no combo box is rendered, so the currency never appears as a separate
		// control.
		if (!getCurrentDisplayMode().equalsIgnoreCase("D")) {
			// Any mode other than display shows the currency combo box
			prepareHTMLCurrencyComboBoxTag();
		}

		// Closes the hidden SPAN opened in doStartTag; it must come before the end tag so the DIV
		// and cell close outside it.
		endTagBuffer.append("</SPAN>");

		prepareHTMLEndTag(endTagBuffer);

		HttpResponseUtils.write(pageContext, endTagBuffer.toString());

		// Cleanup.
		cleanup(true);

		// Return the result.
		return EVAL_PAGE;
	}

	/**
	 * Sets default values for type, id and display mode, then runs the common initialization.
	 */
	protected void initialize() throws JspException {
		// Set default values
		if (this.getType() == null) {
			this.setType("TEXT");
		}

		if (this.getId() == null) {
			this.setId("DAFieldTag");
		}

		if (this.getDisplayMode() == null) {
			// The three comma-separated entries are display modes per operation; here the last one
			// is display-only.
			this.setDisplayMode("E,E,D");
		}

		// Call super to do common initialization.
		super.initialize();
	}

	/**
	 * Prepares the HTML code to initialize the tag. This method must be overriden by subclasses to
	 * add the specific tag attributes.
	 * 
	 * @param bodyTag
	 *            the buffer that contains the start tag.
	 * @throws JspException
	 *             an exception if it is thrown.
	 */
	public void prepareHTMLStartTag(StringBuffer bodyTag) throws JspException {
		// Call super to do common initialization.
		initialize();

		// Make sure that property is pointing to a SVLMoney
		// object

		checkPropertyForSVLMoney();

		// Hidden and "N" modes render only the cell without label or DIV; prepareHTMLEndTag
		// mirrors this by closing the DIV only for "D" and "E".
		if (getCurrentDisplayMode().equals("N")
				|| getCurrentDisplayMode().equals("H")) {
			setDoubleColSpan(2);
			setSingleColSpan(5);

			prepareHTMLCellStart(bodyTag);
		} else {
			setSingleColSpan(4);
			setDoubleColSpan(1);
			setLabelAlign("LEFT");

			prepareHTMLLabelLeft(bodyTag);
			prepareHTMLCellStart(bodyTag);
			bodyTag.append("<DIV>\n");
		}

		// Set default value
		if (this.getWidth() == null) {
			// Small width is the default; isSizeValid rejects any other unsupported value with a
			// localized error.
			this.setWidth("S");
		}

		// Check tag attribute values.
		if (!isSizeValid()) {
			// Throw exception
			String[] args = {getId() + "." + getName(), getWidth(), "width"};
			throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
		}

		// Call this method to complete
		prepareHTMLField(bodyTag);
	}

	/**
	 * Prepares the HTML end tag of the field item. Default values for required attributes are set
	 * (in case they were not).
	 * 
	 * @param bodyTag
	 *            the buffer that contains the end tag.
	 * @throws JspException
	 *             an exception if it is thrown.
	 */
	public void prepareHTMLEndTag(StringBuffer bodyTag) throws JspException {
		// Catch error messages
		if (getCurrentDisplayMode().equals("D")
				|| getCurrentDisplayMode().equals("E")) {
			// Error messages and the closing DIV belong only to modes that opened the DIV in
			// prepareHTMLStartTag.
			prepareHTMLScreenElementErrorMessages(bodyTag);
			bodyTag.append("</DIV>\n");
		}

		prepareHTMLCellEnd(bodyTag);
	}

	/**
	 * Removes all the values used in the previous tag cycle.
	 */
	public void release() {
		super.release();
		_currencyComboBox.release();
		// Partial cleanup here because super.release() has already reset the parent state.
		cleanup(false);
	}

	/**
	 * Removes attributes values that are not need in a new tag cycle (tags instance that will be
	 * reused).
	 * 
	 * @param fully
	 *            flag that indicates that all variables in tag hierarchy must be reset.
	 */
	protected void cleanup(boolean fully) {

		if (fully) {
			// Only a full cleanup resets the parent hierarchy and the old combo box; the local
			// fields are reset in both cases.
			super.cleanup(fully);
			_currencyComboBox.cleanup(fully);
		}
		_currencyComboBox = new ComboBoxTag();
		_currencyCodes = null;
		_selectedValue = null;
		_currencyModels = null;
		_currencyReadOnly = null;
		_currencyHandler = null;

	}

	/**
	 * This method is used to set some prefix and postfix values for the SPAN tag if currencyCombo
	 * is true
	 * 
	 * @return prefix and postfix
	 * @throws JspException
	 */
	public String[] requestSeparators(TagSupport comp) throws JspException {
		// Only a ComboBoxTag is accepted as sub tag.
		if (comp instanceof ComboBoxTag) {
			// First entry closes the hidden SPAN before the combo box, second reopens it after,
			// keeping the amount's hidden data out of view.
			String[] result =
					{"</SPAN>&nbsp;", "<SPAN STYLE=\"display:none\">"};
			return result;
		} else {
			String[] args =
					{getId() + "." + getName(), comp.getId()};
			throw new LocalizedJspException("Invalid_SubTag_Message", args, pageContext);
		}

	}

	/**
	 * This method initializes and prints the tag for Currency Combo Box outside display mode.
	 */
	private void prepareHTMLCurrencyComboBoxTag() throws JspException {

		// The combo box is not declared in the JSP, so page context and parent must be set by hand
		// before doStartTag.
		_currencyComboBox.setPageContext(this.pageContext); // Required
		_currencyComboBox.setParent(this); // Required

		if (_name != null) {
			String namecombo = getName() + DAMoneyTag.CURRENCY_POSTFIX;
			_currencyComboBox.setName(namecombo);
		} // Required

		_currencyComboBox.setWidth("S");
		if (_model != null) {
			_currencyComboBox.setModel(getModel());
		} // Required
		if (_property != null) {
			_currencyComboBox.setProperty(getProperty());
		} // Required
		if (_currencyModels != null) {
			// The request attribute must hold an array of ReadModel; a missing attribute fails
			// with a NullPointerException and other element types fail the cast.
			Object[] tempArray =
					(Object[]) pageContext.getAttribute(this._currencyModels,
							PageContext.REQUEST_SCOPE);

			String[] obj = new String[tempArray.length];
			for (int i = 0; i < obj.length; i++) {
				obj[i] = ((ReadModel) tempArray[i]).toString();
			}
			// Overwrites any currencyCodes attribute given on the tag with the fixed request key
			// "CurrencyCodes".
			pageContext.getRequest().setAttribute("CurrencyCodes", obj);
			this._currencyCodes = "CurrencyCodes";
		}

		// Without configured codes the only option is the currency of the current value, so the
		// user cannot switch currency.
		if (_currencyCodes == null) {
			// Get from SVLMoney:

			String[] obj = new String[1];
			SVLMoney svlm =
					(SVLMoney) getModelObject().getPropertyValue(getProperty());
			obj[0] = PropertyConversionUtils.convertSVLMoneyToCurrencyString(svlm);
			pageContext.getRequest().setAttribute("CurrencyCodes", obj);
			this._currencyCodes = "CurrencyCodes";

		}

		// Keys and values come from the same array, so each option's submitted value equals its
		// label.
		_currencyComboBox.setOptionKeys(_currencyCodes); // Required

		_currencyComboBox.setOptionValues(_currencyCodes); // Required
		_currencyComboBox.setMandatoryFlag("true"); // Required

		if (_selectedValue != null) {
			_currencyComboBox.setSelectedValue(_selectedValue);
		}
		// A read-only currency ignores the parent mode and forces the combo into display mode.
		if (_currencyReadOnly != null && _currencyReadOnly.equalsIgnoreCase("true")) {
			_currencyComboBox.setUseParentDisplayMode("false");
			_currencyComboBox.setDisplayMode("D,D,H");
		}

		_currencyComboBox.doStartTag();

		_currencyComboBox.doEndTag();
	}

	/**
	 * Returns the currency codes related to the Component.
	 * 
	 * @return the currency codes related to the Component.
	 */
	public String getCurrencyCodes() {
		return _currencyCodes;
	}

	/**
	 * Sets the currency codes for the Component.
	 * 
	 * @param currencyCodes
	 *            the currency codes.
	 */
	public void setCurrencyCodes(String currencyCodes) {
		_currencyCodes = currencyCodes;
	}

	/**
	 * Sets the currency models for the Component.
	 * 
	 * @param currencyModels
	 *            the currency models.
	 */
	public void setCurrencyModels(String currencyModels) {
		_currencyModels = currencyModels;
	}

	/**
	 * Returns the currency models related to the Component.
	 * 
	 * @return the currency models related to the Component.
	 */
	public String getCurrencyModels() {
		return _currencyModels;
	}

	public void setCurrencyHandler(String currencyHandler) {
		_currencyHandler = currencyHandler;
	}

	public String getCurrencyHandler() {
		return _currencyHandler;
	}

	/**
	 * The licence checker of the request (FW_LICENSECHECKER); without one every licence counts as
	 * disabled, as in LicenseTag.
	 */
	protected LicenseChecker getLicenseChecker() {
		LicenseChecker checker = (LicenseChecker) pageContext.getRequest().getAttribute("FW_LICENSECHECKER");
		return checker != null ? checker : pLicense -> false;
	}

	/**
	 * @return the _selectedValue
	 */
	public Object getSelectedValue() {
		return _selectedValue;
	}

	/**
	 * @param value
	 *            the _selectedValue to set
	 */
	public void setSelectedValue(Object value) {
		_selectedValue = value;
	}

	/**
	 * Returns the isCurreny Read only related to the Component.
	 * 
	 * @return the _currencyReadOnly related to the Component.
	 */
	public String getCurrencyReadOnly() {
		// Only "true" (any case) is kept; everything else, including null, reads back as "false".
		if (_currencyReadOnly != null && _currencyReadOnly.equalsIgnoreCase("true")) {
			return _currencyReadOnly;
		} else
		// defaults to false
		{
			return "false";
		}

	}

	/**
	 * sets the isCurreny Read only related to the Component.
	 * 
	 */
	public void setCurrencyReadOnly(String value) throws JspException {

		// Only "true" is accepted; "false" is rejected with an exception rather than stored, and a
		// null value throws a NullPointerException.
		if (value.equalsIgnoreCase("true")) {
			_currencyReadOnly = value.toLowerCase();
		} else {
			// Throw exception
			String[] args =
					{getId(), value, "currencyReadOnly"};
			throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
		}
	}

	protected String getModelPropertyStringValue() throws JspException {
		// Verify that model object is defined.
		if (getModelObject() == null) {
			String[] args =
					{getId(), "modelObject"};
			throw new LocalizedJspException("Property_Not_Defined_Message", args, pageContext);
		}

		try {
			// Set mandatory or optional state
			setMandatoryOptionalState();
			// Get property value depending on the type of component:
			// Get current locale
			Locale locale = UserPropertiesFacade.instance().getUserLocale();

			if (getCurrentDisplayMode().equalsIgnoreCase("D")) {
				// Display mode uses the generic conversion; other modes format the amount with the
				// user's locale.
				return PropertyConversionUtils.getPropertyStringValue(getProperty(), getModelObject());
			} else {
				Object amount = getModelObject().getPropertyValue(getProperty());
				// Set the default value in the model only if the field is
				// not set in the model, the deafult has been set,
				// the operation is creation and the model is DataModel type,
				// otherwise the model won't be modified,
				// also set the default value in HTML.
				if (null == (SVLMoney) amount && null != getDefaultValue()
						&& null != getSelectedValue() && getModelObject() instanceof DataModel
						&& ((DataModel) getModelObject()).isCreated()) {
					// The instance of SVLMoney can be a constant also
					double dValue = Double.valueOf(getDefaultValue().toString());
					amount =
							ExchangeFormatFactory.instance().createSVLMoney(dValue,
									getSelectedValue().toString());
				}
				return PropertyConversionUtils.convertSVLMoneyToAmountString((SVLMoney) amount, locale);
			}
		} catch (UnsupportedPropertyException upe) {
			// Report programing error
			Log
					.CFWLogger
					.severe("PROGRAMMING ERROR: "
							+ "Attempted to access unsupported property '"
							+ getProperty()
							+ "' in model '"
							+ getModelObject().getModelName()
							+ "' at method '"
							+ this.getClass().getName()
							+ ".getModelPropertyStringValue()");

			// An unsupported property renders as an empty field instead of failing the page.
			return "";
		}
	}

	/***************************************************************************
	 * Below methods are for validation purposes and should be used only when we can make sure that
	 * the property is not null and if non-null it should be of SVLMoney type
	 * 
	 * @throws JspException
	 */
	private void checkPropertyForSVLMoney() throws JspException {
		Object obj = null;
		Object modelObject = null;
		// Without a property nothing is checked, and the tag renders with no type guarantee.
		if (getProperty() != null) {
			// lookup in jspRequest, else lookup using SUC

			modelObject = pageContext.getAttribute(_model, PageContext.REQUEST_SCOPE);

			// Request scope takes precedence over the SolutionUnitContext.
			if (modelObject == null) {
				modelObject =
						SolutionUnitContext.getCurrent().getAttribute(_model);
			}

			if (modelObject == null) {
				String[] args =
						{this.getId(), _model, "javax.servlet.jsp.jspRequest"};
				throw new LocalizedJspException(
						"Scope_Attribute_Not_Defined_Message", args, pageContext);
			}

			obj = ((ReadModel) modelObject).getPropertyValue(getProperty());

			// Null is allowed so an unset amount renders empty; any other non-SVLMoney type is
			// rejected.
			if (obj != null && !(obj instanceof SVLMoney)) {
				String[] args =
						{this.getId(), getProperty(), "SVLMoney"};
				throw new LocalizedJspException("Invalid_Object_Type_Message", args, pageContext);
			}

		}
	}
}
