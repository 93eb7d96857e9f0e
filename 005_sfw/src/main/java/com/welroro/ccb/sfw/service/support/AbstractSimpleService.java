package com.welroro.ccb.sfw.service.support;

/**
 * Base implementation of {@link ServiceTemplate} holding the domain object class key, the output property and the
 * error key used when an entity is not found.
 */
public abstract class AbstractSimpleService extends ServiceTemplateSupport implements ServiceTemplate {
	
	protected String _domainObjectClassKey;
	protected String _outputProperty;
	/**
	 * Language Array key reported when the queried entity is not found; it can be overridden
	 * through the setter.
	 */
	protected String _entityNotFoundErrorKey = "FUNC_FRMWK_SRV.id0041";

	/**
	 * Setter for injection by Spring.
	 * 
	 * @param pEntityNotFoundErrorKey the key for the Language Array entry to be displayed if the query entity
	 *        has not been found in the database
	 */
	public void setEntityNotFoundErrorKey(String pEntityNotFoundErrorKey) {
		_entityNotFoundErrorKey = pEntityNotFoundErrorKey;
}

	/** Inherits JavaDoc. */
	public void setDomainObjectClassKey(String pDomainObjectClassKey) {
		_domainObjectClassKey = pDomainObjectClassKey;
	}

	/** Inherits JavaDoc. */
	public void setOutputProperty(String pOutputProperty) {
		_outputProperty = pOutputProperty;
	}

}
