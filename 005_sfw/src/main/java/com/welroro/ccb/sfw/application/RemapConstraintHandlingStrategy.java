package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.ComponentException;

import org.eclipse.persistence.exceptions.EclipseLinkException;

/**
 * Extends {@link AbstractConstraintHandlingStrategy} with mapping a persistence exception into a user friendly error.
 * 
 *
 */

public class RemapConstraintHandlingStrategy extends AbstractConstraintHandlingStrategy {
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/RemapConstraintHandlingStrategy.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	public RemapConstraintHandlingStrategy(String pConstraint, String pNewErrorCode) {
		super();
		/* set the constraint for which it works */
		_constraint = pConstraint;
		/* set the error code thrown by the class */
		_newErrorCode = pNewErrorCode;

	}

	@Override
	public Throwable handleException(EclipseLinkException pException) {

		// The exception itself is not inspected; the same error results for any cause.
		return new ComponentException(_newErrorCode, new Object[] { _constraint });
	}

}
