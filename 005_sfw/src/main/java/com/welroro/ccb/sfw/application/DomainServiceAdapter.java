package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.func.ect.ComponentException;

/**
 * Defines the mechanism by which a client of Domain Service objects ( that is, service objects which are part of a Domain model )
 * would request service from the underlying service objects. This mechanism would be "adapted" by the application specific clients
 * of the framework.
 */
public interface DomainServiceAdapter {

	/**
	 * Per the declared throws, implementations report an unsupported command version and component
	 * errors as checked exceptions; initialize is meant to run once before execute is used.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/DomainServiceAdapter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Perform any necessary steps to be performed once when this object is
	 * instantiated.
	 */
	void initialize();

	/**
	 * Implement the framework specific mechanism to call the required service
	 * objects.
	 * 
	 * @param pServiceContext
	 *            The service context corresponding to the service
	 * @param pComponentName
	 *            The name of the component i.e. domain (or controller object) that we want the
	 *            service to be run
	 * @param pCommandName
	 *            The method name/command that needs to be executed in the
	 *            component
	 * @param pInputParams
	 *            The input parameters in key value format sent as SVL
	 * @param pOutputParams
	 *            The output parameters in key value format sent as SVL
	 * @throws CommandVersionNotSupportedException
	 * @throws ComponentException 
	 */

	void execute(ServiceContext pServiceContext, String pComponentName, String pCommandName, SVLObject pInputParams, SVLObject pOutputParams)
			throws CommandVersionNotSupportedException, ComponentException;

}
