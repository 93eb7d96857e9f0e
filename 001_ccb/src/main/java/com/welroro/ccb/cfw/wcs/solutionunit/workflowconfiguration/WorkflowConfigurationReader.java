package com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;
import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.common.xml.XmlHelper;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The Class <code>WorkflowConfigurationReader</code> reads a xml workflow configuration file.
 * It represents and helpclass to retreieve a <code>WorkflowConfiguration </code>.
 */
public class WorkflowConfigurationReader extends CFEntityResolver  {
    
    /**
     * SAX handler that builds one WorkflowConfiguration per parse; it keeps parse state in fields,
     * so it is a singleton with a synchronized read.
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/workflowconfiguration/WorkflowConfigurationReader.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    public static final String CONFIG_AUTHOR_KEY = "ConfigurationAuthor";
    public static final String CONFIG_CREATION_DATE_KEY = "ConfigurationCreationDate";
    public static final String CONFIG_CHANGE_DATE_KEY = "ConfigurationChangeDate";

    // element tags
    public static final String WORKFLOW_ELEMENT = "workflow";
    public static final String STEP_ELEMENT = "step";
    public static final String SCREENDEFINITION_ELEMENT = "screendefinition";
    public static final String NEXTSTEP_ELEMENT = "nextstep";
    public static final String TEMPLATEPARAMETER_ELEMENT = "templateparameter";
    public static final String HEADER_ELEMENT = "header";

    // attribute tags
    public static final String WORKFLOWTREECONFIG_ATTRIBUTE = "treeconfig";
    public static final String STEPNAME_ATTRIBUTE = "stepname";
    public static final String STEPPAGE_ATTRIBUTE = "steppage";
    public static final String PAGECONTROLLER_ATTRIBUTE = "pagecontroller";
    public static final String STARTSTEP_ATTRIBUTE = "startstep";
    public static final String RESULT_ATTRIBUTE = "result";
    public static final String NEXTSTEPNAME_ATTRIBUTE = "nextstepname";
    public static final String TEMPLATENAME_ATTRIBUTE = "templatename";
    public static final String TEMPLATEVALUE_ATTRIBUTE = "templatevalue";
    public static final String ISDIRECTINCLUDE_ATTRIBUTE = "isdirectinclude";
    public static final String HELP_ID_ATTRIBUTE = "helpid";
    public static final String HELP_PATH_ATTRIBUTE = "helppath";
    
    // element IDs
    public static final int WORKFLOW_ELEMENT_ID = 0;
    public static final int STEP_ELEMENT_ID = 1;
    public static final int SCREENDEFINITION_ELEMENT_ID = 2;
    public static final int NEXTSTEP_ELEMENT_ID = 3;
    public static final int TEMPLATEPARAMETER_ELEMENT_ID = 4;
    public static final int HEADER_ELEMENT_ID = 5;
    
    // Map containing the ElementID informations.
    private static final Map ELEMENT_ID_MAP = new HashMap();
    
    // our SAXParser
    private SAXParser _parser = XmlHelper.getSAXParser();
    
    // current content, carefull with character() method
    private StringBuffer _currentContent;

    // we need some soecial handling of the characters for proper formatting
    // of multiline content like long text descriptions
    private boolean _dropNextWhitespace;
    private boolean _whitespaceRequested;
    private boolean _escapeSequence;

    // current processing status, which step, screen def .. 
    private WorkflowConfiguration _currentWfConfig;
    private WorkflowStepConfiguration _currentWfStep;
    private String _currentWfStepName;
    
    static {
        ELEMENT_ID_MAP.put(WORKFLOW_ELEMENT, new Integer(WORKFLOW_ELEMENT_ID));
        ELEMENT_ID_MAP.put(STEP_ELEMENT, new Integer(STEP_ELEMENT_ID));
        ELEMENT_ID_MAP.put(SCREENDEFINITION_ELEMENT, new Integer(SCREENDEFINITION_ELEMENT_ID));
        ELEMENT_ID_MAP.put(NEXTSTEP_ELEMENT, new Integer(NEXTSTEP_ELEMENT_ID));
        ELEMENT_ID_MAP.put(TEMPLATEPARAMETER_ELEMENT, new Integer(TEMPLATEPARAMETER_ELEMENT_ID));
        ELEMENT_ID_MAP.put(HEADER_ELEMENT, new Integer(HEADER_ELEMENT_ID));
    }

    /**
     * constructor
     * @throws Exception
     */
    private WorkflowConfigurationReader() throws Exception {
    }

    // the single instance
    private static WorkflowConfigurationReader _instance = null;
    
    /**
     * retreive a sungleton instance
     * @return the instance
     */
    public static WorkflowConfigurationReader instance() {
        // Creation is guarded by the class lock so only one instance is ever built.
        synchronized (WorkflowConfigurationReader.class) {
            if (_instance == null) {
                try {
                    _instance = new WorkflowConfigurationReader();
                } catch (Exception e) {
                    // Construction failure is turned into an Error, so callers never get a null
                    // instance.
                    throw new Error("WorkflowConfigurationReader cannot be initialized");
                }
            }
        }
        return _instance;
    }
    
    /**
     * Read a WorkflowConfiguration from a given URL and return the retrieved configuration.
     * @param wfConfigurationURL the URL of the configuration file
     * @return the WorkflowConfiguration
     */
    public synchronized WorkflowConfiguration read(URL wfConfigurationURL) {
        // A null URL yields null, which the cache then stores without caching it effectively.
        if (wfConfigurationURL == null) {
            return null;
        }
        
        try {
            _parser.parse(wfConfigurationURL.toString(), this);
        } catch (SAXParseException e) {
            Log.CFWLogger.severe("SAXException in WorkflowConfigurationReader.read():\n"
                    + "Workflow configuration is not valid."
                    + e.getMessage());
            throw new ApplicationError("GenericAppErrorPageTitle",
                    "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle."
                    + "ApplicationErrorBundle", "",
                    "InvalidWorkflowConfiguration",
                    "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle."
                    + "ApplicationErrorBundle",
                    new String[] { wfConfigurationURL.toString() }, null);
        } catch (SAXException e) {
            Log.CFWLogger.severe("SAXException in WorkflowConfigurationReader.read():\n"
                    + "Workflow configuration is not valid."
                    + e.getMessage());
            throw new ApplicationError("GenericAppErrorPageTitle",
                    "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle."
                    + "ApplicationErrorBundle", "",
                    "InvalidWorkflowConfiguration",
                    "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle."
                    + "ApplicationErrorBundle",
                    new String[] { wfConfigurationURL.toString() }, null);
        } catch (IOException e) {
            Log.CFWLogger.severe("IOException in WorkflowConfigurationReader.read():\n"
                    + "Workflow configuration is not valid."
                    + e.getMessage());
            throw new ApplicationError("GenericAppErrorPageTitle",
                    "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle."
                    + "ApplicationErrorBundle", "",
                    "InvalidWorkflowConfiguration",
                    "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle."
                    + "ApplicationErrorBundle",
                    new String[] { wfConfigurationURL.toString() },
                    null);
        }

        // If the file had no workflow element this is the configuration from the previous read, or
        // null on the first.
        return _currentWfConfig;
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     * @param uri
     *            the Namespace URI, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being performed.
     * @param localName
     *            the local name (without prefix), or the empty string if Namespace 
     *            processing is not being performed.
     * @param qName
     *            the qualified name (with prefix), or the empty string if qualified
     *            names are not available.
     * @param attrs
     *            the attributes attached to the element. 
     *            If there are no attributes, it shall be an empty Attributes object. 
     *            The value of this object after startElement returns is undefined. 
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {

        // Element state is reset here; text is collected by characters but not used in endElement.
        int tagId = -1;
        
        // current content, carefull with character() method
        _currentContent = null;
        
        // we need some soecial handling of the characters for proper formatting
        // of multiline content like long text descriptions
        _dropNextWhitespace = true;
        _whitespaceRequested = false;
        _escapeSequence = false;

        // step and navigation specific informations
        String stepName;
        String stepPage;
        String pageController;
        String result;
        String nextStepName;

        // parameter definitions (templates) specific informations
        String templateName;
        String templateValue;
        String isDirectInclude;
        TemplateParameter parameter = null;
        TemplateParameter newParameter;

        // help information
        String helpId;
        String helpPath;
        
        // which tag do we have here?
        tagId = getTagId(localName);
        
        // depending on the tagname, continue reading the configuration informations
        // two things happen here: we are collecting the data and creating beans
        // with the data
        switch (tagId) {
        
            // do we have a new workflow ?
            case WORKFLOW_ELEMENT_ID:

                // if we have a new workflow, we create a new configuration object
                _currentWfConfig = new WorkflowConfiguration();
                
                // we need to know the tree configuration file as well, to initialize the navtree
                String treeConfigFile = attrs.getValue(WORKFLOWTREECONFIG_ATTRIBUTE);
                if (treeConfigFile != null) {
                    _currentWfConfig.setWorkflowTreeConfigFile(treeConfigFile);
                }
                break;
                
            // do we have a new step definition ?
            case STEP_ELEMENT_ID:
        
                // we need the step anme here and a page for the workflow as well, 
                // and the page controller
                stepName = attrs.getValue(STEPNAME_ATTRIBUTE);
                stepPage = attrs.getValue(STEPPAGE_ATTRIBUTE);
                pageController = attrs.getValue(PAGECONTROLLER_ATTRIBUTE);
                
                // marks the start step of the workflow
                boolean startStep = Boolean.valueOf(attrs.getValue(STARTSTEP_ATTRIBUTE)).booleanValue();

                _currentWfStep = new WorkflowStepConfiguration(stepName,
                										pageController,
                                                        stepPage,
                                                        startStep);
                // A step without a stepname is still tracked as current but not stored in the step
                // map.
                _currentWfConfig.addStepConfiguration(stepName, _currentWfStep);
                _currentWfStepName = stepName;

                break;
                
            // do we have a next step definition ?
            case NEXTSTEP_ELEMENT_ID:
            
                // the next step is chosen by the result of the current step
                result = attrs.getValue(RESULT_ATTRIBUTE);
                nextStepName = attrs.getValue(NEXTSTEPNAME_ATTRIBUTE);
                
                // Nextstep entries belong to the most recent step element; one before any step is
                // keyed under null, and one before any workflow throws a NullPointerException.
                _currentWfConfig.addNextStep(_currentWfStepName, result, nextStepName);
                
                break;

            // we have a screen definition, which may contain parameters (templates)
            case SCREENDEFINITION_ELEMENT_ID:
                
                // there is nothing specical here, only a new screen definition, it 
                // cpontains parameters only
                ScreenDefinition definition = new ScreenDefinition();
                // A screendefinition outside a step throws a NullPointerException on
                // _currentWfStep.
                _currentWfStep.setScreenDefinition(definition);
                
                break;
                
            // do hjave a parameter definition (template)?
            case TEMPLATEPARAMETER_ELEMENT_ID:
                
                templateName = attrs.getValue(TEMPLATENAME_ATTRIBUTE);
                templateValue = attrs.getValue(TEMPLATEVALUE_ATTRIBUTE);
                isDirectInclude = attrs.getValue(ISDIRECTINCLUDE_ATTRIBUTE);
                helpId = attrs.getValue(HELP_ID_ATTRIBUTE);
                helpPath = attrs.getValue(HELP_PATH_ATTRIBUTE);

                newParameter = new TemplateParameter();
                newParameter.setName(templateName);
                newParameter.setValue(templateValue);
                newParameter.setHelpID(helpId);
                newParameter.setHelpPath(helpPath);
                
                // Without the attribute the TemplateParameter default of true is kept.
                if(isDirectInclude != null) {
                    newParameter.setDirectInclude(Boolean.valueOf(isDirectInclude).booleanValue());
                }
                parameter = newParameter;
    
                // Template parameters need an enclosing screendefinition; otherwise
                // getScreenDefinition is expected to return null and this throws.
                _currentWfStep.getScreenDefinition().addParameter(parameter);
                
                break;
    
            default:
                // header and unknown elements are ignored
                break;
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     * @param ch
     *            the characters from the XML document.
     * @param start
     *            the start position in the array.
     * @param length
     *            the number of characters to read from the array.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        if (_currentContent == null) {
            // as the characters is not returning characters only for 
            // for one element, we have to start with a new buffer
            _currentContent = new StringBuffer();
        }

        // End index is exclusive; for start 3 and length 5 the loop reads indexes 3 to 7.
        int lengthSum = start + length;
        char c;

        // parse the characters of the content
        // we compact the white spaces there
        for (int i = start; i < lengthSum; i++) {
            c = ch[i];

            // if last character was a back slash, we should have an escape sequenece here
            if (_escapeSequence) {
                switch (c) {
                    case 'n': // \n
                        _currentContent.append('\n');
                        _whitespaceRequested = false;
                        _dropNextWhitespace = true;
                        break;
                    case ' ': // \_
                        _currentContent.append(' ');
                        _whitespaceRequested = false;
                        _dropNextWhitespace = true;
                        break;
                    // A pending space is written before the backslash so "a \\" keeps its space.
                    case '\\': // double escape of the escape character (\\)
                              
                        // write a pending whitespace before the backslash
                        if (_whitespaceRequested) {
                            _currentContent.append(' ');
                            _whitespaceRequested = false;
                            _dropNextWhitespace = false;
                        }
                        _currentContent.append('\\');
                        break;
                    default:
                        break;
                }

                // last character is always handled 
                _escapeSequence = false;

            } else if (c == '\\'){
                
                // escape character is handled with the next character
                _escapeSequence = true;
                
            } else if(Character.isWhitespace(c)) {
                
                // Runs of whitespace collapse to one pending space, and leading whitespace after
                // an element start or an escaped newline or space is dropped.
                if(!_dropNextWhitespace) {
                    
                    // if we have a whitespace here than it might be that we request one
                    // but we have to wait till the next non whitespace character
                    _dropNextWhitespace = true;
                    _whitespaceRequested = true;
                }
                
            } else {

                // The pending space is written only before the next visible character, so trailing
                // whitespace never reaches the buffer.
                if (_whitespaceRequested) {
                    _currentContent.append(' ');
                    _whitespaceRequested = false;
                }
                
                _dropNextWhitespace = false;
                _currentContent.append(c);
            }
        }
    }
    
    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     * @param uri
     *            the Namespace URI, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being performed.
     * @param localName
     *            the local name (without prefix), or the empty string if Namespace 
     *            processing is not being performed.
     * @param qName
     *            the qualified name (with prefix), or the empty string if qualified
     *            names are not available.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

    }

    /**
     * @param tagName
     *            tag name
     * @return pattern id, -1 if element not found
     */
    private int getTagId(String tagName) {
        
        // Unknown names keep -1 and fall to the default case.
        int elementId = -1;
        
        // unknown tags have no map entry, so unboxing fails
        try {
            // A missing key gives null, so the cast and unboxing throw and the catch keeps -1.
            elementId = ((Integer) ELEMENT_ID_MAP.get(tagName)).intValue();
        } catch (Exception ex) {
            // unknown tag, keep -1
        }
        return elementId;
    }
}
