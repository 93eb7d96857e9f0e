package com.welroro.ccb.func.json.handler;

import com.welroro.ccb.func.json.JsonParserException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ReflectionUtils;

/**
 * Builds a bean graph from parser callbacks. valueStack holds the bean wrapper or list being
 * filled; clazzStack holds the class to instantiate for new beans and list elements.
 */
public class BeanCreatingJsonContentHandler implements JsonContentHandler {

    private Stack<Object> valueStack = new Stack<Object>();
    private Stack<Class<?>> clazzStack = new Stack<Class<?>>();

    /**
     * The given class sits at the bottom of clazzStack and is the type used for a top-level object
     * or for the elements of a top-level array.
     */
    public BeanCreatingJsonContentHandler(Class<?> pClazz) {
	clazzStack.push(pClazz);
    }

    public void startJson() {
    }

    /**
     * Whatever remains on valueStack is the result: a top-level list, or a bean wrapper that is
     * unwrapped to its instance.
     */
    public Object endJson() {

	if (valueStack.peek() instanceof BeanWrapperImpl) {
	    // a single top-level object is still wrapped in its bean wrapper
	    return ((BeanWrapperImpl) valueStack.pop()).getRootInstance();
	}
	return valueStack.pop();
    }

    public void startElement(String pKey) {

	BeanWrapperImpl bean = null;

	// A keyed object is a nested property: the current wrapper is pushed again rather than a new
	// bean, so later values set through the parent's property paths.
	if (pKey != null) {
	    bean = (BeanWrapperImpl) valueStack.peek();
	    // check if there is a generic type. If so, put it on to the stack.
	    Field lField = null;
	    try {
		lField = ReflectionUtils.findField(bean.getRootClass(), pKey);
		if (lField == null) {
		    throw new NoSuchFieldException(pKey);
		}
	    } catch (Exception e) {
		throw new JsonParserException("Unable to get field for key "
			+ pKey, e);
	    }
	    // The field's raw declared type is pushed, so a parameterized field type pushes its raw
	    // class.
	    @SuppressWarnings("unchecked")
	    Class<Object> clazzList = (Class<Object>) lField.getType();
	    if (clazzList != null) {
		clazzStack.push(clazzList);
	    }
	} else {
	    // create a new bean
	    @SuppressWarnings("unchecked")
	    Class<Object> clazzList = (Class<Object>) clazzStack.peek();
	    bean = new BeanWrapperImpl(clazzList);
	}
	valueStack.push(bean);

    }

    /**
     * Pops valueStack, and clazzStack too when the element was keyed (the same wrapper lies beneath).
     */
    public void endElement() {
	Object lValue = valueStack.pop();
	if (!valueStack.isEmpty() && valueStack.peek() == lValue) {
	    clazzStack.pop();
	}
    }

    /**
     * Creates an element of the class on top of clazzStack and adds the instance to the list
     * before any property is set, so the list holds the same object that is then filled.
     */
    @SuppressWarnings("unchecked")
    public void startListElement() {
	List<Object> list = (List<Object>) valueStack.peek();
	Class<Object> clazzList = (Class<Object>) clazzStack.peek();
	BeanWrapperImpl bean = new BeanWrapperImpl(clazzList);
	list.add(bean.getRootInstance());
	// put it into the value stack.
	valueStack.push(bean);
    }

    public void endListElement() {

    }

    @SuppressWarnings("unchecked")
    public void startList(String pKey) {
	List<Object> list = null;
	// An array inside an array becomes a new bean element of the outer list, not a nested list.
	if (pKey == null) {
	    if (!valueStack.isEmpty()
		    && valueStack.peek() instanceof LinkedList<?>) {
		list = (List<Object>) valueStack.peek();
		Class<Object> clazzList = (Class<Object>) clazzStack.peek();
		BeanWrapperImpl bean = new BeanWrapperImpl(clazzList);
		list.add(bean.getRootInstance());
		// put it into the value stack.
		valueStack.push(bean);
	    } else {

		list = new LinkedList<Object>();
		// put it into the value stack.
		valueStack.push(list);
	    }
	    clazzStack.push(clazzStack.peek());
	} else {
	    // get the Bean
	    BeanWrapperImpl parent = (BeanWrapperImpl) valueStack.peek();
	    // The new list is set on the parent before it is pushed, so setValue still sees the parent
	    // wrapper on top.
	    List<Object> newArray = new LinkedList<Object>();
	    setValue(newArray, pKey);
	    // check if there is a generic type. If so, put it on to the stack.
	    Field lField = null;
	    try {
		lField = ReflectionUtils.findField(parent.getRootClass(), pKey);
		if (lField == null) {
		    throw new NoSuchFieldException(pKey);
		}
	    } catch (Exception e) {
		throw new JsonParserException("Unable to get field for key "
			+ pKey, e);
	    }
	    Type lGenericType = lField.getGenericType();
	    Class<Object> clazzList = null;
	    // Only the first type argument is used, so a List<Foo> field makes Foo the element class;
	    // a raw field pushes the current class again.
	    if (lGenericType instanceof ParameterizedType) {
		ParameterizedType lParameterizedType = (ParameterizedType) lGenericType;
		clazzList = (Class<Object>) lParameterizedType
			.getActualTypeArguments()[0];
	    }
	    valueStack.push(newArray);
	    clazzStack.push(clazzList != null ? clazzList : clazzStack.peek());
	}

    }

    /**
     * Always pops clazzStack too, matching the class that startList pushes for every list.
     */
    public void endList() {
	valueStack.pop();
	clazzStack.pop();
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object pValue, String pKey) {
	// Inside a list the key is ignored and the value is appended.
	if (!valueStack.isEmpty() && valueStack.peek() instanceof List<?>) {
	    List<Object> list = (List<Object>) valueStack.peek();
	    list.add(pValue);
	} else {
	    // get the Bean
	    BeanWrapperImpl parent = (BeanWrapperImpl) valueStack.peek();
	    Class<?> propertyClass = parent.getPropertyType(pKey);
	    // Date properties, and Object-typed properties, take a string in day/month/year form;
	    // "05/03/2021" becomes 5 March 2021; a null is set as it is.
	    if (pValue != null && propertyClass.isAssignableFrom(Date.class)) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Date dateValue;
		try {
		    dateValue = formatter.parse(pValue.toString());
		} catch (ParseException e) {
		    throw new JsonParserException("Cannot parse the value "
			    + pValue + " to dd/MM/yyyy format", e);
		}
		parent.setPropertyValue(pKey, dateValue);
	    } else {
		parent.setPropertyValue(pKey, pValue);
	    }
	}

    }
}
