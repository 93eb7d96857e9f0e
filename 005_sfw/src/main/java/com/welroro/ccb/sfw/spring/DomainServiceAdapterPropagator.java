/*
 * Finds every DomainServiceAdapter bean in the Spring context and records each one's class name as
 * an entry under a fixed registry node. Spring supplies the context through setApplicationContext
 * before it calls afterPropertiesSet, which reads that node and adds the entries.
 */
package com.welroro.ccb.sfw.spring;

import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.sfw.application.DomainServiceAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DomainServiceAdapterPropagator implements InitializingBean, ApplicationContextAware {

	public static final String SERVICE_LAYER_ADAPTER_NAMES_REGISTRY_KEY = "/FUNC_FRMWK_SRV/ServiceLayerAdapterNames";

	// The Spring application context.
	private ApplicationContext _context;

	public void afterPropertiesSet() throws Exception {

		Registry registry = Registry.getInstance();

		RegistryNode node = registry.getNode(SERVICE_LAYER_ADAPTER_NAMES_REGISTRY_KEY);

		// Get all domain service adapters
		Map serviceAdapterMap = _context.getBeansOfType(DomainServiceAdapter.class);

		// Register the class name of each service adapter under the registry node.
		Collection serviceAdapters = serviceAdapterMap.values();
		for (Iterator iter = serviceAdapters.iterator(); iter.hasNext();) {
			Object object = iter.next();
			// Each bean gets one entry, keyed by its runtime class name, with type "String" and an
			// empty value. Two adapter beans of the same class therefore produce two entries with
			// the same key.
			RegistryEntry entry = new RegistryEntry(object.getClass().getName(), "String", "");
			node.addEntry(entry);
		}
	}

	/**
	 * The spring context
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		_context = applicationContext;
	}
}
