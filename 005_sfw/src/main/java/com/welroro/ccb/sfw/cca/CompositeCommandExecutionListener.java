package com.welroro.ccb.sfw.cca;

import com.welroro.ccb.soi.types.NvElementI;

/**
 * Interface used by external classes to listen event
 * related to composite command execution and modify
 * data passed to executed sub-command. 
 * Classes implementing this interface must
 * have a public no-argument constructor, which is
 * used to create instances of the listener.
 */
public interface CompositeCommandExecutionListener
{
	/**
	 * Method to signal the starting of a particular composite command.
	 * @param pCmdName Command name being started.
	 */
	void initialize(String pCmdName);
	
	/**
     * Saves the command's inputs before the command execution
	 * @param pCmdName - command name being started 
	 * @param pNvElements - input elements of the command 
	 */
	default void saveInputsBeforeExecution( String pCmdName, NvElementI[] pNvElements )
	{
	}
	
	/**
	 * Method to signal the termination of a composite command.
	 */
	void terminate();
	
	/**
	 * Method which should be called when an Exception is thrown;
	 * @param pError Exception.
	 */
	void onError(Exception pError);
	
	/**
	 * Method that will be called before a command (from within a composite command)
	 * is executed.
	 * It allows to modify the input of the command by returning an array of NvElementI
	 * that will be used as the command's input. If the returned array is null, the
	 * pInput array will be used.
	 * The output of the previous sub-command is passed to this method for inspection. 
	 * @param pCmdName Command name being executed.
	 * @param pInput Command's input.
	 * @param pPrevOutput Previous sub-command output
	 * @return May be null.
	 */
	NvElementI[] notifyExecution(String pCmdName,
			NvElementI[] pInput, NvElementI[] pPrevOutput);
	
	/**
	 * Signals start of each composite command list item before execution.
	 * @param pListName List name.
	 * @param pIndex Current list index (starts at zero).
	 */
	void beginListItem(String pListName, int pIndex);
	
	/**
	 * Signals end of processing for a composite command list item.
	 */
	void endListItem();
}
