package com.welroro.ccb.sfw.argmap;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.metaapplication.AttributeDescription;
import com.welroro.ccb.sfw.metaapplication.ClassDescription;

import java.util.logging.Logger;

/**
 * Attached as the additional data of a key parameter; links it to its group and, lazily, to the
 * matching attribute of the group class.
 */
class ParameterInfoExt {

	public static final String WHAT_ID = 
      "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/argmap/ParameterInfoExt.java, "
           + ", 22.15.12, 22.15.12, "
           + "@@22.15.12, 28-Nov-2022";

	
	/** ParameterInfo of this argument. */
	protected ParameterList.ParameterInfo _paramInfo;
 
	/** GroupOfArgs this argument is member of. */
	protected GroupOfArgs _groupOfArgs;

	/** AttributeDescription of the corresponding ADO field */
	protected AttributeDescription _attrDescr;

	final static Logger _log = Logger.getLogger("SystemLog");

	public ParameterInfoExt(GroupOfArgs pGroup, ParameterList.ParameterInfo pInfo) {
		_groupOfArgs = pGroup;
		_paramInfo = pInfo;
	}
	
	ParameterList.ParameterInfo getParamInfo() {
		return _paramInfo;
	}

	/**
	 * Return the name of the corresponding ADO attribute.
	 */
	String 
	getAttributeName() throws ComponentException {
		
		// Cached after the first successful lookup, so the class description is resolved only once
		// per parameter.
		if (_attrDescr != null) { return _attrDescr.getFieldName(); }
	 	
		ClassDescription classDescr 
			= ClassDescription.getClassDescription(_groupOfArgs.getGroupClass());

	 	if (_paramInfo.isPrivateKey()) {
	 		// Only the first primary key attribute is used, even for composite keys.
	 		AttributeDescription[] attrs = classDescr.getPrimaryKeyAttributes();
	 		_attrDescr = attrs[0];
	 		
	 	} else if (_paramInfo.isPublicKey()) {
	 		String lAttribute = classDescr.getPublicKey();
	 		_attrDescr = classDescr.getAttributeDescription(lAttribute);
	 	}
		
	 	// Reached when the parameter is neither key kind or the class has no matching attribute.
	 	if (_attrDescr == null) {
			throw new ComponentException("FUNC_FRMWK_SRV.id0467"
	 			, new Object[] { classDescr.getDescribedClass().getName() });		
	 	}
	 	
		return _attrDescr.getFieldName();
	 }
	 
	 /**
	  * Get the attribute value from the source ADO and set it to the target SVLObject.
	  * 
	  * @return <code>null</code>, if the <code>pSourceAdo</code> is <code>null</code>,
	  *         otherwise the new value of the attribute for argument <code>pTargetParamInfo</code>
	  *	 @throws ComponentException
	  *		  if it is not allowed to access the attribute.
	  **/
	 Object 
	 setSvlObjFromAdo(SVLObject pTargetSvlObject, AbstractDomainObject pSourceAdo,
		 ParameterList.ParameterInfo pTargetParamInfo) 
	 throws ComponentException {
		 
		// A null source object returns null before any cast, so the target's additional data is
		// not touched.
		if (pSourceAdo == null) { return null; }
		
		try {
			// The target parameter must also carry a ParameterInfoExt; otherwise the cast fails.
			Object myValue = ((ParameterInfoExt) pTargetParamInfo._additionalData)
				.getAttributeDescription()
				.getField()
				.get(pSourceAdo);
			
			// A null value leaves any existing target value unchanged, and null is still returned.
			if (myValue != null) {
				pTargetSvlObject.setValue(pTargetParamInfo.getName(), myValue);
			}
			return myValue;
			
		} catch (IllegalArgumentException e) {
			throw new ComponentException("FUNC_FRMWK_SRV.id0464", e,
					new Object[] { getAttributeName(), pSourceAdo.getObjectID(), e });
		} catch (IllegalAccessException e) {
			throw new ComponentException("FUNC_FRMWK_SRV.id0464", e,
					new Object[] { getAttributeName(), pSourceAdo.getObjectID(), e });
		}
	}


	protected AttributeDescription getAttributeDescription() throws ComponentException {
		if (_attrDescr == null) {
			String lAttribute = getAttributeName();
			// getAttributeName normally throws first; this check stays as a further guard in case
			// it returns without setting the description.
			if (_attrDescr == null) {
				throw new ComponentException("FUNC_FRMWK_SRV.id0465",
					new Object[] {lAttribute, _groupOfArgs.getGroupClass() });
			}
		}
		return _attrDescr;
	}
}
