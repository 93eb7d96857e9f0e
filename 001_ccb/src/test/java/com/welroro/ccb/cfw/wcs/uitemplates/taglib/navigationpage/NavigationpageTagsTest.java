package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage;

import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.html;
import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.newPage;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

class NavigationpageTagsTest {

    @Test
    void navigationPageLinkWritesALinkLine() throws Exception {
        MockPageContext page = newPage();
        NavPageLinkTag tag = new NavPageLinkTag();
        tag.setPageContext(page);
        tag.setUrl("Customer.su");
        tag.setKey("Customer_Key");
        tag.doStartTag();
        tag.doEndTag();

        // The URL is written unchanged, without step or token. The link sits in a DIV and is
        // followed by BR.
        assertEquals("<DIV>\n<A HREF=\"Customer.su\" CLASS = \"DANavPageLinkTxt\">Customer_Key</A>\n<BR></DIV>\n", html(page));
    }
}
