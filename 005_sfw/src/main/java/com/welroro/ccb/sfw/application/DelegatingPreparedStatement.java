package com.welroro.ccb.sfw.application;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements the resource decorator pattern class that wraps the original class
 * implementing {@link java.sql.PreparedStatement} ( the delegate ). The wrapper
 * passes the method call to the original implementation; the executions are
 * traced like those of {@link DelegatingStatement}, with the SQL given at
 * creation and the parameters set on the statement.
 */
public class DelegatingPreparedStatement extends DelegatingStatement implements PreparedStatement {

	/**
	 * The wrapped statement.
	 */
	private final PreparedStatement _delegate;

	/**
	 * The parameters set while tracing is on, by index.
	 */
	private final Map<Integer, Object> _parameters = new TreeMap<Integer, Object>();

	/**
	 * Without SQL, _sqlForTracing keeps what DelegatingStatement gives it. Use the two-argument
	 * form to show the SQL in traces.
	 */
	public DelegatingPreparedStatement(PreparedStatement pStatement) {

		super(pStatement);
		_delegate = pStatement;
	}

	/**
	 * @param pStatement the statement to delegate to
	 * @param pSqlForTracing the SQL of the statement, shown in the traces
	 */
	public DelegatingPreparedStatement(PreparedStatement pStatement, String pSqlForTracing) {

		this(pStatement);
		// Set after this(...), because the super constructor must run first.
		_sqlForTracing = pSqlForTracing;
	}

	/**
	 * Keeps the parameter value for the trace, only while SQL tracing is on.
	 */
	private void recordParameter(int pIndex, Object pValue) {

		// Values set while tracing is off are never recorded, even if tracing is on by the time
		// the statement executes.
		if (shouldTraceSQL()) {
			// Setting the same index again replaces the earlier value, so each index shows its
			// latest value only.
			_parameters.put(Integer.valueOf(pIndex), pValue);
		}
	}

	/**
	 * @return the parameters set, in index order, e.g. "5, abc"; null if none were recorded
	 */
	@Override
	protected String getParametersStringForTracing() {

		// null, not an empty string, when nothing was recorded.
		if (_parameters.isEmpty()) {
			return null;
		}
		StringBuilder lResult = new StringBuilder();
		// The TreeMap yields values by ascending index, whatever the order they were set in. {2:
		// "abc", 1: 5} gives "5, abc". Missing indices leave no gap in the text.
		for (Object lValue : _parameters.values()) {
			if (lResult.length() > 0) {
				lResult.append(", ");
			}
			// A null value prints as "null". Arrays such as byte[] print their default toString,
			// not their content.
			lResult.append(lValue);
		}
		return lResult.toString();
	}

	/**
	 * @see PreparedStatement#executeQuery()
	 */
	@Override
	public ResultSet executeQuery() throws SQLException {

		// The delegate call is wrapped in a template, so performExecute runs it together with the
		// SQL given at creation.
		return performExecute(_sqlForTracing, new StatementExecuteTemplate<ResultSet>() {

			@Override
			public ResultSet doExecute() throws SQLException {

				return _delegate.executeQuery();
			}
		});
	}

	/**
	 * @see PreparedStatement#executeUpdate()
	 */
	@Override
	public int executeUpdate() throws SQLException {

		// The template returns a boxed Integer. performExecuteAndReturnInteger hands back the int.
		return performExecuteAndReturnInteger(_sqlForTracing, new StatementExecuteTemplate<Integer>() {

			@Override
			public Integer doExecute() throws SQLException {

				return _delegate.executeUpdate();
			}
		});
	}

	/**
	 * Calls {@link PreparedStatement#setNull(int, int)}
	 */
	@Override
	public void setNull(int pIndex, int pValue) throws SQLException {

		// The delegate is called first. If it throws, nothing is recorded, so the trace holds only
		// values the delegate accepted.
		_delegate.setNull(pIndex, pValue);
		// Only null is recorded. The SQL type is not shown in the trace.
		recordParameter(pIndex, null);
	}

	/**
	 * Calls {@link PreparedStatement#setBoolean(int, boolean)}
	 */
	@Override
	public void setBoolean(int pIndex, boolean pValue) throws SQLException {

		_delegate.setBoolean(pIndex, pValue);
		// The primitive is boxed for the map and printed with its toString.
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setByte(int, byte)}
	 */
	@Override
	public void setByte(int pIndex, byte pValue) throws SQLException {

		_delegate.setByte(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setShort(int, short)}
	 */
	@Override
	public void setShort(int pIndex, short pValue) throws SQLException {

		_delegate.setShort(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setInt(int, int)}
	 */
	@Override
	public void setInt(int pIndex, int pValue) throws SQLException {

		_delegate.setInt(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setLong(int, long)}
	 */
	@Override
	public void setLong(int pIndex, long pValue) throws SQLException {

		_delegate.setLong(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setFloat(int, float)}
	 */
	@Override
	public void setFloat(int pIndex, float pValue) throws SQLException {

		_delegate.setFloat(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setDouble(int, double)}
	 */
	@Override
	public void setDouble(int pIndex, double pValue) throws SQLException {

		_delegate.setDouble(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setBigDecimal(int, BigDecimal)}
	 */
	@Override
	public void setBigDecimal(int pIndex, BigDecimal pValue) throws SQLException {

		_delegate.setBigDecimal(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setString(int, String)}
	 */
	@Override
	public void setString(int pIndex, String pValue) throws SQLException {

		_delegate.setString(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setBytes(int, byte[])}
	 */
	@Override
	public void setBytes(int pIndex, byte[] pValue) throws SQLException {

		_delegate.setBytes(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setDate(int, Date)}
	 */
	@Override
	public void setDate(int pIndex, Date pValue) throws SQLException {

		_delegate.setDate(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setTime(int, Time)}
	 */
	@Override
	public void setTime(int pIndex, Time pValue) throws SQLException {

		_delegate.setTime(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setTimestamp(int, Timestamp)}
	 */
	@Override
	public void setTimestamp(int pIndex, Timestamp pValue) throws SQLException {

		_delegate.setTimestamp(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setAsciiStream(int, InputStream, int)}
	 */
	@Override
	public void setAsciiStream(int pIndex, InputStream pValue, int pArg2) throws SQLException {

		_delegate.setAsciiStream(pIndex, pValue, pArg2);
		// Streams are recorded as a placeholder and never read here, so the driver still gets them
		// unconsumed.
		recordParameter(pIndex, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setUnicodeStream(int, InputStream, int)}
	 */
	@Override
	public void setUnicodeStream(int pIndex, InputStream pValue, int pArg2) throws SQLException {

		_delegate.setUnicodeStream(pIndex, pValue, pArg2);
		recordParameter(pIndex, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setBinaryStream(int, InputStream, int)}
	 */
	@Override
	public void setBinaryStream(int pIndex, InputStream pValue, int pArg2) throws SQLException {

		_delegate.setBinaryStream(pIndex, pValue, pArg2);
		recordParameter(pIndex, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#clearParameters()}
	 */
	@Override
	public void clearParameters() throws SQLException {

		_delegate.clearParameters();
		// Values stay recorded across executions until set again or cleared here.
		_parameters.clear();
	}

	/**
	 * Calls {@link PreparedStatement#setObject(int, Object, int)}
	 */
	@Override
	public void setObject(int pIndex, Object pValue, int pArg2) throws SQLException {

		_delegate.setObject(pIndex, pValue, pArg2);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setObject(int, Object)}
	 */
	@Override
	public void setObject(int pIndex, Object pValue) throws SQLException {

		_delegate.setObject(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * @see PreparedStatement#execute()
	 */
	@Override
	public boolean execute() throws SQLException {

		return performExecuteAndReturnBoolean(_sqlForTracing, new StatementExecuteTemplate<Boolean>() {

			@Override
			public Boolean doExecute() throws SQLException {

				return _delegate.execute();
			}
		});
	}

	/**
	 * Calls {@link PreparedStatement#addBatch()}
	 */
	@Override
	public void addBatch() throws SQLException {

		// The recorded values are not tied to batch rows. The trace shows only the last value set
		// per index.
		_delegate.addBatch();
	}

	/**
	 * Calls {@link PreparedStatement#setCharacterStream(int, Reader, int)}
	 */
	@Override
	public void setCharacterStream(int pIndex, Reader pValue, int pArg2) throws SQLException {

		_delegate.setCharacterStream(pIndex, pValue, pArg2);
		// A Reader is recorded as a placeholder and left unread.
		recordParameter(pIndex, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setRef(int, Ref)}
	 */
	@Override
	public void setRef(int pIndex, Ref pValue) throws SQLException {

		_delegate.setRef(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setBlob(int, Blob)}
	 */
	@Override
	public void setBlob(int pIndex, Blob pValue) throws SQLException {

		_delegate.setBlob(pIndex, pValue);
		// The Blob object itself is recorded. It appears in the trace through its toString.
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setClob(int, Clob)}
	 */
	@Override
	public void setClob(int pIndex, Clob pValue) throws SQLException {

		_delegate.setClob(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setArray(int, Array)}
	 */
	@Override
	public void setArray(int pIndex, Array pValue) throws SQLException {

		_delegate.setArray(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#getMetaData()}
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {

		// Passed through without tracing.
		return _delegate.getMetaData();
	}

	/**
	 * Calls {@link PreparedStatement#setDate(int, Date, Calendar)}
	 */
	@Override
	public void setDate(int pIndex, Date pValue, Calendar pArg2) throws SQLException {

		_delegate.setDate(pIndex, pValue, pArg2);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setTime(int, Time, Calendar)}
	 */
	@Override
	public void setTime(int pIndex, Time pValue, Calendar pArg2) throws SQLException {

		_delegate.setTime(pIndex, pValue, pArg2);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setTimestamp(int, Timestamp, Calendar)}
	 */
	@Override
	public void setTimestamp(int pIndex, Timestamp pValue, Calendar pArg2) throws SQLException {

		_delegate.setTimestamp(pIndex, pValue, pArg2);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setNull(int, int, String)}
	 */
	@Override
	public void setNull(int pIndex, int pValue, String pArg2) throws SQLException {

		_delegate.setNull(pIndex, pValue, pArg2);
		// The type name, like the SQL type, is not kept for the trace.
		recordParameter(pIndex, null);
	}

	/**
	 * Calls {@link PreparedStatement#setURL(int, URL)}
	 */
	@Override
	public void setURL(int pIndex, URL pValue) throws SQLException {

		_delegate.setURL(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#getParameterMetaData()}
	 */
	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {

		return _delegate.getParameterMetaData();
	}

	/**
	 * Calls {@link PreparedStatement#setRowId(int, RowId)}
	 */
	@Override
	public void setRowId(int pIndex, RowId pValue) throws SQLException {

		_delegate.setRowId(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setNString(int, String)}
	 */
	@Override
	public void setNString(int pIndex, String pValue) throws SQLException {

		_delegate.setNString(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setNCharacterStream(int, Reader, long)}
	 */
	@Override
	public void setNCharacterStream(int pIndex, Reader pValue, long pArg2) throws SQLException {

		_delegate.setNCharacterStream(pIndex, pValue, pArg2);
		recordParameter(pIndex, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setNClob(int, NClob)}
	 */
	@Override
	public void setNClob(int pIndex, NClob pValue) throws SQLException {

		_delegate.setNClob(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setClob(int, Reader, long)}
	 */
	@Override
	public void setClob(int pIndex, Reader pValue, long pArg2) throws SQLException {

		_delegate.setClob(pIndex, pValue, pArg2);
		// Unlike setClob(int, Clob), the Reader form records a placeholder, not the value.
		recordParameter(pIndex, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setBlob(int, InputStream, long)}
	 */
	@Override
	public void setBlob(int pIndex, InputStream pValue, long pArg2) throws SQLException {

		_delegate.setBlob(pIndex, pValue, pArg2);
		recordParameter(pIndex, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setNClob(int, Reader, long)}
	 */
	@Override
	public void setNClob(int pIndex, Reader pValue, long pArg2) throws SQLException {

		_delegate.setNClob(pIndex, pValue, pArg2);
		recordParameter(pIndex, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setSQLXML(int, SQLXML)}
	 */
	@Override
	public void setSQLXML(int pIndex, SQLXML pValue) throws SQLException {

		_delegate.setSQLXML(pIndex, pValue);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setObject(int, Object, int, int)}
	 */
	@Override
	public void setObject(int pIndex, Object pValue, int pArg2, int pArg3) throws SQLException {

		_delegate.setObject(pIndex, pValue, pArg2, pArg3);
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setAsciiStream(int, InputStream, long)}
	 */
	@Override
	public void setAsciiStream(int pIndex, InputStream pValue, long pArg2) throws SQLException {

		_delegate.setAsciiStream(pIndex, pValue, pArg2);
		recordParameter(pIndex, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setBinaryStream(int, InputStream, long)}
	 */
	@Override
	public void setBinaryStream(int pIndex, InputStream pValue, long pArg2) throws SQLException {

		_delegate.setBinaryStream(pIndex, pValue, pArg2);
		recordParameter(pIndex, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setCharacterStream(int, Reader, long)}
	 */
	@Override
	public void setCharacterStream(int pIndex, Reader pValue, long pArg2) throws SQLException {

		_delegate.setCharacterStream(pIndex, pValue, pArg2);
		recordParameter(pIndex, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setAsciiStream(int, InputStream)}
	 */
	@Override
	public void setAsciiStream(int pIndex, InputStream pValue) throws SQLException {

		_delegate.setAsciiStream(pIndex, pValue);
		recordParameter(pIndex, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setBinaryStream(int, InputStream)}
	 */
	@Override
	public void setBinaryStream(int pIndex, InputStream pValue) throws SQLException {

		_delegate.setBinaryStream(pIndex, pValue);
		recordParameter(pIndex, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setCharacterStream(int, Reader)}
	 */
	@Override
	public void setCharacterStream(int pIndex, Reader pValue) throws SQLException {

		_delegate.setCharacterStream(pIndex, pValue);
		recordParameter(pIndex, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setNCharacterStream(int, Reader)}
	 */
	@Override
	public void setNCharacterStream(int pIndex, Reader pValue) throws SQLException {

		_delegate.setNCharacterStream(pIndex, pValue);
		recordParameter(pIndex, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setClob(int, Reader)}
	 */
	@Override
	public void setClob(int pIndex, Reader pValue) throws SQLException {

		_delegate.setClob(pIndex, pValue);
		recordParameter(pIndex, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setBlob(int, InputStream)}
	 */
	@Override
	public void setBlob(int pIndex, InputStream pValue) throws SQLException {

		_delegate.setBlob(pIndex, pValue);
		recordParameter(pIndex, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setNClob(int, Reader)}
	 */
	@Override
	public void setNClob(int pIndex, Reader pValue) throws SQLException {

		_delegate.setNClob(pIndex, pValue);
		recordParameter(pIndex, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setObject(int, Object, SQLType, int)}
	 */
	@Override
	public void setObject(int pIndex, Object pValue, SQLType pArg2, int pArg3) throws SQLException {

		_delegate.setObject(pIndex, pValue, pArg2, pArg3);
		// Only the value is recorded. The target SQL type and scale are not shown.
		recordParameter(pIndex, pValue);
	}

	/**
	 * Calls {@link PreparedStatement#setObject(int, Object, SQLType)}
	 */
	@Override
	public void setObject(int pIndex, Object pValue, SQLType pArg2) throws SQLException {

		_delegate.setObject(pIndex, pValue, pArg2);
		recordParameter(pIndex, pValue);
	}
}
