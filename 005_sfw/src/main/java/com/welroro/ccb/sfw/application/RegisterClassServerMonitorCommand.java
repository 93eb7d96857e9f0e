/*
 * Adds a "register_class" server monitor command that loads a class by name at runtime and wires
 * it into the running server. Spring supplies the bean definition registry through the registry
 * post-processor hook and the application context through its Aware callback. The name generator
 * comes from a setter, and afterPropertiesSet registers the listener. registerClass sends
 * persistent and domain classes to the persistence session and domain service adapters to the
 * server's service layer. Other classes, and any class with declared annotations, become a new
 * autowired bean that is instantiated at once.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.metaapplication.ClassDescription;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;
import com.welroro.ccb.sfw.spring.DefaultBeanNameGenerator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.annotation.Annotation;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.springframework.beans.BeansException;
import org.springframework.beans.CachedIntrospectionResults;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class RegisterClassServerMonitorCommand implements InitializingBean, BeanDefinitionRegistryPostProcessor, ApplicationContextAware {

	/**
	 * Captured during registry post-processing and reused later, at runtime, to add bean
	 * definitions.
	 */
	private BeanDefinitionRegistry _beanDefinitionRegistry;
	private DefaultBeanNameGenerator _defaultBeanNameGenerator;
	private ApplicationContext _applicationContext;

	private void addMonitorCommandRefreshSOI() {

		final String refreshSOICommandAllowedUsage = "Allowed usage: Register a class into the server: register_class class";

		com.welroro.ccb.sfw.application.ServerMonitor.getInstance().addMonitorListener("register_class", "register a class on the fly. " //$NON-NLS-1$
				+ refreshSOICommandAllowedUsage, new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent pPropertyChangeEvent) {
				// The whole new value is the class name. A null value becomes "null", which
				// Class.forName cannot load, so "Invalid class" is printed.
				String className = String.valueOf(pPropertyChangeEvent.getNewValue());
				registerClass(className);

			}
		});

	}

	/**
	 * Attaches the shared event wrapper to the descriptor so the class's persistence events reach
	 * it. The descriptor is then added to the live server session and stored in the class's cached
	 * description.
	 */
	private void registerPClass(Class<?> pClass) {

		RelationalDescriptor relationalDescriptor = TOPLinkLogin.getInstance().getDescriptorFromClass(pClass);
		relationalDescriptor.getDescriptorEventManager().addListener(DescriptorEventWrapper.getInstance());

		TOPLinkLogin.getInstance().getServerSession().addDescriptor(relationalDescriptor);

		ClassDescription.getClassDescription(relationalDescriptor.getJavaClass()).setDescriptor(relationalDescriptor);
	}

	public void registerClass(String pClassName) {

		try {
			boolean registerBean = true;
			Class<?> clazz = Class.forName(pClassName);

			// Persistent classes go to the persistence session and domain service adapters to the
			// implementation registry instead of becoming beans.
			if (PersistenceDefinitionBase.class.isAssignableFrom(clazz) || AbstractDomainObject.class.isAssignableFrom(clazz)) {
				registerBean = false;
				registerPClass(clazz);
			} else if (DomainServiceAdapter.class.isAssignableFrom(clazz)) {
				registerBean = false;
				registerDomainServiceAdapter(pClassName);
			}

			// Any declared annotation forces bean registration even after the branches above. An
			// annotated domain object is therefore registered with the session and also as a bean.
			Annotation[] declaredAnnotations = clazz.getDeclaredAnnotations();
			if (declaredAnnotations.length > 0) {
				registerBean = true;
			}

			if (registerBean) {
				registerBean(clazz);
			}
		} catch (ClassNotFoundException e) {

			System.out.println("Invalid class:" + pClassName); //$NON-NLS-1$
		}

	}

	public void registerDomainServiceAdapter(String pClassName) {

		BasicServer.getInstance().initializeServiceLayerAdapter(pClassName);

	}

	public void registerBean(Class<?> pClass) {

		// Clears Spring's cached introspection for the class's loader so that a reloaded class has
		// its properties read again.
		CachedIntrospectionResults.clearClassLoader(pClass.getClassLoader());

		// Autowires by name, with dependency checking off.
		BeanDefinition beanDefinition = new RootBeanDefinition(pClass, Autowire.BY_NAME.value(), false);

		String beanName = _defaultBeanNameGenerator.generateBeanName(beanDefinition, _beanDefinitionRegistry);

		_beanDefinitionRegistry.registerBeanDefinition(beanName, beanDefinition);

		// Fetching the bean instantiates it now instead of on first use.
		_applicationContext.getBean(beanName);

	}

	/**
	 * Nothing is needed at the factory stage; only the registry captured below is used.
	 */
	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory pBeanFactory) throws BeansException {

	}

	@Override
	public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry pRegistry) throws BeansException {

		_beanDefinitionRegistry = pRegistry;

	}

	public void setDefaultBeanNameGenerator(DefaultBeanNameGenerator pDefaultBeanNameGenerator) {
		_defaultBeanNameGenerator = pDefaultBeanNameGenerator;

	}

	@Override
	public void setApplicationContext(ApplicationContext pApplicationContext) throws BeansException {
		_applicationContext = pApplicationContext;

	}

	@Override
	public void afterPropertiesSet() throws Exception {
		addMonitorCommandRefreshSOI();

	}
}
