package com.welroro.ccb.cfw.sgu.solutionunitdirectory;

import com.welroro.ccb.cfw.cda.utility.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * Contains a sub-element of the navigation tree except for the leaves.
 *
 **/
public class NavigationTreeNode extends NavigationTreeElement
{
	public static final String WHAT_ID =
			"@(#)bsst_main/bscs/batch/"
					+ "src/func/frmwk/clt/java/com"
					+ "/lhs/ccb/cfw/sgu/solutionunitdirectory/NavigationTreeNode.java, , "
					+ "I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, "
					+ "/main/y97/0, 2011/02/10";

	/**
	 * Holds the ids of leaf children only; nested nodes are not recorded here.
	 */
	ArrayList        _childSolutionUnitIDs;
	private Vector   _children;
	

	
	/**
	 * Class constructor.
	 */
	public NavigationTreeNode()
	{
		super();
		_childSolutionUnitIDs = new ArrayList();
		_children = new Vector(1);
	}
	
	
	
	/**
	 * Returns this node's children.
	 * 
	 * @return this node's children
	 */
	public NavigationTreeElement[] getChildren()
	{
		// Sorting works on a copy, so the stored order of children stays the insertion order.
		NavigationTreeElement[] elements =
				(NavigationTreeElement[])
						_children.toArray(new NavigationTreeElement[0]);
		
		// The sort flag is read from the manager singleton on every call, so it follows the most
		// recent setting.
		if (NavigationTreeManager.instance().isSortElements())
		{
			Arrays.sort(elements);
		}
		
		return elements;
	}
	
	
	
	/**
	 * Adds a child to the node.
	 * 
	 * @param child child to add to the node
	 */
	public void addChild(Object child)
	{
		if (!(_children.contains(child)))
		{
			_children.add(child);

			// The child must be a NavigationTreeElement, or the cast throws ClassCastException;
			// nested nodes add no id.
			if (!(child instanceof NavigationTreeNode))
			{
				_childSolutionUnitIDs.add(((NavigationTreeElement) child).getID());
			}
		}
		else
		{
			Log.CFWLogger.info("Skip existing navigation child");
		}
	}

	/**
	 * Returns Solution Unit IDs of this node's children.
	 *
	 * @return child Solution Unit IDs
	 */
	public Object[] getSolutionUnitIDsOfChilden()
	{
		// Returns null, not an empty array, when there are no leaf children.
		return _childSolutionUnitIDs != null && !_childSolutionUnitIDs.isEmpty() ? _childSolutionUnitIDs.toArray() : null;
	}
	
	
	
	/**
	 * Returns a single child.
	 * 
	 * @param elementID child node element's id
	 * @return a single child by the given id
	 */
	public NavigationTreeElement getChild(String elementID)
	{
		if (null != _children && _children.size() > 0)
		{
			for (Iterator it = _children.iterator(); it.hasNext();)
			{
				NavigationTreeElement element =
						(NavigationTreeElement) it.next();
				
				// A null elementID throws NullPointerException once at least one child exists.
				if (elementID.equals(element.getID()))
				{
					return element;
				}
			}
		}
		
		return null;
	}
}
