package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DAMoneyTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Money input rendered inside a table cell, taking its model object, tab index and focus from the
 * enclosing row or table instead of looking them up as a standalone form field.
 */
public class TableCellMoneyTag extends DAMoneyTag
{
	private static final long serialVersionUID = 1L;
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/tags/TableCellMoneyTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    protected static final String SUBMITTED_POSTFIX = "_submitted";
    protected String _formDisplayMode = "WRITE";
    private String _formId;
	private static final String LHS_BSCS_FLEXIBLE_PAYMENT_ALLOCATION_2 = "LHS_BSCS_RULEBASEDPYMNT2";

	/** Set the form display mode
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
    protected void initializeModelObject() throws JspException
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
	public void prepareHTMLStartTag(StringBuffer pResults) throws JspException
    {
        // Order matters: defaults such as id and displayMode must be set before the model-related
        // attributes and the field HTML are derived from them.
        initializeTag();
        initializeModelRelatedAttributes();
        setTabIndexAndFocusFromParent();
        pResults.append("<span style=\"white-space: nowrap\">");
        prepareHTMLField(pResults);
    }

    /**
     * Sets tabIndex and hasFocus properties based on values set in the parent
     * tag.
     */
    private void setTabIndexAndFocusFromParent()
    {
        // A cell nested in another form element inherits from that element; otherwise a TableTag
        // parent is required, and its absence ends in a NullPointerException.
        BaseFormElementTag parentTable = (BaseFormElementTag) getParent(BaseFormElementTag.class);
        if (parentTable == null)
        {
            TableTag parentTableTag = (TableTag)getParent(TableTag.class);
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
    private void initializeTag() throws JspException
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
            // Three comma-separated modes, one each for create, write and read form states; here
            // editable unless the form is read-only.
            setDisplayMode("E,E,D");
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
            String[] args = new String[] { getId() + "." + getName(), getWidth(), "width" };
			throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
        }
    }

    /**
     * Renders the code to render the combo box showing the current
     * currency/denomination for rendering the field in
     * 
     * @param pResults 
     * 
     * @throws JspException if an error occurs
     * @see com.welroro.ccb.common.soi.SVLMoney for more on denominations/currencies
     */
	public void prepareHTMLCurrencyComboBoxTag(StringBuffer pResults) throws JspException
    {
        TableCellComboBoxTag currencyComboBox = new TableCellComboBoxTag(null,0);
        currencyComboBox.setPageContext(pageContext);
        currencyComboBox.setParent(this);
        currencyComboBox.setInMoneyTag(true);
        if (_name != null)
        {
            String comboBoxName = getName() + "_FWCurrency";
            currencyComboBox.setName(comboBoxName);
        }
        

        currencyComboBox.setWidth("S");
        
        
        // collect the currency codes to render in the combobox drop down
        // from the currency models stored in the request
        if (getCurrencyModels() != null)
        {
            // The request attribute named by getCurrencyModels() must hold an Object[] of
            // ReadModel; a missing attribute ends in a NullPointerException on its length.
            Object[] renderObjects = (Object[])pageContext.getAttribute(getCurrencyModels(), PageContext.REQUEST_SCOPE);
            String[] currencyCodes = new String[renderObjects.length];
            for(int i=0;i<currencyCodes.length;i++)
            {
              currencyCodes[i] = ((ReadModel)renderObjects[i]).toString();
            }
            
            // put these values in the attribute so the super tag can render it as
            // the options for the combo box
            ServletRequest request = pageContext.getRequest();
            // Codes are published under a fixed request attribute name, so two money cells on one
            // page overwrite each other's list, and each cell has to rebuild it before rendering.
            request.setAttribute("CurrencyCodes", currencyCodes);
            setCurrencyCodes("CurrencyCodes");
        }
        // If no currency models are set -- populate the array with the
        // current currency code associated with the SVLMoney result of the
        // model getProperty method
        if (getCurrencyModels() == null)
        {
            // need to create the model's codes
            String[] currencyCodes = new String[1];
            // The property is cast to SVLMoney, so a non-money property here fails with a
            // ClassCastException.
            SVLMoney money = (SVLMoney) getModelObject().getPropertyValue(getProperty());

            // With no stored amount, a null-valued amount in the first configured currency is
            // written back so the currency code can still be derived and selected.
            if (money == null)
            {
                String currency = getCurrentCurrency();
                money = ExchangeFormatFactory.instance().createSVLMoney(SVLNullConversion.DOUBLE_NULL_VALUE, currency);
                // do not mark model as dirty by the fact that we set a
                // property
                boolean dirty = ((DataModel)getModelObject()).isDirty();
                ((DataModel) getModelObject()).setPropertyValue(getProperty(), money);
                // Only clear the flag if the model was clean before; a model that was already
                // dirty keeps its state.
                if (!dirty)
                    (((DataModel) getModelObject())).resetDirty();
                
            }
            else if (getLicenseChecker().isLicenseEnabled(LHS_BSCS_FLEXIBLE_PAYMENT_ALLOCATION_2))
            {
            	// for all other amounts update the currency to the current currency
            	String currency = getCurrentCurrency();
                money = ExchangeFormatFactory.instance().createSVLMoney(money.getAmount(), currency);
                ((DataModel) getModelObject()).setPropertyValue(getProperty(), money);
            }


            // With no currency models the drop-down offers exactly one option, the currency of the
            // cell's own amount, which is also preselected.
            currencyCodes[0] = PropertyConversionUtils.convertSVLMoneyToCurrencyString(money);
            currencyComboBox.setSelectedValue(currencyCodes[0]);
            pageContext.setAttribute("CurrencyCodes", currencyCodes, PageContext.REQUEST_SCOPE);
            setCurrencyCodes("CurrencyCodes");
        }
            
        currencyComboBox.setOptionKeys(getCurrencyCodes());
        currencyComboBox.setOptionValues(getCurrencyCodes());
        currencyComboBox.setMandatoryFlag("true");
        currencyComboBox.setTabIndex(getTabIndex());
        if (getCurrencyHandler() != null)
        {
        	currencyComboBox.setHandler(getCurrencyHandler());
        	currencyComboBox.setEnableFiltering(true);
        }
        
        if (getViewName() != null)
        {
            currencyComboBox.setViewName(getViewName());
        }
        if (getRenderPath() != null)
        {
            currencyComboBox.setRenderPath(getRenderPath());
        }

        // An explicit selected value on this tag takes precedence over the currency preselected
        // from the amount.
        if (getSelectedValue() != null)
        {
            currencyComboBox.setSelectedValue(getSelectedValue());
        }
      
        // render the combo read only if the currency is read only
        if ("true".equalsIgnoreCase(getCurrencyReadOnly()))
        {
            // A read-only currency shows as display in create and write modes and is hidden in
            // read mode.
            currencyComboBox.setDisplayMode("D,D,H");
        }
        currencyComboBox.prepareHTMLStartTag(pResults, -1);
        currencyComboBox.prepareHTMLEndTag(pResults);
        // The combo box is a throwaway child created per render, so it is released right after its
        // HTML is written.
        currencyComboBox.release();
    }
    
    /**
     * Returns the current currency associated with the money object's list of 
     * currency codes
     * 
     * @return returns the current currency code for the money object
     */
    public String getCurrentCurrency()
    {
        // Falls back to the null string value when no codes are published or the list is empty;
        // otherwise the first code wins.
        String currency = SVLNullConversion.STRING_NULL_VALUE;
        if (getCurrencyCodes() != null)
        {
            String[] currencies = (String[])pageContext.findAttribute(getCurrencyCodes());
            if (currencies != null && currencies.length > 0)
            {
                currency = currencies[0];
            }
        }
        return currency;
    }

    /**
     * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag#prepareHTMLEndTag(StringBuffer)
     */
    @Override
	public void prepareHTMLEndTag(StringBuffer pResults) throws JspException
    {
        pResults.append("</span>");

        if ("D".equals(getCurrentDisplayMode()) || "E".equals(getCurrentDisplayMode()))
        {
            prepareHTMLScreenElementErrorMessages(pResults);
        }
    }

    /**
     * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag#getCurrentDisplayMode()
     */
    @Override
	public String getCurrentDisplayMode() throws JspException
    {
        // Cached after the first call until cleanup, so a later change to the form display mode
        // during the same render has no effect.
        if (_currentDisplayMode == null)
        {
            char current = 'E';

            if (_displayMode != null)
            {
                // The layout "c,w,r" is read at character positions 0, 2 and 4, so anything
                // shorter than five characters is rejected; for example "E,E,D" in READ mode gives
                // 'D'.
                if (_displayMode.length() < 5)
                {
                    String[] args = new String[] { getId(), getDisplayMode(), "displayMode" };
					throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
                }

                char createMode = _displayMode.charAt(0);
                char writeMode = _displayMode.charAt(2);
                char readMode = _displayMode.charAt(4);

                // A form mode other than CREATE, WRITE or READ leaves the default 'E'.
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

            // Case-insensitive; any letter other than D, E, H or N is rejected.
            switch (Character.toUpperCase(current))
            {
            case 'D':
                _currentDisplayMode = "D";
                break;
            case 'E':
                _currentDisplayMode = "E";
                break;
            case 'H':
                _currentDisplayMode = "H";
                break;
            case 'N':
                _currentDisplayMode = "N";
                break;
            default:
                String[] args = new String[] { getId(), getDisplayMode(), "displayMode" };
				throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
            }
        }
        return _currentDisplayMode;
    }
    
    /**
     * Overrides method in parent. Performs the same function, but also adds the
     * tableRowIdentifier parameter specifying the actual object under the cell.
     * 
     * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DAMoneyTag#getActionUrl()
     */
    @Override
    public String getActionUrl() throws JspException
    {
    	String url = super.getActionUrl();
    	
    	// get table row identifier from the cell's model object
    	Identifier identifier = ((Identifiable) _modelObject).getIdentifier();
    	
    	StringBuilder newUrl = new StringBuilder(url);
    	newUrl.append('&').append("tableRowIdentifier").append('=').append(identifier);
      	
      	return newUrl.toString();
    }

    
    /**
     * Overrides method in parent. If a handler other than processPage is set,
     * sets the onblur attribute to reload the submitted form of the parent
     * table (only when the table is inside a form), or of this field if there
     * is no parent table.
     */ 
    @Override
	protected void prepareFieldUpdate(StringBuffer pResults) throws JspException
    {
        // Inside a table that is not within a BaseFormTag, no onblur reload is set at all.
        if (getHandler() != null && !"processPage".equals(getHandler()))
        {
            TableTag parentTable = (TableTag) getParent(TableTag.class);
            String tableName = getName();
            if (parentTable != null)
            {
                tableName = parentTable.getUid();
                // get the form.  This cannot be done in the standard way
                // because standard way uses the FormTag
                BaseFormTag parentForm = (BaseFormTag)getParent(BaseFormTag.class);
                if (parentForm != null) {
                	setOnBlur(buildLoadAndReplaceDivs(tableName + SUBMITTED_POSTFIX, null));
                }
            }
            else
            {
            	setOnBlur(buildLoadAndReplaceDivs(tableName + SUBMITTED_POSTFIX, null));
            }
        }
    }

    /* (non-Javadoc)
     * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DAMoneyTag#getReadOnlyStyle()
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
	protected void cleanup(boolean pbCleanParent)
    {
        // The form display mode is reset on every cleanup, even when the parent state is kept, so
        // a pooled tag starts again in WRITE.
        if (pbCleanParent)
            super.cleanup(pbCleanParent);
        _formDisplayMode = "WRITE";
    }
    
    public void setParentFormID(String value)
    {
    	_formId = value;
    }
    
    @Override
    public String getParentFormId()
    {
    	// An explicitly set form id overrides the one inherited through the parent.
    	if(_formId == null)
    		return super.getParentFormId();
    	else
    		return _formId;
    }
}
