package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.cda.utility.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * Resolves multipart requests and wraps the produced response content into a textarea.
 */
public class MultipartFilter implements Filter {

    /**
     * Multipart requests with a session are resolved, and the downstream writer output is wrapped
     * in a textarea.
     */
    @Override
    public void init(final FilterConfig config) throws ServletException {
        // no implementation
    }

    @Override
    public void destroy() {
        // no implementation
    }

    @Override
    public void doFilter(final ServletRequest pRequest, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {

        if (!(pRequest instanceof HttpServletRequest)) {
            // Non-HTTP requests stop here, so the chain is never called.
            return;
        }
        HttpServletRequest request = (HttpServletRequest) pRequest;

        // Requests without a session are passed on unresolved, whether or not they are multipart.
        if (request.getSession(false) != null) {
            ServletContext servletCtx = request.getSession(false).getServletContext();
            CommonsMultipartResolver resolver = new CommonsMultipartResolver(servletCtx);

            if (resolver.isMultipart(request)) {
                MultipartHttpServletRequest multipartRequest = resolver.resolveMultipart(request);

                // store response content to strings
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Both getWriter and getOutputStream write into this buffer.
                final PrintWriter pw = new PrintWriter(baos, false, StandardCharsets.UTF_8);

                HttpServletResponseWrapper servletResponseWrapper =
                        new HttpServletResponseWrapper((HttpServletResponse) response) {
                            @Override
                            public PrintWriter getWriter() throws IOException {
                                return pw;
                            }

                            // A forward closes the output of the response it is given: that must be
                            // this buffer, so the page can still be written round it below.
                            @Override
                            public ServletOutputStream getOutputStream() {
                                return new ServletOutputStream() {
                                    @Override
                                    public void write(int b) {
                                        baos.write(b);
                                    }

                                    @Override
                                    public boolean isReady() {
                                        return true;
                                    }

                                    @Override
                                    public void setWriteListener(WriteListener listener) {
                                    }
                                };
                            }
                        };

                // go ahead to next handler
                chain.doFilter(multipartRequest, servletResponseWrapper);
                // Flushing moves the buffered characters into baos before they are read.
                pw.flush();

                // get response content from strings
                PrintWriter writer = response.getWriter();
                writer.write("<html><body><textarea>");
                try {
                    // The PrintWriter encodes the buffer as UTF-8, so it is decoded as UTF-8 too.
                    String content = baos.toString(StandardCharsets.UTF_8.name());
                    writer.write(content);
                } catch (UnsupportedEncodingException e) {
                    Log.SystemLogger.log(Level.SEVERE,
                            "UTF-8 is not supported as encoding. "
                                    + "Please check your installation. "
                                    + "Error message is: " + e.getMessage());
                }
                // If decoding fails the content is left out and the textarea stays empty.
                writer.write("</textarea></body></html>");

            } else {
                chain.doFilter(request, response);
            }
        } else {
            chain.doFilter(request, response);
        }
    }
}
