package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.func.config.annotation.DontObfuscate;
import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.util.ReflectionUtils;
import com.welroro.ccb.sfw.application.ServiceExecutionContext;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.TransactionSynchronizationSupport;
import com.welroro.ccb.sfw.manager.support.ManagerSupport;
import com.welroro.ccb.sfw.remoting.DTORegistry;
import com.welroro.ccb.sfw.remoting.soi.CDFNode;
import com.welroro.ccb.sfw.remoting.soi.CDFNodeBuilder;
import com.welroro.ccb.sfw.remoting.soi.PropertyCopyingCDFNodeVisitor;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.ConversionService;
import org.springframework.stereotype.Component;

/**
 * Base class for services
 */
@Component
public class ServiceSupport {

	protected ServiceExecutionContext _serviceExecutionContext;

	protected ManagerSupport _managerSupport;

	/**
	 * The builder defaults to the shared instance and can be replaced through setCdfNodeBuidler;
	 * setting it to null makes copyProperties fall back to bean copying.
	 */
	protected CDFNodeBuilder _cdfNodeBuilder = CDFNodeBuilder.getInstance();

	protected DTORegistry _dtoRegistry;

	protected TransactionSynchronizationSupport _transactionSynchronizationSupport;

	/**
	 * This is optional because it is autowired with required set to false, so it may be null when
	 * handed to the property-copying visitor.
	 */
	protected ConversionService _conversionService;

	/**
	 * Gets object of given type with given id
	 * 
	 * @param <T>
	 *            accuracy parameters which apply to type T
	 * @param pClass
	 *            type of object
	 * @param pIdentifier
	 *            id of object
	 * @return object of given type with given id, if one is found, null if none found
	 */
	public <T extends AbstractDomainObject> T getById(Class<T> pClass,
			Serializable... pIdentifier) {
		return _managerSupport.getById(pClass, pIdentifier);
	}

	/**
	 * Deletes object of given type with given id. The object is fetched in a maintainable state before it is deleted.
	 * 
	 * @param <T>
	 *            accuracy parameters which apply to type T
	 * @param pClass
	 *            type of object
	 * @param pExceptionErrorCode
	 *            error exception in case object does not exist
	 * @param pIdentifier
	 *            id of identifier
	 */
	public <T extends AbstractDomainObject> T deleteById(Class<T> pClass,
			String pExceptionErrorCode, Serializable... pIdentifier) {
		// The object is fetched in its maintainable form first, so delete is called on the
		// instance for update rather than the one that was read.
		T ado = getByIdForUpdate(pClass, pExceptionErrorCode, pIdentifier);
		ado.delete();
		return ado;
	}

	/**
	 * Gets object of given type with given id and converts it to DTO of given type
	 * 
	 * @param <T>
	 *            accuracy parameters which apply to type T
	 * @param pDtoClass
	 *            type of DTO
	 * @param pClass
	 *            type of object
	 * @param pExceptionErrorCode
	 *            error exception in case object does not exist
	 * @param pIdentifier
	 *            id of object
	 * @return DTO of given type which is an image of found object of given type with given id, if one is found
	 */
	public <T extends AbstractDomainObject, DTO> DTO getByIdAndConvertToDTO(Class<DTO> pDtoClass, Class<T> pClass,
			String pExceptionErrorCode, Serializable... pIdentifier) {
		T ado = getById(pClass, pExceptionErrorCode, pIdentifier);
		return createDTOFromADO(pDtoClass, ado);
	}

	/**
	 * This method should only be used if you know what you are doing. If you are at all unsure, then please call the
	 * getByIdAndConvertToDTO() method.
	 * 
	 * This method gets an Object of the provided type with the provided Id. The pOutputProperty Bean Property is
	 * evaluated, and the value contained in this property is converted to an instance of DTO (type pDtoClass). If the
	 * property contains a List, the first converted element is returned.
	 * 
	 * @param <T>
	 *            accuracy parameters which apply to type T
	 * @param pDtoClass
	 *            type of DTO
	 * @param pClass
	 *            type of object
	 * @param pExceptionErrorCode
	 *            error exception in case object does not exist
	 * @param pIdentifier
	 *            id of object
	 * @return DTO of given type which is an image of found object of given type with given id, if one is found
	 */
	public <T extends AbstractDomainObject, DTO> DTO getByIdAndConvertPropertyValueToDTO(Class<DTO> pDtoClass,
			Class<T> pClass, String pExceptionErrorCode, String pOutputProperty, Serializable... pIdentifier) {
		T ado = getById(pClass, pExceptionErrorCode, pIdentifier);
		List<DTO> result = processOutputProperty(ado, pOutputProperty, pDtoClass);
		// Fails with an index error when the property conversion yields no DTOs, for example when
		// the property holds an empty list; for a list property only the first converted element
		// is returned.
		return result.get(0);
	}

	/**
	 * This method should only be used if you know what you are doing. If you are at all unsure, then please call the
	 * readAllAndConvertToDTO() method.
	 * 
	 * This method gets an Object of the provided type with the provided Id. The pOutputProperty Bean Property is
	 * evaluated, and the value contained in this property is converted to a List of DTOs, each of type pDtoClass.
	 * 
	 * @param <T>
	 *            accuracy parameters which apply to type T
	 * @param pDtoClass
	 *            type of DTO
	 * @param pClass
	 *            type of object
	 * @param pExceptionErrorCode
	 *            error exception in case object does not exist
	 * @param pIdentifier
	 *            id of object
	 * @return list of DTOs of given type converted from the property value of the found object
	 */
	public <T extends AbstractDomainObject, DTO> List<DTO> getByIdAndConvertPropertyValueToDTOList(Class<DTO> pDtoClass,
			Class<T> pClass, String pExceptionErrorCode, String pOutputProperty, Serializable... pIdentifier) {
		T ado = getById(pClass, pExceptionErrorCode, pIdentifier);
		return processOutputProperty(ado, pOutputProperty, pDtoClass);
	}

	/**
	 * Gets object of given type with given id
	 * 
	 * @param <T>
	 *            accuracy parameters which apply to type T
	 * @param pClass
	 *            type of object
	 * @param pExceptionErrorCode
	 *            error exception in case object does not exist
	 * @param pIdentifier
	 *            id of object
	 * @return object of given type with given id, if one is found, exception thrown otherwise
	 */
	public <T extends AbstractDomainObject> T getById(Class<T> pClass,
			String pExceptionErrorCode, Serializable... pIdentifier) {
		return _managerSupport.getById(pClass, pExceptionErrorCode, pIdentifier);
	}

	/**
	 * Gets object of given type with given id. Object is returned in a maintainable state.
	 * 
	 * @param <T>
	 *            accuracy parameters which apply to type T
	 * @param pClass
	 *            type of object
	 * @param pExceptionErrorCode
	 *            error exception in case object does not exist
	 * @param pIdentifier
	 *            id of object
	 * @return object of given type with given id, if one is found
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractDomainObject> T getByIdForUpdate(Class<T> pClass,
			String pExceptionErrorCode, Serializable... pIdentifier) {
		T lEntity = _managerSupport.getById(pClass, pExceptionErrorCode, pIdentifier);
		// An object that is already a clone for update is returned unchanged, so calling this
		// twice does not clone it twice.
		if (!lEntity.isCloneForUpdate()) {
			lEntity = (T) lEntity.getInstanceForUpdate();
		}
		return lEntity;
	}

	/**
	 * Gets object of given type with given id. Object is returned in a maintainable state and filled with the
	 * properties of the given DTO.
	 * 
	 * @param <T>
	 *            accuracy parameters which apply to type T
	 * @param pClass
	 *            type of object
	 * @param pExceptionErrorCode
	 *            error exception in case object does not exist
	 * @param pIdentifier
	 *            id of object
	 * @return object of given type with given id, if one is found
	 */
	public <T extends AbstractDomainObject> T getByIdForUpdateAndFillFromDTO(Object pDTO,
			Class<T> pClass, String pExceptionErrorCode, Serializable... pIdentifier) {
		T ado = getByIdForUpdate(pClass, pExceptionErrorCode, pIdentifier);
		copyProperties(pDTO, ado);
		return ado;
	}

	/**
	 * Gets object of given type using passed natural key.
	 * 
	 * @param <T>
	 *            type of request which is bound to given type
	 * @param pClass
	 *            type of object
	 * @param pKey
	 *            the natural key (human-understandable key as opposed to actual pkey)
	 * @return DO of given type
	 */
	public <T extends AbstractDomainObject> T getByPublicKey(Class<T> pClass, Object pKey) {
		return _managerSupport.getByPublicKey(pClass, pKey);
	}

	/**
	 * Gets object of given type using passed natural key.
	 * 
	 * @param <T>
	 *            type of request which is bound to given type
	 * @param pClass
	 *            type of object
	 * @param pKey
	 *            the natural key (human-understandable key as opposed to actual pkey)
	 * @return DO of given type
	 */
	public <T extends AbstractDomainObject> T getByPublicKey(Class<T> pClass, String pExceptionErrorCode, Object pKey) {
		return _managerSupport.getByPublicKey(pClass, pExceptionErrorCode, pKey);
	}

	/**
	 * Gets list of object given object query name with optional parameters.
	 * 
	 * @param <T>
	 *            accuracy parameters which apply to type T
	 * @param pClass
	 *            type of object
	 * @param pQueryName
	 *            name of query to run
	 * @param pParameters
	 *            list of parameters which match the parameters in the query
	 * @return List of object which satisfy criterion of passed query
	 */
	public <T extends AbstractDomainObject> List<T> readListByQuery(Class<T> pClass,
			String pQueryName, List<?> pParameters) {
		return _managerSupport.readListByQuery(pClass, pQueryName, pParameters);
	}

	/**
	 * Finds all of the domain object of the given type
	 * 
	 * @param pClass
	 *            - type of domain objects
	 * @return list of all domain objects
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractDomainObject> List<T> getAll(Class<T> pClass) {
		return _managerSupport.getAll(pClass);
	}

	/**
	 * Finds all of the domain object of the given type
	 * 
	 * @param pClass
	 *            - type of domain objects
	 * @param pRefresh
	 *            refresh flag passed on to the manager support
	 * @return list of all domain objects
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractDomainObject> List<T> getAll(Class<T> pClass, boolean pRefresh) {
		return _managerSupport.getAll(pClass, pRefresh);
	}

	@SuppressWarnings("unchecked")
	public <T> T createObject(Class<T> pClass) {
		// Domain objects are created through the manager support; any other class is instantiated
		// directly by reflection.
		if (AbstractDomainObject.class.isAssignableFrom(pClass)) {
			return (T) _managerSupport.createObject(pClass.asSubclass(AbstractDomainObject.class));
		}
		return ReflectionUtils.createObject(pClass);
	}

	@SuppressWarnings("unchecked")
	public <T> T createObject(Class<T> pClass, Object... pParameters) {
		if (AbstractDomainObject.class.isAssignableFrom(pClass)) {
			return (T) _managerSupport.createObject(pClass.asSubclass(AbstractDomainObject.class), pParameters);
		}
		// Constructor parameter types come from the runtime classes of the arguments, so a null
		// argument throws a NullPointerException, and a constructor declared with a supertype or
		// primitive parameter may not be matched.
		Class<?>[] paramClasses = new Class[pParameters.length];
		for (int index = 0; index < pParameters.length; index++) {
			paramClasses[index] = pParameters[index].getClass();
		}
		return ReflectionUtils.createObject(pClass, paramClasses, pParameters);
	}

	/**
	 * Method for reading element of ado with the criteria in pIdentifier and converting it to a list of the dtoClass.
	 * 
	 * @param dtoClass
	 *            The Class to return in the method
	 * @param domainObjectClass
	 *            The domain object class to read
	 * @param pIdentifier
	 *            id of object, all objects are read if null
	 * @return List of Selections of dtoClass type.
	 */
	public <T> List<T> readSingleOrListService(Class<T> dtoClass,
			Class<? extends AbstractDomainObject> domainObjectClass, Serializable... pIdentifier) {
		// The null fills the output-property slot of the full overload, so whole domain objects
		// are converted.
		return readSingleOrListService(dtoClass, domainObjectClass, null, pIdentifier);
	}

	/**
	 * Method for reading element of ado with the criteria in pIdentifier and converting it to a list of the dtoClass.
	 * 
	 * @param dtoClass
	 *            The Class to return in the method
	 * @param domainObjectClass
	 *            The domain object class to read
	 * @param pIdentifier
	 *            id of object, all objects are read if null
	 * @return List of Selections of dtoClass type.
	 */
	public <T> List<T> readSingleOrListService(String pExceptionErrorCode, Class<T> dtoClass,
			Class<? extends AbstractDomainObject> domainObjectClass, Serializable... pIdentifier) {
		// The null is the output property, so whole domain objects are converted.
		return readSingleOrListService(pExceptionErrorCode, null, dtoClass, domainObjectClass, pIdentifier);
	}

	/**
	 * Method for reading element of ado with the criteria in pIdentifier and converting it to a list of the dtoClass.
	 * 
	 * @param dtoClass
	 *            The Class to return in the method
	 * @param domainObjectClass
	 *            The domain object class to read
	 * @param pIdentifier
	 *            id of object, all objects are read if null
	 * @return List of Selections of dtoClass type.
	 */
	public <T> List<T> readSingleOrListService(Class<T> dtoClass,
			Class<? extends AbstractDomainObject> domainObjectClass, String pExceptionErrorCode,
			Serializable... pIdentifier) {
		// This is the same call as the overload that takes the error code first; only the
		// parameter order differs.
		return readSingleOrListService(pExceptionErrorCode, null, dtoClass, domainObjectClass, pIdentifier);
	}

	/**
	 * Method for reading element of ado with the criteria in pIdentifier and converting it to a list of the dtoClass.
	 * 
	 * @param pExceptionErrorCode
	 *            the error code
	 * @param pOutputProperty
	 *            The property to report back
	 * @param dtoClass
	 *            The Class to return in the method
	 * @param domainObjectClass
	 *            The domain object class to read
	 * @param pIdentifier
	 *            id of object, all objects are read if null
	 * @return List of Selections of dtoClass type.
	 */
	public <T> List<T> readSingleOrListService(String pExceptionErrorCode, String pOutputProperty,
			Class<T> dtoClass, Class<? extends AbstractDomainObject> domainObjectClass,
			Serializable... pIdentifier) {
		boolean keyIsNull = true;

		// Any non-null part of the key counts as a key; a null array, an empty array or an array
		// holding only nulls all fall through to reading every object of the class.
		if (pIdentifier != null) {
			for (Serializable keyPart : pIdentifier) {
				if (keyPart != null) {
					keyIsNull = false;
				}
			}
		}
		if (keyIsNull) {
			return readAllAndConvertToDTO(domainObjectClass, pOutputProperty, dtoClass);
		}
		// This overload of getById is the one without an error code, so a missing object comes
		// back as null here instead of raising an exception inside the manager.
		AbstractDomainObject ado = _managerSupport.getById(domainObjectClass, pIdentifier);
		// A missing object is an error only when an error code was supplied; the identifier parts
		// are passed as the message arguments of the exception.
		if (ado == null && pExceptionErrorCode != null) {
			throw new ComponentException(pExceptionErrorCode, (Object[]) pIdentifier);
		} else {
			if (ado == null) {
				// With no error code a missing object yields an empty list rather than null, so
				// callers can always iterate the result.
				return new LinkedList<T>();
			}
		}

		return processOutputProperty(ado, pOutputProperty, dtoClass);
	}

	/**
	 * This method should only be used when you know what you are doing.
	 * 
	 * This method reads all of the domain objects related to the domainObjectClass, and converts each of them to the
	 * dtoClass. If the pOutputProperty is not null, then it will evaluate the pOutputProperty and convert that
	 * resultant type to the required DTO.
	 * 
	 * @param domainObjectClass
	 *            - the domain object class to be read
	 * @param pOutputProperty
	 *            - the reporting property after the ADO has been read, null if none
	 * @param dtoClass
	 *            - the return type dto class
	 * @return - A list of type <T>
	 */
	public <T> List<T> readAllAndConvertToDTO(Class<? extends AbstractDomainObject> domainObjectClass,
			String pOutputProperty, Class<T> dtoClass) {
		List<? extends AbstractDomainObject> allObjects = _managerSupport.getAll(domainObjectClass);
		return processOutputProperty(allObjects, pOutputProperty, dtoClass);
	}

	protected <T> List<T> processOutputProperty(AbstractDomainObject pAdo, String pOutputProperty, Class<T> dtoClass) {
		// Wraps a single object so the list version can handle it; the resulting list may still
		// hold several DTOs when the property is a List.
		return processOutputProperty(Collections.singletonList(pAdo), pOutputProperty, dtoClass);
	}

	@SuppressWarnings("unchecked")
	protected <T> List<T> processOutputProperty(List<? extends AbstractDomainObject> allObjects,
			String pOutputProperty, Class<T> pDtoClass) {
		List<T> dtos = new LinkedList<T>();
		// Without an output property each domain object is converted as a whole; with one, the
		// named bean property of each object is converted instead.
		if (pOutputProperty != null) {
			for (AbstractDomainObject ado : allObjects) {
				// This is for when the property represents list
				BeanWrapper bw = new BeanWrapperImpl(ado);
				// The property name is resolved by a Spring BeanWrapper, so nested paths such as
				// "a.b" are accepted and an unknown name raises a Spring bean exception.
				Object outputPropertyValue = bw.getPropertyValue(pOutputProperty);
				// A List-valued property adds one DTO per element, so one domain object can
				// contribute several DTOs; any other value, null included, becomes exactly one
				// DTO.
				if (outputPropertyValue instanceof List<?>) {
					dtos.addAll(createDTOListFromDomainObjects(pDtoClass, (List<?>) outputPropertyValue));
				} else {
					// This is for when the property represents a single object
					T dto = ReflectionUtils.createObject(pDtoClass);
					if (outputPropertyValue != null) {
						copyProperties(outputPropertyValue, dto);
					}
					dtos.add(dto);
				}
			}
		} else {
			// No output property: one DTO is created per domain object, in the order the objects
			// are listed.
			dtos.addAll(createDTOListFromDomainObjects(pDtoClass, allObjects));
		}
		return dtos;
	}

	/**
	 * This method should only be used when you really now what you are doing. You should use the
	 * readAllAndConvertToDTO method.
	 * 
	 * This method is used to create a List of pDTOClass types. Each type is constructed using the passed in List of
	 * Domain Objects.
	 * 
	 * @param pDTOClass
	 *            - the type of the returned objects
	 * @param pDomainObjects
	 *            - the list of domain objects to convert to a list of pDtoClass objects
	 * @return - A list of <T> types
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> createDTOListFromDomainObjects(Class<T> pDTOClass, List<?> pDomainObjects) {
		List<T> dtos = new LinkedList<T>();
		for (Object ado : pDomainObjects) {
			// Each DTO class is instantiated by reflection, so it needs a constructor that
			// ReflectionUtils can call with no arguments.
			T dto = ReflectionUtils.createObject(pDTOClass);
			copyProperties(ado, dto);
			dtos.add(dto);
		}
		return dtos;
	}

	/**
	 * This method is to copy the common base properties between two objects.
	 * 
	 * @param pSource
	 * @param pTarget
	 */
	public void copyProperties(Object pSource, Object pTarget) {
		copyProperties(pSource, pTarget, null, null);
	}

	/**
	 * This method is to copy the common base properties between two objects. The pCommandName and pCommandVersion will
	 * be used for determining the nodes of property copying.
	 * 
	 * @param pSource
	 * @param pTarget
	 * @param pCommandName
	 * @param pCommandVersion
	 *            Arguments pCommandName and pCommandVersion are optional; if either is null, the command of the
	 *            current service execution context is used.
	 */
	public void copyProperties(Object pSource, Object pTarget, String pCommandName, String pCommandVersion) {
		// Command-driven copying needs both the execution context and a node builder; if either is
		// missing, plain same-name bean property copying is used instead.
		if (_serviceExecutionContext != null && _cdfNodeBuilder != null) {
			List<CDFNode> cdfNodes;
			// The copy direction is inferred from the source: a source annotated as a DTO is
			// inbound and uses the command's input nodes, anything else is outbound and uses its
			// output nodes.
			if (pSource.getClass().isAnnotationPresent(com.welroro.ccb.sfw.remoting.annotations.DTO.class)) {
				cdfNodes = getInputNodes(pCommandName, pCommandVersion);
			} else {
				cdfNodes = getOutputNodes(pCommandName, pCommandVersion);
			}
			// One visitor carries the source, target, manager support and optional conversion
			// service through every node, so nodes are applied in list order onto the same target.
			PropertyCopyingCDFNodeVisitor cdfNodeVisitor =
					new PropertyCopyingCDFNodeVisitor(pSource, pTarget, _managerSupport, _conversionService);
			for (CDFNode node : cdfNodes) {
				node.accept(cdfNodeVisitor);
			}
		} else {
			// Spring BeanUtils copies only properties readable on the source and writable on the
			// target with matching names.
			BeanUtils.copyProperties(pSource, pTarget);
		}
	}

	private List<CDFNode> getInputNodes(String pCommandName, String pCommandVersion) {
		List<CDFNode> cdfNodes;
		// Both the command name and the command version must be given to override the context; if
		// either one is null the context's command is used for both.
		if (!NullConversion.isNull(pCommandName) && !NullConversion.isNull(pCommandVersion)) {
			cdfNodes = _cdfNodeBuilder.getInputNodes(pCommandName, pCommandVersion);
		} else {
			cdfNodes = _cdfNodeBuilder
					.getInputNodes(_serviceExecutionContext.getCommandName(), _serviceExecutionContext
							.getCommandVersion());
		}
		// A null node list from the builder is turned into an empty list, so no properties are
		// copied rather than failing.
		return cdfNodes != null ? cdfNodes : Collections.<CDFNode>emptyList();
	}

	private List<CDFNode> getOutputNodes(String pCommandName, String pCommandVersion) {
		List<CDFNode> cdfNodes;
		if (!NullConversion.isNull(pCommandName) && !NullConversion.isNull(pCommandVersion)) {
			cdfNodes = _cdfNodeBuilder.getOutputNodes(pCommandName, pCommandVersion);
		} else {
			cdfNodes = _cdfNodeBuilder
					.getOutputNodes(_serviceExecutionContext.getCommandName(), _serviceExecutionContext
							.getCommandVersion());
		}
		// A null node list from the builder is turned into an empty list, so no properties are
		// copied rather than failing.
		return cdfNodes != null ? cdfNodes : Collections.<CDFNode>emptyList();
	}

	/**
	 * This method creates an object of type pDTOClass and uses copyProperties method to copy properties from pAdo to
	 * the newly created DTO object.
	 * 
	 * @param <DTO>
	 *            The object to return, a DTO
	 * @param pDTOClass
	 *            -the class
	 * @param pAdo
	 *            - the object to copy the properties from
	 * @return -A DTO that is created and set up with the values from the pAdo
	 */
	public <DTO> DTO createDTOFromADO(Class<DTO> pDTOClass, Object pAdo) {
		return createDTOFromADO(pDTOClass, pAdo, null, null);
	}

	/**
	 * This method creates an object of type pDTOClass and uses copyProperties method to copy properties from pAdo to
	 * the newly created DTO object. Once created the properties are copied as per the pCommandName and pCommandVersion.
	 * 
	 * @param <DTO>
	 *            The object to return, a DTO
	 * @param pDTOClass
	 *            -the class
	 * @param pAdo
	 *            - the object to copy the properties from
	 * @param pCommandName
	 * @param pCommandVersion
	 * @return -A DTO that is created and set up with the values from the pAdo
	 */
	@SuppressWarnings("unchecked")
	public <DTO> DTO createDTOFromADO(Class<DTO> pDTOClass, Object pAdo, String pCommandName, String pCommandVersion) {
		DTO dto = ReflectionUtils.createObject(pDTOClass);
		copyProperties(pAdo, dto, pCommandName, pCommandVersion);
		return dto;
	}

	/**
	 * This method creates an object of type pDomainObjClass and uses copyProperties method to copy properties from pDto
	 * to the newly created domain object.
	 * 
	 * @param <T>
	 * @param pDomainObjClass
	 *            -the class
	 * @param pDto
	 *            - the DTO to copy the properties from
	 * @return -An object that is created and set up with the values from the pDto
	 */
	public <T> T createObjectFromDTO(Class<T> pDomainObjClass, Object pDto) {
		return createObjectFromDTO(pDomainObjClass, pDto, null, null);
	}

	/**
	 * This method creates an object of type pDomainObjClass and uses copyProperties method to copy properties from pDto
	 * to the newly created domain object. Once created the properties are copied as per the pCommandName and
	 * pCommandVersion
	 * 
	 * @param <T>
	 * @param pDomainObjClass
	 *            -the class
	 * @param pDto
	 *            - the DTO to copy the properties from
	 * @param pCommandName
	 * @param pCommandVersion
	 * @return -An object that is created and set up with the values from the pDto
	 */
	@SuppressWarnings("unchecked")
	public <T> T createObjectFromDTO(Class<T> pDomainObjClass, Object pDto, String pCommandName, String pCommandVersion) {
		T ado = null;
		// This check repeats the one in createObject, so domain objects go through the manager
		// support and other classes are instantiated by reflection either way.
		if (AbstractDomainObject.class.isAssignableFrom(pDomainObjClass)) {
			ado = createObject(pDomainObjClass);
		} else {
			ado = ReflectionUtils.createObject(pDomainObjClass);
		}
		copyProperties(pDto, ado, pCommandName, pCommandVersion);
		return ado;
	}

	/**
	 * @param pManagerSupport
	 *            the managerSupport to set
	 */
	@Resource
	@Mandatory
	public void setManagerSupport(ManagerSupport pManagerSupport) {
		_managerSupport = pManagerSupport;
	}

	/**
	 * @return the ServiceExecutionContext
	 */
	public ServiceExecutionContext getServiceExecutionContext() {
		return _serviceExecutionContext;
	}

	/**
	 * @param pServiceExecutionContext
	 *            the ServiceExecutionContext to set
	 */
	@DontObfuscate
	public void setServiceExecutionContext(ServiceExecutionContext pServiceExecutionContext) {
		_serviceExecutionContext = pServiceExecutionContext;
	}

	/**
	 * @param pCdfNodeBuilder
	 *            the cdfNodeBuidler to set
	 */
	@DontObfuscate
	public void setCdfNodeBuidler(CDFNodeBuilder pCdfNodeBuilder) {
		_cdfNodeBuilder = pCdfNodeBuilder;
	}

	/**
	 * @return the dtoRegistry
	 */
	@Mandatory
	public DTORegistry getDtoRegistry() {
		return _dtoRegistry;
	}

	/**
	 * @param pDtoRegistry
	 *            the dtoRegistry to set
	 */
	@DontObfuscate
	public void setDtoRegistry(DTORegistry pDtoRegistry) {
		_dtoRegistry = pDtoRegistry;
	}

	/**
	 * @return the TransactionSynchronizationSupport
	 */
	@DontObfuscate
	public TransactionSynchronizationSupport getTransactionSynchronizationSupport() {
		return _transactionSynchronizationSupport;
	}

	/**
	 * @param pTransactionSynchronizationSupport
	 *            the TransactionSynchronizationSupport to set
	 */
	@DontObfuscate
	public void setTransactionSynchronizationSupport(TransactionSynchronizationSupport pTransactionSynchronizationSupport) {
		_transactionSynchronizationSupport = pTransactionSynchronizationSupport;
	}

	/**
	 * @param pConversionService
	 *            the conversionService to set
	 */
	@Autowired(required = false)
	public void setConversionService(ConversionService pConversionService) {
		_conversionService = pConversionService;
	}

	public String getParameterQualifier(String pParameterName, String pPropertyName) {
		// For example, parameter "order" and property "id" give "order[id]".
		return pParameterName + "[" + pPropertyName + "]";
	}

}
