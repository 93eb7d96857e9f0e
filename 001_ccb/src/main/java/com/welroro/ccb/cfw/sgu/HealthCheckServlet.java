/*
 * Answers GET requests with the fixed HTML lines of HealthCheckConstants, under headers that
 * forbid caching and MIME sniffing.
 */
package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.func.health.HealthCheckConstants;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;

/**
 * Servlet that handles healthcheck requests.
 */
public class HealthCheckServlet extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException, IOException {
        // addHeader appends rather than replaces, so any same-named header set earlier stays
        // alongside these.
        pResponse.addHeader("Content-Type", "text/html");
        pResponse.addHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        pResponse.addHeader("Pragma", "no-cache");
        pResponse.addHeader("X-Content-Type-Options", "nosniff");

        try (PrintWriter lPrintWriter = pResponse.getWriter()) {
            // Each HEALTHCHECK_HTML entry is printed as its own line, in the collection's
            // iteration order.
            HealthCheckConstants.HEALTHCHECK_HTML.forEach(lPrintWriter::println);
            lPrintWriter.flush();
        }

        pResponse.setStatus(HttpStatus.OK.value());
    }
}
