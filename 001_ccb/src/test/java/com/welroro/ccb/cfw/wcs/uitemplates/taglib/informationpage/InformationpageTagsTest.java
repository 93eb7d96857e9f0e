/*
 * Runs the information-bar tags through the tag lifecycle by hand, on a mock page, and compares
 * the HTML they write. In the first test the element tag is given its bar through setParent before
 * its doStartTag runs. In the second test a key-data bar is filled only through its indexed
 * setters and checks the markup of its link.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.informationpage;

import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.html;
import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.newPage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

class InformationpageTagsTest {

    @Test
    void informationBarWritesItsElementsAsLabelAndText() throws Exception {
        MockPageContext page = newPage();
        InformationBarTag bar = new InformationBarTag();
        bar.setPageContext(page);
        // The bar is started before its element, so the element has an open parent; the expected
        // HTML shows the element's spans inside the bar's table cell.
        bar.doStartTag();
        InformationBarElementTag element = new InformationBarElementTag();
        element.setPageContext(page);
        element.setParent(bar);
        element.setKey("Name_Key");
        element.setText("Smith & Sons");
        element.doStartTag();
        element.doEndTag();
        bar.doEndTag();

        // The label is followed by a colon and a non-breaking space, and the ampersand in the text
        // comes out escaped as &amp;.
        assertEquals("<div id=\"kibar\">\n<table cellpadding=\"0\" cellspacing=\"0\"><tr><td>"
            + "<span class=\"KIBarLabelTxt\">Name_Key:&nbsp;</span><span class=\"KIBarTxt\">Smith &amp; Sons</span>"
            + "</td></tr></table></div>", html(page));
    }

    @Test
    void keyDataLinkInANewWindowKeepsItsUrl() throws Exception {
        MockPageContext page = newPage();
        KeyDataInformationBarTag bar = new KeyDataInformationBarTag();
        bar.setPageContext(page);
        bar.setKey0("Order_Key");
        bar.setInformationText0("4711");
        bar.setInformationLink0("orders/4711.html");
        // The flag is passed as the string "true"; the expected anchor carries TARGET="_blank" and
        // the HREF is exactly the URL that was given.
        bar.setNewWindowForLink0("true");
        bar.doStartTag();

        // Only the anchor is matched, but exactly, including the line break after A and the
        // attribute order; the whole HTML is the failure message.
        assertTrue(html(page).contains("<A\n TARGET=\"_blank\" HREF=\"orders/4711.html\" CLASS=\"KIBarLinkTxt\">4711</A>"), html(page));
    }
}
