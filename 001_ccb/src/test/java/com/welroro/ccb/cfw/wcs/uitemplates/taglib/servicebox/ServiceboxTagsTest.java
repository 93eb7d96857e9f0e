/*
 * Checks the markup of ServiceBoxActionTag: a link to the given URL inside a singleItemDIV,
 * followed by a second DIV holding the remark.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.servicebox;

import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.html;
import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.newPage;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

class ServiceboxTagsTest {

    @Test
    void serviceActionLinksIntoTheSolutionUnitAndShowsItsRemark() throws Exception {
        MockPageContext page = newPage();
        ServiceBoxActionTag tag = new ServiceBoxActionTag();
        tag.setPageContext(page);
        tag.setUrl("Customer.su");
        tag.setKey("Search_Key");
        tag.setRemark("3 found");
        tag.doStartTag();
        tag.doEndTag();

        // The link gets SuStepName and SuToken query parameters on the given URL, joined by an
        // escaped &amp;, and the remark text is written unchanged.
        assertEquals("<div class=\"singleItemDIV\"><A HREF=\"Customer.su?SuStepName=Step1&amp;SuToken=T1\" CLASS = \"itemNameA\">"
            + "Search_Key</A>\n</div><div class=\"itemRemarkDIV\">3 found</div>", html(page));
    }
}
