/*
 * Builds the tree for one command. setStructureModel makes a CommandNode root and adds one child
 * per parameter of list type or list-of-lists type. Where the command's SVLObject lacks a value
 * for such a parameter, an empty one is created and stored in it first. Parameters of other types
 * get no node.
 */
package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

class ParameterStructureTreeModel extends DefaultTreeModel {
	/** Constant identifying the source version. */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/ParameterStructureTreeModel.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

	/**
	 * Set only by setStructureModel; until then getTootNode returns null.
	 */
	private CommandNode _rootNode;

	public ParameterStructureTreeModel(TreeNode root) {
		super(root);
		initialize();
	}

	public ParameterStructureTreeModel(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
		initialize();
	}

	public void addParameterNode(ParameterListNode parent) {
		addParameterNode(parent, null);
	}

	public void addParameterNode(ParameterListNode parent, SVLObject svlObject) {
	}

	private void initialize() {
	}

	SVLObjectList getRootList() {
		return null;
	}

	public void setStructureModel(String command, ParameterList paramList, SVLObject svlObject) {
		try {
			//remove all old data
			if (_rootNode != null && _rootNode.getParent() != null) {
			  removeNodeFromParent(_rootNode);
			}

			_rootNode = new CommandNode(command, paramList, svlObject);
			setRoot(_rootNode);

			// Children are added in the order getParameterNames returns the names.
			String params[] = paramList.getParameterNames();
			for (int i = 0; i < params.length; i++) {
				String paramName = params[i];

				SVLType svlType = paramList.getDataType(paramName);

				ParameterList newList = paramList.getSublist(paramName);
				StructureNode newStructNode = null;

				// structured parameter
				if (svlType.value() == SVLType._SVL_LIST) {
					// When the value is missing, an empty one is created and stored under
					// paramName in the passed SVLObject, so building the tree changes the caller's
					// object.
					SVLObject svlObj = svlObject.getSVLObject(paramName);
					if (svlObj == null) {
						svlObj = ExchangeFormatFactory.instance().createSVLObject();
						svlObject.setValue(paramName, svlObj);
					}
					newStructNode = new ParameterNode(newList, svlObj, paramName, true);
				}

				// list of SVL objects
				if (svlType.value() == SVLType._SVL_LISTLIST) {
					SVLObjectList svlList = svlObject.getSVLObjectList(paramName);
					if (svlList == null) {
						svlList = ExchangeFormatFactory.instance().createSVLObjectList();
						svlObject.setValue(paramName, svlList);
					}
					newStructNode = new ParameterListNode(paramName, newList, svlList);
				}

				// A parameter of any other type leaves newStructNode null and gets no node.
				if (newStructNode != null)
					_rootNode.add(newStructNode);
			} //loop
			nodeStructureChanged(_rootNode);
			reload();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TreeNode getTootNode() {
		return _rootNode;
	}
}
