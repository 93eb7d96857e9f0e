package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.util.StringUtils;
import com.welroro.ccb.sfw.application.naming.ApplicationInitialContextFactory;
import com.welroro.ccb.sfw.license.LicenseUtils;
import com.welroro.ccb.sfw.security.password.UsernamePasswordProviderFacade;

import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.jdbc.driver.OracleLog;
import oracle.jdbc.pool.OracleOCIConnectionPool;
import oracle.security.pki.OraclePKIProvider;
import oracle.ucp.jdbc.PoolDataSource;
import oracle.ucp.jdbc.PoolDataSourceFactory;

import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * This class is responsible for general database connection issues and meant to only operate on the standard oracle JDBC driver.
 */
public class JdbcLogin {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/JdbcLogin.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    /** System wide log */
    protected static final Logger _log = Logger.getLogger("SystemLog"); //$NON-NLS-1$

    /** Single instance of this class, created when the class is initialized */
    private static JdbcLogin _instance = new JdbcLogin();

    /** Reference to DataSource-object (may be a pooled connection as well) */
    private DataSource _dataSource; 

    /** Reference to the Properties which are used to initialize the connection. */
    private Properties _dbProperties;
    
    /** flag for checking if a connection attempt has already been done and should not be repeated (to avoid infinite loops) */
    private boolean _shouldTryConnect = true;
    
    /** Constant for the naming of the database property file */
    static String DATABASE_PROPERTIES ="database.properties"; //$NON-NLS-1$
    
    /**
     * Security related Oracle error codes, sorted in ascending order to allow use of binary search when checking list
     */
    private int[] _oraSecurityErrorCodes = new int[]{};

    /** Database ID of the connected database, used for license checks */
    private String _databaseID;

    /** Name of the OracleUniversalConnectionPool cache */
    protected static final String CACHE_NAME = "lhsdbcache";

    /** Constant for ucp-driver-class */
    private final static String ORACLE_DATA_SOURCE = "oracle.jdbc.pool.OracleDataSource";

    /** Session program name as entered in v$session */
    private static final String DB_SESSION_VIEW_PROGRAM = "v$session.program";
    
    /** Name of systemproperty which contains the name of the server */
    private static final String SYSTEM_PROPERTY_LHS_NAME = "lhs.name";
    
    /** The name of the server running the database. */
    private static final String DB_SERVER_NAME = "serverName";

    /** The TCP/IP port number to be used for the connection. */
    private static final String DB_SERVER_PORT = "portNumber";
    
    /** The network protocol (TCP or TCPS) to be used. */
    static final String DB_NETWORK_PROTOCOL = "networkProtocol";
    static final String DB_NETWORK_PROTOCOL_TCPS = "tcps";
    
    /** The name of the data source. */
    private static final String DATASOURCE_NAME = "dataSourceName"; 

    /** Property name for using either thin driver or OCI version*/
    static final String JDBC_DRIVER_TYPE = "driverType";

    /** Name of the value of property {@link #JDBC_DRIVER_TYPE} used to enforce 'thin' connection */
    static final String JDBC_DRIVER_TYPE_VALUE_THIN = "thin";

    /** Name of the value of property {@link #JDBC_DRIVER_TYPE} used to enforce 'oci' connection */
    private static final String JDBC_DRIVER_TYPE_VALUE_OCI = "oci";

    /** Property name for minimum number of connects made by the pool */
    private static final String MIN_POOL_SIZE = "MinLimit";

    /** Property name for maximum number of connections in the pool */
    private static final String MAX_POOL_SIZE = "MaxLimit";

    /** Property name for initial number of connections created when pool instantiated */
    private static final String INITIAL_POOL_SIZE = "InitialLimit";

    /** Property name for time in seconds that a connection lives in an inactive state */
    private static final String INACTIVE_CONNECTION_TIMEOUT = "InactivityTimeout";

    /** Property name for time in seconds that a connection lives in an uncommitted/busy state */
    private static final String TIME_TO_LIVE_TIMEOUT = "TimeToLiveTimeout";

    /** Property name for time in seconds that a caller waits for a connection if no connection is free */
    private static final String CONNECTION_WAIT_TIMEOUT = "ConnectionWaitTimeout";

    /** Property name for maximum number of cached prepared statements per connection */
    private static final String MAX_STATEMENTS = "MaxStatementsLimit";

    /** Property name for enforcing to bind all parameters on a statement */
    private static final String BIND_ALL_PARAMS = "shouldBindAllParameters";

    // constants used for OCI-URL
    /** Mandatory entry description in OCI URL */
    private static final String OCI_DESCRIPTION = "description";
    /** Mandatory entry address in OCI URL */
    private static final String OCI_ADDRESS = "address";
    /** Mandatory entry host in OCI URL */
    private static final String OCI_HOST = "host";
    /** Mandatory entry port in OCI URL */
    private static final String OCI_PORT = "port";
    /** Mandatory entry protocol in OCI URL */
    private static final String OCI_PROTOCOL = "protocol";
    /** Mandatory entry connect_data in OCI URL */
    private static final String OCI_CONNECT_DATA = "connect_data";
    /** Mandatory entry SERVICE_NAME in OCI URL */
    private static final String OCI_SERVICE_NAME = "SERVICE_NAME";
    /** Mandatory entry SERVER in OCI URL */
    private static final String OCI_SERVER = "SERVER";
    /** Value of mandatory entry SERVER in OCI URL */
    private static final String OCI_SERVER_VALUE = "DEDICATED";

    /** Optional property name for enabling explicit statement caching*/
    private static final String OCI_EXPLICIT_CACHING = "explicitCachingEnabled";
    /** Optional property name for enabling implicit statement caching*/
    private static final String OCI_IMPLICIT_CACHING = "implicitCachingEnabled";

    /** Property naming the TNS entry used for connecting to the database. */
    static final String OCI_TNS_ENTRY = "tnsEntry";
    
    /** Number of connections the OCI pool adds at once */
    private static final String OCI_POOL_INCREMENT_VALUE = "1";

    // Constants for ORACLE-URL
    /** Prefix of Oracle JDBC URLs */
    private static final String URL_JDBC_ORACLE = "jdbc:oracle:";
    /** Constant for colon (used in connection url) */
    private static final String URL_COLON = ":";

    /** Constant for slash (used in host url) */
    private static final String URL_SLASH = "/";
    /** Constant for @ (used in connection url) */
    private static final String URL_AT = "@";
    /** Constant for ( (used in OCI connection url) */
    private static final String URL_PARENTHESIS_OPEN = "(";
    /** Constant for ) (used in OCI connection url) */
    private static final String URL_PARENTHESIS_CLOSE = ")";

    /** Constant for = (used in OCI connection url) */
    private static final String URL_EQUAL = "=";

    /** Constant for the Oracle connection property 'wallet_location'. */
    static final String WALLET_LOCATION = "oracle.net.wallet_location";

    /** Constant for the Oracle connection property 'ssl_cipher_suites'. */
    private static final String SSL_CIPHER_SUITES = "oracle.net.ssl_cipher_suites";
    
    /**
     * The array is used as given for binary search in isSecurityError, so callers must pass codes
     * in ascending order. With no arguments, the list is empty and no code counts as a security
     * error.
     */
    void setSecurityErrorCodes(int...pSecurityErrorCodes) {
        _oraSecurityErrorCodes = pSecurityErrorCodes;
    }

    /**
     * Returns reference to internal datasource (allows transparent handling of either UCP or OCI connection).
     * @return DataSource
     */
    DataSource getDataSource() {
        // This check runs outside the lock. createDataSource repeats it under synchronization, so
        // only one thread builds the pool.
        if (_dataSource == null) {
            createDataSource();
        }
        return _dataSource;
    }

    /**
     * Returns reference to DataSource-object to be used for creating new database requests.
     * <p>
     * Initialization happens implicitly on first call:
     * <ul>
     * <li> readDatabaseProperties()</li>
     * <li> createConnectionPool()</li>
     * <li> installDatabaseLog()</li>
     * </ul>
     * @return DataSource
     */
    public static DataSource getDatasource() {
        // The first call triggers the whole initialization, and later calls return the cached data
        // source.
        return getInstance().getDataSource();
    }
    
    /**
     * Returns whether the connection suffers from a security error
     * @param pOraErrCode ORA-error code
     * @return true if its a security error
     */
    public boolean isSecurityError(int pOraErrCode) {
        boolean result = false;
        // The code list must stay sorted ascending, because binary search on an unsorted array can
        // miss a listed code. Any index of zero or more counts as found, so a code at position 0
        // is still a security error.
        int found = Arrays.binarySearch(_oraSecurityErrorCodes, pOraErrCode);
        if (found >= 0) {
            result = true;
        }
        return result;
    }
    /**
     * Loads and returns the values from the property file containing database connection information.
     * The property file is cached permanently after first invocation.
     * @return properties as defined in property file.
     * @throws SystemException If error occurs
     */
    public Properties getProperties() {
        // The properties are loaded once and then kept for the process lifetime. Changes to the
        // file afterwards are not picked up.
        if (_dbProperties == null) {
            readDatabaseProperties();
        }
        return _dbProperties;
    }

    /** @return the database user name used for connecting to the database */
    public String getDatabaseUserName() {
        return getProperties().getProperty("user");
    }

    /**
     * Returns the database password.<BR>
     * Uses the UsernamePasswordProvider extension point to evaluate the password for this user.
     * @return database password
     */
    public String getDatabasePassword() {
        // The password is fetched on each call, not cached here.
        return UsernamePasswordProviderFacade.getDBPassword(getDatabaseUserName());
    }

    /** @return the name of the database used for connecting to the database */
    public String getDatabaseName() {
        return getProperties().getProperty("databaseName");
    }

    /** @return the url used for connecting to the database */
    public String getUrl() {
        return getProperties().getProperty("url");
    }

    /** @return the TNS entry name used for connecting to the database */
    public String getTnsEntryName() {
        return getProperties().getProperty(OCI_TNS_ENTRY);
    }
    
    /** @return the Database-ID of the connected database */
    public String getDatabaseID() {
        // The cache check is not synchronized, so concurrent first calls may each run the
        // procedure. The last successful call sets the value.
        if (_databaseID == null) {
            try (Connection lConnection = getDataSource().getConnection();
                    CallableStatement lStatement = lConnection.prepareCall("{CALL getLicenseKey(?,?,?,?)}")) {
                // A fresh 16-byte challenge is built on each lookup. Math.random() * 255 truncated
                // to int gives 0 to 254, so each byte is drawn from that range before the cast to
                // byte.
                byte [] challenge = new byte[16];
                for (int i = 0; i < challenge.length; i++) {
                    int lRandomNumber = (int) (Math.random() * 255);
                    challenge[i] = (byte) lRandomNumber;
                }
                byte [] result = new byte[challenge.length];
                // The expected answer is the challenge XORed byte by byte with
                // LicenseUtils.PRIVATE_KEY, so that key must hold at least 16 bytes. For example,
                // a challenge byte 0x0F with a key byte 0x01 expects 0x0E at the same position.
                for (int n=0;challenge.length>n; n++) {
                    result[n] = (byte) (challenge[n] ^ LicenseUtils.PRIVATE_KEY[n]);
                }
                // Parameter 2 is the only input. Parameters 1, 3 and 4 are outputs and must be
                // registered before execute, or their getters cannot read them.
                lStatement.setBytes(2, challenge);
                lStatement.registerOutParameter(1, Types.VARCHAR);
                lStatement.registerOutParameter(3, Types.BINARY);
                lStatement.registerOutParameter(4, Types.VARCHAR);
                lStatement.execute();
                // A non-null fourth output is treated as an error text from the procedure, and it
                // becomes the exception message. In that case no ID is cached.
                if (lStatement.getString(4) != null) {
                    throw new SystemException(lStatement.getString(4));
                }
                byte [] response = lStatement.getBytes(3);
                // Every challenge byte must match the computed result. The first mismatch aborts,
                // and _databaseID stays null, so the next call repeats the whole exchange. The
                // response must have at least 16 bytes, or the comparison fails with an index
                // exception.
                for (int n=0;challenge.length>n; n++) {
                    if (response[n] != result[n]) {
                        throw new SystemException("FUNC_FRMWK_SRV.id1102");
                    }
                }
                // The ID is cached only after the response has been verified. Later calls return
                // it without any database round trip.
                _databaseID = lStatement.getString(1);
            } catch (SQLException e) {
                throw handleSqlException(e, "Error when checking database ID", Level.SEVERE);
            }
        }
        return _databaseID;
    }

    /**
     * Creates the OracleDataSource for performing database-operations.
     * <p> Synchronized, since several threads may request the data source at the same time.</p>
     */
    private synchronized void createDataSource() {
        // test again within synchronized block (other thread may already have created DB connection)
        if (_dataSource == null && _shouldTryConnect) {
            // The finally block clears _shouldTryConnect even when initialization throws, so a
            // failed start is never retried. After that, getDataSource returns whatever
            // _dataSource holds, which may be null.
            try {
                Properties properties = getProperties();
                
                // inform user about datasource we are going to connect to (but only when logging is on)
                if (_log.isLoggable(Level.INFO)) {
                    String url = getUrl();
                    if (null != url && !url.isEmpty()) {
                        _log.info("Database URL: " + url);
                    } else {
                        if (isSecureConnection(properties)) {
                            _log.info("Secure connection TnsEntry: " + properties.getProperty("tnsEntry"));
                        } else {
                            _log.info("Connecting database: " + getDatabaseName());
                        }
                    }
                }
                
                // The session program name is filled in only when database.properties does not set
                // it and a BasicServer instance exists. The server name is preferred, and the
                // lhs.name system property is used only when the server name is null. When both
                // are null, nothing is set.
                if (!properties.containsKey(DB_SESSION_VIEW_PROGRAM) && BasicServer.getInstance() != null) {
                    if (null == BasicServer.getInstance().getServerName() && null != System.getProperty(SYSTEM_PROPERTY_LHS_NAME)) {
                        properties.setProperty(DB_SESSION_VIEW_PROGRAM, System.getProperty(SYSTEM_PROPERTY_LHS_NAME));
                    } else if (BasicServer.getInstance().getServerName() != null) {
                        properties.setProperty(DB_SESSION_VIEW_PROGRAM, BasicServer.getInstance().getServerName());
                    }
                }
                // A missing shouldBindAllParameters parses to false. MaxStatementsLimit is
                // mandatory whatever that flag says.
                boolean isBindAllParameters = Boolean.parseBoolean(properties.getProperty(BIND_ALL_PARAMS));
                String maxStatementsLimit = properties.getProperty(MAX_STATEMENTS);
                if (maxStatementsLimit == null) {
                    throw new SystemException("FUNC_FRMWK_SRV.id0306", new Object[] { DATABASE_PROPERTIES, "Required property '" + MAX_STATEMENTS + "' is not contained in property file." });
                }
                int stmtCacheSize = Integer.parseInt(maxStatementsLimit);
                // Binding all parameters requires a positive statement cache size, so a value of 0
                // or below is rejected together with the flag. A non-numeric value fails earlier
                // in parseInt and is reported through the NumberFormatException handler.
                if (isBindAllParameters && stmtCacheSize <= 0) {
                    throw new SystemException("FUNC_FRMWK_SRV.id0407", new Object[] { DATABASE_PROPERTIES, BIND_ALL_PARAMS + ", " + MAX_STATEMENTS });
                }
    
                // The pool must exist before the driver log is installed and the test connections
                // run, because the checks draw connections through getDataSource.
                createConnectionPool(properties);
    
                // set up logging of the JDBC driver
                installDatabaseLog();
                // open test connections to see if everything works
                checkConnection();
                // JNDI registration happens only after all checks have passed. A failure there is
                // only logged, so the data source stays usable.
                registerInJNDI();
            } catch (NumberFormatException e) {
                throw new SystemException("FUNC_FRMWK_SRV.id0306", e, new Object[] { DATABASE_PROPERTIES, e });
            } catch (SQLException e) {
                throw handleSqlException(e, "Establishing connection to database /Initialization of OracleDataSource");
            } finally {
                // attempts to create the Datasource was already done, do not try again
                _shouldTryConnect = false;
            }
        }
    }

    /**
     * Creates the pool of connections
     * 
     * @param pProperties configuration
     * @throws SQLException in case of connection problem
     */
    private void createConnectionPool(Properties pProperties) throws SQLException {
        // Only the exact values "thin" and "oci" are accepted, and the comparison is
        // case-sensitive. A missing or other driverType fails with id0201.
        if (JDBC_DRIVER_TYPE_VALUE_THIN.equals(pProperties.getProperty(JDBC_DRIVER_TYPE))) {
            setDataSource(createUCPDataSource(pProperties));
        } else if (JDBC_DRIVER_TYPE_VALUE_OCI.equals(pProperties.getProperty(JDBC_DRIVER_TYPE))) {
            setDataSource(createOCIDataSource(pProperties));
        } else {
            throw new SystemException("FUNC_FRMWK_SRV.id0201", new Object[] { JDBC_DRIVER_TYPE, pProperties.getProperty(JDBC_DRIVER_TYPE) });
        }
    }

    /**
     * Sets the Datasource to connection use
     * @param pPoolDataSource {@link PoolDataSource}
     */
    private void setDataSource(DataSource pPoolDataSource) {
        // Every connection handed out is wrapped in a DelegatingConnection, for both the UCP and
        // the OCI pool. Callers therefore never get the raw pool connection. Both getConnection
        // overloads must wrap, or one path would bypass the wrapper.
        _dataSource = new DelegatingDataSource(pPoolDataSource) {
            @Override
            public Connection getConnection() throws SQLException {
                return new DelegatingConnection(pPoolDataSource.getConnection());
            }

            @Override
            public Connection getConnection(String username, String password) throws SQLException {
                return new DelegatingConnection(pPoolDataSource.getConnection(username, password));
            }
        };
    }

    /**
     * Creates new OCI DataSource
     * @param pProperties configuration
     * @return {@link OracleOCIConnectionPool}
     * @throws SQLException in case of connection problem
     */
    private OracleOCIConnectionPool createOCIDataSource(Properties pProperties) throws SQLException {
        OracleOCIConnectionPool ociPool = new OracleOCIConnectionPool();
        setOCIDataSourceProperties(ociPool, pProperties);
        return ociPool;
    }

    /**
     * Sets attributes to the OCI connection pool
     * @param pOciPool {@link OracleOCIConnectionPool}
     * @param pProperties configuration
     * @throws SQLException in case of connection problem
     */
    private void setOCIDataSourceProperties(OracleOCIConnectionPool pOciPool, Properties pProperties) throws SQLException {
        // An explicit url takes precedence. Otherwise the URL is assembled from serverName,
        // portNumber, databaseName and networkProtocol, and a null property appears as the text
        // "null" in the result.
        String url = getUrl();
        if (url == null || url.isEmpty()) {
            // create Url by Host, Port and Database-Name from Properties
            url = createOCIUrl(pProperties.getProperty(DB_SERVER_NAME), pProperties.getProperty(DB_SERVER_PORT), getDatabaseName(), pProperties.getProperty(DB_NETWORK_PROTOCOL));
        }
        pOciPool.setURL(url);
        
        // User and Password
        pOciPool.setUser(getDatabaseUserName());
        pOciPool.setPassword(getDatabasePassword());
        pOciPool.setConnectionCacheName(CACHE_NAME);
        
        // optional parameters
        pOciPool.setExplicitCachingEnabled(Boolean.valueOf(pProperties.getProperty(OCI_EXPLICIT_CACHING)));
        pOciPool.setImplicitCachingEnabled(Boolean.valueOf(pProperties.getProperty(OCI_IMPLICIT_CACHING)));
        pOciPool.setDatabaseName(getDatabaseName());
        pOciPool.setDescription(pProperties.getProperty(OCI_DESCRIPTION));
        pOciPool.setDataSourceName(pProperties.getProperty(DATASOURCE_NAME));
        pOciPool.setNetworkProtocol(pProperties.getProperty(DB_NETWORK_PROTOCOL));

        // TNS entry when using OCI but no explicit URL in config
        pOciPool.setTNSEntryName(pProperties.getProperty(OCI_TNS_ENTRY));

        Properties ociPoolProperties = new Properties();
        // Pool limits are passed on as strings, and the OCI pool grows by one connection at a
        // time.
        ociPoolProperties.put("connpool_min_limit", pProperties.getProperty(MIN_POOL_SIZE));
        ociPoolProperties.put("connpool_max_limit", pProperties.getProperty(MAX_POOL_SIZE));
        ociPoolProperties.put("connpool_increment", OCI_POOL_INCREMENT_VALUE);
        // A timeout is set only when it is positive, so 0 or a negative value leaves the pool
        // default in place. A missing or non-numeric InactivityTimeout throws
        // NumberFormatException.
        if (0 < Integer.valueOf(pProperties.getProperty(INACTIVE_CONNECTION_TIMEOUT))) {
            ociPoolProperties.put("connpool_timeout", pProperties.getProperty(INACTIVE_CONNECTION_TIMEOUT));
        }
        pOciPool.setPoolConfig(ociPoolProperties);
    }

    /**
     * Creates OCI URL by observing the following example. 
     * <p> e.g. 'jdbc:oracle:oci:@(description=(address=(host=&lt;serverName&gt;)(protocol=tcps)(port=1522))(connect_data=(SERVER=DEDICATED)(SERVICE_NAME=BSCS)))'</p>
     * @param pServerName from Configuration.
     * @param pPortNumber from Configuration. e.g. '1522'
     * @param pDatabaseName from Configuration. e.g. 'BSCS'
     * @param pNetProtocol e.g. 'tcps' see {@value #DB_NETWORK_PROTOCOL_TCPS}
     * @return OCI URL
     */
    private String createOCIUrl(String pServerName, String pPortNumber, String pDatabaseName, String pNetProtocol) {
        // For example, serverName h, protocol tcps, port 1522 and database BSCS give
        // jdbc:oracle:oci:@(description=(address=(host=h)(protocol=tcps)(port=1522))(connect_data=(SERVER=DEDICATED)(SERVICE_NAME=BSCS))).
        StringBuilder builder = new StringBuilder(URL_JDBC_ORACLE);
        builder.append(JDBC_DRIVER_TYPE_VALUE_OCI).append(URL_COLON).append(URL_AT)
                .append(URL_PARENTHESIS_OPEN)
                .append(OCI_DESCRIPTION)
                .append(URL_EQUAL)
                    .append(URL_PARENTHESIS_OPEN)
                    .append(OCI_ADDRESS)
                    .append(URL_EQUAL)
                        .append(URL_PARENTHESIS_OPEN)
                        .append(OCI_HOST)
                        .append(URL_EQUAL)
                        .append(pServerName)
                        .append(URL_PARENTHESIS_CLOSE)
                        .append(URL_PARENTHESIS_OPEN)
                        .append(OCI_PROTOCOL)
                        .append(URL_EQUAL)
                        .append(pNetProtocol)
                        .append(URL_PARENTHESIS_CLOSE)
                        .append(URL_PARENTHESIS_OPEN)
                        .append(OCI_PORT)
                        .append(URL_EQUAL)
                        .append(pPortNumber)
                        .append(URL_PARENTHESIS_CLOSE)
                    .append(URL_PARENTHESIS_CLOSE)
                    .append(URL_PARENTHESIS_OPEN)
                    .append(OCI_CONNECT_DATA)
                    .append(URL_EQUAL)
                        .append(URL_PARENTHESIS_OPEN)
                        .append(OCI_SERVER)
                        .append(URL_EQUAL)
                        .append(OCI_SERVER_VALUE) // e.g. 'DEDICATED'
                        .append(URL_PARENTHESIS_CLOSE)
                        .append(URL_PARENTHESIS_OPEN)
                        .append(OCI_SERVICE_NAME)
                        .append(URL_EQUAL)
                        .append(pDatabaseName)
                        .append(URL_PARENTHESIS_CLOSE)
                    .append(URL_PARENTHESIS_CLOSE)
                .append(URL_PARENTHESIS_CLOSE);
        return builder.toString();
    }

    /**
     * Creates new PoolDataSource
     * @param pProperties configuration
     * @return {@link PoolDataSource}
     * @throws SQLException in case of error during connection
     */
    private PoolDataSource createUCPDataSource(Properties pProperties) throws SQLException {
        PoolDataSource pds = PoolDataSourceFactory.getPoolDataSource();
        setUCPDataSourceProperties(pds, pProperties);
        return pds;
    }

    /**
     * 
     * Sets properties and attributes to Datasource and to Pool
     * @param pDataSource {@link PoolDataSource}
     * @param pProperties configuration
     * @throws SQLException in case of connection problem
     */
    private void setUCPDataSourceProperties(PoolDataSource pDataSource, Properties pProperties) throws SQLException {

        // The secure connection check runs first, because it validates the wallet and TNS
        // properties and registers the PKI provider before the properties are handed to the pool.
        setSecureConnectionProperties(pProperties);
        
        // Set connection properties
        pDataSource.setConnectionFactoryClassName(pProperties.getProperty("connectionFactoryClassName", ORACLE_DATA_SOURCE));
        pDataSource.setConnectionPoolName(CACHE_NAME);
        // The whole property set, including pool keys and wallet settings, is passed to the driver
        // as connection properties.
        pDataSource.setConnectionProperties(pProperties);

        String url = createUrl(pProperties);
        pDataSource.setURL(url);

        // portNumber is optional here, but a non-numeric value throws NumberFormatException.
        String portNumber = pProperties.getProperty(DB_SERVER_PORT);
        if (portNumber != null) {
            pDataSource.setPortNumber(Integer.parseInt(portNumber));
        }
        pDataSource.setServerName(pProperties.getProperty(DB_SERVER_NAME));
        pDataSource.setNetworkProtocol(pProperties.getProperty(DB_NETWORK_PROTOCOL));
        pDataSource.setDatabaseName(getDatabaseName());
        pDataSource.setDataSourceName(pProperties.getProperty(DATASOURCE_NAME));

        // Set connection pool properties
        pDataSource.setMinPoolSize(Integer.valueOf(_dbProperties.getProperty(MIN_POOL_SIZE)));
        pDataSource.setMaxPoolSize(Integer.valueOf(_dbProperties.getProperty(MAX_POOL_SIZE)));
        pDataSource.setInitialPoolSize(Integer.valueOf(_dbProperties.getProperty(INITIAL_POOL_SIZE)));
        pDataSource.setMaxStatements(Integer.valueOf(_dbProperties.getProperty(MAX_STATEMENTS)));
        pDataSource.setInactiveConnectionTimeout(Integer.valueOf(_dbProperties.getProperty(INACTIVE_CONNECTION_TIMEOUT)));
        pDataSource.setTimeToLiveConnectionTimeout(Integer.valueOf(_dbProperties.getProperty(TIME_TO_LIVE_TIMEOUT)));
        pDataSource.setConnectionWaitTimeout(Integer.valueOf(_dbProperties.getProperty(CONNECTION_WAIT_TIMEOUT)));
        pDataSource.setUser(getDatabaseUserName());
        pDataSource.setPassword(getDatabasePassword());
    }

    /**
     * Register the security provider, if a secure connection was requested via the property networkProtocol = TCPS.
     * @param pProperties configuration
     */
    void setSecureConnectionProperties(Properties pProperties) {
        // Security applies only when networkProtocol is exactly "tcps", lower case. Without an
        // explicit url, a tnsEntry is required, because createUrl then builds the thin URL from
        // it.
        if (isSecureConnection(pProperties)) {
            if (!isUrlPropertySet()) {
                // encrypted JDBC Thin connection using TLS
                // we need a tns entry
                String tnsEntry = pProperties.getProperty(OCI_TNS_ENTRY);
                if (tnsEntry == null) {
                    _log.severe("For a secure connection the property " + OCI_TNS_ENTRY + " is mandatory."); //$NON-NLS-1$ //$NON-NLS-2$
                    throw new SystemException("FUNC_FRMWK_SRV.MissingMandatoryDatabaseProperty", new Object[] { OCI_TNS_ENTRY });
                }
            }
            
            // we need the wallet for a secure conneciton
            String walletLocation = pProperties.getProperty(WALLET_LOCATION);
            // The wallet location is required for every TCPS connection, including one with an
            // explicit url.
            if (walletLocation == null) {
                _log.severe("For a secure connection the property " + WALLET_LOCATION + " is mandatory."); //$NON-NLS-1$ //$NON-NLS-2$
                throw new SystemException("FUNC_FRMWK_SRV.MissingMandatoryDatabaseProperty", new Object[] { WALLET_LOCATION });
            }
            pProperties.setProperty(WALLET_LOCATION, walletLocation);
            
            // optionally, we can set cipher suites we want to allow:
            String cipherSuites = pProperties.getProperty(SSL_CIPHER_SUITES);
            if (cipherSuites != null) {
                pProperties.setProperty(SSL_CIPHER_SUITES, cipherSuites);
            }
            
            // register the provider that supports TLS based encrypted connections.
            Security.addProvider(new OraclePKIProvider());
        }
    }

    /**
     * Creates a URL, if there is no URL-Property set.
     * @param pProperties Properties from Configuration
     * @return new URL-String for Thin-Driver
     */
    protected String createUrl(Properties pProperties) {
        // An explicit url always wins. With TCPS, the URL is built from the TNS entry alone.
        // Otherwise it uses host, port and service name.
        String url = getUrl();
        if (url == null || url.isEmpty()) {
            if (isSecureConnection(pProperties)) {
                url = createUCPUrl(pProperties.getProperty(OCI_TNS_ENTRY));
            } else {
                // create Url by Host, Port and Database-Name from Properties
                url = createUCPUrl(pProperties.getProperty(DB_SERVER_NAME), pProperties.getProperty(DB_SERVER_PORT), getDatabaseName());
            }
        }
        return url;
    }

    /**
     * Creates UCP URL by observing the following example. 
     * <p> e.g. 'jdbc:oracle:thin:@//&lt;serverName&gt;:1522/BSCS'</p>
     * @param pServerName from Configuration.
     * @param pPortNumber from Configuration. e.g. '1522'
     * @param pDatabaseName from Configuration. e.g. 'BSCS'
     * @return UCP URL
     */
    private String createUCPUrl(String pServerName, String pPortNumber, String pDatabaseName) {
        // For example, host h, port 1522 and database BSCS give jdbc:oracle:thin:@//h:1522/BSCS.
        StringBuilder builder = new StringBuilder(URL_JDBC_ORACLE);
        builder.append(JDBC_DRIVER_TYPE_VALUE_THIN).append(URL_COLON).append(URL_AT)
                .append(URL_SLASH).append(URL_SLASH)
                .append(pServerName)
                .append(URL_COLON)
                .append(pPortNumber)
                .append(URL_SLASH)
                .append(pDatabaseName);
        return builder.toString();
    }

    /**
     * Creates UCP URL (old style) by observing the following example. 
     * <p> e.g. 'jdbc:oracle:thin:@BS'</p>
     * @param pTnsEntryName contains TnsEntry-Name. e.g. 'BS'
     * @return UCP URL
     */
    private static String createUCPUrl(String pTnsEntryName) {
        // jdbc:oracle:thin:@<TNS Entry>
        StringBuilder builder = new StringBuilder(URL_JDBC_ORACLE);
        // For example, the TNS entry BS gives jdbc:oracle:thin:@BS.
        builder.append(JDBC_DRIVER_TYPE_VALUE_THIN).append(URL_COLON).append(URL_AT) //$NON-NLS-1$ //$NON-NLS-2$
                .append(pTnsEntryName);
        return builder.toString();
    }

    /**
     * Registers the datasource in the JNDI-context '<code>jdbc/lhsdb</code>'.
     */
    private void registerInJNDI() {
        try {
            Context lContext;
            Hashtable<String, String> lEnv = new Hashtable<>();
            // The lookup uses the application's own initial context factory, not a container JNDI
            // provider.
            lEnv.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, ApplicationInitialContextFactory.class.getCanonicalName());
            lContext = new InitialContext(lEnv);
            lContext.bind("jdbc/lhsdb", _dataSource);
            if (_log.isLoggable(Level.FINE)) {
                _log.fine("Registered datasource in JNDI-context: " + "jdbc/lhsdb");
            }
        } catch (NamingException e) {
            // A naming failure is only logged as a warning, so startup continues without the
            // jdbc/lhsdb binding.
            _log.log(Level.WARNING, "Could not register datasource in JNDI context", e);
            // log warning (but do not throw exception)
        }
    }

    /** Sets up logging of JDBC driver calls based on property "jdbcdriver.log" of file database.properties <br>
     * If property missing or jdbcdriver.log set to 'off' then no logging-file is written. <br>
     * If jdbcdriver.log set to 'on' then logging-file is created, its location is defined by property 'jdbcdriver.logfile' */
    private void installDatabaseLog() {
        // check property if database should be logged
        String strLogEnabled = getProperties().getProperty("jdbcdriver.log");
        // A missing value and "off" both disable driver logging, and both values are matched
        // without regard to case.
        if (strLogEnabled == null || "off".equalsIgnoreCase(strLogEnabled)) {
            return;
        }
        if ("on".equalsIgnoreCase(strLogEnabled)) {
            String fileName = getProperties().getProperty("jdbcdriver.logfile");
            // With logging set to "on" but no log file given, logging stays off silently.
            if (fileName == null) {
                return;
            }
            // Setup a file handler that writes to the specified file
            FileHandler fileHandler = null;
            try {
                fileHandler = new FileHandler(fileName);
            } catch (SecurityException | IOException e) {
                throw new SystemException("FUNC_FRMWK_SRV.id0203", e, new Object[] { fileName, e });
            }
            // redirect Oracle driver logging to the above file handler
            Logger oracleRootLogger = Logger.getLogger("oracle");
            // Detaching the parent handlers keeps driver trace output out of the console and the
            // system log, so it goes only to the file.
            oracleRootLogger.setUseParentHandlers(false);
            oracleRootLogger.addHandler(fileHandler);
            OracleLog.setTrace(true); // enables logging by using the specified logger
            // inform user about activated file logging
            if (_log.isLoggable(Level.INFO)) {
                _log.info("Writing JDBC driver log into file: " + fileName);
            }
            return;
        }
        // neither on nor off in database.properties
        throw new SystemException("FUNC_FRMWK_SRV.id0201", new Object[] { "jdbcdriver.log", strLogEnabled });
    }

    /**
     * Returns version and name of the Oracle JDBC driver.
     * @return driver information string
     */
    String getJDBCdriverVersion() {
        try (Connection conn = getDataSource().getConnection()) {
            DatabaseMetaData metaData = conn.getMetaData();
            return metaData.getDriverName() + ", " + metaData.getDriverVersion();
        } catch (SQLException e) {
            throw handleSqlException(e, "Retrieving the JDBC driver version");
        }
    }

    /**
     * Queries the database version and returns the database information string.
     * @return database information string
     */
    String getDatabaseVersion() {
        try (Connection conn = getDataSource().getConnection()) {
            DatabaseMetaData metaData = conn.getMetaData();
            return metaData.getDatabaseProductName() + ", " + metaData.getDatabaseProductVersion();
        } catch (SQLException e) {
            throw handleSqlException(e, "Retrieving the database version");
        }
    }

    /**
     * Returns the maximum number of concurrent connections the driver can handle.
     * @return the maximum number of concurrent connections
     */
    String getMaxConnections() {
        try (Connection conn = getDataSource().getConnection()) {
            DatabaseMetaData metaData = conn.getMetaData();
            return String.valueOf(metaData.getMaxConnections());
        } catch (SQLException e) {
            throw handleSqlException(e, "Retrieving the maximum number of active connections");
        }
    }

    /**
     * Returns the database timezone.
     * @return the database timezone
     */
    String getDBTimezone() {
        try (Connection conn = getDataSource().getConnection();
                Statement stmt = conn.createStatement();) {
            stmt.execute("SELECT dbtimezone FROM dual");
            try (ResultSet rs = stmt.getResultSet();) {
                // SELECT from dual yields exactly one row, so next() is not checked.
                rs.next();
                return (String) rs.getObject(1);
            }
        } catch (SQLException e) {
            throw handleSqlException(e, "Retrieving the database timezone");
        }
    }

    /** 
     * Handle SQL exception with defined log level.
     * @param e SQL exception 
     * @param pDetails further details
     * @param pLogLevel level used for logging the exception
     * @return the system exception wrapping the SQL exception.
     */
    private SystemException handleSqlException(SQLException e, String pDetails, Level pLogLevel) {
        // The vendor error code and the SQL state are copied into the message arguments, so they
        // survive the wrapping.
        int lErrorCode = e.getErrorCode();
        _log.log(pLogLevel, "Unexpected SQL exception thrown by the database. Error code is " + lErrorCode + " : " + e, e); //$NON-NLS-1$ //$NON-NLS-2$

        return new SystemException("FUNC_FRMWK_SRV.id0401", e,
                new Object[] { pDetails, Integer.valueOf(lErrorCode), e.getSQLState(), e });
    }
    
    /** 
     * Handle SQL exception.
     * @param e SQL exception 
     * @param pDetails further details
     * @return the system exception wrapping the SQL exception.
     */
    private SystemException handleSqlException(SQLException e, String pDetails) {
        // Ordinary metadata failures are logged at WARNING. The database ID and RAC checks pass
        // SEVERE instead.
        return handleSqlException(e, pDetails, Level.WARNING);
    }
        
    /** Tries a test connection and writes the information received from the connection into the log. 
     */
    private void checkConnection() {
        // The order matters only for logging. checkRACSettings always runs and can abort startup.
        checkTimeZoneSettings();
        checkRACSettings();
    }
    
    /** Get information about database time zone and compare with operating system time zone, write results to log.*/
    private void checkTimeZoneSettings() {
        // All of these queries, and so the timezone comparison too, run only when INFO logging is
        // enabled.
        if (_log.isLoggable(Level.INFO)) {
            _log.info("Database version is: " + getDatabaseVersion());
            _log.info("Driver version is: " + getJDBCdriverVersion());
            _log.info("Maximum number of concurrent connections: " + getMaxConnections());
            String dbTimezone = getDBTimezone();
            // TimeZone.getTimeZone returns GMT for an ID it cannot parse, so an offset such as
            // +00:00 may be compared as GMT.
            TimeZone dbTz = TimeZone.getTimeZone(dbTimezone);
            _log.info("Timezone of the ORACLE database: " + dbTz.getDisplayName(true, TimeZone.SHORT) + ", " + dbTimezone);
            _log.info("Timezone of the operating system: " + TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT) + ", " + TimeZone.getDefault().getID());
            // hasSameRules compares offset and daylight rules, not IDs, so zones with different
            // names can still count as equal.
            if (dbTz.hasSameRules(TimeZone.getDefault())) {
                _log.info("Timezones are equal");
            } else {
                _log.info("Timezones are NOT equal");
            }
        }
    }
    
    /** Checks if TAF (RAC) is enabled within Oracle. If so a SystemException is thrown.
     */
    private void checkRACSettings() {
        boolean lTAFisEnabled = false;
        try (Connection lConnection = getDataSource().getConnection();
                Statement lStatement = lConnection.createStatement();) {
            lStatement.execute("SELECT TRANSPARENT_FAILOVER_TYPE FROM BSCS_USER_SESSION");
            try (ResultSet lResultSet = lStatement.getResultSet();) {
                // The view is expected to return at least one row. Any value other than "NONE"
                // counts as TAF being enabled, and that includes a null value.
                lResultSet.next();
                lTAFisEnabled = !"NONE".equals(lResultSet.getString("TRANSPARENT_FAILOVER_TYPE"));
            }
        } catch (SQLException e) { 
            throw handleSqlException(e, "checking RAC settings", Level.SEVERE);
        }
        // The exception is thrown after the connection has closed, so the pooled connection is
        // returned first.
        if (lTAFisEnabled) {
            _log.log(Level.SEVERE, "Oracle RAC feature 'TAF' is not supported and must be disabled first");
            throw new SystemException("FUNC_FRMWK_SRV.id0408");
        }
    }

    /** Loads properties from property file 'database.properties'. The information contained in the property file
     * files are stored within a properties-object. 
     * The instance variable {@link #_dbProperties} will be initialized in this method.
     *  @throws SystemException in case the property file cannot be found or read
     */
    private synchronized void readDatabaseProperties() {
        // This second check runs under the lock, so only one thread loads the file.
        if (_dbProperties != null) { // already initialized? then do nothing
            return;
        }

        Properties dbProps = new Properties();
        // The file is looked up through the thread context class loader, so it must be on that
        // loader's classpath.
        try (InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(DATABASE_PROPERTIES);) {
            if (stream == null) {
                throw new SystemException("FUNC_FRMWK_SRV.id0202", new Object[] { DATABASE_PROPERTIES, "classpath" });
            }
            dbProps.load(stream);
        } catch (IOException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0203", e, new Object[] { DATABASE_PROPERTIES, e });
        }
        // replace references to environment settings by their values
        Set<String> lKeys = dbProps.stringPropertyNames();
        // Every value has environment variable references replaced before use, so later readers
        // see only resolved values.
        for (String key : lKeys) {
            dbProps.setProperty(key, StringUtils.replaceVariables(dbProps.getProperty(key), System.getenv()));
        }
        // store the resolved properties
        _dbProperties = dbProps;
    }

    /**
     * Checks the configuration, whether it should establish a secure connection to the database.
     * @return true if a secure connection to the database should be established.
     */
    boolean isSecureConnection() {
        return isSecureConnection(getProperties());
    }

    /**
     * Checks the configuration, whether it should establish a secure connection to the database.
     * @return true if a secure connection to the database should be established.
     */
    private boolean isSecureConnection(Properties pProperties) {
        return DB_NETWORK_PROTOCOL_TCPS.equals(pProperties.getProperty(DB_NETWORK_PROTOCOL));
    }

    /**
     * Checks the configuration, whether a JDBC URL is set in the cofiguration file.
     * @return true if a JDBC URL is set in the cofiguration file.
     */
    private boolean isUrlPropertySet() {
        String url = getUrl();
        // An empty url counts as unset, the same rule used in createUrl and in
        // setOCIDataSourceProperties.
        return  (url != null && !url.isEmpty());
    }

    /** @return single instance of this class */
    public static JdbcLogin getInstance() {
        return _instance;
    }
    
}
