/*
 * Checks command metadata against the service layer's parameter description. For a command with a
 * list property, it fetches the command's output parameter list through ServiceLayerIntrospector
 * for the given SOI name and version, and requires a sublist with that name. A command without a
 * list property passes unchecked.
 */
package com.welroro.ccb.cfw.cda.servicelayer.model.metadata;

import com.welroro.ccb.cfw.cda.servicelayer.ExchangeFormatException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;

public class CommandMetaDataValidator {
	
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/metadata/CommandMetaDataValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	public CommandMetaDataValidator() {
		super();
	}

	public static ParameterList validateCommandListProperty(String commandName, String listProperty, String soiName, String soiVersion){
		if (listProperty == null){
			return null;
		}
		ParameterList paramList = null;
		ParameterList outputList;
		try {
			// A ParameterListException here is rethrown wrapped in ExchangeFormatException, not
			// treated as an invalid command.
			outputList = ServiceLayerIntrospector.getOutputList(commandName, soiName, soiVersion);
		} catch (ParameterListException e) {
			throw new ExchangeFormatException(e);
		}
		try {
			paramList = outputList.getSublist(listProperty);
		} catch (NullPointerException e){
			Log.CFWLogger.warning("Command: " + commandName + " does not contain sublist: " + listProperty);
		}
		return paramList;
	}
	
	//always needs to validate that the Command contains the field listProperty in the output Parameter List
	public static boolean validateCommand(CommandMetaData command, String soiName, String soiVersion){
		boolean valid = true;
		
		if (command.getListProperty() != null){
			ParameterList paramList = CommandMetaDataValidator.validateCommandListProperty(command.getName(), command.getListProperty(), soiName, soiVersion);
			if (paramList == null){
				return false;
			}
		}
		return valid;
	}
}
