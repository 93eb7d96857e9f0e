package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseButtonTag;

import javax.servlet.jsp.JspException;

public class CancelAllButtonTag extends BaseButtonTag {
	
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigation/CancelAllButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";	  

	/**
	 * Begin tag.
	 * 
	 * @return int
	 * @throws JspException
	 */
	public int doStartTag() throws JspException {
		StringBuffer buffer = new StringBuffer();
				
		// The id is forced on every start, overwriting any id given on the page.
		setId("CancelAllButtonTag");

		prepareHTMLStartTag(buffer);
		HttpResponseUtils.write(this.pageContext, buffer.toString());
		return SKIP_BODY;
	}

	/**
	 * End tag.
	 * 
	 * @return int
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		cleanup(true);
	    return EVAL_PAGE;
	}
	
	/**
	 * Releases resources.
	 */
	public void release() {
		super.release();
		cleanup(false);
	}
	
	/**
	* Releases resources for Reuse.
	* 
	* @param fullReset Resets base class resources if true.
	*/
	protected void cleanup(boolean fullReset) {
		if (fullReset) {
				super.cleanup(fullReset);
		}	
	}
	  
	/**
	  * Configures the button as the submit button for cancelling all
	  * and creates its HTML markup.
	  * <p>
	  *
	  */
	  public void prepareHTMLStartTag(StringBuffer buffer)  throws JspException {
		    
		// Type, resource and name are fixed on every call; only the key can be chosen on the page.
		setType("SUBMIT");
	  	if (getKey() == null){  		
			setKey("CancelAllButton_Key");
	  	}
	  	setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
		setName("SuCancelAllButton");
		super.prepareHTMLStartTag(buffer);
	  }
	
	/**
	 * "E" is always returned, whatever mode the page is in.
	 */
	public String getCurrentDisplayMode() throws JspException {
						
		return "E";	
	}	
}
