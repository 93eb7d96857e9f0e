/*
 * Renders one text-field cell of a table row for a TableTag parent. The mandatory flag, width and
 * maximum length come from that parent's column lists at index _col, and the display mode from the
 * parent itself. prepareHTMLStartTag writes the whole cell at once: it fills these defaults, opens
 * a TD styled by row parity or error state, and prepares the model-related attributes. It then
 * writes the input field and, in edit mode, an IVP_ hidden field. getModelPropertyStringValue
 * supplies the shown value, locale-formatted through PropertyConversionUtils or taken raw when the
 * constructor's flag is false. cleanup resets the parent, column and flag.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;

import java.text.NumberFormat;
import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * Custom tag to write out HTML Table display cell tags.
 *
 */
 public class TableCellFieldTag extends BaseFieldTag  { 

public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/TableCellFieldTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";


   /**
    * Width classes for optional fields; the Tm variants below are used when the mandatory flag is
    * "true".
    */
   public static final String XXS_CLASS = "InputTextTXXS";
   public static final String XS_CLASS = "InputTextTXS";
   public static final String S_CLASS = "InputTextTS";
   public static final String M_CLASS = "InputTextTM";
   public static final String L_CLASS = "InputTextTL";
   public static final String XL_CLASS = "InputTextTXL";
   public static final String XXL_CLASS = "InputTextTXXL";
   public static final String XXS_MANDATORY_CLASS = "InputTextTmXXS";
   public static final String XS_MANDATORY_CLASS = "InputTextTmXS";
   public static final String S_MANDATORY_CLASS = "InputTextTmS";
   public static final String M_MANDATORY_CLASS = "InputTextTmM";
   public static final String L_MANDATORY_CLASS = "InputTextTmL";
   public static final String XL_MANDATORY_CLASS = "InputTextTmXL";
   public static final String XXL_MANDATORY_CLASS = "InputTextTmXXL";

   /**
    * Owning table; supplies the display mode and the per-column lists. Set to null by cleanup.
    */
   private TableTag _parent;
   private int _col = 0;
   /**
    * When false, property values skip PropertyConversionUtils; see getModelPropertyStringValue.
    */
   private boolean _displayLocaleFormatted = true;

  /**
   * Constructor for the tag
   */
  public TableCellFieldTag( TableTag parent, int col, boolean displayLocaleFormatted ) {
      super();
      _parent = parent;
      _col = col;
      _displayLocaleFormatted = displayLocaleFormatted;
  }

  /**
   * Event method called at the start of the tag
   */
  public void prepareHTMLStartTag( StringBuffer buffer, int rowCount )
    throws JspException {

    initializeTag();

    // rowCount 0 selects ROW_TYPES[0], rowCount 1 selects ROW_TYPES[1], and rowCount 2 selects
    // ROW_TYPES[0] again.
    String rowClass = TableTag.ROW_TYPES[ rowCount % 2 ];

    if ( !isValid() )
      rowClass = "DATblRowErrTD";

    // Unlike the combo box cell, the TD is opened and closed within this one method.
    buffer.append( "  <TD CLASS=\"" ).append( rowClass ).append( "\">" );

    initializeModelRelatedAttributes();

    prepareHTMLField( buffer );
    buffer.append( "</TD>\n" );

  }

  private void initializeTag()
    throws JspException {

        if ( getId() == null )
            setId( "TableCellFieldTag" );

        // The type is forced to TEXT on every render, overriding any value set earlier.
        setType( "TEXT" );

        if ( getDisplayMode() == null )
          setDisplayMode( "E,E,D" );

        // Only a non-null Boolean at _col changes the flag; for example, Boolean.TRUE sets it to
        // "true". A non-empty list shorter than _col + 1 makes List.get throw.
        if ( _parent.getMandatoryColumnList().isEmpty() == false ) {
          Boolean mandatoryFlag = ( Boolean ) _parent.getMandatoryColumnList().get( _col );

          if ( mandatoryFlag != null )
              setMandatoryFlag( mandatoryFlag.toString() );
        }

        List widthList = _parent.getColumnWidthList();

        // A missing or empty width list falls back to S.
        if ( ( null != widthList ) && ( !widthList.isEmpty() ) ) {
         setWidth( ( String ) widthList.get( _col ) );
        } else
          setWidth( "S" );

        List maxlengthList = _parent.getColumnMaxLengthList();

        // Max length is set only from a non-empty list; otherwise any existing value is kept.
        if ( ( null != maxlengthList ) && ( !maxlengthList.isEmpty() ) ) {
         setMaxLength( ( String ) maxlengthList.get( _col ) );
        }

        if ( isSizeValid() == false ) {
          String[] additionalInfo = { getId() + "." + getName(), getWidth(), "width" };
          throw new LocalizedJspException( "Invalid_Attribute_Value_Message",
                                       additionalInfo,
                                       pageContext );
        }
    }


  protected void prepareHTMLField( StringBuffer buffer ) throws JspException {
  	// The input comes first, then the hidden field, which is written only in E mode.
  	prepareHTMLInputField( buffer );
    prepareHTMLHiddenField( buffer );
  }


  /**
   * Releases the tag state
   */
  public void release() {

    super.release();

    // Do subclasses clean-up
    cleanup( false );
  }

  /**
   * Resets the cell state; the parent clean-up runs only when requested.
   */
  protected void cleanup( boolean javaScriptInitialized ) {

    // release passes false, so only the cell fields are reset; true also chains to the superclass
    // clean-up.
    if ( javaScriptInitialized )
      super.cleanup( javaScriptInitialized );

      _parent = null;
      _col = 0;
      // Restores the constructor default, so a reused instance formats by locale unless told
      // otherwise.
      _displayLocaleFormatted = true;
  }

  /**
   * Overridden method to change the modelObject already assingned with the parent model
   */
  public void setModelObject( ReadModel modelObject ) {

    // Keeps the given model; initializeModelObject will not replace it while it is non-null.
    _modelObject = modelObject;

  }

  public String getCurrentDisplayMode() throws JspException {

   // Cached after the first call. With no parent and no cached value, a nesting error is raised.
   if ( _currentDisplayMode  == null ) {
     if ( _parent == null )
       throw new LocalizedJspException( "Invalid_Nesting_Message", new String[] { getId(), "TableCellFieldTag" }, pageContext );
     else
       _currentDisplayMode = _parent.getCurrentDisplayMode();
   }

       return _currentDisplayMode;
   }

  /**
   * Initializes the model object only when none has been assigned yet.
   */
  protected void initializeModelObject()
    throws JspException {

        if ( _modelObject == null )
          super.initializeModelObject();
    }

    /**
     * Writes the hidden field only in edit mode.
     */
    protected void prepareHTMLHiddenField( StringBuffer buffer ) throws JspException {

      // Comparing from the literal side also covers a null mode, which then writes nothing.
      if ( !"E".equals( getCurrentDisplayMode() ) )
        return;

      String hiddenFieldValue = buildHiddenFieldValue();
      buffer.append( "<INPUT TYPE=\"HIDDEN\" NAME=\"" ).append( "IVP_" ).append( getName() ).
                           append( "\" VALUE=\"" ).append( hiddenFieldValue ).append( "\"/>" );
    }

  /**
   * Set the display method for the tag.  Used during rendering.
   */
  public void setDisplayMode( String displayMode ) throws JspException {

    if ( displayMode != null ) {
      _displayMode = displayMode.toUpperCase();
    } else {
      _displayMode = "";
    }
  }

  protected void prepareHTMLSize( StringBuffer buffer ) throws JspException {

    String sizeStyleClass = null;

    // Mandatory and optional widths map to separate class sets; for example, width M with flag
    // "true" gives InputTextTmM, otherwise InputTextTM. Matching is exact and case-sensitive, an
    // unmatched width raises the invalid-attribute error, and a null width writes no CLASS.
    if ( getWidth() != null ) {
        if ( "true".equals( getMandatoryFlag() ) ) {

         if ( getWidth().equals( "XXS" ) )
          sizeStyleClass = XXS_MANDATORY_CLASS;
         else if ( getWidth().equals( "XS" ) )
           sizeStyleClass = XS_MANDATORY_CLASS;
         else if ( getWidth().equals( "S" ) )
          sizeStyleClass = S_MANDATORY_CLASS;
         else if (  getWidth().equals( "M" ) )
          sizeStyleClass = M_MANDATORY_CLASS;
         else if ( getWidth().equals( "L" ) )
          sizeStyleClass = L_MANDATORY_CLASS;
         else if ( getWidth().equals( "XL" ) )
          sizeStyleClass = XL_MANDATORY_CLASS;
         else if ( getWidth().equals( "XXL" ) )
          sizeStyleClass = XXL_MANDATORY_CLASS;

      } else  {

        if ( getWidth().equals( "XXS" ) )
          sizeStyleClass = XXS_CLASS;
        else if ( getWidth().equals( "XS" ) )
          sizeStyleClass = XS_CLASS;
        else if ( getWidth().equals( "S" ) )
         sizeStyleClass = S_CLASS;
        else if ( getWidth().equals( "M" ) )
         sizeStyleClass = M_CLASS;
        else if ( getWidth().equals( "L" ) )
         sizeStyleClass = L_CLASS;
        else if ( getWidth().equals( "XL" ) )
         sizeStyleClass = XL_CLASS;
        else if ( getWidth().equals( "XXL" ) )
         sizeStyleClass = XXL_CLASS;
      }

      if ( sizeStyleClass == null ) {
         String[] additionalInfo = { getId(), getWidth(), "width" };
         throw new LocalizedJspException( "Invalid_Attribute_Value_Message",
                                         additionalInfo,
                                         pageContext );
      } else
        buffer.append( " CLASS=\"" ).append( sizeStyleClass ).append( "\"" );
    }
  }
      /**
   * Gets the presently loaded value of a model property.
   *
   * @return value of the property located on the model object.
   */
  protected String getModelPropertyStringValue()
  	throws JspException {

  	// A missing model is reported as an error rather than shown as an empty value.
  	if ( getModelObject() == null )  {
 	  	String[] additionalInfo = { getId(), "modelObject" };
 	  	throw new LocalizedJspException( "Property_Not_Defined_Message",
 	  																	additionalInfo,
 	  																	pageContext );
 	  }

 	  try {
		// Updates the mandatory or optional state on every call, before the value is read.
		setMandatoryOptionalState();

      if ( _displayLocaleFormatted ) {
        // Only Double and Float currency values go through the amount converter. For example, a
        // Double of 12.5 becomes an amount string, while an Integer currency value uses the normal
        // property conversion.
        if ( isCurrencyFormat() ) {
          Object value = getModelObject().getPropertyValue( getProperty() );
          if ( value instanceof Double || value instanceof Float)
            return PropertyConversionUtils.convertDoubleToAmountString( Double.valueOf( ( ( Number ) value ).doubleValue() ), null );
          else
            return PropertyConversionUtils.getPropertyStringValue( getProperty(), getModelObject() );
        } else
          return PropertyConversionUtils.getPropertyStringValue( getProperty(), getModelObject() );
      } else {
        Object value = getModelObject().getPropertyValue( getProperty() );
        // Without locale formatting, Double and Float values still use the user locale's
        // separators, but with up to 40 fraction digits, so for example 1.5 is not rounded. Other
        // values use toString(), and a null property value gives an empty string.
        if ( value instanceof Double || value instanceof Float) {
          NumberFormat nf = NumberFormat.getNumberInstance( UserPropertiesFacade.instance().getUserLocale() );
          nf.setMaximumFractionDigits( 40 );
          return nf.format( ( ( Number ) value ).doubleValue() );
        } else
      		return ( value == null ) ? "" : value.toString();
      }
  	} catch ( UnsupportedPropertyException e ) {
 	  	// The model is known to be non-null here. An unsupported property is logged, and the
 	  	// method falls through to return an empty string.
 	  	Log.CFWLogger.severe( "PROGRAMMING ERROR: Attempted to access unsupported property '" + getProperty() + "' in model '" + getModelObject().getModelName() + "' at method '" + this.getClass().getName() + ".getModelPropertyStringValue()" );
 	  }

  	return "";
  }
}
