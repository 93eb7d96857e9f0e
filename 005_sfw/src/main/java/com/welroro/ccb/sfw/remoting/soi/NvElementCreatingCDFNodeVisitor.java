/*
 * Walks the CDF node tree and turns the values of a filled output object into NvElements.
 * setOutput seeds two stacks: _currentObject holds what is being read (a BeanWrapper, a List or a
 * placeholder), and _currentElements holds the element list being filled. Component and list nodes
 * push onto _currentObject when opened, and their end nodes pop it again. Arg nodes read a
 * property from the top object and append the created element to the top element list. reset
 * clears all state between visitations.
 */
package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.soi.types.NvElementI;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.logging.Logger;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.NotReadablePropertyException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This Visitor creates NvElements from the CDF Node hierarchy, taking the values
 * from the filled output beans.
 */
@Component
@Scope("thread")
public class NvElementCreatingCDFNodeVisitor implements CDFNodeVisitor
{
	/**
	 * Pushed when a nested component or list property is null, so the matching end node still has
	 * an entry to pop.
	 */
	private static final Object DUMMY_OBJECT = new Object();

	protected final Logger logger = Logger.getLogger(getClass().getName());

	protected Stack<List<Object>> _listStack = new Stack<List<Object>>();

	protected Stack<BeanWrapper> _componentStack = new Stack<BeanWrapper>();

  @Autowired
  protected NvElementConverter  _converter;

	protected Object _output;

	protected Stack<Object> _currentObject = new Stack<Object>();

	protected Stack<List<NvElementI>> _currentElements = new Stack<List<NvElementI>>();


	public void visit(CDFArgNode pNode)
	{

		BeanWrapper bw;
		// Input args consume the top object. For an array output, setOutput pushed one entry per
		// element, so successive input args read successive elements. Output args only peek and
		// leave the object for their siblings.
		if (pNode.isInputNode())
		{
			bw = (BeanWrapper) _currentObject.pop();
		}
		else
		{
			bw = (BeanWrapper) _currentObject.peek();
		}

		Object value;
		String propertyName = pNode.getProperty();
		// Without a property, the wrapped instance itself becomes the value.
		if(propertyName == null) {
		  value = bw.getWrappedInstance();
		} else {
  		try
  		{
  			value = bw.getPropertyValue(pNode.getProperty());
  		}
  		catch (NotReadablePropertyException e)
  		{
  			logger.severe("unable to access property '" + pNode.getProperty() + "' for CDF arg '" + pNode.getName()
  					+ "'");
  			throw e;
  		}
		}
		
    NvElementI elementI = _converter.createNvElement(pNode, value);
    // A null result from the converter adds nothing to the current list.
    if (elementI != null) {
      List<NvElementI> list = _currentElements.peek();
      list.add(elementI);
    }
	}

	public void visit(CDFComponentNode pNode)
	{
	  if (pNode.isEndNode()) {
	    _currentObject.pop();
	    return;
	  }
	  
	  // Only a component under another component reads its object from the enclosing bean. A
	  // top-level component, or one directly under a list, works on the object already on top,
	  // such as the list entry's wrapper.
	  if((pNode.getParent() != null) && !(pNode.getParent() instanceof CDFListNode))
		{
	    String propertyName = pNode.getProperty();
	    if (propertyName == null)
	    {
	      throw new SystemException("Property name missing in CDF for component " + pNode.getName());
	    }
	    
			BeanWrapper bw = (BeanWrapper) _currentObject.peek();

			// may be null; a dummy keeps the stack balanced for the end node
			Object innerComponent = bw.getPropertyValue(propertyName);
			if (innerComponent == null)
			{
			  // Children are skipped; the end node pops this placeholder.
			  _currentObject.push(DUMMY_OBJECT);
			  return;
			}
			else {
			  _currentObject.push(new BeanWrapperImpl(innerComponent));
			}
		}

		if(pNode.hasChildren()) {
			List<CDFNode> children = pNode.getChildren();
			for(CDFNode child : children) {
				child.accept(this);
			}
		}
		
	}

	@SuppressWarnings("unchecked")
	public void visit(CDFListNode pNode)
	{
	  if (pNode.isEndNode()) {
	    _currentObject.pop();
	    return;
	  }

	  String propertyName = pNode.getProperty();
    if (propertyName != null)
    {
      BeanWrapper bw = (BeanWrapper) _currentObject.peek();

      Object innerList = bw.getPropertyValue(propertyName);
      // A null list pushes the placeholder and skips the children, keeping the stack balanced for
      // the end node.
      if (innerList == null)
      {
        _currentObject.push(DUMMY_OBJECT);
        return;
      }
  		if (!(innerList instanceof List))
  		{
  			throw new RuntimeException("List expected. Found " + innerList.getClass().getName());
  		}
  		_currentObject.push(innerList);
    }
	
		if (pNode.hasChildren())
		{
			// With no property, the list on top is the one pushed by setOutput. Each entry gets
			// its own wrapper and its own element list, which becomes one NvElementI[] row.
			List list = (List) _currentObject.peek();
			List<NvElementI[]> innerNvElementList = new ArrayList<NvElementI[]>();
			for (Object innerObj : list)
			{
				_currentObject.push(new BeanWrapperImpl(innerObj));
				List<NvElementI> listEntry = new ArrayList<NvElementI>();
				_currentElements.push(listEntry);
				List<CDFNode> children = pNode.getChildren();
				boolean argSeen = false;
				for (CDFNode child : children)
				{
					child.accept(this);
					if (child instanceof CDFArgNode)
					{
						argSeen = true;
					}
				}
				if (argSeen)
				{
					_currentObject.pop();
				}
				innerNvElementList.add(listEntry.toArray( new NvElementI[listEntry.size()]));
				_currentElements.pop();
			}
			
			List<NvElementI> nvElements = _currentElements.peek();
			// All rows become one element in the enclosing list. For example, 2 entries with 3
			// args each give two arrays of 3 elements.
			nvElements.add(_converter.createNvElement(pNode, innerNvElementList));
			
		}
	}

	/**
	 * Provides the output of a command execution. 
	 */
	public void setOutput(Object pOutput)
	{
		_output = pOutput;
		// This reads as List, or array that is not byte[]. A byte[] and any other object are
		// wrapped whole at the else branch.
		if ((_output instanceof List) || (_output.getClass().isArray()) &&
		  // a byte array is wrapped as a single value, not visited element by element
		   !(_output.getClass().isArray() && _output.getClass().getComponentType().equals(byte.class))) {
			if (_output.getClass().isArray())
			{
				int length = Array.getLength(_output);
				// Pushing in reverse leaves element 0 on top, so it is consumed first.
				for (int i = length - 1; i >= 0; i--)
				{
					Object element = Array.get(_output, i);
					if (element instanceof List)
					{
					  _currentObject.push(element);
					}
					else {
					  _currentObject.push(new BeanWrapperImpl(element));
					}
				}
			}
			else
			{
				_currentObject.push(_output);
			}
		}
		else
		{
			_currentObject.push(new BeanWrapperImpl(_output));
		}
		// Root element list that getResult returns.
		_currentElements.push(new ArrayList<NvElementI>());
	}

	/**
	 * returns the result of the visitation, containing the created NvElements 
	 */
  public List<NvElementI> getResult()
  {
    return _currentElements.peek();
  }

	
	/**
	 * clears the state for the next visitation
	 */
	public void reset()
	{
		_listStack.clear();
		_componentStack.clear();
		_output = null;
		_currentObject.clear();
		_currentElements.clear();
	}

}
