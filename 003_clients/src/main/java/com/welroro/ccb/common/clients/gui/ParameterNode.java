package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.SignatureMismatchException;
import com.welroro.ccb.func.ect.SystemException;

/**
 * Tree node for one SVLObject; child nodes are built from the parameter list's list and structure
 * parameters.
 */
class ParameterNode extends StructureNode {
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/ParameterNode.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

	private static final long serialVersionUID = 1L;

	private String _name;

	private boolean _isNamed = false;

	private boolean _isDisabled;

	/**
	 * Constructor for ParameterNode class.
	 * 
	 * @param paramList
	 *            The parameter list
	 * @param svlObject
	 *            The SVLObject
	 * @param name
	 */
	public ParameterNode(ParameterList paramList, SVLObject svlObject,
			String name) {
		init(paramList, svlObject, name, false);
	}

	/**
	 * Constructor for ParameterNode class.
	 * 
	 * @param paramList
	 *            The parameter list
	 * @param svlObject
	 *            The SVLObject
	 * @param name
	 * @param pIsNamed
	 *            Boolean identifying whether the node is namedlist
	 */
	public ParameterNode(ParameterList paramList, SVLObject svlObject,
			String name, boolean pIsNamed) {
		init(paramList, svlObject, name, pIsNamed);
	}

	/**
	 * This method is called by the constructor in order to create the
	 * parameterNode object and all the associated ParameterListNode and
	 * ParameterNode objects.
	 * 
	 * @param paramList
	 * @param svlObject
	 * @param name
	 * @param pIsNamed
	 */
	public void init(ParameterList paramList, SVLObject svlObject, String name,
			boolean pIsNamed) throws SystemException {
		// Builds child nodes recursively, creating and storing empty SVLObjects or lists where
		// values are missing, so the passed object is changed.
		_isNamed = pIsNamed;
		setParameterList(paramList);
		setSVLObject(svlObject);
		_name = name;

		try {
			String[] parameters = paramList.getParameterNames();
			for (int i = 0; i < parameters.length; i++) {
				String paramName = parameters[i];
				int svlType = paramList.getDataType(paramName).value();
				// 10: list parameter
				if (svlType == SVLType._SVL_LISTLIST) {
					addParameterListNode(paramName);
				}
				// 9: structure parameter
				if (svlType == SVLType._SVL_LIST) {
					ParameterList newList = paramList.getSublist(paramName);
					SVLObject newSvlObj = svlObject.getSVLObject(paramName);
					// A missing structure value is filled with a new empty object before its child
					// node is built, so later edits land in the parent object.
					if (newSvlObj == null) {
						newSvlObj = ExchangeFormatFactory.instance()
								.createSVLObject();
						svlObject.setValue(paramName, newSvlObj);
					}
					ParameterNode newNode = new ParameterNode(newList,
							newSvlObj, paramName, true);
					add(newNode);
				}
			}
		} catch (SignatureMismatchException e) {
			throw new SystemException(e.getErrorCode(), e.getArguments(), e
					.getCause());
		} catch (InvalidParameterTypeException e) {
			throw new SystemException(e.getErrorCode(), e.getArguments(), e
					.getCause());
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean isMandatory() {
		// For list type 9 the mandatory flag comes from the parameter list rather than the base
		// node.
		if (getParameterList().getListType().value() == SVLType._SVL_LIST)
			return getParameterList().isMandatory();
		else
			return super.isMandatory();
	}

	public boolean isNamed() {
		return _isNamed;
	}

	public void setIsDisabled(boolean pDis) {
		_isDisabled = pDis;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isDisabled() {
		return _isDisabled;
	}

	/**
	 * If the parameter passed as parameter name is a ParameterList type, that
	 * is, contains a list of parameters, this method is called by the init
	 * method to add a ParameterListNode to the tree structure.
	 * 
	 * @param paramName
	 *            the ParameterList to be added
	 */
	private void addParameterListNode(String paramName) {
		try {
			ParameterList listNodeParameters = getParameterList().getSublist(
					paramName);
			SVLObjectList listNodeValues = getSVLObject().getSVLObjectList(
					paramName);
			// A missing list value gets an empty list stored in the parent, so nodes added later
			// are kept.
			if (listNodeValues == null) {
				listNodeValues = ExchangeFormatFactory.instance()
						.createSVLObjectList();
				getSVLObject().setValue(paramName, listNodeValues);
			}
			ParameterListNode paramListNode = new ParameterListNode(paramName,
					listNodeParameters, listNodeValues);
			add(paramListNode);
		} catch (InvalidParameterTypeException e) {
			throw new SystemException(e.getErrorCode(), e.getArguments(), e
					.getCause());
		}
	}

	/**
	 * This method returns the name of the parameter.
	 * 
	 * @return String The parameter name
	 */
	public String getName() {
		return _name;
	}

	public boolean hasListParams() {
		return false;
	}

	/**
	 * This method sets the name of the parameter.
	 */
	public void setName(String name) {
		_name = name;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return _name;
	}
}
