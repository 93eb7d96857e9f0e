package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer.DefaultTableCellRenderer;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer.EditableCellRenderer;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer.TableCellRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * @brief Creates HTML Table and serves as context of the table response objects.
 * <br><br>
 * <code>TableTag</code> can be associated with two <code>ResponseObject</code>, the <code>model</code>
 * and its <code>renderer</code>. By default a TableTag will render its corresponding <code>model</code> using the
 * <code>DefaultTableCellRenderer</code>, there is also a custom renderer option available. Sub tags of TableTag must be
 * button tags (<code>BaseButtonTag</code>).
 * <br>
 * Pagination is enabled by setting the <code>pageSize</code> attribute to a positive value and turned off
 * by setting it to "-1".
 */
public class TableTag extends BaseFormElementTag implements SubTagParentI {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/TableTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/** array containing the name of the CSS classes that will colorized each table row  */
	public static final String[] ROW_TYPES = {"DATblRowA", "DATblRowB"};

	/** array containing corresponding CSS class names for table cell texts */
	public static final String[] ROW_TEXT_TYPES = {"DATblRowATxt", "DATblRowBTxt"};

	/** table model parameter name that should refer to a model instance */
	private String _modelAttribute;
    /** selection mode for the table rows  */
    private String _selectionMode = NO_SELECTION_MODE;
    /** table model to be printed */
    private TableContents _model;
    /** mapping string values for <code>_selectionMode</code> values */
    private static final Map SELECTION_MODE_MAP = new HashMap();
    /** identifier of the no selection position related mode */
    public static final String NO_SELECTION_MODE = "no";
    /** identifier of the single selection position related mode */
    public static final String SINGLE_SELECTION_MODE = "single";
    /** identifier of the multi selection position related mode */
    public static final String MULTI_SELECTION_MODE = "multi";
    /**
     * numeric constants identifying the no selection position related mode that will 
     * exactly match the string values defined in <code>_selectionMode</code> param and the corresponding SELECTION_MODE_MAP.
     */
    public static final int NO_SELECTION_MODE_ID = 0;
    /**
     * numeric constants identifying the single selection  position related mode that will 
     * exactly match the string values defined in <code>_selectionMode</code> param and the corresponding SELECTION_MODE_MAP.
     */    
    public static final int SINGLE_SELECTION_MODE_ID = 1;
    /**
     * numeric constants identifying the multiple selection position related mode that will 
     * exactly match the string values defined in <code> _selectionMode</code> param and the corresponding SELECTION_MODE_MAP.
     */    
    public static final int MULTI_SELECTION_MODE_ID = 2;
    /** Default selection mode  */
    protected int _mode = NO_SELECTION_MODE_ID;
    /** comma separated list of columns with amounts */
    private String _amountColumns;
    /** list of columns with amounts, populated from the valus in <code>_amountColumns</code> */
    private List _amountColumnsList;
    /** defined sort order - asc, desc or none */
    public String _sortOrder = "asc";
    /** target to be used when the url path of the link is rendered */
    public String _linkTarget;
    /** number of rows per table page - used for paged lists */
    private String _pageSize = "-1";
    /** associated paging tag to handle the pagination banner rendered by the table  */
    private TablePagingTag _tablePagingTag;
    /**
     * Name of the parameter that will indicate the instance to be used as cell renderer in this table. If this parameter is not specified,
     * the default cell renderer instance will be used.
     */
    private String _renderer;
    /** Name of the parameter that will indicate the instances to be used as cell renderer (per column) in this table. */
    private String _colRenderer;
    /** list of mandatory column */
    private String _mandatoryCols;
    private List _mandatoryColumnList = new ArrayList();
    /** list of column width */
    private List _columnWidthList = new ArrayList();
    /** the list of maximum text length */
    private ArrayList _colMaxLengthList = new ArrayList();
    /** list of maximum text length, in case of invalid format, throw error */
    private String _colMaxLength;
    /** true if this table tag has sub tags , e.g. buttons */
    private boolean _hasSubTags;
    /** the map between column index and its column renderer, same as the keyed hashmap in _colRenderer */
    private Map _columnRendererMap = null;
    /** the renderer instance if it is not null */
    private TableCellRenderer _rendererInstance = null;
    /** column width list, which contains either "XXS, XS, S, M, L, XL or XXL" for the width of each column */
    private String _colWidth = null;
    /** contains true if there is at least one table cell  editable */
    private boolean _editableCellRendererAvailable = false;
    /** indicate whether or not the row counter is displayed; it is also displayed whenever paging is enabled */
    private String _displayCounter = "false";
    
    static{
    	SELECTION_MODE_MAP.put(NO_SELECTION_MODE, new Integer(NO_SELECTION_MODE_ID));  
		SELECTION_MODE_MAP.put(SINGLE_SELECTION_MODE, new Integer(SINGLE_SELECTION_MODE_ID));  
		SELECTION_MODE_MAP.put(MULTI_SELECTION_MODE, new Integer(MULTI_SELECTION_MODE_ID));  
    }
    /**
     * Checks whether the table has any sub tags or not
     * 
     * @return true if it has any sub tags, otherwise return false.
     */    
    public boolean hasSubTags() {
        return _hasSubTags;
    }

    /**
     * Set whether this table has at least one subtag including it
     * 
     * @param hasSubTags 
     */    
    public void setHasSubTags(boolean hasSubTags) {
        this._hasSubTags = hasSubTags;
    }
    
    /**
     * Returns the name of the object that represents the model data for this table
     * 
     * @return the name/reference of the table contents
     */
	public String getModel() {
		return _modelAttribute;
	}
	
	/** 
	 * Retrieves the Model object for this table 
	 * 
	 * @return model set via the <code>model</code> param
	 */
	public TableContents getModelInstance() throws LocalizedJspException {
		
		if(null==this._model){
		    initializeTableContents();
		} 
		return this._model;
	}
	
	/**
	 * Sets the name of the renderer instance (renderer parameter)
	 * 
	 * @param renderer
	 */	
	public void setRenderer(String renderer) {
		_renderer = renderer;
	}
	public String getRenderer() {
		return _renderer;
	}
	
	
	/**
	 * Returns the pagination size (model parameter)
	 * 
	 * @return pagination size set via the <code>pageSize</code> param
	 */
	public String getPageSize() {
		return this._pageSize;
	}

	/**
	 * Name of the table (ResponseObject)
	 * 
	 * @return table name 
	 */	
    public String getName() {
        return this._name;
    }
	
    /**
     * Returns the comma separated column widths
     * 
     * @return column widths in upper case 
     */
    
    public String getColWidth() {
		return _colWidth;
	}
	public void setColWidth(String width) throws LocalizedJspException {
		_colWidth = width.toUpperCase();
		StringTokenizer st = new StringTokenizer(_colWidth, ",");
		while(st.hasMoreTokens()){
			String tToken = st.nextToken().trim(); 
			// Accepts only XXS through XXL in any case. The first bad token rejects the whole
			// attribute, but tokens accepted before it stay in the list.
			if("XXS".equalsIgnoreCase(tToken) || "XS".equalsIgnoreCase(tToken) || "S".equalsIgnoreCase(tToken)
					|| "M".equalsIgnoreCase(tToken) || "L".equalsIgnoreCase(tToken) || "XL".equalsIgnoreCase(tToken)
					|| "XXL".equalsIgnoreCase(tToken)){
				_columnWidthList.add(tToken);
			} else {
				String params[] = new String[3];
				params[0] = getId();
				params[1] = width;
				params[2] = "colWidth";     
				throw new LocalizedJspException(
					"Invalid_Attribute_Value_Message",
					params,
					pageContext);
			}
		}
	}


	
	/**
	 * Returns the selection mode (selection param)
	 * 
	 * @return selection mode set via the <code>selection</code> param
	 */
	public String getSelection() {
		return _selectionMode; 
	}
	
	/**
	 * Returns the target url (linkTarget param)
	 * 
	 * @return the path where a result page will be displayed once
	 * the table cell links actions are performed (sortCol and viewLink)
	 */    
	public String getLinkTarget() {
		return _linkTarget;
	}
	
	/**
	 * Associates the name/reference of an object representing the table contents 
	 * (model param)
	 * 
	 * @param model
	 */	
	public void setModel(String model) {
		this._modelAttribute = model;
		
	}
    /**
	 * sets a comma separated string as a mandatory flag,
	 * e.g. true, true, false
	 * This array coordinates with the columns and which field is mandatory indicator
	 * 
	 * @param mandatoryCols
	 */	
	public void setMandatoryCols(String mandatoryCols) throws LocalizedJspException{
		_mandatoryCols = mandatoryCols;
		// Each token must be "true" or "false" in any case. A rejected value leaves the tokens
		// accepted before it in the list.
		StringTokenizer st = new StringTokenizer(mandatoryCols, ",");
		String tToken = null;
		while(st.hasMoreTokens()){
			tToken = st.nextToken().trim();
			if(Boolean.TRUE.toString().equalsIgnoreCase(tToken))
				_mandatoryColumnList.add(Boolean.TRUE);
			else if (Boolean.FALSE.toString().equalsIgnoreCase(tToken))
				_mandatoryColumnList.add(Boolean.FALSE);	
			else{
			  	String params[] = new String[3];
	            params[0] = getId();
	            params[1] = mandatoryCols;
	            params[2] = "mandatoryFlag";            
	            throw new LocalizedJspException(
	                    "Invalid_Attribute_Value_Message",
	                    params,
	                    pageContext);				
			}
		}

	}
		
	/**
	 * retrieves the mandatory indicators by column
	 * 
	 * @return comma separated mandatory indicators by column
	 */
	public String getMandatory() {
		return _mandatoryCols;					
	}
	
	/**
	 * Associates this table with an specific ResponseObject instances, 
	 * this is required since several ResponseObject can be referenced or exchanged among
	 * the same page.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this._name = name;
	}
	
	/**
	 * sets the selection mode. Possible values include...
	 * "single", "multi", and "no"
	 * @param selection
	 */
	public void setSelection(String selection) {
		_selectionMode = selection;	
	}

	/**
	 * sets the target output path where the resulting link of a link action will be
	 * directed to.
	 * 
	 * @param linkTarget
	 */
	public void setLinkTarget(String linkTarget) {
		_linkTarget = linkTarget;
	}
	
	/**
	 * Valid values are: asc, desc and none
	 */
    public void setSortOrder(final String sortOrder) throws JspException {
        // A null value throws a NullPointerException when toLowerCase is called, because all three
        // checks pass for null.
        if (!"asc".equalsIgnoreCase(sortOrder)
            && !"desc".equalsIgnoreCase(sortOrder)
            && !"none".equalsIgnoreCase(sortOrder)) {

            final String params[] = new String[3];
            params[0] = getId();
            params[1] = sortOrder;
            params[2] = "sortOrder";

            throw new LocalizedJspException("Invalid_Attribute_Value_Message", params, pageContext);
        }

        this._sortOrder = sortOrder.toLowerCase();
    }

    /**
     * Returns the sortOrder
     *
     */
    public String getSortOrder() {
        return _sortOrder;
    }
	
	/**
	 * Returns the name of the per-column renderer map.
	 * 
	 * @return the name of the map with the renderer references for this table.
	 */
	public String getColRenderer() {
		return _colRenderer;
	}
	
	/**
	 * Sets the name of the map that holds the renderer for each column, keyed by the
	 * column index.
	 * 
	 * @param colRenderer
	 */
	public void setColRenderer(String colRenderer) {
		this._colRenderer = colRenderer;
	}
	
	
	/**
	 * Initializes the template object of the table 
	 * 
	 * @return EVAL_BODY_BUFFERED. The table box, header and rows are generated on the start tag.
	 */
	public int doStartTag() throws JspException {
		
		StringBuffer pageOutput = new StringBuffer();
		
		// Loads the model and applies sort, page size and selection. This must happen before
		// initializeColumns and initializeRenderer, which both read the column count.
		getModelInstance();		
		
		initializeColumns();

		if ( getAmountColumns() != null ) {
			initAmountColumnsList();
		}
		initializeRenderer();
		
		// Pagination needs the model's current page taken from the request before rendering, and
		// it needs the paging tag created before prepareHTMLTableBox writes the top banner.
		if (isPagingEnabled()) {
			_model.updateCurrentPage((HttpServletRequest) pageContext.getRequest(),_name);
			_tablePagingTag = new TablePagingTag(this);
		}
		prepareHtmlStartTag(pageOutput);
		
		HttpResponseUtils.write(pageContext, pageOutput.toString());		
		return EVAL_BODY_BUFFERED;
	}
	
	/**
	 * Generates Table header using the column Ids stored in the TableModel (model) parameter
	 * A string buffer is used to handle repetitive concatenations required in a Tight Loop
	 * and avoid unnecessary inner element generation
	 * 
	 * @param pageOutput   string buffer where the output will be appended
	 * @throws JspException
	 */
	public void prepareHtmlStartTag(StringBuffer pageOutput) throws JspException {
        if (getId() == null) {
            setId("TableTag(" + getName() + ")");
        }
		// The parent must be a DATableContainerTag. The check runs after any default id is set, so
		// the error names the table.
		if (!(getParent() instanceof DATableContainerTag)) {
			String params[] = new String[2];
			params[0] = getId() + "." + getName();
			params[1] = "DATableContainerTag";
			throw new LocalizedJspException(
				"Invalid_Nesting_Message",
				params,
				pageContext);
		}
		// Display mode "N" writes no table markup at all, but doEndTag still writes its closing
		// tags.
		if (getCurrentDisplayMode().equals("N")) {
			return;
		}
		
		// Only "no", "single" and "multi" are accepted, with exact case. Any other value,
		// including null, is rejected here with an error.
		Object value = SELECTION_MODE_MAP.get(getSelection());
		if (value == null){
		    String params[] = new String[3];
	        params[0] = getId() + "." + getName();
	        params[1] = getSelection();
	        params[2] = "selection"; 
			throw new LocalizedJspException(
					"Invalid_Attribute_Value_Message",
					params,
					pageContext);
		}
		// Must be set before the rows are rendered, because both row methods switch on _mode.
		_mode = ((Integer)(value)).intValue();
		
		prepareHTMLTableBox(pageOutput);
		
        prepareHtmlTableHeader(pageOutput);
	
		String disabled = "";
		if(getCurrentDisplayMode().equals("D"))
			disabled = " DISABLED ";
		
		prepareHtmlTableRows(pageOutput, disabled);
		// Opens the row that doEndTag and doAfterBody fill with the button cell and paging cell,
		// and that doEndTag closes.
		pageOutput.append("<TR>\n");
	}

	/**
	 * @param pageOutput
	 * @param disabled
	 * @throws JspException
	 */
	private void prepareHtmlTableRows(StringBuffer pageOutput, String disabled)
		throws JspException {
		int cellIndex = 0;
		int firstSelectedPosition = -1;
		String checkedAttribute = null;
		String name = null;
		if (isTableContentsEmpty()) {
			// the empty table - a single line with disabled cells is rendered
			prepareHTMLEmptyTableRow(pageOutput);
			return;
		}		
		// Each entry is an Object[] whose element 1 is the Integer model row index. Row i is the
		// display order, used for striping and error messages, while rowPos is the model row used
		// for selection and the input values.
		Object[] rowOrders = _model.getSortingMap();
		for (int i = 0; i < rowOrders.length; i++) {
			Object rowOrderPos = rowOrders[i];
			int rowPos = ((Integer) ((Object[]) rowOrderPos)[1]).intValue();			
			if(checkForValidationErrors()){
				prepareHTMLErrorMessages(pageOutput, i);
			}
			// Alternates the two CSS classes by display row: 0 gives DATblRowA and 1 gives
			// DATblRowB.
			String style = ROW_TYPES[i % 2];
			String spanStyle = ROW_TEXT_TYPES[i % 2];
			// In single mode with nothing selected, the first displayed row is marked selected in
			// the model, so exactly one radio starts out checked.
			if (i == 0 && !_model.hasSelectedRows() && SINGLE_SELECTION_MODE.equals(getSelection())) {
				_model.setSelected(rowPos, true);			
			}
			// once a radio button has been checked, no further row is checked
			if(firstSelectedPosition == -1){
				if(_model.isSelected(rowPos)){
					checkedAttribute = "CHECKED";
				}
				else
					checkedAttribute = "";
			}
			else
				checkedAttribute = "";
			pageOutput.append("<TR>\n");	
			// _mode must already have been set from the selection string in prepareHtmlStartTag;
			// the empty row relies on the same value.
			switch (_mode) {
			case NO_SELECTION_MODE_ID:
				break;
			case MULTI_SELECTION_MODE_ID :
				name = "TCB_" + getName();
				pageOutput
                    .append("  <TD CLASS=\"")
                    .append(style)
                    .append("\"><SPAN CLASS=\"")
                    .append(spanStyle)
				    .append("\"><INPUT CLASS=\"Checkbox\" TYPE=\"CHECKBOX\"")
				    .append(disabled)
				    .append("NAME=\"")
				    .append(name)
				    .append("\" VALUE=\"")
				    .append(rowPos)
				    .append("\" ")
                    .append(checkedAttribute)
                    .append(" ></SPAN></TD>\n");
				break;
			case SINGLE_SELECTION_MODE_ID :
				name = "TCB_" + getName();
				pageOutput
				    .append("  <TD CLASS=\"")
                    .append(style)
                    .append("\"><SPAN CLASS=\"")
                    .append(spanStyle)
                    .append("\"><INPUT CLASS=\"Radio\" TYPE=\"RADIO\"")
                    .append(disabled)
                    .append("NAME=\"")
                    .append(name)
                    .append("\" VALUE=\"")
                    .append(rowPos)
                    .append("\" ")
                    .append(checkedAttribute)
                    .append(" ></SPAN></TD>\n");
				if(_model.isSelected(rowPos))
					firstSelectedPosition = cellIndex;
				break;
			}
			
			for (int j = 0; j < _model.getColumnCount(); j++) {
				TableCellRenderer renderer = getRendererInstance(j);
				// Passes the display index, column and model row; renderers write their own cell
				// markup.
				renderer.renderCell(i, j, rowPos, pageOutput, pageContext, _model);
			}
			pageOutput.append("</TR>\n");
			cellIndex++;
		}
		// Closes the inner data table and the DATblBoxTable cell opened in prepareHTMLTableBox.
		pageOutput.append("</TABLE></TD></TR>");
	}

    /**
     * @return true if model is null or it has no rows.
     */
    public boolean isTableContentsEmpty() {
        if (_model != null) {
            return _model.getRowCount() == 0;
        }
        return true;
    }

	/**
	 * Renders the paging banner (if enabled) and closes the table
	 * 
	 * @return EVAL_PAGE
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		StringBuffer pageOutput = new StringBuffer();
		// Depends on the _tablePagingTag created in doStartTag; the page size must not change
		// between the start and end tags.
		if (this.isPagingEnabled()) {
			_tablePagingTag.prepareHTMLPagingBottom(pageOutput);
			_tablePagingTag.release();
		} else {
			pageOutput.append("<TD CLASS=\"DATblBoxPagingBottom\">&nbsp;</TD>");
		}
		pageOutput.append("</TR>\n");		
		pageOutput.append("</TABLE>\n");
		HttpResponseUtils.write(pageContext, pageOutput.toString());
		// Passing true also runs the parent cleanup, so a pooled tag starts its next use with
		// defaults.
		cleanup(true);
		return EVAL_PAGE;
	}
	
	/**
	 * Generates the buttons or any other markup to close the table
	 * 
	 * @return SKIP_BODY once the body has been processed
	 * @throws JspException  
	 */	
	public int doAfterBody() throws JspException {
		BodyContent body = getBodyContent();
		String contents = body.getString();
		body.clearBody();
		try {
			// Buttons are wrapped in their own cell only in modes D and E. In other modes the body
			// is written as it is.
			if (this.hasSubTags() && (getCurrentDisplayMode().equals("D") || getCurrentDisplayMode().equals("E"))){
				getPreviousOut().print("<TD CLASS=\"DATblButtonRow\"><DIV>"+ contents + "</DIV></TD>");
			} else {
				getPreviousOut().print(contents);
			}
		} 
		catch (IOException ioe) {
			String params[] = new String[2];
			params[0] = getId() + "."+getName() + "." + getName();
			params[1] = ioe.getMessage();
			throw new LocalizedJspException(
					"Input_Output_Error_Message",
					params,
					pageContext);
		}
		return SKIP_BODY;
	}	
	
    private void prepareHtmlTableHeader(StringBuffer pageOutput) {
        String[] headers = _model.getHeaders(pageContext);
        pageOutput
            .append("<TABLE WIDTH=\"100%\" BORDER=\"0\" CELLPADDING=\"2\" CELLSPACING=\"0\" CLASS=\"DATbl\">\n");
        pageOutput.append("  <TR>\n");
        if (getSelection().equals(SINGLE_SELECTION_MODE) || getSelection().equals(MULTI_SELECTION_MODE))
            pageOutput.append(
                "  <TH CLASS=\"DATblTH\"><SPAN CLASS=\"DATblTHTxt\">&nbsp;</SPAN></TH>\n");
        for (int i = 0; i < headers.length; i++)
        	if(Boolean.TRUE.equals(_mandatoryColumnList.get(i)) && getRendererInstance(i) instanceof EditableCellRenderer){
				pageOutput.append("  <TH CLASS=\"DATblTH\"><SPAN CLASS=\"DATblTHTxt\"><IMG SRC=\"webresources/icons/table_mandatory.gif\" ALT=\"Mandatory\" CLASS=\"DATblMandatoryIcon\">");
				pageOutput.append(headers[i]).append("</SPAN></TH>\n");
			} else{
		   		// Replaces an empty header in the model's array itself, so the header cell is not
		   		// left empty.
		   		if (headers[i].length() == 0) headers[i] = "&nbsp"; 
		   		pageOutput.append("  <TH CLASS=\"DATblTH\"><SPAN CLASS=\"DATblTHTxt\">")
                    .append(headers[i])
                    .append("</SPAN></TH>\n");
			}

        pageOutput.append("</TR>\n");
    }
    

    private void prepareHTMLTableBox(StringBuffer pageOutput) throws LocalizedJspException {
        // _displayCounter only ever holds "true" or "false" in any case, so valueOf reads it
        // exactly.
        boolean counterEnabled = Boolean.valueOf(isDisplayCounter()).booleanValue(); 
    	if (isPagingEnabled() || counterEnabled) {
    		String key = "displayed:";
        	String bundleName = "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle";
        	String descTxt = WebLocalizationManager.getLocalizedText(pageContext, key,"TableCounter_Key",bundleName,null);
    		pageOutput.append("<DIV CLASS=\"DATableDescTxt\">");
    		// Shows the model's current range, for example "1 - 100" for the first page of 100
    		// rows.
    		pageOutput.append(descTxt).append(' ').append(_model.getMinPageIndex()).append(" - ").append(_model.getMaxPageIndex());
    		pageOutput.append("</DIV>");
    	}
        pageOutput
            .append("<TABLE WIDTH=\"100%\" BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" CLASS=\"DATblBox\">\n");
    	if (isPagingEnabled()) {
    		_tablePagingTag.prepareHTMLPagingTop(pageOutput);
    	}
        pageOutput.append("<TR><TD CLASS=\"DATblBoxTable\" COLSPAN=\"2\">");
    }

	public String[] requestSeparators(TagSupport subTag) throws JspException {
		// Only button sub tags are allowed. Accepting one marks the table as having sub tags,
		// which makes doAfterBody wrap the body in a button cell.
		if(subTag instanceof BaseButtonTag){
			setHasSubTags(true);						
			return new String[] { "", "&nbsp;" };
		}
		
		throw new LocalizedJspException(
				"Invalid_SubTag_Message",
				new String[] { getId()+"."+getName(), subTag.getId() },
				pageContext);
	}
		
	/**
	 * Retrieve the model (either the Table, dropdown or any other ResponseObject 
	 * related with this table) from the associated scope.
	 * 
	 */	
	private void initializeTableContents() throws LocalizedJspException{
		
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		// When no request attribute is found the model stays null and nothing is thrown; later
		// calls that use _model, such as getColumnCount in initializeColumns, then fail with a
		// NullPointerException.
		if(request.getAttribute(this.getModel()) != null){
			this._model = (TableContents) request.getAttribute(this.getModel());
			// Cannot be true, because the attribute was just checked for null.
			if(this._model == null){
	            String params[] = new String[3];
	            params[0] = getId() + "." + getName();
	            params[1] = getModel();
	            params[2] = "javax.servlet.jsp.jspRequest";            
				throw new LocalizedJspException(
						"Scope_Attribute_Not_Defined_Message",
						params,
						pageContext);
			}
			// The tag's sort order, page size and selection mode are pushed into the model only
			// once, when it is first loaded. Setters called after that change the tag but not the
			// model.
			_model.setSortOrder(_sortOrder);
			// Safe to parse because setPageSize only stores strings that Integer.parseInt accepts.
			_model.setPageSize(Integer.parseInt(_pageSize));
			_model.setSelectionMode(_selectionMode);
		}
	}
	
	/*
	 *  (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release() {
		super.release();
		cleanup(false);
	}
	
	/**
	 * @param fromContainer true if parent container initiated the cleanup
	 */
	protected void cleanup(boolean fromContainer) {
		// release() passes false so the parent cleanup is skipped there; only doEndTag runs it.
		if (fromContainer) {
			super.cleanup(fromContainer);
		}
		// Renderers must be cleaned up before the references to them are dropped below.
		cleanupRenderers();
		_model = null;
		_modelAttribute = null;
		_name = null;
		_amountColumnsList = null;
		_selectionMode = NO_SELECTION_MODE;
		_amountColumns = null;
		_sortOrder = "asc";
		_mode = NO_SELECTION_MODE_ID;
		_linkTarget = null;
		_pageSize = "-1";
		_tablePagingTag = null;
		_columnRendererMap = null;
		_rendererInstance = null;
		_renderer = null;
		_mandatoryCols = null;
		// Lists are cleared rather than replaced, because initializeColumns and the setters add to
		// these same instances.
		_mandatoryColumnList.clear();
		_colRenderer = null;
		_colWidth = null;
		_columnWidthList.clear();
		_colMaxLength = null;
		_colMaxLengthList.clear();		
		_editableCellRendererAvailable = false;
		_displayCounter = "false";
	}

	/**
	 * clean up all the renderers
	 */
	private void cleanupRenderers() {
		if (_rendererInstance != null && _rendererInstance instanceof EditableCellRenderer) {
			((EditableCellRenderer) _rendererInstance).cleanup();
		}
		Object renderer = null;
		if (_columnRendererMap != null && !_columnRendererMap.isEmpty()) {
			for (Iterator iter = _columnRendererMap.values().iterator(); iter.hasNext();) {
				renderer = iter.next();
				if (renderer instanceof EditableCellRenderer) {
					((EditableCellRenderer) renderer).cleanup();
				}
			}
		}
	}	
	
	/**
	 * Obtains the display mode from the parent FormElementTag
	 * 
	 * @return currentDisplayMode of the main Form
	 * @throws JspException
	 */
	public String getCurrentDisplayMode() throws JspException {
		// The display mode is taken from the parent once and cached until the parent cleanup runs.
		if (_currentDisplayMode == null) {
			Tag parent = getParent();
			if (parent == null || !(parent instanceof BaseFormElementTag)) {
				String params[] = new String[2];
				params[0] = getId() + "." + getName();
				params[1] = "BaseFormElementTag";
				throw new LocalizedJspException(
					"Invalid_Nesting_Message",
					params,
					pageContext);
			}
			_currentDisplayMode = ((BaseFormElementTag) parent).getCurrentDisplayMode();
		}
		return _currentDisplayMode;
	}
	
    private void prepareHTMLEmptyTableRow(StringBuffer pageOutput) throws JspException {
        String styleTDStart = "<TD CLASS=\"DATblRowA\">";
        String styleTDEnd = "</TD>";
        pageOutput.append("<TR>\n");
        String name = null;
        switch (_mode) {
            case NO_SELECTION_MODE_ID :
                break;
            case MULTI_SELECTION_MODE_ID :
                name = "TCB_" + getName();
                pageOutput
                    .append(styleTDStart)
                    .append("<INPUT CLASS=\"Checkbox\" DISABLED TYPE=\"CHECKBOX\" NAME=\"")
                    .append(name)
                    .append("\" >")
                    .append(styleTDEnd);
                break;
            case SINGLE_SELECTION_MODE_ID :
                name = "TCB_" + getName();
                pageOutput
                    .append(styleTDStart)
                    .append("<INPUT CLASS=\"Radio\" TYPE=\"RADIO\" DISABLED NAME=\"")
                    .append(name)
                    .append("\" >")
                    .append(styleTDEnd);
                break;
        }
        // The empty row renders every column with row and model position 0, and then appends an
        // extra </TD> after each cell.
        for (int j = 0; j < _model.getColumnCount(); j++) {
            TableCellRenderer renderer = getRendererInstance(j);
            renderer.renderCell(0, j, 0, pageOutput, pageContext, _model);
            pageOutput.append(styleTDEnd);
        }
        pageOutput.append("</TR>\n");
        pageOutput.append("</TABLE></TD></TR>");
    }	
	
	
	/**
	 * Parsing comma separated _amountColums information and create a list of Integer
	 * Indicating the column indexes starting from 0
	 * 
	 * @see _amountColumnList  
	 * @throws JspException  in case of error parsing the input string
	 */
	private void initAmountColumnsList() throws JspException {		
		_amountColumnsList = new ArrayList();
		String tColumnsList = getAmountColumns();
		// Column indexes start from 0. An empty string gives an empty list, and any token that is
		// not an integer rejects the whole attribute.
		StringTokenizer st = new StringTokenizer(tColumnsList, ",");
		String tToken = null;
		Integer intValue = null;
		while(st.hasMoreTokens()){
			tToken = st.nextToken().trim();		
			try{
				intValue = new Integer(tToken);
			}
			catch (NumberFormatException nfe){
            String params[] = new String[3];
            params[0] = getId() + "." + getName();
            params[1] = tColumnsList;
            params[2] = "amountColumns";				
				throw new LocalizedJspException(
						"Invalid_Attribute_Value_Message",
						params,
						pageContext);
			}
			_amountColumnsList.add(intValue);			
		}
	}

	/**
	 * @return Returns the amountColumns.
	 */
	public String getAmountColumns() {
		return _amountColumns;
	}
	/**
	 * @param amountColumns The amountColumns to set.
	 */
	public void setAmountColumns(String amountColumns) {
		this._amountColumns = amountColumns;
	}
	
	/**
	 * true if the row counter is displayed, e.g. "displayed: 1 - 100"
	 * otherwise false.
	 * @param displayCounter indicating whether the row counter is displayed
	 */
	public void setDisplayCounter(String displayCounter) throws JspException{
		if(!(displayCounter.equalsIgnoreCase("true") || (displayCounter.equalsIgnoreCase("false")))){ 
		    String params[] = new String[3];
	        params[0] = getId();
	        params[1] = displayCounter;
	        // The error names the attribute "mandatoryFlag" although it is displayCounter. A null
	        // argument throws a NullPointerException.
	        params[2] = "mandatoryFlag";         
			throw new LocalizedJspException(
				"Invalid_Attribute_Value_Message",
				params,
				pageContext);
		}
		this._displayCounter = displayCounter;
	}	

	public String isDisplayCounter(){
		return _displayCounter;
	}

	/**
	 * In order to disable paging on this Table the pageSize attribute should be set to
	 * a value less than or equal to 0, e.g. -1.
	 * 
	 * @return true if paging is enabled on the related Table
	 */
	protected boolean isPagingEnabled() {
		// Any value of 0 or less turns paging off; the default is "-1".
		int tableSize = Integer.parseInt(_pageSize);
		if(tableSize <=0)
			return false;
		return true;
	}	
	
	/**
	 * A positive numerical value indicates the number of rows that will be displayed
	 * per table page. Any value less than or equal to 0 will disable paging over this Table.
	 * Non-numerical values are rejected.
	 * 
	 * @param pageSize  table size or number of rows to be displayed per Table page
	 */
	
	public void setPageSize(String pageSize) throws JspException {
		try{
			// Only checks that the value parses. Zero and negative values are stored and turn
			// paging off.
			Integer.parseInt(pageSize);
			this._pageSize = pageSize;
		} 
		catch(NumberFormatException nfe){
            String params[] = new String[3];
            params[0] = getId();
            params[1] = pageSize;
            params[2] = "pageSize";            
			throw new LocalizedJspException("Invalid_Attribute_Value_Message", params, pageContext);
		}
	}
	
	/**
	 * Returns the renderer instance for a specific column. If no renderer is defined
	 * for the column, the table renderer is returned.
	 * 
	 * @param colNumber   the column index starting from 0
	 */
	private TableCellRenderer getRendererInstance(int colNumber){
		TableCellRenderer rd = null;
		if (_columnRendererMap == null)		
			return _rendererInstance;
		else{
			rd = (TableCellRenderer)_columnRendererMap.get(new Integer(colNumber));
			if(rd != null)
				return rd;
			return _rendererInstance;						
		}
	}
	
	/**
	 * Initialize the table columns 
	 * @throws LocalizedJspException
	 */
	private void initializeColumns() throws LocalizedJspException{
		// Missing mandatory flags are padded with FALSE up to the column count. Extra flags are
		// kept, and colWidth and colMaxLength must match the column count exactly unless they were
		// left unset.
		int columnCount = getModelInstance().getColumnCount();
		// make sure _mandatoryColumnList is the same size as columnCount
		if (_mandatoryColumnList == null || _mandatoryColumnList.isEmpty()) {
			for (int i = 0; i < columnCount; i++) 
				_mandatoryColumnList.add(Boolean.FALSE);
		} else if (_mandatoryColumnList.size() < columnCount) {
			for (int i = _mandatoryColumnList.size(); i < columnCount; i++) 
				_mandatoryColumnList.add(Boolean.FALSE);
		}

		// make sure _columnWidthList is the same size as columnCount
		if (_columnWidthList == null || _columnWidthList.isEmpty()) {
			for (int i = 0; i < columnCount; i++) 
				_columnWidthList.add("M");
		} else if (!_columnWidthList.isEmpty() && _columnWidthList.size() != columnCount) {
			String params[] = new String[3];
			params[0] = getId(); 
			params[1] = "colWidth"; 
			params[2] = "TableTag"; 
			throw new LocalizedJspException(
				"Invalid_Attribute_Value_Message",
				params,
				pageContext);
		}


		// make sure _colMaxLengthList is the same size as columnCount
		if (_colMaxLengthList == null || _colMaxLengthList.isEmpty()) {
		} else if (!_colMaxLengthList.isEmpty() && _colMaxLengthList.size() != columnCount) {
			String params[] = new String[3];
			params[0] = getId(); 
			params[1] = "colMaxLength"; 
			params[2] = "TableTag"; 
			throw new LocalizedJspException(
				"Invalid_Attribute_Value_Message",
				params,
				pageContext);
		}

	}
	
	private void initializeRenderer() throws LocalizedJspException{
		
		Object rendererObject = null;
		// Renderer for all columns
		if(_renderer != null){
			rendererObject = pageContext.getAttribute(_renderer, PageContext.REQUEST_SCOPE);
		}
		_rendererInstance = initializeRenderer(rendererObject);
		// Array of renderers or independent renderer for different columns
		if (_colRenderer != null) {
			// The attribute must be a Map keyed by Integer column index starting from 0; any other
			// type fails here with a ClassCastException.
			_columnRendererMap = (Map) pageContext.getAttribute(getColRenderer(), PageContext.REQUEST_SCOPE);
			if(_columnRendererMap == null){
				String params[] = new String[3];
				params[0] = getId(); 
				params[1] = _colRenderer; 
				params[2] = "colRenderer"; 
				throw new LocalizedJspException(
					"Invalid_Attribute_Value_Message",
					params,
					pageContext);
			}
			// Set the defined properties for the renderers
			for (int i = 0; i < getModelInstance().getColumnCount(); i++) {
				// The return value is dropped; this only configures the renderers held in the map.
				// Columns with no entry fall back to _rendererInstance in getRendererInstance.
				initializeRenderer(_columnRendererMap.get(new Integer(i)));
			}
		}		
	}	
	
	/**
	 * Also called once per column with null when a column has no entry in the map, which
	 * configures a new default renderer for this table that is then not used.
	 */
	private TableCellRenderer initializeRenderer(Object rendererObject){
		if(rendererObject == null){
			rendererObject =  new DefaultTableCellRenderer();
		}
		// Editable renderers get this tag as parent and set the flag that makes each row check for
		// validation errors; the flag stays true until cleanup, even if a later renderer is not
		// editable.
		if(rendererObject instanceof EditableCellRenderer){
			((EditableCellRenderer)rendererObject).setParent(this);
			_editableCellRendererAvailable = true;			
		}
		TableCellRenderer rd = (TableCellRenderer)rendererObject;
        rd.setLinkTarget(getLinkTarget());
        // Amount columns are parsed in doStartTag before this runs, so this passes the parsed
        // list, or null when the attribute is not set.
        rd.setCurrencyColumn(_amountColumnsList);
        rd.setTableName(_name);		
        return rd;
	}
		
	private boolean checkForValidationErrors() throws JspException{
		if(_editableCellRendererAvailable && (getCurrentDisplayMode().equals("D") || getCurrentDisplayMode().equals("E")))
			return true;
		return false;
	}
	
	public void prepareHTMLErrorMessages(StringBuffer pageOutput, int rowNumber) throws JspException {
		// Errors are rendered only when the form cache and the table name are both present.
		if(getFormCache() == null || getName() == null) return;
		TableErrorAddOnTag errorTag = new TableErrorAddOnTag(rowNumber, _model.getColumnCount());
		errorTag.setParent(this);
		errorTag.setPageContext(pageContext);
		errorTag.setName(getName());	    
		errorTag.prepareHTMLStartTag(pageOutput);	
		errorTag.release();
	}

	/**
	 * @return the _mandatoryColumnList
	 */
	public List getMandatoryColumnList() {
		return _mandatoryColumnList;
	}

	/**
	 * @return the columnWidthList
	 */
	public List getColumnWidthList() {
		return _columnWidthList;
	}

	
	/**
	 * @param ml comma separated maximum lengths of the html text fields
	 */
	public void setColMaxLength(String ml) throws LocalizedJspException {
		_colMaxLength = ml.toUpperCase();
		StringTokenizer st = new StringTokenizer(_colMaxLength, ",");
		String tToken = null;
		while(st.hasMoreTokens()){
			tToken = st.nextToken().trim();
			try{
				// Each length must be a positive integer. The LocalizedJspException thrown here is
				// not a NumberFormatException, so it passes straight out of the catch below.
				if(Integer.parseInt(tToken) <= 0){
					String params[] = new String[3];
					params[0] = getId();
					params[1] = ml;
					params[2] = "colMaxLength";            
					throw new LocalizedJspException(
						"Invalid_Attribute_Value_Message",
						params,
						pageContext);
				}
				_colMaxLengthList.add(tToken);
			}
			catch(NumberFormatException nfe){
			    String params[] = new String[3];
                params[0] = getId();
                params[1] = ml;
                params[2] = "colMaxLength";            
				throw new LocalizedJspException("Invalid_Attribute_Value_Message", params, pageContext);
			}
		}
	}
	
	/**
	 * @return the list of table cell maximum text length.
	 */
	public ArrayList getColumnMaxLengthList() {
		return _colMaxLengthList;
	}

}
