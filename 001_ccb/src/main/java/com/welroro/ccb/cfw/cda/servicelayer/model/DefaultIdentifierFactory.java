package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.EntityIdentifier;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.identify.IdentifierFactory;

import java.util.Map;

/**
 * This class builds an entity identifier for data models from a map of
 * identifying values.
 */
public class DefaultIdentifierFactory implements IdentifierFactory {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DefaultIdentifierFactory.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/** Name of the model to build identifier for */
	private String		_modelName	= null;

	/**
	 * Constructor
	 * 
	 * @param modelName
	 *            Name of the model.
	 */
	public DefaultIdentifierFactory(String modelName) {
		// The model name may be null; it is passed unchanged into every identifier this factory
		// builds.
		_modelName = modelName;
	}

	/**
	 * Generates an entity identifier for the model from the given map of
	 * values.
	 * 
	 * @param object
	 *            Map from which the identifier is to be built
	 * @return Generated identifier, or null if the object is not a map
	 */
	public Identifier createIdentifier(Object object) {
		// Any Map implementation is accepted; null and non-map objects fall through to the null
		// return, so callers must handle a null identifier.
		if (object instanceof Map) {
			// The map is handed over as it is, together with the model name fixed at construction.
			return new EntityIdentifier(_modelName, (Map)object);
		}
		return null;
	}
}
