package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;

/**
 * Tree node for a list parameter; its children are "details" nodes, one per SVLObject in the list,
 * kept in the same order as the list.
 */
class ParameterListNode extends StructureNode {
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/ParameterListNode.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

	private static final long serialVersionUID = 8674308709332965706L;

	private String _paramName;

	private SVLObjectList _svlObjectList;

	public ParameterListNode(String paramName, ParameterList paramList,
			SVLObjectList pSvlObjectList) {
		setUserObject(paramName);
		setParameterList(paramList);
		_paramName = paramName;
		_svlObjectList = pSvlObjectList;
		// The list passed in is kept and changed in place, so edits here show in the owning
		// SVLObject.
		for (int i = 0; i < pSvlObjectList.size(); i++) {
			SVLObject svlObject = pSvlObjectList.get(i);
			addNodeToTree(svlObject);
		}
	}

	/**
	 * This method adds a new unpopulated parameter (detail) node.
	 */
	public void addNewParameterNode() {
		addParameterNode(null);
	}

	/**
	 * This method will add a new parameter (detail) node populated with the
	 * SVLObject passed as an argument into the tree view structure.
	 * 
	 * @param pSVLObject
	 *            A SVLObject containing the data values to be displayed in the
	 *            tree view
	 */
	public void addParameterNode(SVLObject pSVLObject) {
		SVLObject svlObject;
		if (pSVLObject == null) {
			svlObject = ExchangeFormatFactory.instance().createSVLObject();
		} else {
			svlObject = pSVLObject;
		}
		// The object is appended to the list and to the tree, keeping child index and list index
		// equal.
		_svlObjectList.add(svlObject);
		addNodeToTree(svlObject);
	}

	/**
	 * Adds a "details" child node for the given SVLObject.
	 */
	protected void addNodeToTree(SVLObject svlObject) {
		ParameterNode childNode = new ParameterNode(getParameterList(),
				svlObject, "details");
		add(childNode);
	}

	/**
	 * This method will move the ParameterNode passed as an argument up one
	 * position in the tree view.
	 * 
	 * @param pParameterNode
	 *            A parameter (detail) node to be moved
	 */
	public void moveParameterNodeOneUp(ParameterNode pParameterNode) {
		// Index 0 or -1 (not a child) leaves everything unchanged.
		int lIndex = getIndex(pParameterNode);
		if (lIndex > 0) {
			insert(pParameterNode, lIndex - 1);
			SVLObject lSvlObject = pParameterNode.getSVLObject();
			// Relies on the child index matching the list index; removing by object removes its
			// first equal entry.
			_svlObjectList.remove(lSvlObject);
			_svlObjectList.add(lIndex - 1, lSvlObject);
		}
	}

	/**
	 * This method will move the ParameterNode passed as an argument down one
	 * position in the tree view.
	 * 
	 * @param pParameterNode
	 *            A parameter (detail) node to be moved
	 */
	public void moveParameterNodeOneDown(ParameterNode pParameterNode) {
		int lIndex = getIndex(pParameterNode);
		// The last child and non-children are left unchanged.
		if (lIndex >= 0 && lIndex < getChildCount() - 1) {
			insert(pParameterNode, lIndex + 1);
			SVLObject lSvlObject = pParameterNode.getSVLObject();
			_svlObjectList.remove(lSvlObject);
			_svlObjectList.add(lIndex + 1, lSvlObject);
		}
	}

	/**
	 * This method returns the SVLObjectList associated with this ParameterList
	 * node.
	 * 
	 * @return SVLObjectList the SVLObjectList associated with this
	 *         ParameterList node
	 */
	public SVLObjectList getSVLObjectList() {
		return _svlObjectList;
	}

	/**
	 * This method returns the name of the ParameterList node.
	 * 
	 * @return String The parameter name
	 */
	public String getName() {
		return _paramName;
	}

	/**
	 * This method removes a child ParameterNode not selected anymore by the
	 * user.
	 * 
	 * @param paramNode
	 *            the ParameterNode to be removed
	 */
	public void removeChildParameterNode(ParameterNode paramNode) {
		SVLObject childSVLObject = paramNode.getSVLObject();
		for (int i = 0; i < _svlObjectList.size(); i++) {
			SVLObject currentSVLObject = _svlObjectList.get(i);
			// Removes only the first equal entry and its node; if none is equal nothing is
			// removed.
			if (childSVLObject.equals(currentSVLObject)) {
				_svlObjectList.remove(i);
				remove(paramNode);
				break;
			}
		}
	}

	/** 
	 * This method returns the parameter name.
	 */
	@Override
	public String toString() {
		return _paramName;
	}
}
