package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.TagSupport;

/**
This {@link javax.servlet.jsp.tagext.BodyTag BodyTag} implementation
with attributes {@link #getDisplayMode() displayMode}, 
{@link #getHeight() height}, {@link #getWidth() width},
{@link #getOptionValues() optionValues},
{@link #getMultiple() multiple}, {@link #getSelectedValues() selectedValues}, 
{@link #getSort() sort}, {@link #getId() id}, {@link #getName() name},
generates a listbox which can have embedded buttons.
<p>
 * Sub Tags derived from {@link BaseButtonTag BaseButtonTag} can be nested.
 * In edit and display mode they are written after the listbox inside a
 * DIV of class SelectButtons. The cell spans 5 columns in the HTML table.
<p>
 * The {@link #getOptionValues() optionValues} and 
 * {@link #getSelectedValues() selectedValues}
 * attributes name request scope attributes holding {@code Object[]} arrays.
 * The value of each option is its index in the option array.
 * <p>
 * In hidden display mode ({@code H}), hidden fields are printed for the
 * options which are selected. Otherwise all options are displayed in the
 * listbox and the selected ones are marked; in display mode ({@code D})
 * the listbox is disabled.
 * <p>
 * Tag Syntax:
 * <PRE>
     &lt;wcs:selectList
         height="[3]|5|7|10|15|20"
         optionValues="requestAttributeName"
         selectedValues="requestAttributeName"
         multiple="true, [false]"
         sort="ENABLE|DISABLE"

         id="anyavailable"
         name="anyavailable"
         width="XXL|XL|L|[M]|S|XS|XXS"
         &gt;
     &lt;/wcs:selectList&gt;
 * </PRE>
 *
 * @see BaseButtonTag
 */
public class DASelectListTag extends BaseDACellElementTag implements SubTagParentI {

    /**
     * Source control identification string, not read by the tag itself.
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DASelectListTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    private boolean _hasSubTags = false;
    private String _height = "3";
    private String _optionValues = null;
    private String _selectedValues = null;
    private String _multiple = "false";
	private boolean _disabled = false;

    /**
     * Arrays resolved from the request scope by initializeOptions on each start tag; cleanup nulls
     * them so a reused tag instance never keeps a previous page's options.
     */
    protected Object _optionValueObjects[] = null;
    protected Object _selectedValueObjects[] = null;
    
    /**
	 * sort
	 * 
	 */
    protected String _sort = null;

    /**
	 * hasSubTags
	 * 
	 * @return boolean - 
	 * 
	 */
    public boolean hasSubTags() {
        return _hasSubTags;
    }
    
    /**
	 * setHasSubTags
	 * 
	 * @param hasSubTags
	 * 
	 */
    public void setHasSubTags(boolean hasSubTags) {
    	_hasSubTags = hasSubTags;
    }
    
    /**
	 * isDisabled
	 * 
	 * @return boolean - 
	 * 
	 */
    public boolean isDisabled() {
    	return _disabled;
    }
    
    /**
	 * setDisabled
	 * 
	 * @param disabled
	 * 
	 */
    public void setDisabled(boolean disabled) {
    	_disabled = disabled;
    }
    
    /**
	 * height
	 * 
	 * @return String - 
	 * 
	 */
    public String getHeight() {
        return _height;
    }
    
    /**
	 * setHeight
	 * 
	 * @param height
	 * 
	 */
    public void setHeight(String height) {
    	if (height != null)
    		_height = height;
    }
    
    /**
	 * optionValues
	 * 
	 * @return String - 
	 * 
	 */
    public String getOptionValues() {
        return _optionValues;
    }
    
    /**
	 * setOptionValues
	 * 
     * @param optionValues - A Scope Attribute name
	 * 
	 */
    public void setOptionValues(String optionValues) {
    	_optionValues = optionValues;
    }
    
    /**
	 * selectedValues
	 * 
	 * @return String - 
	 * 
	 */
    public String getSelectedValues() {
        return _selectedValues;
    }

    /**
	 * setSelectedValues
	 * 
     * @param selectedValues - A Scope Attribute name
	 * 
	 */
    public void setSelectedValues(String selectedValues) {
    	_selectedValues = selectedValues;
    }

    
    /**
	 * multiple
	 * 
	 * @return String - 
	 * 
	 */
    public String getMultiple() {
        return _multiple;
    }
    
    /**
	 * setMultiple
	 * 
	 * @param multiple
	 * 
	 */
    public void setMultiple(String multiple) {
    	if (multiple != null)
    		_multiple = multiple;
    }
    
    /**
     * requestSeparators
     * 
     * @param child
     * @return String[]
     */
    public String[] requestSeparators(TagSupport child) 
        throws JspException {
    	// Only button sub-tags are accepted; they get no leading separator and a non-breaking
    	// space after them, and the flag makes doAfterBody wrap them in the SelectButtons DIV.
    	if (child instanceof BaseButtonTag) {
    	    setHasSubTags(true);
    		return new String[] {"", "&nbsp;"};
    	} else {
    	    String args[] = {
    	       getId() + "." + getName(),
    	       child.getId()
    	    };
    	    // Any other nested tag aborts the page, with the parent id.name and the child id as
    	    // message arguments.
    	    throw new LocalizedJspException(
    	       "Invalid_SubTag_Message",
    	       args,
               pageContext);       
    	}
    }

    /**
     * doStartTag
     * 
     * @return int
     */
    public int doStartTag()
		throws JspException {
    	StringBuffer tagHTML = new StringBuffer();
		prepareHTMLStartTag(tagHTML);
		HttpResponseUtils.write(pageContext, tagHTML.toString());
		
		// The body is buffered so doAfterBody can decide whether to wrap it before it reaches the
		// page.
		return EVAL_BODY_BUFFERED;
    }
    
    /**
     * doAfterBody
     * 
     * @return int
     */
    public int doAfterBody()
		throws JspException {    	
		//write out the nested body content to the previous writer
    	BodyContent body = getBodyContent();
    	// The buffered body is cleared once read so its content is printed only once, through the
    	// enclosing writer.
    	String html = body.getString();
    	body.clearBody();

        try {
        	// The button DIV is written only in display or edit mode; in hidden mode the body
        	// passes through unwrapped.
        	if (hasSubTags() 
        	   && 
        	   (
        	       getCurrentDisplayMode().equals("D")
        	       ||
        	       getCurrentDisplayMode().equals("E")
        	   )
			) {
        		getPreviousOut().print("<DIV CLASS=\"SelectButtons\">\n" + html + "</DIV>\n");
        	} else {
        		getPreviousOut().print(html);
        	}
        } catch (IOException e) {
            String args[] = {
            	getId() + "." + getName(),
            	e.getMessage()
            };
            throw new LocalizedJspException(
               "Input_Output_Error_Message",
               args,
               pageContext);
        }

		// don't evaluate the body content again
		return SKIP_BODY;
    }
    
    /**
     * doEndTag
     * 
     * @return int
     */
    public int doEndTag()
		throws JspException {
    	StringBuffer tagHTML = new StringBuffer();
		prepareHTMLEndTag(tagHTML);
		HttpResponseUtils.write(pageContext, tagHTML.toString());
		
	    // Cascading cleanup resets this tag and its superclass state so a pooled instance starts
	    // from defaults on reuse.
	    cleanup(true);
	    
		// continue processing the JSP page
		return EVAL_PAGE;
    }
	
    /**
     * prepareHTMLStartTag
     * 
     * @param tagHTML
     * @throws JspException
     */
    public void prepareHTMLStartTag(StringBuffer tagHTML)
    	throws JspException {		
		// default the id in case it is needed
		if (getId() == null) {
			// A fallback id keeps the "id.name" error message arguments from reading "null".
			setId("DASelectListTag");
		}
		
   		// Must run before prepareHTMLCellStart, because it sets the display mode default and the
   		// column spans that cell start uses.
   		initialize();
   		//-------------------------------------------------------
   		//The decision of whether or not to close out the cell in which
   		//the label appears, or to include subsequent fields in this
   		//cell is made immediately.
   		prepareHTMLCellStart(tagHTML);
   		//-------------------------------------------------------
		// if not shown, simply return
   		//-------------------------------------------------------
		if (getCurrentDisplayMode().equals("N")) {
			return;
		}
   		//-------------------------------------------------------
		// if display only then disable the field
   		//-------------------------------------------------------
	    if (getCurrentDisplayMode().equals("D")) {
	    	// Display mode keeps the list visible but disabled; the flag is consulted when the
	    	// SELECT tag is written.
	    	setDisabled(true);
	    }
   		//-------------------------------------------------------
		// if hidden then simply write the hidden fields and return
   		//-------------------------------------------------------
	    if (getCurrentDisplayMode().equals("H")) {
	    	// Hidden fields are written only when both arrays were resolved; a missing
	    	// selected-values attribute therefore yields no hidden fields at all.
	    	if (_optionValueObjects != null && _selectedValueObjects != null)
				for (int i = 0; i<_optionValueObjects.length; i++) {
					if (isOptionSelected(_optionValueObjects[i])) {			
						// The hidden value is the option's index, matching the values posted by
						// the visible list, so the server reads the same thing in either mode.
						tagHTML
							.append("<INPUT TYPE=\"HIDDEN\" NAME=\"")
							.append(getName())
							.append("\" VALUE=\"")
							.append(i).append("\">\n");
					}
				}
			// In hidden mode no DIV is opened, which matches prepareHTMLEndTag only closing the
			// DIV in E and D modes.
			return;
	    }        
		//-------------------------------------------------------
	    // Print leading tag
		//-------------------------------------------------------	
		tagHTML.append("<DIV CLASS=\"SelectDIV\">\n");
		//-------------------------------------------------------
	    // Print label above
		//-------------------------------------------------------	
	    setLabelAlign("ABOVE");
	    setLabelStyleClass("SelectHeaderTxt");
		prepareHTMLLabelAbove(tagHTML);
		tagHTML.append("<BR>\n");
		//-------------------------------------------------------
	    // Start listbox
		//-------------------------------------------------------	
  		tagHTML.append("<SELECT SIZE=\"").append(getHeight()).append("\"");
		// The visible listbox is named with an LCB_ prefix, so its parameter differs from the
		// unprefixed name used for the hidden fields.
		tagHTML.append(" NAME=\"").append("LCB_").append(getName()).append("\"");
  		//Default listbox style
  		tagHTML.append(" CLASS=\"").append(getSelectionClass()).append("\"");
		if (hasMultipleSelection())
  		    tagHTML.append(" MULTIPLE");
		if (isDisabled())
  		    tagHTML.append(" DISABLED");
  		//-------------------------------------------------------
		//prepareEventHandlers
  		//-------------------------------------------------------
		prepareEventHandlers(tagHTML);
  		//-------------------------------------------------------
  		//End start tag for listbox
  		//-------------------------------------------------------
		tagHTML.append(">\n");
  		//-------------------------------------------------------
  		//Display the options
  		//-------------------------------------------------------
		prepareHTMLOptions(tagHTML);
		//-------------------------------------------------------
  		//Close out the listbox
  		//-------------------------------------------------------
		tagHTML.append(" </SELECT>\n");
    }
    
    /**
     * prepareHTMLEndTag
     * 
     * @param tagHTML
     * @throws JspException
     */
    public void prepareHTMLEndTag(StringBuffer tagHTML)
        throws JspException {
		//------------------------------------------------------
		//Write out any error messages
		//------------------------------------------------------
	    if (getCurrentDisplayMode().equals("E") ||
	    	getCurrentDisplayMode().equals("D"))
	    {
   		    prepareHTMLScreenElementErrorMessages(tagHTML);
   		    //Closing tag
   		    tagHTML.append(" </DIV>\n");
	    }		
   		//-------------------------------------------------------
   		//Check to see if the current cell should be finished, or if
   		//accomodation should be made for another sub-element
   		//to appear in the same cell.
   		//-------------------------------------------------------
	    prepareHTMLCellEnd(tagHTML);
    }

    /**
     * initialize
     * 
     * @throws JspException
     */
    protected void initialize()
        throws JspException {
        //-------------------------------------------------------
        //Display mode defaults to Edit Mode if not set
        //-------------------------------------------------------
		if (getDisplayMode() == null) {
		 	// The comma-separated default is handed to the superclass, which chooses the current
		 	// mode from it.
		 	setDisplayMode("E,E,D");
		}
        //-------------------------------------------------------
		//Override default COLSPANS
        //-------------------------------------------------------
		setSingleColSpan(5);
		// A single-column cell spans 5 table columns, a double-column one 2.
		setDoubleColSpan(2);
        //-------------------------------------------------------   		
		//Set the default height of the select element
        //-------------------------------------------------------
		if (getHeight() == null) {
			// setHeight ignores null and the field starts as "3", so this branch only matters if a
			// subclass returns null here.
			setHeight("3");
		}
		//Make sure that it is a valid height
		if (!isHeightValid()) {
            // Only the heights 3, 5, 7, 10, 15 and 20 are accepted; anything else, such as "4",
            // aborts the page.
            String args[] = {
            	getId() + "." + getName(),
            	getHeight(),
            	"height"
            };
            throw new LocalizedJspException(
               "Invalid_Attribute_Value_Message",
               args,
               pageContext);
        }
        //-------------------------------------------------------
		//Determine the options (enclosed in arrays)
        //   - get the Options & Selected objects from attributes.
        //-------------------------------------------------------
		initializeOptions();
    }
	
	/**
	 * initializeOptions
     * 
	 */
	private void initializeOptions() 
	    throws JspException {
	    
	    Object value = null;
		if (getOptionValues() != null) {
		    // Scope 2 is request scope, matching the "REQUEST" argument of the error message
		    // below.
		    value = pageContext.getAttribute(getOptionValues(), PageContext.REQUEST_SCOPE);
		    // A named option attribute that is missing is an error, while a missing selected
		    // attribute below just leaves nothing selected.
		    if (value == null) {
               String args[] = {
                  getId() + "." + getName(),
                  getOptionValues(),
                  "REQUEST"
               };
               throw new LocalizedJspException(
                  "Scope_Attribute_Not_Defined_Message",
                  args,
                  pageContext);          
		    } else if (!(value instanceof Object[])) {
	            String args[] = {
                   getId() + "." + getName(),
                   getOptionValues(),
                   "Object[]"
                };
                throw new LocalizedJspException(
                   "Invalid_Type_Message",
                   args,
                   pageContext);		           
		    }
		    _optionValueObjects = (Object[]) value;
		}
		if (getSelectedValues() != null) {
		    value = pageContext.getAttribute(getSelectedValues(), PageContext.REQUEST_SCOPE);
		    if (value == null) {
		    	// Returning early leaves _selectedValueObjects null, so isOptionSelected reports
		    	// false for every option.
		    	return;
		    } else if (!(value instanceof Object[])) {
	            String args[] = {
                   getId() + "." + getName(),
                   getSelectedValues(),
                   "Object[]"
                };
                throw new LocalizedJspException(
                   "Invalid_Type_Message",
                   args,
                   pageContext);		           
		    }
		    _selectedValueObjects = (Object[]) value;
		}
	}
    
    /**
     * getSelectionClass
     * 
     * @return String
     */
    protected String getSelectionClass()
    	throws JspException {
    	// Width defaults to M; the result is one of the Select* CSS classes.
    	if (getWidth() == null) {
			setWidth("M");
		}
		//Make sure that it is a valid size
		if (!isSizeValid()) {
            String args[] = {
            	getId() + "." + getName(),
            	getWidth(),
            	"width"
            };
            throw new LocalizedJspException(
               "Invalid_Attribute_Value_Message",
               args,
               pageContext);
        }
		if (getWidth().equalsIgnoreCase("XS")) {
			return "SelectXS";
		} else if (getWidth().equalsIgnoreCase("S")) {
			return "SelectS";
		} else if (getWidth().equalsIgnoreCase("M")) {
			return "SelectM";
		} else if (getWidth().equalsIgnoreCase("L")) {
			return "SelectL";
		} else if (getWidth().equalsIgnoreCase("XL")) {
			return "SelectXL";
		} else if (getWidth().equalsIgnoreCase("XXL")) {
			return "SelectXXL";
		} 
		return "SelectM";	    		    		       	
    }

    /**
     * isHeightValid
     * 
     * @return boolean
     */
    protected boolean isHeightValid() {
    	return (
		    getHeight().equals("3") ||
		    getHeight().equals("5") ||
		    getHeight().equals("7") ||
		    getHeight().equals("10") ||
		    getHeight().equals("15") ||
		    getHeight().equals("20")
   		);	  
    }

    /**
     * hasMultipleSelection
     * 
     * @return boolean
     */
    protected boolean hasMultipleSelection() {
    	// Any value other than a case-insensitive "true", for example "yes", gives a
    	// single-selection list.
    	return Boolean.valueOf(getMultiple());
    }

    /**
     * isOptionSelected
     * 
     * @param optionObject
     * @return boolean
     */
    protected boolean isOptionSelected(Object optionObject) {
    	// Matching uses equals on each selected entry, so a null entry in the selected array
    	// throws a NullPointerException.
    	if (_selectedValueObjects == null) {
    		return false;
    	} else {
	    	for (int i = 0; i < _selectedValueObjects.length; i++) {
	    		if (_selectedValueObjects[i].equals(optionObject)) {
	    			return true;
	    		}    			
	    	}
    		return false;   		
    	}
    }
    
    /**
     * prepareHTMLOptions
     *  
     * @param tagHTML
     * @throws JspException
     */
    protected void prepareHTMLOptions(StringBuffer tagHTML)
	   throws JspException {
	   if (_optionValueObjects != null) {
	      OptionTag option = new OptionTag();
		  // Only an explicit DISABLE keeps the array order; a null sort or ENABLE both sort the
		  // options.
		  if ("DISABLE"
		     .equalsIgnoreCase(getSort()) || null == _optionValueObjects ) {
		      for (int i = 0; i<_optionValueObjects.length; i++) {
		        // The option value is the index in the original array, e.g. the third option posts
		        // "2".
		        option.setValue(Integer.toString(i));
		        option.setText(PropertyConversionUtils
		           .getStringValue(_optionValueObjects[i]));
		        if (isOptionSelected(_optionValueObjects[i])) {
		           // The same OptionTag is reused, relying on release to clear the selected flag
		           // between options.
		           option.setSelected(true);
		        }
		        option.prepareHTMLStartTag(tagHTML);
		        option.doEndTag();
		        option.release();
		     }
		  } else {
		     Object[] optionValueObjectsSorted = sortOptionValues();
		     for (int i = 0; i < optionValueObjectsSorted.length; i++) {
		        Object []pair = (Object[])optionValueObjectsSorted[i];
		        option.setValue(((Integer) 
		           pair[1]).toString());
		        option.setText(PropertyConversionUtils
		           .getStringValue(pair[0]));
		        if (isOptionSelected(pair[0])) {
		            option.setSelected(true);
		        }
		        option.prepareHTMLStartTag(tagHTML);
		        option.doEndTag();
		        option.release();
		     }
 		  }
	   }
	}
    
	/**
	 * Returns the options as (option, original index) pairs, sorted by option.
	 */
	protected Object[] sortOptionValues() {
		     Object[] optionValueObjectsSorted = 
		      new Object[_optionValueObjects.length];
		     for (int i = 0; i<_optionValueObjects.length; i++) {
		        Object   pair = _optionValueObjects[i];
		        // Each option is paired with its original index so the posted value still points
		        // into the unsorted request array after sorting.
		        Integer  order   = new Integer(i);
		        optionValueObjectsSorted[i] = new Object[]{pair, order};
		     }
		     // Sort the (option, original index) pairs
		     Arrays.sort(optionValueObjectsSorted, new TableTagComparator());
		     return optionValueObjectsSorted;
	}

	/**
	 * release
	 * 
	 */
	public void release() {
		super.release();
	    cleanup(false);
	}
	
	/**
	 * When called from release the superclass cleanup is skipped, since super.release has already
	 * run.
	 */
	protected void cleanup(boolean cascadeCleanup) {
	    if (cascadeCleanup)
	       super.cleanup(cascadeCleanup);
		_disabled = false;		
		_height = "3";
		_multiple = "false";
		_hasSubTags = false;
		_optionValueObjects = null;
		_optionValues = null;
		_selectedValueObjects = null;
		_selectedValues = null;
		_sort = null;
	}
	
    /**
     * isSizeValid
     * 
     * @return boolean
     */
    protected boolean isSizeValid() {
    	if (getWidth().equals("XXS") ||
    		getWidth().equals("XS") ||
		    getWidth().equals("S") ||
		    getWidth().equals("M")
   		)
    	{
    		return true;
    	} else if (getWidth().equals("L") ||
    		getWidth().equals("XL") ||
    		getWidth().equals("XXL")
   		)
    	{
    		return HttpResponseUtils.hasAnchestor(this, SingleColTag.class);
    	} else {
        	return false;    		
    	}
    }
    
    /**
	 * @return the sort
	 */
	public String getSort() {
		return _sort;
	}

	/**
	 * @param sort (ENABLE | DISABLE)
	 * @throws LocalizedJspException 
	 */
	public void setSort(String sort) throws LocalizedJspException {
		// A null sort throws a NullPointerException here rather than the localized error.
		if (!sort.equalsIgnoreCase("ENABLE") && !sort.equalsIgnoreCase("DISABLE")) {
			String[] args = new String[3];
	        args[0] = getId();
	        args[1] = sort;
	        args[2] = "sort";
		    throw new LocalizedJspException(
					"Invalid_Attribute_Value_Message",args, pageContext);		            	    	
		}
		_sort = sort;
	}
}
