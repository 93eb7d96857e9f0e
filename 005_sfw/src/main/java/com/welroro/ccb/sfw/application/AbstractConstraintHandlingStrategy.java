/*
 * Abstract base for strategies that map an EclipseLink exception to another Throwable; subclasses
 * implement handleException and can use the protected _constraint and _newErrorCode fields.
 */
package com.welroro.ccb.sfw.application;

import org.eclipse.persistence.exceptions.EclipseLinkException;

public abstract class AbstractConstraintHandlingStrategy {

	public static final String WHAT_ID =
			"@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/AbstractConstraintHandlingStrategy.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
	
	protected String _constraint; 
	protected String _newErrorCode; 
	
	public abstract Throwable handleException(EclipseLinkException pExc); 
	
}
