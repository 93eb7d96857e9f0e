/*
 * Stand-in for the Oracle database's connection factory (database.properties' connectionFactoryClassName),
 * completing H2 in Oracle mode as the database's replacement: it wraps H2's data source and hands every call to
 * it, but for one Oracle statement that H2 does not know, the password change of SecurityAdapter,
 * ALTER USER <name> IDENTIFIED BY <password>, which its statements run in H2's form
 * ALTER USER <name> SET PASSWORD '<password>'.
 */
package com.welroro.ccb.stubs;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

/**
 * H2's data source with Oracle's ALTER USER ... IDENTIFIED BY. The connection pool sets URL, user and password.
 */
public class OracleDataSourceStandIn implements DataSource {

	/** Oracle's password change; the password may be quoted with double quotes */
	private static final Pattern ALTER_USER_IDENTIFIED_BY = Pattern.compile(
			"\\s*ALTER\\s+USER\\s+(\\S+)\\s+IDENTIFIED\\s+BY\\s+(?:\"([^\"]*)\"|(\\S+))\\s*", Pattern.CASE_INSENSITIVE);

	private final JdbcDataSource _h2 = new JdbcDataSource();

	public void setURL(String pUrl) {
		_h2.setURL(pUrl);
	}

	public void setUser(String pUser) {
		_h2.setUser(pUser);
	}

	public void setPassword(String pPassword) {
		_h2.setPassword(pPassword);
	}

	@Override
	public Connection getConnection() throws SQLException {
		return withOracleStatements(_h2.getConnection());
	}

	@Override
	public Connection getConnection(String pUser, String pPassword) throws SQLException {
		return withOracleStatements(_h2.getConnection(pUser, pPassword));
	}

	@Override
	public PrintWriter getLogWriter() {
		return _h2.getLogWriter();
	}

	@Override
	public void setLogWriter(PrintWriter pOut) {
		_h2.setLogWriter(pOut);
	}

	@Override
	public void setLoginTimeout(int pSeconds) {
		_h2.setLoginTimeout(pSeconds);
	}

	@Override
	public int getLoginTimeout() {
		return _h2.getLoginTimeout();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return _h2.getParentLogger();
	}

	@Override
	public <T> T unwrap(Class<T> pInterface) throws SQLException {
		return _h2.unwrap(pInterface);
	}

	@Override
	public boolean isWrapperFor(Class<?> pInterface) throws SQLException {
		return _h2.isWrapperFor(pInterface);
	}

	private static Connection withOracleStatements(Connection pConnection) {
		return (Connection) Proxy.newProxyInstance(OracleDataSourceStandIn.class.getClassLoader(),
				new Class<?>[] {Connection.class}, (proxy, method, args) -> {
					Object result = invoke(pConnection, method, args);
					// Only statements from createStatement are rewritten. SQL given to
					// prepareStatement or prepareCall reaches H2 unchanged, whereas Oracle accepts
					// ALTER USER ... IDENTIFIED BY through any of them.
					return method.getName().equals("createStatement") ? withOracleStatements((Statement) result) : result;
				});
	}

	private static Statement withOracleStatements(Statement pStatement) {
		return (Statement) Proxy.newProxyInstance(OracleDataSourceStandIn.class.getClassLoader(),
				new Class<?>[] {Statement.class}, (proxy, method, args) -> {
					if (args != null && args.length > 0 && args[0] instanceof String) {
						args[0] = toH2((String) args[0]);
					}
					return invoke(pStatement, method, args);
				});
	}

	/** @return the SQL in H2's form if it is Oracle's ALTER USER ... IDENTIFIED BY, else the SQL itself */
	private static String toH2(String pSql) {
		Matcher m = ALTER_USER_IDENTIFIED_BY.matcher(pSql);
		if (!m.matches()) {
			return pSql;
		}
		String password = m.group(2) != null ? m.group(2) : m.group(3);
		return "ALTER USER " + m.group(1) + " SET PASSWORD '" + password.replace("'", "''") + "'";
	}

	private static Object invoke(Object pTarget, Method pMethod, Object[] pArgs) throws Throwable {
		try {
			return pMethod.invoke(pTarget, pArgs);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
