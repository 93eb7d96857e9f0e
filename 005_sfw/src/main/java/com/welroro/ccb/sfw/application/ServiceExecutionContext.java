package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.soi.types.LocaleI;
import com.welroro.ccb.soi.types.NvElementI;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Provides access to the current execution context during SOI calls: the call metadata (versions, service objects &
 * method), the input parameters, the result or exception and the input/output in native format.
 * 
 *
 */
public interface ServiceExecutionContext {

	/**
	 * Returns the locale evaluated by the service execution context
	 * 
	 * @return locale a locale bean
	 */
	public LocaleI getLocale();

	/**
	 * Returns the soi name
	 * 
	 */
	public String getSoiName();

	/**
	 * Returns the soi version
	 * 
	 */
	public String getSoiVersion();

	/**
	 * Returns the command name
	 * 
	 */
	public String getCommandName();

	/**
	 * Returns the command version
	 * 
	 */
	public String getCommandVersion();

	/**
	 * Returns the service object id.
	 * 
	 */
	public String getServiceObjectID();

	/**
	 * Returns the method representing the soi from the service layer.
	 * 
	 * @return the method representing the soi from the service layer
	 */
	public Method getServiceMethod();

	/**
	 * Returns the input parameters.
	 * 
	 * @return input parameter array = arguments
	 */
	public List<Object> getInputParameters();

	/**
	 * Returns the result of the request.
	 * 
	 * @return result of service method invocation
	 */
	public Object getResult();

	/**
	 * Returns the exception for evaluation by error handlers.
	 * 
	 * @return exception
	 */
	public Throwable getException();

	/**
	 * Returns the Function Module Service Object call parameter, mapped into the SVLObject.
	 * 
	 * @return input parameter
	 */
	public SVLObject getSVLObjectInput();

	/**
	 * Returns the Native service call parameters in lhsjsoi format (sorted).
	 * 
	 * @return input parameter array of nv elements
	 */
	public NvElementI[] getNvElementInput();

	/**
	 * Returns the Native service call parameters in lhsjsoi format (original order).
	 * 
	 * @return input parameter
	 */
	public NvElementI[] getOriginalNvElementInput();

	/**
	 * Returns the Native service call output in lhsjsoi format.
	 * 
	 * @return output parameter
	 */
	public NvElementI[] getNvElementOutput();

	/**
	 * Returns the event execution ID.
	 * 
	 * @return the event execution ID
	 */
	public String getEventExecutionId();
}
