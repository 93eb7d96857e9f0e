/*
 * Serializes recorded service-layer activity as XML trace events: commands with their input and
 * output SVLObjects, service object creation and disposal, transaction commits, rollbacks and
 * validations, logins and logouts, errors and executed SQL statements. Every write goes through
 * one SAX TransformerHandler, an identity transformer that serializes into the StreamResult given
 * to init, and small reusable Attributes adapters supply each element's attributes. A trace runs
 * init, then optionally setOutputFormat, then writeHeader, any number of writeRecordedAction
 * calls, and writeFooter; writeSVLObjectToString instead renders a single SVLObject into the
 * serializer's StringWriter and returns the text. Static switches for binary output, escaping and
 * hidden string attributes are shared by every instance.
 */
package com.welroro.ccb.common.xml;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;

/**
 * writeHeader, writeFooter, writeRecordedAction and writeSVLObjectToString are synchronized on the
 * instance, so events from two threads calling them do not interleave; the other methods,
 * including the public writeExecutedSQLs, take no lock of their own.
 */
public class XMLCommandTraceWriter {
    /**
     * Placeholders are filled in order: root element name, public identifier, system identifier.
     */
    private final static String DOCTYPE_PUBLIC_PUBID_SYSID = "<!DOCTYPE %s PUBLIC \"%s\" \"%s\">\n";
    /**
     * Root element name then system identifier; chosen by writeDocType when only a system id is
     * given.
     */
    private final static String DOCTYPE_PUBLIC_SYSID = "<!DOCTYPE %s SYSTEM \"%s\">\n";
    /**
     * Root element name then public identifier; chosen by writeDocType when only a public id is
     * given.
     */
    private final static String DOCTYPE_PUBLIC_PUBID = "<!DOCTYPE %s PUBLIC \"%s\">\n";
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/XMLCommandTraceWriter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Pattern given to init; a non-empty value is also echoed into the TRACE header's
     * dateTimeFormat attribute.
     */
    protected String _dateTimeFormatStr; // format string
    /**
     * Compiled from _dateTimeFormatStr by init; null means DATETIME values are written as their
     * raw getTime() number.
     */
    protected DateFormat _dateTimeFormat;

    /**
     * Shared by all instances; SAX and I/O failures in the footer, header, error and flush methods
     * are logged here rather than thrown.
     */
    protected final static Logger _log = Logger.getLogger("SystemLog");

    /**
     * Set once setInternalTransformerProps has applied the output properties and bound the result,
     * so later headers do not reapply them.
     */
    protected boolean _isContentHandleInitialized;

    /**
     * Destination of the serialized XML; its Writer is flushed by the footer methods and flush,
     * and closed by close.
     */
    protected StreamResult _serializer;

    /**
     * Created by init; receives every SAX event, so it must exist before any write method runs.
     */
    protected TransformerHandler _contentHandler;

    /**
     * Output properties applied to the transformer on the first header; null leads to a warning
     * and the transformer's own defaults.
     */
    protected Properties _outputFormat;

    /**
     * Static, so a name added by addHiddenStringAttributes masks that STRING attribute in every
     * writer's output.
     */
    private static Set<String> _hiddenStringAttributes = new HashSet<>();

    /**
     * Attribute names for a transaction element; each key array's order must match the argument
     * order of the MultiValuesAdapter.fill call that uses it, since value N is paired with key N.
     */
    static final String[] TX_ACTION_KEYS = new String[]{
            "timestamp", "duration", "so"
    };
    /**
     * Same as TX_ACTION_KEYS plus a fourth attribute, used when an event execution id is present.
     */
    static final String[] TX_ACTION_EVENT_EXEC_KEYS = new String[]{
            "timestamp", "duration", "so", "eventExecutionId"
    };
    /**
     * Used for MONEY elements: attribute name, amount and currency code.
     */
    static final String[] MONEY_KEYS = new String[]{
            "name", "amount", "currency"
    };
    /**
     * Used for DATE elements; writeSVLObject writes the month one higher than getMonth returns.
     */
    static final String[] DATE_KEYS = new String[]{
            "name", "year", "month", "day"
    };
    /**
     * LOGIN or LOGOUT element without a factory name.
     */
    static final String[] LOGIN_LOGOUT_KEYS = new String[]{
            "user", "timestamp"
    };
    /**
     * LOGIN or LOGOUT element when the action carries a factory name, which sits between user and
     * timestamp.
     */
    static final String[] LOGIN_LOGOUT_FACTORY_KEYS = new String[]{
            "user", "factory", "timestamp"
    };
    /**
     * COMMAND attributes; the so slot carries the service object id.
     */
    static final String[] COMMAND_KEYS = new String[]{
            "name", "timestamp", "duration", "consumedMemory", "so"
    };
    /**
     * Same as COMMAND_KEYS plus eventExecutionId as a sixth value, the largest count
     * MultiValuesAdapter can hold.
     */
    static final String[] COMMAND_EVENT_EXEC_KEYS = new String[]{
            "name", "timestamp", "duration", "consumedMemory", "so", "eventExecutionId"
    };
    /**
     * SOCREATE and SODISPOSE attributes; the name slot carries the service object name, not the
     * interface name.
     */
    static final String[] SO_KEYS = new String[]{
            "soiName", "soiVersion", "name", "timestamp"
    };
    /**
     * Same as SO_KEYS plus the factory name as fifth attribute.
     */
    static final String[] SO_FACTORY_KEYS = new String[]{
            "soiName", "soiVersion", "name", "timestamp", "factory"
    };
    /**
     * TRACE root attributes when a non-empty date-time pattern is configured.
     */
    static final String[] HEADER_KEYS = new String[]{
            "timestamp", "dateTimeFormat"
    };
    /**
     * TRACE root attribute when no usable pattern is configured.
     */
    static final String[] TIMESTAMP_KEY = new String[]{
            "timestamp"
    };
    /**
     * SQL element attributes; duration is filled from the recorded statement's getTime().
     */
    static final String[] SQL_KEYS = new String[]{
            "duration", "statement"
    };

    /**
     * Error code for every ComponentException raised here; the message arguments differ per call
     * site.
     */
    private final static String FUNC_FRMWK_CMN_ID0009 = "FUNC_FRMWK_CMN.id0009";
    /**
     * Static default for binary content: characters are escaped by the serializer rather than
     * wrapped in CDATA; only consulted while _isBinaryEnabled is true.
     */
    private static boolean _isEscaped = true;
    /**
     * Static; while false, BINARY elements carry only a byte count instead of the data.
     */
    private static boolean _isBinaryEnabled = false;

    /**
     * Default output properties: XML method, UTF-8, indentation on, plus indent widths of 4 and 3
     * under two vendor-specific property keys.
     */
    private final static Properties defOutputFormat = new Properties();
    static {
        defOutputFormat.setProperty(OutputKeys.METHOD, "xml");
        defOutputFormat.setProperty(OutputKeys.ENCODING, "UTF-8");
        defOutputFormat.setProperty(OutputKeys.INDENT, "yes");
        defOutputFormat.setProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        defOutputFormat.setProperty("{http://net.sf.saxon}indent-spaces", "3");
    }

    /**
     * Texts placed in the XML comments that bracket an enabled BINARY element, one for each
     * escaping mode.
     */
    static String _commentBinEsc = "binary data escaped";
    static String _commentBinNonEsc = "binary data 'as is'";

    /**
     * Applies _outputFormat to the transformer and binds the handler to _serializer, but only on
     * the first call; later calls return at once, so setOutputFormat must precede the first header
     * to have any effect. Requires init to have created _contentHandler.
     */
    protected void setInternalTransformerProps() {
        if (_isContentHandleInitialized) {
            return;
        }

        if (_outputFormat != null) {
            _contentHandler.getTransformer().setOutputProperties(_outputFormat);
        } else {
            _log.warning("XMLCommandTraceWriter: output format is not set!");
        }
        // The result must be bound before the first SAX event reaches the handler, which is why
        // every caller runs this before startDocument.
        _contentHandler.setResult(_serializer);
        _isContentHandleInitialized = true;
    }

    /**
     * Equivalent to the no-argument constructor followed by init.
     */
    public XMLCommandTraceWriter(StreamResult pSerializer, String pDateTimeFormat) {
        init(pSerializer, pDateTimeFormat);
    }

    /**
     * Leaves every field unset; init must run before any write, otherwise the handler is null.
     */
    public XMLCommandTraceWriter() {
    }

    /**
     * Obtains a JAXP TransformerFactory, requires it to support SAXTransformerFactory so an
     * identity TransformerHandler can be created, and compiles the date-time pattern. A factory
     * without that feature yields UnsupportedOperationException, and a configuration failure is
     * wrapped in an unchecked RuntimeException carrying the cause.
     */
    public void init(StreamResult pSerializer, String pDateTimeFormat) {
        try {
            // Stored before the factory lookup; the handler is bound to it only later, by
            // setInternalTransformerProps or writeSVLObjectToString.
            _serializer = pSerializer;
            TransformerFactory factory = TransformerFactory.newInstance();
            if (factory.getFeature(SAXTransformerFactory.FEATURE)) {
                SAXTransformerFactory saxFactory = (SAXTransformerFactory)factory;
                _contentHandler = saxFactory.newTransformerHandler();
            } else {
                throw new UnsupportedOperationException("Feature " + SAXTransformerFactory.FEATURE +  " is not supported.");
            }
        } catch (TransformerConfigurationException e) {
            throw new RuntimeException("INITIALIZATION OF XMLCommandTraceWriter FAILED! Exception: " + e, e);
        }

        _dateTimeFormatStr = pDateTimeFormat;

        // A null pattern leaves _dateTimeFormat null; an empty pattern still builds a formatter,
        // which formats every date to an empty string, although writeHeader treats empty as
        // absent.
        if (_dateTimeFormatStr != null) {
            _dateTimeFormat = new SimpleDateFormat(_dateTimeFormatStr);
        } else {
            _dateTimeFormat = null;
        }
    }

    /**
     * Keeps the first non-null properties; once _outputFormat is set, further calls only log a
     * warning, while passing null leaves the slot open for a later call. The properties reach the
     * transformer only at the first header, so a call after that changes nothing.
     */
    public void setOutputFormat(Properties pProperties) {
        if (_outputFormat == null){
            _outputFormat = pProperties;
        } else {
            _log.warning("setOutputFormat() could be called only once! subsequent calls are ignored!");
        }
    }


    /**
     * Dispatches on exception type, ComponentException first, then SystemException, wrapping
     * anything else; null writes nothing.
     */
    void writeErrorInfo(Throwable pSomeExc) {
        if (pSomeExc != null) {
            if (pSomeExc instanceof ComponentException) {
                writeComponentException((ComponentException)pSomeExc);
            } else if (pSomeExc instanceof SystemException) {
                writeSystemException((SystemException)pSomeExc);
            } else {
                writeException(pSomeExc);
            }
        }
    }


    /**
     * Wraps an arbitrary Throwable in a SystemException with a fixed error code and its toString
     * as the sole argument, so it is rendered with the same ERROR layout.
     */
    void writeException(Throwable pExc) {
        SystemException lException = new SystemException("FUNC_FRMWK_CMN.id0223", pExc, new Object[] {pExc.toString()});
        writeSystemException(lException);
    }

    /**
     * Writes one ERROR element with code, message and converted stack trace as attributes and the
     * exception's arguments as ARG children, then recursively writes each nested exception depth
     * first. SAX failures are logged, not rethrown, so a broken error entry does not abort the
     * surrounding element.
     */
    void writeComponentException(ComponentException pErr) {
        try {
            ExceptionAdapter adapter = new ExceptionAdapter(pErr.getErrorCode(), pErr.getMessage(),
                                                            ExchangeFormatFactory.convertStackTrace(pErr));
            _contentHandler.startElement("", "ERROR", "ERROR", adapter);
            try {
                writeExceptionArguments(pErr.getArguments());
            }
            finally {
                // Closing in finally keeps ERROR balanced even when an argument fails to write.
                _contentHandler.endElement("", "ERROR", "ERROR");
            }
            // Nested errors follow the parent ERROR as siblings rather than inside it; a null
            // array means none.
            ComponentException[] nested = pErr.getNestedExceptions();
            if (nested != null) {
                for (int i = 0; i < nested.length; i++) {
                    ComponentException exception = nested[i];
                    writeComponentException(exception);
                }
            }
        } catch (SAXException e) {
            _log.severe("writeErrorInfo(ComponentException): " + e.getMessage());
        }
    }

    /**
     * Emits one empty ARG element per argument with its String.valueOf text as the val attribute,
     * so a null argument becomes the text null and a null array writes nothing. One adapter is
     * refilled for each argument, relying on the handler reading attributes during startElement as
     * SAX requires.
     */
    private void writeExceptionArguments(Object... args) throws SAXException {
        if (args != null) {
            final int len = args.length;
            ErrorArgumentsAdapter lAdapter = new ErrorArgumentsAdapter();
            for (int i = 0; i < len; i++) {
                lAdapter.fill(String.valueOf(args[i]));
                _contentHandler.startElement("", "ARG", "ARG", lAdapter);
                _contentHandler.endElement("", "ARG", "ARG");
            }
        }
    }

    /**
     * Same ERROR layout as writeComponentException, without nested exceptions.
     */
    void writeSystemException(SystemException pErr) {
        try {
            ExceptionAdapter adapter = new ExceptionAdapter(pErr.getErrorCode(), pErr.getMessage(),
                                                            ExchangeFormatFactory.convertStackTrace(pErr));
            _contentHandler.startElement("", "ERROR", "ERROR", adapter);
            try {
                writeExceptionArguments(pErr.getArguments());
            }
            finally {
                _contentHandler.endElement("", "ERROR", "ERROR");
            }
        } catch (SAXException e) {
            _log.severe("writeErrorInfo(ComponentException): " + e.getMessage());
        }
    }

    /**
     * Ends a document started by writeSVLHeader or startDocument and flushes the writer; unlike
     * writeFooter it closes no TRACE element.
     */
    protected void writeSVLFooter() {
        try {
            _contentHandler.endDocument();
            _serializer.getWriter().flush();
        } catch (IOException e) {
            _log.severe("writeSvlFooter(): " + e.getMessage());
        } catch (SAXException e) {
            _log.severe("writeSvlFooter(): " + e.getMessage());
        }
    }

    /**
     * Closes the TRACE root opened by writeHeader, ends the SAX document and flushes the writer;
     * failures are only logged. It pairs with one prior writeHeader.
     */
    public synchronized void writeFooter() {
        try {
            _contentHandler.endElement("", "TRACE", "TRACE");
            _contentHandler.endDocument();
            _serializer.getWriter().flush();
        } catch (IOException e) {
            _log.severe("writeFooter(): " + e.getMessage());
        } catch (SAXException e) {
            _log.severe("writeFooter(): " + e.getMessage());
        }
    }

    /**
     * Starts a document whose DOCTYPE names SVLOBJECT with svlobject.dtd as both public and system
     * id; pairs with writeSVLFooter.
     */
    protected void writeSVLHeader() {
        try {
            setInternalTransformerProps();

            _contentHandler.startDocument();
            _contentHandler.startDTD("SVLOBJECT", "svlobject.dtd", "svlobject.dtd"); // DTD is added
            _contentHandler.endDTD();
        } catch (SAXException e) {
            _log.severe("writeHeader(long): " + e.getMessage());
        }
    }

    /**
     * Applies the one-time transformer setup, then sends startDocument and endDocument with
     * nothing between them; any exception is logged.
     */
    protected void startDocument(StringWriter writer) {
        try {
            setInternalTransformerProps();
            _contentHandler.startDocument();
            _contentHandler.endDocument();
        } catch (Exception e) {
            _log.severe("writeFooter(): " + e.getMessage());
        }
    }

    /**
     * Writes a DOCTYPE declaration straight into the StringWriter, bypassing the SAX handler: a
     * system id alone gives the SYSTEM form, a public id alone the PUBLIC form with no system id,
     * and any other combination the PUBLIC form with both. For example, type SVLOBJECT with both
     * ids svlobject.dtd yields <!DOCTYPE SVLOBJECT PUBLIC "svlobject.dtd" "svlobject.dtd">.
     */
    protected void writeDocType(StringWriter writer, String type, String systemId, String publicId) {
        try {
            if (systemId != null && publicId == null) {
                writer.write(String.format(DOCTYPE_PUBLIC_SYSID, type, systemId));
            } else if (systemId == null && publicId != null) {
                writer.write(String.format(DOCTYPE_PUBLIC_PUBID, type, publicId));
            } else {
                writer.write(String.format(DOCTYPE_PUBLIC_PUBID_SYSID, type, publicId, systemId));
            }
        } catch (Exception e) {
            _log.severe("writeFooter(): " + e.getMessage());
        }
    }

    /**
     * Opens a trace: applies the one-time transformer properties, names trace.dtd as both DOCTYPE
     * ids, starts the document and opens the TRACE root carrying the start time in milliseconds.
     * With a pattern such as yyyy-MM-dd the root gets timestamp and dateTimeFormat attributes,
     * otherwise only timestamp. TRACE stays open until writeFooter.
     */
    public synchronized void writeHeader(long pTimeMillis) {
        try {
            setInternalTransformerProps();
            // Saxon, the server's transformer, writes the DOCTYPE from these properties only, not from startDTD
            _contentHandler.getTransformer().setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "trace.dtd");
            _contentHandler.getTransformer().setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "trace.dtd");

            _contentHandler.startDocument();
            // The DTD events are sent as well, for transformers that build the DOCTYPE from
            // lexical events.
            _contentHandler.startDTD("TRACE", "trace.dtd", "trace.dtd"); // DTD is added
            _contentHandler.endDTD();

            MultiValuesAdapter adapter = new MultiValuesAdapter();

            // An empty pattern is treated like null here, so the header then omits dateTimeFormat.
            if ((_dateTimeFormatStr != null) && (_dateTimeFormatStr.length() > 0)) {
                adapter.fill(HEADER_KEYS, Long.toString(pTimeMillis), _dateTimeFormatStr);
            } else {
                adapter.fill(TIMESTAMP_KEY, Long.toString(pTimeMillis));
            }

            _contentHandler.startElement("", "TRACE", "TRACE", adapter);
        } catch (SAXException e) {
            _log.severe("writeHeader(long): " + e.getMessage());
        }
    }

    /**
     * Writes one SOCREATE or SODISPOSE element whose attributes give the interface name, its
     * version, the service object name and the time, plus factory when non-null, and nests any
     * error inside it. A SAX failure becomes a ComponentException whose third argument joins the
     * interface name, version and SAX message.
     */
    void writeSOAction(String pTag, long pTimeMillis, String pSAName, String pSOIName, String pSOIVersion,
                              Throwable pExc, String pFactory) throws ComponentException {
        try {
            MultiValuesAdapter adapter = new MultiValuesAdapter();
            if (pFactory != null) {
                adapter.fill(SO_FACTORY_KEYS, pSOIName, pSOIVersion, pSAName, Long.toString(pTimeMillis), pFactory);
            } else {
                adapter.fill(SO_KEYS, pSOIName, pSOIVersion, pSAName, Long.toString(pTimeMillis));
            }

            _contentHandler.startElement("", pTag, pTag, adapter);

            if (pExc != null) {
                writeErrorInfo(pExc);
            }

            _contentHandler.endElement("", pTag, pTag);
        } catch (SAXException e) {
            throw new ComponentException(FUNC_FRMWK_CMN_ID0009, e, new Object[]{pTag, pSAName,
                                                                                "SOI Name=" + pSOIName +
                                                                                        ", SOI Version=" + pSOIVersion +
                                                                                        ", " +
                                                                                        e.getLocalizedMessage()});
        }
    }

    /**
     * Writes a transaction element named by writeRecordedAction, with timestamp, duration, service
     * object id and optional eventExecutionId, then nests the error and the SQL elements in that
     * order.
     */
    void writeTxAction(String pTag, String pSAName, long pTimeMillis, Throwable pExc, String pEventExecutionId,
                              List<RecordedSQLStatementPart> pExecutedSQLs, long pDuration) throws ComponentException {
        try {
            MultiValuesAdapter adapter = new MultiValuesAdapter();
            if (pEventExecutionId != null) {
                adapter.fill(TX_ACTION_EVENT_EXEC_KEYS, Long.toString(pTimeMillis), Long.toString(pDuration), pSAName, pEventExecutionId);
            } else {
                adapter.fill(TX_ACTION_KEYS, Long.toString(pTimeMillis), Long.toString(pDuration), pSAName);
            }

            _contentHandler.startElement("", pTag, pTag, adapter);

            if (pExc != null) {
                writeErrorInfo(pExc);
            }

            // Write out executed SQLs.
            writeExecutedSQLs(pExecutedSQLs);

            _contentHandler.endElement("", pTag, pTag);
        } catch (SAXException e) {
            throw new ComponentException(FUNC_FRMWK_CMN_ID0009, e, new Object[]{pTag, pSAName, e});
        }
    }

    /**
     * Decodes the bytes as US-ASCII, a charset every Java runtime must support, and sends them as
     * character data: when escaped, as plain characters the serializer escapes; otherwise inside a
     * CDATA section. Bytes above 127 are not US-ASCII and decode to the replacement character.
     */
    void writeBinaryData(byte[] byteArray, boolean escaped) throws ComponentException, SAXException {
        String myDefaultEncoding = "US-ASCII";
        try {
            if (escaped) {
                char[] myCharVal = new String(byteArray, myDefaultEncoding).toCharArray();
                _contentHandler.characters(myCharVal, 0, myCharVal.length);
            } else {
                // Non-escaped binary data.
                StringBuilder myBuf = new StringBuilder();
                myBuf.append(new String(byteArray, myDefaultEncoding));

                // startCDATA and endCDATA are LexicalHandler calls, which TransformerHandler
                // inherits.
                _contentHandler.startCDATA();
                char[] myCharVal = myBuf.toString().toCharArray();
                _contentHandler.characters(myCharVal,0, myCharVal.length);
                _contentHandler.endCDATA();
            }
        } catch (UnsupportedEncodingException e) {
            throw new ComponentException(FUNC_FRMWK_CMN_ID0009, e, new Object[]{"BINARY", "", e});
        }
    }

    /**
     * Renders one SVLObject into the serializer's StringWriter and returns the text. The
     * serializer's writer must be null or a StringWriter, since any other Writer fails the cast:
     * null gets a new StringWriter, while an existing one is emptied and the transformer reset so
     * an earlier rendering does not leak in. The sequence is startDocument, a raw SVLOBJECT
     * DOCTYPE, the object's elements, then writeSVLFooter.
     */
    public synchronized String writeSVLObjectToString(SVLObject pSrc) throws ComponentException {

        StreamResult lSerializer = getSerializer();

        StringWriter myStrWriter;

        if (lSerializer.getWriter() == null) {
            // create
            myStrWriter = new StringWriter();
            lSerializer.setWriter(myStrWriter);
        } else {
            // reuse
            myStrWriter = (StringWriter)lSerializer.getWriter();
            // clean the 'buffer'!
            myStrWriter.getBuffer().delete(0, myStrWriter.getBuffer().length());
            _contentHandler.getTransformer().setParameter("LHS", "LHS");

            // reset the content handler..
            _contentHandler.getTransformer().reset();
        }

        // Rebinds the handler to the serializer on every call, whereas setInternalTransformerProps
        // binds it only once.
        _contentHandler.setResult(_serializer);

        startDocument(myStrWriter);
        writeDocType(myStrWriter, "SVLOBJECT", "svlobject.dtd", "svlobject.dtd");
        writeSVLObject(pSrc, null);
        writeSVLFooter();

        // The buffer was new or emptied at the start, so it holds only this object's rendering.
        return myStrWriter.toString();
    }


    /**
     * Writes the object as the root SVLOBJECT element without a name attribute.
     */
    protected void writeSVLObject(SVLObject pObject, ParameterList pMeta) throws ComponentException {
        writeSVLObject(pObject, pMeta, null, "SVLOBJECT");
    }

    /**
     * Writes pObject as a pTag element and each set attribute as a typed child, recursing for
     * nested objects and lists. With pMeta the attribute names and types come from the parameter
     * list, otherwise from the object itself. The element is closed in finally, so it stays
     * balanced when a child fails, and SAX failures become ComponentException.
     */
    void writeSVLObject(SVLObject pObject, ParameterList pMeta, String pNameAtr, String pTag) throws ComponentException {
        // Reused for the outer element and every scalar child; each startElement consumes it
        // before the next fill.
        NameValueAdapter lNameValueAdapter = new NameValueAdapter();
        ParameterList eltMeta = null;
        String[] attributes;

        if (pMeta != null) {
            attributes = pMeta.getParameterNames();
        } else {
            attributes = pObject.getAttributeNames();
        }
        int len = attributes.length;
        int type = -1;

        // Without a name the adapter keeps its initial length of 0, so the element has no
        // attributes; a nested element gets its attribute name as name.
        if (pNameAtr != null) { // named element?
            lNameValueAdapter.fill(pNameAtr);
        }

        try {
            _contentHandler.startElement("", pTag, pTag, lNameValueAdapter);
        } catch (SAXException e) {
            throw new ComponentException(FUNC_FRMWK_CMN_ID0009, e, new Object[]{pNameAtr, "", e});
        }

        // Created lazily and shared by DATE and MONEY children; each fill replaces the keys, so
        // stale values past the current key count are never exposed.
        MultiValuesAdapter lMultiValueAdapter = null;
        try {
            for (int i = 0; i < len; i++) {
                String attribute = attributes[i];
                // Unset attributes are omitted entirely; set but null values are replaced below by
                // the SVLNullConversion null representations.
                if (pObject.isAttributeSet(attribute)) {
                    if (pMeta != null) {
                        // The metadata type takes precedence over the object's own type when pMeta
                        // is given.
                        type = pMeta.getDataType(attribute).value();
                    } else {
                        type = pObject.getSVLType(attribute).value();
                    }

                    try {
                        switch (type) {
                            case SVLType._SVL_BOOLEAN: // boolean
                                // Booleans are written as T or F in the val attribute.
                                lNameValueAdapter.fill(attribute, (pObject.getBooleanValue(attribute) ? "T" : "F"));
                                _contentHandler.startElement("", "BOOLEAN", "BOOLEAN", lNameValueAdapter);
                                _contentHandler.endElement("", "BOOLEAN", "BOOLEAN");
                                break;
                            case SVLType._SVL_INTEGER: // integer
                                lNameValueAdapter.fill(attribute, String.valueOf(pObject.getIntValue(attribute)));
                                _contentHandler.startElement("", "INTEGER", "INTEGER", lNameValueAdapter);
                                _contentHandler.endElement("", "INTEGER", "INTEGER");
                                break;
                            case SVLType._SVL_FLOAT: // float
                                lNameValueAdapter.fill(attribute, String.valueOf(pObject.getFloatValue(attribute)));
                                _contentHandler.startElement("", "FLOAT", "FLOAT", lNameValueAdapter);
                                _contentHandler.endElement("", "FLOAT", "FLOAT");
                                break;
                            case SVLType._SVL_DATETIME: // datetime
                                SVLDateTime datetime = pObject.getDateTimeValue(attribute);
                                // A null date-time is replaced by the null object from
                                // SVLNullConversion so getTime or getDateTime still has a value to
                                // read.
                                if (SVLNullConversion.isNull(datetime)) {
                                    datetime = (SVLDateTime) SVLNullConversion.getNullObject(SVLType.SVL_DATETIME);
                                }

                                // Without a pattern the val is getTime() in decimal; with one it
                                // is the formatter's text for getDateTime().
                                if (_dateTimeFormat == null) {
                                    lNameValueAdapter.fill(attribute, String.valueOf(datetime.getTime()));
                                } else {
                                    lNameValueAdapter.fill(attribute, _dateTimeFormat.format(datetime.getDateTime()));
                                }

                                _contentHandler.startElement("", "DATETIME", "DATETIME", lNameValueAdapter);
                                _contentHandler.endElement("", "DATETIME", "DATETIME");
                                break;
                            case SVLType._SVL_DATE: // date
                                SVLDate date = pObject.getDateValue(attribute);
                                if (SVLNullConversion.isNull(date)) {
                                    date = (SVLDate) SVLNullConversion.getNullObject(SVLType.SVL_DATE);
                                }
                                if (lMultiValueAdapter == null) {
                                    lMultiValueAdapter = new MultiValuesAdapter();
                                }
                                // Month is written as getMonth() plus one, so a getMonth of 0
                                // appears as month 1; year and day are written unchanged.
                                lMultiValueAdapter.fill(DATE_KEYS, attribute, String.valueOf(date.getYear()),
                                                        String.valueOf(date.getMonth() + 1),
                                                        String.valueOf(date.getDay()));
                                _contentHandler.startElement("", "DATE", "DATE", lMultiValueAdapter);
                                _contentHandler.endElement("", "DATE", "DATE");
                                break;
                            case SVLType._SVL_STRING: // string
                                String value = pObject.getStringValue(attribute);

                                // A null string is written as SVLNullConversion.STRING_NULL_VALUE.
                                if (value == null) {
                                    value = SVLNullConversion.STRING_NULL_VALUE;
                                }

                                // Masking applies only to STRING values whose attribute name is in
                                // the static hidden set; any such value, null or not, is written
                                // as a single asterisk.
                                if (!_hiddenStringAttributes.isEmpty()) {
                                    if (_hiddenStringAttributes.contains(attribute)) {
                                        value = "*";
                                    }
                                }

                                lNameValueAdapter.fill(attribute, value);
                                _contentHandler.startElement("", "STRING", "STRING", lNameValueAdapter);
                                _contentHandler.endElement("", "STRING", "STRING");
                                break;
                            case SVLType._SVL_CHAR: // char
                                lNameValueAdapter.fill(attribute, String.valueOf(pObject.getCharValue(attribute)));
                                _contentHandler.startElement("", "CHAR", "CHAR", lNameValueAdapter);
                                _contentHandler.endElement("", "CHAR", "CHAR");
                                break;
                            case SVLType._SVL_LONG: // long
                                lNameValueAdapter.fill(attribute, String.valueOf(pObject.getLongValue(attribute)));
                                _contentHandler.startElement("", "LONG", "LONG", lNameValueAdapter);
                                _contentHandler.endElement("", "LONG", "LONG");
                                break;
                            case SVLType._SVL_MONEY: // money
                                SVLMoney money = pObject.getMoneyValue(attribute);
                                if (SVLNullConversion.isNull(money)) {
                                    money = (SVLMoney) SVLNullConversion.getNullObject(SVLType.SVL_MONEY);
                                }
                                if (lMultiValueAdapter == null) {
                                    lMultiValueAdapter = new MultiValuesAdapter();
                                }
                                // Amount is the String.valueOf text of getAmount and currency is
                                // the currency code.
                                lMultiValueAdapter.fill(MONEY_KEYS, attribute, String.valueOf(money.getAmount()), money.getCurrencyCode());
                                _contentHandler.startElement("", "MONEY", "MONEY", lMultiValueAdapter);
                                _contentHandler.endElement("", "MONEY", "MONEY");
                                break;
                            // A nested object uses the metadata sublist for that attribute, and a
                            // missing object is replaced by a new empty one, so an empty named
                            // SVLOBJECT element is still written.
                            case SVLType._SVL_LIST: // nested SVLObject
                                eltMeta = null;
                                if (pMeta != null) {
                                    eltMeta = pMeta.getSublist(attribute);
                                }
                                SVLObject tmpValue = pObject.getSVLObject(attribute);
                                if (tmpValue == null){
                                    tmpValue = ExchangeFormatFactory.instance().createSVLObject();
                                }
                                writeSVLObject(tmpValue, eltMeta, attribute, "SVLOBJECT");
                                break;
                            // A list becomes a named LIST element holding one unnamed SVLOBJECT
                            // per entry, each written with the same sublist metadata; a null list
                            // gives an empty LIST.
                            case SVLType._SVL_LISTLIST: // SVLObject list
                                eltMeta = null;

                                if (pMeta != null) {
                                    eltMeta = pMeta.getSublist(attribute);
                                }

                                SVLObjectList objects = pObject.getSVLObjectList(attribute);
                                lNameValueAdapter.fill(attribute);
                                _contentHandler.startElement("", "LIST", "LIST", lNameValueAdapter);
                                if (objects != null){
                                    int numObjects = objects.size();
                                    for (int e = 0; e < numObjects; e++) {
                                        writeSVLObject(objects.get(e), eltMeta, null, "SVLOBJECT");
                                    }
                                }
                                _contentHandler.endElement("", "LIST", "LIST");
                                break;
                            // Disabled binary output writes only val=byte[N], so 16 bytes give
                            // byte[16] and null or empty data gives byte[0]. Enabled output wraps
                            // the BINARY element in start and end XML comments naming the escaping
                            // mode and writes the bytes as its content.
                            case SVLType._SVL_BINARY: // binary
                                char[] myBinCommentsStart = null;
                                char[] myBinCommentsEnd = null;

                                byte[] myBinaryVal = pObject.getBinaryValue(attribute);
                                if (_isBinaryEnabled) {
                                    if (_isEscaped) {
                                        myBinCommentsStart = ("start: " + _commentBinEsc).toCharArray();
                                        myBinCommentsEnd = ("end: " + _commentBinEsc).toCharArray();
                                    } else {
                                        myBinCommentsStart = ("start: " + _commentBinNonEsc).toCharArray();
                                        myBinCommentsEnd = ("end: " + _commentBinNonEsc).toCharArray();
                                    }

                                    _contentHandler.comment(myBinCommentsStart, 0, myBinCommentsStart.length);
                                    // Only the name attribute here; the data goes into the element
                                    // body.
                                    lNameValueAdapter.fill(attribute);
                                } else {
                                    String numBytes = "0";
                                    if ((myBinaryVal != null) && (myBinaryVal.length != 0)) {
                                        numBytes = String.valueOf(myBinaryVal.length);
                                    }
                                    lNameValueAdapter.fill(attribute, "byte[" + numBytes + "]");
                                }

                                _contentHandler.startElement("", "BINARY", "BINARY", lNameValueAdapter);
                                // A null array under enabled output gives an empty BINARY element
                                // between the two comments.
                                if (_isBinaryEnabled && myBinaryVal != null) {
                                    writeBinaryData(myBinaryVal, _isEscaped);
                                }
                                _contentHandler.endElement("", "BINARY", "BINARY");

                                // Set only when binary output is enabled, so the end comment pairs
                                // with the start comment.
                                if (myBinCommentsEnd != null) {
                                    _contentHandler.comment(myBinCommentsEnd, 0, myBinCommentsEnd.length);
                                }
                                break;
                            // SVLANY is written like a nested object but from the object's own
                            // attributes, without metadata.
                            case SVLType._SVL_ANY: // SVLAny
                                SVLObject anyValue = pObject.getSVLObject(attribute);
                                if (anyValue == null){
                                    anyValue = ExchangeFormatFactory.instance().createSVLObject();
                                }
                                writeSVLObject(anyValue, null, attribute, "SVLANY");
                                break;
                            // Unknown types are logged and skipped, so the rest of the object is
                            // still written.
                            default:
                                _log.warning("SVLType " + type + " not handled/recognized!");
                                break;
                        }
                    } catch (SAXException e) {
                        throw new ComponentException(FUNC_FRMWK_CMN_ID0009, e, new Object[]{"SVLOBJECT", "", e});
                    }

                }
            }
        }
        finally {
            try {
                _contentHandler.endElement("", pTag, pTag);
            } catch (SAXException e) {
                throw new ComponentException(FUNC_FRMWK_CMN_ID0009, e, new Object[]{pNameAtr, "", e});
            }
        }
    }

    /**
     * Writes one COMMAND element: attributes for command name, time, duration, consumed memory,
     * service object and optional event execution id, then the input object, then either a RESULT
     * wrapping a non-empty output or, when there is none, the error info, and finally the executed
     * SQLs. An error is therefore written only when output is null or empty.
     */
    void writeCommand(long pTimeMillis, long pDuration, String pSAName, String pSOIName, String pSOIVersion,
                             String pCommandName, SVLObject pInput, SVLObject pOutput, Throwable pErr, String pEventExecutionId,
                             List<RecordedSQLStatementPart> pExecutedSqlStatements,
                             long pConsumedMemory) throws ComponentException {
        MultiValuesAdapter adapter = new MultiValuesAdapter();

        if (pEventExecutionId != null) {
            adapter.fill(COMMAND_EVENT_EXEC_KEYS, pCommandName, Long.toString(pTimeMillis), Long.toString(pDuration),
                         Long.toString(pConsumedMemory), pSAName, pEventExecutionId);
        } else {
            adapter.fill(COMMAND_KEYS, pCommandName, Long.toString(pTimeMillis), Long.toString(pDuration),
                         Long.toString(pConsumedMemory), pSAName);
        }

        try {
            _contentHandler.startElement("", "COMMAND", "COMMAND", adapter);
        } catch (SAXException e) {
            throw new ComponentException(FUNC_FRMWK_CMN_ID0009, e, new Object[]{"COMMAND", pCommandName,
                                                                                "SOI Name=" + pSOIName +
                                                                                        ", SOI Version=" + pSOIVersion +
                                                                                        ", " +
                                                                                        e.getLocalizedMessage()});
        }

        try {
            try {
                ParameterList inParamList = null;
                ParameterList outParamList = null;

                if (pInput != null) {
                    try {
                        // A failed lookup leaves inParamList null, which makes writeSVLObject fall
                        // back to the object's own attribute names and types.
                        inParamList = ServiceLayerIntrospector.getInputList(pCommandName, pSOIName, pSOIVersion);
                    } catch (ParameterListException e) {
                        if (_log.isLoggable(Level.FINE)) {
                            _log.fine(pSOIName + "::" + pSOIVersion + "::" + pCommandName + " - input ParameterList not found");
                        }
                    }
                    writeSVLObject(pInput, inParamList, null, "SVLOBJECT");
                }

                // An empty output is treated like none and falls through to the error branch.
                if (pOutput != null && !pOutput.isEmpty()) {
                    try {
                        outParamList = ServiceLayerIntrospector.getOutputList(pCommandName, pSOIName, pSOIVersion);
                    } catch (ParameterListException e) {
                        if (_log.isLoggable(Level.FINE)) {
                            _log.fine(pSOIName + "::" + pSOIVersion + "::" + pCommandName + " - output ParameterList not found");
                        }
                    }
                    // RESULT carries no attributes.
                    _contentHandler.startElement("", "RESULT", "RESULT", HashMapXMLAttributesAdapter.EMPTY_ADAPTER);
                    try {
                        writeSVLObject(pOutput, outParamList, null, "SVLOBJECT");
                    } finally {
                        _contentHandler.endElement("", "RESULT", "RESULT");
                    }
                } else {
                    writeErrorInfo(pErr);
                }

                // Write out executed SQLs.
                writeExecutedSQLs(pExecutedSqlStatements);
            } catch (SAXException e) {
                throw new ComponentException(FUNC_FRMWK_CMN_ID0009, e, new Object[]{"COMMAND", pCommandName,
                                                                                    "SOI Name=" + pSOIName +
                                                                                            ", SOI Version=" + pSOIVersion +
                                                                                            ", " +
                                                                                            e.getLocalizedMessage()});
            }
        } catch (Throwable e) {
            // close the element before propagating the failure
            try {
                // Closes COMMAND before rethrowing so the element stays balanced; the rethrow
                // compiles because Java's precise rethrow lets the caught Throwable pass as only
                // the exceptions the try block can throw.
                _contentHandler.endElement("", "COMMAND", "COMMAND");
            } catch (SAXException e1) {
                throw new ComponentException(FUNC_FRMWK_CMN_ID0009, e1, new Object[]{"COMMAND", pCommandName,
                                                                                    "SOI Name=" + pSOIName +
                                                                                            ", SOI Version=" + pSOIVersion +
                                                                                            ", " +
                                                                                            e1.getLocalizedMessage()});
            }
            throw e;
        }

        try {
            // Normal-path close of COMMAND, reached only when nothing above threw.
            _contentHandler.endElement("", "COMMAND", "COMMAND");
        } catch (SAXException e) {
            throw new ComponentException(FUNC_FRMWK_CMN_ID0009, e, new Object[]{"COMMAND", pCommandName,
                                                                                "SOI Name=" + pSOIName +
                                                                                        ", SOI Version=" + pSOIVersion +
                                                                                        ", " +
                                                                                        e.getLocalizedMessage()});
        }
    }

    /**
     * Writes an empty SQL element per recorded statement, in list order, with its getTime as
     * duration and its statement text; a null or empty list writes nothing.
     */
    public void writeExecutedSQLs(List<RecordedSQLStatementPart> pExecutedSqlStatements) throws SAXException {
        if (pExecutedSqlStatements != null && !pExecutedSqlStatements.isEmpty()) {
            int lSize = pExecutedSqlStatements.size();
            RecordedSQLStatementPart recordedCommandInfoSQLPart;
            MultiValuesAdapter adapter;
            for (int i = 0; i < lSize; i++) {
                recordedCommandInfoSQLPart = pExecutedSqlStatements.get(i);
                adapter = new MultiValuesAdapter();
                adapter.fill(SQL_KEYS,
                             Long.toString(recordedCommandInfoSQLPart.getTime()),
                             recordedCommandInfoSQLPart.getStatement());
                _contentHandler.startElement("", "SQL", "SQL", adapter);
                _contentHandler.endElement("", "SQL", "SQL");
            }
        }
    }

    /**
     * Routes a recorded action to its writer by runtime type: commands, service object create or
     * dispose, transaction commit, rollback or validate, then login or logout. Other action types
     * and unknown transaction codes write nothing. If a ComponentException or SystemException
     * escapes, its localized text is added as an XML comment in finally before the exception
     * propagates.
     */
    public synchronized void writeRecordedAction(RecordedAction pAction) throws ComponentException {
        String msg = null;
        try {
            if (pAction instanceof RecordedCommandInfo) {
                RecordedCommandInfo cmd = (RecordedCommandInfo)pAction;
                // Duration is end minus start, so start 1000 and end 1250 give 250.
                writeCommand(cmd.getCurrentTimeMillis(), cmd.getEnd() - cmd.getStart(), cmd.getServiceObjectId(),
                             cmd.getSOIName(), cmd.getSOIVersion(), cmd.getCommandName(), cmd.getIn(), cmd.getOut(),
                             cmd.getException(), cmd.getEventExecutionId(), cmd.getExecutedSQLs(),
                             cmd.getConsumedMemory());
                return;
            }

            if (pAction instanceof RecordedSOAction) {
                RecordedSOAction soAct = (RecordedSOAction)pAction;

                // getCreateSO true means SOCREATE; anything else is written as SODISPOSE.
                if (soAct.getCreateSO()) {
                    writeSOAction("SOCREATE", soAct.getCurrentTimeMillis(), soAct.getName(),
                                  soAct.getSOIName(), soAct.getSOIVersion(), soAct.getException(),
                                  soAct.getFactory());
                    return;
                }

                writeSOAction("SODISPOSE", soAct.getCurrentTimeMillis(), soAct.getName(),
                              soAct.getSOIName(), soAct.getSOIVersion(), soAct.getException(),
                              soAct.getFactory());
                return;
            }

            if (pAction instanceof RecordedTxAction) {
                RecordedTxAction txAct = (RecordedTxAction)pAction;

                switch (txAct.getAction()) {
                    case RecordedTxAction.TX_COMMIT: {
                        writeTxAction("TX_COMMIT", txAct.getServiceObjectId(), txAct.getCurrentTimeMillis(),
                                      txAct.getException(), txAct.getEventExecutionId(), txAct.getExecutedSQLs(),
                                      txAct.getDuration());
                        return;
                    }
                    case RecordedTxAction.TX_ROLLBACK: {
                        writeTxAction("TX_ROLLBACK", txAct.getServiceObjectId(), txAct.getCurrentTimeMillis(),
                                      txAct.getException(), txAct.getEventExecutionId(), txAct.getExecutedSQLs(),
                                      txAct.getDuration());
                        return;
                    }
                    case RecordedTxAction.TX_VALIDATE: {
                        writeTxAction("TX_VALIDATE", txAct.getServiceObjectId(), txAct.getCurrentTimeMillis(),
                                      txAct.getException(), txAct.getEventExecutionId(), txAct.getExecutedSQLs(),
                                      txAct.getDuration());
                        return;
                    }
                    // Unrecognized transaction codes are dropped without output.
                    default: {
                        return;
                    }
                }
            }

            // Any remaining type that is not a login action is ignored.
            if (!(pAction instanceof RecordedLoginAction)) {
                return;
            }

            RecordedLoginAction action = (RecordedLoginAction)pAction;
            writeLoginLogout(action);
        } catch (ComponentException e) {
            msg = ErrorDictionary.getInstance().formatException(e, Locale.getDefault());
            throw e;
        } catch (SystemException e) {
            msg = ErrorDictionary.getInstance().formatException(e, Locale.getDefault());
            throw e;
        } finally {
            if (msg != null) {
                try {
                    // The message is formatted for the default locale; any failure writing the
                    // comment is swallowed so the original exception is the one that propagates.
                    _contentHandler.comment(msg.toCharArray(), 0, msg.length());
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Writes a LOGIN or LOGOUT element with user, optional factory and timestamp, nesting any
     * error inside it.
     */
    void writeLoginLogout(RecordedLoginAction action) throws ComponentException {
        try {
            String theTag;
            if (action.isLogin()) {
                theTag = "LOGIN";
            } else {
                theTag = "LOGOUT";
            }
            MultiValuesAdapter adapter = new MultiValuesAdapter();
            if (action.getFactoryName() != null) {
                adapter.fill(LOGIN_LOGOUT_FACTORY_KEYS, action.getUserName(), action.getFactoryName(), Long.toString(action.getCurrentTimeMillis()));
            } else {
                adapter.fill(LOGIN_LOGOUT_KEYS, action.getUserName(), Long.toString(action.getCurrentTimeMillis()));
            }

            _contentHandler.startElement("", theTag, theTag, adapter);
            if (action.getException() != null) {
                writeErrorInfo(action.getException());
            }
            _contentHandler.endElement("", theTag, theTag);
        } catch (SAXException e) {
            throw new ComponentException(FUNC_FRMWK_CMN_ID0009, e, new Object[]{"LOGIN", action.getUserName(), e});
        }
    }

    /**
     * Flushes the serializer's writer when one is set; IOException is logged.
     */
    public void flush() {
        try {
            Writer myWriter = _serializer.getWriter();
            if (myWriter != null) {
                myWriter.flush();
            }
        } catch (IOException e) {
            _log.severe("flush(): " + e.getMessage());
        }
    }

    /**
     * Flushes and closes the serializer's writer when one is set; IOException is logged.
     */
    public void close() {
        try {
            flush();

            Writer myWriter = _serializer.getWriter();
            if (myWriter != null) {
                myWriter.flush();
                myWriter.close();
            }
        } catch (IOException e) {
            _log.severe("close(): " + e.getMessage());
        }
    }

    /**
     * Returns the StreamResult itself, so callers can read or replace its writer, as
     * writeSVLObjectToString does.
     */
    public StreamResult getSerializer() {
        return _serializer;
    }

    /**
     * Adds the first pNumberOfAttributes names to the static hidden set; a count above the array
     * length throws ArrayIndexOutOfBoundsException, and duplicates are absorbed by the set.
     */
    public static void addHiddenStringAttributes(String[] pHiddenAttributes, int pNumberOfAttributes) {
        int i;

        for (i = 0; i < pNumberOfAttributes; i++) {
            _hiddenStringAttributes.add(pHiddenAttributes[i]);
        }
    }

    public static boolean getIsEscaped() {
        return _isEscaped;
    }

    /**
     * Static: changes the escaping mode for all writers; it matters only while binary output is
     * enabled.
     */
    public static void setIsEscaped(boolean escaped) {
        _isEscaped = escaped;
    }

    public static boolean getIsBinaryEnabled() {
        return _isBinaryEnabled;
    }

    /**
     * Static: turns binary content on or off for every writer.
     */
    public static void setIsBinaryEnabled(boolean binaryEnabled) {
        _isBinaryEnabled = binaryEnabled;
    }

    /**
     * Returns the shared static Properties itself, so changes made to it affect every later
     * caller.
     */
    public static Properties getDefaultOutputFormat() {
        return defOutputFormat;
    }

    /**
     * Attributes view of at most two attributes, name and val; _length decides how many the
     * handler sees.
     */
    protected static class NameValueAdapter extends TargysDefaultXMLAttributesAdapter {
        String _name, _value;
        /**
         * Starts at 0, so an unfilled adapter yields an element without attributes.
         */
        int _length = 0;

        public int getLength() {
            return _length;
        }

        /**
         * Any index other than 0 is named val; the handler asks only for indexes below getLength.
         */
        public String getLocalName(int pIndex) {
            if (pIndex == 0) {
                return "name";
            } else {
                return "val";
            }
        }

        public String getValue(int pIndex) {
            if (pIndex == 0) {
                return _name;
            } else {
                return _value;
            }
        }

        protected void fill(String pName, String pValue) {
            _name = pName;
            _value = pValue;
            _length = 2;
        }

        /**
         * Leaves _value from a previous fill in place, but length 1 keeps it from being read.
         */
        protected void fill(String pName) {
            _name = pName;
            _length = 1;
        }

    }

    /**
     * Fixed three attributes, code, message and debugInfo, the last carrying the converted stack
     * trace.
     */
    protected static class ExceptionAdapter extends TargysDefaultXMLAttributesAdapter {

        String _code, _message, _debug;

        public int getLength() {
            return 3;
        }

        public String getLocalName(int pIndex) {
            switch (pIndex) {
            case 0:
                return "code";
            case 1:
                return "message";
            case 2:
                return "debugInfo";
            default:
                // An out-of-range index gives an empty string, not null.
                return "";
            }
        }

        public String getValue(int pIndex) {
            switch (pIndex) {
            case 0:
                return _code;
            case 1:
                return _message;
            case 2:
                return _debug;
            default:
                return "";
            }
        }

        protected ExceptionAdapter(String pCode, String pMessage, String pDebug) {
            _code = pCode;
            _message = pMessage;
            _debug = pDebug;
        }
    }


    /**
     * Single val attribute for an ARG element, refilled once per argument.
     */
    protected static class ErrorArgumentsAdapter extends TargysDefaultXMLAttributesAdapter
    {
        String _value; // nullable
        public int getLength()
        {
            return 1;
        }

        public String getLocalName(int pIndex)
        {
            if (pIndex == 0)
            {
                return "val";
            }
            return "";
        }

        public String getValue(int pIndex)
        {
            if (pIndex == 0)
            {
                return _value;
            }
            return "";
        }

        protected void fill(String pValue)
        {

            _value = pValue;
        }
    }

    /**
     * Pairs an array of attribute names with up to six positional values; the attribute count
     * reported is the key array's length, so the values passed to fill must match that count. When
     * reused, older values past the current key count remain but are never read.
     */
    protected static class MultiValuesAdapter extends TargysDefaultXMLAttributesAdapter {

        String[] _keys;

        String _value1, _value2, _value3, _value4, _value5, _value6;

        public int getLength() {
            // fill must run first; with _keys still null this throws NullPointerException.
            return _keys.length;
        }

        public String getLocalName(int pIndex) {
            try {
                // An out-of-range index returns null instead of throwing.
                return _keys[pIndex];
            } catch (ArrayIndexOutOfBoundsException e) {
                return null;
            }
        }

        public String getValue(int pIndex) {
            switch (pIndex) {
            case 0:
                return _value1;
            case 1:
                return _value2;
            case 2:
                return _value3;
            case 3:
                return _value4;
            case 4:
                return _value5;
            case 5:
                return _value6;
            default:
                // Indexes beyond six give an empty string.
                return "";
            }
        }

        /**
         * Each overload replaces the key array and sets only as many leading values as it takes.
         */
        protected void fill(String[] pKeys, String pValue) {
            _keys = pKeys;
            _value1 = pValue;
        }

        protected void fill(String[] pKeys, String pValue1, String pValue2) {
            _keys = pKeys;
            _value1 = pValue1;
            _value2 = pValue2;
        }

        protected void fill(String[] pKeys, String pValue1, String pValue2, String pValue3) {
            _keys = pKeys;
            _value1 = pValue1;
            _value2 = pValue2;
            _value3 = pValue3;
        }

        protected void fill(String[] pKeys, String pValue1, String pValue2, String pValue3, String pValue4) {
            _keys = pKeys;
            _value1 = pValue1;
            _value2 = pValue2;
            _value3 = pValue3;
            _value4 = pValue4;
        }

        protected void fill(String[] pKeys, String pValue1, String pValue2, String pValue3, String pValue4,
                            String pValue5) {
            _keys = pKeys;
            _value1 = pValue1;
            _value2 = pValue2;
            _value3 = pValue3;
            _value4 = pValue4;
            _value5 = pValue5;
        }

        protected void fill(String[] pKeys, String pValue1, String pValue2, String pValue3, String pValue4,
                            String pValue5, String pValue6) {
            _keys = pKeys;
            _value1 = pValue1;
            _value2 = pValue2;
            _value3 = pValue3;
            _value4 = pValue4;
            _value5 = pValue5;
            _value6 = pValue6;
        }
    }
}
