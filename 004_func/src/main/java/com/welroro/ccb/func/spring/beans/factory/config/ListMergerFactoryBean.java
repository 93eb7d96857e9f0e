package com.welroro.ccb.func.spring.beans.factory.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Provides merging of list into new list and store it as singleton in context
 *
 */
public class ListMergerFactoryBean implements FactoryBean, ApplicationContextAware, BeanNameAware {
	private ApplicationContext _applicationContext;
	private String _beanName;
	private String _listNamePrefix;
	private String _typeName;
	
	@Override
	public void setApplicationContext(ApplicationContext pApplicationContext) throws BeansException {
		_applicationContext = pApplicationContext;
	}
	
	@Override
	public void setBeanName(String pBeanName) {
		_beanName = pBeanName;
	}
	
	/**
	 * A merger skips its own definition, which would instantiate itself again, and abstract
	 * definitions, which cannot be instantiated.
	 */
	static boolean isOwnOrAbstract(ApplicationContext pContext, String pOwnName, String pBeanName) {
		return pBeanName.equals(pOwnName) || pContext instanceof ConfigurableApplicationContext
				&& ((ConfigurableApplicationContext) pContext).getBeanFactory().getBeanDefinition(pBeanName).isAbstract();
	}
	
	@Override
	public Object getObject() throws Exception {
		List<Object> tListOrigin = new ArrayList<Object>();
		String[] tBeanDefinitionNames = _applicationContext.getBeanDefinitionNames();
		for (String tBeanDefinitionName : tBeanDefinitionNames) {
			if (isOwnOrAbstract(_applicationContext, _beanName, tBeanDefinitionName)) {
				continue;
			}
			// A null prefix matches all beans, and getBean creates each matching bean.
			if (_listNamePrefix == null || tBeanDefinitionName.startsWith(_listNamePrefix)) {
				Object tBeanObject =_applicationContext.getBean(tBeanDefinitionName);
				if (tBeanObject instanceof List) {
					// The type name is compared with the exact runtime class name, for example
					// "java.util.ArrayList"; subclasses do not match.
					if (_typeName == null || _typeName.equals(tBeanObject.getClass().getName())) {
						tListOrigin.addAll((List)tBeanObject);
					}
				}
			}
		}
		// A new mutable list is returned, in bean definition order. Because isSingleton is true,
		// it is built once and shared.
		return tListOrigin;
	}

	@Override
	public Class<?> getObjectType() {
		return List.class;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	/**
	 * Sets the name prefix for list that should be merged
	 * @param pListNamePrefix	The given prefix
	 */
	public void setListNamePrefix(String pListNamePrefix) {
		_listNamePrefix = pListNamePrefix;
	}

	/**
	 * We may want to merge a specific type
	 * @param pTypeName	The given type name
	 */
	public void setTypeName(String pTypeName) {
		_typeName = pTypeName;
	}
}
