package com.welroro.ccb.cfw.wcs.uitemplates.taglib.informationpage;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableWithIconTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This is the implementation of a KeyDataInformationBarTag. It is used to
 * display key data information like date and time on a page.
 */

public class KeyDataInformationBarTag extends BaseLocalizableWithIconTag 
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/informationpage/KeyDataInformationBarTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f6/y97/0, 2011/02/10";

	// -------------------------------------------------------------------------
	// Internal constants
	// -------------------------------------------------------------------------

	/**
	 * Maximum number of elements. This must match the number of defined set
	 * methods.
	 */
	private static int MAX_NUMBER_OF_ELEMENTS = 9;

   // -------------------------------------------------------------------------
	// Internal storage members
	// -------------------------------------------------------------------------

	/** The keys. */
	private String _keys[]              = new String[MAX_NUMBER_OF_ELEMENTS];
	
	/** The texts describing the values in the output. */
	private String _informationTexts[]  = new String[MAX_NUMBER_OF_ELEMENTS];
	
	/** An optional list of values which need to be linked. */
	private String _informationLinks[]  = new String[MAX_NUMBER_OF_ELEMENTS];
	
	/** An optional list of flags to open a link in a seperate browser window */
	private String _newWindowForLinks[] = new String[MAX_NUMBER_OF_ELEMENTS];
	
	// -------------------------------------------------------------------------
	// Methods related to JspTag-Listener - JspTag-Handling
	// -------------------------------------------------------------------------

	/**
	 * Invoked by the JSP engine when the start tag is encountered.
	 * Here we build the output according to the defined parameters.
	 * 
	 * @return SKIP_BODY - the body of the tag is not evaluated
	 * @exception JspException
	 *                Description of Exception
	 */
	public int doStartTag() throws JspException 
	{
		// The whole table is built in memory first, so a JspException from validation leaves
		// nothing half-written in the response.
		StringBuffer buffer = new StringBuffer();
		prepareHTMLStartTag(buffer);
		HttpResponseUtils.write(pageContext, buffer.toString());
		return SKIP_BODY;
	}
	
	/**
	 * Invoked by the JSP engine at the end of the implementation class
	 * execution.
	 * 
	 * @return EVAL_PAGE - Continue evaluating the page
	 * @exception JspException
	 *                Description of Exception
	 */
	public int doEndTag() throws JspException 
	{
		// Arrays are reset after each use so a pooled handler cannot carry keys or flags from one
		// tag occurrence into the next.
		cleanup(true);
		return EVAL_PAGE;
	}

	// -------------------------------------------------------------------------
	// Internal methods related to JspTag-Resource Management
	// -------------------------------------------------------------------------

	/**
	 * Remove references in the tag implementation to all allocated resources
	 * including resources from the super class and releases the tag handler to
	 * be reused. In addition the internal members are set to default values. It
	 * calls the cleanup of the KeyDataInformationBarTag.
	 */
	public void release() 
	{
		super.release();
		cleanup(false);
	}

	/**
	 * Sets all members to default value.
	 */
	protected void cleanup(boolean fullReset) 
	{
		// Only a full reset clears the superclass state; release() has already done that itself
		// through super.release().
		if (fullReset)
		{
			super.cleanup();
		}
		// Fresh arrays of MAX_NUMBER_OF_ELEMENTS are created rather than cleared, so the size
		// always stays at nine.
		_keys = new String[MAX_NUMBER_OF_ELEMENTS];
		_informationLinks = new String[MAX_NUMBER_OF_ELEMENTS];
		_informationTexts = new String[MAX_NUMBER_OF_ELEMENTS];
		_newWindowForLinks = new String[MAX_NUMBER_OF_ELEMENTS];
	}

	// -------------------------------------------------------------------------
	// Page output methods related to JspTag-Display Markup Generation
	// -------------------------------------------------------------------------

	/**
	 * Creates HTML. 
	 * Markup is generated based on the length of the lists. 
	 * The markup looks like:
	 * 
	 * <code>
	 * &lt;TABLE BORDER=&quot;0&quot; CELLPADDING=&quot;0&quot; CELLSPACING=&quot;0&quot; WIDTH=&quot;100%&quot; CLASS=&quot;KIBarTable&quot;&gt;
	 *    &lt;TR&gt;
	 *       &lt;TD COLSPAN=&quot;3&quot; CLASS=&quot;KIBarCell&quot;&gt;
	 *          &lt;DIV CLASS=&quot;KIBarCellDIV&quot;&gt;
	 *             &lt;SPAN CLASS=&quot;KIBarSeparator&quot;&gt;        &lt;/SPAN&gt;
	 *             &lt;SPAN CLASS=&quot;KIBarLabelTxt&quot;&gt;Label&lt;/SPAN&gt;
	 *             &lt;SPAN CLASS=&quot;KIBarTxt&quot;&gt;  Value   &lt;/SPAN&gt;
	 *             &lt;SPAN CLASS=&quot;KIBarSeparator&quot;&gt;        &lt;/SPAN&gt;
	 *             &lt;SPAN CLASS=&quot;KIBarLabelTxt&quot;&gt;Label&lt;/SPAN&gt;
	 *             &lt;SPAN CLASS=&quot;KIBarTxt&quot;&gt;  Value   &lt;/SPAN&gt;
	 *             &lt;SPAN CLASS=&quot;KIBarSeparator&quot;&gt;        &lt;/SPAN&gt;
	 *             &lt;SPAN CLASS=&quot;KIBarLabelTxt&quot;&gt;Label&lt;/SPAN&gt;
	 *             &lt;A  ... CLASS=&quot;KIBarLinkTxt&quot;&gt;Value&lt;/A&gt;
	 *          &lt;/DIV&gt;
	 *       &lt;/TD&gt;
	 *    &lt;/TR&gt;
	 * &lt;/TABLE&gt;
	 * </code>
	 * 
	 * @param buffer
	 *            The HTML code generated by the tag.
	 * @exception JspException
	 */
	public void prepareHTMLStartTag(StringBuffer buffer) throws JspException 
	{
		// A default id is set because it is passed into the error messages thrown below.
		if (getId() == null)
		{
			setId("KeyDataInformationBarTag");
		}
		// Any enclosing tag at all is rejected, so this tag must stand at the top level of the
		// page.
		if (getParent() != null)
		{
			// KeyDataInformationBarTag can not be a child tag.
			String parentId = "";
			// Only BodyTagSupport parents expose getId(), so for any other parent its toString()
			// fills the message slot instead.
			if (getParent() instanceof BodyTagSupport)
			{
				parentId = ((BodyTagSupport) getParent()).getId();
			}
			else
			{
				parentId = getParent().toString();
			}
			String[] replacementStrings = new String[2];
			replacementStrings[0] = parentId;
			replacementStrings[1] = getId();
			throw new LocalizedJspException("Invalid_SubTag_Message", replacementStrings, pageContext);
		}
		// This must run before the loop, because it turns null flags into "false", which
		// addInformation relies on.
		verifyNewWindowForLinkValues();
				
		buffer.append("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH=\"100%\" CLASS=\"KIBarTable\">\n");
		buffer.append("<TR><TD COLSPAN=\"3\" CLASS=\"KIBarCell\"><DIV CLASS=\"KIBarCellDIV\">\n");
		// Slots without a key are skipped, so set keys 0, 4 and 8 produce three entries and the
		// gaps leave no trace.
		for (int i = 0; i < MAX_NUMBER_OF_ELEMENTS; i++)
		{
			String key      = getKey(i);
			if (key != null)
			{
				// The newline goes before every entry except slot 0, so if slot 0 is empty the
				// first entry is still preceded by one; it only affects source layout, not the
				// rendered bar.
				if (i != 0)
				{
					buffer.append("\n");
				}
				buffer = addInformation(key, getInformationText(i), getInformationLink(i), getNewWindowForLink(i), buffer);
			}
		}
		buffer.append("</DIV></TD></TR>");
		buffer.append("</TABLE>");
	}
	
	/**
	 * Validate values passed in for new window flag
	 * field. Value must be either null, true, or false.
	 * Null values are replaced by false.
	 * @exception LocalizedJspException
	 */
	private void verifyNewWindowForLinkValues() throws LocalizedJspException
	{
		// All nine slots are checked, including those without a key, so a bad flag on an unused
		// slot still fails the whole tag.
		for (int i=0; i<_newWindowForLinks.length; ++i)
		{
			String newWinValue = _newWindowForLinks[i];
			if (newWinValue == null)
			{
				_newWindowForLinks[i] = "false";
			}
			else if (!"true".equals(newWinValue) && !"false".equals(newWinValue))
			{
				String replacementStrings[] = new String[3];
				replacementStrings[0] = getId();
				replacementStrings[1] = newWinValue;
				// The attribute name is rebuilt from the index, for example slot 3 is reported as
				// newWindowForLink3.
				replacementStrings[2] = "newWindowForLink" + i;
				throw new LocalizedJspException("Invalid_Attribute_Value_Message", replacementStrings, pageContext);										
			}
		}
	}

	/**
	 * Gets the key attribute of the KeyDataInformationBarTag object.
	 * 
	 * @param index
	 *            Index to get the key from.
	 * @return The key value.
	 */
	public String getKey(int index) 
	{
		// Indexes outside 0 to 8 throw ArrayIndexOutOfBoundsException.
		return _keys[index];
	}

	/** @param key Sets key[0].*/
	public void setKey0(String key) 
	{
		_keys[0] = key;
	}
	/** @param key Sets key[1]. */
	public void setKey1(String key) 
	{
		_keys[1] = key;
	}
	/** @param key Sets key[2]. */
	public void setKey2(String key) 
	{
		_keys[2] = key;
	}
	/** @param key Sets key[3]. */
	public void setKey3(String key) 
	{
		_keys[3] = key;
	}
	/** @param key Sets key[4]. */
	public void setKey4(String key) 
	{
		_keys[4] = key;
	}
	/** @param key Sets key[5]. */
	public void setKey5(String key) 
	{
		_keys[5] = key;
	}
	/** @param key Sets key[6]. */
	public void setKey6(String key) 
	{
		_keys[6] = key;
	}
	/** @param key Sets key[7]. */
	public void setKey7(String key) 
	{
		_keys[7] = key;
	}
	/** @param key Sets key[8]. */
	public void setKey8(String key) 
	{
		_keys[8] = key;
	}
	
	/**
	 * Gets the informationText attribute of the KeyDataInformationBarTag object.
	 * 
	 * @param index
	 *            Index to get the informationText from.
	 * @return String informationText[index].
	 */
	public String getInformationText(int index) 
	{
	   return _informationTexts[index];
	}
	
	/** @param text Sets informationText[0].*/
	public void setInformationText0(String text) 
	{
		_informationTexts[0] = text;
	}
	/** @param text Sets informationText[1]. */
	public void setInformationText1(String text) 
	{
		_informationTexts[1] = text;
	}
	/** @param text Sets informationText[2]. */
	public void setInformationText2(String text) 
	{
		_informationTexts[2] = text;
	}
	/** @param text Sets informationText[3]. */
	public void setInformationText3(String text) 
	{
		_informationTexts[3] = text;
	}
	/** @param text Sets informationText[4]. */
	public void setInformationText4(String text) 
	{
		_informationTexts[4] = text;
	}
	/** @param text Sets informationText[5]. */
	public void setInformationText5(String text) 
	{
		_informationTexts[5] = text;
	}
	/** @param text Sets informationText[6]. */
	public void setInformationText6(String text) 
	{
		_informationTexts[6] = text;
	}
	/** @param text Sets informationText[7]. */
	public void setInformationText7(String text) 
	{
		_informationTexts[7] = text;
	}
	/** @param text Sets informationText[8]. */
	public void setInformationText8(String text) 
	{
		_informationTexts[8] = text;
	}
	
	/**
	 * Gets the informationLink attribute of the KeyDataInformationBarTag object.
	 * 
	 * @param index Index to get the informationLink from.
	 * @return The informationLink value.
	 */
	public String getInformationLink(int index) 
	{
		return _informationLinks[index];
	}
	
	/** @param link Sets informationLink[0].*/
	public void setInformationLink0(String link)
	{
		_informationLinks[0] = link;
	}
	/** @param link Sets informationLink[1] */
	public void setInformationLink1(String link) 
	{
		_informationLinks[1] = link;
	}
	/** @param link Sets informationLink[2] */
	public void setInformationLink2(String link) 
	{
		_informationLinks[2] = link;
	}
	/** @param link Sets informationLink[3] */
	public void setInformationLink3(String link) 
	{
		_informationLinks[3] = link;
	}
	/** @param link Sets informationLink[4] */
	public void setInformationLink4(String link) 
	{
		_informationLinks[4] = link;
	}
	/** @param link Sets informationLink[5] */
	public void setInformationLink5(String link) 
	{
		_informationLinks[5] = link;
	}
	/** @param link Sets informationLink[6] */
	public void setInformationLink6(String link) 
	{
		_informationLinks[6] = link;
	}
	/** @param link Sets informationLink[7] */
	public void setInformationLink7(String link) 
	{
		_informationLinks[7] = link;
	}
	/** @param link Sets informationLink[8] */
	public void setInformationLink8(String link) 
	{
		_informationLinks[8] = link;
	}
	
	/**
	 * Gets the newWindowForLink attribute of the KeyDataInformationBarTag object.
	 * 
	 * @param index
	 *		Index to get the newWindowForLink from.
	 * @return A StringValue indicating whether a new browser window will be opened for a link
	 * 		   possible values are true or false
	 */
	public String getNewWindowForLink(int index)
	{
		return _newWindowForLinks[index];
	}
	
	/**
	 * Set flag indicating must link value can be navigated
	 * to in new window.
	 * @param newWindow
	 *		Boolean indicator of true or false.
	 */
	public void setNewWindowForLink0(String newWindow)
	{
		_newWindowForLinks[0] = newWindow;
	}
	/** @param newWindow flag whether the link is opened in a new browser window.*/
	public void setNewWindowForLink1(String newWindow)
	{
		_newWindowForLinks[1] = newWindow;
	}
	/** @param newWindow flag whether the link is opened in a new browser window.*/
	public void setNewWindowForLink2(String newWindow)
	{
		_newWindowForLinks[2] = newWindow;
	}
	/** @param newWindow flag whether the link is opened in a new browser window.*/
	public void setNewWindowForLink3(String newWindow)
	{
		_newWindowForLinks[3] = newWindow;
	}
	/** @param newWindow flag whether the link is opened in a new browser window.*/
	public void setNewWindowForLink4(String newWindow)
	{
		_newWindowForLinks[4] = newWindow;
	}
	/** @param newWindow flag whether the link is opened in a new browser window.*/
	public void setNewWindowForLink5(String newWindow)
	{
		_newWindowForLinks[5] = newWindow;
	}
	/** @param newWindow flag whether the link is opened in a new browser window.*/
	public void setNewWindowForLink6(String newWindow)
	{
		_newWindowForLinks[6] = newWindow;
	}
	/** @param newWindow flag whether the link is opened in a new browser window.*/
	public void setNewWindowForLink7(String newWindow)
	{
		_newWindowForLinks[7] = newWindow;
	}
	/** @param newWindow flag whether the link is opened in a new browser window.*/
	public void setNewWindowForLink8(String newWindow)
	{
		_newWindowForLinks[8] = newWindow;
	}	
	
	/**
	 * Replaces blanks in a string with &amp;nbsp;
	 * 
	 * @param source
	 *            The source string.
	 * @return The destination string.
	 */
	private String replaceBlanksWithNbsp(String source) 
	{
		if (source == null) 
		{
			return null;
		}
		String nbsp = "&nbsp;";
		StringBuffer returnBuffer = new StringBuffer();

		// StringTokenizer splits on space, tab, newline, carriage return and form feed, so runs of
		// whitespace collapse to one &nbsp; and leading or trailing blanks are dropped.
		StringTokenizer t2 = new StringTokenizer(source);
		while (t2.hasMoreElements()) 
		{
			returnBuffer.append(t2.nextElement());
			returnBuffer.append(nbsp);
		}

		// remove the trailing &nbsp;
		if (returnBuffer.length() > nbsp.length()) 
		{
			return returnBuffer.substring(0, returnBuffer.length() - nbsp.length());
		}
		return returnBuffer.toString();
	}

	/**
	 * Appends key and informationValue to the buffer.
	 * 
	 * @param key
	 *            The key value.
	 * @param informationText
	 *            The informationText value.
	 * @param informationLink
	 *            The informationLink value.
	 * @param newWindowForLink
	 *            Flag whether the link is opened in a new browser window.
	 * @param buffer
	 *            The buffer to append key and informationValue.
	 * @return Buffer with the appended key and informationValue.
	 */
	private StringBuffer addInformation(
		String key,
		String informationText,
		String informationLink,
		String newWindowForLink,
		StringBuffer buffer
	) 
	{
		// prepareHTMLStartTag already skips null keys, so this guard only matters for other
		// callers.
		if (key == null) 
		{
			return buffer;
		}

		// A missing informationText ends up as null and is appended as the literal text "null".
		String returnValue = replaceBlanksWithNbsp(getRequestAttributeStringValue(informationText));
		buffer.append("<SPAN CLASS=\"KIBarSeparator\">&nbsp;&nbsp;&nbsp;</SPAN><SPAN\n");
		if (informationLink == null)
		{
			buffer.append(" CLASS=\"KIBarLabelTxt\">");
			buffer.append(getLocalizedText(key));
			buffer.append(":&nbsp;</SPAN><SPAN");
			buffer.append(" CLASS=\"KIBarTxt\">");
			buffer.append(returnValue);
			buffer.append("</SPAN>");
		} 
		else
		{
			buffer.append(" CLASS=\"KIBarLabelTxt\">");
			buffer.append(getLocalizedText(key));
			buffer.append(":&nbsp;</SPAN><A\n");
			// The link, like the text, is first resolved as a request attribute name, and the
			// literal value is used only if no such attribute exists.
			String linkValue = getRequestAttributeStringValue(informationLink);
			//If flag set to true, then add a TARGET attribute to the UI output.
			if ("true".equals(newWindowForLink))
			{
				buffer.append(" TARGET=\"_blank\"");
			}
			buffer.append(" HREF=\"");
			buffer.append(linkValue);
			buffer.append("\" CLASS=\"KIBarLinkTxt\">");
			buffer.append(returnValue);
			buffer.append("</A>");
		}
		return buffer;
	}

	/**
	 * Checks if a request attribute is available with the given name. If it is
	 * a valid attribute, the value is retrieved and converted to an HTML encoded
	 * string otherwise the given parameter is returned.
	 * 
	 * @param parameter
	 *            The parameter.
	 * @return The stringValue of the parameter.
	 */
	private String getRequestAttributeStringValue(String parameter) 
	{
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		// Only values taken from request attributes are HTML-encoded; literal parameters are
		// written out unchanged.
		if ((parameter != null) && (request.getAttribute(parameter) != null))
		{
			return encodeHtml(request.getAttribute(parameter).toString());
		}
		else
		{
			// parameter is not a request attribute
			// return the parameter "as is"
			return parameter;
		}
	}

	/**
	 * Encodes the HTML special characters of a text value.
	 * 
	 * @param value
	 *            The text value.
	 * @return The encoded text.
	 */
	private String encodeHtml(String value)
	{
		// Callers must pass a non-null value; the one caller has already checked for null.
		StringBuffer result = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&':  result.append("&amp;");  break;
				case '<':  result.append("&lt;");   break;
				case '>':  result.append("&gt;");   break;
				case '"':  result.append("&quot;"); break;
				case '\'': result.append("&#39;");  break;
				default:   result.append(c);
			}
		}
		return result.toString();
	}

}
