package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.uitemplates.TableContents;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This is a helper built by its owning TableTag rather than by the JSP container, which is why its
 * only constructor takes the parent.
 */
public class TablePagingTag extends TagSupport {
    /**
     * This constructor create a table paging group.
     * @param parent TableTag parent of this group.
     */
    public TablePagingTag(TableTag parent) {
        super();
        // Every button method reads the model and name through this reference, so it must be
        // non-null until release.
        _parent = parent;
    }


    /**
     * Prepare the paging group to be print on the TOP of the table.
     * @param buffer buffer in which the paging group is added.
     * @throws LocalizedJspException
     */
    protected void prepareHTMLPagingTop(StringBuffer buffer) throws LocalizedJspException {

        // The top variant opens its own table row spanning two columns, while the bottom variant
        // emits only a cell for a row the caller owns.
        buffer.append("<TR><TD CLASS=\"");
        buffer.append("DATblBoxPagingTop");
        buffer.append("\" COLSPAN=\"2\"><SPAN ");
        buffer.append("CLASS =\"");
        buffer.append("DATblBoxPagingGroup");
        buffer.append("\">");
        prepareHTMLPagingButtons(buffer);
        buffer.append("</TD></TR>");
    }

    /**
     * Prepare the paging group to be print on the Bottom of the table.
     * @param buffer buffer in which the paging group is added.
     * @throws LocalizedJspException
     */
    protected void prepareHTMLPagingBottom(StringBuffer buffer) throws LocalizedJspException {

        // There is no TR here, so the caller must already have an open row around this cell.
        buffer.append("<TD CLASS=\"");
        buffer.append("DATblBoxPagingBottom");
        buffer.append("\"><SPAN CLASS =\"");
        buffer.append("DATblBoxPagingGroup");
        buffer.append("\">");
        prepareHTMLPagingButtons(buffer);
        buffer.append("</TD>");
    }

    /**
     * Utility method that adds the paging buttons.
     * For each button it is checked if it is enabled and add it as an image form button.
     * If the button is not enabled adds the greyed icon.
     * @param buffer buffer where to add the paging buttons.
     * @throws LocalizedJspException
     */
    private void prepareHTMLPagingButtons(StringBuffer buffer) throws LocalizedJspException {
        TableContents model =
            _parent.getModelInstance();

        // Button input names are this table name plus a fixed suffix, e.g. "orders" gives
        // "ordersFirstTabPageButton", so that several tables on one form submit distinct names.
        String name = _parent.getName();
        boolean firstEnabled =
            model.isButtonEnabled("FirstTabPageButton");
        boolean prevEnabled =
            model.isButtonEnabled("PreviousTabPageButton");
        boolean nextEnabled =
            model.isButtonEnabled("NextTabPageButton");
        boolean lastEnabled =
            model.isButtonEnabled("LastTabPageButton");

        // The buttons are always written in first, previous, next, last order, and a disabled
        // button is shown as a plain greyed image that cannot submit.
        if (firstEnabled == true) {
            buffer.append("<INPUT TYPE=\"IMAGE\" ALT=\"First row\" SRC=\"webresources/icons/table_first_row.gif\" VALUE=\"\" NAME=\"");
            buffer.append(name);
            buffer.append("FirstTabPageButton\" CLASS=\"TblPagingIMG\">");
        } else {
            buffer.append("<IMG SRC=\"webresources/icons/table_first_row_greyed.gif\" ALT=\"First row\" CLASS=\"TblPagingIMG\">");
        }

        if (prevEnabled == true) {
            buffer.append("<INPUT TYPE=\"IMAGE\" ALT=\"Previous row\" SRC=\"webresources/icons/table_previous_row.gif\" VALUE=\"\" NAME=\"");
            buffer.append(name);
            buffer.append("PreviousTabPageButton\" CLASS=\"TblPagingIMG\">");
        } else {
            buffer.append("<IMG SRC=\"webresources/icons/table_previous_row_greyed.gif\" ALT=\"Previous row\" CLASS=\"TblPagingIMG\">");
        }

        if (nextEnabled == true) {
            buffer.append("<INPUT TYPE=\"IMAGE\" ALT=\"Next row\" SRC=\"webresources/icons/table_next_row.gif\" VALUE=\"\" NAME=\"");
            buffer.append(name);
            buffer.append("NextTabPageButton\" CLASS=\"TblPagingIMG\">");
        } else {
            buffer.append("<IMG SRC=\"webresources/icons/table_next_row_greyed.gif\" ALT=\"Next row\" CLASS=\"TblPagingIMG\">");
        }

        if (lastEnabled == true) {
            buffer.append("<INPUT TYPE=\"IMAGE\" ALT=\"Last row\" SRC=\"webresources/icons/table_last_row.gif\" VALUE=\"\" NAME=\"");
            buffer.append(name);
            buffer.append("LastTabPageButton\" CLASS=\"TblPagingIMG\">");
        } else {
            buffer.append("<IMG SRC=\"webresources/icons/table_last_row_greyed.gif\" ALT=\"Last row\" CLASS=\"TblPagingIMG\">");
        }
    }

    //==============================================================
    //                  Utility Implementation
    //==============================================================

    /**
     * Cleanup all handles.
     */
    public void release() {
        super.release();
        cleanup();
    }

    /**
     * Cleanup all handles.
     */
    protected void cleanup() {
        // After release the parent is dropped, so calling the button methods again would fail on a
        // null parent.
        _parent = null;
    }


    //==============================================================
    //                  Internal Data
    //==============================================================

    private TableTag _parent = null;

}
