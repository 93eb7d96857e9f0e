/*
 * Renders one select cell of a table row for a TableTag parent. The display mode, mandatory flag
 * and width come from that parent, with the flag and width read from its column lists at index
 * _col. prepareHTMLStartTag resolves the mode first: N writes nothing, H writes only the hidden
 * start markup, D writes the cell with the read-only value, and E writes the cell with the select
 * menu. prepareHTMLEndTag then closes the cell and, in E only, appends the IVP_ hidden field. The
 * constructor sets the parent and column and cleanup clears them, so getCurrentDisplayMode needs
 * _parent until it has cached a mode.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;

import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * Custom tag to write out a HTML Table cell combobox tag.
 *
 * When the current display mode is D, the tag will display the selected value only; no select menu will be
 * displayed.  In mode H only the hidden data is rendered and in mode N nothing is rendered.
 *
 */
  public class TableCellComboBoxTag extends DAComboBoxTag { 

public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/TableCellComboBoxTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  public static final String XS_CLASS = "SelectDdlTXS";
  public static final String S_CLASS = "SelectDdlTS";
  public static final String M_CLASS = "SelectDdlTM";
  public static final String L_CLASS = "SelectDdlTL";
  public static final String XL_CLASS = "SelectDdlTXL";
  public static final String XXL_CLASS = "SelectDdlTXXL";
  public static final String COMBOBOX_MANDATORY_CLASS = "SelectDdlTMandatory";

  /**
   * Owning table; supplies the display mode and the per-column lists. Set to null by cleanup.
   */
  private TableTag _parent = null;
  /**
   * Zero-based column index used to read the parent's mandatory and width lists.
   */
  private int _col = 0;

  /**
   * Constructor for the tag
   */
  public TableCellComboBoxTag( TableTag parent, int col ) {
    super();
    _parent = parent;
    _col = col;
  }

  /**
   * Event method called at the start of the tag
   */
  public void prepareHTMLStartTag( StringBuffer buffer, int rowCount )
   throws JspException {

      // Resolved before initializeTag, so N and H cells never read the parent's column lists or
      // run the width check.
      String currentModeDisplay = getCurrentDisplayMode();

      if ( currentModeDisplay.equals ( "N" ) )
      return;
      else if ( currentModeDisplay.equals ( "H" ) ) {
      renderHiddenStartTag( buffer );
      return;
      }

      initializeTag();

      // Alternates row styles: rowCount 0 and 2 use ROW_TYPES[0], while 1 and 3 use ROW_TYPES[1].
      // A negative rowCount would give a negative index.
      String rowClass = TableTag.ROW_TYPES[ rowCount % 2 ];
      String selectClass = "SelectDdlTOptional";

      // An invalid value overrides the alternating style for this cell only.
      if ( !isValid() )
        rowClass = "DATblRowErrTD";

      if ( "true".equals( getMandatoryFlag() ) )
        selectClass = "SelectDdlTMandatory";
      else
        selectClass = "SelectDdlTOptional";

      buffer.append( "<TD CLASS=\"" ).append( rowClass ).append( "\">" );

      buffer.append( "<SPAN CLASS=\"" ).append( selectClass ).append( "\">" );

      // In D the read-only value is written and the method returns before the select markup.
      // prepareHTMLEndTag closes the SPAN and TD opened above.
      if ( currentModeDisplay.equals( "D" ) ) {

        renderReadOnlyStartTag( buffer );
        return;
      }
      renderSelectionTag( buffer );
  }

  /**
   * Event method called at the end of the tag.  Closes the cell and writes the hidden field.
   */
  public void prepareHTMLEndTag( StringBuffer buffer ) throws JspException {

     String currentModeDisplay = getCurrentDisplayMode();
     // Mirrors the start tag: N and H opened no cell, so nothing is closed.
     if ( currentModeDisplay.equals( "N" ) || currentModeDisplay.equals( "H" ) )
       return;

     buffer.append( "</SPAN></TD>" );
     prepareHTMLHiddenField( buffer );
  }

  /**
   * Validates the width first, then maps it case-insensitively, so "xl" returns XL_CLASS. A width
   * that passes isSizeValid but matches none of the six names still raises the invalid-attribute
   * error, here with the plain id instead of id.name.
   */
  protected String getSelectionClass()
      throws JspException {

      if ( isSizeValid() == false ) {
        String[] additionalInfo = { getId() + "." + getName(), getWidth(), "width" };
        throw new LocalizedJspException( "Invalid_Attribute_Value_Message",
                                        additionalInfo,
                                        pageContext );
      } else if ( getWidth().equalsIgnoreCase( "XS" ) )
        return XS_CLASS;
      else if ( getWidth().equalsIgnoreCase( "S" ) )
        return S_CLASS;
      else if ( getWidth().equalsIgnoreCase( "M" ) )
        return M_CLASS;
      else if ( getWidth().equalsIgnoreCase( "L" ) )
        return L_CLASS;
      else if ( getWidth().equalsIgnoreCase( "XL" ) )
        return XL_CLASS;
      else if ( getWidth().equalsIgnoreCase( "XXL" ) )
        return XXL_CLASS;

      String[] additionalInfo = { getId(), getWidth(), "width" };
        throw new LocalizedJspException( "Invalid_Attribute_Value_Message",
                                        additionalInfo,
                                        pageContext );
    }

  /**
   * Fills defaults from the parent on each render: display mode E,E,D if unset, the mandatory flag
   * from the column's Boolean entry, and the width from the column's width entry, else S. A
   * non-empty list must hold an entry at _col, or List.get throws. The mandatory list itself is
   * read without a null check.
   */
  private void initializeTag()
    throws JspException {

        if ( getDisplayMode() == null )
          setDisplayMode( "E,E,D" );

        if ( _parent.getMandatoryColumnList().isEmpty() == false ) {
          Boolean mandatoryFlag = ( Boolean ) _parent.getMandatoryColumnList().get( _col );

          if ( mandatoryFlag != null )
              setMandatoryFlag( mandatoryFlag.toString() );
        }
        List widthList = _parent.getColumnWidthList();
        if ( ( null != widthList ) && ( !widthList.isEmpty() ) ) {
         setWidth( ( String ) widthList.get( _col ) );
        } else
          setWidth( "S" );

        // The width comes from the parent's list and may not be a recognised size; the error names
        // the cell as id.name.
        if ( isSizeValid() == false ) {
          String[] additionalInfo = { getId() + "." + getName(), getWidth(), "width" };
          throw new LocalizedJspException( "Invalid_Attribute_Value_Message",
                                        additionalInfo,
                                        pageContext );
        }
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

        // release passes false, so only the cell fields are reset; true also runs the superclass
        // clean-up.
        if ( javaScriptInitialized )
          super.cleanup( javaScriptInitialized );

      _parent = null;
      _col = 0;

    }

  /**
   * Overridden method to change the modelObject already assingned with the parent model
   */
  public void setModelObject( ReadModel modelObject ) {

    // Stores the given model directly; initializeModelObject then leaves it in place instead of
    // looking one up.
    _modelObject = modelObject;

  }

  public String getCurrentDisplayMode() throws JspException {

   // Computed once from the parent and cached. With no cached value and no parent, a nesting error
   // is raised.
   if ( _currentDisplayMode  == null ) {
     if ( _parent == null )
      throw new LocalizedJspException( "Invalid_Nesting_Message", new String[] { getId(), "TableCellComboBoxTag" }, pageContext );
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

      // Only E writes the hidden field; D shows the value without an IVP_ input.
      if ( getCurrentDisplayMode() == null || !getCurrentDisplayMode().equals( "E" ) )
        return;

      String hiddenFieldValue = buildHiddenFieldValue();
      // The hidden input is named IVP_ followed by the field name, for example IVP_status for a
      // field named status.
      buffer.append( "<INPUT TYPE=\"HIDDEN\" NAME=\"" ).append( "IVP_" ).append( getName() ).append( "\" VALUE=\"" ).append( hiddenFieldValue ).append( "\"/>" );
    }

  /**
   * Set the display method for the tag.  Used during rendering.
   */
  public void setDisplayMode( String displayMode ) throws JspException {

    // Stored upper-case, so "e,e,d" is kept as "E,E,D"; null is stored as an empty string.
    if ( displayMode != null ) {
      _displayMode = displayMode.toUpperCase();
    } else {
      _displayMode = "";
    }
  }

  protected void prepareHTMLSize( StringBuffer buffer ) throws JspException {

    String sizeStyleClass = null;

    // A null width writes no CLASS attribute. Matching is case-sensitive here, so "xs" raises the
    // invalid-attribute error while getSelectionClass would accept it.
    if ( getWidth() != null ) {
       if ( getWidth().equals( "XS" ) )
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

      if ( sizeStyleClass == null ) {
         String[] additionalInfo = { getId(), getWidth(), "width" };
         throw new LocalizedJspException( "Invalid_Attribute_Value_Message",
                                         additionalInfo,
                                         pageContext );
      } else
        buffer.append( " CLASS=\"" ).append( sizeStyleClass ).append( "\"" );
    }
  }
}
