package com.welroro.ccb.common.conversion;

import org.springframework.context.ApplicationEvent;

/**
 * An application event.
 */
public class UoMApplicationEvent extends ApplicationEvent {

	/** Event in case data were refreshed. */
	public static final UoMApplicationEvent UOM_REFRESH = new UoMApplicationEvent("UOM_REFRESH");

	/**
	 * Constructor
	 * @param pSource source
	 */
	public UoMApplicationEvent(String pSource) {
		// The source string identifies the event. Since ApplicationEvent does not override equals,
		// UoMCache matches only this exact UOM_REFRESH instance.
		super(pSource);
	}

}
