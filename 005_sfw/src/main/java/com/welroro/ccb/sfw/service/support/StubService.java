package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.func.json.JsonParser;
import com.welroro.ccb.func.json.JsonParserException;
import com.welroro.ccb.func.json.handler.BeanCreatingJsonContentHandler;
import com.welroro.ccb.sfw.remoting.soi.CDFNode;
import com.welroro.ccb.sfw.remoting.soi.CDFNodeBuilder;

import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ReflectionUtils;

/**
 * Service class to simulate services in an development environment
 *
 */
public class StubService extends ServiceTemplateSupport implements ServiceTemplate {

	/*
	 * Stub input and output informations saved as json string for each test case
	 */
	private LinkedList<String> _inputStubList;
	
	private LinkedList<String> _outputStubList;
	
	// Default stub informations in case there is no for the real input
	private String _defaultStub;
	
	/**
	 * Read and return a stub object
	 * 
	 * @param pInput real input
	 * @return Object output stub matching the input, or the default stub
	 */
	public Object stubReadObject (Object pInput) {
		Class <?> dtoOutPutClass = getOutputDTOClass();
		if (pInput != null) {
			String matchingString = getStubConfigByInput(pInput);
			if (matchingString != null) {
				// Input and output stub lists are paired by index, so both must have the same
				// order and length; a duplicate input string resolves to its first position.
				return readStubInformation(dtoOutPutClass, getOutputStubList().get(getInputStubList().indexOf(matchingString)));
			}
		}
		return readStubInformation(dtoOutPutClass, getDefaultStub());
	}
	
	public Object stubReadObject () {
		Class <?> dtoOutPutClass = getOutputDTOClass();
		// Without input the first output stub is always returned; an empty output list throws
		// here.
		return readStubInformation(dtoOutPutClass, getOutputStubList().get(0));
	}
	
	/**
	 * @see ServiceTemplate#getServiceMethod(String)
	 */
	@Override
	public Method getServiceMethod(String pCommandVersion) {
		List<CDFNode> inputNodes = CDFNodeBuilder.getInstance().getInputNodes(getCommandName(), pCommandVersion);
		// Commands without input arguments are bound to the no-argument variant.
		if (inputNodes.isEmpty()) {
			return ReflectionUtils.findMethod(getClass(), "stubReadObject");
		}
		return ReflectionUtils.findMethod(getClass(), "stubReadObject", new Class[] { Object.class });
	}
	
	/**
	 * Get string value from stub information for a specific real input object
	 * 
	 * @param pInput Real input
	 * @return String best matching input stub, or null if none matches
	 * 
	 */
	private String getStubConfigByInput(Object pInput) {
		BeanWrapper beanWrapperRealInput = new BeanWrapperImpl(pInput);
		PropertyDescriptor [] propertyDescriptors = beanWrapperRealInput.getPropertyDescriptors();
		// Starting at 0 with a strict greater-than means a stub needs at least one matching
		// property, and on ties the earliest stub wins.
		int maxMatchingNumbers = 0;
		String matchingObject = null;
		for (String s:getInputStubList()) {
			int matchingNumbers = 0; // Number of matching property between stub information and the real input
			Object stubInput = readStubInformation(pInput.getClass(), s); // Convert json string to object
			if (stubInput != null) {
				BeanWrapper beanWrapperStubInput = new BeanWrapperImpl(stubInput); 
				for (PropertyDescriptor propertyDescriptor:propertyDescriptors) {
					if (beanWrapperRealInput.isWritableProperty(propertyDescriptor.getName())) {
						String propertyName = propertyDescriptor.getName();
						Object realInputPropertyValue = beanWrapperRealInput.getPropertyValue(propertyName);
						if (realInputPropertyValue != null) {     					
							if (beanWrapperStubInput.getPropertyValue(propertyName) != null && beanWrapperStubInput.getPropertyValue(propertyName).equals(realInputPropertyValue)) {
								matchingNumbers++;
							}
						} else {
							// A property null in the real input but set in the stub stops
							// comparing that stub, keeping only the matches counted so far.
							if (beanWrapperStubInput.getPropertyValue(propertyName) != null) {
								break;
							}
						} 
					}
				}
				if (matchingNumbers > maxMatchingNumbers) {
					maxMatchingNumbers = matchingNumbers;
					matchingObject = s;
				}
			}	
		}
		return matchingObject;
	}
	
	/**
	 * Read Json String and return object
	 */
	private Object readStubInformation(Class <?> pClass, String pStubConfig) {
		JsonParser parser = new JsonParser();
	    try {
	      StringReader in = new StringReader(pStubConfig);
	      BeanCreatingJsonContentHandler beanCreatingJsonContentHandler = new BeanCreatingJsonContentHandler(pClass);
	      return parser.parse(in, beanCreatingJsonContentHandler);
	    } catch (JsonParserException pe) {
	      // Parse failures print the error and yield null, which callers treat as no stub.
	      System.out.println(pe);
	    } catch (SecurityException e)  {
	    	System.out.println(e);
	    }
	    return null;
	  }

	// --- Getters and setters
	
	public LinkedList<String> getInputStubList() {
		return _inputStubList;
	}

	/**
	 * Set input stub list for available stub informations depending on input
	 * 
	 * @param pInputStubList List of stubinformation in json format as string.
	 */
	public void setInputStubList(LinkedList<String> pInputStubList) {
		_inputStubList = pInputStubList;
	}

	public LinkedList<String> getOutputStubList() {
		return _outputStubList;
	}

	/**
	 * Set output stub list for available stub informations
	 * 
	 * @param pOutputStubList List of stubinformation in json format as string.
	 */
	public void setOutputStubList(LinkedList<String> pOutputStubList) {
		_outputStubList = pOutputStubList;
	}

	public String getDefaultStub() {
		return _defaultStub;
	}

	/**
	 * Set default stub information
	 * 
	 * @param pDefaultStub stub information in json format in case there is no match for the real input
	 */
	public void setDefaultStub(String pDefaultStub) {
		_defaultStub = pDefaultStub;
	}
	
}
