/*
 * Maps key arguments of service parameter objects between public keys and private (primary) keys.
 * It finds the domain object that carries the given key and copies its other key into the
 * parameter object. processSVLObject walks the groups of a parameter list and its nested lists
 * recursively and calls doMapping for each set member. doMapping looks for the counterpart key in
 * the same group and, if it is missing, reads the domain object through readAdo: first among the
 * current transaction's new objects, then by an EclipseLink query. The static doMappingForClass
 * and performMapping variants map a single key for a class, or for a business-entity identifier
 * registered in the singleton's class mapping.
 */
package com.welroro.ccb.sfw.argmap;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.TransactionContext;
import com.welroro.ccb.sfw.metaapplication.AttributeDescription;
import com.welroro.ccb.sfw.metaapplication.ClassDescription;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.persistence.exceptions.EclipseLinkException;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.internal.sessions.UnitOfWorkImpl;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;

public class KeyMapper {

	public static final String WHAT_ID = 
      "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/argmap/KeyMapper.java, "
           + ", 22.15.12, 22.15.12, "
           + "@@22.15.12, 28-Nov-2022";

	/**
	 * getInstance instantiates this class reflectively; a class set through setImpl only takes
	 * effect if set before the first getInstance call, because the created instance is kept.
	 */
	private static Class<?> _implClass = KeyMapper.class;
	
	public static final String PUBLIC_KEY_DESCRIPTOR_PROPERTY = "publicKey";
	public static final int PUBLIC_TO_PRIVATE = 1;
	public static final int PRIVATE_TO_PUBLIC = 2;

	/**
	 * These values index _codeNames after the two direction entries, so both kinds of constant
	 * share one name table.
	 */
	static final short PUBLIC_CODE = 3;
	static final short PRIVATE_CODE = 4;
	/**
	 * Indexed by direction constants and by codes alike, e.g. _codeNames[PRIVATE_CODE] is
	 * "PRIVATE_CODE"; index 0 holds an empty name.
	 */
	static final String[] _codeNames = { "" //$NON-NLS-1$
	, "PUBLIC->PRIVATE" //$NON-NLS-1$
	, "PRIVATE->PUBLIC" //$NON-NLS-1$
	, "PUBLIC_CODE" //$NON-NLS-1$
	, "PRIVATE_CODE" //$NON-NLS-1$
	};

	/** single instance */
	protected static volatile KeyMapper _instance;

	/** the logger for system messages */
	protected final static Logger _log = Logger.getLogger("SystemLog");
	
	/** map key: class identifier (e.g. SNC), value: ADO Class */
	private final HashMap<String, Class<?>> _classMapping = new HashMap<String, Class<?>>();
	
	protected KeyMapper() {
	}
	
	/**
	 * Creates the instance lazily through the no-arg constructor of _implClass; instantiation or
	 * access failures are wrapped in a SystemException that names the class.
	 */
	public static KeyMapper getInstance() {		
		if (_instance == null) {
			try {
				_instance = (KeyMapper) _implClass.newInstance();
			}
			catch (InstantiationException e) {
				throw new SystemException("FUNC_FRMWK_SRV.id0204", e, new Object[] { _implClass.getName(), e });
			}
			catch (IllegalAccessException e) {
				throw new SystemException("FUNC_FRMWK_SRV.id0204", e, new Object[] { _implClass.getName(), e });
			}		
		}
		return _instance;
	}
	
	public static void setImpl(Class<?> pClass) {
		_implClass = pClass;
	}
	
    /**
     * Returns the corresponding code by the type of the property.
     * 
     * @param pInfo
     *      The parameter info.
     *      Must not be <code>null</code>.
     *      
	 * @throws ComponentException
	 *           if the given argument descriptor is no public or private key 
	 *           property
     */
    short getPublicPrivateType(ParameterList.ParameterInfo pInfo)
    throws ComponentException {
    	// The private flag is tested first, so a parameter flagged as both private and public key
    	// counts as PRIVATE_CODE.
    	if (pInfo.isPrivateKey()) return PRIVATE_CODE;
    	if (pInfo.isPublicKey()) return PUBLIC_CODE;
 	 	// Any parameter that is neither key kind fails here, which also makes the group search
 	 	// below throw when it reaches such a member.
 	 	throw new ComponentException("FUNC_FRMWK_SRV.id0461"
 			, new Object[] { pInfo.getName() });
    }
 
    /**
     * Returns the first group member, in list order, whose code equals pPublicOrPrivate, or null
     * if none matches; the search stops at the first match.
     */
    ParameterList.ParameterInfo 
    getParameterInfoFromGroup(short pPublicOrPrivate, GroupOfArgs myGroup) 
	throws ComponentException {

		List<ParameterList.ParameterInfo> groupMembers = myGroup.getMembers();
		ParameterList.ParameterInfo myInternalParam = null;

		for (int i = 0; i < groupMembers.size(); i++) {
			ParameterList.ParameterInfo member = groupMembers.get(i);
			short paramType = getPublicPrivateType(member);
			if (paramType == pPublicOrPrivate) {
				myInternalParam = member;
				break;
			}
		}

		return myInternalParam;
	}
	
	void 
	processSVLObjectList(int pDirection, SVLObjectList svlObjectList, 
		ParameterList listDescr) throws ComponentException {

		// Applies the same list description to every element of the list.
		int size = svlObjectList.size();
		for (int svlIndex = 0; svlIndex < size; svlIndex++) {
			SVLObject current = svlObjectList.get(svlIndex);
			processSVLObject(pDirection, current, listDescr);
		}
	}
	
	public void 
	processSVLObject(int pDirection, SVLObject pSvlObject, ParameterList pParamList)
	throws ComponentException {

		// Bit 0x10 of the list flags, named isSubList here, gates all mapping; without it the
		// object is left unchanged, including its nested lists.
		final boolean isSubList = (pParamList.getFlags() & 0x10) != 0;
		
		if (!isSubList) return;

		List<ParameterList.GroupInfo> lGroups = pParamList.getGroups();

		int lSize = lGroups.size();
		// A member is mapped only when it is set in the object and carries a ParameterInfoExt as
		// additional data, which doMapping casts without further checks.
		for (int i = 0; i < lSize; i++) {
			ParameterList.GroupInfo lGroup = lGroups
					.get(i);
			List<ParameterList.ParameterInfo> lMembers = lGroup.getMembers();

			int lGroupSize = lMembers.size();
			for (int j = 0; j < lGroupSize; j++) {
				ParameterList.ParameterInfo lParameterInfo = lMembers
						.get(j);

				// Invoke the mapper only if the parameter is set
				if (pSvlObject.isAttributeSet(lParameterInfo.getName())
						&& lParameterInfo.getAdditionalData() instanceof ParameterInfoExt) {
					doMapping(pDirection, pSvlObject, lParameterInfo);
				}
			}
		}

		// nested lists
		List<ParameterList.ParameterInfo> lSublistParameterInfos = pParamList
				.getSublistParameterInfos();
		int llSublistParameterInfosSize = lSublistParameterInfos.size();
		for (int i = 0; i < llSublistParameterInfosSize; i++) {
			ParameterList.ParameterInfo lParameterInfo = lSublistParameterInfos
					.get(i);
			// Invoke the mapper only if the parameter is set
			if (pSvlObject.isAttributeSet(lParameterInfo.getName())) {
				ParameterList subElementDescription = lParameterInfo
						.getSubList();

				// Don't map private/public keys of output parameters
				// ("private -> public" of sublist parameters)
				if (pDirection == PRIVATE_TO_PUBLIC
						&& (subElementDescription.getFlags() & 0x10) == 0) {
					continue;
				}

				// SVL_LIST recurses into one nested object and SVL_LISTLIST into each element;
				// null nested values and other types are passed over.
				if (lParameterInfo.getType() == SVLType.SVL_LIST) {
					SVLObject subElement = pSvlObject
							.getSVLObject(lParameterInfo.getName());
					if (subElement != null)
						processSVLObject(pDirection, subElement,
								subElementDescription);

				} else if (lParameterInfo.getType() == SVLType.SVL_LISTLIST) {
					SVLObjectList subList = pSvlObject
							.getSVLObjectList(lParameterInfo.getName());
					if (subList != null) {
						processSVLObjectList(pDirection, subList,
								subElementDescription);
					}
				}

			}
		}
	}


	/**
	 * Check and mapping of return parameters.
	 * Used for: PRIVATE_TO_PUBLIC (direction = 2)
	 */
	public void 
	processOutputSVLObject(SVLObject pSvlObject, ParameterList pParamList)
	throws ComponentException {
		
		// If the parameter list is no sublist, do nothing
		if ((pParamList.getFlags() & 0x10) == 0) { return; }

		processSVLObject(PRIVATE_TO_PUBLIC, pSvlObject, pParamList);
	}

	protected void 
	doMapping(int pDirection, SVLObject pSvlObject
		, ParameterList.ParameterInfo pParamInfo) 
	throws ComponentException {

		// Sets which key kind must be present and which one must be produced; e.g.
		// PUBLIC_TO_PRIVATE acts only on public-key parameters and fills the private key of the
		// same group.
		short myArgGivenType;
		short myArgRequiredType;
		if (pDirection == PUBLIC_TO_PRIVATE) {
			myArgGivenType = PUBLIC_CODE;
			myArgRequiredType = PRIVATE_CODE;
		} else if (pDirection == PRIVATE_TO_PUBLIC) {
			myArgGivenType = PRIVATE_CODE;
			myArgRequiredType = PUBLIC_CODE;
		} else {
			// Any other direction value leaves the object untouched.
			return;
		}
		
		if (getPublicPrivateType(pParamInfo) != myArgGivenType) {
			return; // only given args allowed
		}

		final ParameterInfoExt myGivenParamInfoExt = 
			(ParameterInfoExt) pParamInfo._additionalData;
		GroupOfArgs myGivenGroup = myGivenParamInfoExt._groupOfArgs;

		// For output, groups that do not use the mapper stop before any check; for input this test
		// comes later, after the public key may have been removed.
		if (pDirection == PRIVATE_TO_PUBLIC && !myGivenGroup.isMapperUsed()) { return; }
		
		ParameterList.ParameterInfo myRequiredParamInfo = getParameterInfoFromGroup(
				myArgRequiredType, myGivenGroup);
		// A group lacking a member of the required kind is a configuration error; the message
		// names the missing kind, e.g. "PRIVATE_CODE", and the group.
		if (myRequiredParamInfo == null) {
			throw new ComponentException("FUNC_FRMWK_SRV.id0462"
				, new Object[] { _codeNames[myArgRequiredType]
                               , myGivenGroup.toString() });
		}

		Object requiredValue = pSvlObject.getValue(myRequiredParamInfo.getName());
		// If the required key is already set, no lookup is done; for input, the public key
		// attribute is removed so only the private key stays in the object.
		if (requiredValue != null) {
			if (pDirection == PUBLIC_TO_PRIVATE) {
				// remove public key
				pSvlObject.removeAttribute(myGivenParamInfoExt._paramInfo.getName());
			}
			return; // ok, required value is set
		}

		// Groups that do not use the mapper keep both keys as supplied.
		if (!myGivenGroup.isMapperUsed()) { return; }
		
		Object myGivenValue = pSvlObject.getValue(pParamInfo.getName());
		// A given parameter that is set but holds null needs no lookup.
		if (myGivenValue == null) { return; }

		final boolean lLoggable = _log.isLoggable(Level.FINE);
		if (lLoggable) {
			_log.fine("\nKEY MAPPING: Given argument: " + pParamInfo.getName() 
				+ ", value: " + myGivenValue 
				+ " Required argument: " + myRequiredParamInfo.getName());
		}

		// The lookup uses the given parameter's attribute, so it matches the domain class field
		// that holds the given key.
		AbstractDomainObject myRequiredAdo = 
			readAdo(myGivenValue
				, myGivenParamInfoExt.getAttributeDescription().getClassDescription()
				, myGivenParamInfoExt.getAttributeDescription());

		if (lLoggable) {
			if (myRequiredAdo != null) {
				_log.fine("Required ADO found by TOPLink expression: " + toString(myRequiredAdo));
			} else {
				_log.fine("Required ADO NOT found by TOPLink expression!!!");
			}
		}

		if (myRequiredAdo != null) {
			// Copies the required key's field value from the found object into the parameter
			// object under the required parameter's name; a null field value leaves the object
			// unchanged and is only logged.
			Object result = myGivenParamInfoExt
					.setSvlObjFromAdo(pSvlObject, myRequiredAdo, myRequiredParamInfo);
			if (lLoggable) {
				if (result != null) {
					_log.fine("Mapping done, required value: " + result);
				} else {
					_log.fine("Mapping error, can't set value in SVLObject");
				}
			}
			return;
		}
		
		// No matching domain object means the given key value is invalid; the parameter is
		// reported as name[property].
		throw new ComponentException("FUNC_FRMWK_SRV.Service.InvalidParameterValue",
				new Object[] {getParameterName(myGivenParamInfoExt.getParamInfo()),
				myGivenValue });
		
	}
	
	private String getParameterName(ParameterList.ParameterInfo pParameterInfo) {
	
		// For example, name CUST_ID with property publicKey gives "CUST_ID[publicKey]".
		return pParameterInfo.getName() + "[" + pParameterInfo.getProperty() + "]";
	}
	
	/**
	 * A null class or an unknown direction yields null without lookup; the class is resolved
	 * through AbstractDomainObject.lookupClass before mapping.
	 */
	public static Object 
	doMappingForClass(int pDirection, Class<?> pClass, Object pKey)
	throws ComponentException {
		
		if (pClass == null) return null;
		
		if (pDirection != PUBLIC_TO_PRIVATE && pDirection != PRIVATE_TO_PUBLIC)
			return null;
		
		Class<?> clazz = AbstractDomainObject.lookupClass(pClass);
		
		return performMapping(pDirection, pKey, clazz);
	}
	
	/**
	 * PUBLIC_TO_PRIVATE searches by the public key attribute and returns the first primary-key
	 * attribute's value; PRIVATE_TO_PUBLIC searches by the first primary-key attribute and returns
	 * the public key value. It yields null when the class has no public key or no object matches.
	 */
	public static Object 
	performMapping(int pDirection, Object pKey, Class<?> clazz)
	throws ComponentException {

		ClassDescription classDescr = ClassDescription.getClassDescription(clazz);
		String myPubAtr = classDescr.getPublicKey();
		if (myPubAtr == null) { return null; }

		AttributeDescription attributeDescription;
		if (pDirection == PUBLIC_TO_PRIVATE) {
			attributeDescription = classDescr.getAttributeDescription(myPubAtr);
		} else {
			AttributeDescription[] attrs = classDescr.getPrimaryKeyAttributes();
			attributeDescription = attrs[0];
		}

		AbstractDomainObject myAdo = 
			KeyMapper.readAdo(pKey, classDescr, attributeDescription);

		if (myAdo != null) {
			String lAttribute;
			if (pDirection == PUBLIC_TO_PRIVATE) {
				attributeDescription = 
					classDescr.getPrimaryKeyAttributes()[0];
				lAttribute = attributeDescription.getFieldName();
			} else {
				lAttribute = myPubAtr;
			}
			// The value is read through the attribute's reflective field; an access failure
			// becomes a ComponentException naming the attribute and the object.
			try {
				return classDescr.getAttributeDescription(lAttribute)
					.getField()
					.get(myAdo);
				
			} catch (IllegalAccessException e) {
				throw new ComponentException("FUNC_FRMWK_SRV.id0464", e,
						new Object[] { lAttribute, toString(myAdo), e });
			}
		}
		return null;
	}


	/**
	 * The identifier must have been registered on the singleton through registerClassMapping or
	 * registerClassMappingIfNotSet; an unregistered identifier raises a SystemException.
	 */
	public static Object doMappingForClass(int pDirection,
			String pBusinessEntity, Object pKey) throws ComponentException {
		
		if (pBusinessEntity == null) { return null; }
		
		if (pDirection != PUBLIC_TO_PRIVATE && pDirection != PRIVATE_TO_PUBLIC)
			return null;
		
		Class<?> clazz = KeyMapper.getInstance().getClassMapping(pBusinessEntity);
		if (clazz == null) {
			throw new SystemException("FUNC_FRMWK_SRV.id0213",
					new Object[] { pBusinessEntity });
		}
		
		return performMapping(pDirection, pKey, clazz);
	}


	public void registerClassMapping(String pKey, Class<?> pValue) {
		// Overwrites any existing entry for the key with the class resolved by lookupClass.
		_classMapping.put(pKey, AbstractDomainObject.lookupClass(pValue));
	}

	public void registerClassMappingIfNotSet(String pKey, Class<?> pValue) {
		try {
			// The first registration for a key wins; later ones are only logged at INFO level.
			if (!_classMapping.containsKey(pKey)) {
				_classMapping.put(pKey, AbstractDomainObject.lookupClass(pValue));
			} else {
				if (_log.isLoggable(Level.INFO)) {
					_log.info("KeyMapper: entry for key " + pKey + " already registered with value " + _classMapping.get(pKey));
				}
			}
		} catch (ComponentException e) {
			// A ComponentException from lookupClass is rethrown as a SystemException with the same
			// error code and arguments.
			throw new SystemException(e.getErrorCode(), e.getArguments(), e);
		}
	}

	
	/**
	 * Returns null for identifiers that were never registered.
	 */
	public Class<?> getClassMapping(String pClassIdentifier) {
		return (Class<?>) _classMapping.get(pClassIdentifier);
	}


	/**
	 * Builds "ClassName <k1, k2>" from the primary-key values, e.g. keys 7 and 12 give "...<7,
	 * 12>"; used in log lines and error arguments.
	 */
	private static String toString(AbstractDomainObject pAdo) {
		
		StringBuilder l_buffer = new StringBuilder();
		
		l_buffer.append(pAdo.getClass().getName());
		
		Serializable[] lKeyValues = pAdo.getPrimaryKeyValues();

		l_buffer.append(" <");
		for (int i = 0; i < lKeyValues.length; i++) {
			l_buffer.append(lKeyValues[i]);
			if (i < lKeyValues.length - 1) {
				l_buffer.append(", ");
			}
		}
		l_buffer.append('>');
		return l_buffer.toString();
	}
	
	
	protected static AbstractDomainObject readAdo(Object pValue, 
		ClassDescription myGroupClassDescr, AttributeDescription pAttributeDescription) {
			
		AbstractDomainObject result = null;
		
		TransactionContext lCurrent = TransactionContext.getCurrent();

		Class<?> myGroupClass = myGroupClassDescr.getDescribedClass();

		// search the new objects of the current transaction only if
		// * the class is neither read only nor a reference data class and
		// * there are new objects in the current transaction
		if (!myGroupClassDescr.isReadOnly()
				&& !myGroupClassDescr.isReferenceData()
				&& lCurrent.hasNewObjects()) {

			Field lField = pAttributeDescription.getField();

			// check for new objects first
			@SuppressWarnings("unchecked")
			Iterator<AbstractDomainObject> keys = ((UnitOfWorkImpl) lCurrent.getUnitOfWork())
							.getNewObjectsCloneToOriginal().keySet().iterator();
			
			while (keys.hasNext()) {
			
				AbstractDomainObject ado = keys.next();

				if (myGroupClass.isAssignableFrom(ado.getClass())) {
					try {
						Object myValue = lField.get(ado);
						if (pValue.equals(myValue)) {
							result = ado;
							break;
						}
					} catch (IllegalArgumentException e) {
						throw new ComponentException("FUNC_FRMWK_SRV.id0464", e,
								new Object[] { pAttributeDescription.getFieldName(),
								ado.getObjectID(), e });
					} catch (IllegalAccessException e) {
						throw new ComponentException("FUNC_FRMWK_SRV.id0464", e,
								new Object[] { pAttributeDescription.getFieldName(),
								ado.getObjectID(), e });
					}
				}
			}
		}

		// is a call to TOPLink necessary ?
		if (result == null) { // read from TOPLink

			ReadObjectQuery myQry = new ReadObjectQuery();
			
			ExpressionBuilder ebuilder = new ExpressionBuilder();
			Expression myExpr = ebuilder.get(pAttributeDescription.getFieldName())
					.equal(pValue);
			
			myQry.setReferenceClass(myGroupClass);
			myQry.setSelectionCriteria(myExpr);					
			myQry.setShouldCacheStatement(false);
			myQry.setCacheUsage(ObjectLevelReadQuery.CheckCacheThenDatabase);
			
			try {
				result = (AbstractDomainObject) lCurrent.
					getSessionForQuery().executeQuery(myQry);
			} catch (EclipseLinkException e) {
				throw AbstractFactory.handleTOPLink_RuntimeException(
						"readAdo", e);
			}
		}
		return result;
	}

}
