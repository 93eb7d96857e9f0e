package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.exceptions.EclipseLinkException;
import org.eclipse.persistence.internal.helper.DatabaseField;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.sessions.DatabaseRecord;

/**
 * Extends {@link AbstractConstraintHandlingStrategy} with mapping a persistence exception into an error where is printed the content
 * of the columns configured by name. This is very useful in case of generic operation like create/update when the value can be very
 * useful for example in the case of a unique constraint violation, but at same time doesn't make sense in an error message.
 * 
 */

public class RemapWithParameterConstraintHandlingStrategy extends AbstractConstraintHandlingStrategy {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/RemapWithParameterConstraintHandlingStrategy.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	private static final Logger _log = Logger.getLogger("SystemLog");

	private static int NOT_FOUND = -1; // not found element position

	/** Column that will be printed in error message */
	private String _column;

	private String _privateKeyColumn;

	private String _publicKeyColumn;

	public RemapWithParameterConstraintHandlingStrategy(String pConstraint, String pNewErrorCode, String pPrivateKeyColumn, String pPublicKeyColumn,
			String pColumn) {
		super();
		/* set the constraint for which it works */
		_constraint = pConstraint;
		/* set the error code thrown by the class */
		_newErrorCode = pNewErrorCode;

		_privateKeyColumn = pPrivateKeyColumn;

		_publicKeyColumn = pPublicKeyColumn;

		_column = pColumn;
	}

	@Override
	public Throwable handleException(EclipseLinkException pException) {

		if (!(pException instanceof DatabaseException)) {

			return new ComponentException(_newErrorCode, new Object[] { _constraint });
		}
		DatabaseQuery dbQuery = ((DatabaseException) pException).getQuery();

		DatabaseRecord record = (DatabaseRecord) dbQuery.getTranslationRow();

		// Fields and values are read in parallel, so a field's index is also its value's index.
		Vector fields = record.getFields();

		Vector values = record.getValues();

		// if none of the columns is found, a default message is used.
		// A column that is not found is shown as an empty string
		int privateKeyPos = getPosition(_privateKeyColumn, fields);

		int publicKeyPos = getPosition(_publicKeyColumn, fields);

		int columnPos = getPosition(_column, fields);

		// If no configured column is present, a warning points at the registry key and the
		// constraint name becomes the message argument instead.
		if ((privateKeyPos < 0) && (publicKeyPos < 0) && (columnPos < 0)) {

			_log.warning("Wrong properties in the registry key /FUNC_FRMWK_SRV/Persistence/OraConstraintViolation/constraints/" + _constraint
					+ ".");
			return new ComponentException(_newErrorCode, new Object[] { _constraint });
		} else {
			// Always three arguments in order: private key, public key, column; each missing one
			// is an empty string.
			return new ComponentException(_newErrorCode,
					new Object[] { (NOT_FOUND == privateKeyPos) ? "" : values.get(privateKeyPos),
							(NOT_FOUND == publicKeyPos) ? "" : values.get(publicKeyPos), (NOT_FOUND == columnPos) ? "" : values.get(columnPos) });
		}

	}

	private int getPosition(String pColumn, Vector pColumns) {

		// A null configured column is treated as not found rather than failing.
		if (null != pColumn) {

			int i = 0;
			Iterator iter = pColumns.iterator();
			while (iter.hasNext()) {

				String column = ((DatabaseField) iter.next()).getName();
				if (pColumn.equalsIgnoreCase(column))
					return i;
				i++;
			}
		}

		return NOT_FOUND;
	}
}
