/*
 * Runs Spring's common-annotation injection on each bean right after it is instantiated, records
 * which property names that injection handled, and later strips those names from the bean's
 * declared property values so they are not applied a second time. The two steps are linked by a
 * weak map keyed by bean instance, filled in postProcessAfterInstantiation and read in
 * postProcessPropertyValues. setApplicationContext must run before afterPropertiesSet, which
 * builds the private annotation processor from the context's bean factory.
 */
package com.welroro.ccb.func.spring.context.annotation;

import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyValues;
import org.springframework.beans.factory.BeanNotOfRequiredTypeException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessor;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.CommonAnnotationBeanPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;

public class CommonAnnotationPreferringBeanPostProcessor extends DefaultListableBeanFactory implements ApplicationContextAware, InitializingBean, InstantiationAwareBeanPostProcessor, PriorityOrdered {
	
	private transient ApplicationContext 	_applicationContext; 
	private CommonAnnotationBeanPostProcessor 	_commonAnnotationBeanPostProcessor;	
    /**
     * Weak keys let entries vanish once a bean is garbage collected; the map is synchronized
     * because beans may be created on several threads.
     */
    private transient Map<Object,PropertyValues> 	_propertyValuesPerBean		= Collections.synchronizedMap(new WeakHashMap<Object,PropertyValues>());
    private transient Map<String,PropertyValues>	_originalPropertyValues		= new HashMap<String,PropertyValues>();
	
	@Override
	public boolean postProcessAfterInstantiation(Object pBean, String pBeanName) throws BeansException {
        // Starts from any values stored under this bean name, wrapped so that processed names are
        // captured.
        PropertyValues originalPropertyValues = _originalPropertyValues.get(pBeanName);
        
        PropertyValues pvs = new ProcessedPropertyExposingMutablePropertyValues(originalPropertyValues);

        // remember which properties the common annotation processor handled, so they can be skipped later
        PropertyValues postProcessPropertyValues = _commonAnnotationBeanPostProcessor.postProcessProperties(pvs, pBean, pBeanName);
        		
        _propertyValuesPerBean.put(pBean, postProcessPropertyValues);
        // Returning true lets normal property population continue.
        return true;
	}
	
	@Override
    public PropertyValues postProcessPropertyValues(PropertyValues pPvs, PropertyDescriptor[] pPds, Object pBean, String pBeanName) throws BeansException {
		// Null when postProcessAfterInstantiation did not run for this bean instance.
		PropertyValues propertyValuesSetAfterInstantiation = _propertyValuesPerBean.get(pBean);
		
		if (propertyValuesSetAfterInstantiation != null) {
			Set<String> processedProperties = ((ProcessedPropertyExposingMutablePropertyValues) propertyValuesSetAfterInstantiation)
					.getProcessedProperties();
			// Null when the annotation processor registered no property names.
			if (processedProperties != null) {
				for (String processedPropertyName : processedProperties) {
					MutablePropertyValues mpv = (MutablePropertyValues) pPvs;
					// Marking the name processed and removing its value keeps the factory from
					// overwriting the annotation-injected value with the declared one.
					mpv.registerProcessedProperty(processedPropertyName);
					mpv.removePropertyValue(processedPropertyName);
				}
			}
		}
        return pPvs;
	}
	
	@Override
	public void setApplicationContext(ApplicationContext pApplicationContext) throws BeansException {
		// Null is accepted, but any other context must be configurable because afterPropertiesSet
		// casts it to reach the bean factory.
		if (pApplicationContext != null && !(pApplicationContext instanceof ConfigurableApplicationContext)) {
			throw new BeanNotOfRequiredTypeException("applicationContext", ConfigurableApplicationContext.class, pApplicationContext.getClass());
		}
		this._applicationContext = pApplicationContext;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		_commonAnnotationBeanPostProcessor = new CommonAnnotationBeanPostProcessor();
		
		ConfigurableListableBeanFactory beanFactory = ((ConfigurableApplicationContext)_applicationContext).getBeanFactory();
		_commonAnnotationBeanPostProcessor.setBeanFactory(beanFactory);
        
		// getBean forces each CommonAnnotationBeanPostProcessor bean to be created now rather than
		// on first lookup.
		String[] names = _applicationContext.getBeanNamesForType(CommonAnnotationBeanPostProcessor.class);
		for (String name : names) {
			// trigger creation
			_applicationContext.getBean(name);
		}

	}
	
	// ---------------------------------------------------------------------
	// Implementation of InstantiationAwareBeanPostProcessor interface
	// ---------------------------------------------------------------------
			
	public Object postProcessBeforeInstantiation(Class pBeanClass, String pBeanName) throws BeansException {
		// Null means no substitute object, so Spring instantiates the bean as usual.
		return null;
	}

	@Override
	public Object postProcessAfterInitialization(Object pBean, String pBeanName) throws BeansException {
		return pBean;
	}

	@Override
	public Object postProcessBeforeInitialization(Object pBean, String pBeanName) throws BeansException {
		return pBean;
	}

	private static class ProcessedPropertyExposingMutablePropertyValues extends MutablePropertyValues {
        private Set<String> processedProperties;

		public ProcessedPropertyExposingMutablePropertyValues(PropertyValues pOriginalPropertyValues) {
			super(pOriginalPropertyValues);
		}
        
		@Override
        public void registerProcessedProperty(String propertyName) {
            super.registerProcessedProperty(propertyName);
            // Created lazily, so getProcessedProperties returns null until a name is registered.
            if (this.processedProperties == null) {
                this.processedProperties = new HashSet<String>();
            }
            this.processedProperties.add(propertyName);
        }

		public Set<String> getProcessedProperties() {
			return processedProperties;
		}
    }

	@Override
	public int getOrder() {
		// Two steps above the lowest precedence, ordered among the PriorityOrdered processors.
		return Ordered.LOWEST_PRECEDENCE - 2;
	}

}
