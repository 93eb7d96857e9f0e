package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * A generic superclass for derived service implementations. Typically, your service subclass will have a structure
 * like the following:
 * 
 * <pre>
 * 
 * public class YourService extends GenericServiceSupport{@code <YourInputDto, YourFavoriteEntity>} {
 *     public List{@code <YourInputDto>} yourService(Serializable pId) {
 *         YourFavoriteEntity foundEntity = ...
 *         // Do stuff on foundEntity
 *     }
 * }
 * </pre>
 * <p>
 * The type arguments are read from the generic superclass of the subclass.
 * 
 * @param <DTO> The type of exchange object used to communicate with external systems.
 * @param <DOMAIN> The type of domain object transactions will retrieve and update.
 */
public class GenericServiceSupport<DTO, DOMAIN extends AbstractDomainObject> extends ServiceSupport {
	private Class<DTO> _dtoClass;
	private Class<DOMAIN> _domainObjClass;

@SuppressWarnings("unchecked")
	public GenericServiceSupport() {
		super();

		// Only works when the class in the hierarchy that directly extends GenericServiceSupport
		// gives concrete type arguments. A raw subclass makes this cast or index fail at
		// construction.
		Class<?> clazz = getClass();
		while (clazz.getSuperclass() != GenericServiceSupport.class) {
			clazz = clazz.getSuperclass();
		}
		ParameterizedType type = (ParameterizedType)clazz.getGenericSuperclass();
		_dtoClass = (Class<DTO>)type.getActualTypeArguments()[0];
		_domainObjClass =
		    (Class<DOMAIN>)type.getActualTypeArguments()[1];
}

	/**
	 * Return the entries of a given entity, which is identified by the values contained in pIdentifier.
	 * 
	 * @param pIdentifier The values which identify the searched for entity
	 * @return The matching entries as DTOs
	 */
	@SuppressWarnings("unchecked")
	public List<DTO> readSingleOrListService(Serializable... pIdentifier) {
		return readSingleOrListService(_dtoClass, _domainObjClass, pIdentifier);
	}

	/**
	 * Return the entries of a given entity, which is identified by the values contained in
	 * {@code pIdentifier}, using the given return code.
	 * 
	 * @param pReturnCode The return code
	 * @param pIdentifier The values which identify the searched for entity
	 * @return The matching entries as DTOs
	 */
	@SuppressWarnings("unchecked")
	public List<DTO> readSingleOrListService(String pReturnCode, Serializable... pIdentifier) {
		return readSingleOrListService(_dtoClass, _domainObjClass, pReturnCode, pIdentifier);
	}

	/**
	 * Return all entries of a given entity.
	 * 
	 * @return All domain objects of the given entity
	 */
	public List<DOMAIN> getAll() {
		return getAll(_domainObjClass);
	}

	/**
	 * Return all entries of a given entity.
	 * 
	 * @param pResync whether to refresh the entries
	 * @return All domain objects of the given entity
	 */
	public List<DOMAIN> getAll(boolean pResync) {
		return getAll(_domainObjClass, pResync);
	}

	/**
	 * Converts a dto into a domain object.
	 * 
	 * @param pInput the dto that is to be converted
	 * @return a domain object of the domain class containing the data from the dto
	 */
	public DOMAIN createObjectFromDTO(DTO pInput) {
		return createObjectFromDTO(_domainObjClass, pInput);
	}

}
