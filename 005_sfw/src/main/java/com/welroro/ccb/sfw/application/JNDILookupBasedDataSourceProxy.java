/*
 * Provides a DataSource that forwards connection, timeout and log-writer calls to a delegate
 * DataSource. The delegate is looked up under "jdbc/lhsdb" in a JNDI context built with
 * ApplicationInitialContextFactory the first time any of these calls needs it, and the result is
 * cached for later calls. isWrapperFor, unwrap and getParentLogger answer locally and never
 * trigger the lookup.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.application.naming.ApplicationInitialContextFactory;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * A datasource implementation which uses a JNDI {@link Context} to lookup
 * an internal delegate {@link DataSource} on first use and caches it.
 * @note Datasource referenced by jdbc/lhsdb
 */
public class JNDILookupBasedDataSourceProxy implements DataSource
{

    /**
     * Stays null until the first successful lookup; it is never reset afterwards.
     */
    private DataSource _dataSource;

    @Override
    public Connection getConnection() throws SQLException
    {
        return this.getDataSource().getConnection();
    }

    @Override
    public Connection getConnection(String pUsername, String pPassword) throws SQLException
    {
        return this.getDataSource().getConnection(pUsername, pPassword);
    }

    @Override
    public int getLoginTimeout() throws SQLException
    {
        return this.getDataSource().getLoginTimeout();
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException
    {
        return this.getDataSource().getLogWriter();
    }

    /**
     * Reports false for every interface, including DataSource itself.
     */
    @Override
    public boolean isWrapperFor(Class<?> pIface) throws SQLException
    {
        return false;
    }

    @Override
    public void setLoginTimeout(int pSeconds) throws SQLException
    {
        this.getDataSource().setLoginTimeout(pSeconds);
    }

    @Override
    public void setLogWriter(PrintWriter pOut) throws SQLException
    {
        this.getDataSource().setLogWriter(pOut);
    }

    /**
     * Returns null for any requested interface instead of throwing SQLException.
     */
    @Override
    public <T> T unwrap(Class<T> pIface) throws SQLException
    {
        return null;
    }

    protected DataSource getDataSource()
    {
        // A failed lookup leaves the cache empty, so the next call retries the lookup.
        if (_dataSource == null) {
            try {
                //Use the application's initial context factory
                final Hashtable<String, String> lEnv = new Hashtable<String, String>();
                // Setting the factory explicitly makes the lookup use the application's naming
                // implementation rather than any environment default.
                lEnv.put(Context.INITIAL_CONTEXT_FACTORY,
                        ApplicationInitialContextFactory.class.getCanonicalName());

                //So get an jndi initial context and lookup the datasource
                final Context lContext = new InitialContext(lEnv);
                _dataSource = (DataSource) lContext.lookup("jdbc/lhsdb");
            }
            catch (NamingException e) {

                // The NamingException is wrapped in a SystemException, which can leave methods
                // that declare only SQLException, so callers see it as an unchecked failure.
                throw new SystemException("unable to lookup datasource from JNDI-context", e, new Object[0]);
            }
        }
        return _dataSource;
    }

    @Override
    public Logger getParentLogger()
            throws SQLFeatureNotSupportedException {
        // Hands back the shared SystemLog logger, so the SQLFeatureNotSupportedException in the
        // signature is never thrown.
        return Logger.getLogger( "SystemLog" );
    }

}
