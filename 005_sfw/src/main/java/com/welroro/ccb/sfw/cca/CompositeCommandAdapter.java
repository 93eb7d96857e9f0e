package com.welroro.ccb.sfw.cca;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterList.ParameterInfo;
import com.welroro.ccb.common.soi.SVLChanges;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soi.UnknownCommandException;
import com.welroro.ccb.common.soiimpl.NvElementFactory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.sfw.application.CommandReference;
import com.welroro.ccb.sfw.application.CommandVersionNotSupportedException;
import com.welroro.ccb.sfw.application.DomainServiceAdapter;
import com.welroro.ccb.sfw.application.ImplementationRegistry;
import com.welroro.ccb.sfw.application.ImplementationRegistry.CommandInfo;
import com.welroro.ccb.sfw.application.InconsistentRegistryException;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.ServiceObjectImpl;
import com.welroro.ccb.sfw.license.LicenseInitializer;
import com.welroro.ccb.sfw.utilities.NullConversion;
import com.welroro.ccb.soi.ComponentExceptionI;
import com.welroro.ccb.soi.SecurityExceptionI;
import com.welroro.ccb.soi.SystemExceptionI;
import com.welroro.ccb.soi.UnknownCommandExceptionI;
import com.welroro.ccb.soi.types.NvElementI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The application-developer-facing implementation of a CompositeCommand.
 * Any execute() called on this object must be a CompositeCommand.
 * 
 */
public class CompositeCommandAdapter implements DomainServiceAdapter
{
    //region Class Constants------------------

    /**
     * Key put into the factory context map when a composite command
     * executes its sub-commands.
     */
    public static final String IS_COMPOSITE = "IS_COMPOSITE";

    private static final String LOG_MSG_CMDREG_FAILED =
    		"Error registering implementation for composite command: ";

    private static final String LOG_MSG_LISTENERREG_FAILED =
    		"Listener registration failed for composite command: ";

    /**
	 * SystemLog Logger.
	 */
	final static Logger _log = Logger.getLogger("SystemLog");
	
	//endregion

	//region Class Member Declarations--------
	
	private volatile static CompositeCommandAdapter _instance;
	/**
	 * Keyed by unversioned command name, so one listener factory serves every version of a
	 * command; filled only by initialize.
	 */
	private static Map<String, CompositeCommandExecutionListenerFactory> _listeners;
	
	//endregion

	//region Constructor - Factory------------
	
    CompositeCommandAdapter()
    {
        this.initialize();
    }
    
    /**
     * Returns the singleton, creating it (and thereby registering the
     * composite commands) on first use.
     * @return CompositeCommandAdapter
     */
    public static CompositeCommandAdapter getInstance()
    {
    	// The null check and assignment are not atomic, so two threads on first use can both
    	// construct and both run initialize, registering the commands twice.
    	if(_instance == null)
    	{
    		_instance = new CompositeCommandAdapter();
    	}
        return _instance;
    }
	
	//endregion

    //region Executes--------------------------
    
    /**
     * Utility class used to wrap listener calls.
     * All methods in this class are null safe thus can be called
     * without checking for nullity.
     */
    private static class ExecutionNotifier
    {
    	private CompositeCommandExecutionListener _listener;
    	private NvElementI[] _prevOut;
    	
    	public ExecutionNotifier()
    	{
    	}
    	
    	public ExecutionNotifier(CompositeCommandExecutionListener pListener)
    	{
    		_listener = pListener;
    	}
    	
        public void initialize(String pCmdName)
    	{
    		if(null != _listener)
    		{
    			_listener.initialize(pCmdName);
    		}
    	}
    	
        public void terminate()
    	{
        	if(null != _listener)
        	{
        		_listener.terminate();
        	}
    	}
        
        public void onError(Exception pError)
        {
        	if(null != _listener)
        	{
        		_listener.onError(pError);
        	}
        }
        
        public void saveInputs(CommandInfo pCmdInfo, SVLObject pInput)
        {
       	    // An SVLChanges with no recorded changes is switched to send all attributes, so
       	    // converting it does not yield an empty input list.
       	    if (pInput instanceof SVLChanges)
    	    {
    		   if (((SVLChanges)pInput).getChanges().isEmpty())
    		   {
    			   ((SVLChanges)pInput).setShouldSendAllAttributes(true); 
    		   }
    	    }
        	NvElementI[] subCmdInput = NvElementFactory.instance( ).toNvList (pInput,
                      ServiceLayerIntrospector.getInputList(
                              pCmdInfo.getCommandName(), pCmdInfo.getLinkedSoiName(),
                              pCmdInfo.getLinkedSoiVersion()));
        	if(null != _listener)
        	{
        		_listener.saveInputsBeforeExecution(pCmdInfo.getCommandName(), subCmdInput);
        	}        	
        }
    	
        public NvElementI[] notifyExecution(String pCmdName, NvElementI[] pInput,
        		NvElementI[] pPrevOutput)
    	{
        	NvElementI[] modifiedInput = null;
        	if(null != _listener)
        	{
        		modifiedInput = _listener.notifyExecution(pCmdName, pInput, pPrevOutput);
        	}
        	// A listener returning null means no change, so the original input is kept.
        	if(null == modifiedInput)
        	{
        		modifiedInput = pInput;
        	}
        	return modifiedInput;
    	}
        
        public NvElementI[] beforeExecution(String pCmdName, NvElementI... pInput)
        {
        	// Passes the output of the previous sub-command of the same composite execution; null
        	// before the first sub-command finishes.
        	return notifyExecution(pCmdName, pInput, _prevOut);
        }
        
        public void afterExecution(NvElementI... pOutput)
        {
        	// Only the latest output is kept; each sub-command sees just its direct predecessor's
        	// result.
        	_prevOut = pOutput;
        }
        
        public void beginListItem(String pListName, int pIndex)
        {
        	if(null != _listener)
        	{
        		_listener.beginListItem(pListName, pIndex);
        	}
        }
        
        public void endListItem()
        {
        	if(null != _listener)
        	{
        		_listener.endListItem();
        	}
        }
    }

    /**
     * <p>
     * Executes a composite command.
     * </p>
     *
     * <p>
     * This method locates the implementation of the command, and then invokes
     * <code>this.execCommands</code> to handle the actual execution.
     * </p>
     *
     * @param pContext
     *            The ServiceContext in which the command should be executed.
     * @param pCommandName
     *            unversioned command name
     * @param pCommandVersion
     *            Version of the command
     * @param pInput
     *            The SVLObject containing input data to the command.
     * @param pOutput
     *            The SVLObject in which to place any output data from the command.
     *
     * @throws CommandVersionNotSupportedException
     *             Thrown when the command is not found at the given version.
     * @throws ComponentException
     *            Thrown if execution fails.
     */
    @Override
    public void execute(ServiceContext pContext, String pCommandName,
            String pCommandVersion, SVLObject pInput, SVLObject pOutput)
            throws CommandVersionNotSupportedException, ComponentException
    {
        CommandInfo cmdInfo = ImplementationRegistry.getCommandInfo(pCommandName,
                pCommandVersion);
        CompositeCommandExecutionListener listener = null;
        CompositeCommandExecutionListenerFactory factory = 
        		_listeners.get(pCommandName);
        // Commands without a configured listener get a notifier with a null listener, whose calls
        // do nothing.
        if(!NullConversion.isNull(factory))
        {
        	listener = factory.createCompositeCommandExecutionListener();
        }
        ExecutionNotifier notifier = new ExecutionNotifier(listener);
    	// terminate runs only on normal completion; if execCommands throws, the listener gets
    	// onError but never terminate.
    	notifier.initialize(pCommandName);
        this.execCommands(pContext, cmdInfo, pInput,
                pOutput, cmdInfo.getParamIn(), cmdInfo.getParamOut(), notifier);
    	notifier.terminate();
    }

    /**
     * <p>
     * Executes the command body of a CompositeCommand and places the results in
     * the given Outputs SVLObject.
     * </p>
     *
     * <p>
     * Each input parameter that references a command is executed against
     * the linked Service Object. For each list type parameter, every list item
     * is processed recursively with the list's sub parameter lists, and the
     * item outputs are collected into an output list of the same name.
     * </p>
     *
     * @param pContext
     *            Service Context providing the service accessor.
     * @param pCmdInfo
     *            The CommandInfo about the command to be executed.
     * @param pInput
     *            The SVLObject containing input data to the command.
     * @param pOutput
     *            The SVLObject in which to place any output data from the command.
     * @param pInParamList
     *            The contained input ParameterList.
     * @param pOutParamList
     *            The contained output ParameterList.
     *
     * @throws CommandVersionNotSupportedException
     *             Thrown if the command name/version combination is not
     *             supported by the linked SOI.
     * @throws ComponentException
     *             Thrown if execution fails.
     */
    protected void execCommands(ServiceContext pContext, CommandInfo pCmdInfo,
            SVLObject pInput, SVLObject pOutput, ParameterList pInParamList, 
            ParameterList pOutParamList, ExecutionNotifier pNotifier)
            throws CommandVersionNotSupportedException, ComponentException
    {
        // The service accessor comes from the context alone; name and version are ignored.
        ServiceObjectImpl accessor =  getServiceAccessor(pCmdInfo.getCommandName(),
                pCmdInfo.getLinkedSoiName(), pCmdInfo.getLinkedSoiVersion(), pContext);
        
        // Inputs are reported once per execCommands call, so each list item is reported again when
        // recursing.
        pNotifier.saveInputs(pCmdInfo, pInput);
        String[] namesIn = pInParamList.getParameterNames();
        
        for(int i=0; i < namesIn.length; i++)
        {
        	ParameterInfo info = pInParamList.getParameterInfo(namesIn[i]);
        	// A mandatory parameter that is unset fails the whole command before later parameters
        	// run; earlier sub-commands have already executed.
        	if(!pInput.isAttributeSet(info.getName()) && info.isMandatory())
        	{
        		throw new ComponentException("Missing Mandatory Input"+ info.getName());
        	}
            if(null != info._additionalData &&
                    info._additionalData instanceof CommandReference)
            {
            	SVLObject svlCmdIn = pInput.getSVLObject(info.getName());
            	SVLObject svlCmdOut = null;
            	// A command-reference parameter with no value is skipped, so its sub-command does
            	// not run.
            	if (null != svlCmdIn)
            	{
            		if(_log.isLoggable(Level.FINE))
            			_log.fine("execute:" + info.getName());
                    if(com.welroro.ccb.sfw.license.LicenseInitializer.LicenseFeature.BILLING_PAY_METHOD.isActive())
                    {
                    	// The flag is put into the shared factory context map and is not removed
                    	// here, so it stays set after this composite finishes.
                    	ServiceContext.getFactoryContext().getMap().put(IS_COMPOSITE, true);
                    }
            		svlCmdOut = executeNv(accessor, info.getName(),
                            pCmdInfo.getLinkedSoiName(), pCmdInfo.getLinkedSoiVersion(),
                            svlCmdIn, pNotifier);
            		if(_log.isLoggable(Level.FINE))
            			_log.fine("output:"+svlCmdOut);
            		// Sub-command output is copied only when the output parameter list declares a
            		// parameter of the same name; otherwise it is discarded.
            		if((null != pOutput) && (null != pOutParamList) &&
                            (null != pOutParamList.getParameterInfo(info.getName())))
            		{
            			pOutput.setValue(info.getName(), svlCmdOut);
            		}
            	}
            }
            // 10 is the list parameter type
            else if(10 == info.getType().value())
            {
            	if(_log.isLoggable(Level.FINE))
        			_log.fine("list:" + info.getName());
            	SVLObjectList list = pInput.getSVLObjectList(info.getName());
            	if(null != list)
            	{
            		ParameterList paramIn = info.getSubList();
            		ParameterInfo outInfo = null;
            		ParameterList paramOut = null;
            		SVLObjectList outList = null;
            		// Without a matching output parameter, list items still execute but outList
            		// stays null and their results are dropped.
            		if((null != pOutput) && (null != pOutParamList) && (null !=
                         pOutParamList.getParameterInfo(info.getName())))
            		{
            			outList = ExchangeFormatFactory.instance().createSVLObjectList();
            			outInfo = pOutParamList.getParameterInfo(info.getName());
            			paramOut = outInfo.getSubList();
            			pOutput.setValue(info.getName(), outList);
            		}
            		for(int indx=0; indx < list.size(); indx++)
            		{
            			SVLObject outListItem = ExchangeFormatFactory.instance().createSVLObject();
            			pNotifier.beginListItem(info.getName(), indx);
                        // Recursion reuses the same command info and notifier, so previous output
                        // carries across list items and nesting levels.
                        this.execCommands(pContext, pCmdInfo, list.get(indx), outListItem,
                                paramIn, paramOut, pNotifier);
            			// endListItem is skipped if the item throws, leaving begin and end calls
            			// unbalanced for the listener.
            			pNotifier.endListItem();
            			if(null != outList)
            			{
            				outList.add(outListItem);
            			}
            		}
            	}
            }
        }
    }
    
    /**
     * Obtains the Service object for this command.
     *
     * Returns the service accessor of the given service context.
     *
     * @param pCommandName
     *            Command name (unused).
     * @param pSoiName
     *            SOI name (unused).
     * @param pSoiVersion
     *            SOI version(unused).
     * @param pContext
     *            Service context in which the command will be executed.
     *
     * @return The Service Object for the command to use.
     * @throws ComponentException
     *             Thrown if the SOI cannot be found.
     */
    private ServiceObjectImpl getServiceAccessor(String pCommandName, String pSoiName,
                                                 String pSoiVersion, ServiceContext pContext)
				throws ComponentException
    {
        return (ServiceObjectImpl)pContext.getServiceAccessor();
    }

    /**
     * <p>
     * Executes a specific command and returns the outputs SVLObject
     * as the result of the execution.
     * </p>
     *
     * @param pSo
     *            ServiceObject Accessor.
     * @param pCommand
     *            command to execute.
     * @param pSoiName
     *            SOI name used to look up the command's input list.
     * @param pSoiVersion
     *            SOI version used to look up the command's input list.
     * @param pInput
     *            The input data.
     *
     * @return SVLObject the output data from the command.
     *
     * @throws ComponentException - if a SystemExceptionI, ComponentExceptionI,
     *                                        or UnknownCommandException is thrown from the command execution.
     * @throws SecurityException - if a SecurityExceptionI is thrown from the command execution.
     */
    SVLObject executeNv(ServiceObjectImpl pSo, String pCommand, 
    		            String pSoiName, String pSoiVersion, SVLObject pInput,
    		            ExecutionNotifier pNotifier) throws ComponentException 
    {
        try {
            // A null input is replaced with an empty object so the command still runs with no
            // attributes.
            if (pInput == null){
                pInput = ExchangeFormatFactory.instance().createSVLObject();
            }
            if (pInput instanceof SVLChanges){
            	if (((SVLChanges)pInput).getChanges().isEmpty()){
            		((SVLChanges)pInput).setShouldSendAllAttributes(true); 
            	}
            }
            NvElementI[] input = NvElementFactory.instance( ).toNvList (pInput,
                                 ServiceLayerIntrospector.getInputList(pCommand, pSoiName, pSoiVersion));
            // The listener may swap the input array before the actual call.
            input = pNotifier.beforeExecution(pCommand, input);
            NvElementI[] myResult = pSo.executeI( pCommand, input );
            pNotifier.afterExecution(myResult);
            return NvElementFactory.instance( ).fromNvList( myResult );

        } catch (SecurityExceptionI e) {
        	pNotifier.onError(e);
            throw new com.welroro.ccb.common.soi.SecurityException( e.reason, e, new Object[]{ e.reason });
        }catch (SystemExceptionI e) {
        	pNotifier.onError(e);
            throw NvElementFactory.convertSystemExceptionI (e);
        }catch (org.omg.CORBA.SystemException e){
        	pNotifier.onError(e);
            // CORBA system exceptions are rethrown unchanged after notifying the listener.
            throw e;
        }catch (ComponentExceptionI e) {
        	pNotifier.onError(e);
            throw NvElementFactory.convertComponentExcI (e);
        }catch (UnknownCommandExceptionI e) {
            String msg = ErrorDictionary.getInstance( ).getErrorMessage(
                                 "FUNC_FRMWK_CMN.id0220", new Object[]{ e.commandname } );
            pNotifier.onError(e);
            throw new UnknownCommandException( msg, e.commandname, e );
        }
    }

    //endregion
    
	//region Interface Implementations--------
	
    /**
     * Registers this adapter as implementation of all composite commands
     * and loads the configured execution listeners.
     * 
     * @throws com.welroro.ccb.func.ect.SystemException
     *             Thrown if any registration failed.
     */
    @Override
	public void initialize() 
    {
        // Only the last failure is kept; all registrations are still attempted before one
        // SystemException is thrown.
        Throwable cause = null;
    	//Set up command registrations
    	List<CommandInfo> allCmds =
    			ImplementationRegistry.getAllCompositeCmds();
    	for(int i = 0; i < allCmds.size(); i++)
    	{
    		CommandInfo cmdInfo = allCmds.get(i);
            try
			{
				ImplementationRegistry.registerImplementation(
						cmdInfo.getCommandName(), cmdInfo.getCommandVersion(), this);
			}
			catch (InconsistentRegistryException e)
			{
				_log.log(Level.WARNING, LOG_MSG_CMDREG_FAILED+e, e);
				cause = e;
			}            					
		}
    	// The map is replaced on each initialize, dropping listeners from any earlier run.
    	_listeners = new HashMap<String, CompositeCommandExecutionListenerFactory>();
		try
		{
	    	Registry reg = Registry.getInstance();
	    	RegistryNode adapterNode = reg.getNode("CompositeCmdAdapter");
	    	if(null != adapterNode)
	    	{
	    		RegistryNode listenersNode = adapterNode.getNode("ExecutionListeners");
	    		if(null != listenersNode)
	    		{
	    			RegistryEntry[] cmdList = listenersNode.listEntries();
	    			if(null != cmdList)
	    			{
	    				for(int indx=0; indx < cmdList.length; indx++)
	    				{
	    					String cmd = cmdList[indx].getKey();
	    					String listener = cmdList[indx].getValue();
	    					try
	    					{
		    					Class<?> cl = Class.forName(listener);
		    					// Instantiation here only checks the type; the object is thrown
		    					// away and the factory makes a fresh instance per execution.
		    					Object obj = cl.newInstance();
		    					// A class that does not implement the interface is skipped
		    					// silently and does not set cause.
		    					if(obj instanceof CompositeCommandExecutionListener)
	    						{
	    							_listeners.put(cmd, new CompositeCommandExecutionListenerFactory
	    									((Class<CompositeCommandExecutionListener>)cl));
	    						}
	    					}
	    					catch(Throwable th)
	    					{
	    						_log.warning(LOG_MSG_LISTENERREG_FAILED +
	    					            cmd + ", listener="+ listener + ":" + th);
	    						cause = th;
	    					}
	    				}	
	    			}
	    		}
	    	}
		}
		catch(Throwable th)
		{
			_log.log(Level.WARNING, LOG_MSG_LISTENERREG_FAILED + th, th);
			cause = th;
		}
		if(null != cause)
		{
			throw new com.welroro.ccb.func.ect.SystemException("FUNC_FRMWK_SRV.id1001",
					cause, new Object[]
					{ "initialization failed." });
		}
	}
	
	//endregion 
}
