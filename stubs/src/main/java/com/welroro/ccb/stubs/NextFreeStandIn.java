/*
 * Stand-in for the database package NEXTFREE of the Oracle schema, which can't be had: its
 * procedures GetValue and GetStringValue as H2 functions over sequences of the same name
 * (CREATE ALIAS NEXTFREE.GETVALUE FOR "com.welroro.ccb.stubs.NextFreeStandIn.getValue", in
 * 005_sfw's schema.sql). H2 hands a callable statement's OUT parameters back as the columns of the
 * result row, column n for parameter n, so each function answers one row with its parameters.
 * GetNumValues and GetStringValues are not served: their collection OUT parameters come back from
 * H2 as Object[], which FWPrimaryKeyFactoryImpl casts to Number[] and String[].
 */
package com.welroro.ccb.stubs;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * NEXTFREE: the next value of the sequence named by the first parameter.
 */
public final class NextFreeStandIn {

	private NextFreeStandIn() {
	}

	/** GetValue(name, OUT value): the next value as a number. */
	public static ResultSet getValue(Connection pConn, String pName, Long pValue) throws SQLException {
		return nextValue(pConn, pName, "SELECT CAST(? AS VARCHAR) NAME, %s VAL", pName);
	}

	/** GetStringValue(name, date, OUT value): the next value as text. */
	public static ResultSet getStringValue(Connection pConn, String pName, Date pDate, String pValue)
			throws SQLException {
		return nextValue(pConn, pName, "SELECT CAST(? AS VARCHAR) NAME, CAST(? AS DATE) ON_DATE, CAST(%s AS VARCHAR) VAL",
				pName, pDate);
	}

	private static ResultSet nextValue(Connection pConn, String pName, String pSelect, Object... pArgs)
			throws SQLException {
		// H2 first calls the function on this connection only to learn its columns.
		String lNext = "CAST(NULL AS BIGINT)";
		if (!"jdbc:columnlist:connection".equals(pConn.getMetaData().getURL())) {
			PreparedStatement lFind = pConn.prepareStatement(
					"SELECT SEQUENCE_NAME FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = ?");
			lFind.setString(1, pName);
			ResultSet lSequence = lFind.executeQuery();
			if (!lSequence.next()) {
				throw new SQLException("No sequence " + pName);
			}
			lNext = "NEXT VALUE FOR \"" + lSequence.getString(1) + "\"";
		}
		PreparedStatement lSelect = pConn.prepareStatement(String.format(pSelect, lNext));
		for (int i = 0; i < pArgs.length; i++) {
			lSelect.setObject(i + 1, pArgs[i]);
		}
		return lSelect.executeQuery();
	}
}
