package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.DynamicHierarchyNode;
import com.welroro.ccb.cfw.cda.session.HierarchyNode;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

/**
 * Title: TreeTableContents
 * Description:This class implements TableContents Interface.
 *             It is used for Table Implementations which 
 *             display TreeNodes
 *  
 *             
 */

public class TreeTableContents implements TreeContents
{
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/TreeTableContents.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f6/y97/0, 2011/02/10";
    //
    public TreeTableContents(java.util.List readModelList, String[] propertyNameArray, String[] keyArray, String resourceBundle, javax.servlet.http.HttpServletRequest request, boolean bSortTreeNodes )
    {
        initialize(readModelList, propertyNameArray, keyArray, resourceBundle, request, bSortTreeNodes, null, null, null, false);
    }

    public TreeTableContents(ReadModel[] readModelArray, String[] propertyNameArray, String[] keyArray, String resourceBundle, javax.servlet.http.HttpServletRequest request, boolean bSortTreeNodes )
    {
        this((readModelArray != null )?Arrays.asList(readModelArray):Collections.EMPTY_LIST, propertyNameArray, keyArray, resourceBundle, request, bSortTreeNodes);
    }

    public TreeTableContents(java.util.List readModelList, String[] propertyNameArray, String[] keyArray, String resourceBundle, javax.servlet.http.HttpServletRequest request, boolean bSortTreeNodes, String linkValue, String linkPropertyName)
    {
        initialize(readModelList, propertyNameArray, keyArray, resourceBundle, request, bSortTreeNodes, new String[] {linkValue}, linkPropertyName, null, false);
    }
    public TreeTableContents(java.util.List readModelList, 
                             String[] propertyNameArray, 
                             String[] keyArray, 
                             String resourceBundle, 
                             javax.servlet.http.HttpServletRequest request, 
                             boolean bSortTreeNodes, 
                             String linkValue, 
                             String linkPropertyName, 
                             TreePath startTreePath, 
                             boolean bSelectStartTreePath)

    {
        initialize(readModelList, propertyNameArray, keyArray, resourceBundle, request, bSortTreeNodes, new String[] {linkValue}, linkPropertyName, startTreePath, bSelectStartTreePath);
    }

    public TreeTableContents(java.util.List readModelList, String[] propertyNameArray, String[] keyArray, String resourceBundle, javax.servlet.http.HttpServletRequest request, boolean bSortTreeNodes, String[] linkValues)
    {
        initialize(readModelList, propertyNameArray, keyArray, resourceBundle, request, bSortTreeNodes, linkValues, null, null, false);
    }

    public TreeTableContents(ReadModel[] readModelArray, String[] propertyNameArray, String[] keyArray, String resourceBundle, javax.servlet.http.HttpServletRequest request, boolean bSortTreeNodes, String[] linkValues)
    {
        initialize(((readModelArray != null)?Arrays.asList(readModelArray):Collections.EMPTY_LIST), propertyNameArray, keyArray, resourceBundle, request, 
            bSortTreeNodes, linkValues, null, null, false);
    }

    // Called by all constructors to do all initialization of the instance
    private void initialize(  java.util.List readModelList, 
                              String[] propertyNameArray, 
                              String[] keyArray, 
                              String resourceBundle, 
                              javax.servlet.http.HttpServletRequest request, 
                              boolean bSortTreeNodes, 
                              String[] linkValues, 
                              String linkPropertyName, 
                              TreePath startTreePath, 
                              boolean bSelectStartTreePath)
                          
    {
        // The arrays are kept by reference, not copied.
        _propertyNameArray = propertyNameArray;
        _resourceKeyArray = keyArray;
        _resourceBundle = resourceBundle;
        // The request is only read here for its URI, so a null request fails at once.
        _requestURI = request.getRequestURI();
        _context = SolutionUnitContext.getCurrent(); 
        _bSortTreeNodes = bSortTreeNodes;
        // With a named link property, the single link value goes to the matching column and every
        // other column gets no link. If no column matches, every entry is null.
        if(linkPropertyName != null)
        {
            _baseLink = new String[propertyNameArray.length];
            for(int i=0; i < propertyNameArray.length; i++)
            {
                if(propertyNameArray[i].equals(linkPropertyName))
                {
                    _baseLink[i] = linkValues[0];
                }
                else
                {
                    _baseLink[i] = null;
                }
            }
        }
        else
            if(linkValues==null || linkValues.length >= propertyNameArray.length)
            {
                _baseLink = linkValues;
            }
            
        if(propertyNameArray != null)
        {
            _nColumns = propertyNameArray.length;
        }
        // need to step thru the array of Root Nodes and build the
        // display tree map.
        // Array of TreeNode Root Nodes
        if(readModelList != null)
            _rootNodes = createTreeNodeList(readModelList);

        // Expansion must come after the display map has been built from the roots.
        if ( startTreePath != null )
            expandTree(startTreePath, bSelectStartTreePath);
            
            
    }

    /**
     * Gets Value for column and row
     */

    public Object getValue(int  nCol, int nRow) 
    {
        // if nCol or nRow is out of bounds or table has no elements
        if ( nCol < 0 || nCol >= _nColumns || nRow < 0  || nRow >= _nRows )
            throw new IllegalArgumentException("Call to DefaultTableContents.getValue out of bounds");

        // if a primary ISG displayTreeNodeMap is empty
        if ( _displayTreeNodeMap == null  || _displayTreeNodeMap.isEmpty())
            return null;

        // This must follow the bounds check, because nCol indexes the property array.
        String strProperty = _propertyNameArray[nCol];

        try
        {
            // get the ReadModel for the row        
            TreeNode    node          
                = (TreeNode) _displayTreeNodeMap.get(new Integer(nRow));
            ReadModel   treeNodeModel = node.getModel(); 
            // The node remembers its current row, which redisplay uses through parent.getRow()
            // after a "More ..." click. That row is only up to date for nodes whose cells have
            // been read.
            node.setRow(nRow); 
            
            // get the property value for the column
             
            return treeNodeModel.getPropertyValue(strProperty);
        }
        catch (ClassCastException ccEx)
        {
            // ClassCastException
            Log.CFWLogger.severe(
                "DefaultTableContents.getValue(): Type cast to ReadModel failed '");

            return "## ClassCastException  ##";
        }
        catch (UnsupportedPropertyException upEx)
        {
            // Unsupported Property
            Log.CFWLogger.severe(
                "DefaultTableContents.getValue(): Unsupported Property '" 
                    + strProperty);

            return "## Unsupported Property '" + strProperty + "' ##";
        }
    }

    public String getIconTag(int nRow, ServletContext servlet)
    {
        String strGifTag = null;
        
        // if nRow is out of bounds or table has no elements
        if ( nRow < 0 || nRow >= _nRows )
            throw new IllegalArgumentException("Call to DefaultTableContents.getValue out of bounds");

        // if a primary ISG displayTreeNodeMap is empty
        if ( _displayTreeNodeMap == null  || _displayTreeNodeMap.isEmpty())
            return null;

        try
        {
            // get the ReadModel for the row        
            TreeNode    node          
                = (TreeNode) _displayTreeNodeMap.get(new Integer(nRow));
                
            // call the icon formatter to get the tag
            strGifTag = node.getIconTag(_iconFormatter, servlet);
        }
        catch (ClassCastException ccEx)
        {
            // ClassCastException
            Log.CFWLogger.severe(
                "DefaultTableContents.getValue(): Type cast to ReadModel failed '");

            return "## ClassCastException  ##";
        }
        
        return strGifTag;

    }

    public Class getClass(int nCol)
    {
        /**
         * Do we need to have this or is it depricated
         * there is a getClass of the object that is displayed in the cell
         */

        return null;

    }

    /* Get table properties */
    public int getColumnCount()
    {
        return _nColumns;
    }

    public int getRowCount()
    {
        return _nRows;
    }

    /* (non-Javadoc)
     * @see com.welroro.ccb.cfw.wcs.uitemplates.TableContents#getLink(int, int)
     */
    public String getLink(int nCol, int nRow)
    {
            // if nCol or nRow is out of bounds 
        if ( nCol < 0 || nCol >= _nColumns || nRow < 0  || nRow >= _nRows )
            throw new IllegalArgumentException("Call to DefaultTableContents.getValue out of bounds");

        // get the ReadModel for the row        
        TreeNode    node          
            = (TreeNode) _displayTreeNodeMap.get(new Integer(nRow));
        ReadModel   model = node.getModel();

        // for consistency, only one property in the table shall have a link.
        // Otherwise, the setup logic below is needed to compute links for
        // each property that has a link
        if((_baseLink == null  || _baseLink[nCol]==null) && !(model instanceof HierarchyMoreResultsModel))
            return null;

        String strLinkWithParms = null;
        if(model instanceof Identifiable)
        {
            if(model instanceof HierarchyMoreResultsModel)
            {
                strLinkWithParms = HttpRequestUtils.appendParameter(_requestURI, _treeName, String.valueOf(nRow)); 
            }
            else
            {
                // Identifiable rows pass their identifier as FW_Delegate. Other rows pass the cell
                // value under the column's property name.
                String strDelegate = ((Identifiable)model).getIdentifier().toString();
                strLinkWithParms = HttpRequestUtils.appendParameter(_baseLink[nCol], "FW_Delegate", strDelegate);
            }
        }
        else
        {
            strLinkWithParms = HttpRequestUtils.appendParameter(_baseLink[nCol], _propertyNameArray[nCol], getValue(nCol, nRow));
        }
        // FW_ROW_ID is read back by getSelectedModelFromTableLink; FW_COL_ID is appended alongside
        // it.
        strLinkWithParms = HttpRequestUtils.appendParameter(strLinkWithParms, "FW_ROW_ID", new Integer(nRow));
        strLinkWithParms = HttpRequestUtils.appendParameter(strLinkWithParms, "FW_COL_ID", new Integer(nCol));
        return strLinkWithParms;
    }

    private String[] getHeaders()
    {
        int nResourceKeySize;

        // With a null resource key array this throws; columns beyond the key count get empty
        // labels.
        nResourceKeySize = _resourceKeyArray.length;
        String[] strReturnedHeaders = new String[_nColumns];
        
        for (int i = 0; i < _nColumns; i++)
        {
            String strLabel = "";
            if (i < nResourceKeySize)
            {
                strLabel = 
                        WebLocalizationManager.getLocalizedText(_resourceKeyArray[i], _resourceKeyArray[i], null, _resourceBundle);
            }
            strReturnedHeaders[i] = strLabel;
        }
        return strReturnedHeaders;
    }
    
    /* (non-Javadoc)
     * @see com.welroro.ccb.cfw.wcs.uitemplates.TableContents#getHeaders()
     */
    public String[] getHeaders(PageContext pc)
    {
        // in case we haven't updated to require PageContext
        if ( null == pc )
        {
            return getHeaders();
        }
        
        int nResourceKeySize;

        nResourceKeySize = _resourceKeyArray.length;
        String[] strReturnedHeaders = new String[_nColumns];
        
        for (int i = 0; i < _nColumns; i++)
        {
            String strLabel = "";
            if (i < nResourceKeySize)
            {
                strLabel = 
                        WebLocalizationManager.getLocalizedText(pc, _resourceKeyArray[i], _resourceKeyArray[i], _resourceBundle, null);
            }
            strReturnedHeaders[i] = strLabel;
        }
        return strReturnedHeaders;
    }

    /**
     * Used when the calling page determines from stored data (e.g. the selection hashmap) that
     * the selected row is actually selected.  In this case the caller will need the ReadModel
     * to perform operations on it.
     */
    public ReadModel getSelectedModelFromTableLink(javax.servlet.http.HttpServletRequest request)
    {
        ReadModel model = null;

        try
        {
            // A missing or non-numeric FW_ROW_ID is logged and yields null; the exception is not
            // rethrown.
            int rowIdFromQueryString = Integer.parseInt(request.getParameter("FW_ROW_ID"));
            model = getSelectedModel(rowIdFromQueryString);
        }
        catch(Exception e)
        {
            Log.CFWLogger.severe(
                "DefaultTableContents.getSelectedModel(): no FW_ROW_ID in request");
        }

        return model;

    }

    /**
     * Return the model at the table row index provided.
     *
     * This is needed for when the caller page has determined from stored data that a row is
     * actually selected and needs to get the model from the row.
     */
    public ReadModel getSelectedModel(int nRow)
    {
            ReadModel readModel = null;
            // if the table has data and a row is specified
            if ( nRow > -1)
            {
                // =--get the TreeNode
                TreeNode    node          
                    = (TreeNode) _displayTreeNodeMap.get(new Integer(nRow));
                // get the ReadModel
                readModel = node.getModel();
            }
            
            return readModel;
    }

    /**
     * The result holds visible rows first, then hidden selected nodes appended after them. With
     * null nRows it holds only the hidden nodes.
     */
    private ReadModel[] getSelectedModels(int[] nRows)
    {
        ReadModel[] readModels = null;
            
        int numberHiddenNodes = _selectedHiddenRows.size();
        TreeNode[] hiddenSelectedNodes =
            (TreeNode[]) _selectedHiddenRows.toArray(new TreeNode[0]);

        if ( nRows != null )
        {
            // put the TreeNode ReadModels into separate array
            readModels = new ReadModel[numberHiddenNodes + nRows.length];
            
            for(int i = 0; i < nRows.length; i++)
            {
                // get the TreeNode
                TreeNode node =
                    (TreeNode) _displayTreeNodeMap.get(new Integer(nRows[i]));
                // get the ReadModel
                readModels[i] = node.getModel();
            }

            // append if there are hidden nodes selected
            if(hiddenSelectedNodes != null && hiddenSelectedNodes.length > 0)
            {
                int iRowIndex = nRows.length;
                for(int i = 0 ; i < hiddenSelectedNodes.length; i++)
                {
                    readModels[iRowIndex] =
                        hiddenSelectedNodes[i].getModel();
                    iRowIndex++;
                }
            }
        }
        else
        {

            readModels = new ReadModel[numberHiddenNodes];

            for(int i = 0; i < readModels.length; i++)
            {
                readModels[i] = hiddenSelectedNodes[i].getModel();
            }
        }

        return readModels;
    }

    /*
     * Returns the models of all selected rows, including selected rows
     * that are currently hidden.
     */
    public ReadModel[] getSelectedModels()
    {
            
        // Returns null rather than an empty array when nothing is selected, visible or hidden.
        if ( !hasSelectedRows() && !hasSelectedHiddenRows())
        {
            return null;
        }

        // count the selected rows in calling page

        // find out how many rows are selected
        int numberSelectedRows = 0;
        int nRowCount = getRowCount();
        for(int row = 0 ; row < nRowCount; row++)
        {
            if(isSelected(row))
            {
                numberSelectedRows++;
            }
        }

        // put the indices of all selected rows in an array

        int[] selectedRowIndices = new int[numberSelectedRows];

        // Indices are filled from the end, so the array ends up in descending row order. Example:
        // selected rows 1 and 4 give {4, 1}.
        for(int row = 0 ; row < nRowCount; row++)
        {
            if(isSelected(row))
            {
                numberSelectedRows--;
                selectedRowIndices[numberSelectedRows] = row;
            }
        }

        return getSelectedModels(selectedRowIndices);
        
    }

    /**  
    * Select or deselect a row specified by row
    */
    public void setSelected(int row, boolean bSelected)
    {
        Integer selRow = new Integer(row);
        TreeNode node = (TreeNode) _displayTreeNodeMap.get(selRow);

        if(node == null)
        {
            return;
        }

        if(bSelected)
        {
            _selectedRows.add(new Integer(row));
            node.setSelected(true);
        }
        else
        {
            _selectedRows.remove(new Integer(row));
            node.setSelected(false);
        }
    }

    /**  
    * make selected all rows specified by rows
    */
    public void setSelected(int[] rows)
    {
        // A leading -1 means "leave the selection unchanged". A null array clears the whole
        // selection.
        if(rows != null && rows.length > 0 && rows[0] == -1)
            return;

        if(rows == null)
        {
            rows = new int[0];
        }

        // deselect all rows that are currently selected
        int nRow;
        Integer[] integers = (Integer[])_selectedRows.toArray(new Integer[0]);

        for(int i = 0; i < integers.length; i++)
        {
            TreeNode node = (TreeNode) _displayTreeNodeMap.get(integers[i]);
            if(node!= null)
            {
                node.setSelected(false);
            }
        }
        _selectedRows.clear();

        // select the right ones
        for(int i = 0; i < rows.length; i++)
        {
            nRow = rows[i];
            Integer selRow = new Integer(nRow);
            // Row numbers are recorded even when no node exists at that row.
            _selectedRows.add(selRow);
            TreeNode node = (TreeNode) _displayTreeNodeMap.get(selRow);
            if(node != null)
            {
                node.setSelected(true);
            }
        }
    }

    public Object getSortingValue(int col)
    {
        /*
        Value to return when a column is to be sorted and one of the cells in that column
        has no value for sorting. These cells will be sorted to the bottom of the column.
        This is used to sort y,m,d dates in a proper order when the year has not been provided.
        */
        return null;
    }
    
    public boolean isSelected(int row)
    {
        return _selectedRows.contains(new Integer(row));
    }

    public boolean hasSelectedRows()
    {
        if(_selectedRows.isEmpty())  return false; else return true;
    }

    public boolean hasSelectedHiddenRows()
    {
        if(_selectedHiddenRows.isEmpty())  return false; else return true;
    }

    // Private method to create Sorted List of Display Tree Nodes
    // for each instance of this class
    private TreeNode[] createTreeNodeList(  java.util.List readModelList) 
    {
            
        // array of root nodes returned 
        TreeNode[] rootNodes = null;

        // array of TreeNodes to sort
        TreeNode[] sortNodes = null;
        
        // The else branch does not help a null list, because readModelList.iterator() below is
        // still called on it.
        if ( null != readModelList)
        {
            rootNodes = new TreeNode[readModelList.size()];
        }
        else
        {
            rootNodes = new TreeNode[0];
        }   
        
        int                     nCount           = 0;
        java.util.Iterator iterator         = readModelList.iterator();
        TreeNode                childNode        = null;
        int nReadModelListSize = readModelList.size();
        // When sorting, nodes are collected first and entered in the map only after Arrays.sort,
        // so row keys follow the sorted order. TreeNode must be Comparable.
        if (_bSortTreeNodes)
        {
            sortNodes = new TreeNode[nReadModelListSize];
        }
        
        while( iterator.hasNext() )
        {
            childNode = createTreeNode((ReadModel)iterator.next(), null);
            
            if (_bSortTreeNodes)
            {
                sortNodes[nCount] = childNode;
            }
            else
            {
                // associate Integer with position in a map.
                _displayTreeNodeMap.put(new Integer(nCount), childNode);

                // put node in rootNodes
                rootNodes[nCount] = childNode;

                // set whether or not this node is the last child
                childNode.setLastChild(nCount == (nReadModelListSize-1));
            }

            // increment count
            nCount++;
        }
        
        // On the sorting path, rootNodes is filled here in sorted order; otherwise it was filled
        // in list order above.
        if (_bSortTreeNodes)
        {
            // sort the TreeNodes
            Arrays.sort(sortNodes);
            // put the nodes in the display map
            for (int i = 0; i < sortNodes.length; i++)
            {
                _displayTreeNodeMap.put(new Integer(i), sortNodes[i]);
                
                // put node in rootNodes
                rootNodes[i] = sortNodes[i];

                // set whether or not this node is the last child
                sortNodes[i].setLastChild(i == (sortNodes.length-1));
            }
        }
        
        // The root count is the initial row count, since every root starts collapsed.
        _nRows = nCount;
            
        // return the created list of root nodes
        return rootNodes;
    } // end of createTreeNodeList
    
    private void updateTreeNodeList(int nRow, boolean bInsert)
    {
        TreeNode pivot = (TreeNode) _displayTreeNodeMap.get(new Integer(nRow));

        updateTreeNodeList(pivot, nRow, bInsert);
    }
    

    // private method to update the Tree Nodes list with newly created
    // nodes or to remove any existing tree nodes from the list
    // if bInsert is false it is called to
    // remove any of its child tree nodes
    private void updateTreeNodeList(TreeNode pivot, int nRow, boolean bInsert)
    {
        // reset the selected rows
        _selectedRows.clear();

        // expansion of tree is made visible
        if (bInsert)
        {
            Object[]     childNodeObjs   = null;
            TreeNode     childNode       = null;
            int         nNextRow         = nRow+1;      

            // get the children of the current tree node
            childNodeObjs =  pivot.children();

            if (null != childNodeObjs)
            {
                // get the HierarchyNode Model;    
                HierarchyNode   hierarchyNode   = (HierarchyNode )pivot.getModel();
                
                // For a composite node backed by a DynamicHierarchyNode, the child list is rebuilt
                // through createMoreResultsNode, which can append a "More ..." row. That replaces
                // the children fetched above.
                if (pivot.isComposite() && hierarchyNode instanceof DynamicHierarchyNode)
                {
                    // An empty child array on a dynamic node means the model may truly be a leaf.
                    // The model's children are checked, and the view node is flagged as childless
                    // so it stops offering expansion.
                    if(childNodeObjs.length == 0)
                    {
                        // if model is a leaf node, set its children to null
                        ReadModel[] childModels = hierarchyNode.children();
                        if ( childModels == null || childModels.length == 0)                            
                        {
                            ((DynamicHierarchyNode)hierarchyNode).setChildren(null);
                        }
                    
                        // if view node is a leaf node, mark it as having no children
                        childNodeObjs = pivot.children();
                        if (childNodeObjs == null || childNodeObjs.length == 0)
                        {
                            pivot.setHasChildren(false);
                        }
                    }
                    childNodeObjs = createMoreResultsNode(pivot);
                }
                // create a temporay Map to collect Tree Nodes to store
                HashMap    tempDisplayMap   = new HashMap();

                // for all elements in displayed tree nodes upto nRow
                for( int i = 0; i <= nRow; i++)
                {
                    // create an integer for nRow
                    Integer rowID = new Integer(i);
                    // put that element in the Temporary Display Map
                    // as is to indicate no change
                    TreeNode node = (TreeNode)_displayTreeNodeMap.get(rowID);
                    tempDisplayMap.put(rowID, node);
                    
                    // The selection set is cleared at the top of this method and rebuilt from each
                    // node's own selected flag, so row numbers in _selectedRows follow the
                    // renumbering. In mode "no" nothing is collected.
                    if (node.isSelected() && !_selectionMode.equals("no"))
                    {
                        _selectedRows.add(rowID);
                    }
                }
    
                // for all elements in the node object 
                for( int i = 0; childNodeObjs != null && i < childNodeObjs.length; i++)
                {
                    // create an integer from rowID
                    Integer rowID = new Integer(nNextRow);
                    
                    // get the childnode
                    childNode = (TreeNode) childNodeObjs[i];

                    // put it in the temp map
                    tempDisplayMap.put(rowID,childNode);
                    if (childNode.isSelected() && !_selectionMode.equals("no"))
                    {
                        _selectedRows.add(rowID);
                        // A previously hidden selected child that becomes visible again moves from
                        // the hidden set back to the visible row set, so getSelectedModels does
                        // not report it twice.
                        if (_selectedHiddenRows.contains(childNode))
                        {
                            _selectedHiddenRows.remove(childNode);
                        }
                    }

                    // increment child node row 
                    nNextRow++;
                }
    
                // for rest of the objects in the display tree node
                for (int i = (nRow +1); i < _displayTreeNodeMap.size(); i++)
                {
                    // create an integer from rowID
                    Integer rowID = new Integer(nNextRow);
                    
                    // get the TreeNode at row i
                    TreeNode node = (TreeNode) _displayTreeNodeMap.get(new Integer(i));

                    // put it in the temp map
                    tempDisplayMap.put(rowID,node);
    
                    
                    if (node.isSelected() && !_selectionMode.equals("no"))
                    {
                        _selectedRows.add(rowID);
                    }
                    // increment next row counter
                    nNextRow++;
                }
    
                // put all the elements from temp map to the view map 
                _displayTreeNodeMap = (HashMap)tempDisplayMap.clone();
            }
    
        }
        else // remove the children of the pivot node from the display
        {
            // Collapsing removes the pivot's descendants from a copy and then renumbers the
            // survivors densely from 0. numberRows must be the size before removal so every old
            // key is visited.
            int numberRows = _displayTreeNodeMap.size();
            
            HashMap tempDisplayMap = new HashMap();

            tempDisplayMap = 
                removeTreeNodesFromDisplayList(nRow, pivot, 
                    _displayTreeNodeMap, numberRows);

            // transfer the reduced display map to _displayTreeNodeMap
            _displayTreeNodeMap.clear();
            
            int newRow = 0;
            
            // Gaps left by removed rows are skipped, so the row order is kept while the keys close
            // up. Example: rows 0..5 with 2 and 3 removed become 0,1,2,3, with old row 4 becoming
            // row 2.
            for(int i = 0; i < numberRows; i++)
            {
                TreeNode node = (TreeNode) tempDisplayMap.get(new Integer(i));
                
                if(node != null)
                {
                    Integer newMapKey = new Integer(newRow);
                    _displayTreeNodeMap.put(newMapKey, node);
                    
                    
                    if(node.isSelected() && !_selectionMode.equals("no"))
                    {
                        _selectedRows.add(newMapKey);
                    }
                    newRow++;

                }
            }
        }
        
        // now set the new number of rows
        _nRows = _displayTreeNodeMap.size();
    
    }



    /**
    *   expandTree
    *
    *   Expands the tree starting at the top root node and expands
    *   tree nodes until this specified path is found.
    *
    *   Assumes the path starts at the root.
    *
    *   Default is to not mark as selected the found node.
    *
    */
    private void expandTree(TreePath startPath, boolean bSelectStartPath)
        
    {
        // get the identifiers from the path
        Identifier startPathIdentifiers[] = startPath.getPath();
        if(startPathIdentifiers == null)
            return;

        int topLevelRowOfLastFoundNode = -1;
        int nextRow = 0;
        int foundNodeRow = 0;
        boolean bLastNodeFound = false;
        // for each node on the path
        for(int nodeId = 0; nodeId < startPathIdentifiers.length; nodeId++)
        {
            boolean nodeFound = false;

            // determine start row: continue behind the last expanded node,
            // otherwise go on from the current row
            if( topLevelRowOfLastFoundNode != -1)
            {
                nextRow = topLevelRowOfLastFoundNode + 1;
            }

            // walk nodes to find relevant row (skip hidden)
            while(!nodeFound)
            {
                // get the current node 
                TreeNode node = (TreeNode) _displayTreeNodeMap.get(new Integer(nextRow));
                ReadModel nodeModel = node.getModel();
                
                // if we don't have an identifier we can't select and expand!
                if(nodeModel instanceof Identifiable)
                {
                    Identifiable identifiableModel = (Identifiable)nodeModel;
                    Identifier nodeIdentifier = identifiableModel.getIdentifier(); 

                    // compare identifier in path
                    if(startPathIdentifiers[nodeId].equals(nodeIdentifier))
                    {
                        // Only the first match of the final identifier is recorded as the row to
                        // select.
                        if(nodeId == startPathIdentifiers.length-1 && !bLastNodeFound)
                        {
                            foundNodeRow = nextRow;
                            bLastNodeFound = true;
                        }
                        nodeFound = true;
                    }
                    else
                    {
                        // not a match keep searching!
                    }
                }
                else
                {
                    return;
                }

                // if we found the node and it can be expanded and it is not expanded - then expand it
                if(nodeFound)
                {
                    if(node.isComposite() && !node.isExpanded())
                    {
                        node.changeExpandState();

                        updateTreeNodeList(nextRow, node.isExpanded());
                        // remember this as the node who's children are the
                        // parent of the next node we look for
                        topLevelRowOfLastFoundNode = nextRow;
                    }
                }

                // Reaching the last displayed row ends the search for this identifier even without
                // a match. The next identifier then starts from the same position.
                if(nextRow == (_displayTreeNodeMap.size()-1))
                {
                    // if we get to the end of the tree nodes
                    // then stop searching
                    nodeFound = true;
                }
                else
                {
                    // otherwise check the next row
                    nextRow++;
                }

            } // while !node has been found
            
            // continue on to next elem of path if not done

        } // for each node id in path

        if(bSelectStartPath && bLastNodeFound)
        {
            setSelected(foundNodeRow, true);
        }
    }
    
    // Private method uses to create TreeNode for the given 
    // ReadModel of the Tree Node
    private TreeNode createTreeNode(ReadModel readModel, TreeNode parentNode)
    {
        // Every model must be a HierarchyNode or the cast throws. Non-leaf nodes get the property
        // names only when sorting, where the node presumably needs them for comparison.
        TreeNode TreeNode = null;
        if(((HierarchyNode)readModel).isLeaf())
        {
            TreeNode = new TreeNode(readModel, parentNode, _propertyNameArray);
        }
        else
        {
            if (_bSortTreeNodes)
                TreeNode = new TreeNode(readModel, parentNode, _propertyNameArray, false);
            else
                TreeNode = new TreeNode(readModel, parentNode, false);
        }
        
        return TreeNode;
    }
    

    /**
     * Handles a click on a tree row whose row number comes from the request parameter named by
     * _treeName. Returns true only when that parameter is present. A row number outside the
     * displayed map makes node null here.
     */
    public boolean redisplay(javax.servlet.http.HttpServletRequest request)
    {
        // row of the clicked tree node
        String strRow = request.getParameter(_treeName);
        if(strRow != null)
        {
            // expand/collapse the node or fetch the next results
            Integer rowKey = new Integer(strRow);
            TreeNode node = (TreeNode) _displayTreeNodeMap.get(rowKey);
            if(node.isComposite())
            {
                node.changeExpandState();
                updateTreeNodeList(Integer.parseInt(strRow), node.isExpanded());
            }
            else
            {
                ReadModel model = node.getModel();
                // A "More ..." row asks its parent's dynamic model for the next results, drops the
                // cached children, and then collapses and re-expands the parent. Collapse has to
                // run first so the old child rows leave the display before the new ones are
                // inserted.
                if(model instanceof HierarchyMoreResultsModel)
                {
                    TreeNode parent = node.getParent();
                    ((DynamicHierarchyNode)parent.getModel()).setRetrieveNextResults(true);
                    parent.removeAllChildren();
                    updateTreeNodeList(parent.getRow(), false);
                    updateTreeNodeList(parent.getRow(), true);
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Puts only the root nodes back at rows 0..n-1, clears their cached children, and re-expands
     * roots still marked expanded.
     */
    public void refresh()
    {
        // clear all the hierarchy nodes in the display map
        _displayTreeNodeMap.clear();

        for(int i = 0; i < _rootNodes.length; i++)
        {
            _displayTreeNodeMap.put(new Integer(i), _rootNodes[i]);
            
            // refresh all the children of the root node
            // walk the tree and set all children to null
            // doesn't refresh the parent node or the visible indicator of nodes
            _rootNodes[i].refresh(false, true, true, _bSortTreeNodes, null);
        }

        // update the tree nodes based on children
        int count = _rootNodes.length;
        // Expanding a root inserts rows after it, so its expanded siblings move to higher indices.
        // count is re-read from the map so the loop reaches them. Nodes found in the same pass
        // that are not roots but are expanded are expanded too.
        for(int i = 0 ; i < count; i++)
        {
            TreeNode node = (TreeNode) _displayTreeNodeMap.get(new Integer(i));
            if(node.isExpanded())
            {
                updateTreeNodeList(node, i, true);
                count = _displayTreeNodeMap.size();
            }
        }
    }
    
    /**
     * Removes every displayed descendant of the pivot from a clone of the map and returns that
     * clone; the passed map is not changed. The scan always starts after pivotRow, because
     * descendants appear only below their ancestor.
     */
    private HashMap removeTreeNodesFromDisplayList(int pivotRow, TreeNode pivot, HashMap map, int numberRows)
    {
        HashMap tempDisplayMap = (HashMap)map.clone();
        TreeNode    currChildNode   = null;

        // remove all the children nodes recursively 
        for(int i = pivotRow +1; i < numberRows; i++)
        {
            Integer rowID = new Integer(i);

            // for each TreeNode object in list, that is owned by pivot
            currChildNode = (TreeNode)map.get(rowID);

            // rows may already have been removed from the map
            if (currChildNode != null && currChildNode.getParent() == pivot)
            {
                // remove it from the tree node list
                tempDisplayMap.remove(rowID); 

                // do some cleanup.
                // deselect the child if we have selections
                if (currChildNode.isSelected() && !_selectionMode.equals("no"))
                {
                    _selectedRows.remove(rowID);
                    
                    // if in single selection mode
                    if (_selectionMode.equals("single"))
                    {
                        currChildNode.setSelected(false);
                    }
                    else // save them in selected hidden rows
                    {
                        _selectedHiddenRows.add(currChildNode);
                    }
                }

                // if the childNode is composite, not a leaf
                // and it isExpanded, then unexpand it
                if(currChildNode.isComposite()&&
                   currChildNode.getAllowsChildren() &&
                   currChildNode.isExpanded() &&
                   currChildNode.children() != null)
                {
                        //remove all of child's children from the display map
                        tempDisplayMap = 
                            removeTreeNodesFromDisplayList(pivotRow, currChildNode, tempDisplayMap, numberRows);
                        // now 'un-expand' the child too
                        currChildNode.changeExpandState();
                }
            }
        }
        // return the temp map
        return tempDisplayMap;
        // end removeTreeNodesFromDisplayList
    }

    /**
     * Builds a link back to this page that carries the current step name from the context and the
     * row under the tree-name parameter, which redisplay reads.
     */
    public String getURL(int row)
    {
        //Get URL
        String strSuStepName =  (String)_context.getAttribute("FW_SuStepName");
        String strNextStep = HttpRequestUtils.appendParameter(_requestURI, "SuStepName", strSuStepName);
        return HttpRequestUtils.appendParameter(strNextStep, _treeName, String.valueOf(row));
    }
    
    /**
     * @see com.welroro.ccb.cfw.wcs.uitemplates.TreeContents#isRoot(int)
     */
    public boolean isRoot(int row)
    {
         return ((TreeNode) _displayTreeNodeMap.get(new Integer(row))).isRoot();
    }

    /**
     * @see com.welroro.ccb.cfw.wcs.uitemplates.TreeContents#displaySelection(int)
     */
    public boolean displaySelection(int nRow)
    {

        // if nRow is out of bounds or table has no elements
        if ( nRow < 0 || nRow >= _nRows )
            throw new IllegalArgumentException("Call to DefaultTableContents.getValue out of bounds");

        // if a primary ISG displayTreeNodeMap is empty
        if ( _displayTreeNodeMap == null  || _displayTreeNodeMap.isEmpty())
            return true;

        try
        {
            // get the ReadModel for the row        
            TreeNode node = (TreeNode) _displayTreeNodeMap.get(new Integer(nRow));
            // get selection flag
            return ((HierarchyNode)node.getModel()).displaySelection();
        }
        catch (ClassCastException ccEx)
        {
            // ClassCastException
            Log.CFWLogger.severe(
                "DefaultTableContents.getValue(): Type cast to ReadModel failed '");

            return true;
        }
        
    }

    /**
     * @see com.welroro.ccb.cfw.wcs.uitemplates.TreeContents#displayTreeLink(int)
     */
    public boolean displayTreeLink(int nRow)
    {

        // if nRow is out of bounds or table has no elements
        if ( nRow < 0 || nRow >= _nRows )
            throw new IllegalArgumentException("Call to DefaultTableContents.getValue out of bounds");

        // if a primary ISG displayTreeNodeMap is empty
        if ( _displayTreeNodeMap == null  || _displayTreeNodeMap.isEmpty())
            return true;

        try
        {
            // get the ReadModel for the row        
            TreeNode node = (TreeNode) _displayTreeNodeMap.get(new Integer(nRow));
            // get tree link flag
            return ((HierarchyNode)node.getModel()).displayTreeLink();
        }
        catch (ClassCastException ccEx)
        {
            // ClassCastException
            Log.CFWLogger.severe(
                "DefaultTableContents.getValue(): Type cast to ReadModel failed '");

            return true;
        }
        
    }

  /* (non-Javadoc)
   * @see com.welroro.ccb.cfw.wcs.uitemplates.TreeContents#setSelectionMode(java.lang.String)
   */
  public void setSelectionMode(String selectionMode)
  {
    _selectionMode = selectionMode;
  }
  /* (non-Javadoc)
   * @see com.welroro.ccb.cfw.wcs.uitemplates.TreeContents#getSelectionMode()
   */
  public String getSelectionMode()
  {
    return _selectionMode;
  }
  
  /**
   * This method must be called if the tree widget has treename different from 
   * default, i.e., 'treeName'.
   * @see com.welroro.ccb.cfw.wcs.uitemplates.TreeContents#setTreeName(java.lang.String)
   */
  public void setTreeName(String treeName)
  {
      _treeName = treeName;
  }
  

  /* (non-Javadoc)
   * @see com.welroro.ccb.cfw.wcs.uitemplates.TreeContents#getTreeName()
   */
  public String getTreeName()
  {
      return _treeName;
  }

  /**
   * Adds a "More ..." child only when the dynamic model reports more children, then returns the
   * node's current children. Returns null for a node that is not composite or whose model is not a
   * DynamicHierarchyNode, so callers must accept null. Calling it twice without clearing children
   * adds a second "More ..." node.
   */
  protected Object[] createMoreResultsNode(TreeNode parentTreeNode)
  {
    Object[] children = null;
    ReadModel model = parentTreeNode.getModel();
    if(parentTreeNode.isComposite() && model instanceof DynamicHierarchyNode)
    {
      if(((DynamicHierarchyNode)model).hasMoreChildren())
      {
        // create the "More ..." TreeNode
        PropertyData[] propData = new PropertyData[_propertyNameArray.length];
        for(int i=0; i<propData.length; i++)
          propData[i] = new PropertyData(_propertyNameArray[i]);
        HierarchyMoreResultsModel moreResults = new HierarchyMoreResultsModel(propData);
        // The label is written into the first column only, so the property array must hold at
        // least one name.
        String label = WebLocalizationManager.getLocalizedText("More ...", "MoreResults_Key", null, "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        moreResults.setPropertyValue(_propertyNameArray[0], label);
        parentTreeNode.addChild(new TreeNode(moreResults, parentTreeNode, _propertyNameArray));
      }
      children = parentTreeNode.children();
    }
    return children;
  }
  /* (non-Javadoc)
   * @see com.welroro.ccb.cfw.wcs.uitemplates.TreeContents#isTreeNodeExpended(java.lang.Integer)
   */
  public boolean isTreeNodeExpended(Integer rowID)
  {
      boolean bExpended = false;
      TreeNode    treeNode = (TreeNode)_displayTreeNodeMap.get(rowID);
      if(treeNode != null)
          bExpended = treeNode.isExpanded();
      return bExpended;
  }

  public boolean isTreeNodeExpanded(int row)
  {
      return isTreeNodeExpended(new Integer(row));
  }

  /**
   * Expands or collapses the composite tree node of the given row, as a click on it does.
   */
  public void changeNodeExpandState(int row)
  {
      TreeNode node = (TreeNode) _displayTreeNodeMap.get(new Integer(row));
      if(node.isComposite())
      {
          node.changeExpandState();
          updateTreeNodeList(row, node.isExpanded());
      }
  }

  public String[] getPropertyNameArray()
  {
      return _propertyNameArray;
  }

  // Attributes of the tree table tag drawing these contents, read when redrawing the tree
  // (TreeTableActionController) and by the cell renderers. The TreeTableTag of this version
  // sets none of them, so they keep their defaults.
  public String getFormId() { return _formId; }
  public String getDisplayMode() { return _displayMode; }
  public String getFormDisplayMode() { return _formDisplayMode; }
  public String getCssClass() { return _cssClass; }
  public boolean isPropagateSelection() { return _propagateSelection; }
  public String getPropagateSelectionExcludedColumn() { return _propagateSelectionExcludedColumn; }
  public String getPropagateSelectionExcludedPattern() { return _propagateSelectionExcludedPattern; }



  ////////////////////////////////////////////////////////////////////
  // Instance attributes
  // HashMap for storing the current Displayed Tree Nodes and there
  // row indices
  private     HashMap                     _displayTreeNodeMap             = new HashMap();
    
  private String _requestURI;
  private SolutionUnitContext _context;
  //selected rows
  private Set _selectedRows = Collections.synchronizedSet(new HashSet());
  
  //selected but hidden rows
  private Set _selectedHiddenRows = Collections.synchronizedSet(new HashSet());
  
  //property names    
  private String[]              _propertyNameArray;
  // resource key array
  private String[]              _resourceKeyArray;
  // resource bundle
  private String                _resourceBundle = null;
  // flag to see if tree nodes should be sorted 
  private boolean               _bSortTreeNodes = false;
  private String[] _baseLink = null;
  private int             _nRows          = 0;
  private int             _nColumns       = 0;
  /**
   * "no" turns off selection tracking during expand and collapse; "single" drops selections that
   * get hidden.
   */
  private String _selectionMode = "no";
  /**
   * The request parameter name for row clicks; it must match the widget's tree name for redisplay
   * to find it.
   */
  private String _treeName = "treeName";
  private TreeNodeIconStrategy _iconFormatter = TreeNodeIconFormatter.instance();

  // an array of root TreeNodes 
  private TreeNode[] _rootNodes = null;

  private String _formId = null;
  private String _displayMode = null;
  private String _formDisplayMode = null;
  private String _cssClass = null;
  private boolean _propagateSelection = false;
  private String _propagateSelectionExcludedColumn = null;
  private String _propagateSelectionExcludedPattern = null;
}
