package com.welroro.ccb.func.spring.beans.factory.config;

import com.welroro.ccb.func.config.annotation.DontObfuscate;
import com.welroro.ccb.func.config.annotation.Mandatory;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Provides merging of collection into new collection and store it as singleton in context
 *
 */
public class CollectionsMergerFactoryBean implements FactoryBean, ApplicationContextAware, BeanNameAware {
	private ApplicationContext _applicationContext;
	private String _beanName;
	private String _collectionsNamePrefix;
	private String _typeName;
	private Class<?> _collectionType;
	
	@Override
	public void setApplicationContext(ApplicationContext pApplicationContext) throws BeansException {
		_applicationContext = pApplicationContext;
	}

	@Override
	public void setBeanName(String pBeanName) {
		_beanName = pBeanName;
	}

	/**
	 * Sets the type of the collections type to merge
	 * @param pCollectionType	The given type of collection to merge
	 */
	@Mandatory
	@DontObfuscate
	public void setCollectionType(Class<?> pCollectionType) {
		_collectionType = pCollectionType;
	}
	
	@Override
	public Object getObject() throws Exception {
		// The collection type must be set before this runs; a type that is neither a Collection
		// nor a Map yields null.
		if (Collection.class.isAssignableFrom(_collectionType)) {
			return createCollection();
		}else if (Map.class.isAssignableFrom(_collectionType)) {
			return createMap();
		}
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object createMap() throws InstantiationException, IllegalAccessException {
		// The collection type must be a concrete class with a public no-argument constructor, for
		// example HashMap rather than Map.
		Map<Object, Object> tNewCollection = (Map)_collectionType.newInstance();
		
		String[] tBeanDefinitionNames = _applicationContext.getBeanDefinitionNames();

		for (String tBeanDefinitionName : tBeanDefinitionNames) {
			if (ListMergerFactoryBean.isOwnOrAbstract(_applicationContext, _beanName, tBeanDefinitionName)) {
				continue;
			}
			// A null prefix matches every bean. getBean instantiates each matching bean; this
			// factory itself and abstract definitions are skipped above.
			if (_collectionsNamePrefix == null || tBeanDefinitionName.startsWith(_collectionsNamePrefix)) {
				Object tToMergeMap = _applicationContext.getBean(tBeanDefinitionName);
				// Only beans whose class is the collection type or a subtype are merged. For maps,
				// later beans overwrite earlier keys in bean definition order.
				if (_collectionType.isAssignableFrom(tToMergeMap.getClass())) {
					if (_typeName == null || _typeName.equals(tToMergeMap.getClass().getName())) {
						tNewCollection.putAll((Map)tToMergeMap);
					}
				}
			}
		}
		// The result is read-only, so consumers cannot change the shared singleton.
		return Collections.unmodifiableMap(tNewCollection);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object createCollection() throws InstantiationException, IllegalAccessException {
		Collection<Object> tNewCollection = (Collection)_collectionType.newInstance();
		
		String[] tBeanDefinitionNames = _applicationContext.getBeanDefinitionNames();

		for (String tBeanDefinitionName : tBeanDefinitionNames) {
			if (ListMergerFactoryBean.isOwnOrAbstract(_applicationContext, _beanName, tBeanDefinitionName)) {
				continue;
			}
			if (_collectionsNamePrefix == null || tBeanDefinitionName.startsWith(_collectionsNamePrefix)) {
				Object tToMergeCollection = _applicationContext.getBean(tBeanDefinitionName);
				// Duplicates are kept or dropped according to the chosen collection type, for
				// example a HashSet drops them.
				if (_collectionType.isAssignableFrom(tToMergeCollection.getClass())) {
					if (_typeName == null || _typeName.equals(tToMergeCollection.getClass().getName())) {
						tNewCollection.addAll((Collection)tToMergeCollection);
					}
				}
			}
		}
		return Collections.unmodifiableCollection(tNewCollection);
	}

	@Override
	public Class<?> getObjectType() {
		// This returns the interface of the read-only result built from the collection type.
		if (_collectionType == null) {
			return null;
		}
		if (Map.class.isAssignableFrom(_collectionType)) {
			return Map.class;
		}
		return Collection.class.isAssignableFrom(_collectionType) ? Collection.class : null;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	/**
	 * Sets the name prefix for collections that should be merged
	 * @param pCollectionsNamePrefix	The given prefix
	 */
	public void setCollectionsNamePrefix(String pCollectionsNamePrefix) {
		_collectionsNamePrefix = pCollectionsNamePrefix;
	}

	/**
	 * Restricts merging to beans whose class has the given name
	 * @param pTypeName	The given type name
	 */
	public void setTypeName(String pTypeName) {
		_typeName = pTypeName;
	}
}
