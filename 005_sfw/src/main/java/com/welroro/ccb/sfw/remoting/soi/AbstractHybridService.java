/*
 * Holds the SOI input elements for each thread and converts them lazily into an SVLObject. That
 * object is cached for the thread until new elements are set, so setInNvElements must run on the
 * same thread before getInputSVLObject.
 */
package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soiimpl.NvElementFactory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.soi.types.NvElementI;

public class AbstractHybridService {

	/**
	 * SOI input parameters
	 */
	private ThreadLocal<NvElementI[]> _inNvElements = new ThreadLocal<NvElementI[]>();

	/**
	 * SOI input converted parameters
	 */
	private ThreadLocal<SVLObject> _inSVLObject = new ThreadLocal<SVLObject>();

	/**
	 * functional part of the layer implementation
	 */
	protected NvElementConverter _nvElementConverter;

	public void setNvElementConverter(NvElementConverter pNvElementConverter) {
		this._nvElementConverter = pNvElementConverter;
	}

	public void setInNvElements(NvElementI... pInNvElements) {
		this._inNvElements.set(pInNvElements);
		/* reset SVLObject */
		this._inSVLObject.set(null);
	}

	protected SVLObject getInputSVLObject() {
		try {
			SVLObject input = _inSVLObject.get();

			// Null means nothing is cached yet on this thread, either because this is the first
			// read or because setInNvElements ran since the last one.
			if (input == null) {
				input = NvElementFactory.instance().fromNvList(_inNvElements.get());
				_inSVLObject.set(input);
			}

			return input;
		} catch (InvalidParameterTypeException e) {
			// A conversion failure surfaces as a ComponentException with the original cause
			// attached.
			throw new ComponentException("unable to create SVLObject for input", e, new Object[0]);
		}
	}

}
