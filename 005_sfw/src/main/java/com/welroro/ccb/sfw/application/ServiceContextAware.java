package com.welroro.ccb.sfw.application;

/**
 * Interface to specify that a bean has knowledge of its service context.
 * This interface is used to avoid the need to change all method signatures
 * just because later on you want to access your current ServiceContext.
 * 
 */
public interface ServiceContextAware
{
	/**
	 * Set the ServiceContext that an object runs in.
   * 
   * @param pServiceContext - the current ServiceContext of an ServiceObject
	 */
	void setServiceContext(ServiceContext pServiceContext);
}
