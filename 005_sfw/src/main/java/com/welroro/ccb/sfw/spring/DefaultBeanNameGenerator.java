package com.welroro.ccb.sfw.spring;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;
import com.welroro.ccb.sfw.remoting.annotations.DTO;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyValues;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessor;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanNameGenerator;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * This is a Spring utility class that is used by default by any bean definition
 * parser. Given a bean definition it determines the name that will be used for
 * the bean in Spring.
 */
@Component
public class DefaultBeanNameGenerator extends AnnotationBeanNameGenerator
		implements BeanNameGenerator, InstantiationAwareBeanPostProcessor {

	/**
	 * Generates the name to be used for registering the bean with the Spring
	 * Context. PersistenceDefinitionBase instances are named by their fully
	 * qualified class name, DTO classes by their annotation value or short class
	 * name, whereas all other beans are named using Springs default algorithm.
	 * 
	 * @param definition
	 *            The bean definition for the bean to be named.
	 * @param registry
	 *            The bean definition registry that the bean is registered with.
	 * @return The name to be used for registering the bean with the Spring
	 *         Context.
	 */
	public String generateBeanName(BeanDefinition definition,
			BeanDefinitionRegistry registry) {
		// A null class name here would reach loadClass, which throws for null, so definitions
		// without a class are not supported by this generator.
		String beanClassName = definition.getBeanClassName();
		Class<?> clazz;
		try {
			clazz = Thread.currentThread().getContextClassLoader()
					.loadClass(beanClassName);
		} catch (ClassNotFoundException e) {
			// Failure to resolve the class aborts naming with a ComponentException instead of
			// falling back to Spring's default name.
			throw new ComponentException(
					"Unable to find class: " + beanClassName, e, new Object[0]);
		}

		// Persistence definitions are checked before the DTO annotation, so a class that is both
		// is named by its fully qualified class name.
		if (PersistenceDefinitionBase.class.isAssignableFrom(clazz)) {
			definition.setAutowireCandidate(false);
			definition.setAttribute("lazy-init", Boolean.TRUE);
			// The full class name keeps persistence definitions from different packages from
			// colliding, unlike the short names used for DTOs.
			return beanClassName;
		}

		if (clazz.isAnnotationPresent(DTO.class)) {
			// DTO class: Do not create instance, lazy init, no autowring
			definition.setAutowireCandidate(false);
			definition.setAttribute("lazy-init", Boolean.TRUE);
			DTO dto = clazz.getAnnotation(DTO.class);
			String name = dto.value();
			// An empty annotation value counts as no name, so two unnamed DTOs with the same
			// simple name in different packages would get the same bean name.
			if (StringUtils.hasLength(name)) {
				// Do we have a name? If so, use it
				return name;
			}

			// No name defaults to class short name
			return ClassUtils.getShortName(beanClassName);

		}

		// All other beans keep Spring's annotation-based naming, including any explicit component
		// name.
		return super.generateBeanName(definition, registry);
	}

	public Object postProcessBeforeInitialization(Object bean, String beanName)
			throws BeansException {
		return bean;
	}

	public Object postProcessAfterInitialization(Object bean, String beanName)
			throws BeansException {
		return bean;
	}

	public Object postProcessBeforeInstantiation(Class beanClass,
			String beanName) throws BeansException {
		// Returning null lets Spring instantiate the bean normally.
		return null;
	}

	/**
	 * Returning false skips property population for persistence definitions and DTOs, matching
	 * their exclusion from autowiring in generateBeanName.
	 */
	public boolean postProcessAfterInstantiation(Object bean, String beanName)
			throws BeansException {
		if (PersistenceDefinitionBase.class.isAssignableFrom(bean.getClass()))
			return false;

		if (bean.getClass().isAnnotationPresent(DTO.class))
			return false;

		return true;
	}

	public PropertyValues postProcessPropertyValues(
			PropertyValues propertyValues, PropertyDescriptor[] propertyDescriptors,
			Object bean, String beanName) throws BeansException {
		return propertyValues;
	}
}
