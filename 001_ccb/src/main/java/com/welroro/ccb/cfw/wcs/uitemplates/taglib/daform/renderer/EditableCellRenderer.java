package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.wcs.uitemplates.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableTag;

import javax.servlet.jsp.PageContext;

/**
 * EditableCellRenderer is a {@link TableCellRenderer} which creates an
 * editable cell.
 * 
 */
public interface EditableCellRenderer extends TableCellRenderer {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/EditableCellRenderer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    /**
     * Joins the parts of the field names built by the editable renderers.
     */
    public static final String NAME_SEPARATOR = "_";
    public static final String TABLE_FIELD_PREFIX = "TAB_";
    
    /**
     * Sets the table tag this renderer belongs to.
     * 
     * @param tag the parent table tag
     */
    public void setParent(TableTag tag);

    /**
     * When this returns false, the implementations shown fall back to the read-only rendering.
     */
    public boolean isEditable(int rowIndex, int columnIndex, int dataRowIndex,
            PageContext pageContext, TableContents contents);
    
    /**
     * Clears the parent reference so that setParent can attach the renderer again.
     */
    public void cleanup();
}
