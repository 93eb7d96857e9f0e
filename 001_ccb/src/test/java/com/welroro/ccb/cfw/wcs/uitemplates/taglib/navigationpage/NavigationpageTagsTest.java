/*
 * Exercises the navigation-page tags on a mock page: a single link tag on its own, and a group tag
 * nested in a section tag that reads its links from a request attribute. Each tag is driven in the
 * container's order, start then end, and the section's doAfterBody runs after its body.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage;

import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.html;
import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.newPage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;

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

        assertEquals("<DIV>\n<A HREF=\"Customer.su\" CLASS = \"DANavPageLinkTxt\">Customer_Key</A>\n<BR></DIV>\n", html(page));
    }

    @Test
    void emptyNavigationGroupShowsItsHeaderAndModelLinks() throws Exception {
        MockPageContext page = newPage();
        // The rendered HREF continues after a question mark, so the assertion below checks only
        // the prefix up to it.
        LinkModel link = new LinkModel("Order.su");
        link.setKey("Order_Key");
        page.getRequest().setAttribute("links", new LinkModel[] { link });
        NavigationSectionTag section = new NavigationSectionTag();
        section.setPageContext(page);
        section.doStartTag();
        // an empty element: the container calls no doAfterBody
        NavigationGroupTag group = new NavigationGroupTag();
        group.setPageContext(page);
        group.setParent(section);
        group.setKey("Sales_Key");
        // setLinks receives the name of the request attribute set above, not the links themselves.
        group.setLinks("links");
        group.doStartTag();
        group.doEndTag();
        // The section's doAfterBody runs only after the group has ended, which is the order the
        // container keeps for a section with a body.
        section.doAfterBody();
        section.doEndTag();

        assertTrue(html(page).contains("Sales_Key") && html(page).contains("<A HREF=\"Order.su?"), html(page));
    }
}
