package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.servicelayer.DataContainer;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.CalendarUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * <p>
 * Title: DADateFieldTag
 * </p>
 * <p>
 * Description: This class represents &lt;cfw:daDateField&gt; tag that is used to display a date field together with
 * a button opening a calendar chooser.
 * </p>
 */
public class DADateFieldTag extends DAFieldTag implements SubTagParentI {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DADateFieldTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    // The file name of calendar icon for usage by DateButton sub-tag
    public static String CALENDAR_ICON = "webresources/icons/calendar.gif";

    // Possible values of initialDate attribute
    public static String CURRENT_DATE = "currentdate";

    public static String TOMORROW = "tomorrow";

    public static String YESTERDAY = "yesterday";

    // private constants
    /**
     * Flag indicating that time information should not be displayed.
     */
    private static final String FALSE_CONSTANT = "FALSE";

    /**
     * Flag indicating that time information should be displayed.
     */
    private static final String TRUE_CONSTANT = "TRUE";

    // private data members
    private boolean _displayTime;

    /**
     * Flag indicating that initial date/time of this component has been defined
     */
    protected boolean _setInitialDate;

    private String _initialDate;

    // asserted value of the displayTimeInformation attribute
    private String _displayTimeInformation;

    // integer equivalents of numeric attributes
    private int year;

    protected String _year;

    private int month;

    protected String _month;

    private int day;

    protected String _day;

    private int hours;

    protected String _hours;

    private int minutes;

    protected String _minutes;

    private int seconds;

    protected String _seconds;

    /**
     * Holds evaluated date format for internal use of the tag object of this type
     */
    private String _dateFormat;

    /**
     * Initialize this instance of custom tag.
     */
    protected void initialize() throws JspException {
        if (getType() == null) {
            setType("TEXT");
        }
        if (getId() == null) {
            setId(getName());
        }
        if (getDisplayMode() == null) {
            setDisplayMode("E,E,D");
        }
        // super initialization
        super.initialize();
        initializeDate();
    }

    /**
     * Checks validity of displayTimeInformation flag if present and retrieves appropriate date format for usage both of
     * client side and of server side validation.
     */
    protected void initializeDateFormat() throws LocalizedJspException {
        ReadModel propertyModel = getModelObject();
        Locale locale = UserPropertiesFacade.instance().getUserLocale();
        SimpleDateFormat dateFormat;
        // The displayTimeInformation setter stores one of the two constants, so an identity
        // comparison against FALSE_CONSTANT holds for values set through it; when the flag is
        // false, the property type is never inspected and a date-only format is used even for
        // SVLDateTime properties.
        if (FALSE_CONSTANT == _displayTimeInformation) {
            dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            _displayTime = false;
        } else {
            if (propertyModel != null) {
                String propertyName = getProperty();
                // The bound property must be SVLDate or SVLDateTime, or a subtype of one; any
                // other type is logged and rejected with a localized exception naming the tag id,
                // property and model.
                Class propertyType = propertyModel.getPropertyData(propertyName).getPropertyType();
                // Exact class matches are tested before the assignability checks, so a type that
                // matches exactly never falls through to the subtype branches.
                if (propertyType.equals(SVLDateTime.class)) {
                    dateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                            DateFormat.MEDIUM, locale);
                    _displayTime = true;
                } else if (propertyType.equals(SVLDate.class)) {
                    dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                    _displayTime = false;
                } else if (SVLDateTime.class.isAssignableFrom(propertyType)) {
                    dateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                            locale);
                    _displayTime = true;
                } else if (SVLDate.class.isAssignableFrom(propertyType)) {
                    dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                    _displayTime = false;
                } else {
                    Log.CFWLogger.warning("PROGRAMMING ERROR: " + propertyName + " in model "
                            + propertyModel.getModelName() + " is not of expected type SVLDate or SVLDateTime.");
                    throw new LocalizedJspException("Invalid_Type_Message", new String[] { getId(), propertyName,
                            propertyModel.getModelName() }, pageContext);
                }
            } else {
                // With no model there is no property type to inspect, so the choice rests on
                // _displayTime as left by the setters; hours, minutes, seconds or initialDate turn
                // it on.
                if (_displayTime) {
                    dateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                            locale);
                } else {
                    dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                }
            }
        }

        // The format is converted once here and shared: the calendar script later uses it for both
        // ifFormat and daFormat.
        _dateFormat = CalendarUtils.convertDateFormat(dateFormat);

    }

    /**
     * Evaluates initial date and time for usage with instance of this tag.
     */
    protected void initializeDate() throws LocalizedJspException {

        // The format must be resolved first because it sets _displayTime, which decides below
        // whether the initial value is written as a date or a date-time.
        initializeDateFormat();

        if (isValid()) {
            // initialize initial date
            ReadModel propertyModel = getModelObject();
            // An initial date is applied only with no model, or when the container reports
            // isCreated(); otherwise the model value is kept.
            if (propertyModel == null
                    || (propertyModel instanceof DataContainer && ((DataContainer) propertyModel).isCreated())) {
                // no model or possibility of keeping current value -> initial date may set
                if (_setInitialDate) {
                    // initial date specified
                    Calendar calendar = Calendar.getInstance(UserPropertiesFacade.instance().getUserLocale());
                    // month is already 0-based here; setMonth subtracts one. Attributes left unset
                    // stay 0, so setting only year 2024 yields 31 December 2023, because day 0
                    // rolls back one day under a lenient Calendar.
                    calendar.set(year, month, day, hours, minutes, seconds);

                    if (_displayTime) {
                        setValue(PropertyConversionUtils.getStringValue(ExchangeFormatFactory.instance()
                                .createSVLDateTime(calendar.getTime())));
                    } else {
                        setValue(PropertyConversionUtils.getStringValue(ExchangeFormatFactory.instance()
                                .createSVLDate(calendar.getTime())));
                    }
                }
            }
        } else {
            // get last set bad value
            setValue(getFormCache().getPropertyStringValue(getName()));
        }
    }

    /**
     * Release all allocated resources.
     */
    public void release() {
        super.release();
        // Only page-scoped fields are reset here; cleanup(false) leaves the superclass state
        // alone.
        cleanup(false);
    }

    /**
     * Render the open element of the date field start tag. This routine overwrites base class definition.
     * <P>
     * After the base field markup a hidden <STRONG>&lt;SPAN&gt;</STRONG> element is opened.
     * </P>
     * 
     * @param buffer The target buffer to populate with the rendered content.
     * @throws JspException if tag is improperly configured.
     */
    protected void prepareHTMLField(StringBuffer buffer) throws JspException {
        super.prepareHTMLField(buffer);
        buffer.append("<SPAN STYLE=\"display:none\">");
    }

    /**
     * Release all resources for reuse.
     * 
     * @param completeCleanup Set to true for full cleanup, which empties all data. Set to false to leave
     *        page-independent data intact.
     */
    protected void cleanup(boolean completeCleanup) {
        if (completeCleanup) {
            // The superclass is cleaned only on a complete cleanup, while this tag's own fields
            // are always reset.
            super.cleanup(completeCleanup);
        }
        setId(null);
        // temporal data
        _displayTime = false;
        _setInitialDate = false;
        _initialDate = null;
        // evaluated date format
        _dateFormat = null;
        // initial date and time
        _displayTimeInformation = null;
        _year = null;
        _month = null;
        _day = null;
        _hours = null;
        _minutes = null;
        _seconds = null;
        year = 0;
        month = 0;
        day = 0;
        hours = 0;
        minutes = 0;
        seconds = 0;
    }

    /**
     * Render open tag only of HTML &lt;INPUT&gt; element to the specified buffer and with all specified attributes.
     * Overloads methods defined in superclass.
     * 
     * @param buffer The target buffer to populate with the rendered content.
     * @throws JspException thrown when attempt to produce invalid HTML.
     */
    protected void prepareHTMLInputField(StringBuffer buffer) throws JspException {
        // create tag markup
        buffer.append("<INPUT TYPE=\"");
        buffer.append(_type);
        buffer.append("\"");
        // append name
        prepareName(buffer);
        // append id
        prepareID(buffer);
        // append initial value
        buffer.append(" VALUE=\"");
        prepareHTMLValue(buffer);
        buffer.append("\"");
        // append size, maxlen and event handlers
        if (getType() != "HIDDEN") {
            prepareHTMLSize(buffer);
            // Append field's maxlength unless configured as hidden
            prepareHTMLMaxLength(buffer);
            prepareEventHandlers(buffer);
            prepareAccessKey(buffer);
        }
        // terminate tag
        buffer.append(">\n");
    }

    /**
     * Method which defines processing behavior of the tag.
     * 
     * @return EVAL_PAGE after generating the complete tag.
     * @throws JspException thrown when attempt to produce invalid HTML.
     */
    public int doEndTag() throws JspException {
        // Markup is built in a buffer first, so nothing is written if rendering throws.
        StringBuffer results = new StringBuffer();
        // render default HTML for this tag
        prepareHTMLEndTag(results);
        // write rendered markup for DAFieldTag to JSP writer
        HttpResponseUtils.write(pageContext, results.toString());
        // free-up resources
        cleanup(true);
        return EVAL_PAGE;
    }

    /**
     * After tag body evaluation encapsulate the HTML in appropriate tag labels
     * 
     * @return SKIP_BODY
     * @throws JspException if the tag is configured improperly.
     */
    public int doAfterBody() throws JspException {

        // create tag
        StringBuffer buffer = new StringBuffer();
        // The field and its calendar button are rendered here, after the body, so they come before
        // the sub-tag output; if there is no body content, nothing is printed at all.
        prepareHTMLStartTag(buffer);
        prepareDateButton(buffer);
        // fetch sub-tag output
        BodyContent body = getBodyContent();
        if (body == null) {
            return SKIP_BODY;
        }
        String input = body.getString();
        body.clearBody();
        // append sub-tag output to this tag's output
        try {
            getPreviousOut().print(buffer);
            if (hasSubTags()) {
                // In display modes D and E the sub-tag output is wrapped in a hidden span so it is
                // generated but not shown.
                if (getCurrentDisplayMode().equals("D") || getCurrentDisplayMode().equals("E")) {
                    getPreviousOut().print("<SPAN STYLE=\"display:none\">\n" + input + "</SPAN>\n");
                } else {
                    getPreviousOut().print(input);
                }
            } else {
                getPreviousOut().print(input);
            }
        } catch (IOException e) {
            String[] args = { getId() + "." + getName(), e.getMessage() };
            throw new LocalizedJspException("Input_Output_Error_Message", args, pageContext);
        }
        return SKIP_BODY;
    }

    /**
     * Creates labeled button with calendar icon visible on this date representation. Pressing this button causes
     * display of a calendar chooser from which a user can choose the date or period start.
     * 
     * @param buffer target buffer to which text is appended
     * @throws JspException if the button markup cannot be rendered.
     */
    protected void prepareDateButton(StringBuffer buffer) throws JspException {
        // The calendar button and its setup script are emitted only in edit mode.
        if (getCurrentDisplayMode().equals("E")) {
            DateButtonTag button = new DateButtonTag();
            String buttonKey = getKey();
            String key = null;
            // The label key with a trailing "_Key" or "_key" removed is computed but not used
            // below; getKey() must not be null here.
            if (buttonKey.endsWith("_Key")) {
                key = buttonKey.substring(0, buttonKey.lastIndexOf("_Key"));
            } else if (buttonKey.endsWith("_key")) {
                key = buttonKey.substring(0, buttonKey.lastIndexOf("_key"));
            }
            if (getId() == null) {
                setId(getName());
            }
            Locale locale = UserPropertiesFacade.instance().getUserLocale();
            String buttonName = getName() + "_DateButton";
            // The button is a temporary tag: it is configured, renders its start tag into the
            // buffer, then is released at once.
            button.setKey("...");
            button.setIcon(WebLocalizationManager.getLocalizedName(CALENDAR_ICON, locale, pageContext
                    .getServletContext()));
            button.setName(buttonName);
            button.setId(buttonName);
            button.setDisplayMode(getDisplayMode());
            button.setPageContext(pageContext);
            button.setParent(this);
            button.setPresent("true");
            button.prepareHTMLStartTag(buffer);
            button.release();
            buffer.append("\n");
            buffer.append("<script type=\"text/javascript\">\n");
            buffer.append("var cal = new Calendar.setup({\n");
            // firstDay 1 starts the calendar week on Monday; showsTime follows the format chosen
            // in initializeDateFormat.
            buffer.append("firstDay: 1, \n");
            buffer.append("showsTime:").append(_displayTime).append(", \n");
            buffer.append("electric: false, \n");
            // The script finds the input by id, so the id must match the ID attribute rendered by
            // prepareID.
            buffer.append("inputField:\"").append(getId()).append("\", \n");
            buffer.append("button:\"").append(buttonName).append("\", \n");
            buffer.append("ifFormat:\"").append(_dateFormat).append("\", \n");

            buffer.append("daFormat:\"").append(_dateFormat).append("\" \n");
            buffer.append("});");
            buffer.append("</script> \n");
        }
    }

    /**
     * Render the ID attribute.
     * 
     * @param buffer The target buffer to populate with the rendered content.
     */
    protected void prepareID(StringBuffer buffer) {
        if (getId() != null) {
            buffer.append(" ID=\"");
            buffer.append(getId());
            buffer.append("\"");
        }
    }

    /**
     * Sets the name attribute value.
     * 
     * @param name value of the name attribute.
     */
    public void setName(String name) {
        super.setName(name);
        // The id always follows the name, so an id set earlier is overwritten when the name is
        // set.
        setId(name);
    }

    /* Sub-tag related code. */

    /**
     * Getter for hours attribute.
     */
    public String getHours() {
        return _hours;
    }

    /**
     * Setter for hours attribute.
     */
    public void setHours(String value) throws JspException {
        hours = Integer.parseInt(value);
        _hours = value;
        // check value
        if (hours < 0 | hours > 24) {
            hours = 0;
            String[] args = { getId(), value, "hours" };
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
        }
        // Setting any time component switches the field to date-time display and marks an initial
        // date as given.
        _displayTime = true;
        _setInitialDate = true;
    }

    /**
     * Getter for mins attribute.
     */
    public String getMinutes() {
        return _minutes;
    }

    /**
     * Setter for mins attribute.
     */
    public void setMinutes(String value) throws JspException {
        minutes = Integer.parseInt(value);
        _minutes = value;
        // check value
        if (minutes < 0 | minutes > 60) {
            minutes = 0;
            String[] args = { getId(), value, "minutes" };
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
        }
        _displayTime = true;
        _setInitialDate = true;
    }

    /**
     * Getter for month attribute.
     */
    public String getMonth() {
        return _month;
    }

    /**
     * Setter for month attribute. The value is 1-based (1 for January).
     */
    public void setMonth(String value) throws JspException {
        // Template months are 1-based and Calendar months 0-based; for example 12 becomes 11 for
        // December.
        month = Integer.parseInt(value) - 1;
        _month = value;
        // check value
        if (month < 0 | month > 11) {
            month = 0;
            String[] args = { getId(), value, "month" };
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
        }
        _setInitialDate = true;
    }

    /**
     * Getter for secs attribute.
     */
    public String getSeconds() {
        return _seconds;
    }

    /**
     * Setter for secs attribute.
     */
    public void setSeconds(String value) throws JspException {
        seconds = Integer.parseInt(value);
        _seconds = value;
        // check value
        if (seconds < 0 | seconds > 60) {
            seconds = 0;
            String[] args = { getId(), value, "seconds" };
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
        }
        _displayTime = true;
        _setInitialDate = true;
    }

    /**
     * Getter for year attribute.
     */
    public String getYear() {
        return _year;
    }

    /**
     * Setter for year attribute.
     */
    public void setYear(String value) {
        // The year is not range-checked, and it does not turn on time display.
        year = Integer.parseInt(value);
        _year = value;
        _setInitialDate = true;
    }

    /**
     * Getter for day attribute.
     */
    public String getDay() {
        return _day;
    }

    /**
     * Setter for day attribute.
     */
    public void setDay(String value) throws JspException {
        day = Integer.parseInt(value);
        _day = value;
        // check value
        if (day < 0 | day > 31) {
            day = 0;
            String[] args = { getId(), value, "day" };
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
        }
        _setInitialDate = true;
    }

    /**
     * Setter for initialDate attribute.
     */
    public void setInitialDate(String value) throws JspException {
        if (value.equalsIgnoreCase(YESTERDAY) || value.equalsIgnoreCase(CURRENT_DATE)
                || value.equalsIgnoreCase(TOMORROW)) {
            // Explicit year, month, day or time attributes take precedence; if any was set first,
            // the keyword is ignored. _initialDate itself is never assigned, so getInitialDate
            // always returns null.
            if (!_setInitialDate) {
                // get current date and shift accordingly if necessary
                Calendar calendar = Calendar.getInstance(UserPropertiesFacade.instance().getUserLocale());
                if (value.equalsIgnoreCase(YESTERDAY)) {
                    // get yesterday's date
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                } else if (value.equalsIgnoreCase(TOMORROW)) {
                    // get tomorrow
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                }
                // save date and flag it as set
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
                hours = calendar.get(Calendar.HOUR_OF_DAY);
                minutes = calendar.get(Calendar.MINUTE);
                seconds = calendar.get(Calendar.SECOND);
                _setInitialDate = true;
                // A keyword initial date includes the current time and therefore turns on time
                // display.
                _displayTime = true;
            }
        } else {
            String[] args = { getId(), value, "initialDate" };
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
        }
    }

    /**
     * Getter for initialDate attribute.
     */
    public String getInitialDate() {
        return _initialDate;
    }

    /**
     * Getter for displayTimeInformation attribute.
     */
    public String getDisplayTimeInformation() {
        return _displayTimeInformation;
    }

    /**
     * Setter for displayTimeInformation attribute.
     */
    public void setDisplayTimeInformation(String value) throws LocalizedJspException {
        if ("false".equalsIgnoreCase(value)) {
            // The constants are stored as canonical instances so that identity comparisons
            // elsewhere work.
            _displayTimeInformation = FALSE_CONSTANT;
        } else if ("true".equalsIgnoreCase(value)) {
            _displayTimeInformation = TRUE_CONSTANT;
        } else {
            String[] args = { getId(), value, "displayTimeInformation" };
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
        }
    }

    /**
     * Returns string value of the property, which is bound to the tag, taking into account that datetime property may
     * be formatted as date if so specified.
     * 
     * @return initial string value for this tag instance.
     * @throws JspException if invalid (or missing) model or property name is specified
     */
    protected String getModelPropertyStringValue() throws JspException {
        if (_displayTimeInformation == null) {
            return super.getModelPropertyStringValue();
        } else {
            if (FALSE_CONSTANT == _displayTimeInformation) {
                Object propertyValue = getModelPropertyValue();
                try {
                    // special case, null assigned in the model to date field should not nullify last known field value
                    if (propertyValue == null && _value != null && getModelObject() instanceof DataModel
                            && ((DataModel) getModelObject()).isCreated()) {
                        return _value;
                    }
                    setMandatoryOptionalState();
                    // With time display off, the stored date-time is narrowed to a date; the cast
                    // assumes the property holds an SVLDateTime.
                    SVLDate date = (propertyValue != null) ? ExchangeFormatFactory.instance().createSVLDate(
                            ((SVLDateTime) propertyValue).getDateTime()) : null;
                    return PropertyConversionUtils.getStringValue(date);
                } catch (UnsupportedPropertyException upe) {
                    // should never get here
                    Log.CFWLogger.severe("PROGRAMMING ERROR: Attempted to access unsupported property '" + getProperty()
                            + "' in model '" + getModelObject().getModelName() + "' at method '"
                            + this.getClass().getName() + ".getModelPropertyStringValue()");
                }
                // If the property is not supported, an empty string is returned after the error is
                // logged.
                return "";
            } else {
                return super.getModelPropertyStringValue();
            }
        }
    }
}
