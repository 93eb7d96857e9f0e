package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.exceptions.EclipseLinkException;
import org.eclipse.persistence.internal.helper.DatabaseField;
import org.eclipse.persistence.queries.SQLCall;
import org.eclipse.persistence.sessions.DatabaseRecord;

/**
 * Extends {@link AbstractConstraintHandlingStrategy} with mapping a persistence exception into an error where is printed the content
 * of the column(s) from the query into the error.
 * 
 */

public class RemapColumnBasedSQLErrorHandlingStrategy extends AbstractConstraintHandlingStrategy {
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/RemapColumnBasedSQLErrorHandlingStrategy.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Regular expression pattern to retrieve column name from error message thrown by Oracle.
	 * 
	 * <br><b>Assumptions/limitations/constraints or error handling:</b> Because of no reliable method to extract column name from query,
	 * we rely on the regular expression pattern to get it instead. Currently, we cannot support this approach when column name is
	 * specified with multiple consecutive underscores nor column name is located at middle of the query string. We currently see
	 * database will always throws the last column or late column into the error message.
	 */

	private static final String REGULAR_EXPRESSION_PATTERN_TABLE_COLUMN = "\"([A-Z_]+)\"";
	/**
	 * Regular expression pattern to retrieve parameter position from query string.
	 * 
	 * <br><b>Assumptions/limitations/constraints or error handling:</b> Because of no reliable method to extract column name from query,
	 * we rely on the regular expression pattern to get it instead. Currently, we cannot support this approach when column name is
	 * specified with multiple consecutive underscores nor column name is located at middle of the query string. We currently see
	 * database will always throws the last column or late column into the error message.
	 */

	private static final String REGULAR_EXPRESSION_PATTERN_QUERY_PARAMETER = "([A-Z_]+[ ]{0,}=[ ]{0,}\\?)";

	public RemapColumnBasedSQLErrorHandlingStrategy(String pNewErrorCode) {

		super();
		/* set the error code thrown by the class */
		_newErrorCode = pNewErrorCode;

	}

	@Override
	public Throwable handleException(EclipseLinkException pException) {

		// Only DatabaseException carries the query and call needed to find a column value; others
		// get the plain error code.
		if (!(pException instanceof DatabaseException)) {

			return new ComponentException(_newErrorCode);
		}

		DatabaseException dbException = (DatabaseException) pException;

		Object columnValue = null;

		// The column name comes from the last quoted uppercase identifier in the database message.
		String columnName = getColumnName(pException.getMessage());

		if (columnName != null) {

			DatabaseRecord record = (DatabaseRecord) dbException.getQuery().getTranslationRow();

			List<DatabaseField> fields = record.getFields();

			List<Object> values = record.getValues();

			// Tries the query's translation row first and falls back to the positional "?"
			// parameters of the SQL string.
			int columnPos = getPosition(columnName, fields);

			if (columnPos >= 0) {

				columnValue = values.get(columnPos);

			} else {

				SQLCall sqlCall = (SQLCall) (dbException.getCall());

				int parameterPos = getQueryParameterPosition(sqlCall.getSQLString(), columnName);

				/* get the column value from the SQL call */
				if (parameterPos >= 0) {

					columnValue = sqlCall.getParameters().get(parameterPos);

				}

			}

		}

		// Without a value the error has no arguments, so its message must not require one.
		if (columnValue == null) {

			return new ComponentException(_newErrorCode);

		} else {

			return new ComponentException(_newErrorCode, new Object[] { columnValue });

		}
	}

	/**
	 * Get SQL call parameter position based on parameter name
	 *
	 * @param pQueryString
	 *        query string
	 * @param pParameterName
	 *        parameter name
	 * @return parameter position. -1 if not found.
	 */
	private int getQueryParameterPosition(String pQueryString, String pParameterName) {

		Pattern pattern = Pattern.compile(REGULAR_EXPRESSION_PATTERN_QUERY_PARAMETER);

		Matcher matcher = pattern.matcher(pQueryString);

		ArrayList<String> matchResults = new ArrayList<String>();
		while (matcher.find()) {

			matchResults.add(matcher.group());

		}

		// Uses containment, so a name like "ID" also matches "CUST_ID = ?"; the first match wins.
		// With no match, indexOf("") returns -1.
		String paraObject = matchResults.stream().filter(p -> p.contains(pParameterName)).findFirst().orElse("");

		return matchResults.indexOf(paraObject);
	}

	protected String getColumnName(String pMessage) {
		Pattern pattern = Pattern.compile(REGULAR_EXPRESSION_PATTERN_TABLE_COLUMN);

		// in case of multiple column, we assume columnName is specified at latest pos.
		Matcher matcher = pattern.matcher(pMessage);

		ArrayList<String> matchResults = new ArrayList<String>();
		while (matcher.find()) {

			matchResults.add(matcher.group(1));
		}

		String columnName = null;
		// Takes the last match; with no match columnPos is -1 and null is returned.
		int columnPos = matchResults.size() - 1;

		if (columnPos >= 0) {

			columnName = matchResults.get(columnPos);

		}
		return columnName;
	}

	/**
	 * Case-insensitive linear search; returns -1 when absent.
	 */
	private int getPosition(String pColumn, List<DatabaseField> pColumns) {

		int i = 0;

		for (DatabaseField column : pColumns) {

			if (pColumn.equalsIgnoreCase(column.getName()))
				return i;

			i++;
		}

		return -1;

	}
}
