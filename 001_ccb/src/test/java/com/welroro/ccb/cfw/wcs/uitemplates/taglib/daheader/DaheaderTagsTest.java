/*
 * Checks that DAHeaderErrorAddOnTag renders the validation error stored on the request as a table
 * row with an error icon and the exception's key as its text. With the hide flag set, the only
 * change is an inline display:none style.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daheader;

import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.html;
import static com.welroro.ccb.cfw.wcs.uitemplates.taglib.TagTestSupport.newPage;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

class DaheaderTagsTest {

    private static String render(boolean pHidden) throws Exception {
        MockPageContext page = newPage();
        // The tag reads the error from the request attribute FW_PageValidationError, and the
        // expected markup shows this key as the message text.
        page.getRequest().setAttribute("FW_PageValidationError", new WebValidationException("Bad_Input_Key"));
        DAHeaderErrorAddOnTag tag = new DAHeaderErrorAddOnTag();
        tag.setPageContext(page);
        if (pHidden) {
            tag.setHideMessage();
        }
        tag.doStartTag();
        tag.doEndTag();
        return html(page);
    }

    @Test
    void errorAddOnShowsThePageValidationError() throws Exception {
        assertEquals("<TR><TD COLSPAN=\"2\"><DIV CLASS=\"ErrInfoTxt\"><IMG  SRC=\"webresources/icons/message_error_small.gif\""
            + " ALT=\"Error_Key\" CLASS = \"ErrIMGSmall\">&nbsp;Bad_Input_Key</DIV></TD></TR>", render(false));
        // Identical to the visible row except for STYLE="display:none" on the DIV.
        assertEquals("<TR><TD COLSPAN=\"2\"><DIV CLASS=\"ErrInfoTxt\" STYLE=\"display:none\"><IMG  SRC=\"webresources/icons/message_error_small.gif\""
            + " ALT=\"Error_Key\" CLASS = \"ErrIMGSmall\">&nbsp;Bad_Input_Key</DIV></TD></TR>", render(true));
    }
}
