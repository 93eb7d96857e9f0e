/*
 * Runs a command-line performance test against a service layer server: parses the arguments, sets
 * up logging and the ORB, logs in and hands control to PerfClient. main turns the arguments into
 * Properties, and start runs init, the root lookup, login and the client in that order. init must
 * come first, because it fills the fields that start reads and initialises ExchangeFormatFactory
 * and the ORB. The static _useLocalserv flag, set by init, decides in connect and login whether
 * CORBA naming and the remote parameter list loader are used. start always ends by disposing the
 * factory and shutting down the ORB.
 */
package com.welroro.ccb.common.clients;

import com.welroro.ccb.common.clients.performance.PerfClient;
import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soi.ServiceRootLocatorI;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;
import com.welroro.ccb.common.soiimpl.RemoteParameterListLoader;
import com.welroro.ccb.common.xml.XMLCommandTraceWriter;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.log.LoggingExtension;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.omg.CosNaming.NamingContextExt;

/**
 * Main class for performance testing.
 *
 *
 */
public class PerfTool {
    /**
     * Revision constant.
     */
    public static final String         WHAT_ID                         = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/PerfTool.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

    /**
     * prefix constant.
     */
    protected static final String ERR_IN_SOITOOL                  = "\nError in SOITool: ";

    /** Command line option. */
    public static final String    SERVER_NAME                     = "-name";
    /**
     * Command line option.
     */
    public static final String    USER                            = "-user";
    /**
     * Command line option.
     */
    public static final String    PASSWORD                        = "-password";

    /**
     * Command line option.
     */
    public static final String    MODE                            = "-mode";

    /**
     * Command line option.
     */
    public static final String    SOI_NAME                        = "-soi";
    /**
     * Command line option.
     */
    public static final String    SOI_VERSION                     = "-ver";
    /**
     * Command line optional switch.
     */
    public static final String    OPTIONAL_CHECK                  = "-check";

    /**
     * Command line optional switch. Set binary output.
     */
    public static final String OPTIONAL_BINARY = "-bin";

    /** For use local server or not. */
    public static final String    OPTIONAL_LOCALSERV              = "-localserv";

    /** For use local server or not. */
    private static boolean        _useLocalserv                   = false;

    /**
     * Logger named "SOITool", used for the progress messages in init and disconnect. Error
     * messages go to the "SystemLog" logger instead.
     */
    private static Logger         _log                            = Logger.getLogger("SOITool");

    /**
     * Options parsed by convertArguments. The whole set is later passed to PerfClient.init, so
     * options that init does not recognise still reach the client.
     */
    private Properties            _cmdLine;
    /** The server name. */
    private String                _serverName;
    /** soiname. */
    private String                _soiName;
    /** version. */
    private String                _soiVersion;
    /** user. */
    private String                _userName;
    /** password. */
    private String                _password;
    /** mode. */
    private String                _mode;

    /**
     * Set by login in start, and disposed by disconnect when start finishes.
     */
    private AccessorFactory       _factory;

    /**
     * Looked up through the service root locator only when it is still null on entry to start.
     */
    private RootAccessor _root;

    /**
     * The name of the temporary directory is specified by the system property java.io.tmpdir.
     */
    protected static final String javaIoTmpDir = "java.io.tmpdir";

    /**
     * Converts command line parameters into properties. If one parameter does not start with
     * <i>"-"</i> it treats this as value.
     *
     * @param args
     *            <code>String[]</code> const
     * @return - properties
     */
    public static Properties convertArguments(final String... args) {
        // An empty Properties is returned for null or empty input, never null.
        Properties props = new Properties();
        if (args == null || args.length == 0) {
            return props;
        }
        // Each key is paired with the element after it unless that element starts with "-", in
        // which case the key gets "" and the loop steps by one. For example,
        // {"-user","u","-check","-mode","m"} gives -user=u, -check="" and -mode=m.
        for (int i = 0; i + 1 < args.length;) {
            int step;
            String key = args[i];
            String value = args[i + 1];
            if (value.startsWith("-")) {
                step = 1;
                value = "";
            } else {
                step = 2;
            }
            // A repeated key keeps the value seen last.
            props.setProperty(key, value);
            i = i + step;
        }
        return props;
    }

    /**
     * main.
     *
     * @param args
     *            <code>String[]</code> const
     */
    public static void main(final String[] args) {
        Properties cmdLineProp = convertArguments(args);
        PerfTool tool = new PerfTool();
        // The raw array is passed on as well, because init hands it to the ORB initialisation.
        int result = tool.start(cmdLineProp, args);
        System.exit(result);
    }

    /**
     * Starting point for this class.
     *
     * @param pCmdLine
     *            Properties
     * @param pCmdLineArr
     *            String const
     * @return int represented result of starting
     */
    public int start(final Properties pCmdLine, final String... pCmdLineArr) {
        // Stays 1 unless PerfClient.execute returns normally.
        int result = 1;
        String msg = null;
        try {
            init(pCmdLine, pCmdLineArr);
            // A root set before start is called is reused, and no lookup is made.
            if (_root == null) {
                _root = getRootAccessor();
            }
            _factory = login(_root, _userName, _password);
            PerfClient lClient = new PerfClient();
            lClient.init(_cmdLine, _root, _factory, _soiName, _soiVersion);
            lClient.execute();
            result = 0;
        }
        catch (ComponentException e) {
            // Component and system exceptions are formatted through the error dictionary in the
            // default locale. Any other Throwable is logged with its full stack trace. Returning
            // from a catch block still runs the finally block below.
            msg = ERR_IN_SOITOOL + ErrorDictionary.getInstance().formatException(e, Locale.getDefault());
            return result;
        }
        catch (SystemException e) {
            msg = ERR_IN_SOITOOL + ErrorDictionary.getInstance().formatException(e, Locale.getDefault());
            return result;
        }
        catch (Throwable e) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(buf));
            msg = ERR_IN_SOITOOL + buf.toString();
            return result;
        }
        finally {
            // log the error, disconnect and always shut down the ORB
            try {
                // msg is non-null only when a catch block ran, so a successful run logs nothing
                // here.
                if (msg != null) {
                    Logger.getLogger("SystemLog").log(Level.SEVERE, msg);
                }
                disconnect();
            }
            finally {
                // Placed in a nested finally so the ORB is shut down even if logging or disconnect
                // throws. The false argument tells the ORB not to wait for requests in progress to
                // complete.
                CORBAAdapter.instance().getORB().shutdown(false);
            }
        }
        // Reached only on success, with result set to 0.
        return result;
    }

    /**
     * Initiates ORB.
     *
     * @param pCmdLine
     *            Properties
     * @param pCmdLineArray
     *            String
     */
    private void init(final Properties pCmdLine, final String... pCmdLineArray) {
        // Settings from perfclient.properties, taken from the working directory or the class path,
        // are copied into the system properties before anything else. If the file is absent it is
        // skipped.
        Properties perfProps = loadProperties("perfclient.properties");
        if (perfProps != null) {
            System.getProperties().putAll(perfProps);
        }
        _cmdLine = pCmdLine;

        // Must run before the option loop, because -check calls ExchangeFormatFactory.instance().
        ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
        Enumeration<Object> en = _cmdLine.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            // Option names are matched without regard to case, so "-NAME" sets the server name
            // too.
            if (SERVER_NAME.equalsIgnoreCase(key)) {
                _serverName = _cmdLine.getProperty(key);
            } else if (USER.equalsIgnoreCase(key)) {
                _userName = _cmdLine.getProperty(key);
            } else if (PASSWORD.equalsIgnoreCase(key)) {
                _password = _cmdLine.getProperty(key);
            } else if (MODE.equalsIgnoreCase(key)) {
                _mode = _cmdLine.getProperty(key);
            } else if (SOI_VERSION.equalsIgnoreCase(key)) {
                _soiVersion = _cmdLine.getProperty(key);
            } else if (SOI_NAME.equalsIgnoreCase(key)) {
                _soiName = _cmdLine.getProperty(key);
            } else if (OPTIONAL_CHECK.equalsIgnoreCase(key)) {
                String strCheck = _cmdLine.getProperty(key);
                // Any value other than a case-insensitive "true", including the "" given to a
                // valueless switch, turns validation off.
                boolean bCheck = Boolean.parseBoolean(strCheck);
                ExchangeFormatFactory.instance().setUseValidation(bCheck);
            } else if (OPTIONAL_BINARY.equalsIgnoreCase(key)) {
                String strBinary = pCmdLine.getProperty(key, "false");
                boolean useBinary = Boolean.parseBoolean(strBinary);
                XMLCommandTraceWriter.setIsBinaryEnabled(useBinary);
            } else if (OPTIONAL_LOCALSERV.equalsIgnoreCase(key)) {
                String strLocalserv = pCmdLine.getProperty(key, "false");
                _useLocalserv = Boolean.parseBoolean(strLocalserv);
            }
        }

        // Server, user, password and mode are all required, and an empty value is rejected like a
        // missing one. -soi and -ver are not checked here and may stay null.
        if (_serverName == null || "".equals(_serverName)) {
            throw new SystemException("FUNC_FRMWK_CMN.id0004", new Object[] { SERVER_NAME });
        }
        if (_userName == null || "".equals(_userName)) {
            throw new SystemException("FUNC_FRMWK_CMN.id0004", new Object[] { USER });
        }

        if (_password == null || "".equals(_password)) {
            throw new SystemException("FUNC_FRMWK_CMN.id0004", new Object[] { PASSWORD });
        }

        if (_mode == null || "".equals(_mode)) {
            throw new SystemException("FUNC_FRMWK_CMN.id0004", new Object[] { MODE });
        }


        InputStream stream = null;

        try {
            Logger.getLogger("SystemLog").info("Reading \"logging.properties\"...");
            // Logging configuration is optional: a missing file or a read error only produces a
            // warning, and the current LogManager settings remain.
            stream = ClassLoader.getSystemResourceAsStream("logging.properties");
            if (stream != null) {
                LogManager.getLogManager().readConfiguration(stream);
            } else {
                Logger.getLogger("SystemLog").warning("\"logging.properties\" isn't found in classpath!");
            }
        }
        catch (IOException e) {
            Logger.getLogger("SystemLog").warning("Error when reading configuration of logging");
        }
        finally {
            closeQuietly(stream);
        }

        // The temporary directory must be defined. It is passed to LoggingExtension.checkDirectory
        // before the log directory is handled.
        String myJavaTempDir = System.getProperty(javaIoTmpDir);
        if (myJavaTempDir == null) {
            throw new SystemException("FUNC_FRMWK_CMN.id0510", new Object[] { javaIoTmpDir });
        }
        File myFileTempDir = new File(myJavaTempDir);
        LoggingExtension.checkDirectory(myFileTempDir);

        String lPatternKey = "java.util.logging.FileHandler.pattern";
        // Read after the logging configuration has been loaded, so the value comes from
        // logging.properties when that file was found.
        String lLogFilePattern = LogManager.getLogManager().getProperty(lPatternKey);

        if (lLogFilePattern == null) {
            throw new SystemException("FUNC_FRMWK_CMN.id0510", new Object[] { lPatternKey });
        }

        // Only the directory part of the pattern is checked. For "%t/logs/perf%u.log" that is
        // "%t/logs". A pattern without '/' skips the check.
        int lIndex = lLogFilePattern.lastIndexOf('/');
        if (lIndex != -1) {
            String lLogPathPattern = lLogFilePattern.substring(0, lIndex);
            File lFileDir = LoggingExtension.generate(lLogPathPattern, 0, 0, null);
            LoggingExtension.checkDirectory(lFileDir);
        }
        _log.info("Reading orb.properties...");
        Properties orbProps = new Properties();
        try {
            // getSystemResourceAsStream returns null when orb.properties is not on the class path.
            // Properties.load then throws NullPointerException, which is reported as id0003 like a
            // read error.
            orbProps.load(ClassLoader.getSystemResourceAsStream("orb.properties"));
        }
        catch (FileNotFoundException e) {
            throw new SystemException("FUNC_FRMWK_CMN.id0002", e, new Object[] { "orb.properties", e });
        }
        catch (IOException e) {
            throw new SystemException("FUNC_FRMWK_CMN.id0003", e, new Object[] { "orb.properties", e });
        }
        catch (NullPointerException e) {
            throw new SystemException("FUNC_FRMWK_CMN.id0003", e, new Object[] { "orb.properties", e });
        }
        // append the ORB properties to the system properties
        System.getProperties().putAll(orbProps);

        // The ORB properties have already been copied into the system properties when the ORB is
        // initialised with the raw arguments.
        CORBAAdapter.instance().initORB(pCmdLineArray);
    }

    /**
     * Connects to server.
     *
     * @param pServerName
     *            - server name
     * @return RootAccessor
     * @throws ComponentException
     *             - thrown if there exception from bss component
     */
    public static RootAccessor connect(final String pServerName) throws ComponentException {
        RootAccessor result = null;
        NamingContextExt rootCtx = null;
        org.omg.CORBA.Object corbaRootObj = null;
        // With -localserv, no naming lookup is made, and a null CORBA object and context are
        // passed on.
        if (!_useLocalserv) {
            rootCtx = CORBAAdapter.instance().getInitialNamingContext();
            corbaRootObj = CORBAAdapter.instance().findCorbaObject(rootCtx, pServerName);
        }
        result = ExchangeFormatFactory.instance().createRootAccessor(corbaRootObj);
        // A null accessor is turned into a system exception that names the server and naming
        // context.
        if (result == null) {
            throw new SystemException("FUNC_FRMWK_CMN.id0111", new Object[] { pServerName, rootCtx });
        }
        return result;
    }

    /**
     * Logins to server.
     *
     * @param pRoot
     *            - RootAccessor
     * @param pUserName
     *            - user
     * @param pPassword
     *            - password
     * @return AccessorFactory
     * @throws com.welroro.ccb.common.soi.SecurityException
     *             - thrown if there exception from bss component
     */
    public static AccessorFactory login(final RootAccessor pRoot, final String pUserName, final String pPassword)
            throws com.welroro.ccb.common.soi.SecurityException {
        // The two callback arguments are passed as null.
        AccessorFactory result = pRoot.loginWithCallBack(pUserName, pPassword, null, null);
        // The remote parameter list loader is installed only after a login that did not throw, and
        // only when not using a local server.
        if (!_useLocalserv) {
            ServiceLayerIntrospector.setParameterListLoader(new RemoteParameterListLoader());
        }
        return result;
    }

    /**
     * Disconnects from server.
     */
    private void disconnect() {
        // ignore Exception while disconnecting
        try {
            // The factory is disposed only if it has no CORBA object or that object still answers.
            // Any Throwable is swallowed, so start always reaches the ORB shutdown.
            if (_factory != null
                    && (_factory.getCorbaObject() == null || CORBAAdapter.instance().isObjectAlive(
                    _factory.getCorbaObject()))) {
                _log.info("-------- disconnect --------");
                _factory.dispose();
            }
        }
        catch (Throwable e) {
            // do nothing
        }
    }

    /**
     * Get rootAccessor.
     *
     * @return RootAccessor
     * @throws ComponentException
     *             -thrown if there were error
     */
    private RootAccessor getRootAccessor() throws ComponentException {
        ServiceRootLocatorI rootLocator = ExchangeFormatFactory.instance().getServiceRootLocator();
        // The root comes from the service root locator configured in ExchangeFormatFactory, not
        // from connect.
        return rootLocator.lookupServiceRoot();
    }

    /**
     * load the propery file.
     *
     * @param file
     * @return a properties
     */
    public static Properties loadProperties(final String file) {
        // The same Properties instance is reused if the file system attempt fails.
        Properties p = new Properties();

        InputStream is = null;
        try {
            // Try loading from the file system first.
            File f = new File(file);
            is = new FileInputStream(f);

            p.load(is);
            return p;
        }
        catch (IOException e) {
        }
        finally {
            closeQuietly(is);
            is = null;
        }

        try {
            // Uses the thread context class loader. A missing resource gives null rather than an
            // empty Properties, which callers must check.
            URL resource = Thread.currentThread().getContextClassLoader().getResource(file);

            if (resource == null) {
                return null;
            }

            // Read resource
            is = resource.openStream();
            if (is == null) {
                return null;
            }
            p.load(is);
            return p;

        }
        catch (IOException ex) {
        }
        finally {
            closeQuietly(is);
            is = null;
        }

        // Reached only when reading the class path resource threw IOException.
        return null;

    }

    /**
     * closeQuietly
     * @param is
     */
    public static void closeQuietly(final InputStream is) {
        // Accepts null and ignores close errors, so it can be called from finally blocks without
        // masking another exception.
        try {
            if (is != null) {
                is.close();
            }
        }
        catch (IOException e) {
        }
    }
}
