/*
 * Reads a recorded command trace, given as XML, into a list of RecordedAction objects, acting as
 * the SAX content handler of its own validating parser. startElement creates a pending command,
 * transaction or service object action from the element's attributes, and endElement finishes it,
 * appends it to _recordedCommands and, for commands and service object actions, passes it to the
 * registered listener. Each SVLOBJECT element is handed to a builder taken from a pool, and its
 * result goes to the pending command's input or output depending on _svlExpected. ERROR elements
 * build an exception chain that is attached to the next command or transaction action to end.
 */
package com.welroro.ccb.common.xml;

import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.func.ect.ComponentException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * XMLCommandTraceReader is a class for reading recorded command traces from an XML file. The main interface for the
 * reader is provided by the <code>read</code> method.
 */
public class XMLCommandTraceReader extends CFEntityResolver
{
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/" +
        "com/welroro/ccb/common/xml/XMLCommandTraceReader.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Only these three values are assigned to _svlExpected; with NONE_EXPECTED, check4SVLObject
     * discards a finished builder's result but still returns the builder to the pool.
     */
    protected static final int NONE_EXPECTED = 0;
    protected static final int IN_EXPECTED = 1;
    protected static final int OUT_EXPECTED = 2;

    public static final String TRACE_ELEMENT = "TRACE";

    // service object actions
    public static final String SOCREATE_ELEMENT = "SOCREATE";
    public static final String SODISPOSE_ELEMENT = "SODISPOSE";

    // command actions
    public static final String COMMAND_ELEMENT = "COMMAND";
    public static final String RESULT_ELEMENT = "RESULT";
    public static final String ERROR_ELEMENT = "ERROR";

    public static final String ERRORARG_ELEMENT = "ARG";

    // transaction actions
    public static final String TX_BEGIN_ELEMENT = "TX_BEGIN";
    public static final String TX_COMMIT_ELEMENT = "TX_COMMIT";
    public static final String TX_ROLLBACK_ELEMENT = "TX_ROLLBACK";
    public static final String TX_VALIDATE_ELEMENT = "TX_VALIDATE";

    public static final String LOGIN_ELEMENT = "LOGIN";
    public static final String LOGOUT_ELEMENT = "LOGOUT";

    public static final String NAME_ATTRIBUTE = "name";
    public static final String VALUE_ATTRIBUTE = "val";

    public static final String DATETIMEFORMAT_ATTRIBUTE = "dateTimeFormat";
    public static final String SOI_NAME_ATTRIBUTE = "soiName";
    public static final String SOI_VERSION_ATTRIBUTE = "soiVersion";

    public static final String DEBUGINFO_ATTRIBUTE = "debugInfo";
    public static final String ERRORCODE_ATTRIBUTE = "code";
    public static final String ERROR_MESSAGE_ATTRIBUTE = "message";
    public static final String SERVICE_OBJECT_ID_ATTRIBUTE = "so";

    public static final String EVENT_EXECUTION_ID_ATTRIBUTE = "eventExecutionId";
    public static final String TIMESTAMP_ATTRIBUTE = "timestamp";
    public static final String DURATION_ATTRIBUTE = "duration";
    public static final String CONSUMED_MEMORY_ATTRIBUTE = "consumedMemory";

    // transaction attributes
    public static final String TX_ID_ATTRIBUTE = "id";

    // login/logout attributes
    public static final String USER_ATTRIBUTE = "user";
    public static final String FACTORY_ATTRIBUTE = "factory";

    // batch properties
    public static final String BATCH_ELEMENT = "BATCH";

    // sql command information
    public static final String SQL = "SQL";
    public static final String STATEMENT_ATTRIBUTE = "statement";

    /**
     * Static cache shared by all instances; getUrlOfSvlObjectDtd fills it on its first call and
     * returns the same string afterwards.
     */
    private static String URL_OF_SVLOBJECT_DTD = null;

    /**
     * Optional receiver notified of each finished command and service object action, and of BATCH
     * properties; null means no notification.
     */
    protected RecordedCommandReceiver _listener;
    protected EntityResolver _entityResolver;
    protected XMLReader _parser;
    protected ErrorHandler _errorHandler;
    /**
     * Builder currently collecting an SVLOBJECT element; it is non-null from parseSVLObject until
     * check4SVLObject hands its result on and releases it.
     */
    protected SVLObjectSAXBuilder _builder;
    protected PoolOfSVLObjectSAXBuilders _builderPool;
    /**
     * Values of ARG elements, created on the first ARG and only ever appended to.
     */
    protected ArrayList<String> _errArgs;

    /**
     * Head of the error chain for the action being read; endElement moves it into the finished
     * command or transaction action and clears it.
     */
    protected ComponentException _exc;
    protected RecordedSOAction _soAction;
    protected RecordedTxAction _txAction;
    protected RecordedCommandInfo _cmdInfo;

    /**
     * Result list, replaced with a new empty list at the start of each read, so the list returned
     * by an earlier call is not touched by later parses.
     */
    protected ArrayList<RecordedAction> _recordedCommands;
    /**
     * Formatters passed to every builder taken from the pool; the date-time one can be replaced by
     * a TRACE element's dateTimeFormat.
     */
    protected DateFormat _dateFormatter, _dateTimeFormatter;
    // which SVL object is expected next: NONE_EXPECTED, IN_EXPECTED or OUT_EXPECTED
    protected int _svlExpected;

    /**
     * Method getUrlOfSvlObjectDtd.
     * @return String
     */
    protected String getUrlOfSvlObjectDtd()
    {
        // The path is resolved through the thread's context class loader; getResource returns null
        // when no svlobject.dtd resource is found, and the toString call then throws a
        // NullPointerException.
        if (URL_OF_SVLOBJECT_DTD == null)
        {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            URL_OF_SVLOBJECT_DTD = classLoader.getResource("svlobject.dtd").toString();
        }
        return URL_OF_SVLOBJECT_DTD;
    }

    /**
     * XMLCommandTraceReader constructor comment.
     */
    public XMLCommandTraceReader()
    {
        // Any Throwable during set-up is only printed, so the constructor never throws, and fields
        // assigned after the failing step stay null.
        super();

        try
        {
            // Builders for SVLOBJECT elements are reused from this pool instead of being created
            // for each element.
            _builderPool = new PoolOfSVLObjectSAXBuilders(SVLObjectSAXBuilder.class);

            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(true);
            _parser = factory.newSAXParser().getXMLReader();
            // The reader itself receives the SAX events, which is how startElement and endElement
            // below are driven.
            _parser.setContentHandler(this);
            _errorHandler = TargysErrorHandler.getInstance();
            _parser.setErrorHandler(_errorHandler);
            // Validation and namespace processing are also switched on for the reader itself, in
            // addition to the factory settings, so the document is checked against its DTD.
            _parser.setFeature("http://xml.org/sax/features/validation", true);
            _parser.setFeature("http://xml.org/sax/features/namespaces", true);

            _svlExpected = NONE_EXPECTED;

            // Default patterns; a TRACE element can replace the date-time one before any SVLOBJECT
            // is read.
            initDateTimeFormatter("yyyy.MM.dd HH:mm:ss z");
            initDateFormatter("yyyy.MM.dd");
        }
        catch (Throwable x)
        {
            x.printStackTrace();
        }
    }

    /**
     * Method check4SVLObject.
     */
    protected void check4SVLObject()
    {
        // Called at the start of every start and end event, so a builder's result is handed on at
        // the first event after the SVLOBJECT has been read, and the builder goes back to the pool
        // before the next one is acquired.
        if(_builder != null)
        {
           // For example, after COMMAND sets IN_EXPECTED, the first SVLOBJECT becomes the
           // command's input; after RESULT sets OUT_EXPECTED, the next becomes its output.
           if (_svlExpected == IN_EXPECTED)
           {
             _cmdInfo.setIn(_builder.retrieveResult());
           }
            else if(_svlExpected == OUT_EXPECTED)
            {
               _cmdInfo.setOut(_builder.retrieveResult());
            }
            _builderPool.release(_builder);
            _builder = null;
        }
    }

    /**
     * Method endElement.
     * @param namespaceURI
     * @param localName
     * @param qualifiedName
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qualifiedName)
            throws SAXException
    {
        // Runs first so that an SVLOBJECT result is stored on _cmdInfo before the command is
        // finished and _cmdInfo is cleared below.
        check4SVLObject();
        if (COMMAND_ELEMENT.equals(localName))
        {
            // Errors read inside the command are attached only when the command element ends; the
            // chain is then cleared so it does not carry over to the next action.
            if (_exc != null)
            {
                _cmdInfo.setException(_exc);
                _exc = null;
            }

            // Each finished command is appended whether or not a listener is registered; the
            // listener sees the same object that is put in the list.
            _recordedCommands.add(_cmdInfo);

            if (_listener!=null)
                _listener.listen(_cmdInfo);

            _cmdInfo = null;
        }
        else if (TX_BEGIN_ELEMENT.equals(localName) ||
                 TX_COMMIT_ELEMENT.equals(localName) ||
                 TX_ROLLBACK_ELEMENT.equals(localName) ||
                 TX_VALIDATE_ELEMENT.equals(localName))
        {
            // Transaction actions get the same error handling as commands, but they are only
            // appended and not passed to the listener.
            if (_exc != null)
            {
                _txAction.setException(_exc);
                _exc = null;
            }

            _recordedCommands.add(_txAction);
            _txAction = null;
        }
        else if (SOCREATE_ELEMENT.equals(localName) ||
                 SODISPOSE_ELEMENT.equals(localName))
        {
            // Service object actions carry no error chain; a pending _exc stays in place for the
            // next command or transaction to end.
            _recordedCommands.add(_soAction);

            if (_listener!=null)
                _listener.listen(_soAction);

            _soAction = null;
        }
        else if (ERROR_ELEMENT.equals(localName))
        {
            if (_errArgs != null && ! _errArgs.isEmpty())
            {
                // error arguments are no longer evaluated
            }
        }
    }

    /**
     * Method parseSVLObject.
     * @param uri
     * @param localName
     * @param rawName
     * @param atts
     * @throws SAXException
     */
    protected void parseSVLObject(String uri,
                                  String localName,
                                  String rawName,
                                  Attributes atts) throws SAXException
    {
        // The pooled builder is given the parser, this reader and the current formatters, and is
        // then fed the SVLOBJECT start tag itself, because the reader has already consumed that
        // event.
        _builder = _builderPool.acquireInstance(_parser, this, _dateFormatter, _dateTimeFormatter);
        _builder.startElement(uri, localName, rawName, atts);
    }

    /**
     * Method read.
     * @param p_filename
     * @throws ComponentException
     * @return ArrayList
     */
    public ArrayList<RecordedAction> read(String p_filename)
        throws ComponentException
    {
        // The file name is turned into a URL string, so the parser resolves relative references
        // such as the DTD against the file's location.
        File l_file = new File(p_filename);
        try
        {
            String s = l_file.toURL().toString();
            // Reset before parsing; on failure the exception is thrown and the partly filled list
            // is not returned.
            _recordedCommands = new ArrayList<>();
            _parser.parse(s);
        }
        catch (SAXParseException e)
        {
            // SAXParseException is caught before its superclass SAXException, so syntax and
            // validation errors report the file name, line number and message under id0012, while
            // other failures use id0008.
            throw new ComponentException("FUNC_FRMWK_CMN.id0012",
                                         e,
                                         new Object[]{p_filename,
                                                      Integer.valueOf(e.getLineNumber()),
                                                      e.getMessage()});
        }
        catch (IOException e)
        {
            throw new ComponentException("FUNC_FRMWK_CMN.id0008",
                                         e,
                                         new Object[]{p_filename, e});
        }
        catch (SAXException e)
        {
            throw new ComponentException("FUNC_FRMWK_CMN.id0008",
                                         e,
                                         new Object[]{p_filename, e});
        }

        return _recordedCommands;
    }

    /**
     * parse xml-complexmodul svl_objekt from  Stringinput
     * @param pSrc
     * @throws ComponentException
     */
    public SVLObject readSVLObjectFromString(String pSrc)
        throws ComponentException
    {
        // The system id is set to the DTD's resource URL, so relative references in the string,
        // such as the DTD, are resolved against the location of svlobject.dtd rather than failing
        // for lack of a base.
        InputSource srcIS = new InputSource( new StringReader( pSrc ) );
        srcIS.setSystemId(getUrlOfSvlObjectDtd());
        
        return readSVLObject(srcIS);  
    }


    /**
     * parse xml-complexmodul svl_objekt from inputsource 
     * @param p_input
     * @throws ComponentException
     */    
    public SVLObject readSVLObject(InputSource p_input)
        throws ComponentException
     {
        
        List   svlObjResult;
        
        // The command list is reset here too, though this method only returns the SVL object.
        _recordedCommands = new ArrayList<>();
        
        try
        {
            _parser.parse(p_input);
        }
        catch (SAXParseException e)
        {
            // The content handler is set back to this reader before each exception is thrown, so
            // the next parse on this parser starts with the reader receiving the events again.
            _parser.setContentHandler(this);
            throw new ComponentException("FUNC_FRMWK_CMN.id0012",
                                         e,
                                         new Object[]{p_input.getSystemId(),
                                                      Integer.valueOf(e.getLineNumber()),
                                                      e.getMessage()});
        }
        catch (IOException e)
        {
            _parser.setContentHandler(this);
            throw new ComponentException("FUNC_FRMWK_CMN.id0008",
                                         e,
                                         new Object[]{p_input.getSystemId(), e});
        }
        catch (SAXException e)
        {
            _parser.setContentHandler(this);
            throw new ComponentException("FUNC_FRMWK_CMN.id0008",
                                         e,
                                         new Object[]{p_input.getSystemId(), e});
        }

        // The result is read from the stack of the builder left in _builder after the parse: the
        // first entry, or null when the stack is empty or that entry is null.
        svlObjResult = _builder._stack;

        return ((svlObjResult.size() > 0) && (svlObjResult.get(0) != null))? (SVLObject) svlObjResult.get(0) : null;
    }

    /**
     * Method read.
     */
    public ArrayList<RecordedAction> read(InputSource p_input)
       throws ComponentException
    {
        // Same as the file-based read, but the error arguments use the input source's system id,
        // which is null unless the caller set one.
        _recordedCommands = new ArrayList<>();

        try
        {
            _parser.parse(p_input);
        }
        catch (SAXParseException e)
        {
            throw new ComponentException("FUNC_FRMWK_CMN.id0012",
                                         e,
                                         new Object[]{p_input.getSystemId(),
                                                      Integer.valueOf(e.getLineNumber()),
                                                      e.getMessage()});
        }
        catch (IOException e)
        {
            throw new ComponentException("FUNC_FRMWK_CMN.id0008",
                                         e,
                                         new Object[]{p_input.getSystemId(), e});
        }
        catch (SAXException e)
        {
            throw new ComponentException("FUNC_FRMWK_CMN.id0008",
                                         e,
                                         new Object[]{p_input.getSystemId(), e});
        }

        return _recordedCommands;
    }

    /**
     * Method startElement.
     * @param uri
     * @param localName
     * @param rawName
     * @param atts
     */
    @Override
    public void startElement(String uri,
                             String localName,
                             String rawName,
                             Attributes atts)
        throws SAXException
    {
        // Stays 0 when the element has no timestamp attribute or its value is not a number; only
        // the transaction actions below use it.
        long timestamp = 0;
        String tmp, soiName, soiVersion;
        // Runs before the new element is handled, so a finished SVLOBJECT is assigned before, for
        // example, RESULT moves _svlExpected from IN_EXPECTED to OUT_EXPECTED.
        check4SVLObject();

        if ((tmp = atts.getValue(TIMESTAMP_ATTRIBUTE)) != null )
        {
            try
            {
                timestamp = Long.parseLong(tmp);
            }
            catch (NumberFormatException e)
            {
                // A malformed timestamp is only logged to the SystemLog logger and parsing
                // continues.
                Logger.getLogger("SystemLog").throwing(getClass().getName(), "startElement()", e);
            }
        }

        if (TRACE_ELEMENT.equals(localName))
        {
            // The dateTimeFormat attribute is needed here, because SimpleDateFormat rejects a null
            // pattern.
            initDateTimeFormatter(atts.getValue(DATETIMEFORMAT_ATTRIBUTE));
        }
        else if (COMMAND_ELEMENT.equals(localName))
        {
            _cmdInfo = new RecordedCommandInfo();

            _cmdInfo.setCommandName(atts.getValue(NAME_ATTRIBUTE));
            _cmdInfo.setServiceObjectId(atts.getValue(SERVICE_OBJECT_ID_ATTRIBUTE));

            // A new command always expects its input object first; RESULT switches this to the
            // output.
            _svlExpected = IN_EXPECTED;
        }
        else if (RESULT_ELEMENT.equals(localName))
        {
            _svlExpected = OUT_EXPECTED;
        }
        else if (TX_BEGIN_ELEMENT.equals(localName))
        {
            _txAction = 
                new RecordedTxAction(RecordedTxAction.TX_BEGIN, atts.getValue(SERVICE_OBJECT_ID_ATTRIBUTE),
                                     atts.getValue(TX_ID_ATTRIBUTE), 
                                     atts.getValue(DEBUGINFO_ATTRIBUTE), null, timestamp);
        }
        else if (TX_COMMIT_ELEMENT.equals(localName))
        {
            _txAction =
                new RecordedTxAction(RecordedTxAction.TX_COMMIT, atts.getValue(SERVICE_OBJECT_ID_ATTRIBUTE),
                                     atts.getValue(TX_ID_ATTRIBUTE), atts.getValue(DEBUGINFO_ATTRIBUTE), null, timestamp);
        }
        else if (TX_ROLLBACK_ELEMENT.equals(localName))
        {
            _txAction =
                new RecordedTxAction(RecordedTxAction.TX_ROLLBACK, atts.getValue(SERVICE_OBJECT_ID_ATTRIBUTE),
                                     atts.getValue(TX_ID_ATTRIBUTE), atts.getValue(DEBUGINFO_ATTRIBUTE), null, timestamp);
        }
        else if (TX_VALIDATE_ELEMENT.equals(localName))
        {
            _txAction =
                new RecordedTxAction(RecordedTxAction.TX_VALIDATE, atts.getValue(SERVICE_OBJECT_ID_ATTRIBUTE),
                                     atts.getValue(TX_ID_ATTRIBUTE), atts.getValue(DEBUGINFO_ATTRIBUTE), null, timestamp);
        }
        else if (SOCREATE_ELEMENT.equals(localName))
        {
            soiName = atts.getValue(SOI_NAME_ATTRIBUTE);
            soiVersion = atts.getValue(SOI_VERSION_ATTRIBUTE);
            // true marks creation and false disposal; both SO elements take the same three
            // attributes.
            _soAction = new RecordedSOAction(true, atts.getValue(NAME_ATTRIBUTE),
                                              soiName, soiVersion);
        }
        else if (SODISPOSE_ELEMENT.equals(localName))
        {
            soiName = atts.getValue(SOI_NAME_ATTRIBUTE);
            soiVersion = atts.getValue(SOI_VERSION_ATTRIBUTE);
            _soAction = new RecordedSOAction(false, atts.getValue(NAME_ATTRIBUTE),
                                              soiName, soiVersion);
        }
        else if ("SVLOBJECT".equals(localName))
        {
            // Elements inside the SVLOBJECT are not handled here; only its start tag is passed to
            // the builder.
            parseSVLObject(uri, localName, rawName, atts);
        }

        // A second chain follows because BATCH, ERROR and ARG are not handled in the chain above;
        // any element matches at most one branch in total.
        if (BATCH_ELEMENT.equals(localName))
        {
            soiName = atts.getValue(SOI_NAME_ATTRIBUTE);
            soiVersion = atts.getValue(SOI_VERSION_ATTRIBUTE);

            if (_listener != null)
            {
                _listener.setBatchProperties(soiName, soiVersion);
            }
        }
        else if (ERROR_ELEMENT.equals(localName))
        {
            // The exception holds only the error code attribute; the message and the ARG values
            // are not put into it.
            ComponentException tmpExc = new ComponentException(atts.getValue(ERRORCODE_ATTRIBUTE));

            // further errors are chained as nested exceptions of the first one
            if (_exc == null)
                _exc = tmpExc;
            else
                _exc.addNestedException(tmpExc);
        }
        else if (ERRORARG_ELEMENT.equals(localName))
        {
            if (_errArgs == null)
            {
                _errArgs = new ArrayList<>(); 
            }

            _errArgs.add(atts.getValue(VALUE_ATTRIBUTE));
        }
    }

    /**
     * Method registerEntityResolver.
     * @param pResolver
     */
    public void registerEntityResolver(EntityResolver pResolver)
    {
        // Installs the resolver on the parser directly, replacing whatever resolver the parser
        // used before.
        _parser.setEntityResolver(pResolver);
    }

    /**
     * Method registerListener.
     * @param pListener
     */
    public void registerListener(RecordedCommandReceiver pListener)
    {
        // Replaces any earlier listener; passing null turns notification off.
        _listener = pListener;
    }

    /**
     * Method setValidatingFeature.
     * @param pValue
     */
    public void setValidatingFeature(boolean pValue)
    {
        try
        {
            // Takes effect for the next parse; a parser that rejects the feature only prints the
            // error and stays as it was.
            _parser.setFeature("http://xml.org/sax/features/validation", pValue);
        }
        catch (SAXException x)
        {
            x.printStackTrace();
        }
    }

    /**
     * Method getParser.
     * @return XMLReader
     */
    public XMLReader getParser()
    {
        // The returned reader is the one this object parses with, so changing its handlers or
        // features changes how later reads behave.
        return _parser;
    }

    /**
     * Method initDateFormatter.
     * @param pFormat
     */
    protected void initDateFormatter(String pFormat)
    {
        _dateFormatter = new SimpleDateFormat(pFormat);
        // Non-lenient, so a value such as month 13 is rejected by parse instead of being rolled
        // over into the next year.
        _dateFormatter.setLenient(false);
    }

    /**
     * Method initDateTimeFormatter.
     * @param pFormat
     */
    protected void initDateTimeFormatter(String pFormat)
    {
        _dateTimeFormatter = new SimpleDateFormat(pFormat);
        // Non-lenient for the same reason; the pattern comes from the constructor default or from
        // a TRACE element's dateTimeFormat.
        _dateTimeFormatter.setLenient(false);
    }
}
