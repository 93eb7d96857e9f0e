package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.TreeContents;
import com.welroro.ccb.cfw.wcs.uitemplates.TreeNodeIconFormatter;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/** 
 *<p>
 *        Description:
 *  This class formats the display of the TreeTable object.
 *</p>
 */
public class TreeTableTag extends BaseFormElementTag implements SubTagParentI
{

	protected static final String CELL_END = "</SPAN></TD>";

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/TreeTableTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	private String _modelAttribute;
	private String _selectionMode = NO_SELECTION_MODE;
	private TreeContents _model;

	public static final String NO_SELECTION_MODE = "no";

	public static final String SINGLE_SELECTION_MODE = "single";

	public static final String MULTI_SELECTION_MODE = "multi";

    public static final String ROOT_SELECTION_MODE = "root";

	public static final String EMPTY_CELL_VALUE = "--";

	public static final String TABLE_START = "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" CLASS=\"DATreeItemTable\">";

	public static final String TABLE_END = "</table>";

	public static final String ROW_STYLE = "DATreeRow";

	public static final String CELL_STYLE = "DATreeCell";

	protected static final String CELL_BEGIN = "<TD CLASS=\"DATreeCell\"><SPAN CLASS=\"DATreeItemTxt\">";

	/**
	 * Maps each selection attribute string to its numeric mode id. It is filled once in the static
	 * block and only read after that, so a selection value outside the four keys makes
	 * prepareHtmlStartTag throw.
	 */
	private static final Map SELECTION_MODE_MAP = new HashMap();
    
	/**
	 * Numeric ids for the selection modes. _mode holds one of these, and the switch statements in
	 * appendSelectionColumn and prepareHTMLEmptyTableRow branch on them.
	 */
	public static final int NO_SELECTION_MODE_ID = 0;
	public static final int SINGLE_SELECTION_MODE_ID = 1;
	public static final int MULTI_SELECTION_MODE_ID = 2;
    public static final int ROOT_SELECTION_MODE_ID = 3;

	static
	{
		SELECTION_MODE_MAP.put(NO_SELECTION_MODE, new Integer(
				NO_SELECTION_MODE_ID));
		SELECTION_MODE_MAP.put(SINGLE_SELECTION_MODE, new Integer(
				SINGLE_SELECTION_MODE_ID));
		SELECTION_MODE_MAP.put(MULTI_SELECTION_MODE, new Integer(
				MULTI_SELECTION_MODE_ID));
		SELECTION_MODE_MAP.put(ROOT_SELECTION_MODE, new Integer(
				ROOT_SELECTION_MODE_ID));
	}


	protected int _mode = NO_SELECTION_MODE_ID;
	private boolean _hasSubTags = false;

	/**
	 * Used to see if this table has any subtags
	 */
	public boolean hasSubTags()
	{
		return _hasSubTags;
	}

	/**
	 * Flags a table tag as having subtags
	 */
	public void setHasSubTags(boolean value)
	{
		_hasSubTags = value;
	}

	/**
	 * Allows retrieval of the model property
	 */
	public String getModel()
	{
		return _modelAttribute;
	}

	/**
	 * Allows retrieval of the name property
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 * Returns the id of the enclosing form, or null.
	 */
	public String getFormId()
	{
		return getParentFormId();
	}

	/**
	 * Allows retrieval of the selection property
	 */
	public String getSelection()
	{
		return _selectionMode;
	}

	/**
	 * Sets the model property for this tag
	 */
	public void setModel(String value)
	{
		_modelAttribute = value;
	}

	/**
	 * Sets the name property for this tag
	 */
	public void setName(String value)
	{
		_name = value;
	}

	/**
	 * Sets the selection property for this tag
	 */
	public void setSelection(String value)
	{
		_selectionMode = value;
	}

	/**
	 * Called when the Java Server Page (JSP) encounters the opening table 
	 * tag. Constructs the HTML associated with the tag by calling the 
	 * prepareHtmlStartTag() method and writes it to the output.<p>
	 * Writes <code>prepareHtmlStartTag</code> data to output.
	 *
	 * @return int   the return value for the next call of the tag
	 * @exception    JspException
	 */
	public int doStartTag() throws JspException
	{
		StringBuffer buffer = new StringBuffer();
		//Build the html that represents the tag
		prepareHtmlStartTag(buffer);
		//Print the html out
		HttpResponseUtils.write(pageContext, buffer.toString());
		
		//ask for the body to be evaluated
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * <b>Description</b>
	 * <i>prepareHtmlStartTag</i> <br>
	 * <pre>
	 * Constructs the HTML associated with the tree table tag but does
	 * not write it to the output.
	 * </pre>
	 */
	public void prepareHtmlStartTag(StringBuffer buffer) throws JspException
	{
		// Without an id, one is built from the name (for example "TableTag(orders)"), so every
		// error message below still has a usable prefix.
		if (getId() == null)
		{
			setId("TableTag(" + getName() + ")");
		}
		// The table must sit directly inside a DATableContainerTag. Any other parent, or none, is
		// rejected before anything is written.
		if (!(getParent() instanceof DATableContainerTag))
		{
			String[] args =
			{
				getId() + "." + getName(), "DATableContainerTag" };
			throw new LocalizedJspException("Invalid_Nesting_Message", args,
					pageContext);
		}

		//In display mode "N" skip to the end tag since
		//there is no table data to display
		if (getCurrentDisplayMode().equals("N"))
		{
			// In display mode "N" nothing is written here and _model is never loaded. doEndTag
			// skips the closing tag in the same mode, which keeps the output balanced.
			return;
		}

		//Get the model from the request scope
		_model = getModelInstance();
		if (_model == null)
		{
			String[] args =
			{
				getId() + "." + getName(), getModel(), "javax.servlet.jsp.jspRequest" };
			throw new LocalizedJspException(
					"Scope_Attribute_Not_Defined_Message", args, pageContext);
		}
		// The selection mode and tree name are pushed into the model before any rows are built,
		// because row rendering reads getTreeName() back from the model.
		_model.setSelectionMode(_selectionMode);

		//Set the tree name
		_model.setTreeName(_name);

		//Map the selection mode into an integer
		Object modeObject = SELECTION_MODE_MAP.get(getSelection());
		// The lookup is case-sensitive, so "Single" is not "single" and fails here with
		// Invalid_Attribute_Value_Message.
		if (modeObject == null)
		{
			String[] args =
			{
				getId() + "." + getName(), getSelection(), "selection" };
			throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
		}
		_mode = ((Integer) modeObject).intValue();

		// This stays empty unless the display mode is "D". When it is set, it is added to every
		// selection input.
		String disabledAttr = "";
		//Get the disable html tag to append to the form elements in the table.
		if (getCurrentDisplayMode().equals("D"))
		{
			disabledAttr = " DISABLED ";
		}

		/*******************************************/
		/*             Prepare Table               */
		/*******************************************/
		prepareHtmlTableHeader(buffer);
		prepareHtmlTableRows(buffer, disabledAttr);
	}

	/**
	 * Writes one TR per model row. The first column is the tree node with its icon, and an
	 * optional selection column comes before it. An empty model gets a single placeholder row.
	 */
	private void prepareHtmlTableRows(StringBuffer buffer, String disabledAttr)
	{

		String checkedAttr;
		Object o = null;
		boolean selectedFound = false;

		//If the table contents is empty prepare an empty row for the table
		if (isTableContentsEmpty())
		{
			prepareHTMLEmptyTableRow(buffer);
			return;
		}

		//Prepare each row
		for (int row = 0; row < _model.getRowCount(); row++)
		{

			//If the tree table supports single selection and no row has been
			//selected yet, select the row if its selection is displayed
			if (!_model.hasSelectedRows() && SINGLE_SELECTION_MODE.equals(getSelection()))
			{
				if (_model.displaySelection(row))
				{
					_model.setSelected(row, true);
				}
			}

			//Only a selected row gets the CHECKED attribute, and only until
			//a checked selection input has been written
			if ((!selectedFound))
			{
				if (_model.isSelected(row))
				{
					checkedAttr = "CHECKED";
				}
				else
				{
					checkedAttr = "";
				}
			}
			else
			{
				checkedAttr = "";
			}

			//The row is started

			buffer.append("<TR CLASS=\"").append(ROW_STYLE).append("\">\n");

			//append the selection column of the table that displays either
			//a radio button or a check box
			selectedFound = appendSelectionColumn(buffer, checkedAttr, row,
					selectedFound, disabledAttr);

			//Prepare the actual tree cell value

			for (int col = 0; col < _model.getColumnCount(); col++)
			{
				String link = _model.getLink(col, row);
				//Retrieve the string value

				String stringValue = escapeHtml(getStringValue(col, row));

				// A null or empty value is shown as "--". A value of a single space becomes a
				// literal &nbsp;, because the cell would otherwise collapse.
				if ((stringValue == null) || (stringValue.equals("")))
				{
					stringValue = EMPTY_CELL_VALUE;
				}

				if (stringValue.equals(" "))
				{
					stringValue = "&nbsp;";
				}

				if (col == 0)
				{
					// Handle the URL link in the first column differently

					if (link != null && _model.displayTreeLink(row))
					{
						String rewrittenLink = HttpResponseUtils.rewriteURL(
								pageContext, link);
						buffer.append("<TD CLASS=\"").append(CELL_STYLE).append(
								"\">");
						buffer.append(
								appendTreeNodeLinkTag(row, rewrittenLink,
										stringValue)).append("</TD>\n");
					}
					else
					{
						buffer.append("<TD CLASS=\"");
						buffer.append(CELL_STYLE).append("\">");
						buffer.append(appendTreeNodeTag(row, stringValue));
						buffer.append("</TD>\n");
					}

				}
				else if (EMPTY_CELL_VALUE != stringValue && link != null
						&& _model.displayTreeLink(row))
				{
					String rewrittenLink = HttpResponseUtils.rewriteURL(
							pageContext, link);
					buffer.append("<TD CLASS=\"");
					buffer.append(CELL_STYLE).append("\">");
					buffer
							.append(
									"<A HREF=\"").append(rewrittenLink).append(
									"\" CLASS=\"DATreeLinkTxt\">").append(
									stringValue).append("</A></TD>\n");
				}
				else
				{
					buffer.append("<TD CLASS=\"");
					buffer.append(CELL_STYLE).append(
							"\"><SPAN CLASS=\"DATreeItemTxt\">").append(
							stringValue).append("</SPAN></TD>\n");
				}
			}
			buffer.append("</TR>\n");
		}
	}

	/**
	 * Builds a nested one-row table: the node icon, then the linked text. The text has already
	 * been escaped by the caller.
	 */
	private String appendTreeNodeLinkTag(int row, String href, String text)
	{
		StringBuffer buffer = new StringBuffer();
		buffer
				.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" CLASS=\"DATreeItemTable\">");
		buffer.append("<TR CLASS=\"DATreeItemRow\">");
		buffer.append(getIconTag(row));
		buffer
				.append(
						"<TD CLASS=\"DATreeItemCell\"><A CLASS=\"DATreeLinkTxt\" HREF=\"").append(
						href).append("\">").append(text).append("</A></TD>");
		buffer.append("</TR>");
		buffer.append("</table>");
		return buffer.toString();
	}

	private String appendTreeNodeTag(int row, String text)
	{
		StringBuffer buffer = new StringBuffer();
		buffer
				.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" CLASS=\"DATreeItemTable\">");
		buffer.append("<TR CLASS=\"DATreeItemRow\">");
		buffer.append(getIconTag(row));
		buffer.append("<TD CLASS=\"DATreeItemCell\">");
		buffer.append("<SPAN CLASS=\"DATreeItemTxt\">");
		buffer.append(text);
		buffer.append("</SPAN>");
		buffer.append("</TD>");
		buffer.append("</TR>");
		buffer.append("</table>");
		return buffer.toString();
	}

	/**
	 * Closes the table and performs all necessary cleanup for the next call of
	 * this instance.<p>
	 * Writes output to the <code>JspWriter</code>.
	 *
	 * @return int   the return value for the next call of the tag
	 * @exception    JspException
	 */
	public int doEndTag() throws JspException
	{
		//Unless in display mode "N", write the closing tag of the table 
		if (!getCurrentDisplayMode().equals("N"))
		{
			//Write the html for ending the table
			HttpResponseUtils.write(pageContext, "</TABLE>\n");
		}

		//Clean up resources
		cleanup(true);
		return Tag.EVAL_PAGE;
	}

	/**
	 * <p>
	 * <b>Description</b>
	 * <i>doAfterBody</i>
	 * </p><p>
	 * Constructs the HTML associated with the tag content and  writes it to the output.
	 * </p><p>
	 * Writes output to the <code>JspWriter</code>.
	 * </p>
	 * 
	 * @exception    JspException
	 * @return A status code
	 */
	public int doAfterBody() throws JspException
	{
		//Get the body content after evaluation
		BodyContent bodyContent = getBodyContent();

		//Retrieve the string value
		String bodyString = bodyContent.getString();
		// The buffered body is cleared after it is read, so its content is written only once,
		// through getPreviousOut().
		bodyContent.clearBody();

		try
		{

			/*******************************************/
			/*           Prepare Subtag HTML           */
			/*******************************************/

			//If the display mode is "D" or "E" and the table contains subtags
			if (hasSubTags()
					&& (getCurrentDisplayMode().equals(
							"D") || getCurrentDisplayMode()
							.equals("E")))
			{
				// COLSPAN uses getColumnCount(), which counts the selection column, so with 3
				// model columns in single mode the span is 4.
				StringBuffer buffer = new StringBuffer(
						"<TR><TD COLSPAN=\"").append(getColumnCount()).append(
						"\" CLASS=\"DATableButtonRow\"> <DIV>\n").append(
						bodyString).append("  </DIV></TD></TR>\n");

				//Write the body string
				getPreviousOut().print(buffer.toString());

			}
			else
			{

				//write the body string
				getPreviousOut().print(bodyString);
			}
			// SKIP_BODY means the body is evaluated only once.
			return Tag.SKIP_BODY;
		}
		catch (IOException e)
		{
			String[] args =
			{
				getId() + "." + getName() + "." + getName(), e.getMessage() };
			throw new LocalizedJspException("Input_Output_Error_Message", args,
					pageContext);
		}
	}

	/**
	 * <b>Description</b>
	 * <i>prepareHtmlTableHeader</i> <br>
	 * Constructs the HTML associated with the tag header and stores 
	 * it in a StringBuffer
	 */
	private void prepareHtmlTableHeader(StringBuffer buffer)
	{
		String[] headers = _model.getHeaders(pageContext);

		//Prepare table HTML start tag
		buffer
				.append("<TABLE WIDTH=\"100%\" BORDER=\"0\" CELLPADDING=\"2\" CELLSPACING=\"0\" CLASS=\"DATree\">\n");

		//Write the header cell html
		buffer.append("<TR>\n");

		//Write the non-breaking space header cell if there is a selection column
		if (getSelection().equals(SINGLE_SELECTION_MODE)
				|| getSelection().equals(MULTI_SELECTION_MODE)
				|| getSelection().equals(ROOT_SELECTION_MODE))
		{
			buffer
					.append("<TH CLASS=\"DATableTH\"><SPAN CLASS=\"DATableTHTxt\">&nbsp;</SPAN></TH>\n");
		}

		for (int i = 0; i < headers.length; i++)
		{
			// Header text is appended as it is, without the escaping applied to cell values.
			buffer.append("<TH CLASS=\"DATableTH\"><SPAN CLASS=\"DATableTHTxt\">").append(headers[i]).append("</SPAN></TH>");
		}

		buffer.append("</TR>\n");
	}

	/**
	 * Subtag separator method. Only button subtags are accepted; they are
	 * disabled when the table contents are empty.
	 * 
	 * @return <code>{ "", "&nbsp;"}</code> for a BaseButtonTag
	 * @exception JspException if the subtag is not a BaseButtonTag
	 */
	public String[] requestSeparators(javax.servlet.jsp.tagext.TagSupport subTag) throws JspException
	{
		// Buttons are disabled when the model is missing or has no rows. This looks the model up
		// in request scope again rather than using _model.
		if (subTag instanceof BaseButtonTag)
		{
			setHasSubTags(true);
			if(isTableContentsEmpty())
			{
				((BaseButtonTag)subTag).setDisabled(true);	
			}
			 
			return new String[]
			{
				"", "&nbsp;" };
		}
		else
		{
			throw new LocalizedJspException("Invalid_SubTag_Message", new String[]{getId() + "." + getName(), subTag.getId()}, pageContext);
		}
	}

    /**
     * <p><b>Description</b>        
     * <pre>
     * <i>getModelInstance</i>
     * Retrieves the {@link TreeContents} model from the request scope,
     * or null if it is not there
     * </pre>
     */ 
	private TreeContents getModelInstance()
	{
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		TreeContents model = null;
		// Returns null when the attribute is absent. A non-null attribute that is not a
		// TreeContents throws ClassCastException.
		if (request.getAttribute(getModel()) != null)
		{
			model = (TreeContents) request.getAttribute(getModel());
		}
		return model;
	}

    /**
     * <p><b>Description</b>        
     *    string getStringValue
     * <pre>
     * <i>getStringValue</i>
     * Retrieves the value, converts it to a string and returns it
     * </pre>
     */ 
	private String getStringValue(int col, int row)
	{
		Object o = _model.getValue(col, row);
		return PropertyConversionUtils.getStringValue(o);
	}

	/**
	 * Escapes the five HTML-special characters. For example, a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;. A null input is returned as null.
	 */
	private static String escapeHtml(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

    /**
     * <p><b>Description</b>        
     *    int getColumnCount
     * <pre>
     * <i>getColumnCount</i>
     * Retrieves the number of columns to display in the table
     * </pre>
     */ 
	private int getColumnCount()
	{
		// Every mode except "no" adds one selection column to the model's column count.
		int x = _model.getColumnCount();
		if (_mode == NO_SELECTION_MODE_ID)
		{
			return x;
		}
		else
		{
			return (x + 1);
		}
	}

    /**
     * <p><b>Description</b>
     * release
     * <pre>
     * <i>releases the objects resources</i>
     * </pre>
     */ 
	public void release()
	{
		super.release();
		cleanup(false);
	}

	/**
	 * <p><b>Description</b>
	 * cleanup
	 * <pre>
	 * <i>cleanup is used to clean up objects resources</i>
	 * </pre>
	 */ 
	protected void cleanup(boolean wholeTable)
	{
		// With false (called from release), the superclass cleanup is skipped and only this tag's
		// fields are reset.
		if (wholeTable)
		{
			super.cleanup(wholeTable);
		}
		_model = null;
		_modelAttribute = null;
		_name = null;
		// Reset to the defaults so that a pooled instance does not carry its selection settings
		// into the next use.
		_selectionMode = NO_SELECTION_MODE;
		_mode = NO_SELECTION_MODE_ID;
	}

    /**
     * <p><b>Description</b>        
     *    String getCurrentDisplayMode 
     * <pre>
     * <i>getCurrentDisplayMode </i>
     * Retrieves the current display mode
     * </pre>
     */ 
	public String getCurrentDisplayMode() throws JspException
	{
		//If the current display mode has not yet been determined
		if (_currentDisplayMode == null)
		{
			Tag parent = getParent();
			if (parent == null || !(parent instanceof BaseFormElementTag))
			{
				String[] args =
				{
					getId() + "." + getName(), "BaseFormElementTag" };
				throw new LocalizedJspException("Invalid_Nesting_Message",
						args, pageContext);
			}

			_currentDisplayMode = ((BaseFormElementTag) parent)
					.getCurrentDisplayMode();
		}
		return _currentDisplayMode;
	}

	/**
	 * <b>Description</b>
	 * <i>prepareHTMLEmptyTableRow</i> <br>
	 * This method constructs the HTML associated with an empty table row. 
	 * This is to facilitate display when the tree contents are empty.
	 */
	private void prepareHTMLEmptyTableRow(StringBuffer buffer)
	{

		//The row is started
		buffer.append("<TR>\n");

		// The selection cell always has a disabled input, so the placeholder row lines up with the
		// header. Single and root modes share the radio markup.
		switch (_mode)
		{
		case SINGLE_SELECTION_MODE_ID:
			
			buffer.append("<TD CLASS=\"").append(CELL_STYLE).append("\">");
			buffer
					.append("<SPAN CLASS=\"DATreeItemTxt\">");

			buffer.append(
					"<INPUT CLASS=\"Radio\" TYPE=\"RADIO\" DISABLED NAME=\"").append(
					"TCB_").append(getName()).append("\" >");
	 		buffer.append("</SPAN></TD>");
			break;
		
			case ROOT_SELECTION_MODE_ID:
				buffer.append("<TD CLASS=\"").append(CELL_STYLE).append("\">");
				buffer
						.append("<SPAN CLASS=\"DATreeItemTxt\">");

				buffer.append(
						"<INPUT CLASS=\"Radio\" TYPE=\"RADIO\" DISABLED NAME=\"").append(
						"TCB_").append(getName()).append("\" >");
		 		buffer.append("</SPAN></TD>");
				break;
		
		case MULTI_SELECTION_MODE_ID:
			buffer.append("<TD CLASS=\"").append(CELL_STYLE).append("\">");
			buffer
					.append("<SPAN CLASS=\"DATreeItemTxt\">");
			buffer.append(
					"<INPUT CLASS=\"Checkbox\" DISABLED TYPE=\"CHECKBOX\" NAME=\"").append(
					"TCB_").append(getName()).append("\" >").append(CELL_END);
			break;
		case NO_SELECTION_MODE_ID:
			break;
		}
		buffer.append("<TD CLASS=\"").append(CELL_STYLE).append("\">");
		buffer.append("<SPAN CLASS=\"DATreeItemTxt\">");
		addEmptyCellIcon(buffer);
		buffer.append(CELL_END);

		// Starts at 1 because column 0 was already written as the icon cell.
		for (int i = 1; i < _model.getColumnCount(); i++)
		{
			buffer.append("<TD CLASS=\"").append(CELL_STYLE).append("\">");
			buffer.append("<SPAN CLASS=\"DATreeItemTxt\">").append(
					EMPTY_CELL_VALUE).append("</SPAN></TD>");
		}

		buffer.append("  </TR>\n");
	}

	/**
     * <p><b>Description</b>        
     *    void addEmptyCellIcon 
     * <pre>
     * <i>addEmptyCellIcon </i>
     * Appends the join and folder icons shown in the first cell of an empty row
     * </pre>
     */ 
	private void addEmptyCellIcon(StringBuffer buffer)
	{
		buffer.append(TreeNodeIconFormatter.instance().getLocalizedIconTag(
				pageContext.getServletContext(),
				"webresources/icons/" + "treetable_joinbottom.gif"));

		buffer.append(TreeNodeIconFormatter.instance().getLocalizedIconTag(
				pageContext.getServletContext(),
				"webresources/icons/" + "treetable_folder.gif"));
	}
	
	/**
     * <p><b>Description</b>        
     *    boolean isTableContentsEmpty
     * <pre>
     * <i>isTableContentsEmpty</i>
     * Description: Returns true if the model is missing or has no rows
     * </pre>
     */ 
	public boolean isTableContentsEmpty()
	{
		TreeContents model = getModelInstance();
		if (model != null)
		{
			return (model.getRowCount() == 0);
		}
		return true;
	}
	
	/**
     * <p><b>Description</b>        
     *    boolean appendSelectionColumn
     * <pre>
     * <i>appendSelectionColumn</i>
     * Appends the selection cell of a row and returns whether a selected
     * radio button has been written so far
     * </pre>
     */ 
	private boolean appendSelectionColumn(StringBuffer buffer,
			String checkedAttr, int row, boolean selectedFound,
			String disabledAttr)
	{
		// Starts from the incoming value, so once true it stays true for the rest of the table.
		boolean sawChecked = selectedFound;
		Object formName = pageContext.getAttribute("FORM_NAME");
		// Adds the row anchor name to the form action so the page scrolls back to the clicked row
		// after submit.
		String onClickScript = "document." + formName + ".setAttribute('action', " +
		    "document." + formName + ".getAttribute('action') + '#" + _model.getTreeName() + "Row" + row + "');";
		
		switch (_mode)
		{
			case ROOT_SELECTION_MODE_ID:
				//Only root rows get a radio button; other rows get an empty cell
				if(!_model.isRoot(row))
				{
					buffer.append("<TD CLASS=\"").append(CELL_STYLE).append("\"></TD>\n");
					break;
				}
			case SINGLE_SELECTION_MODE_ID:
				if (_model.displaySelection(row))
				{
					String inputName = "TCB_" + getName();
					buffer.append("  <TD CLASS=\"").append(CELL_STYLE).append("\">");
					buffer.append("<A NAME=\"").append(_model.getTreeName()).append("Row").append(row).append("\"></A>");
					// checkedAttr is followed by a space and then NAME.
					buffer.append("<INPUT CLASS=\"Radio\" TYPE=\"RADIO\"").append(
							checkedAttr).append(" NAME=\"").append(inputName)
							.append("\" VALUE=\"").append(row).append("\" ").append(disabledAttr).append(
									" onclick=\"").append(onClickScript).append("document.").append(
									pageContext.getAttribute("FORM_NAME")).append(".submit(); return false;\" ></TD>\n");
					if (_model.isSelected(row))
					{
						sawChecked = true;
					}
				} else {
				    buffer.append("  <TD CLASS=\"").append(CELL_STYLE).append("\">").append("&nbsp; </TD>\n");
				}
				break;

			case MULTI_SELECTION_MODE_ID:
				if (_model.displaySelection(row))
				{
					String inputName = "TCB_" + getName();
					buffer.append("<TD CLASS=\"").append(CELL_STYLE).append(
							"\">");
					buffer.append("<A NAME=\"").append(_model.getTreeName()).append("Row").append(row).append("\"></A>");
					buffer.append(
							"<INPUT CLASS=\"Checkbox\" TYPE=\"CHECKBOX\"").append(
							checkedAttr).append(" NAME=\"").append(inputName).append("\" VALUE=\"").append(
							row).append("\" ").append(disabledAttr).append(" onclick=\"").append(onClickScript).append(
									"document.").append(pageContext
											.getAttribute("FORM_NAME")).append(".submit(); return false;\"></TD>\n");
				} else {
					buffer.append("<TD CLASS=\"").append(CELL_STYLE).append(
							"\">");
					buffer.append("&nbsp; </TD>\n");										
				}
				break;
		}
		return sawChecked;
	}

	private String getIconTag(int row)
	{
		String tag = _model.getIconTag(row, pageContext.getServletContext());
		StringBuffer buffer = new StringBuffer(tag);

		String actionURL = _model.getURL(row);
		String encodedActionURL = HttpResponseUtils.rewriteURL(pageContext, actionURL);
		
		// The placeholder "{0}" in the icon markup, if present, is replaced with "#" plus an
		// onclick handler that sets the action and submits the form. If there is no placeholder,
		// the tag is returned unchanged.
		int x = tag.indexOf("{0}"); 
		
		if (x != -1)
		{		
			buffer = buffer.replace(x, x + 3, "#\" onclick=\"" 
					+ buildReplaceActionURLJScript(encodedActionURL, row) 
							+ "document." + pageContext.getAttribute("FORM_NAME") 
							+ ".submit(); return false;\"");
		}	
		return buffer.toString();
	}

	/**
     * <p><b>Description</b>        
     *    String buildReplaceActionURLJScript
     * <pre>
     * <i>buildReplaceActionURLJScript</i>
     * Builds the script that sets the form action to the given URL with the row anchor.
     * </pre>
     */
    protected String buildReplaceActionURLJScript(String actionURL, int index)
    {
        // The anchor name here is "TreeRowAnchor" + index. This differs from the
        // "<treeName>Row<row>" anchors written in appendSelectionColumn.
        StringBuilder jScript = new StringBuilder();
        //Set action attribute of form to URL associated with clicked icon
        jScript.append("document.").append(pageContext.getAttribute("FORM_NAME")).append(".setAttribute('action', '")
        	.append(actionURL).append("#").append("TreeRowAnchor").append(index).append("');");

        return jScript.toString();
    }
}
