package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterList.ParameterInfo;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.common.xml.TargysErrorHandler;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.argmap.GroupOfArgs;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.SpelParseException;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Reads a CDF file into memory.
 */
public class CDFReader extends CFEntityResolver
{

    /**
     * Version identification string for this source file. It is kept as a public constant and has
     * no role in parsing.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/CDFReader.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";    

    private static final Logger _logger = Logger.getLogger("SystemLog");

    private static final String COMMAND_ELEMENT = "command";
    private static final String IN_ELEMENT = "in";
    private static final String OUT_ELEMENT = "out";
    private static final String ARG_ELEMENT = "arg";
    private static final String LIST_ELEMENT = "list";
    private static final String GROUP_ELEMENT = "group";
    private static final String CMDREF_ELEMENT = "cmdref";
    private static final String CMDREFBASE_ELEMENT = "cmdref_base";
    private static final String COMPONENT_ELEMENT = "component";

    private final static int _UNSUPPORTED_ELEMENT_ID = -1;
    private final static int COMMAND_ELEMENT_ID = 1;
    private final static int IN_ELEMENT_ID = 2;
    private final static int OUT_ELEMENT_ID = 3;
    private final static int ARG_ELEMENT_ID = 4;
    private final static int LIST_ELEMENT_ID = 5;
    private final static int GROUP_ELEMENT_ID = 6;
    private final static int CMDREF_ELEMENT_ID = 7;
    private final static int CMDREFBASE_ELEMENT_ID = 8;
    private final static int COMPONENT_ELEMENT_ID = 9;

    private static final String VERSION_ATTRIBUTE = "version";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String TRANSACTION_TYPE_ATTRIBUTE = "transactionType";
    private static final String REQUIRED_LICENSES_ATTRIBUTE = "requiredLicenses";
    private static final String TYPE_ATTRIBUTE = "type";
    private static final String LENGTH_ATTRIBUTE = "length";
    private static final String MANDATORY_ATTRIBUTE = "mandatory";
    private static final String USE_MAPPER_ATTRIBUTE = "useMapper";

    private static final String CLASS_ATTRIBUTE = "class";

    private String _commandName;
    private String _commandVersion;
    private Path _path;
    private List<String> _requiredLicenses;
    /**
     * name of SOI command (for compose command)
     */
    private String _baseSoiName;

    /**
     * version of SOI command (for compose command)
     */
    private String _baseSoiVersion;

    /**
     * transaction type of the command
     */
    private String _transactionType;

    /** 
      * HashMap used to store the valid command element names for easier lookup 
      */ 
    private HashMap<String,Integer> _element2IdMapping;

    // Common empty parameter list
    private ParameterList EMPTY_PARAMETER_LIST;

    private XMLReader _parser;
    private ErrorHandler _errorHandler;
    private ParameterList _in;
    private ParameterList _out;

    /**
     * Represents current group of parameters 
     */
    private GroupOfArgs _groupStack;

    private Stack<ParameterList> _currStack;
    private Stack<ParameterList.ParameterInfo> _currStackParameterInfo;
    private Locator _locator;
    // true if command is composed from other commands
    private boolean _isCompositeCmd;
    // component in which we currently are 
    private Stack<ParameterList.ParameterInfo> _componentStack;    
    /**
     * Shared factory that creates every parameter list built while reading the CDF.
     */
    private ExchangeFormatFactory _xfactory = ExchangeFormatFactory.instance();
    private StandardEvaluationContext _spelEvaluationContext;
    /**
     * Builds a reader and reads the CDF of the given command.
     * @param pCommandName
     * @param pCommandVersion
     * @param pCdfRootPath path to the root of the CDF directory
     * @param pUseClasspath whether the CDF is loaded from the classpath instead of the file system
     * @return the reader, or null if the CDF could not be found
     */
    public static CDFReader buildAndRead(String pCommandName, String pCommandVersion, String pCdfRootPath, boolean pUseClasspath) {
        // Each call parses with a fresh reader, because parsing state is kept in instance fields.
        CDFReader reader = new CDFReader();
        boolean isCdfRead = reader.readCDF(pCommandName, pCommandVersion, pCdfRootPath, pUseClasspath);
        // Null means the CDF resource could not be opened. Parse errors throw instead of returning
        // null.
        return isCdfRead ? reader : null;
    }

    /** 
     * Creates a new instance of CDFReader.
     */ 
    private CDFReader() { 
        // Set the Empty Parameter List 
        initializeParams();
        try {
            // Create the XML parser and assign the Content Handler 
            SAXParserFactory l_factory = SAXParserFactory.newInstance();
            // Validation is on, so the DTD is resolved through resolveEntity, which also detects
            // composite commands.
            l_factory.setNamespaceAware(true);
            l_factory.setValidating(true);

            // Create a local stack 
            _currStack              = new Stack<ParameterList>();
            _currStackParameterInfo = new Stack<ParameterInfo>();
            _groupStack = null;
            _componentStack = new Stack<ParameterInfo>();
            _parser                 = l_factory.newSAXParser().getXMLReader();
            // This reader is its own content handler, so the start and end callbacks below build
            // the model.
            _parser.setContentHandler( this );

            // Set the error handler for the parser 
            _errorHandler =  TargysErrorHandler.getInstance();
            _parser.setErrorHandler( _errorHandler );

            // Set the entity resolver
            _parser.setEntityResolver( this );        
            // Repeats the factory settings on the reader, so validation and namespaces are on
            // whichever factory is used.
            _parser.setFeature( "http://xml.org/sax/features/validation", true);
           _parser.setFeature( "http://xml.org/sax/features/namespaces", true);
        } catch ( SAXException e ) {
            throw new com.welroro.ccb.func.ect.SystemException( "FUNC_FRMWK_SRV.id0702", e, new Object[] { e.getMessage() } );
        } catch ( ParserConfigurationException e ) {
            throw new com.welroro.ccb.func.ect.SystemException( "FUNC_FRMWK_SRV.id0702", e, new Object[] { e.getMessage() } );            
        } catch (RuntimeException e) {
            throw new com.welroro.ccb.func.ect.SystemException( "FUNC_FRMWK_SRV.id0702", e, new Object[] { e.getMessage() } );
        }
    } 

    public boolean isComposedCommand() {
        return _isCompositeCmd;
    }

    public String getLinkedSoiName() {
        return _baseSoiName;
    }

    public String getLinkedSoiVersion() {
        return _baseSoiVersion;
    }

    /** 
     * Gets the command name 
     */ 
    public String getCommandName() { 
        return _commandName; 
    } 

    /** 
     * Gets the command version 
     */ 
    public String getCommandVersion() { 
        return _commandVersion; 
    } 

    /**
     * Retrieves the input parameters of the command 
     *
     * @return the input parameters
     */ 
    public ParameterList getIn() { 
        return _in; 
    } 

    /**
     * Retrieves the output parameters of the command 
     *
     * @return the output parameters
     */ 
    public ParameterList getOut() { 
        return _out; 
    } 

    /** 
     * Implements the EntityResolver interface
     */ 
    @Override
    public InputSource resolveEntity( String ppublicId, String psystemId )
        throws SAXException {            
        // The composite flag is set while the DTD is being resolved, before any element is seen.
        // It is never reset to false.
        if ( "cdf_composite.dtd".equals( ppublicId ) ) {
            _isCompositeCmd = true;
        }
        return super.resolveEntity( ppublicId, psystemId );
    }    

    /** 
     * Receive notification of the end of an element. 
     */ 
    @Override
    public void endElement( String p_namespaceURI, String p_localName, String p_qualifiedName ) 
        throws SAXException { 
        // Get the element type 
        int l_tagId                      =  getTagId ( p_localName );
        ParameterList lCurrentParameterList;
        ParameterInfo lCurrentParameterInfo;

        switch ( l_tagId ) { 
        case IN_ELEMENT_ID: 
            // pop the last parameter list 
            _currStack.pop(); 
            break; 

        case OUT_ELEMENT_ID: 
            // pop the last parameter list 

            if ( _out.size() == 0 )
                _out = EMPTY_PARAMETER_LIST;
            _currStack.pop(); 
            break; 
        case LIST_ELEMENT_ID: {
            // pop the last parameter list 
            lCurrentParameterList = _currStack.pop();
            lCurrentParameterInfo = _currStackParameterInfo.pop();

            // Bit 0x10 (mapping) of the finished sub-list is copied onto its parameter info.
            if ( (lCurrentParameterList.getFlags() & ParameterList.CONST_BIT_4_MAPPING) > 0 )
                lCurrentParameterInfo.addFlag( ParameterList.CONST_BIT_4_MAPPING );

            // "cast" this subparameterlist into parent list
            ParameterList lParent = _currStack.peek();

            lParent.add(lCurrentParameterInfo);
            break;
            }

            case GROUP_ELEMENT_ID: {
            // The group goes to the list on top of the stack. Clearing _groupStack afterwards lets
            // the next sibling group start.
            createGroupInfo();
            _groupStack = null;
            break;

        }
        case COMPONENT_ELEMENT_ID: {
            _componentStack.pop();
            break;
        }
        default:
        }
    }

    private void createGroupInfo() {
        int flags;
        // Mandatory codes 1 (yes) and 3 (conditional) give flag 0. Code 2 (no) gives the optional
        // bit 1.
        if (_groupStack.isMandatory() == GroupOfArgs.MANDATORY || _groupStack.isMandatory() == GroupOfArgs.CONDITIONAL ) {
            flags = 0;
        } else {
            flags = ParameterList.CONST_BIT_0_OPTIONAL;
        }
        // Bit 8 marks this entry as a group, and bit 0x10 marks that the group uses a mapper.
        flags |= ParameterList.CONST_BIT_3_GROUP;
		if (_groupStack.isMapperUsed()) {
            flags |= ParameterList.CONST_BIT_4_MAPPING;
		}
        ParameterList.GroupInfo groupInfo = new ParameterList.GroupInfo("", flags);
        groupInfo.setMembers(_groupStack.getMembers());

        _currStack.peek().addGroupInfo(groupInfo);
        
    }

    public StandardEvaluationContext getSpelEvaluationContext() {
        // The context is looked up in the Spring application context once and then cached.
        if (_spelEvaluationContext == null) {
            _spelEvaluationContext = (StandardEvaluationContext)ApplicationContextHolder.getApplicationContext()
                    .getBean("spelEvaluationContext");        
        }
        return _spelEvaluationContext;
    }

    /** 
     * Receive notification of the beginning of an element. 
     * 
     * <p>The Parser will invoke this method at the beginning of every 
     * element in the XML document; there will be a corresponding 
     * {@link #endElement endElement} event for every startElement event 
     * (even when the element is empty).</p> 
     * 
     * @param        uri      The Namespace URI, or the empty string if the 
     *                        element has no Namespace URI.
     * @param        local    The local name (without prefix), or the 
     *                        empty string if Namespace processing is not being 
     *                        performed.
     * @param        raw      The qualified name (with prefix), or the 
     *                        empty string if qualified names are not available.
     * @param        attrs    The attributes attached to the element. If 
     *                        there are no attributes, it shall be an empty 
     *                        Attributes object.
     * @see #endElement
     * @see org.xml.sax.Attributes
     */ 
    @Override
    public void startElement( String uri, String local, String raw, Attributes attrs ) 
        throws SAXException {     
        try { 
            // temporary holder for attribute values
            String tmp = null;

            // Get the element type 
            int l_tagId                      =  getTagId ( local );

            ParameterList l_list;

            switch ( l_tagId ) { 
            case COMMAND_ELEMENT_ID: 
                // Start the first parameterList 
                _in = _xfactory.createParameterList( SVLType.SVL_LIST );
                _out = _xfactory.createParameterList( SVLType.SVL_LIST );                    

                // Get the command name and version, intern for faster performance when using these strings as keys
                // for the hashmap lookups
                _commandName    = attrs.getValue( NAME_ATTRIBUTE ).intern(); 
                _commandVersion = attrs.getValue( VERSION_ATTRIBUTE ).intern();                 
                _transactionType = attrs.getValue(TRANSACTION_TYPE_ATTRIBUTE);

                // Required licenses separated by comma
                parseRequiredLicenses(attrs);

                break; 
            case IN_ELEMENT_ID: 
                // Get the input list 
                _currStack.push( _in ); 
                break; 

            case OUT_ELEMENT_ID: 

                // Get the output list 
                _currStack.push( _out ); 
                break; 

            case ARG_ELEMENT_ID: {
                // Start a new parameter 
                SVLType type  = SVLType.byName( attrs.getValue( TYPE_ATTRIBUTE ) ); 
                // Bit 1 means optional. It starts set, so a mandatory argument ends up with flag
                // 0.
                int flags = ParameterList.CONST_BIT_0_OPTIONAL;
                boolean isMandatory = false;

                // Get the current group if it exists
                GroupOfArgs myGrp = getCurrentGroup();
                if (myGrp != null) {
                    // any 'mandatory' attribute inside a group is an error
                    if (attrs.getValue(MANDATORY_ATTRIBUTE) != null) {
                        _errorHandler.error( new SAXParseException("argument: " + attrs.getValue(NAME_ATTRIBUTE) + 
                                "couldn't have 'mandatory' atribute being in a group", _locator) );
                    }
                    if (myGrp.isMapperUsed()) {
                        flags |= ParameterList.CONST_BIT_4_MAPPING;
                    }
                } else {
                    tmp = attrs.getValue(MANDATORY_ATTRIBUTE);                
                    isMandatory = ("yes".equals(tmp));
                } 
                if (isMandatory) {
                    // clear the optional flag
                    flags--;
                } else {
                    // set param flag to OPTIONAL
                    flags |= ParameterList.CONST_BIT_0_OPTIONAL;
                }
                // check whether param is private
                tmp = attrs.getValue( "privateKey" );                 
                // Bit 2 is set by either privateKey="yes" or property="privateKey".
                if ( "yes".equals(tmp) ) {
                   flags |= ParameterList.CONST_BIT_1_PRIVATE_KEY;
                }
                tmp = attrs.getValue( "property" );                 
                if ( "privateKey".equals(tmp) ) {
                   flags |= ParameterList.CONST_BIT_1_PRIVATE_KEY;
                }
                // check whether param is public
                tmp = attrs.getValue("publicKey");
                // Bit 4 is set by either publicKey="yes" or property="publicKey".
                if ( "yes".equals(tmp) ) {
                   flags |= ParameterList.CONST_BIT_2_PUBLIC_KEY;
                }
                tmp = attrs.getValue("property");
                if ( "publicKey".equals(tmp) ) {
                   flags |= ParameterList.CONST_BIT_2_PUBLIC_KEY;
                }

                l_list = _currStack.peek();               
                ParameterInfo param = null;
                if( type == SVLType.SVL_STRING ) {
                    // if there is no length-attribute defined there must be an exception
                    String str = attrs.getValue(LENGTH_ATTRIBUTE);
                    short length = 0;
                    if (str == null || str.length() == 0) {
                        _errorHandler.error( new SAXParseException("missing attribute 'length' of STRING parameter '" + attrs.getValue(NAME_ATTRIBUTE) + "'", _locator));                
                    } 
                    try {
                        // A numeric length such as "10" is used directly. Anything else is
                        // evaluated as a SpEL expression.
                        length = Short.parseShort( attrs.getValue(LENGTH_ATTRIBUTE) );
                    } catch (NumberFormatException x) {
                        length = evaluateLengthExpression(str);
                    }
                    param = addParameter( l_list, attrs.getValue(NAME_ATTRIBUTE).intern(), type, flags, length );
                } else {
                    // Get the parameter name 
                    param = addParameter( l_list, attrs.getValue(NAME_ATTRIBUTE).intern(), type, flags );                    
                }
                if (param != null) {
                    param.setProperty(attrs.getValue("property"));
                    String className = attrs.getValue(CLASS_ATTRIBUTE);
                    // Only a dotted class name is loaded. Blank and "n/a" are skipped, and a class
                    // that fails to load leaves the parameter without a class.
                    if (className != null && className.length() > 0 && !"n/a".equals(className) && className.contains(".")) {
                        try {
                            Class<?> clazz = Class.forName(className);
                            param.setClazz(clazz);
                        } catch (Exception e) {
                            // silently ignore wrong class object
                        }
                    }
                    // An argument inside a component element is tied to the innermost open
                    // component.
                    if (!_componentStack.isEmpty()) {
                        param.setComponent(_componentStack.peek());
                    }
                }
                // Keep track of current param in the current group (if a group exists)
                if(myGrp != null){
                            // The same parameter is also recorded as a member of the group, so
                            // createGroupInfo can list it.
                            myGrp.addParameter(param); 
                }

                break; 
            }

            case LIST_ELEMENT_ID: 
                // Get the parameter, its type and flags 
                l_list = _xfactory.createParameterList( SVLType.SVL_LISTLIST );

                // push the last parameter list 
                _currStackParameterInfo.push( createParameter( attrs.getValue(NAME_ATTRIBUTE).intern(),1, l_list ) );
                // Add it to the current list 
                _currStack.push( l_list ); 
                break; 

                case GROUP_ELEMENT_ID: {
                boolean useMapperAttr = false;
                
                // use input mapper?
                useMapperAttr = "yes".equals(attrs.getValue(USE_MAPPER_ATTRIBUTE));
                
                // Infer added metadata about what group is.
                int mandatoryAttr = 2;
                tmp = attrs.getValue(MANDATORY_ATTRIBUTE);
                if (tmp != null) {
                    if ("yes".equals(tmp)) {
                        mandatoryAttr = 1;
                    } else if ("no".equals(tmp)) {
                        mandatoryAttr = 2;
                    } else if ("conditional".equals(tmp)) {
                        mandatoryAttr = 3;
                    }
                }
                
                 // class name, may be null
                String classAttr = attrs.getValue(CLASS_ATTRIBUTE);
                
                // validate if attributes are sane
                if (useMapperAttr && (classAttr == null || "".equals(classAttr))) {
                    _errorHandler.error( new SAXParseException("useMapper='yes' requires 'class' attribute", _locator));  
                } 
                
                GroupOfArgs newGroup = new GroupOfArgs(mandatoryAttr, useMapperAttr,
                        classAttr != null ? classAttr.intern() : null);

                // Check for nested groups
                if (_groupStack != null) {
                    //group tags contained within group tags are not supported
                    throw new IllegalArgumentException(
                            "Nested group tag is not supported. Found in CDF for command "
                                    + _commandName + ", version " + _commandVersion);
                } else {
                    _groupStack = newGroup;
                }

                break;
            }
            case CMDREF_ELEMENT_ID: { // On input, there is a list of cmd references (instead of scalar or list parameters):
                    // First element (command name)
                String refCmd = attrs.getValue( NAME_ATTRIBUTE );
                    // 0 means mandatory and 1 means optional, the same encoding as for arguments.
                    int flags = ParameterList.CONST_BIT_0_OPTIONAL;
                    tmp = attrs.getValue(MANDATORY_ATTRIBUTE);                
                    boolean isMandatory = ("yes".equals(tmp));
                if (isMandatory) {
                    // set param flag to MANDATORY
                    flags = 0;
                } else {
                    // set param flag to OPTIONAL
                    flags = ParameterList.CONST_BIT_0_OPTIONAL;
                }
                ParameterInfo param = new ParameterInfo(refCmd, SVLType.SVL_LIST, flags, (short) 0, 
                        _xfactory.createParameterList( SVLType.SVL_LIST ));
                // The reference copies the base SOI name and version as they stand now, so
                // cmdref_base has to come before the cmdref elements.
                param._additionalData = new CommandReference(refCmd, _baseSoiName, _baseSoiVersion);
                ParameterList prmList = _currStack.peek();
                // A name already in the current list makes a duplicate reference, which is
                // reported as fatal.
                if (prmList.getParameterInfo(refCmd) != null) {
                    // if we encounter a duplicate reference we consider that a fatal error
                    _errorHandler.fatalError(new SAXParseException("Duplicated command reference " + refCmd
                            + " in the composite command " + getCommandName() + " version " + getCommandVersion(), _locator));
                } else {
                    prmList.add(param);
                }
            }
            break;
            case CMDREFBASE_ELEMENT_ID: {
                    _baseSoiName = attrs.getValue("soiName").intern();
                    _baseSoiVersion = attrs.getValue("soiVersion").intern();
            }
            break;
                case COMPONENT_ELEMENT_ID: {
                ParameterInfo componentInfo = new ParameterInfo();
                String value = attrs.getValue(CLASS_ATTRIBUTE);
                // A component class, where one is named, has to load, otherwise the catch blocks
                // below stop the parse.
                if (value != null) {
                    componentInfo.setClazz(Class.forName(value));
                }
                componentInfo.setProperty(attrs.getValue("property"));
                componentInfo.setName(attrs.getValue(NAME_ATTRIBUTE));
                _componentStack.push(componentInfo);
            }
            break;
            default: 
            } 
        }catch ( ParameterListException x ) { 
            _logger.log( Level.SEVERE, "ParameterListException when parsing CDF", x); 
            throw new SAXException( x );
        } catch ( Exception x) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine( "Error while processing CDF. Check the following parser exception. Error was " + x.getMessage());                 
            }
            throw new SAXException( x );
        }
    } 
    // Evaluates a SpEL expression giving the length of a STRING parameter
    private short evaluateLengthExpression(String pExpression) throws SAXException {
        Integer length = 0;
        try {
            ExpressionParser parser = new SpelExpressionParser();
            // The expression must yield an Integer. If parsing fails, the error is reported and
            // the length stays 0.
            length = (Integer)parser.parseExpression(pExpression).getValue(getSpelEvaluationContext());
        } catch (SpelParseException e) {
            _errorHandler.error(new SAXParseException(e.getMessage(), _locator));
        }
        // The value is narrowed to short to fit the parameter length.
        return length.shortValue();
    }

    private void parseRequiredLicenses(Attributes attrs) {
        String licenses = attrs.getValue(REQUIRED_LICENSES_ATTRIBUTE);
        if (licenses != null) {
            // For example, "A, B" becomes [A, B]. Without the attribute the list stays null, and
            // the getter returns an empty list.
            String[] licenseArray = licenses.split(",");
            ArrayList<String> requiredLicenses = new ArrayList<String>();
            for (String license : licenseArray) {
                requiredLicenses.add(license.trim());
            }
            _requiredLicenses = Collections.unmodifiableList(requiredLicenses);
        }
    }

    private int getTagId ( String pType ) {
        Integer val = _element2IdMapping.get( pType );

        // Unknown element names map to -1 and fall through to the default cases.
        return ( val == null ? _UNSUPPORTED_ELEMENT_ID : val );
    }

    private boolean readCDF ( String pCommandName, String pCommandVersion, String pCdfRootPath, boolean pUseClasspath ) {
        // For example, command a.b, version 1 and root r give r/a_b/1.xml.
        String l_commandDir = pCommandName.replace('.', '_');
        String l_resourceName = pCdfRootPath + "/" + l_commandDir + "/" + pCommandVersion + ".xml";
        InputStream l_inputStream = null;

        if ( pUseClasspath ) {
            // The class loader returns null for a missing resource, which is handled the same way
            // as a missing file.
            l_inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream( l_resourceName );
        } else {
            try {
                // a missing file leaves the stream null
                l_inputStream = new FileInputStream(l_resourceName);
            } catch (FileNotFoundException fnf) {
                // ignore
            }
        }
        if (l_inputStream == null) {
            _logger.warning( "CDF resource '" + l_resourceName + "' not found. Command '" + pCommandName + "(" + pCommandVersion + 
            ")' ignored." ); 
            return false;
        }
        InputSource l_input = new InputSource( l_inputStream );
        // The system id names the source in error messages and is used again to locate the
        // resource for getPath.
        l_input.setSystemId( l_resourceName );

        return readCDFFromSource( l_input );
    }

    private boolean readCDFFromSource(InputSource pFile) {
        boolean isCdfRead = false; 
        // Cleared so that a CDF without in or out elements is detected after parsing.
        _in = null;
        _out = null;
        if (_logger.isLoggable(Level.FINE)) {
            _logger.fine( "Parsing source '" + pFile.getSystemId() + "' ..." );
        }
        try { 
            // Parse the file 
            _parser.parse( pFile ); 
            // _path is set only when the system id is also found on the classpath as a plain file,
            // not inside an archive.
            URL resource = Thread.currentThread().getContextClassLoader().getResource(pFile.getSystemId());
            if (resource != null) {
                String rawPath = resource.toURI().toString();
                // resources inside an archive have no file system path
                if (!rawPath.contains("!")) {
                    _path = Paths.get(resource.toURI());
                }
           }
        } catch ( SAXException e ) {
            // rethrow the original system exception if there is one
            Exception originalEx = e.getException();
            // A SystemException wrapped by the parser is rethrown unchanged, keeping its message
            // id.
            if (originalEx instanceof SystemException) {
                throw (SystemException)originalEx;
            }
            throw new com.welroro.ccb.func.ect.SystemException( "FUNC_FRMWK_CMN.id0008", new Object[] { pFile.getSystemId(), e.getMessage() });
        } catch ( IOException | URISyntaxException e ) {
            throw new com.welroro.ccb.func.ect.SystemException( "FUNC_FRMWK_SRV.id0203", e, new Object[] { pFile.getSystemId(), e.getMessage() }); 
        } 
         isCdfRead = true; 

        // Missing or empty lists are replaced by the shared empty list, so the getters never
        // return null after a successful read.
        if ( _in == null || _in.size() == 0 ) _in = EMPTY_PARAMETER_LIST;
        if ( _out == null || _out.size() == 0 ) _out = EMPTY_PARAMETER_LIST;

        // Warn about a CDF without command name or version
        if ( _commandName == null || _commandVersion == null ) {
            _logger.warning( "Invalid CDF file: " + pFile.getSystemId() );
        }
        return isCdfRead;
    } 

    private void initializeParams() { 
        // Empty parameter list used to optimized size 
        try { 
            // If creation fails, the error is logged and the empty list stays null.
            EMPTY_PARAMETER_LIST = ExchangeFormatFactory.instance().createParameterList( SVLType.SVL_LIST ); 
        } catch ( ParameterListException x ) { 
            _logger.log( Level.SEVERE, "Unable to create empty parameter list!", x);
        } 
        // HashMap is used to maintain pairs of xml elements and corresponding declared constants
        // for faster comparison when making xml startElement callbacks to the Content Handler
        _element2IdMapping = new HashMap<String,Integer>();
        // Only the elements registered here are handled. Any other element name is ignored.
        _element2IdMapping.put( COMMAND_ELEMENT, COMMAND_ELEMENT_ID );
        _element2IdMapping.put( IN_ELEMENT, IN_ELEMENT_ID );
        _element2IdMapping.put( OUT_ELEMENT, OUT_ELEMENT_ID );
        _element2IdMapping.put( ARG_ELEMENT, ARG_ELEMENT_ID );
        _element2IdMapping.put( LIST_ELEMENT, LIST_ELEMENT_ID );
        _element2IdMapping.put( GROUP_ELEMENT, GROUP_ELEMENT_ID );
        _element2IdMapping.put( CMDREF_ELEMENT, CMDREF_ELEMENT_ID );
        _element2IdMapping.put( CMDREFBASE_ELEMENT, CMDREFBASE_ELEMENT_ID );
        _element2IdMapping.put( COMPONENT_ELEMENT, COMPONENT_ELEMENT_ID );
    } 

    /** 
     * Utility method to create a parameter instance. <br>
     * 
     * @param name parameter name 
     * @param flags parameter flags
     * @param subList the sub list of the parameter
     */ 
    public ParameterInfo createParameter( String name, int flags, ParameterList subList ) { 
        // The parameter type is taken from the sub-list, and its length is always 0.
        return new ParameterInfo( name,subList.getListType(), flags, (short) 0, subList );
    } 

    /** 
     * Utility method to add a new parameter to a parameter list  
     * 
     * @param list the list where the parameter will be added 
     * @param name parameter name 
     * @param type parameter type
     * @param flags parameter flags
     * @return the added parameter
     */ 
    public ParameterInfo addParameter( ParameterList list, String name, SVLType type, int flags ) {
        return addParameter(list, name, type, flags, (short)0);
    }

    /** 
     * Utility method to add a new parameter to a parameter list  
     * 
     * @param list the list where the parameter will be added 
     * @param name parameter name 
     * @param type parameter type
     * @param flags parameter flags
     * @param length parameter length
     * @return the added parameter
     */ 
    public ParameterInfo addParameter( ParameterList list, String name, SVLType type, int flags, short length ) {
        // The parameter is added with no sub-list. The caller gets it back so it can set more
        // properties.
        ParameterInfo info = new ParameterInfo( name, type, flags, length, null );
        list.add(info);
        return info;        
    }

    /**
     * Returns the group currently being read, or null
     */
    private GroupOfArgs getCurrentGroup() {
        return _groupStack;
    }


    // Receives the current location of the SAX parsers processing
    @Override
    public void setDocumentLocator(Locator pLocator) {
        _locator = pLocator;
    }

    protected String getTransactionType() {
        return _transactionType;
    }

    /**
     * Getter for required licenses.
     *
     * @return the required licenses read from the CDF
     */
    public List<String> getRequiredLicenses() {
        if (_requiredLicenses == null) {
            return Collections.emptyList();
        } else {
            return _requiredLicenses;
        }
    }

    public Path getPath() {
        return _path;
    }
}
