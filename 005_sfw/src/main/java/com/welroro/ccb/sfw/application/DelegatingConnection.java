/*
 * Wraps a JDBC Connection so that each wrapper built reports itself to one shared
 * DBConnectionOwnerLog: registerFetch when it is constructed, and registerRelease in each of the
 * three close methods. Standard java.sql.Connection calls are forwarded unchanged to the wrapped
 * connection. The exceptions are createStatement, prepareStatement and prepareCall, whose results
 * are put inside DelegatingStatement, DelegatingPreparedStatement or DelegatingCallableStatement,
 * with the SQL text passed along for the latter two. Methods that exist only on OracleConnection
 * first call checkConnectionDelegate and then cast the delegate. So a delegate of another
 * Connection type works for plain JDBC calls but makes those Oracle-only calls fail with
 * IllegalArgumentException.
 */
package com.welroro.ccb.sfw.application;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleConnectionWrapper;
import oracle.jdbc.OracleOCIFailover;
import oracle.jdbc.OracleSavepoint;
import oracle.sql.ARRAY;
import oracle.sql.BINARY_DOUBLE;
import oracle.sql.BINARY_FLOAT;
import oracle.sql.DATE;
import oracle.sql.INTERVALDS;
import oracle.sql.INTERVALYM;
import oracle.sql.NUMBER;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;
import oracle.sql.TypeDescriptor;

/**
 * Extends OracleConnectionWrapper but keeps its own _delegate. The constructor makes no explicit
 * super call, so the superclass is given nothing about the delegate, and each forwarding method
 * shown here reaches the connection through _delegate.
 */
public class DelegatingConnection extends OracleConnectionWrapper {

	/**
	 * The wrapped connection, fixed at construction. It is typed only as Connection: standard JDBC
	 * methods use it as is, while the OracleConnection-only methods check its type on every call
	 * through checkConnectionDelegate.
	 */
	private final Connection _delegate;
	/**
	 * One log instance is shared by every DelegatingConnection and is created when the class
	 * loads. Each wrapper hands itself, not its delegate, to registerFetch and registerRelease, so
	 * the log receives wrapper objects.
	 */
	private static DBConnectionOwnerLog _dbConnectionOwnerLog = new DBConnectionOwnerLog();

	/**
	 * _delegate is assigned before registerFetch(this) runs, so the log is handed a wrapper whose
	 * delegate is already in place. The delegate is not checked here; a null or non-Oracle
	 * delegate only shows up later, when a method uses it.
	 */
	public DelegatingConnection(Connection delegate) {
		this._delegate = delegate;
		_dbConnectionOwnerLog.registerFetch(this);
	}
	
	/**
	 * Returns the same static instance that the constructor and the close methods report to, so
	 * the fetch and release calls of all wrappers can be looked at in one place.
	 */
	public static DBConnectionOwnerLog getDBConnectionOwnerLogInstance() {
		return _dbConnectionOwnerLog;
	}

	public void clearWarnings() throws SQLException {
		this._delegate.clearWarnings();
	}

	/**
	 * registerRelease runs before the delegate is closed, so it has already been called by the
	 * time _delegate.close() can throw SQLException.
	 */
	public void close() throws SQLException {
		_dbConnectionOwnerLog.registerRelease(this);
		this._delegate.close();
	}

	/**
	 * The wrapper keeps no transaction state of its own, so commit, rollback and the auto-commit
	 * setting act exactly as they would on the delegate.
	 */
	public void commit() throws SQLException {
		this._delegate.commit();
	}

	/**
	 * As with the other create methods for LOBs, XML and structured types below, the object comes
	 * straight from the delegate and is not wrapped; only statements get a Delegating wrapper.
	 */
	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		return this._delegate.createArrayOf(typeName, elements);
	}

	public Blob createBlob() throws SQLException {
		return this._delegate.createBlob();
	}

	public Clob createClob() throws SQLException {
		return this._delegate.createClob();
	}

	public NClob createNClob() throws SQLException {
		return this._delegate.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return this._delegate.createSQLXML();
	}

	/**
	 * The delegate's statement is created first and then wrapped, so if the delegate throws, no
	 * DelegatingStatement is built. A plain Statement has no SQL text yet, so, unlike the prepare
	 * methods, only the statement is passed to the wrapper.
	 */
	public Statement createStatement() throws SQLException {
		return new DelegatingStatement(this._delegate.createStatement());
	}

	/**
	 * The three result-set arguments pass through in their JDBC order (type, concurrency,
	 * holdability) to the delegate's matching overload; this class does not check their values.
	 */
	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return new DelegatingStatement(this._delegate.createStatement(
				resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	/**
	 * Same as the overload above without holdability; the delegate's own default holdability
	 * applies.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return new DelegatingStatement(this._delegate.createStatement(
				resultSetType, resultSetConcurrency));
	}

	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		return this._delegate.createStruct(typeName, attributes);
	}

	/**
	 * Reads the delegate directly and caches nothing, so a change made through
	 * getOracleConnection() is visible here as well.
	 */
	public boolean getAutoCommit() throws SQLException {
		return this._delegate.getAutoCommit();
	}

	public String getCatalog() throws SQLException {
		return this._delegate.getCatalog();
	}

	public Properties getClientInfo() throws SQLException {
		return this._delegate.getClientInfo();
	}

	public String getClientInfo(String name) throws SQLException {
		return this._delegate.getClientInfo(name);
	}

	public int getHoldability() throws SQLException {
		return this._delegate.getHoldability();
	}

	/**
	 * The metadata object is the delegate's own and is returned without a wrapper.
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		return this._delegate.getMetaData();
	}

	public int getTransactionIsolation() throws SQLException {
		return this._delegate.getTransactionIsolation();
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return this._delegate.getTypeMap();
	}

	public SQLWarning getWarnings() throws SQLException {
		return this._delegate.getWarnings();
	}

	/**
	 * Reads the delegate, so the result follows _delegate.close() rather than the earlier
	 * registerRelease call in close(); the wrapper keeps no closed flag of its own.
	 */
	public boolean isClosed() throws SQLException {
		return this._delegate.isClosed();
	}

	public boolean isReadOnly() throws SQLException {
		return this._delegate.isReadOnly();
	}

	/**
	 * The timeout is in seconds, as in java.sql.Connection, and is passed on unchanged; 0 means no
	 * time limit.
	 */
	public boolean isValid(int timeout) throws SQLException {
		return this._delegate.isValid(timeout);
	}

	/**
	 * Asked of the delegate, not of this wrapper, so isWrapperFor(DelegatingConnection.class) is
	 * decided by the delegate's own rules.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return this._delegate.isWrapperFor(iface);
	}

	/**
	 * The SQL is translated by the delegate; the translated string is returned as a plain String
	 * and no statement is created.
	 */
	public String nativeSQL(String sql) throws SQLException {
		return this._delegate.nativeSQL(sql);
	}

	/**
	 * The SQL text goes both to the delegate, which prepares the call, and to the
	 * DelegatingCallableStatement, which receives the same string alongside the delegate's
	 * statement. The delegate is called first, so a failing prepare creates no wrapper.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return new DelegatingCallableStatement(this._delegate.prepareCall(sql,
				resultSetType, resultSetConcurrency, resultSetHoldability), sql);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return new DelegatingCallableStatement(this._delegate.prepareCall(sql,
				resultSetType, resultSetConcurrency), sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return new DelegatingCallableStatement(this._delegate.prepareCall(sql),
				sql);
	}

	/**
	 * As in every prepareStatement overload here, the delegate's PreparedStatement and the
	 * original sql string are both handed to DelegatingPreparedStatement; the extra arguments only
	 * choose which delegate overload runs.
	 */
	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return new DelegatingPreparedStatement(this._delegate.prepareStatement(
				sql, resultSetType, resultSetConcurrency, resultSetHoldability),
				sql);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return new DelegatingPreparedStatement(this._delegate.prepareStatement(
				sql, resultSetType, resultSetConcurrency), sql);
	}

	public PreparedStatement prepareStatement(String sql,
			int autoGeneratedKeys) throws SQLException {
		return new DelegatingPreparedStatement(this._delegate.prepareStatement(
				sql, autoGeneratedKeys), sql);
	}

	/**
	 * The column array goes to the delegate as the same reference; this class neither copies nor
	 * checks it.
	 */
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		return new DelegatingPreparedStatement(this._delegate.prepareStatement(
				sql, columnIndexes), sql);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		return new DelegatingPreparedStatement(this._delegate.prepareStatement(
				sql, columnNames), sql);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return new DelegatingPreparedStatement(
				this._delegate.prepareStatement(sql), sql);
	}

	/**
	 * Savepoints from setSavepoint are the delegate's own objects, returned without a wrapper, so
	 * the same object can be passed back here and to rollback(Savepoint) without conversion.
	 */
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		this._delegate.releaseSavepoint(savepoint);
	}

	public void rollback() throws SQLException {
		this._delegate.rollback();
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		this._delegate.rollback(savepoint);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		this._delegate.setAutoCommit(autoCommit);
	}

	public void setCatalog(String catalog) throws SQLException {
		this._delegate.setCatalog(catalog);
	}

	/**
	 * Declares SQLClientInfoException, the narrower exception java.sql.Connection uses for its
	 * client-info setters, and lets it propagate from the delegate.
	 */
	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		this._delegate.setClientInfo(properties);
	}

	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		this._delegate.setClientInfo(name, value);
	}

	public void setHoldability(int holdability) throws SQLException {
		this._delegate.setHoldability(holdability);
	}

	/**
	 * The read-only hint is set on the delegate only; later calls through this wrapper see it
	 * because isReadOnly reads the delegate too.
	 */
	public void setReadOnly(boolean readOnly) throws SQLException {
		this._delegate.setReadOnly(readOnly);
	}

	public Savepoint setSavepoint() throws SQLException {
		return this._delegate.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return this._delegate.setSavepoint(name);
	}

	public void setTransactionIsolation(int level) throws SQLException {
		this._delegate.setTransactionIsolation(level);
	}

	/**
	 * Unwrapping is asked of the delegate, so unwrap(DelegatingConnection.class) is decided by the
	 * delegate rather than answered with this object.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return this._delegate.unwrap(iface);
	}

	/**
	 * Guards every cast to OracleConnection below. instanceof is false for null, so a null
	 * delegate also ends up at the throw. The exception is the unchecked IllegalArgumentException
	 * rather than SQLException, which lets methods with no throws clause, such as
	 * getDefaultRowPrefetch, use the check too; without it the cast would fail with
	 * ClassCastException. Example: with a non-Oracle delegate, getUserName() throws here before
	 * the cast is reached.
	 */
	private void checkConnectionDelegate() {
		if (this._delegate instanceof OracleConnection) {
			return;
		}
		throw new IllegalArgumentException(
				"Delegate is not a OracleConnection type!");
	}

	/**
	 * The OracleConnection-only methods from here on follow one pattern: check the delegate's
	 * type, cast, and forward the call with its arguments unchanged.
	 */
	public Connection _getPC() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate)._getPC();
	}

	public void applyConnectionAttributes(Properties properties)
			throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate)
				.applyConnectionAttributes(properties);
	}

	@Deprecated
	public void archive(int type, int log_no, String archivelog_file_name)
			throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).archive(type, log_no,
				archivelog_file_name);
	}

	/**
	 * Same order as close(): registerRelease runs first, before the type check and before the
	 * delegate's close(int) is reached.
	 */
	public void close(int closeOption) throws SQLException {
		_dbConnectionOwnerLog.registerRelease(this);
		checkConnectionDelegate();
		((OracleConnection) this._delegate).close(closeOption);
	}

	/**
	 * Same order as close(int): registerRelease, then the type check, then the delegate's close
	 * with the given properties.
	 */
	public void close(Properties connectionProperties) throws SQLException {
		_dbConnectionOwnerLog.registerRelease(this);
		checkConnectionDelegate();
		((OracleConnection) this._delegate).close(connectionProperties);
	}

	public boolean getAutoClose() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getAutoClose();
	}

	/**
	 * The statement comes from the delegate and is returned as is, not wrapped in
	 * DelegatingCallableStatement as prepareCall results are.
	 */
	public CallableStatement getCallWithKey(String cacheKey)
			throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getCallWithKey(cacheKey);
	}

	public Properties getConnectionAttributes() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getConnectionAttributes();
	}

	public int getConnectionReleasePriority() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate)
				.getConnectionReleasePriority();
	}

	/**
	 * Like the other getters here without a throws clause, the only failure this wrapper itself
	 * adds is the IllegalArgumentException from checkConnectionDelegate.
	 */
	public boolean getCreateStatementAsRefCursor() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate)
				.getCreateStatementAsRefCursor();
	}

	public int getDefaultExecuteBatch() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getDefaultExecuteBatch();
	}

	/**
	 * The prefetch value is the delegate's; statements wrapped by this class were created on the
	 * delegate, so they start from the delegate's defaults.
	 */
	public int getDefaultRowPrefetch() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getDefaultRowPrefetch();
	}

	public Object getDescriptor(String sqlName) {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getDescriptor(sqlName);
	}

	public short getEndToEndECIDSequenceNumber() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate)
				.getEndToEndECIDSequenceNumber();
	}

	public String[] getEndToEndMetrics() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getEndToEndMetrics();
	}

	public boolean getExplicitCachingEnabled() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getExplicitCachingEnabled();
	}

	public boolean getImplicitCachingEnabled() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getImplicitCachingEnabled();
	}

	public boolean getIncludeSynonyms() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getIncludeSynonyms();
	}

	@Deprecated
	public Object getJavaObject(String args) throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getJavaObject(args);
	}

	public Properties getProperties() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getProperties();
	}

	public boolean getRemarksReporting() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getRemarksReporting();
	}

	public boolean getRestrictGetTables() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getRestrictGetTables();
	}

	public String getSessionTimeZone() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getSessionTimeZone();
	}

	@Deprecated
	public String getSQLType(Object object) throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getSQLType(object);
	}

	public int getStatementCacheSize() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getStatementCacheSize();
	}

	/**
	 * As with getCallWithKey, the PreparedStatement is returned without a wrapper, so it bypasses
	 * DelegatingPreparedStatement.
	 */
	public PreparedStatement getStatementWithKey(String key)
			throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getStatementWithKey(key);
	}

	@Deprecated
	public int getStmtCacheSize() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getStmtCacheSize();
	}

	public short getStructAttrCsId() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getStructAttrCsId();
	}

	public Properties getUnMatchedConnectionAttributes() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate)
				.getUnMatchedConnectionAttributes();
	}

	public String getUserName() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getUserName();
	}

	@Deprecated
	public boolean getUsingXAFlag() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getUsingXAFlag();
	}

	@Deprecated
	public boolean getXAErrorFlag() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).getXAErrorFlag();
	}

	public boolean isLogicalConnection() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).isLogicalConnection();
	}

	public boolean isProxySession() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).isProxySession();
	}

	public void openProxySession(int type, Properties proxyProperties)
			throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).openProxySession(type,
				proxyProperties);
	}

	/**
	 * The OracleSavepoint methods take and return OracleSavepoint objects from the delegate,
	 * alongside the standard setSavepoint and rollback(Savepoint) methods above.
	 */
	public void oracleReleaseSavepoint(OracleSavepoint savepoint)
			throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).oracleReleaseSavepoint(savepoint);
	}

	public void oracleRollback(OracleSavepoint savepoint) throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).oracleRollback(savepoint);
	}

	public OracleSavepoint oracleSetSavepoint() throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).oracleSetSavepoint();
	}

	public OracleSavepoint oracleSetSavepoint(String name) throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).oracleSetSavepoint(name);
	}

	/**
	 * Hands out the delegate's internal connection object; calls made on it do not pass through
	 * this wrapper.
	 */
	public oracle.jdbc.internal.OracleConnection physicalConnectionWithin() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).physicalConnectionWithin();
	}

	/**
	 * The timeout and the returned status code are passed through unchanged.
	 */
	public int pingDatabase(int timeout) throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).pingDatabase(timeout);
	}

	/**
	 * Returns the delegate's statement directly, unlike prepareCall(String), so the result is not
	 * a DelegatingCallableStatement and no wrapper keeps the SQL text.
	 */
	@Deprecated
	public CallableStatement prepareCallWithKey(String sql) throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).prepareCallWithKey(sql);
	}

	/**
	 * Returns the delegate's statement directly, unlike prepareStatement(String), so the result is
	 * not a DelegatingPreparedStatement.
	 */
	@Deprecated
	public PreparedStatement prepareStatementWithKey(String sql)
			throws SQLException {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).prepareStatementWithKey(sql);
	}

	public void purgeExplicitCache() throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).purgeExplicitCache();
	}

	public void purgeImplicitCache() throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).purgeImplicitCache();
	}

	public void putDescriptor(String sqlName, Object descriptor)
			throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).putDescriptor(sqlName, descriptor);
	}

	@Deprecated
	public void registerSQLType(String fullJavaName,
			Class clss) throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).registerSQLType(fullJavaName, clss);
	}

	@Deprecated
	public void registerSQLType(String sqlName, String fullJavaName)
			throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).registerSQLType(sqlName,
				fullJavaName);
	}

	/**
	 * The callback object and its context go to the delegate as given; the registration is made on
	 * the delegate, not on this wrapper.
	 */
	public void registerTAFCallback(OracleOCIFailover callbackObject,
			Object callbackContext) throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).registerTAFCallback(callbackObject,
				callbackContext);
	}

	public void setAutoClose(boolean autoClose) throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setAutoClose(autoClose);
	}

	public void setConnectionReleasePriority(int releasePriority)
			throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate)
				.setConnectionReleasePriority(releasePriority);
	}

	public void setCreateStatementAsRefCursor(boolean value) {
		checkConnectionDelegate();
		((OracleConnection) this._delegate)
				.setCreateStatementAsRefCursor(value);
	}

	public void setDefaultExecuteBatch(int value) throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setDefaultExecuteBatch(value);
	}

	/**
	 * Changes the delegate's default; statements created later through the prepare methods here
	 * come from the delegate and are then wrapped.
	 */
	public void setDefaultRowPrefetch(int value) throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setDefaultRowPrefetch(value);
	}

	public void setEndToEndMetrics(String[] metrics, short sequenceNumber)
			throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setEndToEndMetrics(metrics,
				sequenceNumber);
	}

	public void setExplicitCachingEnabled(boolean explicitCachingEnabled)
			throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate)
				.setExplicitCachingEnabled(explicitCachingEnabled);
	}

	public void setImplicitCachingEnabled(boolean implicitCachingEnabled)
			throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate)
				.setImplicitCachingEnabled(implicitCachingEnabled);
	}

	public void setIncludeSynonyms(boolean includeSynonyms) {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setIncludeSynonyms(includeSynonyms);
	}

	public void setPlsqlWarnings(String value) throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setPlsqlWarnings(value);
	}

	public void setRemarksReporting(boolean reportRemarks) {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setRemarksReporting(reportRemarks);
	}

	public void setRestrictGetTables(boolean restrict) {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setRestrictGetTables(restrict);
	}

	public void setSessionTimeZone(String timezoneValue) throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setSessionTimeZone(timezoneValue);
	}

	/**
	 * Sets the cache size on the delegate; this class keeps no cache of its own.
	 */
	public void setStatementCacheSize(int cacheSize) throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setStatementCacheSize(cacheSize);
	}

	@Deprecated
	public void setStmtCacheSize(int cacheSize, boolean clearMetaData)
			throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setStmtCacheSize(cacheSize,
				clearMetaData);
	}

	@Deprecated
	public void setStmtCacheSize(int cacheSize) throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setStmtCacheSize(cacheSize);
	}

	@Deprecated
	public void setUsingXAFlag(boolean usingXA) {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setUsingXAFlag(usingXA);
	}

	/**
	 * The wrapper to install is chosen by the caller; this method does not put itself in place of
	 * the argument.
	 */
	public void setWrapper(OracleConnection wrapper) {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setWrapper(wrapper);
	}

	@Deprecated
	public void setXAErrorFlag(boolean xaErrorFlag) {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).setXAErrorFlag(xaErrorFlag);
	}

	@Deprecated
	public void startup(String options, int mode) throws SQLException {
		checkConnectionDelegate();
		((OracleConnection) this._delegate).startup(options, mode);
	}

	/**
	 * Forwards to the delegate's own unwrap(), so the result is whatever the delegate unwraps to;
	 * getOracleConnection below instead returns the delegate itself.
	 */
	public OracleConnection unwrap() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate).unwrap();
	}

	/**
	 * Returns _delegate itself after the type check. Statements created on the result skip the
	 * Delegating wrappers, and closing it skips registerRelease, because both of those happen only
	 * in this class's own methods.
	 */
	public OracleConnection getOracleConnection() {
		checkConnectionDelegate();
		return ((OracleConnection) this._delegate);
	}

	public void abort() throws SQLException {
		// OracleMethod not supported in DelegatingConnection
	}

	public void cancel() throws SQLException {
		// OracleMethod not supported in DelegatingConnection
	}

	public void commit(EnumSet commitOptions) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
	}

	public ARRAY createARRAY(String typeName, Object elements)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public BINARY_DOUBLE createBINARY_DOUBLE(double value) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public BINARY_FLOAT createBINARY_FLOAT(float value) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public DATE createDATE(java.sql.Date date) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public DATE createDATE(Time time) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public DATE createDATE(Timestamp timestamp) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public DATE createDATE(String dateString) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public DATE createDATE(java.sql.Date date, Calendar cal)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public DATE createDATE(Time time, Calendar cal) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public DATE createDATE(Timestamp timestamp, Calendar cal)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public INTERVALDS createINTERVALDS(String interval) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public INTERVALYM createINTERVALYM(String interval) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public NUMBER createNUMBER(boolean value) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public NUMBER createNUMBER(byte value) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public NUMBER createNUMBER(short value) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public NUMBER createNUMBER(int value) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public NUMBER createNUMBER(long value) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public NUMBER createNUMBER(float value) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public NUMBER createNUMBER(double value) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public NUMBER createNUMBER(BigDecimal value) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public NUMBER createNUMBER(BigInteger value) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public NUMBER createNUMBER(String value, int radixAndSign)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMP createTIMESTAMP(Date date) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMP createTIMESTAMP(DATE date) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMP createTIMESTAMP(Time time) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMP createTIMESTAMP(Timestamp timestamp) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMP createTIMESTAMP(String dateString) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPLTZ createTIMESTAMPLTZ(java.sql.Date date, Calendar cal)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPLTZ createTIMESTAMPLTZ(Time time, Calendar cal)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPLTZ createTIMESTAMPLTZ(Timestamp timestamp, Calendar cal)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPLTZ createTIMESTAMPLTZ(String dateString, Calendar cal)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPLTZ createTIMESTAMPLTZ(DATE date, Calendar cal)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPTZ createTIMESTAMPTZ(java.sql.Date date)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPTZ createTIMESTAMPTZ(Time time) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPTZ createTIMESTAMPTZ(Timestamp timestamp)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPTZ createTIMESTAMPTZ(String dateString) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPTZ createTIMESTAMPTZ(DATE date) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPTZ createTIMESTAMPTZ(java.sql.Date date, Calendar cal)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPTZ createTIMESTAMPTZ(Time time, Calendar cal)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPTZ createTIMESTAMPTZ(Timestamp timestamp, Calendar cal)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TIMESTAMPTZ createTIMESTAMPTZ(String dateString, Calendar cal)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TypeDescriptor[] getAllTypeDescriptorsInCurrentSchema()
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public String getAuthenticationAdaptorName() throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public String getCurrentSchema() throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public String getDataIntegrityAlgorithmName() throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TimeZone getDefaultTimeZone() throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public String getEncryptionAlgorithmName() throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public String getSessionTimeZoneOffset() throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TypeDescriptor[] getTypeDescriptorsFromList(String[][] typeNames)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public TypeDescriptor[] getTypeDescriptorsFromListInCurrentSchema(
			String[] typeNames) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return null;
	}

	public boolean isUsable() {
		// OracleMethod not supported in DelegatingConnection
		return false;
	}

	public int pingDatabase() throws SQLException {
		// OracleMethod not supported in DelegatingConnection
		return 0;
	}

	public void setDefaultTimeZone(TimeZone timeZone) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
	}

	public void unregisterDatabaseChangeNotification(
			int databaseChangeRegistration) throws SQLException {
		// OracleMethod not supported in DelegatingConnection
	}

	public void unregisterDatabaseChangeNotification(
			int databaseChangeRegistration, String host, int port)
			throws SQLException {
		// OracleMethod not supported in DelegatingConnection
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		// not supported in DelegatingConnection
	}

	@Override
	public String getSchema() throws SQLException {
		// not supported in DelegatingConnection
		return null;
	}
	
	@Override
	public void abort(Executor executor) throws SQLException {
		// not supported in DelegatingConnection
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {
		// not supported in DelegatingConnection
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		// not supported in DelegatingConnection
		return 0;
	}
}
