/*
 * Maps the elements of a custom XML namespace to Spring bean definitions for service classes. init
 * binds seven element names to parsers. Spring then calls the matching parser's getBeanClass to
 * choose the bean class and its doParse to turn attributes and child content into property values.
 * A shared base parser handles the attributes every service has and switches the bean to
 * autowiring by name. Four subclasses only pick a class, while three add their own parsing after
 * calling the base.
 */
package com.welroro.ccb.sfw.spring;

import com.welroro.ccb.sfw.service.support.SimpleCreateService;
import com.welroro.ccb.sfw.service.support.SimpleDeleteService;
import com.welroro.ccb.sfw.service.support.SimpleReadService;
import com.welroro.ccb.sfw.service.support.SimpleSQLQueryService;
import com.welroro.ccb.sfw.service.support.SimpleSearchService;
import com.welroro.ccb.sfw.service.support.SimpleWriteService;
import com.welroro.ccb.sfw.service.support.StubService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handler for the 'sfw' namespace, used to configure services as spring beans
 * using a streamlined XML format.
 * 
 */
@Component
public class SFWNamespaceHandler extends NamespaceHandlerSupport {

	/**
	 * Initialize bean definition parsers for the different types of services.
	 */
	public void init() {
		// Each key is the local element name, so a createService element in this namespace is
		// parsed by the parser registered for it.
		registerBeanDefinitionParser("createService",new CreateServiceBeanDefinitionParser());
		registerBeanDefinitionParser("readService",new ReadServiceBeanDefinitionParser());
		registerBeanDefinitionParser("writeService",new WriteServiceBeanDefinitionParser());
		registerBeanDefinitionParser("deleteService",new DeleteServiceBeanDefinitionParser());
		registerBeanDefinitionParser("searchService",new SearchServiceBeanDefinitionParser());
		registerBeanDefinitionParser("sqlQueryService", new SQLQueryServiceBeanDefinitionParser());
		registerBeanDefinitionParser("stubService", new StubServiceBeanDefinitionParser());
	}
	
	/**
	 * Parser for parsing configuration elements of type {@link SimpleServiceSupport}. 
	 * 
	 */
	public static abstract class ServiceSupportBeanDefinitionParser extends AbstractSingleBeanDefinitionParser {

		/**
		 * Parses the XML element and sets the parameters configured on the resulting bean.
		 */
		protected void doParse(Element element,BeanDefinitionBuilder bean) {
			
			// DOM getAttribute returns an empty string for a missing attribute, so commandName is
			// always set, possibly to an empty value, unlike the optional attributes below.
			String commandName = element.getAttribute("commandName");
			bean.addPropertyValue("commandName", commandName);


			// Splits on commas, trims each token and drops empty ones: "1.0, 2.0" gives ["1.0",
			// "2.0"], and a missing attribute gives an empty array.
			String[] commandVersions = StringUtils.tokenizeToStringArray(element.getAttribute("commandVersion"), ",");

			bean.addPropertyValue("commandVersion", commandVersions);

			// This attribute and the ones after it are added only when non-empty, so an absent
			// attribute adds no property value at all.
			String domainObjectClassKey = element.getAttribute("ado");
			if (StringUtils.hasLength(domainObjectClassKey)) {
				bean.addPropertyValue("domainObjectClassKey",domainObjectClassKey);
			}

			String outputProperty = element.getAttribute("outputProperty");
			if (StringUtils.hasLength(outputProperty)) {
				bean.addPropertyValue("outputProperty",outputProperty);
			}
			
			String validationExpression = element.getAttribute("validationExpression");
			if (StringUtils.hasLength(validationExpression)) {
				bean.addPropertyValue("validationExpression",validationExpression);
			}			

			String entityNotFoundErrorKey = element.getAttribute("entityNotFoundErrorKey");
			if (StringUtils.hasLength(entityNotFoundErrorKey)) {
				bean.addPropertyValue("entityNotFoundErrorKey",entityNotFoundErrorKey);
			}
			
			String commandExecutionInterceptor = element.getAttribute("commandExecutionInterceptor");
			if (StringUtils.hasLength(commandExecutionInterceptor)) {
				// Added as a reference, so the value is a bean name that the container resolves,
				// not a literal string.
				bean.addPropertyReference("commandExecutionInterceptor",commandExecutionInterceptor);
			}			
			
			// Wire-up all bean references
			bean.setAutowireMode(AutowireCapableBeanFactory.AUTOWIRE_BY_NAME);


		}
	}

	/**
	 * Parser for 'createService' configuration elements.
	 */	
	public static class CreateServiceBeanDefinitionParser extends ServiceSupportBeanDefinitionParser {
		protected Class<?> getBeanClass(Element element) {
			return SimpleCreateService.class;
		}	
	}

	/**
	 * Parser for 'readService' configuration elements.
	 */	
	public static class ReadServiceBeanDefinitionParser extends ServiceSupportBeanDefinitionParser {
		protected Class<?> getBeanClass(Element element) {
			return SimpleReadService.class;
		}	
	}

	/**
	 * Parser for 'writeService' configuration elements.
	 */
	public static class WriteServiceBeanDefinitionParser extends ServiceSupportBeanDefinitionParser {
		protected Class<?> getBeanClass(Element element) {
			return SimpleWriteService.class;
		}
	}
	
	/**
	 * Parser for 'deleteService' configuration elements.
	 */	
	public static class DeleteServiceBeanDefinitionParser extends ServiceSupportBeanDefinitionParser {
		protected Class<?> getBeanClass(Element element) {
			return SimpleDeleteService.class;
		}	
	}
	
	/**
	 * Parser for 'sqlQueryService' configuration elements.
	 */
	public static class SQLQueryServiceBeanDefinitionParser extends ServiceSupportBeanDefinitionParser {
		protected Class<?> getBeanClass(Element element) {
			return SimpleSQLQueryService.class;
		}
		protected void doParse(Element element,BeanDefinitionBuilder bean) {
			
			super.doParse(element, bean);
			
			String commandName = element.getAttribute("inputArgumentsValueTransformer");
			if (StringUtils.hasLength(commandName)) {
				bean.addPropertyValue("inputArgumentsValueTransformer", commandName);
			}
			
			// Query
			Node queryNode = element.getChildNodes().item(1);
			// The query element is taken to be child node 1, which holds when each child element
			// is preceded by a whitespace text node, as in indented XML. The query is the value of
			// that element's first child node.
			String query = queryNode.getChildNodes().item(0).getNodeValue();
			if (StringUtils.hasLength(query)) {
				bean.addPropertyValue("query",query);
			}
			
			// Constants
			Node constantsNode = element.getChildNodes().item(3);
			// Under the same layout, index 3 is the second child element. When the element has
			// fewer child nodes, item returns null and no constants are read.
			if (constantsNode != null) {
				int i = 1;
				Map<String,String> constants = new HashMap<String,String>();
				
				// Walks the children of the constants element starting at i = 1. Odd positions are
				// read as constant elements and even positions, the whitespace between them, are
				// skipped. Setting i to 0 at the first odd position that is absent or has no
				// attributes, such as a text node, ends the loop. For children [text, var, text,
				// var, text], i runs 1 (read), 2, 3 (read), 4, 5 (text, stop).
				while (i > 0) {
					if (i % 2 != 0) {
						
						Node variable = constantsNode.getChildNodes().item(i);
						
						if (variable != null && variable.getAttributes() != null) {
							
							// Key and value are each the text in the first child of the attribute
							// node. A repeated key overwrites the earlier value in the map.
							String key = variable.getAttributes().getNamedItem("key").getChildNodes().item(0).getNodeValue();
							String value = variable.getAttributes().getNamedItem("value").getChildNodes().item(0).getNodeValue();
							
							constants.put(key, value);
							
							i++;
							
						} else {
							i = 0;
						}
						
					} else {
						i++;
					}
				}
				
				// constantsMap is added only when at least one constant was read.
				if (!constants.isEmpty()) {
					bean.addPropertyValue("constantsMap", constants);
				}
				
			}
			
		}
	}
	
	/**
	 * Parser for 'searchService' configuration elements.
	 */	
	public static class SearchServiceBeanDefinitionParser extends ServiceSupportBeanDefinitionParser {
		protected Class<?> getBeanClass(Element element) {
			return SimpleSearchService.class;
		}
		protected void doParse(Element element,BeanDefinitionBuilder bean) {
			super.doParse(element,bean);

			// Both searcher attributes are optional and are passed on as literal strings, not bean
			// references.
			String searcher = element.getAttribute("searcherName");
			if (StringUtils.hasLength(searcher)) {
				bean.addPropertyValue("searcherName",searcher);
			}
			
			String searcherInstance = element.getAttribute("searcherInstance");
			if (StringUtils.hasLength(searcherInstance)) {
				bean.addPropertyValue("searcherInstance",searcherInstance);
			}
			
		}
	}
	
	/**
	 * Parser for 'stubService' configuration elements.
	 */
	public static class StubServiceBeanDefinitionParser extends ServiceSupportBeanDefinitionParser {
		protected Class<?> getBeanClass(Element element) {
			return StubService.class;
		}
		protected void doParse(Element element,BeanDefinitionBuilder bean) {
			
			super.doParse(element, bean);
			
			Element stubConfigElement = null;
			String stubInput = null;
			String stubOutput = null;
			String stubDefault = null;
			
			// The two lists grow in step, one item each per stubConfig, so the input and output at
			// the same index come from the same configuration.
			LinkedList<String> stubInputList = new LinkedList<String>();
			LinkedList<String> stubOutputList = new LinkedList<String>();
			
			// getElementsByTagNameNS searches all descendants by local name, prefixed or not, so
			// nested stubConfig elements are collected as well.
			NodeList stubConfigList = element.getElementsByTagNameNS("*", "stubConfig");
			for (int i = 0; i < stubConfigList.getLength(); i++) {
				
				stubConfigElement = (Element)stubConfigList.item(i);
				
				// Only the first stubInput descendant of each stubConfig is used, and it may be
				// absent.
				NodeList stubInputNodeList = stubConfigElement.getElementsByTagNameNS("*", "stubInput");
				Element stubInputElement = null;
				if (stubInputNodeList.getLength() > 0) {
					stubInputElement = (Element)stubInputNodeList.item(0);
				}
				
				// The first stubOutput descendant is read without a length check, so every
				// stubConfig is expected to contain one.
				Element stubOutputElement = (Element)stubConfigElement.getElementsByTagNameNS("*", "stubOutput").item(0);
				
				// stubInput is declared outside the loop, so a stubConfig without a stubInput
				// reuses the previous configuration's input, or null for the first one.
				if (stubInputElement != null)
					stubInput = stubInputElement.getTextContent();
				stubOutput = stubOutputElement.getTextContent();
				
				Node defaultNode = stubOutputElement.getAttributes().getNamedItem("default");
				// Boolean.valueOf accepts "true" in any letter case, and any other value leaves
				// the default unchanged. When several outputs are marked default, the last one
				// wins.
				if (defaultNode != null && Boolean.TRUE.equals(Boolean.valueOf(defaultNode.getNodeValue()))) {
					stubDefault = stubOutput;
				}
				
				stubInputList.addLast(stubInput);
				stubOutputList.addLast(stubOutput);
				
			}
			
			// Both lists always have the same length, so this holds whenever at least one
			// stubConfig was found. defaultStub is only ever set together with them.
			if (!stubInputList.isEmpty() && !stubOutputList.isEmpty()) {
				bean.addPropertyValue("inputStubList", stubInputList);
				bean.addPropertyValue("outputStubList", stubOutputList);
				
				if (stubDefault != null)
					bean.addPropertyValue("defaultStub", stubDefault);
				
			}
			
		}
	}	
}
