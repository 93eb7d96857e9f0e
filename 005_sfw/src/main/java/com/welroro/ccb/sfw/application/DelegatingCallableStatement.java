/*
 * Wraps a JDBC callable statement so that each out-parameter getter, each named-parameter setter
 * and wasNull defined here runs directly on one held delegate. The constructor hands the same
 * statement both to the superclass and to a local field typed as CallableStatement, so
 * callable-only operations can be forwarded without casts. Only the six registerOutParameter
 * overloads catch SQLException: they run the inherited handleException on it and then rethrow the
 * same object. Every other forwarding method in this class lets driver exceptions pass straight to
 * the caller. getDelegate looks through any nesting of these wrappers to reach the first statement
 * that is not one of them.
 */
package com.welroro.ccb.sfw.application;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A CallableStatement wrapper that forwards all calls to the wrapped
 * statement and adds 'unwrapping' capability to get at the underlying
 * statement. Failures while registering out parameters are passed to
 * the exception handling of the superclass before being rethrown.
 */
public class DelegatingCallableStatement extends DelegatingPreparedStatement
        implements CallableStatement {

    /** The internal delegate. */
    private final CallableStatement _delegate;

    /**
     * Instantiates a new delegating callable statement.
     *
     * @param s the callable statement to delegate to
     */
    public DelegatingCallableStatement(final CallableStatement s) {
        // Java requires super(s) to run first, so the superclass is built around s before
        // _delegate is assigned; nothing in this constructor reads _delegate before the next line
        // sets it.
        super(s);
        // Keeping the statement here with its CallableStatement type lets every method below call
        // callable-only operations such as getInt(int) or registerOutParameter without casting the
        // object held by the superclass.
        _delegate = s;
    }

    /**
     * Adds SQL text for tracing on top of the one-argument constructor; this constructor only
     * stores the text, and nothing here passes it to the driver or checks it against the
     * statement's real SQL.
     */
    public DelegatingCallableStatement(final CallableStatement s, final String sqlForTracing) {
        // Delegating to the one-argument constructor means both constructors share the same setup
        // of the superclass and of _delegate.
        this(s);
        // _sqlForTracing is an inherited field written after this(s) has returned, so any value
        // the superclass constructor left in it is replaced; a null argument is stored as null.
        _sqlForTracing = sqlForTracing;
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getArray(int)
     */
    @Override
    public Array getArray(final int i) throws SQLException {
        // JDBC parameter indexes start at 1; the index goes to the driver unchanged, so an
        // out-of-range or unregistered index fails in the driver and that SQLException reaches the
        // caller without passing through handleException.
        return _delegate.getArray(i);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getArray(java.lang.String)
     */
    @Override
    public Array getArray(final String parameterName) throws SQLException {
        // The name is passed as is; how names are matched, and whether named access works at all,
        // is decided by the driver rather than by this wrapper.
        return _delegate.getArray(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getBigDecimal(int, int)
     */
    @Override
    public BigDecimal getBigDecimal(final int parameterIndex, final int scale)
            throws SQLException {
        // This form is deprecated in java.sql.CallableStatement; the wrapper does no rounding of
        // its own, so with scale 2 the driver alone decides how a value such as 12.345 is brought
        // down to two decimal places.
        return _delegate.getBigDecimal(parameterIndex, scale);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getBigDecimal(int)
     */
    @Override
    public BigDecimal getBigDecimal(final int parameterIndex)
            throws SQLException {
        // Object getters return null for an SQL NULL, so unlike the primitive getters the result
        // can be checked directly without calling wasNull.
        return _delegate.getBigDecimal(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getBigDecimal(java.lang.String)
     */
    @Override
    public BigDecimal getBigDecimal(final String parameterName)
            throws SQLException {
        // Nothing is cached in the wrapper, so two calls for the same name both reach the driver
        // and see whatever it currently holds.
        return _delegate.getBigDecimal(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getBlob(int)
     */
    @Override
    public Blob getBlob(final int i) throws SQLException {
        // The Blob comes back as the driver's own object, not wrapped, so calls made on it
        // afterwards do not pass through this class.
        return _delegate.getBlob(i);
    }


    /**
     * As with the index form, the driver's Blob is returned as is; reading or freeing it is
     * between the caller and the driver.
     */
    @Override
    public Blob getBlob(String parameterName) throws SQLException {
        return _delegate.getBlob(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getBoolean(int)
     */
    @Override
    public boolean getBoolean(final int parameterIndex) throws SQLException {
        // Primitive getters follow JDBC: an SQL NULL reads as false here, which looks the same as
        // a stored false until wasNull is called right after this getter.
        return _delegate.getBoolean(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getBoolean(java.lang.String)
     */
    @Override
    public boolean getBoolean(final String parameterName) throws SQLException {
        // The same null-to-false rule holds for the named form; wasNull refers to whichever of the
        // delegate's getters ran last, named or indexed.
        return _delegate.getBoolean(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getByte(int)
     */
    @Override
    public byte getByte(final int parameterIndex) throws SQLException {
        // An SQL NULL reads as 0; the wrapper does no range check or narrowing, so any conversion
        // failure comes from the driver.
        return _delegate.getByte(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getByte(java.lang.String)
     */
    @Override
    public byte getByte(final String parameterName) throws SQLException {
        return _delegate.getByte(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getBytes(int)
     */
    @Override
    public byte[] getBytes(final int parameterIndex) throws SQLException {
        // For an SQL NULL the result is null, not an empty array, in line with JDBC's object
        // getters.
        return _delegate.getBytes(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getBytes(java.lang.String)
     */
    @Override
    public byte[] getBytes(final String parameterName) throws SQLException {
        return _delegate.getBytes(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getCharacterStream(int)
     */
    @Override
    public Reader getCharacterStream(final int parameterIndex)
            throws SQLException {
        // The Reader comes straight from the driver and the wrapper keeps no reference to it, so
        // closing it is left to the caller.
        return _delegate.getCharacterStream(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getCharacterStream(java.lang.String)
     */
    @Override
    public Reader getCharacterStream(final String parameterName)
            throws SQLException {
        return _delegate.getCharacterStream(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getClob(int)
     */
    @Override
    public Clob getClob(final int i) throws SQLException {
        // Returned unwrapped, like getBlob, so operations on the Clob go directly to the driver's
        // object.
        return _delegate.getClob(i);
    }


    /**
     * Behaves like the indexed getClob: a plain forward, with any SQLException left to the caller
     * rather than routed through handleException.
     */
    @Override
    public Clob getClob(String parameterName) throws SQLException {
        return _delegate.getClob(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getDate(int, java.util.Calendar)
     */
    @Override
    public Date getDate(final int parameterIndex, final Calendar cal)
            throws SQLException {
        // The Calendar lets the driver build the Date in that calendar's time zone; the wrapper
        // forwards cal without copying or altering it.
        return _delegate.getDate(parameterIndex, cal);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getDate(int)
     */
    @Override
    public Date getDate(final int parameterIndex) throws SQLException {
        // Without a Calendar, JDBC has the driver use its default time zone; callers whose stored
        // dates are in another zone should use the Calendar overload.
        return _delegate.getDate(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getDate(java.lang.String, java.util.Calendar)
     */
    @Override
    public Date getDate(final String parameterName, final Calendar cal)
            throws SQLException {
        // Named form of the Calendar variant; cal is forwarded untouched, exactly as in the
        // indexed form.
        return _delegate.getDate(parameterName, cal);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getDate(java.lang.String)
     */
    @Override
    public Date getDate(final String parameterName) throws SQLException {
        return _delegate.getDate(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getDouble(int)
     */
    @Override
    public double getDouble(final int parameterIndex) throws SQLException {
        // An SQL NULL reads as 0.0; call wasNull next to tell it apart from a stored zero.
        return _delegate.getDouble(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getDouble(java.lang.String)
     */
    @Override
    public double getDouble(final String parameterName) throws SQLException {
        return _delegate.getDouble(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getFloat(int)
     */
    @Override
    public float getFloat(final int parameterIndex) throws SQLException {
        // Same rule as getDouble: an SQL NULL gives 0.0f, and only wasNull separates it from a
        // real zero.
        return _delegate.getFloat(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getFloat(java.lang.String)
     */
    @Override
    public float getFloat(final String parameterName) throws SQLException {
        return _delegate.getFloat(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getInt(int)
     */
    @Override
    public int getInt(final int parameterIndex) throws SQLException {
        // Typical sequence: registerOutParameter(1, Types.INTEGER), execute, then getInt(1); if
        // the procedure set the parameter to NULL this returns 0 and a following wasNull() returns
        // true.
        return _delegate.getInt(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getInt(java.lang.String)
     */
    @Override
    public int getInt(final String parameterName) throws SQLException {
        // The named variant follows the same NULL-to-0 rule and the same need to register the
        // parameter before execution.
        return _delegate.getInt(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getLong(int)
     */
    @Override
    public long getLong(final int parameterIndex) throws SQLException {
        // An SQL NULL reads as 0L; no conversion happens in the wrapper, so any overflow or type
        // mismatch is reported by the driver.
        return _delegate.getLong(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getLong(java.lang.String)
     */
    @Override
    public long getLong(final String parameterName) throws SQLException {
        return _delegate.getLong(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getNCharacterStream(int)
     */
    @Override
    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        // The N-prefixed getters are meant for national character types such as NCHAR, NVARCHAR
        // and NCLOB and are forwarded exactly like their plain counterparts.
        return _delegate.getNCharacterStream(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getNCharacterStream(java.lang.String)
     */
    @Override
    public Reader getNCharacterStream(String parameterName) throws SQLException {
        return _delegate.getNCharacterStream(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getNClob(int)
     */
    @Override
    public NClob getNClob(int parameterIndex) throws SQLException {
        // The NClob is handed back unwrapped, like Blob and Clob, so later calls on it bypass this
        // class.
        return _delegate.getNClob(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getNClob(java.lang.String)
     */
    @Override
    public NClob getNClob(String parameterName) throws SQLException {
        return _delegate.getNClob(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getNString(int)
     */
    @Override
    public String getNString(int parameterIndex) throws SQLException {
        return _delegate.getNString(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getNString(java.lang.String)
     */
    @Override
    public String getNString(String parameterName) throws SQLException {
        return _delegate.getNString(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getObject(int, java.util.Map)
     */
    @Override
    public Object getObject(final int i, final Map<String, Class<?>> map)
            throws SQLException {
        // The map names the Java classes for user-defined SQL types and applies to this call only;
        // it is passed to the driver without being checked.
        return _delegate.getObject(i, map);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getObject(int)
     */
    @Override
    public Object getObject(final int i) throws SQLException {
        // Returns the driver's default Java mapping for the registered type: a parameter
        // registered as Types.INTEGER comes back as an Integer, and null means SQL NULL.
        return _delegate.getObject(i);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getObject(java.lang.String, java.util.Map)
     */
    @Override
    public Object getObject(final String parameterName,
                            final Map<String, Class<?>> map) throws SQLException {
        // Named form of the map-based lookup; the map is forwarded unchanged, just as in the
        // indexed form.
        return _delegate.getObject(parameterName, map);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getObject(java.lang.String)
     */
    @Override
    public Object getObject(final String parameterName) throws SQLException {
        return _delegate.getObject(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getRef(int)
     */
    @Override
    public Ref getRef(final int i) throws SQLException {
        // The Ref is the driver's object, returned as is.
        return _delegate.getRef(i);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getRef(java.lang.String)
     */
    @Override
    public Ref getRef(final String parameterName) throws SQLException {
        return _delegate.getRef(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getRowId(int)
     */
    @Override
    public RowId getRowId(final int parameterIndex) throws SQLException {
        // RowId values are driver-specific and handed back unwrapped; their meaning outside the
        // connection that produced them is not defined by this class.
        return _delegate.getRowId(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getRowId(java.lang.String)
     */
    @Override
    public RowId getRowId(final String parameterName) throws SQLException {
        return _delegate.getRowId(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getShort(int)
     */
    @Override
    public short getShort(final int parameterIndex) throws SQLException {
        // An SQL NULL reads as 0; wasNull tells it apart from a stored zero.
        return _delegate.getShort(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getShort(java.lang.String)
     */
    @Override
    public short getShort(final String parameterName) throws SQLException {
        return _delegate.getShort(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getSQLXML(int)
     */
    @Override
    public SQLXML getSQLXML(final int parameterIndex) throws SQLException {
        // The SQLXML object comes back as the driver's instance and the wrapper keeps no reference
        // to it, so reading and freeing it are entirely the caller's job.
        return _delegate.getSQLXML(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getSQLXML(java.lang.String)
     */
    @Override
    public SQLXML getSQLXML(final String parameterName) throws SQLException {
        return _delegate.getSQLXML(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getString(int)
     */
    @Override
    public String getString(final int parameterIndex) throws SQLException {
        // For an SQL NULL the result is null; any conversion of other SQL types to text is done by
        // the driver.
        return _delegate.getString(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getString(java.lang.String)
     */
    @Override
    public String getString(final String parameterName) throws SQLException {
        return _delegate.getString(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getTime(int, java.util.Calendar)
     */
    @Override
    public Time getTime(final int parameterIndex, final Calendar cal)
            throws SQLException {
        // cal is forwarded untouched so the driver can interpret the stored time in that
        // calendar's zone.
        return _delegate.getTime(parameterIndex, cal);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getTime(int)
     */
    @Override
    public Time getTime(final int parameterIndex) throws SQLException {
        // Without a Calendar the driver falls back to its default time zone.
        return _delegate.getTime(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getTime(java.lang.String, java.util.Calendar)
     */
    @Override
    public Time getTime(final String parameterName, final Calendar cal)
            throws SQLException {
        return _delegate.getTime(parameterName, cal);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getTime(java.lang.String)
     */
    @Override
    public Time getTime(final String parameterName) throws SQLException {
        return _delegate.getTime(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getTimestamp(int, java.util.Calendar)
     */
    @Override
    public Timestamp getTimestamp(final int parameterIndex, final Calendar cal)
            throws SQLException {
        // Timestamp values keep fractional seconds as the driver supplies them; the Calendar only
        // steers the zone the driver uses to build the value.
        return _delegate.getTimestamp(parameterIndex, cal);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getTimestamp(int)
     */
    @Override
    public Timestamp getTimestamp(final int parameterIndex)
            throws SQLException {
        // Zone handling here follows the driver's default, as with getDate(int) and getTime(int).
        return _delegate.getTimestamp(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getTimestamp(java.lang.String, java.util.Calendar)
     */
    @Override
    public Timestamp getTimestamp(final String parameterName,
                                  final Calendar cal) throws SQLException {
        return _delegate.getTimestamp(parameterName, cal);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getTimestamp(java.lang.String)
     */
    @Override
    public Timestamp getTimestamp(final String parameterName)
            throws SQLException {
        return _delegate.getTimestamp(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getURL(int)
     */
    @Override
    public URL getURL(final int parameterIndex) throws SQLException {
        // A stored value the driver cannot turn into a java.net.URL gives an SQLException from the
        // driver, which passes through the wrapper unchanged.
        return _delegate.getURL(parameterIndex);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#getURL(java.lang.String)
     */
    @Override
    public URL getURL(final String parameterName) throws SQLException {
        return _delegate.getURL(parameterName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#registerOutParameter(int, int, int)
     */
    @Override
    public void registerOutParameter(final int parameterIndex,
                                     final int sqlType, final int scale) throws SQLException {
        // Each OUT or INOUT parameter must be registered before the statement is executed and
        // before its getter is used; scale applies to DECIMAL and NUMERIC, so (2, Types.DECIMAL,
        // 2) asks for two digits after the decimal point.
        try {
            _delegate.registerOutParameter(parameterIndex, sqlType, scale);
        } catch (final SQLException e) {
            // handleException runs before the rethrow; if it throws an exception of its own, that
            // exception replaces e and the throw below is never reached.
            handleException(e);
            // Rethrowing the same object keeps the driver's type, message, SQLState and stack
            // trace, so callers can catch and inspect it as if no wrapper were present.
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#registerOutParameter(int, int, java.lang.String)
     */
    @Override
    public void registerOutParameter(final int parameterIndex,
                                     final int sqlType, final String typeName) throws SQLException {
        // The typeName form is for user-defined and REF types, where a code such as Types.STRUCT
        // alone does not say which SQL type to expect.
        try {
            _delegate.registerOutParameter(parameterIndex, sqlType, typeName);
        } catch (final SQLException e) {
            // Same catch-handle-rethrow order as the scale overload, so the failure is seen by
            // handleException and then by the caller.
            handleException(e);
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#registerOutParameter(int, int)
     */
    @Override
    public void registerOutParameter(final int parameterIndex, final int sqlType) throws SQLException {
        // The two-argument form leaves scale to the driver and fits types such as INTEGER or
        // VARCHAR.
        try {
            _delegate.registerOutParameter(parameterIndex, sqlType);
        } catch (final SQLException e) {
            handleException(e);
            throw e;
        }
    }


    /* (non-Javadoc)
     * @see java.sql.CallableStatement#registerOutParameter(java.lang.String, int, int)
     */
    @Override
    public void registerOutParameter(final String parameterName,
                                     final int sqlType, final int scale) throws SQLException {
        // Because SQLFeatureNotSupportedException extends SQLException, a driver without
        // named-parameter support also lands in this catch and goes through handleException before
        // the caller sees it.
        try {
            _delegate.registerOutParameter(parameterName, sqlType, scale);
        } catch (final SQLException e) {
            handleException(e);
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#registerOutParameter(java.lang.String, int, java.lang.String)
     */
    @Override
    public void registerOutParameter(final String parameterName,
                                     final int sqlType, final String typeName) throws SQLException {
        // Named counterpart of the typeName overload; failures follow the same handle-then-rethrow
        // path.
        try {
            _delegate.registerOutParameter(parameterName, sqlType, typeName);
        } catch (final SQLException e) {
            handleException(e);
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#registerOutParameter(java.lang.String, int)
     */
    @Override
    public void registerOutParameter(final String parameterName,
                                     final int sqlType) throws SQLException {
        // Named counterpart of the two-argument form; the exception reaching the caller is still
        // the driver's original one.
        try {
            _delegate.registerOutParameter(parameterName, sqlType);
        } catch (final SQLException e) {
            handleException(e);
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setAsciiStream(java.lang.String, java.io.InputStream, int)
     */
    @Override
    public void setAsciiStream(final String parameterName, final InputStream x,
                               final int length) throws SQLException {
        // Only named-parameter setters are declared in this class; indexed setters are not
        // declared here and come from the superclass. None of these setters has a catch, so their
        // failures skip handleException.
        _delegate.setAsciiStream(parameterName, x, length);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setAsciiStream(java.lang.String, java.io.InputStream, long)
     */
    @Override
    public void setAsciiStream(final String parameterName, final InputStream x,
                               final long length) throws SQLException {
        // The long overload exists for data beyond the int range; the int and long forms are
        // forwarded separately, so the driver receives exactly the overload the caller chose.
        _delegate.setAsciiStream(parameterName, x, length);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setAsciiStream(java.lang.String, java.io.InputStream)
     */
    @Override
    public void setAsciiStream(final String parameterName, final InputStream x)
            throws SQLException {
        // Without a length the driver reads to the end of the stream; the wrapper neither reads
        // nor closes x.
        _delegate.setAsciiStream(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setBigDecimal(java.lang.String, java.math.BigDecimal)
     */
    @Override
    public void setBigDecimal(final String parameterName, final BigDecimal x)
            throws SQLException {
        // x goes to the driver without any rescaling or validation in the wrapper.
        _delegate.setBigDecimal(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setBinaryStream(java.lang.String, java.io.InputStream, int)
     */
    @Override
    public void setBinaryStream(final String parameterName,
                                final InputStream x, final int length) throws SQLException {
        // The stream is handed over as is; the wrapper neither reads nor closes it.
        _delegate.setBinaryStream(parameterName, x, length);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setBinaryStream(java.lang.String, java.io.InputStream, long)
     */
    @Override
    public void setBinaryStream(final String parameterName,
                                final InputStream x, final long length) throws SQLException {
        _delegate.setBinaryStream(parameterName, x, length);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setBinaryStream(java.lang.String, java.io.InputStream)
     */
    @Override
    public void setBinaryStream(final String parameterName,
                                final InputStream x) throws SQLException {
        _delegate.setBinaryStream(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setBlob(java.lang.String, java.sql.Blob)
     */
    @Override
    public void setBlob(final String parameterName, final Blob x)
            throws SQLException {
        // The Blob object is passed through as given; the wrapper does not copy its contents.
        _delegate.setBlob(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setBlob(java.lang.String, java.io.InputStream, long)
     */
    @Override
    public void setBlob(final String parameterName,
                        final InputStream inputStream, final long length)
            throws SQLException {
        // JDBC expects length to be the exact number of bytes in inputStream and lets the driver
        // fail on a mismatch or a negative length; that failure reaches the caller without
        // handleException.
        _delegate.setBlob(parameterName, inputStream, length);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setBlob(java.lang.String, java.io.InputStream)
     */
    @Override
    public void setBlob(final String parameterName,
                        final InputStream inputStream) throws SQLException {
        // With no length, the driver reads inputStream to its end.
        _delegate.setBlob(parameterName, inputStream);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setBoolean(java.lang.String, boolean)
     */
    @Override
    public void setBoolean(final String parameterName, final boolean x)
            throws SQLException {
        // Plain named-parameter setter; the value is bound in the driver and nothing is recorded
        // in the wrapper.
        _delegate.setBoolean(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setByte(java.lang.String, byte)
     */
    @Override
    public void setByte(final String parameterName, final byte x)
            throws SQLException {
        _delegate.setByte(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setBytes(java.lang.String, byte[])
     */
    @Override
    public void setBytes(final String parameterName, final byte[] x)
            throws SQLException {
        _delegate.setBytes(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setCharacterStream(java.lang.String, java.io.Reader, int)
     */
    @Override
    public void setCharacterStream(final String parameterName,
                                   final Reader reader,
                                   final int length) throws SQLException {
        // The int length is forwarded as given; choosing between this form and the long form
        // affects only which overload the driver receives.
        _delegate.setCharacterStream(parameterName, reader, length);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setCharacterStream(java.lang.String, java.io.Reader, long)
     */
    @Override
    public void setCharacterStream(final String parameterName,
                                   final Reader reader, final long length)
            throws SQLException {
        _delegate.setCharacterStream(parameterName, reader, length);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setCharacterStream(java.lang.String, java.io.Reader)
     */
    @Override
    public void setCharacterStream(final String parameterName,
                                   final Reader reader) throws SQLException {
        // Without a length, the driver reads the Reader until end of data; the wrapper does not
        // close it.
        _delegate.setCharacterStream(parameterName, reader);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setClob(java.lang.String, java.sql.Clob)
     */
    @Override
    public void setClob(final String parameterName, final Clob x)
            throws SQLException {
        _delegate.setClob(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setClob(java.lang.String, java.io.Reader, long)
     */
    @Override
    public void setClob(final String parameterName, final Reader reader,
                        final long length) throws SQLException {
        _delegate.setClob(parameterName, reader, length);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setClob(java.lang.String, java.io.Reader)
     */
    @Override
    public void setClob(final String parameterName, final Reader reader)
            throws SQLException {
        _delegate.setClob(parameterName, reader);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setDate(java.lang.String, java.sql.Date, java.util.Calendar)
     */
    @Override
    public void setDate(final String parameterName, final Date x,
                        final Calendar cal) throws SQLException {
        // cal tells the driver which time zone to use when converting x; it is forwarded
        // untouched.
        _delegate.setDate(parameterName, x, cal);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setDate(java.lang.String, java.sql.Date)
     */
    @Override
    public void setDate(final String parameterName, final Date x)
            throws SQLException {
        _delegate.setDate(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setDouble(java.lang.String, double)
     */
    @Override
    public void setDouble(final String parameterName, final double x)
            throws SQLException {
        _delegate.setDouble(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setFloat(java.lang.String, float)
     */
    @Override
    public void setFloat(final String parameterName, final float x)
            throws SQLException {
        _delegate.setFloat(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setInt(java.lang.String, int)
     */
    @Override
    public void setInt(final String parameterName, final int x)
            throws SQLException {
        // The value is forwarded as an int; the driver converts it to the parameter's SQL type.
        _delegate.setInt(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setLong(java.lang.String, long)
     */
    @Override
    public void setLong(final String parameterName, final long x)
            throws SQLException {
        _delegate.setLong(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setNCharacterStream(java.lang.String, java.io.Reader, long)
     */
    @Override
    public void setNCharacterStream(String parameterName, Reader value,
                                    long length) throws SQLException {
        // National-character stream setter; length and the Reader go to the driver unchanged.
        _delegate.setNCharacterStream(parameterName, value, length);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setNCharacterStream(java.lang.String, java.io.Reader)
     */
    @Override
    public void setNCharacterStream(String parameterName, Reader value)
            throws SQLException {
        _delegate.setNCharacterStream(parameterName, value);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setNClob(java.lang.String, java.sql.NClob)
     */
    @Override
    public void setNClob(String parameterName, NClob value)
            throws SQLException {
        _delegate.setNClob(parameterName, value);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setNClob(java.lang.String, java.io.Reader, long)
     */
    @Override
    public void setNClob(String parameterName, Reader reader, long length)
            throws SQLException {
        _delegate.setNClob(parameterName, reader, length);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setNClob(java.lang.String, java.io.Reader)
     */
    @Override
    public void setNClob(String parameterName, Reader reader)
            throws SQLException {
        _delegate.setNClob(parameterName, reader);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setNString(java.lang.String, java.lang.String)
     */
    @Override
    public void setNString(String parameterName, String value)
            throws SQLException {
        // Binds the value as national character data, while setString leaves the character-set
        // choice to the driver.
        _delegate.setNString(parameterName, value);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setNull(java.lang.String, int, java.lang.String)
     */
    @Override
    public void setNull(String parameterName, int sqlType, String typeName)
            throws SQLException {
        // typeName names the user-defined or REF type of the NULL, and sqlType is a java.sql.Types
        // code such as Types.STRUCT; both are forwarded without checks.
        _delegate.setNull(parameterName, sqlType, typeName);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setNull(java.lang.String, int)
     */
    @Override
    public void setNull(final String parameterName, final int sqlType)
            throws SQLException {
        // sqlType should match the parameter's SQL type, e.g. setNull("id", Types.INTEGER); the
        // wrapper passes both values along without checking them.
        _delegate.setNull(parameterName, sqlType);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object, int, int)
     */
    @Override
    public void setObject(final String parameterName, final Object x,
                          final int targetSqlType, final int scale)
            throws SQLException {
        // For DECIMAL or NUMERIC targets, scale gives the digits after the point, so
        // setObject("p", 1.25, Types.DECIMAL, 1) leaves it to the driver how 1.25 is cut down to
        // one digit.
        _delegate.setObject(parameterName, x, targetSqlType, scale);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object, int)
     */
    @Override
    public void setObject(final String parameterName, final Object x,
                          final int targetSqlType) throws SQLException {
        _delegate.setObject(parameterName, x, targetSqlType);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object)
     */
    @Override
    public void setObject(final String parameterName, final Object x)
            throws SQLException {
        // With no target type, the driver picks the SQL type from the Java class of x, for example
        // a String binds as character data.
        _delegate.setObject(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setRowId(java.lang.String, java.sql.RowId)
     */
    @Override
    public void setRowId(final String parameterName, final RowId x)
            throws SQLException {
        _delegate.setRowId(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setShort(java.lang.String, short)
     */
    @Override
    public void setShort(final String parameterName, final short x)
            throws SQLException {
        // Forwarded as a short; any widening to the parameter's SQL type is done by the driver.
        _delegate.setShort(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setSQLXML(java.lang.String, java.sql.SQLXML)
     */
    @Override
    public void setSQLXML(final String parameterName, final SQLXML xmlObject)
            throws SQLException {
        // The SQLXML object should be filled before this call; it is passed to the driver as is.
        _delegate.setSQLXML(parameterName, xmlObject);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setString(java.lang.String, java.lang.String)
     */
    @Override
    public void setString(final String parameterName, final String x)
            throws SQLException {
        _delegate.setString(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setTime(java.lang.String, java.sql.Time, java.util.Calendar)
     */
    @Override
    public void setTime(final String parameterName, final Time x,
                        final Calendar cal) throws SQLException {
        // As with the other Calendar setters, cal is forwarded unchanged for the driver's zone
        // conversion.
        _delegate.setTime(parameterName, x, cal);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setTime(java.lang.String, java.sql.Time)
     */
    @Override
    public void setTime(final String parameterName, final Time x)
            throws SQLException {
        _delegate.setTime(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setTimestamp(java.lang.String, java.sql.Timestamp, java.util.Calendar)
     */
    @Override
    public void setTimestamp(final String parameterName, final Timestamp x,
                             final Calendar cal) throws SQLException {
        // Timestamp and Calendar go to the driver together; the wrapper does no zone arithmetic.
        _delegate.setTimestamp(parameterName, x, cal);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setTimestamp(java.lang.String, java.sql.Timestamp)
     */
    @Override
    public void setTimestamp(final String parameterName, final Timestamp x)
            throws SQLException {
        _delegate.setTimestamp(parameterName, x);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#setURL(java.lang.String, java.net.URL)
     */
    @Override
    public void setURL(final String parameterName, final URL val)
            throws SQLException {
        // The URL object is forwarded; the wrapper does not resolve it or check it.
        _delegate.setURL(parameterName, val);
    }

    /* (non-Javadoc)
     * @see java.sql.CallableStatement#wasNull()
     */
    @Override
    public boolean wasNull() throws SQLException {
        // Reports on the last getter run against the delegate; since every getter in this class
        // reads straight from _delegate, calling wasNull right after a getter made through the
        // wrapper checks that getter's value.
        return _delegate.wasNull();
    }

    /**
     * JDBC typed getter; for example getObject(1, Long.class) asks the driver for a Long, and an
     * unsupported class shows up as the driver's SQLException, not routed through handleException.
     */
    @Override
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        // The type argument is passed on, so conversion to the requested class is the delegate's.
        return _delegate.getObject(parameterIndex, type);
    }


    /**
     * The Class-based lookup by name works the same as by index; an SQL NULL yields null whatever
     * class is requested.
     */
    @Override
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        // Like the index form, the requested type is passed on to the delegate for conversion.
        return _delegate.getObject(parameterName, type);
    }

    /**
     * Gets the delegate, unwrapping nested delegating statements.
     *
     * @return the innermost callable statement that is not a delegating one
     */
    public CallableStatement getDelegate() {
        // Starts from the local field, so the result keeps the CallableStatement type without a
        // cast.
        CallableStatement delegate = _delegate;

        // Each nested getDelegate unwraps fully before it returns, so for A wrapping B wrapping
        // driver statement D, A takes B, B.getDelegate() yields D, and the loop stops because D is
        // not a DelegatingCallableStatement; wrappers of any other type are not looked through.
        while (delegate instanceof DelegatingCallableStatement)
            delegate = ((DelegatingCallableStatement) delegate).getDelegate();

        // With no nesting the loop body never runs and the held delegate itself is returned; a
        // null delegate fails the instanceof test and also comes back as null.
        return delegate;
    }

}
