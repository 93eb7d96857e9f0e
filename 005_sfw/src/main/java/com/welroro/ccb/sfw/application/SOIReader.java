package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;
import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.common.xml.TargysErrorHandler;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.IntStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Purpose: Reads SOI resources. Is SAX handler, who is used to parse a SOI
 * resource file "SOIName_V.xml" . If no SOI resource is found, no SOI specific
 * commands are used.
 */
public class SOIReader
        extends CFEntityResolver {

    /** CVS marker for identifying this file, CVS version. */
    public static final String WHAT_ID
            = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/"
            + "application/SOIReader.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    /** Attribute name for the deprecated flag of a command. */
    private static final String COMMAND_DEPRECATED_ATTRIBUTE = "deprecated";
    /** Attribute name for the command. */
    private static final String COMMAND_NAME_ATTRIBUTE = "cmdName";
    /** Attribute name for the command version. */
    private static final String COMMAND_VERSION_ATTRIBUTE = "cmdVersion";
    /** Name of the COMMAND element. */
    private static final String COMMAND_ELEMENT = "COMMAND";
    /** Identifies the command element. */
    private static final int COMMAND_ELEMENT_ID = 1;
    /** Name of the SOI element. */
    private static final String SOI_ELEMENT = "SOI";
    /** Attribute name for the SOI.  */
    private static final String SOI_NAME_ATTRIBUTE = "soiName";
    /** Attribute name for the SOI version. */
    private static final String SOI_VERSION_ATTRIBUTE = "soiVersion";
    /** Identifies the SOI element. */
    private static final int SOI_ELEMENT_ID = 2;
    /** Name of REMOTE element. */
    private static final String REMOTE_ELEMENT = "REMOTE";
    /** Identifies the REMOTE element. */
    private static final int REMOTE_ELEMENT_ID = 4;
    /** Attribute value meaning true. */
    private static final String TRUE_VALUE = "yes";
    /** Identifies unsupported elements. */
    private static final int _UNSUPPORTED_ELEMENT_ID = -1;
    /** Default CDF directory, read from the registry. */
    private static final String CDF_DEFAULT_DIR;

    /** Registry key of the CDF root directory.  */
    private static final String CDF_ROOT_DIRECTORY_CONFIG = "/FUNC_FRMWK_SRV/"
            + "CDFRootDirectory";
    /** The default category is "SystemLog". */
    private static final Logger logger = Logger.getLogger("SystemLog");

    static {
        // Read once when the class loads; this directory is the command path for every classpath
        // read and for every file named through readSOIList, whatever CDF directory the caller
        // passes.
        CDF_DEFAULT_DIR = Registry.getInstance().getEntry(
                CDF_ROOT_DIRECTORY_CONFIG).getValue();
    } // end block static()

    /**
     * Method buildAndReadFile.
     *
     * @param pSoiFile soi file
     * @param pUseClasspath use or not use classpath
     * @param pRegisterCommands flag for register commands
     * @param pCdfDir cdf directory
     * @return soi reader
     */
    public static com.welroro.ccb.sfw.application.SOIReader buildAndReadFile(
            String pSoiFile,
            boolean pUseClasspath,
            boolean pRegisterCommands,
            String pCdfDir) {
        // Defaults to parallel registration, so callers of this overload get commands registered
        // from several threads at once.
        return buildAndReadFile(pSoiFile, pUseClasspath, pRegisterCommands, pCdfDir, true);
    } // end of buildAndReadFile()

    /**
     * Method buildAndReadFile.
     *
     * @param pSoiFile soi file
     * @param pUseClasspath use or not use classpath
     * @param pRegisterCommands flag for register commands
     * @param pCdfDir cdf directory
     * @param pIsParallel indicator of parallel execution
     * @return soi reader
     */
    public static com.welroro.ccb.sfw.application.SOIReader buildAndReadFile(
            String pSoiFile,
            boolean pUseClasspath,
            boolean pRegisterCommands,
            String pCdfDir,
            boolean pIsParallel) {
        // A fresh reader per file, because the command lists and SOI name/version accumulate in
        // instance fields and would mix across files if a reader were reused.
        final com.welroro.ccb.sfw.application.SOIReader reader = new SOIReader();
        final boolean isSoiRead = reader.readSOIFile(pSoiFile,
                pUseClasspath,
                pRegisterCommands,
                pCdfDir,
                pIsParallel);
        // Null only when the resource could not be opened; a file that opened but parsed to an
        // invalid SOI still yields a reader.
        return isSoiRead
                ? reader
                : null;
    } // end of buildAndReadFile

    /** SAX parser his is never changed after sucessfully setup */
    private SAXParser parser;
    /** Maps element names to element ids. */
    private final Map<String, Integer> _element2IdMapping = new HashMap<String, Integer>();
    /** soi name */
    private String SOIName;
    /** soi version */
    private String SOIVersion;
    /** command names. */
    private ArrayList<String> commandNames = new ArrayList<String>();
    /** command versions */
    private ArrayList<String> commandVersions = new ArrayList<String>(5);
    /** list of maps with attributes of commands */
    private ArrayList<Map<String, String>> commandAttributes = new ArrayList<Map<String, String>>();
    /** list of names of deprecated commands. */
    private ArrayList<String> deprecatedNames = new ArrayList<String>();
    /** list of versions of deprecated commands. */
    private ArrayList<String> deprecatedVersions = new ArrayList<String>(5);
    /** list of maps with attributes of deprecated commands */
    private ArrayList<Map<String, String>> deprecatedAttributes = new ArrayList<Map<String, String>>();

    /**
     * Sets up the validating SAX parser with this object as content handler
     * and entity resolver.
     */
    protected SOIReader() {
        SAXParserFactory factory;
        ErrorHandler errorHandler;

        try {
            // Must run before any parse, otherwise every element maps to the unsupported id and
            // nothing is collected.
            initializeElementMapping();
            factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // Validating parse: the document is checked against its declared grammar, and errors
            // go to the handler set below rather than being silently accepted.
            factory.setValidating(true);
            this.parser = factory.newSAXParser();
            this.parser.getXMLReader().setContentHandler(this);
            errorHandler = TargysErrorHandler.getInstance();
            this.parser.getXMLReader().setErrorHandler(errorHandler);
            // This object resolves external entities itself, so the grammar is looked up through
            // the resolver inherited from CFEntityResolver.
            this.parser.getXMLReader().setEntityResolver(this);
        } catch (ParserConfigurationException E) {
            // On a configuration failure the parser stays null, and a later readSOI call on this
            // instance fails with a NullPointerException instead of a SystemException.
            logger.log(Level.SEVERE, "SAXException during parsing SOI.", E);
        } catch (SAXException E) {
            logger.log(Level.SEVERE, "SAXException during parsing SOI.", E);
        }
    } // end of SOIReader()

    /**
     * End of this element.
     *
     * @param p_namespaceURI URL of namespace.
     * @param p_localName name of the command.
     * @param p_qualifiedName name of the command.
     */
    @Override
    public void endElement(String p_namespaceURI,
                           String p_localName,
                           String p_qualifiedName)
            throws SAXException {
        // this methode is overwritten from superclass - 
        // nothing to be done when the command element ends 
    } // end of endElement()

    /**
     * Get the id from the element name.
     *
     * @return tag id from the element
     */
    private int getTagId(String pType) {
        // Lookup is by local name, which relies on the factory being namespace aware; element
        // names are case sensitive.
        final Integer val = _element2IdMapping.get(pType);
        return val == null
                ? _UNSUPPORTED_ELEMENT_ID
                : val.intValue();
    } // end of getTagId()

    /**
     * Main method.
     *
     * @param p_args 1 argument
     */
    public static void main(String[] p_args) {
        String[] myCommands = null;
        String myAltResourceDir;

        try {
            ExchangeFormatFactory.init(new DefaultSVLObjectFactory());

            System.out.println("read SOI's from classpath");

            // Reads soi/security_1.xml from the classpath with registration and parallel mode on.
            readSOIList("soi",
                    new String[]{"security_1.xml"},
                    true,
                    true,
                    true);

            myCommands = ImplementationRegistry.getCommands("SECURITY",
                    "1");
            System.out.println("Commands of SECURITY" + java.util.Arrays.asList(myCommands));
            myCommands = ImplementationRegistry.getCommands("BSI",
                    "1");
            System.out.println("Commands of BSI" + java.util.Arrays.asList(myCommands));

            // A second pass from the file system only runs when the BSCS_RESOURCE system property
            // is set.
            myAltResourceDir = System.getProperty("BSCS_RESOURCE");
            if (myAltResourceDir != null) {
                System.out.println("read SOI's from: " + myAltResourceDir + "/soi/BSI_1.xml");
                // Here the CDF directory argument is ignored for the command path only if
                // classpath is used; with false it becomes the command path.
                buildAndReadFile(myAltResourceDir + "/soi/BSI_1.xml",
                        false,
                        true,
                        myAltResourceDir + "/cdf");

                myCommands = ImplementationRegistry.getCommands("SECURITY",
                        "1");
                System.out.println("Commands of SECURITY" + java.util.Arrays.asList(myCommands));
                myCommands = ImplementationRegistry.getCommands("BSI",
                        "1");
                System.out.println("Commands of BSI" + java.util.Arrays.asList(myCommands));

            } // end if

        } catch (Throwable x) {
            x.printStackTrace();
            System.err.println("ERROR READING COMMAND DEFINITIONS. TERMINATED!");
        } finally {
            System.out.println("+++STOP");
        } // end finally
    } // end of main

    /**
     * Maps the supported element names to their element ids.
     */
    private void initializeElementMapping() {
        _element2IdMapping.put(COMMAND_ELEMENT,
                Integer.valueOf(COMMAND_ELEMENT_ID));
        _element2IdMapping.put(SOI_ELEMENT,
                Integer.valueOf(SOI_ELEMENT_ID));
        _element2IdMapping.put(REMOTE_ELEMENT,
                Integer.valueOf(REMOTE_ELEMENT_ID));
    } // end of initializeElementMapping()

    /**
     * Invoked for each element start. Determines the element type by its local
     * name and collects the SOI and command data.
     *
     * @param p_namespace namespace URI
     * @param p_simpleName local name of the element
     * @param p_fullName qualified name of the element
     * @param attributes attributes of the element
     */
    @Override
    public void startElement(String p_namespace,
                             String p_simpleName,
                             String p_fullName,
                             Attributes attributes)
            throws SAXException {

        // Tags are dispatched by integer id; an element without a mapping falls to the default
        // branch and is only logged at fine level.
        final int tagId = getTagId(p_simpleName);

        switch (tagId) {
            case COMMAND_ELEMENT_ID: {
                final String deprecatedString = attributes.getValue(COMMAND_DEPRECATED_ATTRIBUTE);
                // cmdName and cmdVersion are required: a COMMAND without either throws a
                // NullPointerException out of the parse. Interning lets equal names from many
                // files share one string.
                final String commandName = attributes.getValue(COMMAND_NAME_ATTRIBUTE).intern();
                final String commandVersion = attributes.getValue(COMMAND_VERSION_ATTRIBUTE).intern();
                final Map<String, String> attributesMap = generateAttributesMap(attributes);

                // Only the exact lowercase value "yes" marks a command deprecated; a missing
                // attribute or any other value counts as active.
                if (TRUE_VALUE.equals(deprecatedString)) {
                    deprecatedNames.add(commandName);
                    deprecatedVersions.add(commandVersion);
                    deprecatedAttributes.add(attributesMap);
                } else {
                    commandNames.add(commandName);
                    commandVersions.add(commandVersion);
                    commandAttributes.add(attributesMap);
                } // end if

                // SOI name and version are added after the map is stored; this works because the
                // list holds the same map. They are the values from the last SOI element seen, so
                // a COMMAND before its SOI element gets nulls here.
                attributesMap.put(SOI_NAME_ATTRIBUTE,
                        SOIName);
                attributesMap.put(SOI_VERSION_ATTRIBUTE,
                        SOIVersion);
                break;
            } // end block case COMMAND_ELEMENT_ID
            case SOI_ELEMENT_ID: {
                // Overwritten by every SOI element, so with several SOI elements in one file all
                // commands are later registered under the last one.
                SOIName = attributes.getValue(SOI_NAME_ATTRIBUTE);
                SOIVersion = attributes.getValue(SOI_VERSION_ATTRIBUTE);
                break;
            } // end block case SOI_ELEMENT_ID
            case REMOTE_ELEMENT_ID: {
                // REMOTE tags are ignored.
                break;
            } // end case REMOTE_ELEMENT_ID
            default: {
                logger.fine("Unknow tag " + p_simpleName
                        + " found in SOI file. Tag is ignored.");
                break;
            } // end block default

        } // end switch

    } // end of startElement()

    /**
     * Generate attributes map.
     *
     * @param attributes Set of attributes.
     * @return set of attributes as map.
     */
    private Map<String, String> generateAttributesMap(Attributes attributes) {

        final Map<String, String> attMap = new HashMap<String, String>();

        // Keys are qualified names, so a prefixed attribute is stored with its prefix; values are
        // interned like command names. A later duplicate qualified name would replace an earlier
        // one.
        for (int i = 0; i < attributes.getLength(); i++) {
            attMap.put(attributes.getQName(i),
                    attributes.getValue(i).intern());
        } // end for (i)

        return attMap;

    } // end of generateAttributesMap()

    /**
     * Read SOI file.
     *
     * @param pSoiFile the SOI file name.
     * @param pUseClasspath use the classpath or the file name.
     * @param pRegisterCommands if is set to true load the command implementation
     * classes and register the in the context of the JVM.
     * @return true if read was successful otherwise false
     */
    private boolean readSOIFile(String pSoiFile,
                                boolean pUseClasspath,
                                boolean pRegisterCommands,
                                String pCdfDir,
                                boolean pIsParallel) {
        InputStream resourceStream = null;

        if (pUseClasspath) {
            // Classpath lookup uses the thread's context class loader and returns null rather than
            // throwing when the resource is absent.
            resourceStream = Thread.currentThread()
                    .getContextClassLoader()
                    .getResourceAsStream(pSoiFile);

        } else {
            try {
                // A missing file leaves the stream null, which is handled once below together with
                // the classpath case.
                resourceStream = new FileInputStream(pSoiFile);
            } catch (FileNotFoundException E) {
            } // end try/catch
        } // end if

        if (resourceStream == null) {
            logger.warning("SOI resource '" + pSoiFile + "' not found. SOI ignored.");
            return false;
        } // end if

        final InputSource lsrc = new InputSource(resourceStream);
        // The system id carries the file name into error messages and lets relative entity
        // references resolve against it.
        lsrc.setSystemId(pSoiFile);
        // Parse errors are thrown as SystemException from here, so the false return below covers
        // only an unopened resource.
        this.readSOI(lsrc,
                pRegisterCommands,
                pUseClasspath,
                pCdfDir,
                pIsParallel);

        return true;
    } // end of readSOIFile()

    /**
     * Read SOI list.
     *
     * @param pDir Directory of the SOI.
     * @param pSoiList SOI file name.
     * @param pUseClassPath if use class path.
     * @param pRegisterCommands if the commands are registered.
     * @param pIsParallel if the commands are registered in parallel.
     */
    public static void readSOIList(String pDir,
                                   final String[] pSoiList,
                                   boolean pUseClassPath,
                                   boolean pRegisterCommands,
                                   boolean pIsParallel) {

        Arrays.stream(pSoiList)
                .forEach(soiName -> buildAndReadFile(pDir + "/" + soiName,
                pUseClassPath,
                pRegisterCommands,
                CDF_DEFAULT_DIR,
                pIsParallel));

    } // end of readSOIList()

    /**
     * Read SOI file.
     *
     * @param pFile the SOI file name.
     * @param pRegisterSoiCommands if is set to true load the command
     * implementation classes and register the in the context of the JVM.
     */
    private void readSOI(InputSource pFile,
                         boolean pRegisterSoiCommands,
                         boolean pUseClassPath,
                         String pCdfDir,
                         boolean pIsParallel) {

        // Classpath reads always register against the registry's default CDF directory; only file
        // reads use the caller's directory.
        final String commandPath = pUseClassPath
                ? CDF_DEFAULT_DIR
                : pCdfDir;

        try {
            // This object is both content handler and entity resolver for the parse.
            this.parser.parse(pFile, this);
        } catch (SAXException E) {
            // get the linked exception if exists and throw it
            final Exception originalEx = E.getException();
            // A SystemException wrapped by a handler is rethrown unchanged, so callers see the
            // original error code instead of the generic parse error.
            if (originalEx instanceof SystemException) {
                throw (SystemException) originalEx;
            } else {
                throw new SystemException(
                        "FUNC_FRMWK_CMN.id0008",
                        E,
                        new Object[]{pFile.getSystemId(), E.getMessage()});
            } // end if

        } catch (IOException E) {
            throw new SystemException(
                    "FUNC_FRMWK_SRV.id0203",
                    E,
                    new Object[]{pFile.getSystemId(), E.getMessage()});
        } // end try/catch

        // every SOI needs a name and a version.
        if ((SOIName == null)
                || (SOIVersion == null)) {
            logger.warning("Invalid SOI file: " + pFile.getSystemId());
        } else {
            // register this SOI version and its commands
            if (pRegisterSoiCommands) {
                // The SOI version is registered before its commands, so commands never exist for
                // an unregistered version.
                ServiceLayerIntrospector.registerSOIVersion(
                        SOIName,
                        SOIVersion,
                        true);

                if (pIsParallel) {
                    // Active commands are registered completely before deprecated ones start; each
                    // call only returns after its stream has finished.
                    registerSoiCommandsInParallel(commandNames,
                            commandVersions,
                            commandAttributes,
                            false,
                            pUseClassPath,
                            commandPath);
                    registerSoiCommandsInParallel(deprecatedNames,
                            deprecatedVersions,
                            deprecatedAttributes,
                            true,
                            pUseClassPath,
                            commandPath);
                } else {
                    // register non deprecated commands
                    registerSoiCommands(commandNames,
                            commandVersions,
                            commandAttributes,
                            false,
                            pUseClassPath,
                            commandPath);
                    // register this SOI's deprecated commands

                    registerSoiCommands(deprecatedNames,
                            deprecatedVersions,
                            deprecatedAttributes,
                            true,
                            pUseClassPath,
                            commandPath);
                } // end if
            } // end if

        } // end if

    } // end of readSOI()

    /**
     * Registers the commands one after another in list order; the three lists are parallel and
     * must have the same length.
     */
    private void registerSoiCommands(List<String> pCommandNames,
                                     List<String> pCommandVersions,
                                     List<Map<String, String>> pCommandAttributes,
                                     boolean pDeprecated,
                                     boolean pUseClassPath,
                                     String pCommandPath) {

        for (int index = 0; index < pCommandNames.size(); index++) {
            registerSingleSoiCommand(pCommandNames.get(index),
                    pCommandVersions.get(index),
                    pCommandAttributes.get(index),
                    pDeprecated,
                    pUseClassPath,
                    pCommandPath);
        } // end for (index)

    } // end of registerSoiCommands()

    /**
     * Registration order across indices is not defined here, so registering one command must not
     * depend on another in the same list being done.
     */
    private void registerSoiCommandsInParallel(List<String> pCommandNames,
                                               List<String> pCommandVersions,
                                               List<Map<String, String>> pCommandAttributes,
                                               boolean pDeprecated,
                                               boolean pUseClassPath,
                                               String pCommandPath) {

        // Each index reads from the three lists without changing them, which the parse has already
        // finished filling.
        IntStream.range(0,
                pCommandNames.size())
                .parallel()
                .forEach(index -> registerSingleSoiCommand(pCommandNames.get(index),
                pCommandVersions.get(index),
                pCommandAttributes.get(index),
                pDeprecated,
                pUseClassPath,
                pCommandPath));

    } // end of registerSoiCommandsInParallel()

    private void registerSingleSoiCommand(String pCommandName,
                                          String pCommandVersion,
                                          Map<String, String> pAttributes,
                                          boolean pDeprecated,
                                          boolean pUseClassPath,
                                          String pCommandPath) {

        // SOI name and version come from this reader, so every command is registered under the SOI
        // of the file just parsed.
        new SoiCommandMetadata().withSOIName(getSoiName())
                .withSOIVersion(getSoiVersion())
                .withCommandName(pCommandName)
                .withCommandVersion(pCommandVersion)
                .withCommandAttributes(pAttributes)
                .withDeprecatedFlag(pDeprecated)
                .usingClassPath(pUseClassPath)
                .withPath(pCommandPath)
                .register();

    } // end of registerSingleSoiCommand()

    /**
     * Get SOI Name.
     *
     * @return SOI name.
     */
    public String getSoiName() {
        return SOIName;
    } // end of getSoiName()

    /**
     * Get SOI version.
     *
     * @return SOI version.
     */
    public String getSoiVersion() {
        return SOIVersion;
    } // end of getSoiVersion()

    /**
     * @return name and version of every command, the deprecated commands
     * following the others.
     */
    public String[][] getAllCommandsVersions() {

        int lSize = commandNames.size();
        int lDeprecatedListSize = deprecatedNames.size();
        // Example: 3 active and 2 deprecated commands give 5 rows, deprecated at rows 3 and 4;
        // column 0 is the name, column 1 the version.
        String[][] result = new String[lSize + lDeprecatedListSize][2];

        for (int i = 0; i < lSize; i++) {
            result[i][0] = commandNames.get(i);
            result[i][1] = commandVersions.get(i);
        } // end for

        for (int i = 0; i
                < lDeprecatedListSize; i++) {
            result[lSize + i][0] = deprecatedNames.get(i);
            result[lSize + i][1] = deprecatedVersions.get(i);
        } // end for

        return result;
    } // end of getAllCommandsVersions()

    /**
     * Same row order as getAllCommandsVersions, so index i of both arrays describes the same
     * command.
     */
    public Map<String, String>[] getAllCommandAttributes() {

        int lSize = commandAttributes.size();
        int lDeprecatedListSize = deprecatedAttributes.size();
        // Generic arrays cannot be created directly, hence the raw Map array.
        final java.util.Map<String, String>[] result = new java.util.Map[lSize
                + lDeprecatedListSize];

        for (int i = 0; i
                < lSize; i++) {
            result[i] = commandAttributes.get(i);
        } // end for

        for (int i = 0; i
                < lDeprecatedListSize; i++) {
            result[lSize + i] = deprecatedAttributes.get(i);
        } // end for

        return result;

    } // end of getAllCommandAttributes()

} // end of com.welroro.ccb.sfw.application.SOIReader
