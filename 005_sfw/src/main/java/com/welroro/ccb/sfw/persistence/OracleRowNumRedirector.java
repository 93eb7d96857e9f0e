/*
 * Rewrites paged read queries into nested Oracle ROWNUM selects. setRedirector attaches an
 * instance to a ReadAllQuery only when the persistence library's version string starts with "10".
 * The library then hands execution to invokeQuery, which prepares the query, moves its
 * first-result and max-rows limits into the SQL text or bound parameters, clears those limits, and
 * runs the query.
 */
package com.welroro.ccb.sfw.persistence;

import org.eclipse.persistence.Version;
import org.eclipse.persistence.internal.databaseaccess.DatasourceCall;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.queries.QueryRedirector;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadQuery;
import org.eclipse.persistence.queries.SQLCall;
import org.eclipse.persistence.sessions.DatabaseRecord;
import org.eclipse.persistence.sessions.Record;
import org.eclipse.persistence.sessions.Session;

/**
 * The query redirector that wraps a query for Oracle RowNum.
 * 
 */
public class OracleRowNumRedirector implements QueryRedirector {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/persistence/OracleRowNumRedirector.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

	private static final long serialVersionUID = -4481355794698845027L;
	private static final String SQL_PREFIX = "SELECT * FROM ( SELECT t.*, ROWNUM rn FROM ("; //$NON-NLS-1$
	private static final String SQL_MAX = ") t WHERE ROWNUM <= "; //$NON-NLS-1$
	private static final String SQL_MIN = ") " + " WHERE rn >= "; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Constructor.
	 */
	private OracleRowNumRedirector() {
		// Private so that instances come only from setRedirector.
		super();
	}

	/**
	 * Redirect for the correct database.
	 * 
	 * @param pQuery The query to configure.
	 */
	public static void setRedirector(ReadAllQuery pQuery) {
		if (Version.getVersion().startsWith("10")) { //$NON-NLS-1$
			pQuery.setRedirector(new OracleRowNumRedirector());
		}
	}

	/**
	 * Invoke query.
	 * {@inheritDoc}
	 */
	public Object invokeQuery(DatabaseQuery pQuery, Record pArguments,
			Session pSession) {
		AbstractSession lSession = (AbstractSession) pSession;
		DatabaseRecord lArguments = null;

		// Null or empty arguments become a fresh record; a non-empty one must already be a
		// DatabaseRecord for the cast to succeed.
		if (pArguments != null && !pArguments.isEmpty()) {
			lArguments = (DatabaseRecord) pArguments;
		}
		else {
			lArguments = new DatabaseRecord();
		}

		if (lSession != null && pQuery.isReadQuery()
				&& ((ReadQuery) pQuery).getMaxRows() > 0) {
			// Preparing first builds the call whose SQL string is read and wrapped below.
			pQuery.checkPrepare(lSession, lArguments);
			SQLCall lCall = (SQLCall) pQuery.getCall();
			ReadQuery lReadQuery = (ReadQuery) pQuery;

			boolean lUsesBinding = lCall.usesBinding(lSession);
			int lMaxValue = lReadQuery.getMaxRows();
			int lFirstValue = lReadQuery.getFirstResult();
			String lMax = lUsesBinding ? "?" : Integer.toString(lMaxValue); //$NON-NLS-1$
			String lFirst = lUsesBinding ? "?" : Integer.toString(lFirstValue); //$NON-NLS-1$
			// With maxRows 20, firstResult 10 and no binding, "SELECT a FROM x" becomes "SELECT *
			// FROM ( SELECT t.*, ROWNUM rn FROM (SELECT a FROM x) t WHERE ROWNUM <= 20)  WHERE rn
			// >= 10".
			String sqlString = SQL_PREFIX + lCall.getSQLString() + SQL_MAX + lMax
					+ SQL_MIN + lFirst;
			lCall.setSQLString(sqlString);

			pQuery.setCall(lCall);

			// Zeroing the limits makes a later run of this query fail the maxRows check above, so
			// its SQL is not wrapped a second time.
			lReadQuery.setFirstResult(0);
			lReadQuery.setMaxRows(0);

			lCall.setFirstResult(0);
			lCall.setMaxRows(0);

			// Values are appended as literal parameters in placeholder order, max then first,
			// matching the two question marks in the wrapped SQL.
			if (lUsesBinding) {
				lCall.getParameters().add(lMaxValue);
				lCall.getParameterTypes().add(DatasourceCall.LITERAL);

				lCall.getParameters().add(lFirstValue);
				lCall.getParameterTypes().add(DatasourceCall.LITERAL);
			}
		}

		return pQuery.execute(lSession, lArguments);
	}

}
