/*
 * Checks that HNavBarLinkTag renders a link with TARGET="_blank" when asked to open a new window,
 * and that marking it as the current selection leaves that output unchanged.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation;

import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.html;
import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.newPage;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

class NavigationTagsTest {

    private static String render(boolean pCurrentSelection) throws Exception {
        MockPageContext page = newPage();
        HNavBarLinkTag tag = new HNavBarLinkTag();
        tag.setPageContext(page);
        tag.setUrl("Help.html");
        tag.setKey("Help_Key");
        // The flag is passed as the string "true", not as a boolean.
        tag.setOpenInNewWindow("true");
        tag.setCurrentSelection(pCurrentSelection);
        tag.doStartTag();
        tag.doEndTag();
        return html(page);
    }

    @Test
    void navigationBarLinkOpensInANewWindowAlsoWhenSelected() throws Exception {
        // Both renders must give exactly this string, including the non-breaking spaces around the
        // key and the trailing newline.
        String expected = "<A HREF=\"Help.html\" TARGET=\"_blank\" CLASS = \"HNavBarTxt\">&nbsp;Help_Key&nbsp;</A>\n";
        assertEquals(expected, render(false));
        assertEquals(expected, render(true));
    }
}
