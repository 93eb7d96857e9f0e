package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.TreeTableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellMoneyTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;

/**
 * <p style="text-align: justify;">
 * <b>DESCRIPTION: </b>Render for money . Creates an HTML Money tag
 *                    (input box + money field combo box) and fills the value of the table cell into this tag.
 * </p>
 * 
 * <b> ABSTRACT </b>
 * 
 * <p>
 * This render should be initiated with several parameters
 * that are passed to the JSP MoneyTag:
 * <UL>
 * 	<LI>currencyModels     The name of the request attribute holding the currency models for the currency combo box
 *  <LI>Currency           The currency value of the combo box.
 *  <LI>viewName           The view to be used by the Tag, default will be used when none specified
 *  <LI>renderPath         The render path to be used, default will be used when none specified
 *  <LI>currencyReadOnly      = "true" means that the currency combo box is read-only, otherwise not specified
 *  <LI>handler               The handler that handles the column value change.
 *  <LI>property              The bean property that holds the column.
 *  <LI>readOnlyPredicate     The String representing the request attibute (if it is a Predicate,
 *                            must be evaluated to set the read-only flag
 * </UL>
 * </p>
 */
public class MoneyTreeRender extends DefaultTreeTableCellRenderer {

   public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/MoneyTreeRender.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

   @Override
   public void renderCell(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext,
         TreeTableContents pTreeTableContents) throws JspException {
      if (isTableContentsEmpty(pTreeTableContents)) {
         pBuffer.append(EMPTY_CELL);
         return;
      }
     
      // get recent model
      ReadModel model = pTreeTableContents.getSelectedModel(pOriginalRowNum);

      String property = getParameterValue("property");
      if (property == null) {
         throw new JspException("Parameter 'property' is missing on the renderer configuration.");
      }
      
      // create temporary money tag
      TableCellMoneyTag tag = new TableCellMoneyTag();
      // The name combines the tree name, row and column, so every money field in the tree is
      // unique.
      tag.setName(pTreeTableContents.getTreeName() + "_TreeMoneyField_" + pRow + "_" + pCol);
      tag.setProperty(property);
      tag.setModelObject(model);
      if (pTreeTableContents.getDisplayMode() != null) {
         tag.setDisplayMode(pTreeTableContents.getDisplayMode());
      }

      tag.setParentFormID(pTreeTableContents.getFormId());

      // check for currency models (used in money fields)
      checkForCurrencyModelsParam(pPageContext, tag);

      tag.setPageContext(pPageContext);
      tag.setParent(getParent());
      
      checkForRenderPathParameter(tag);
      checkForViewNameParameter(tag);

      // check for currency
      checkForCurrencyParameter(pPageContext, tag);

      // check for Currency Read only
      checkForCurrencyReadOnlyParam(tag);

      // check for handler
      checkForHandlerParameter(tag);

      // check for Read only Predicate
      checkForReadOnlyPredicateParameter(pPageContext, model, tag);

      pBuffer.append("<td>\n");

      tag.prepareHTMLStartTag(pBuffer);
      // the currency combo box is printed only if neither the tag nor the form is in display mode
      if (!"D".equals(tag.getCurrentDisplayMode())  && !"D".equalsIgnoreCase(pTreeTableContents.getFormDisplayMode() )) {
         pBuffer.append("<span style=\"white-space: nowrap\">");  
         tag.prepareHTMLCurrencyComboBoxTag(pBuffer);
         pBuffer.append("</span>");
     
      }
      tag.prepareHTMLEndTag(pBuffer);
      tag.release();

      pBuffer.append("</td>\n");

   }
   
   /**
    * @param tag
    */
   private void checkForViewNameParameter(TableCellMoneyTag tag) {
      if (getParameterValue("viewName") != null) {
         tag.setViewName(getParameterValue("viewName"));
      }
   }

   /**
    * @param tag
    */
   private void checkForRenderPathParameter(TableCellMoneyTag tag) {
      if (getParameterValue("renderPath") != null) {
         tag.setRenderPath(getParameterValue("renderPath"));
      }
   }

   private void checkForCurrencyParameter(PageContext pPageContext, TableCellMoneyTag pMoneyTag) {
      String currency = getParameterValue("Currency");
      if (currency != null) {
         // second parameter is a String array!
         pPageContext.setAttribute("MoneyTagCurrencyCodes", new String[] { currency }, PageContext.REQUEST_SCOPE);
         pMoneyTag.setCurrencyCodes("MoneyTagCurrencyCodes");
         // must set either the currency; Note the above mentioned scope!
         pMoneyTag.setSelectedValue(currency);
      }

   }

   private void checkForReadOnlyPredicateParameter(PageContext pPageContext, ReadModel pModel,
         TableCellMoneyTag pMoneyTag) throws JspException {
      String readOnlyPredicateStr = getParameterValue("readOnlyPredicate");
      if (readOnlyPredicateStr != null) {
         Object readOnlyPredicate = pPageContext.getRequest().getAttribute(readOnlyPredicateStr);
         if (readOnlyPredicate instanceof Predicate) {
            if (((Predicate) readOnlyPredicate).evaluate(pModel)) {
               pMoneyTag.setDisplayMode("D,D,D");
            }
         }

      }
   }

   /**
    * Sets the Handler to the Tag
    * 
    * @param pMoneyTag
    * @throws JspException
    */
   private void checkForHandlerParameter(TableCellMoneyTag pMoneyTag) throws JspException {
      String handler = getParameterValue("handler");
      if (handler != null) {
         pMoneyTag.setHandler(handler);
      }
      else {
         throw new JspException("Parameter 'handler' is missing on the renderer configuration.");
      }
   }

   private void checkForCurrencyReadOnlyParam(TableCellMoneyTag pMoneyTag) throws JspException {
      String currencyReadOnly = getParameterValue("currencyReadOnly");
      // Only the exact string "true" makes the currency read-only. Any other value leaves the
      // default.
      if ("true".equals(currencyReadOnly)) {
         pMoneyTag.setCurrencyReadOnly("true");
      }
   }

   private void checkForCurrencyModelsParam(PageContext pPageContext, TableCellMoneyTag pMoneyTag) {
      String currency = getParameterValue("currencyModels");
      if (currency != null) {
         // The attribute must be a ReadModel array, or a ClassCastException follows. A missing
         // attribute stores null under "MoneyTagCurrency".
         ReadModel[] currencies = (ReadModel[]) pPageContext.getRequest().getAttribute(currency);
         pPageContext.setAttribute("MoneyTagCurrency", currencies, PageContext.REQUEST_SCOPE);
         pMoneyTag.setCurrencyModels("MoneyTagCurrency");

      }

   }

}
