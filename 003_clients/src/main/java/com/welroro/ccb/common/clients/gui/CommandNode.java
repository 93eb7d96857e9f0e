/*
 * Tree node for a single command: it uses the command name as both its user object and its display
 * text, and passes the parameter list and SVL object to the StructureNode setters.
 */
package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;

/**
 * Tree node representing a command.
 */
class CommandNode extends StructureNode
{
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/CommandNode.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

	private String 	_command					= null;

	public CommandNode(String command, ParameterList paramList, SVLObject svlObject)
	{
		super();

		setUserObject(command);
		setParameterList(paramList);
		_command = command;
		setSVLObject(svlObject);
	}

	public String toString()
	{
		return _command;
	}

}
