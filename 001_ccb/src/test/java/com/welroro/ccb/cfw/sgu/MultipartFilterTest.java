/*
 * Runs MultipartFilter on a plain GET request that has no session and checks that the request is
 * passed on down the chain.
 */
package com.welroro.ccb.cfw.sgu;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class MultipartFilterTest {

    @Test
    void aRequestWithoutASessionGoesOn() throws Exception {
        MockFilterChain chain = new MockFilterChain();
        new MultipartFilter().doFilter(new MockHttpServletRequest("GET", "/SolutionUnitServlet"), new MockHttpServletResponse(), chain);
        // MockFilterChain records a request only when doFilter is called on it, so a non-null
        // request shows the filter continued the chain.
        assertNotNull(chain.getRequest());
    }
}
