package com.welroro.ccb.cfw.sgu.solutionunitdirectory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * Singleton. Contains navigation tree elements read from the solutionunitdirectory.
 *
 **/
public class NavigationTreeManager
{
	public static final String	WHAT_ID	=
			"@(#)bsst_main/bscs/batch/" + "src/func/frmwk/clt/java/com"
					+ "/lhs/ccb/cfw/sgu/solutionunitdirectory/NavigationTreeManager.java, , "
					+ "I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, "
					+ "/main/y97/0, 2011/02/10";
	
	
	/**
	 * Separates node ids within path.
	 */
	public static final String PATH_SEPARATOR = "#";
	
	
	/**
	 * The instance is created eagerly when the class loads, so every caller shares one tree and
	 * one path map.
	 */
	private static NavigationTreeManager _instance = new NavigationTreeManager();
	private boolean                      _sortElements;
	
	/**
	 * Root elements in insertion order, or sorted when sorting is on; duplicates are detected with
	 * equals() or by element id.
	 */
	private ArrayList _rootElements;
	private HashMap   _paths;
	
	
	
	private NavigationTreeManager()
	{
		_sortElements = false;
		_rootElements = new ArrayList();
		_paths        = new HashMap();
	}
	
	
	
	/**
	 * Returns the instance of this class.
	 * 
	 * @return the instance of this class
	 */
	public static NavigationTreeManager instance()
	{
		return _instance;
	}
	
	
	
	/**
	 * Returns list of root elements of navigation tree.
	 * 
	 * @return list of root elements of navigation tree
	 */
	public ArrayList getRootElements()
	{
		// This is the live list, not a copy, so callers that change it change the tree.
		return _rootElements;
	}
	
	
	
	/**
	 * Adds the given root elements that are not yet contained.
	 * 
	 * @param rootElements list of root elements
	 */
	public void addRootElements(ArrayList rootElements)
	{
		// Duplicates are skipped with a linear contains() scan and an id lookup, so a root read
		// again in a later file is kept only once.
		Iterator i = rootElements.iterator();
		
		while (i.hasNext())
		{
			NavigationTreeElement el = (NavigationTreeElement) i.next();
			
			if (!_rootElements.contains(el) && getRootElement(el.getID()) == null)
			{
				_rootElements.add(el);
			}
		}
		
		// Sorting uses the flag as it stands at this call and needs the elements to be mutually
		// Comparable, otherwise Collections.sort throws ClassCastException.
		if (isSortElements())
		{
			Collections.sort(_rootElements);
		}
	}
	
	
	
	/**
	 * Sets whether the elements shall be sorted.
	 * 
	 * @param sort tells if the elements shall be sorted
	 */
	protected void setSortElements(boolean sort)
	{
		_sortElements = sort;
	}
	
	
	
	/**
	 * Returns whether the elements shall be sorted.
	 * 
	 * @return whether the elements shall be sorted
	 */
	protected boolean isSortElements()
	{
		return _sortElements;
	}
	
	
	
	/**
	 * Adds an element's path.
	 * 
	 * @param elementID node element's id
	 * @param parentElementID ID of parent node element
	 */
	public void addPath(String elementID, String parentElementID)
	{
		// Check if Node ID already exists
		if (_paths.containsKey(elementID))
		{
			// The first registration of an id wins; a later call with another parent leaves the
			// stored path unchanged.
			return;
		}
		
		StringBuffer path = null;
		
		if (parentElementID == null)
		{
			path = new StringBuffer();
		}
		else
		{
			// The parent must already be registered, otherwise getPath throws
			// NullPointerException. For example, root "A" gives "A#", and "B" under "A" gives
			// "A#B#".
			path = new StringBuffer(getPath(parentElementID));
		}
		
		path.append(elementID);
		path.append(PATH_SEPARATOR);
		
		_paths.put(elementID, path);
	}
	
	
	
	/**
	 * Returns the path for a given node element.
	 * 
	 * @param elementID node ID
	 * @return path for a given node element
	 */
	public String getPath(String elementID)
	{
		// An unregistered id makes this throw NullPointerException instead of returning null.
		return ((StringBuffer) _paths.get(elementID)).toString();
	}
	
	
	
	/**
	 * Returns the paths of all elements of the navigation tree.
	 * 
	 * @return paths of all elements, keyed by element id
	 */
	public HashMap getPaths()
	{
		// This is the live map; its values are StringBuffers, not Strings.
		return _paths;
	}
	
	
	
	/**
	 * Retrieve the root element of navigation tree.
	 * 
	 * @param elementID root node elements id
	 * @return root node by the given id 
	 */
	public NavigationTreeElement getRootElement(String elementID)
	{
		if (null != elementID && null != _rootElements)
		{
			for (Iterator it = _rootElements.iterator(); it.hasNext();)
			{
				NavigationTreeElement element =
						(NavigationTreeElement) it.next();
				
				if (elementID.equals(element.getID()))
				{
					return element;
				}
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Retrieves the root node.
	 * @param elementID root node element's id
	 * @return root node by the given id 
	 */
	public NavigationTreeNode getRootNode(String elementID)
	{
		NavigationTreeElement element = getRootElement(elementID);
		
		// instanceof is already false for null, so the null test only makes the intent explicit.
		if (null != element && element instanceof NavigationTreeNode)
		{
			return (NavigationTreeNode) element;
		}
		
		return null;
	}
}
