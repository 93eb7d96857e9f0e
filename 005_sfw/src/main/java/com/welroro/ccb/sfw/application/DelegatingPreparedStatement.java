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
		_sqlForTracing = pSqlForTracing;
	}

	/**
	 * Keeps the parameter value for the trace, only while SQL tracing is on.
	 */
	private void recordParameter(int pIndex, Object pValue) {

		if (shouldTraceSQL()) {
			_parameters.put(Integer.valueOf(pIndex), pValue);
		}
	}

	/**
	 * @return the parameters set, in index order, e.g. "5, abc"; null if none were recorded
	 */
	@Override
	protected String getParametersStringForTracing() {

		if (_parameters.isEmpty()) {
			return null;
		}
		StringBuilder lResult = new StringBuilder();
		for (Object lValue : _parameters.values()) {
			if (lResult.length() > 0) {
				lResult.append(", ");
			}
			lResult.append(lValue);
		}
		return lResult.toString();
	}

	/**
	 * @see PreparedStatement#executeQuery()
	 */
	@Override
	public ResultSet executeQuery() throws SQLException {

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
	public void setNull(int p0, int p1) throws SQLException {

		_delegate.setNull(p0, p1);
		recordParameter(p0, null);
	}

	/**
	 * Calls {@link PreparedStatement#setBoolean(int, boolean)}
	 */
	@Override
	public void setBoolean(int p0, boolean p1) throws SQLException {

		_delegate.setBoolean(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setByte(int, byte)}
	 */
	@Override
	public void setByte(int p0, byte p1) throws SQLException {

		_delegate.setByte(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setShort(int, short)}
	 */
	@Override
	public void setShort(int p0, short p1) throws SQLException {

		_delegate.setShort(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setInt(int, int)}
	 */
	@Override
	public void setInt(int p0, int p1) throws SQLException {

		_delegate.setInt(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setLong(int, long)}
	 */
	@Override
	public void setLong(int p0, long p1) throws SQLException {

		_delegate.setLong(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setFloat(int, float)}
	 */
	@Override
	public void setFloat(int p0, float p1) throws SQLException {

		_delegate.setFloat(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setDouble(int, double)}
	 */
	@Override
	public void setDouble(int p0, double p1) throws SQLException {

		_delegate.setDouble(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setBigDecimal(int, BigDecimal)}
	 */
	@Override
	public void setBigDecimal(int p0, BigDecimal p1) throws SQLException {

		_delegate.setBigDecimal(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setString(int, String)}
	 */
	@Override
	public void setString(int p0, String p1) throws SQLException {

		_delegate.setString(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setBytes(int, byte[])}
	 */
	@Override
	public void setBytes(int p0, byte[] p1) throws SQLException {

		_delegate.setBytes(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setDate(int, Date)}
	 */
	@Override
	public void setDate(int p0, Date p1) throws SQLException {

		_delegate.setDate(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setTime(int, Time)}
	 */
	@Override
	public void setTime(int p0, Time p1) throws SQLException {

		_delegate.setTime(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setTimestamp(int, Timestamp)}
	 */
	@Override
	public void setTimestamp(int p0, Timestamp p1) throws SQLException {

		_delegate.setTimestamp(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setAsciiStream(int, InputStream, int)}
	 */
	@Override
	public void setAsciiStream(int p0, InputStream p1, int p2) throws SQLException {

		_delegate.setAsciiStream(p0, p1, p2);
		recordParameter(p0, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setUnicodeStream(int, InputStream, int)}
	 */
	@Override
	public void setUnicodeStream(int p0, InputStream p1, int p2) throws SQLException {

		_delegate.setUnicodeStream(p0, p1, p2);
		recordParameter(p0, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setBinaryStream(int, InputStream, int)}
	 */
	@Override
	public void setBinaryStream(int p0, InputStream p1, int p2) throws SQLException {

		_delegate.setBinaryStream(p0, p1, p2);
		recordParameter(p0, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#clearParameters()}
	 */
	@Override
	public void clearParameters() throws SQLException {

		_delegate.clearParameters();
		_parameters.clear();
	}

	/**
	 * Calls {@link PreparedStatement#setObject(int, Object, int)}
	 */
	@Override
	public void setObject(int p0, Object p1, int p2) throws SQLException {

		_delegate.setObject(p0, p1, p2);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setObject(int, Object)}
	 */
	@Override
	public void setObject(int p0, Object p1) throws SQLException {

		_delegate.setObject(p0, p1);
		recordParameter(p0, p1);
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

		_delegate.addBatch();
	}

	/**
	 * Calls {@link PreparedStatement#setCharacterStream(int, Reader, int)}
	 */
	@Override
	public void setCharacterStream(int p0, Reader p1, int p2) throws SQLException {

		_delegate.setCharacterStream(p0, p1, p2);
		recordParameter(p0, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setRef(int, Ref)}
	 */
	@Override
	public void setRef(int p0, Ref p1) throws SQLException {

		_delegate.setRef(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setBlob(int, Blob)}
	 */
	@Override
	public void setBlob(int p0, Blob p1) throws SQLException {

		_delegate.setBlob(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setClob(int, Clob)}
	 */
	@Override
	public void setClob(int p0, Clob p1) throws SQLException {

		_delegate.setClob(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setArray(int, Array)}
	 */
	@Override
	public void setArray(int p0, Array p1) throws SQLException {

		_delegate.setArray(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#getMetaData()}
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {

		return _delegate.getMetaData();
	}

	/**
	 * Calls {@link PreparedStatement#setDate(int, Date, Calendar)}
	 */
	@Override
	public void setDate(int p0, Date p1, Calendar p2) throws SQLException {

		_delegate.setDate(p0, p1, p2);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setTime(int, Time, Calendar)}
	 */
	@Override
	public void setTime(int p0, Time p1, Calendar p2) throws SQLException {

		_delegate.setTime(p0, p1, p2);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setTimestamp(int, Timestamp, Calendar)}
	 */
	@Override
	public void setTimestamp(int p0, Timestamp p1, Calendar p2) throws SQLException {

		_delegate.setTimestamp(p0, p1, p2);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setNull(int, int, String)}
	 */
	@Override
	public void setNull(int p0, int p1, String p2) throws SQLException {

		_delegate.setNull(p0, p1, p2);
		recordParameter(p0, null);
	}

	/**
	 * Calls {@link PreparedStatement#setURL(int, URL)}
	 */
	@Override
	public void setURL(int p0, URL p1) throws SQLException {

		_delegate.setURL(p0, p1);
		recordParameter(p0, p1);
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
	public void setRowId(int p0, RowId p1) throws SQLException {

		_delegate.setRowId(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setNString(int, String)}
	 */
	@Override
	public void setNString(int p0, String p1) throws SQLException {

		_delegate.setNString(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setNCharacterStream(int, Reader, long)}
	 */
	@Override
	public void setNCharacterStream(int p0, Reader p1, long p2) throws SQLException {

		_delegate.setNCharacterStream(p0, p1, p2);
		recordParameter(p0, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setNClob(int, NClob)}
	 */
	@Override
	public void setNClob(int p0, NClob p1) throws SQLException {

		_delegate.setNClob(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setClob(int, Reader, long)}
	 */
	@Override
	public void setClob(int p0, Reader p1, long p2) throws SQLException {

		_delegate.setClob(p0, p1, p2);
		recordParameter(p0, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setBlob(int, InputStream, long)}
	 */
	@Override
	public void setBlob(int p0, InputStream p1, long p2) throws SQLException {

		_delegate.setBlob(p0, p1, p2);
		recordParameter(p0, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setNClob(int, Reader, long)}
	 */
	@Override
	public void setNClob(int p0, Reader p1, long p2) throws SQLException {

		_delegate.setNClob(p0, p1, p2);
		recordParameter(p0, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setSQLXML(int, SQLXML)}
	 */
	@Override
	public void setSQLXML(int p0, SQLXML p1) throws SQLException {

		_delegate.setSQLXML(p0, p1);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setObject(int, Object, int, int)}
	 */
	@Override
	public void setObject(int p0, Object p1, int p2, int p3) throws SQLException {

		_delegate.setObject(p0, p1, p2, p3);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setAsciiStream(int, InputStream, long)}
	 */
	@Override
	public void setAsciiStream(int p0, InputStream p1, long p2) throws SQLException {

		_delegate.setAsciiStream(p0, p1, p2);
		recordParameter(p0, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setBinaryStream(int, InputStream, long)}
	 */
	@Override
	public void setBinaryStream(int p0, InputStream p1, long p2) throws SQLException {

		_delegate.setBinaryStream(p0, p1, p2);
		recordParameter(p0, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setCharacterStream(int, Reader, long)}
	 */
	@Override
	public void setCharacterStream(int p0, Reader p1, long p2) throws SQLException {

		_delegate.setCharacterStream(p0, p1, p2);
		recordParameter(p0, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setAsciiStream(int, InputStream)}
	 */
	@Override
	public void setAsciiStream(int p0, InputStream p1) throws SQLException {

		_delegate.setAsciiStream(p0, p1);
		recordParameter(p0, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setBinaryStream(int, InputStream)}
	 */
	@Override
	public void setBinaryStream(int p0, InputStream p1) throws SQLException {

		_delegate.setBinaryStream(p0, p1);
		recordParameter(p0, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setCharacterStream(int, Reader)}
	 */
	@Override
	public void setCharacterStream(int p0, Reader p1) throws SQLException {

		_delegate.setCharacterStream(p0, p1);
		recordParameter(p0, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setNCharacterStream(int, Reader)}
	 */
	@Override
	public void setNCharacterStream(int p0, Reader p1) throws SQLException {

		_delegate.setNCharacterStream(p0, p1);
		recordParameter(p0, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setClob(int, Reader)}
	 */
	@Override
	public void setClob(int p0, Reader p1) throws SQLException {

		_delegate.setClob(p0, p1);
		recordParameter(p0, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setBlob(int, InputStream)}
	 */
	@Override
	public void setBlob(int p0, InputStream p1) throws SQLException {

		_delegate.setBlob(p0, p1);
		recordParameter(p0, "<InputStream>");
	}

	/**
	 * Calls {@link PreparedStatement#setNClob(int, Reader)}
	 */
	@Override
	public void setNClob(int p0, Reader p1) throws SQLException {

		_delegate.setNClob(p0, p1);
		recordParameter(p0, "<Reader>");
	}

	/**
	 * Calls {@link PreparedStatement#setObject(int, Object, SQLType, int)}
	 */
	@Override
	public void setObject(int p0, Object p1, SQLType p2, int p3) throws SQLException {

		_delegate.setObject(p0, p1, p2, p3);
		recordParameter(p0, p1);
	}

	/**
	 * Calls {@link PreparedStatement#setObject(int, Object, SQLType)}
	 */
	@Override
	public void setObject(int p0, Object p1, SQLType p2) throws SQLException {

		_delegate.setObject(p0, p1, p2);
		recordParameter(p0, p1);
	}
}
