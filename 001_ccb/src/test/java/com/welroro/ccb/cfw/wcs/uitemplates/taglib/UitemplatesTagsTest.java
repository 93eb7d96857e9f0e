package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.html;
import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.newPage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.cfw.wcs.license.LicenseChecker;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.Tag;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

class UitemplatesTagsTest {

    @Test
    void tabContainerWritesDojoContainerWithEscapedToken() throws Exception {
        MockPageContext page = newPage();
        ((MockHttpServletRequest) page.getRequest()).addParameter("SuToken", "T'1");
        TabContainerTag tag = new TabContainerTag();
        tag.setPageContext(page);
        tag.setId("tabs");

        assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
        tag.doEndTag();

        String html = html(page);
        assertTrue(html.contains("<div id=\"tabs\" data-dojo-type=\"dijit/layout/TabContainer\""), html);
        assertTrue(html.contains("updateTabSelection(arguments[0],'T\\u00271')"), html);
        assertTrue(html.endsWith("</div>"), html);
    }

    @Test
    void javascriptHrefWithoutHandlerQuotesTheUrl() {
        JavascriptHref href = new JavascriptHref("SolutionUnitServlet");
        href.setJavascriptMethod("loadAndReplaceDivs");

        assertTrue(href.toString().startsWith("javascript:loadAndReplaceDivs('SolutionUnitServlet', null, null"), href.toString());
    }

    @Test
    void licenceTagHidesItsBodyUnlessTheCheckerGrantsTheLicence() throws Exception {
        MockPageContext page = newPage();
        LicenseTag tag = new LicenseTag();
        tag.setPageContext(page);
        tag.setName("FEATURE_X");
        // no checker in the request: refused
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());

        List<String> asked = new ArrayList<>();
        LicenseChecker refusing = pLicense -> asked.add(pLicense) && false;
        page.getRequest().setAttribute("FW_LICENSECHECKER", refusing);
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        assertEquals(List.of("FEATURE_X"), asked);
    }

    @Test
    void contentPaneGivenOnlyAUrlLoadsIt() throws Exception {
        MockPageContext page = newPage();
        TabContainerTag tabs = new TabContainerTag();
        tabs.setId("tabs");
        ContentPaneTag tag = new ContentPaneTag();
        tag.setPageContext(page);
        tag.setParent(tabs);
        tag.setId("help");
        tag.setUrl("help.jsp?topic=1");

        assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
        assertTrue(html(page).startsWith("<div id=\"tabs.help\" data-dojo-type=\"dijit/layout/ContentPane\""), html(page));
    }
}
