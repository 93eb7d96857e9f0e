/*
 * Runs a command line tool against a server. It parses flag and value pairs, reads the logging,
 * ORB and tool-registry resources from the classpath, connects over CORBA (or locally) and logs
 * in. It then loads the tool class chosen by -mode and runs its init and then its execute. start
 * drives the order init, connect, login, process, and its finally block disposes the accessor
 * factory and shuts down the ORB; it returns 0 only when process returns normally. The static
 * _useLocalserv flag is set in init and changes how connect and both login variants behave, so
 * init must come before them.
 */
package com.welroro.ccb.common.clients;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;

/**
 * The command line SOI test tool class.
 */
public class SoiTool {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/SoiTool.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

    /**
     * Prefix of every error message that start builds before logging it at SEVERE.
     */
    protected static final String ERR_IN_SOITOOL = "\nError in SOITool: ";

    /**
     * Constants for command line arguments
     */
    public static final String SERVER_NAME = "-name";

    public static final String USER = "-user";
    public static final String PASSWORD = "-password";
    public static final String SSO_TOKEN = "-ssoToken";
    public static final String MODE = "-mode";
    public static final String SOI_NAME = "-soi";
    public static final String SOI_VERSION = "-ver";
    public static final String OPTIONAL_CHECK = "-check";
    /**
     * Names the same key as OPTIONAL_CHECK, so init handles it only as the validation switch.
     */
    public static final String USE_SSO_TOKEN_MODE = OPTIONAL_CHECK;
    public static final String OPTIONAL_BINARY = "-bin";
    public static final String OPTIONAL_LOCALSERV = "-localserv";
    public static final String TOOLTIP = "-tooltip";

    /**
     * Static and set by init from -localserv; when true, connect skips the naming lookup and
     * neither login installs the remote parameter list loader.
     */
    private static boolean _useLocalserv = false;

    private static Logger _log = Logger.getLogger("SOITool");

    /**
     * Parsed command line, passed unchanged to the selected tool's init.
     */
    private Properties _cmdLine;

    /**
     * Maps mode names to tool class names, filled from the SOITools entry of soitool.properties;
     * lookups are exact and case-sensitive.
     */
    private HashMap<String, String> _toolNames = new HashMap<String, String>();

    private String _serverName;
    private String _soiName;
    private String _soiVersion;
    private String _userName;
    private String _password;
    private String _mode;
    /**
     * When non-null, start uses the token login instead of user and password.
     */
    private String _ssoToken;

    /**
     * Default true; replaced from -tooltip in init and read through isDisplayToolTip.
     */
    public static boolean _isToolTip = true; // Indicates, is tool tip must be displayed for GUI

    /**
     * Set by start from the login result and disposed by disconnect.
     */
    private AccessorFactory _factory;
    private RootAccessor _root;

    protected static final String javaIoTmpDir = "java.io.tmpdir";

    /**
     * Pairs each key with the following argument unless that argument starts with "-", in which
     * case the key gets "" and the scan moves on by one. Example:
     * {"-name","srv","-bin","-mode","trace"} gives -name=srv, -bin="", -mode=trace. A lone final
     * key is not stored because the loop needs a following element.
     */
    private static Properties convertArguments(String... args) {

        Properties props = new Properties();
        if (args == null || args.length == 0) {
            return props;
        }
        int step;
        for (int i = 0; (i + 1) < args.length;) {// last argument has to have a value (even "" or " ")
            String key = args[i];
            String value = args[i + 1];
            step = 2;
            if (!value.startsWith("-")) {
                props.setProperty(key, value);
            } else {
                props.setProperty(key, "");
                step = 1;
            }
            i += step;
        }
        return props;
    }

    /**
     * Entry point of the command line tool.
     */
    public static void main(String[] args) {
        // The raw array is passed as well because init hands it to the ORB initialisation.
        Properties cmdLineProp = convertArguments(args);
        SoiTool tool = new SoiTool();
        int result = tool.start(cmdLineProp, args);
        System.exit(result);
    }

    public int start(Properties pCmdLine, String... pCmdLineArr) {
        // Stays 1 for any exception path; only a normal return from process sets 0.
        int result = 1;
        String msg = null;
        Throwable lSavedThrowable = null;
        try {
            init(pCmdLine, pCmdLineArr);
            _root = connect(_serverName);
            if (_ssoToken == null) {
                _factory = login(_root, _userName, _password);
            } else {
                _factory = login(_root, _ssoToken);
            }
            process();
            result = 0;
        } catch (ComponentException e) {
            lSavedThrowable = e;
            msg = ERR_IN_SOITOOL + ErrorDictionary.getInstance().formatException(e, Locale.getDefault());
        } catch (SystemException e) {
            lSavedThrowable = e;
            msg = ERR_IN_SOITOOL + ErrorDictionary.getInstance().formatException(e, Locale.getDefault());
            // This error code gets an extra hint naming the server that could not be reached.
            if ("FUNC_FRMWK_CMN.id0120".equals(e.getErrorCode())) {
                msg += "\nServer can not be connected. Please check that the server '" + _serverName
                        + "' is up and running.";
            }
        } catch (Throwable e) {
            lSavedThrowable = e;
            // Unexpected throwables are reported with their full stack trace text.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(buf));
            msg = ERR_IN_SOITOOL + buf.toString();
        } finally {
            try {
                if (msg != null) {
                    _log.log(Level.SEVERE, msg, lSavedThrowable);
                }
                disconnect();
            } finally {
                // Inner finally so the ORB is shut down even if logging or disconnect throws;
                // shutdown(false) does not wait for pending requests to complete.
                ORB lOrb = CORBAAdapter.instance().getORB();
                if (lOrb != null) {
                    lOrb.shutdown(false);
                }
            }
        }
        return result;
    }

    private void process() throws SoiToolException {

        // _mode is non-null here because init rejects a missing or empty -mode.
        String className = _toolNames.get(_mode);

        if (className == null) { // Unknown tool name
            String allowedModes = _toolNames.keySet().toString();
            throw new SoiToolException("FUNC_FRMWK_CMN.id0005", _mode, allowedModes);
        }

        _log.info("The following tool will be instatiated: " + className);

        Throwable savedExc = null;

        try {

            Class<? extends Tool> clazz = (Class<? extends Tool>) getClass().getClassLoader().loadClass(className);
            // The tool class needs a public no-argument constructor, otherwise
            // NoSuchMethodException ends as id0006.
            Constructor<? extends Tool> constr = clazz.getConstructor();
            Tool createdTool = constr.newInstance();
            _log.info(className + " succesfully instantiated");

            _log.info(new StringBuilder().append("-------- ").append(className).append(".init").append(" --------")
                    .toString());
            // init is always called before execute; a SoiToolException from either is not caught
            // here and reaches start as a ComponentException.
            createdTool.init(_cmdLine, _root, _factory, _soiName, _soiVersion);

            _log.info(new StringBuilder().append("-------- ").append(className).append(".execute").append(" --------")
                    .toString());
            createdTool.execute();

        } catch (ClassNotFoundException e) {
            savedExc = e;
        } catch (NoSuchMethodException e) {
            savedExc = e;
        } catch (InvocationTargetException e) {
            savedExc = e;
        } catch (IllegalAccessException e) {
            savedExc = e;
        } catch (InstantiationException e) {
            savedExc = e;
        }
        // All five reflection failures become one SystemException carrying the class name and the
        // cause.
        if (savedExc != null) {
            throw new SystemException("FUNC_FRMWK_CMN.id0006", new Object[] { className, savedExc });
        }

    }

    private void init(Properties pCmdLine, String... pCmdLineArray) {
        _cmdLine = pCmdLine;

        // initialize a default SVL object factory
        ExchangeFormatFactory.init(new DefaultSVLObjectFactory());

        // Keys are matched case-insensitively and visited in Properties enumeration order, not
        // command line order.
        for (Enumeration<Object> en = _cmdLine.keys(); en.hasMoreElements();) {
            String key = (String) en.nextElement();
            // -h prints usage and exits the JVM with status 0 before any later step runs.
            if ("-h".equals(key)) {
                usage();
            }
            if (SERVER_NAME.equalsIgnoreCase(key)) {
                _serverName = _cmdLine.getProperty(key);
            } else if (USER.equalsIgnoreCase(key)) {
                _userName = _cmdLine.getProperty(key);
            } else if (PASSWORD.equalsIgnoreCase(key)) {
                _password = _cmdLine.getProperty(key);
            } else if (SSO_TOKEN.equalsIgnoreCase(key)) {
                _ssoToken = _cmdLine.getProperty(key);
            } else if (MODE.equalsIgnoreCase(key)) {
                _mode = _cmdLine.getProperty(key);
            } else if (SOI_VERSION.equalsIgnoreCase(key)) {
                _soiVersion = _cmdLine.getProperty(key);
            } else if (SOI_NAME.equalsIgnoreCase(key)) {
                _soiName = _cmdLine.getProperty(key);
            } else if (OPTIONAL_CHECK.equalsIgnoreCase(key)) {
                String strCheck = _cmdLine.getProperty(key);
                // A -check given without a value is stored as "", which Boolean.valueOf reads as
                // false; only "true" in any case enables validation.
                boolean bCheck = Boolean.valueOf(strCheck);
                ExchangeFormatFactory.instance().setUseValidation(bCheck);
            } else if (OPTIONAL_BINARY.equalsIgnoreCase(key)) {
                // The "false" default never applies inside this loop because the key is present; a
                // bare -bin yields "" and so false.
                String strBinary = pCmdLine.getProperty(key, "false");
                boolean useBinary = Boolean.valueOf(strBinary).booleanValue();
                XMLCommandTraceWriter.setIsBinaryEnabled(useBinary);
            } else if (OPTIONAL_LOCALSERV.equalsIgnoreCase(key)) {
                String strLocalserv = pCmdLine.getProperty(key, "false");
                _useLocalserv = Boolean.valueOf(strLocalserv).booleanValue();
            } else if (TOOLTIP.equalsIgnoreCase(key)) {
                String strToolTip = _cmdLine.getProperty(key);
                _isToolTip = Boolean.valueOf(strToolTip).booleanValue();
            }
        }

        // -name and -mode are mandatory; null or empty values raise id0004 naming the flag.
        checkParameter(_serverName, SERVER_NAME);
        checkParameter(_mode, MODE);

        // Logging is configured first, so the file handler pattern checked below comes from
        // logging.properties when that resource exists.
        initLogging();

        String myJavaTempDir = System.getProperty(javaIoTmpDir);
        // A missing java.io.tmpdir property raises id0510.
        if (myJavaTempDir == null) {
            throw new SystemException("FUNC_FRMWK_CMN.id0510", new Object[] { javaIoTmpDir });
        }

        File myFileTempDir = new File(myJavaTempDir);
        LoggingExtension.checkDirectory(myFileTempDir);

        // try to check the directory of the log file pattern
        String lPatternKey = "java.util.logging.FileHandler.pattern";
        String lLogFilePattern = LogManager.getLogManager().getProperty(lPatternKey);
        if (lLogFilePattern == null) {
            throw new SystemException("FUNC_FRMWK_CMN.id0510", new Object[] { lPatternKey });
        }
        // cut off the file name part of the pattern
        int lIndex = lLogFilePattern.lastIndexOf('/');
        // Only '/' separators are looked for; a pattern without one skips the directory check.
        // Example: "/var/log/soi%u.log" gives the directory pattern "/var/log".
        if (lIndex != -1) {
            String lLogPathPattern = lLogFilePattern.substring(0, lIndex);
            File lFileDir = LoggingExtension.generate(lLogPathPattern, 0, 0, null);
            LoggingExtension.checkDirectory(lFileDir);
        }

        _log.info("Reading orb.properties...");

        Properties orbProps = new Properties();
        try {
            // A missing resource yields a null stream, which Properties.load rejects with
            // NullPointerException, hence that catch.
            orbProps.load(ClassLoader.getSystemResourceAsStream("orb.properties"));
        } catch (FileNotFoundException e) {
            throw new SystemException("FUNC_FRMWK_CMN.id0002", e, new Object[] { "orb.properties", e });
        } catch (IOException e) {
            throw new SystemException("FUNC_FRMWK_CMN.id0003", e, new Object[] { "orb.properties", e });
        } catch (NullPointerException e) {
            throw new SystemException("FUNC_FRMWK_CMN.id0003", e, new Object[] { "orb.properties", e });
        }

        // ORB settings are copied into the system properties before initORB, which also receives
        // the raw arguments.
        System.getProperties().putAll(orbProps);
        CORBAAdapter.instance().initORB(pCmdLineArray);

        Properties soiToolProp = new Properties();
        String key = null;
        String className = null;

        _log.info("Reading soitool.properties...");
        InputStream is = ClassLoader.getSystemResourceAsStream("soitool.properties");
        if (is == null) {
            // A missing soitool.properties raises id0002 with an empty detail argument.
            throw new SystemException("FUNC_FRMWK_CMN.id0002", new Object[] { "soitool.properties", "" });
        }
        try {
            soiToolProp.load(is);
        } catch (IOException e) {
            throw new SystemException("FUNC_FRMWK_CMN.id0003", e, new Object[] { "soitool.properties", e });
        }
        // SOITools alternates mode names and class names separated by ';', each trimmed. Example:
        // "trace; a.TraceTool; gui; a.GuiTool" maps trace to a.TraceTool and gui to a.GuiTool; a
        // repeated name keeps the later class.
        StringTokenizer tokenizer = new StringTokenizer(soiToolProp.getProperty("SOITools"), ";", false);
        while (tokenizer.hasMoreElements()) {
            key = tokenizer.nextToken().trim();
            className = tokenizer.nextToken().trim();
            _toolNames.put(key, className);
        }
    }

    /**
     * Rejects a null or empty value with id0004, reporting lParameterName as the offending flag.
     */
    protected void checkParameter(String lServerName, String lParameterName) {
        if (lServerName == null || "".equals(lServerName)) {
            throw new SystemException("FUNC_FRMWK_CMN.id0004", new Object[] { lParameterName });
        }
    }

    /**
     * Initializes the logging facility from the "logging.properties" file found in the classpath. If it is not found,
     * default settings are used.
     */
    protected void initLogging() {

        InputStream stream = null;

        try {
            _log.info("Reading \"logging.properties\"...");

            stream = ClassLoader.getSystemResourceAsStream("logging.properties");

            // Without the resource, only a warning is logged and the current logging configuration
            // stays in effect.
            if (stream != null) {
                LogManager.getLogManager().readConfiguration(stream);
            } else {
                _log.warning("\"logging.properties\" isn't found in classpath!");
            }
        } catch (IOException e) {
            _log.warning("Error when reading configuration of logging");
        } finally {
            try {
                if (stream != null) {
                    // The stream is closed in finally, and close failures are ignored.
                    stream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Connect to specified server
     * 
     * @param pServerName
     *            server name to connect
     * @return instance of RootAccessor
     * @throws ComponentException
     */
    public static RootAccessor connect(String pServerName) throws ComponentException {
        RootAccessor result = null;
        NamingContextExt rootCtx = null;
        org.omg.CORBA.Object corbaRootObj = null;
        // In local mode no naming context is looked up, and createRootAccessor receives a null
        // CORBA object.
        if (!_useLocalserv) {
            rootCtx = CORBAAdapter.instance().getInitialNamingContext();
            corbaRootObj = CORBAAdapter.instance().findCorbaObject(rootCtx, pServerName);
        }
        result = ExchangeFormatFactory.instance().createRootAccessor(corbaRootObj);
        // A null accessor raises id0111 with the server name and the naming context, which is null
        // in local mode.
        if (result == null) {
            throw new SystemException("FUNC_FRMWK_CMN.id0111", new Object[] { pServerName, rootCtx });
        }
        return result;
    }

    /**
     * Performs login operation
     * 
     * @param pRoot
     *            instance of root accessor
     * @param pUserName
     *            name of user to log in
     * @param pPassword
     *            password of user to log in
     * @return instance of AccessorFactory
     * @throws com.welroro.ccb.common.soi.SecurityException
     */
    public static AccessorFactory login(RootAccessor pRoot, String pUserName, String pPassword)
            throws com.welroro.ccb.common.soi.SecurityException {
        // Login duration is measured around the call and logged on the SystemLog logger.
        long lStart = System.currentTimeMillis();
        // Null user or password is sent as "".
        AccessorFactory result = pRoot.loginWithCallBack(notNull(pUserName), notNull(pPassword), null, null);
        long lEnd = System.currentTimeMillis();
        Logger.getLogger("SystemLog").info("Login took " + (lEnd - lStart) + "ms");
        // Registers RemoteParameterListLoader with ServiceLayerIntrospector only when connected to
        // a remote server.
        if (!_useLocalserv) {
            ServiceLayerIntrospector.setParameterListLoader(new RemoteParameterListLoader());
        }
        return result;
    }

    private static String notNull(String pValue) {
        if (pValue == null) {
            return "";
        }
        return pValue;
    }

    /**
     * Performs login operation with SSO token
     * 
     * @param pRoot
     *            instance of root accessor
     * @param pToken
     *            SSOToken
     * @return instance of AccessorFactory
     * @throws com.welroro.ccb.common.soi.SecurityException
     */
    public static AccessorFactory login(RootAccessor pRoot, String pToken)
            throws com.welroro.ccb.common.soi.SecurityException {
        ExchangeFormatFactory xfactory = ExchangeFormatFactory.instance();
        SVLObject loginOptions = xfactory.createSVLObject();
        // The token travels inside an SVLObject under the key "SSOToken".
        loginOptions.setValue("SSOToken", pToken);

        AccessorFactory result = pRoot.loginWithCallBack(loginOptions, null);
        result.getUserName();
        if (!_useLocalserv) {
            ServiceLayerIntrospector.setParameterListLoader(new RemoteParameterListLoader());
        }
        return result;
    }

    /**
     * Release resources and disconnect
     */
    private void disconnect() {
        try {
            // Disposes the factory when it has no CORBA object or its object is still alive; a
            // dead remote object is left alone.
            if (_factory != null && (_factory.getCorbaObject() == null
                    || CORBAAdapter.instance().isObjectAlive(_factory.getCorbaObject()))) {
                _log.info("-------- disconnect --------");
                _factory.dispose();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Prints the usage text and terminates the JVM with status 0.
     */
    private void usage() {
        String usageStr = "\n\nSOITool: Service Oriented Inerface tool\n\nUsage: java com.welroro.ccb.common.clients.SoiTool "
                + USER + " <user> " + PASSWORD + " <password> " + MODE + " <trace|gui> [-connect < file "
                + "with connection properties>] <mode-specific parameters>";
        System.out.println(usageStr);
        System.exit(0);
    }

    /**
     * Returns true, is tool must display tool tip.
     */
    public static boolean isDisplayToolTip() {
        return _isToolTip;
    }
}
