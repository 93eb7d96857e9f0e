/*
 * Renders single DAForm tags into a mock page and checks fragments of the HTML they write. Each
 * tag gets a DAFormTag with id f1 as an ancestor, directly or through a container tag, and the
 * form id appears in the output, as the handler test shows. doStartTag, and usually doEndTag, is
 * then called as a JSP page would.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.html;
import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.newPage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.cfw.wcs.uitemplates.DefaultTableContents;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

class DaformTagsTest {

    /**
     * doStartTag is never called on this form; it only serves as the parent of the tag under test.
     */
    private static DAFormTag form(MockPageContext pPage) {
        DAFormTag form = new DAFormTag();
        form.setPageContext(pPage);
        form.setId("f1");
        return form;
    }

    @Test
    void iconButtonDrawsItsIconByClassWithLocalizedTitle() throws Exception {
        MockPageContext page = newPage();
        EditButton tag = new EditButton();
        tag.setPageContext(page);
        tag.setParent(form(page));

        // With no attributes set, the button uses its defaults: name and CSS class EditButton, a
        // blank image with the icon drawn by the class, and a title that is the message key
        // itself.
        tag.doStartTag();
        tag.doEndTag();

        String html = html(page);
        assertTrue(html.startsWith("<INPUT TYPE=\"IMAGE\" SRC=\"webresources/icons/empty.png\""), html);
        assertTrue(html.contains(" NAME=\"EditButton\" title=\"Edit_Button_Title_Key\" CLASS=\"EditButton\">"), html);
    }

    @Test
    void tableHeaderButtonWithHandlerPostsToTheActionUrl() throws Exception {
        MockPageContext page = newPage();
        TableHeaderButton tag = new TableHeaderButton();
        tag.setPageContext(page);
        tag.setParent(form(page));
        tag.setId("filter");
        tag.setName("FilterButton");
        tag.setHandler("filterOrders");
        tag.setViewName("orderView");
        tag.setTabIndex("4");
        tag.setHasFocus(true);

        // Only the start tag runs. The onclick calls loadAndReplaceDivs with the action URL, which
        // carries step Step1, token T1 and the tag id as FW_ElementId, with & escaped as &amp;.
        // Then come the handler, button name, view, form id f1 and the literal 'null' and
        // 'Dialog'.
        tag.doStartTag();

        String html = html(page);
        assertTrue(html.contains(" onclick=\"loadAndReplaceDivs('SolutionUnitServlet?SuStepName=Step1&amp;SuToken=T1"
            + "&amp;FW_ElementId=filter','filterOrders','FilterButton','orderView','f1','null','Dialog');return false;\""), html);
        assertTrue(html.contains(" id=\"filter\" tabindex=\"4\""), html);
        // Because hasFocus is true, a script that focuses the first element named FilterButton
        // follows the button.
        assertTrue(html.contains("document.getElementsByName('FilterButton')[0]; if (e) e.focus();"), html);
    }

    @Test
    void tableTagDrawsSortedRowsOfTheTableContents() throws Exception {
        MockPageContext page = newPage();
        // Two rows, B-2 with 20 and then A-1 with 10, under column keys Order_Key and Amount_Key;
        // the table tag finds them through the request attribute named in setModel.
        page.getRequest().setAttribute("orders", new DefaultTableContents(
            new Object[][] { { "B-2", 20L }, { "A-1", 10L } }, new String[] { "Order_Key", "Amount_Key" }, null, 0));
        DATableContainerTag container = new DATableContainerTag();
        container.setPageContext(page);
        container.setParent(form(page));
        TableTag tag = new TableTag();
        tag.setPageContext(page);
        tag.setParent(container);
        tag.setModel("orders");
        tag.setName("orders");
        tag.setSelection("single");

        tag.doStartTag();
        tag.doEndTag();

        // Newlines and the indentation after them are removed, so the checks do not depend on line
        // layout.
        String html = html(page).replaceAll("\n\\s*", "");
        assertTrue(html.contains("<SPAN CLASS=\"DATblTHTxt\">Order_Key</SPAN></TH><TH CLASS=\"DATblTH\"><SPAN CLASS=\"DATblTHTxt\">Amount_Key</SPAN>"), html);
        // sorted by the first column; in single selection the first row is selected
        int a1 = html.indexOf(">A-1<");
        int b2 = html.indexOf(">B-2<");
        assertTrue(a1 > 0 && a1 < b2, html);
        assertTrue(html.contains("NAME=\"TCB_orders\" VALUE=\"1\" CHECKED >"), html);
        assertTrue(html.contains("NAME=\"TCB_orders\" VALUE=\"0\"  >"), html);
        // split drops trailing empty pieces, but CHECKED is followed by " >" here, so the piece
        // count minus one is the number of CHECKED marks, expected to be one.
        assertEquals(1, html.split("CHECKED").length - 1, html);
    }

    @Test
    void comboBoxOfWidthXXSDrawsItsSelection() throws Exception {
        MockPageContext page = newPage();
        // The SingleColTag gets no page context; it only links the combo box to the form as an
        // intermediate parent.
        SingleColTag col = new SingleColTag();
        col.setParent(form(page));
        DAComboBoxTag tag = new DAComboBoxTag();
        tag.setPageContext(page);
        tag.setParent(col);
        tag.setName("size");
        tag.setWidth("XXS");
        tag.setOptionValues("sizes");
        // Set before doStartTag so the attribute named by setOptionValues exists when the tag
        // renders.
        page.getRequest().setAttribute("sizes", new String[] { "1", "2" });

        tag.doStartTag();
        tag.doEndTag();

        String html = html(page);
        // Width XXS shows up only as the CSS class suffix SelectDdlXXS; the select is a one-line
        // drop-down named size.
        assertTrue(html.contains("<SELECT SIZE=\"1\" NAME=\"size\"") && html.contains(" CLASS=\"SelectDdlXXS\">"), html);
    }
}
