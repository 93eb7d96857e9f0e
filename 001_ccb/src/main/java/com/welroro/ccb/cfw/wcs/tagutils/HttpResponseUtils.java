/*
 * Helpers for JSP tags: HTML-escaping text, writing to the page output, and rewriting links so
 * they carry the current solution unit's step and token. rewriteURL adds SuStepName and SuToken
 * from the current SolutionUnitContext. For nested-return URLs it adds the return step and token
 * stored in that context instead. Either way the result passes through the response's encodeURL.
 */
package com.welroro.ccb.cfw.wcs.tagutils;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class HttpResponseUtils {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/tagutils/HttpResponseUtils.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Replaces <, >, & and " with their HTML entities and copies every other character unchanged,
	 * e.g. a<b becomes a&lt;b; null gives null.
	 */
	public static String filter(String value) {
		if (value == null) {
			return null;
		}

		char content[] = new char[value.length()];
		value.getChars(0, value.length(), content, 0);
		// The extra capacity of 50 leaves room for the longer entity replacements before the
		// buffer has to grow.
		StringBuffer result = new StringBuffer(content.length + 50);
		for (int i = 0; i < content.length; i++) {
			switch (content[i]) {
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '&':
					result.append("&amp;");
					break;
				case '"':
					result.append("&quot;");
					break;

				default:
					result.append(content[i]);
			}
		}

		return (result.toString());
	}

	public static void write(PageContext pageContext, String text) throws JspException {
		JspWriter writer = pageContext.getOut();

		try {
			writer.print(text);
		} catch (IOException ie) {
			// An I/O failure is rethrown as a localized JspException carrying the I/O message.
			String[] args = { "", ie.getMessage() };
			throw new LocalizedJspException("Input_Output_Error_Message", args, pageContext);
		}

	}

	public static void writePrevious(PageContext pageContext, String text) throws JspException {
		JspWriter writer = pageContext.getOut();

		// Inside a body tag the current writer buffers the body; taking the enclosing writer sends
		// the text to the surrounding output instead.
		if (writer instanceof BodyContent) {
			writer = ((BodyContent) writer).getEnclosingWriter();
		}

		try {
			writer.print(text);
		} catch (IOException ie) {
			String[] args = { "", ie.getMessage() };
			throw new LocalizedJspException("Input_Output_Error_Message", args, pageContext);
		}

	}

	public static String rewriteURL(PageContext pageContext, String url) {
		return rewriteURL((HttpServletResponse) pageContext.getResponse(), url);
	}

	/**
	 * Like rewriteURL, but appends only the token of the current solution unit, no step name.
	 */
	public static String rewriteURLNoStepInfo(PageContext pageContext, String url) {
		// Appended with the default "&amp;" separator; a URL without a query gets "?" first, so
		// "x.jsp" becomes "x.jsp?SuToken=" followed by the encoded token.
		String newURL = HttpRequestUtils.appendParameter(url, "SuToken", SolutionUnitContext.getCurrent().getToken());
		return ((HttpServletResponse) pageContext.getResponse()).encodeURL(newURL);
	}

	private static String getSUModeReturnString() {
		StringBuffer result = new StringBuffer();
		result.append("FW_SolutionUnitMode");
		result.append("=");
		result.append("NestedReturn");
		return result.toString();
	}

	private static String getSUModeReturnButtonString() {
		StringBuffer result = new StringBuffer();
		result.append("FW_SolutionUnitMode");
		result.append("=");
		result.append("NestedButtonReturn");
		return result.toString();
	}

	public static String rewriteURL(HttpServletResponse response, String url) {

		SolutionUnitContext solutionUnitContext = SolutionUnitContext.getCurrent();

		String newURL;
		// A URL already containing FW_SolutionUnitMode=NestedReturn or
		// FW_SolutionUnitMode=NestedButtonReturn returns from a nested solution unit, so it gets
		// the stored return step and token rather than the current ones.
		if ((url.indexOf(getSUModeReturnString()) == -1) && (url.indexOf(getSUModeReturnButtonString()) == -1)) {

			String suCurrentStepName = (String) solutionUnitContext.getAttribute("FW_SuStepName");
			String sUCurrentToken = solutionUnitContext.getToken();

			// For "page.jsp" with step s1 and token t1 this yields
			// "page.jsp?SuStepName=s1&amp;SuToken=t1"; a null step still appends "SuStepName="
			// with no value.
			newURL = HttpRequestUtils.appendParameter(url, "SuStepName", suCurrentStepName);
			newURL = HttpRequestUtils.appendParameter(newURL, "SuToken", sUCurrentToken);

		} else {

			String suCurrentStepName = (String) solutionUnitContext.getAttribute("ReturnStep");
			String sUCurrentToken = (String) solutionUnitContext.getAttribute("ReturnToken");

			String max_separator = null;

			// The separator follows the URL's existing style: NestedReturn links use "&amp;",
			// button returns raw "&", since the latter is a redirect URL.
			if (url.indexOf(getSUModeReturnString()) != -1) {
				max_separator = "&amp;";
			} else {
				max_separator = "&";
			}
			newURL = HttpRequestUtils.appendParameter(url, "SuReturnStepName", suCurrentStepName, max_separator);

			newURL = HttpRequestUtils.appendParameter(newURL, "SuToken", sUCurrentToken, max_separator);
		}

		return (response.encodeURL(newURL));
	}

	public static boolean hasAnchestor(TagSupport tag, Class ancestorTag) {
		// True when an enclosing tag at any depth is an instance of the given class.
		Tag anchestorFound = TagSupport.findAncestorWithClass(tag, ancestorTag);
		if (anchestorFound != null) {
			return true;
		}
		return false;
	}
}
