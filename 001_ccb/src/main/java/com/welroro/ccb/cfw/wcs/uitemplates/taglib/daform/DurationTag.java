package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.common.conversion.BestPresentationResult;
import com.welroro.ccb.common.conversion.UoMConverter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * The tag is used to display a DA duration field with separate hours, minutes and seconds inputs.
 */
public class DurationTag extends BaseDACellPropertyModelTag {

	private final static long serialVersionUID = 1L;
	public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DurationTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	// default value used for a missing part of the duration in read-only display
	private final static Long LONG_ONE = 0L;

	private transient UoMConverter _converter
		= UoMConverter.getInstance();

	/** Char for space */
	private final static char SPACE = ' ';

    /**
     * All initialization code. This method instantiates the internal variables. It is called first by doStartTag.
	 */
    public void initialize() throws JspException {
		// Let the Model tag do all fetching
		this.initializeModelRelatedAttributes();
		// Default display mode if not set
	    if (getDisplayMode() == null) {
	    	// This value lists one display mode per entry.
	    	setDisplayMode("E,E,D");
	    }
	    // Prepend the mandatory validators for this tag to any validators given in the JSP
	    String validators = getValidators();
		if (validators != null && validators.length() > 0) {
            // The duration, requiredData and standard validators always run first, ahead of any
            // given in the JSP.
            validators = "duration,requiredData,standard," + validators;
        } else {
            validators = "duration,requiredData,standard";
        }
		setValidators(validators);
	}

	@Override
	public int doStartTag() throws JspException {
		this.initialize();

		StringBuffer results = new StringBuffer();
		this.prepareHTMLStartTag(results);
		HttpResponseUtils.write(pageContext, results.toString());

		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		StringBuffer results = new StringBuffer();
		prepareHTMLEndTag(results);
		HttpResponseUtils.write(pageContext, results.toString());
		cleanup(true);

		// Return EVAL_PAGE
		return EVAL_PAGE;
	}

	/**
	 * Prepares all the JSP code required for this tag
	 * @param pResults StringBuffer to hold the resulting JSP text
	 * @throws JspException if errors happen
	 */
	public void prepareHTMLStartTag(StringBuffer pResults) throws JspException  {
		// Modes "N" and "H" write only the cell start, with wider spans, and no label or fields.
		if ("N".equals(getCurrentDisplayMode())) {
			this.setDoubleColSpan(2);
			this.setSingleColSpan(5);
			this.prepareHTMLCellStart(pResults);
		} else if ("H".equals(getCurrentDisplayMode())) {
			this.setDoubleColSpan(2);
			this.setSingleColSpan(5);
			this.prepareHTMLCellStart(pResults);
		 } else {
			// Label and field spans here total 5, the same as the single span used in modes "N"
			// and "H".
			this.setSingleColSpan(4);
			this.setDoubleColSpan(1);
			this.setLabelAlign("LEFT");
			this.prepareHTMLLabelLeft(pResults);
			this.prepareHTMLCellStart(pResults);

			if ("D".equals(getCurrentDisplayMode())) {
				// Wrap the read-only field in a div
				pResults.append("<div class=\"DAReadOnlyDIVLL\">");
				this.prepareHTMLReadOnlyField(pResults);
			} else {
				// Wrap the input fields in a div
				pResults.append("<div class=\"InputDIV\">");
				this.prepareHTMLInputField(pResults);
				this.prepareHTMLHiddenField(pResults);
				this.prepareFocus(pResults);
			}
		 }

	}
	
	public void prepareHTMLEndTag(StringBuffer pResults) throws JspException {
		// Only modes "D" and "E" opened the wrapping div in prepareHTMLStartTag, so only they
		// close it here.
		if ("D".equals(getCurrentDisplayMode()) || "E".equals(getCurrentDisplayMode())) {
			// Add any error, info or warning message
			prepareHTMLScreenElementErrorMessages(pResults);
			pResults.append("</div>");
		}
		this.prepareHTMLCellEnd(pResults);
	}

	/**
	 * @param pResults . StringBuffer to hold the results
	 * @throws JspException - If something goes wrong
	 */
	protected void prepareHTMLReadOnlyField(StringBuffer pResults) throws JspException {
		Long hours = null;
		Long minutes = null;
		Long seconds = null;

		String value = "";
		try {
			value = getHoursValue();
			if (value.length() > 0) {
				hours = (Long) PropertyConversionUtils.convertStringToLong(value);
			}
			value = getMinutesValue();
			if (value.length() > 0) {
				minutes = (Long) PropertyConversionUtils.convertStringToLong(value);
			}
			value = getSecondsValue();
			if (value.length() > 0) {
				seconds = (Long) PropertyConversionUtils.convertStringToLong(value);
			}

		} catch (WebValidationException ex) {
			// The message shows whichever part failed to parse, since value holds the last part
			// read.
			throw new LocalizedJspException("InvalidStringForLong_Message", new String [] {value}, pageContext);
		}

		value = "--";
		// With all three parts empty the field shows "--". If any part is present, the missing
		// ones show as zero. For example, minutes "5" alone gives "00h 05m 00s", using the
		// localized labels.
		if (hours != null || minutes != null || seconds != null) {
			if (hours == null) hours = LONG_ONE;
			if (minutes == null) minutes = LONG_ONE;
			if (seconds == null) seconds = LONG_ONE;

			// The pattern "00" pads to two digits but does not cut longer values, so 125 hours
			// stays "125".
			NumberFormat nf = new DecimalFormat("00");
			value =
				nf.format(hours)
					+getHoursLabel()
					+" "+ nf.format(minutes)
					+getMinutesLabel()
					+" "+ nf.format(seconds)
					+getSecondsLabel();
		}

		pResults.append(value);
	}

	/**
	 * Writes HTML for input field. This function handles the name and length of the text field.
	 * @param pResults StringBuffer to hold the results.
	 * @throws JspException If problems happen reading properties.
	 */
	protected void prepareHTMLInputField(StringBuffer pResults) throws JspException {
		pResults.append("<input type=\"text\"");
		// The three inputs are posted as <name>Hours, <name>Minutes and <name>Seconds.
		pResults.append(" name=\"").append(_name).append("Hours").append('"');
		pResults.append(" id=\"").append(getId()).append("Hours").append('"');
		prepareClass(pResults);
		prepareStyle(pResults);
		prepareTabIndex(pResults);
		pResults.append(" value=\"").append(getHoursValue()).append('"');
	    pResults.append(" />");
		pResults.append("<span>").append(SPACE).append(getHoursLabel()).append("&nbsp;</span>");
		
		pResults.append("<input type=\"text\"");
		pResults.append(" name=\"").append(_name).append("Minutes").append('"');
		pResults.append(" id=\"").append(getId()).append("Minutes").append('"');
		prepareClass(pResults);
		prepareStyle(pResults);
		prepareTabIndex(pResults);
		pResults.append(" value=\"").append(getMinutesValue()).append('"');
	    pResults.append(" />");
		pResults.append("<span>").append(SPACE).append(getMinutesLabel()).append("&nbsp;</span>");
		
		pResults.append("<input type=\"text\"");
		pResults.append(" name=\"").append(_name).append("Seconds").append('"');
		pResults.append(" id=\"").append(getId()).append("Seconds").append('"');
		prepareClass(pResults);
		prepareStyle(pResults);
		prepareTabIndex(pResults);
		pResults.append(" value=\"").append(getSecondsValue()).append('"');
	    pResults.append(" />");
		pResults.append("<span>").append(SPACE).append(getSecondsLabel()).append("</span>");
	}
	
	@Override
    public String getCssClass() {
        String cssClass = super.getCssClass();
        String textboxClass = this.isMandatory() ? "InputTextmXXS" : "InputTextXXS";
		// The XXS text box class is always added, a mandatory variant when the field is mandatory,
		// after any class set in the JSP.
		return (null != cssClass) ? cssClass + SPACE + textboxClass : textboxClass;
	}

	/**
	 * Retrieves the model property value (total seconds) and converts it to
	 * the colon-separated hours, minutes and seconds form.
	 *
     * @return String - the duration as "hours:minutes:seconds:", with a space for each missing part.
	 */
	@Override
	protected String getModelPropertyStringValue() throws JspException {
		String totalSecondsString = super.getModelPropertyStringValue();
		Long totalSeconds = null;
    	Long hours = null;
    	Long minutes = null;
    	Long seconds = null;
    
		if (totalSecondsString != null && totalSecondsString.length() > 0) {
			try {
				// The message key refers to a double, although the value is parsed as a long.
				totalSeconds = (Long) PropertyConversionUtils.convertStringToLong(totalSecondsString);
			} catch (WebValidationException ex) {
				throw new LocalizedJspException("InvalidStringForDouble_Message", new String [] {totalSecondsString}, pageContext);
			}
			
			// The converter splits the total seconds into hours, minutes and seconds; the three
			// values are cut down to whole numbers.
			BestPresentationResult convertedDuration = _converter.convertToBestPresentation(
						UoMConverter.LogicalQuantity.Duration, totalSeconds);
	
			hours = (long)convertedDuration.getValue0();
			minutes = (long)convertedDuration.getValue1();
			seconds = (long)convertedDuration.getValue2();
		}

		String hoursString = hours == null ? SPACE + "" : hours.toString();
		String minutesString = minutes == null ? SPACE + "" : minutes.toString();
		String secondsString = seconds == null ? SPACE + "" : seconds.toString();

		// Format the duration to be sent to the hidden field. The format should be:-
		// <hours>:<minutes>:<seconds>. If any field is empty, a space must be added.
		return hoursString + ":" + minutesString + ":" + secondsString + ":";
	}

	/**
	 * Prepares the hidden field string value which is a '#' separated list, adding the tag type.
	 * @return buildHiddenFieldValue Hidden field value
	 * @throws JspException
	 */
	@Override
	protected String buildHiddenFieldValue() throws JspException {
		  StringBuilder hiddenField =  new StringBuilder(super.buildHiddenFieldValue());

          hiddenField.append('#');
          hiddenField.append("Type").append("=DurationTag");
		  return hiddenField.toString();

	}
	
	/**
	 * Retrieves the 'hours' value from the tag 'value' attribute.
	 * @return the 'hours' value, or empty string if not found
	 */
	protected String getHoursValue() {
		String value = getValue();
		if (value != null && value.length() > 0) {
			List<String> subvalues = Arrays.asList(value.split(":"));
			if (subvalues.size() > 0) {
				String subvalue = subvalues.get(0);
				// A single space marks an empty part and is turned back into "".
				return " ".equals(subvalue) ? "" : subvalue;
			}
		}
		return "";
	}
	

	/**
	 * Retrieves the 'minutes' value from the tag 'value' attribute.
	 * @return the 'minutes' value, or empty string if not found
	 */
	protected String getMinutesValue() {
		String value = getValue();
		if (value != null && value.length() > 0) {
			List<String> subvalues = Arrays.asList(value.split(":"));
			// Index 1 exists only when the value has at least two parts; otherwise the minutes are
			// empty.
			if (subvalues.size() > 1) {
				String subvalue = subvalues.get(1);
				return " ".equals(subvalue) ? "" : subvalue;
			}
		}
		return "";
	}
	
	/**
	 * Retrieves the 'seconds' value from the tag 'value' attribute.
	 * @return the 'seconds' value, or empty string if not found
	 */
	protected String getSecondsValue() {
		String value = getValue();
		if (value != null && value.length() > 0) {
			List<String> subvalues = Arrays.asList(value.split(":"));
			// Index 2 exists only when the value has at least three parts; otherwise the seconds
			// are empty.
			if (subvalues.size() > 2) {
				String subvalue = subvalues.get(2);
				return " ".equals(subvalue) ? "" : subvalue;
			}
		}
		return "";
	}

	/**
	 * Retrieve hours label from the resource file.
	 * @return Localized hours label.
	 */
	protected String getHoursLabel() {
		// The first argument is the default text, used when the key is missing from the bundle.
		return WebLocalizationManager.getLocalizedText("h","DurationHours_Key", null, "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
	}
	
	/**
	 * Retrieve minutes label from the resource file.
	 * @return Localized minutes label.
	 */
	protected String getMinutesLabel() {
		return WebLocalizationManager.getLocalizedText("m","DurationMinutes_Key", null, "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
	}
	
	/**
	 * Retrieve seconds label from the resource file.
	 * @return Localized seconds label.
	 */
	protected String getSecondsLabel() {
		return WebLocalizationManager.getLocalizedText("s","DurationSeconds_Key", null, "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
	}

	@Override
	public void release() {
		super.release();
		// Passing false keeps the parent's fields, since super.release() has already run.
		cleanup(false);
	}

	/**
	 * Releases all fields to start a new JSP page. Should be written at the bottom of the tag implementation and at the
     * bottom of each hierarchical parent tag.
	 * @param pbCleanParent . If true, the method should clean its superclass internal variables as well.
	 */
	@Override
	protected void cleanup(boolean pbCleanParent) {
		if (pbCleanParent) {
			super.cleanup(pbCleanParent);
		}
	}

}
