/*
 * Drives the displaytag-based TableTag and ColumnTag through the body-tag calls a JSP container
 * makes and checks the HTML they write. A RenderPathDependendDivTag and a DAFormTag are set up as
 * ancestors. The page attribute container_id names the part of the div that table actions reload.
 * A new ColumnTag is created for each pass of the table's body, as a JSP page would do.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag;

import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.html;
import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.newPage;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.cfw.wcs.uitemplates.DefaultTableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.RenderPathDependendDivTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DAFormTag;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockPageContext;

class DisplaytagTagsTest {

    @Test
    void tableTagDrawsTheRowsAndSelectionOfTheTableContents() throws Exception {
        MockPageContext page = newPage();
        // Selection is set on the contents as single mode with row 1 (A-1) selected, although the
        // tag asks for multi selection; the expected output shows checkboxes with row 1 checked.
        DefaultTableContents contents = new DefaultTableContents(
            new Object[][] { { "B-2", 20L }, { "A-1", 10L } }, new String[] { "Order_Key", "Amount_Key" }, null, 0);
        contents.setSelectionMode("single");
        contents.setSelected(1, true);
        page.getRequest().setAttribute("orders", contents);
        // the table sits in a form inside a div of the page
        RenderPathDependendDivTag div = new RenderPathDependendDivTag();
        div.setPageContext(page);
        // The div id "area" and container_id "ordersDiv" combine into the target 'area.ordersDiv'
        // expected in the table action call.
        div.setId("area");
        DAFormTag form = new DAFormTag();
        form.setPageContext(page);
        form.setParent(div);
        form.setId("f1");
        page.setAttribute("container_id", "ordersDiv");
        TableTag table = new TableTag();
        table.setPageContext(page);
        table.setParent(form);
        table.setName("orders");
        table.setSelection("multi");

        // the JSP body of the table runs once per row and holds the column tag
        int next = table.doStartTag();
        if (next != Tag.SKIP_BODY) {
            table.setBodyContent(new MockBodyContent("", (HttpServletResponse) page.getResponse()));
            table.doInitBody();
            do {
                ColumnTag column = new ColumnTag();
                column.setPageContext(page);
                column.setParent(table);
                // Property "0" picks the first column of each row, so the cell shows B-2 or A-1.
                column.setProperty("0");
                column.setTitle("Order");
                column.doStartTag();
                column.doEndTag();
                next = table.doAfterBody();
            } while (next == IterationTag.EVAL_BODY_AGAIN);
        }
        table.doEndTag();

        String html = html(page);
        assertTrue(html.contains("loadAndReplaceDivs('SolutionUnitServlet?"), html);
        assertTrue(html.contains("'handleTableAction', 'FW_TableActionButton', null, null, 'area.ordersDiv'"), html);
        // Rows keep their input order here: B-2 comes first with value 0 in an odd row, and A-1
        // has value 1 and is checked.
        assertTrue(html.contains("<tr class=\"odd\">\n<td class=\"DATblRowACR\"><input class=\"checkbox\" type=\"checkbox\" name=\"TCB_orders\""
            + " id=\"TCB_orders\" value=\"0\" onclick=\"updateTableSelection('orders',0,'null'); \"/></td>\n<td>B-2</td></tr>"), html);
        assertTrue(html.contains("value=\"1\" onclick=\"updateTableSelection('orders',1,'null'); \"checked/></td>\n<td>A-1</td></tr>"), html);
    }

    @Test
    void mandatoryColumnKeepsItsLiteralTitle() throws Exception {
        // Only one body pass runs and the return codes are ignored, which is enough for the single
        // row.
        MockPageContext page = newPage();
        page.getRequest().setAttribute("orders", new DefaultTableContents(
            new Object[][] { { "A-1" } }, new String[] { "Order_Key" }, null, 0));
        RenderPathDependendDivTag div = new RenderPathDependendDivTag();
        div.setPageContext(page);
        DAFormTag form = new DAFormTag();
        form.setPageContext(page);
        form.setParent(div);
        page.setAttribute("container_id", "ordersDiv");
        TableTag table = new TableTag();
        table.setPageContext(page);
        table.setParent(form);
        table.setName("orders");
        table.doStartTag();
        table.setBodyContent(new MockBodyContent("", (HttpServletResponse) page.getResponse()));
        table.doInitBody();
        ColumnTag column = new ColumnTag();
        column.setPageContext(page);
        column.setParent(table);
        column.setProperty("0");
        column.setTitle("Order");
        column.setMandatory("true");
        column.doStartTag();
        column.doEndTag();
        table.doAfterBody();
        table.doEndTag();

        // The literal title Order is kept and followed by the asterisk image, rather than being
        // replaced by the column key Order_Key.
        assertTrue(html(page).contains("Order <img class=\"DAMandatoryIconAsterisk\""), html(page));
    }
}
