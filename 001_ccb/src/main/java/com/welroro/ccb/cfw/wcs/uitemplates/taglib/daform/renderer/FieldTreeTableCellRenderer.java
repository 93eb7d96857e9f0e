/*
 * Renders one tree table cell as an input field by building a temporary field tag for the row's
 * model and writing its HTML into the buffer. The tag is configured from the renderer's
 * semicolon-separated parameters. "property" and "handler" are required, and a JspException is
 * thrown if either is missing. "renderPath", "viewName" and "readOnlyPredicate" are optional. The
 * tag's display mode comes from the contents first, and the predicate may then override it.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.TreeTableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableTreeCellFielTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;

/**
 * <p style="text-align: justify;">
 * <b>DESCRIPTION: </b>Tree Cell Render for rendering different field types.
 * </p>
 */
public class FieldTreeTableCellRenderer  extends DefaultTreeTableCellRenderer {
  
   
   /**
    * Prepares the cell html.
    */
   public void renderCell(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext, TreeTableContents pTreeTableContents) throws JspException {
      // On an empty table the placeholder is written and the method returns before any model or
      // parameter is read.
      if (isTableContentsEmpty(pTreeTableContents)) {
         pBuffer.append(EMPTY_CELL);
         return;
      }
      // get recent model
      ReadModel model = pTreeTableContents.getSelectedModel(pOriginalRowNum);

      
      String property = getParameterValue("property");
      if(property == null) {
          throw new JspException("Parameter 'property' is missing on the renderer configuration.");
      }
      //create temporary field tag
      TableTreeCellFielTag tag = new TableTreeCellFielTag();
      // The name joins the tree name, row and column, so tree "t", row 2, column 3 gives
      // "t_TableTreeCellField_2_3", which is distinct for each cell of a tree.
      tag.setName(pTreeTableContents.getTreeName() + "_TableTreeCellField_" + pRow + "_" + pCol);
      tag.setProperty(property);
      tag.setModelObject(model);
      // Without a display mode from the contents, the tag keeps its own default.
      if (pTreeTableContents.getDisplayMode() != null){
         tag.setDisplayMode(pTreeTableContents.getDisplayMode());
      }
      tag.setParentFormId(pTreeTableContents.getFormId());
      
      // The parent is the tag stored by setParent, which keeps only the first value it is given.
      tag.setPageContext(pPageContext);
      tag.setParent(getParent());
      checkForRenderPathParameter(tag);
      checkForViewNameParameter(tag);
      
      
      // check for handler
      checkForHandlerParameter(tag);
      
      //check for Read only Predicate
      checkForReadOnlyPredicateParameter(pPageContext, model, tag);

      // The start and end HTML are written back to back inside one td, and the tag is released
      // once its output is in the buffer.
      pBuffer.append("<td>\n");
      tag.prepareHTMLStartTag(pBuffer);
      tag.prepareHTMLEndTag(pBuffer);
      tag.release();
      pBuffer.append("</td>\n");
     
      

   }
   
   /**
    * @param pTableTreeCellFieldTag
    */
   private void checkForViewNameParameter(TableTreeCellFielTag pTableTreeCellFieldTag) {
      if(getParameterValue("viewName") != null){
          pTableTreeCellFieldTag.setViewName(getParameterValue("viewName"));
      }
   }
   
   /**
    * @param pTableTreeCellFieldTag
    */
   private void checkForRenderPathParameter(TableTreeCellFielTag pTableTreeCellFieldTag) {
      if(getParameterValue("renderPath") != null){
          pTableTreeCellFieldTag.setRenderPath(getParameterValue("renderPath"));
      }
   }


   /**
    * Check for readOnly Predicate Parameter
    * @param pPageContext
    * @param pModel
    * @param pTableTreeCellFieldTag
    * @throws JspException 
    */
   private void checkForReadOnlyPredicateParameter(PageContext pPageContext, ReadModel pModel, TableTreeCellFielTag pTableTreeCellFieldTag) throws JspException {
      String readOnlyPredicateStr = getParameterValue("readOnlyPredicate");
      if(readOnlyPredicateStr != null) {
          // The parameter names a request attribute; if that attribute is absent or is not a
          // Predicate, the mode stays unchanged.
          Object readOnlyPredicate = pPageContext.getRequest().getAttribute(readOnlyPredicateStr);
          if(readOnlyPredicate instanceof Predicate) {
              if(((Predicate)readOnlyPredicate).evaluate(pModel)) {
                  // A true result forces "D,D,D", replacing any display mode taken from the
                  // contents.
                  pTableTreeCellFieldTag.setDisplayMode("D,D,D");
              }
          }
      
      }
   }
   
   
   /**
    * Sets the Handler to the Tag
    * @param pTableTreeCellFieldTag
    * @throws JspException 
    */
   private void checkForHandlerParameter(TableTreeCellFielTag pTableTreeCellFieldTag) throws JspException {
      // This check runs after the property check, so a configuration lacking both parameters
      // reports only the missing property.
      String handler = getParameterValue("handler");
      if(handler != null){
          pTableTreeCellFieldTag.setHandler(handler);
      }else{
          throw new JspException("Parameter 'handler' is missing on the renderer configuration.");          
      }
   }



}
