package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.Locale;

import javax.servlet.jsp.PageContext;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * A page as the framework sets it up before a tag runs: user locale, SVL object factory (as
 * CDAInitializer installs it) and a current solution unit context with step "Step1" and token "T1".
 */
public final class TagTestSupport {

    private TagTestSupport() {
    }

    /**
     * Each call sets a new current solution unit context, so every page sees step "Step1" and
     * token "T1" whatever ran before.
     */
    public static MockPageContext newPage() throws Exception {
        UserPropertiesFacade.instance().setUserLocale(Locale.US);
        // instance() throws while no factory is installed. Only then is one installed, so a
        // factory set up earlier is kept.
        try {
            ExchangeFormatFactory.instance();
        } catch (RuntimeException e) {
            ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
        }
        // the context is made by SolutionUnitContextManager in a running application
        Constructor<SolutionUnitContext> ctor = SolutionUnitContext.class.getDeclaredConstructor(String.class, String.class);
        // The constructor cannot be reached without reflection from this package.
        ctor.setAccessible(true);
        SolutionUnitContext context = ctor.newInstance("TestSU", "T1");
        context.setAttribute("FW_SuStepName", "Step1");
        SolutionUnitContext.setCurrent(context);
        return new MockPageContext(new MockServletContext(), new MockHttpServletRequest(), new MockHttpServletResponse());
    }

    /** The HTML the tags wrote to the page. */
    public static String html(PageContext pPage) throws UnsupportedEncodingException {
        // Only works for pages made by newPage; any other response type fails the cast.
        return ((MockHttpServletResponse) pPage.getResponse()).getContentAsString();
    }
}
