/*
 * Writes an extra table row that lists the validation messages for every column of one table row.
 * It runs only in display mode D or E, when the request carries FW_PageValidationError and the
 * form cache exists. It builds each column's field name from the row, the column index and the tag
 * name, and collects the names that have messages. It then writes each message followed by <BR>.
 * The display mode is taken from the nearest BaseFormElementTag ancestor and cached.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer.TextFieldCellRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

  /**
   * Custom tag to write out HTML Table tags for add-on info by row
   */
   public class TableErrorAddOnTag extends ErrorAddOnTag {

public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/TableErrorAddOnTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * Row and column count default to -1, which cleanup restores; with a count of -1 the column loop
   * does not run and no row is written.
   */
  private int _row = -1;
  private int _columnCount = -1;

  /**
   * Constructor for the tag
   */
  public TableErrorAddOnTag( int row, int columnCount ) {
    super();
    _row = row;
    _columnCount = columnCount;
  }

  /**
   * Event method called at the start of the tag
   */
    public int doStartTag()
        throws JspException {

        StringBuffer htmlBuffer = new StringBuffer();

        prepareHTMLStartTag( htmlBuffer );
        HttpResponseUtils.write( pageContext, htmlBuffer.toString() );
        // The tag has no body; all output comes from prepareHTMLStartTag.
        return SKIP_BODY;
    }

  /**
   * Event method called at the end of the tag
   */
    public int doEndTag()
      throws JspException {

      // Do subclasses clean-up
      cleanup( true );
      return EVAL_PAGE;
  }

  public void prepareHTMLStartTag( StringBuffer buffer )
    throws JspException {
     if ( ( getCurrentDisplayMode().equals( "D" ) || getCurrentDisplayMode().equals( "E" ) ) &&
                 ( pageContext.getAttribute( "FW_PageValidationError", PageContext.REQUEST_SCOPE ) != null ) &&
                ( super.getFormCache() != null ) ) {

      List modelTables = new ArrayList();
      String compositePropertyKey = null;
      // For example, a _columnCount of 3 checks columns 0, 1 and 2 of _row.
      for ( int i = 0; i < _columnCount; i++ ) {
        compositePropertyKey = TextFieldCellRenderer.createTableFieldName( _row, i, getName() );
         if ( super.getFormCache().getFieldErrorMessages( compositePropertyKey ) != null ) {
          modelTables.add( compositePropertyKey );
        }
      }

      // No row is written when no column has messages. Messages are fetched again from the cache
      // for each collected name, and a null result is skipped.
      if ( !modelTables.isEmpty() ) {
        buffer.append( "<TR><TD CLASS=\"DATblRowError\" COLSPAN=\"4\"><DIV CLASS=\"DATblErrorDIV\"><SPAN CLASS=\"DATblErrorTxt\">" );
        Iterator it = modelTables.iterator();
        while ( it.hasNext() ) {
          String[] errorMessages = super.getFormCache().getFieldErrorMessages( ( String ) it.next() );
          if ( errorMessages != null ) {
            for ( int j = 0; j < errorMessages.length; j++ ) {
              buffer.append( errorMessages[j] ).append( "<BR>" );
            }
          }
        }

        buffer.append( "<DIV></DIV></TD></TR>" );
      }
    }
  }

public String getCurrentDisplayMode() throws JspException {
        // Returns the cached mode, else asks the nearest BaseFormElementTag ancestor. With no such
        // ancestor, a nesting error is raised.
        if ( _currentDisplayMode != null )
            return _currentDisplayMode;

        BaseFormElementTag parent = ( BaseFormElementTag ) findAncestorWithClass( this, BaseFormElementTag.class );

        if ( parent != null )
        {
          _currentDisplayMode = parent.getCurrentDisplayMode();
          return _currentDisplayMode;
        }
        else
          {
            String[] additionalInfo = { getId(), "BaseFormElementTag" };
            throw new LocalizedJspException( "Invalid_Nesting_Message",
                                        additionalInfo,
                                        pageContext );
          }
  }


  public void release() {

    super.release();

    // Do subclasses clean-up
    cleanup( false );
  }

  /**
   * Resets the row state; the parent clean-up runs only when requested.
   */
  protected void cleanup( boolean javaScriptInitialized ) {

    // release passes false and doEndTag passes true; only true runs the superclass clean-up.
    if ( javaScriptInitialized )
      super.cleanup( javaScriptInitialized );

    _row = -1;
    _columnCount = -1;
  }
  }
