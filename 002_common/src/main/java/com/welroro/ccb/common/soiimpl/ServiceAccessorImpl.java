/*
 * Wraps a remote service-object stub behind the ServiceAccessor interface, forwarding each call to
 * the matching remote operation and converting CORBA transport errors and the remote-declared
 * exceptions into the framework's own exception types. The service name and version are fetched
 * lazily on first need and cached in two fields. execute depends on that cache to look up the
 * command's input parameter list, which is used both to validate the arguments and to convert them
 * into a name-value array. Replies are converted back into an SVLObject.
 */
package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.soi.ComponentExceptionI;
import com.welroro.ccb.soi.SecurityExceptionI;
import com.welroro.ccb.soi.ServiceObjectIOperations;
import com.welroro.ccb.soi.SystemExceptionI;
import com.welroro.ccb.soi.UnknownCommandExceptionI;
import com.welroro.ccb.soi.types.LocaleI;
import com.welroro.ccb.soi.types.NvElementI;

import java.util.Arrays;
import java.util.Locale;

import org.omg.CORBA.StringHolder;

class ServiceAccessorImpl
	implements ServiceAccessor
	{

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/ServiceAccessorImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	private static final String FUNC_FRMWK_CMN_ID0120 = "FUNC_FRMWK_CMN.id0120";
	private static final String UNKNOWN_COMMAND_FUNC_FRMWK_CMN_ID0220 = "FUNC_FRMWK_CMN.id0220";

	/**
	 * Set once in the constructor and never null afterwards; every method calls through it.
	 */
	ServiceObjectIOperations _delegate;	// the ServiceObject which must be wrapped by this ServiceAccessor
	String _soiVersion;
	String _soiName;

	// Retrieves the SOI version and SOI name, caching them after the first call
	void getIdentification()
	{
		// The cache is tested on the name alone, so if the remote side returns a null name, every
		// call repeats the remote request.
		if(_soiName != null){
			return;
		}
		StringHolder lNameHolder = new StringHolder();
		StringHolder lVersionHolder = new StringHolder();

		try
		{
			// Both holders are filled by the remote call as out-parameters; their values are read
			// only after it returns without an exception.
			_delegate.getIdentificationI(lNameHolder, lVersionHolder);		
		}
		catch (org.omg.CORBA.SystemException exc)
		{	
			// Transport-level CORBA failures are wrapped with a description of the attempted call
			// so the cause is kept.
			throw new com.welroro.ccb.func.ect.SystemException (FUNC_FRMWK_CMN_ID0120, exc, new Object[]{"call ServiceObjectI.getIdentificationI"});
		} 
		catch (SystemExceptionI exc)
		{
			// SystemExceptionI is declared by the remote interface and is converted, not wrapped.
			throw NvElementFactory.convertSystemExceptionI (exc);
		}
		_soiName = lNameHolder.value;
		_soiVersion = lVersionHolder.value;
	}
	
	//
	// Constructs a new ServiceAccessorImpl.
	//
	// PARAMETERS:	
	//
	//	pDelegate	the actual stub
	//
	public ServiceAccessorImpl(ServiceObjectIOperations pDelegate)
	{
		// Rejecting null here makes a missing stub fail at construction instead of at the first
		// remote call.
		if (pDelegate == null)
		{
			throw new com.welroro.ccb.func.ect.SystemException("FUNC_FRMWK_CMN.id001", new Object[] {"pDelegate", "ServiceAccessorImpl()"});
		}
		_delegate = pDelegate;
	}

	// 
	// Implementation of the ServiceAccessor methods
	//
	public String getSOIVersion()
	{
		getIdentification();
		return _soiVersion;
	}

	public String getSOIName()
	{
		getIdentification();
		return _soiName;
	}

	
	public SVLObject execute(String pCommand, SVLObject pArguments) throws ComponentException 
	{
		// A null locale makes the three-argument form call executeI instead of executeLocaleI.
		return execute(null, pCommand, pArguments);
	}

	public SVLObject execute(Locale pLocale, String pCommand, SVLObject pArguments) throws ComponentException 
	{
		NvElementI[]	lRequest;
		
		if (pArguments != null) 
		{
			//check the arguments
			getIdentification();
			// The identification must be loaded first, because the SOI name and version, together
			// with the command, select the input parameter list.
			ParameterList lInputList =
				ServiceLayerIntrospector.getInputList(pCommand, _soiName, _soiVersion);
	
			String lCheckResults[];
			// validateSVLObject returns null when the arguments fit the list, otherwise an array
			// of messages; for example, two problems appear in the exception text as "[msg1,
			// msg2]".
			if ((lCheckResults = ExchangeFormatFactory.instance().validateSVLObject(pArguments, lInputList)) != null)
				throw new ComponentException("FUNC_FRMWK_CMN.id0214", new Object[]{pCommand, Arrays.asList(lCheckResults).toString()});
	
			// The same input list drives the conversion, so only validated arguments reach the
			// remote call.
			lRequest = NvElementFactory.instance().toNvList(pArguments, lInputList);
		} 
		else 
		{
			// Null arguments skip both validation and the identification lookup and send an empty
			// request.
			lRequest = NvElementFactory.EMPTY_NV_ARRAY;
		}
		
		try
		{
			NvElementI[] lReply;
			if(pLocale == null)
			{
	    		lReply = _delegate.executeI(pCommand, lRequest);
			}else{
				// The Java locale is copied field by field into the wire type; for example, new
				// Locale("de", "AT") yields language "de", country "AT" and an empty variant.
				LocaleI loc = new LocaleI();
				loc.language = pLocale.getLanguage();
				loc.country = pLocale.getCountry();
				loc.variant = pLocale.getVariant();
				lReply = _delegate.executeLocaleI(loc, pCommand, lRequest);
			}
			
			// The remote reply array is turned back into an SVLObject on every successful path,
			// with or without a locale.
			return NvElementFactory.instance().fromNvList(lReply);
		}
		catch (UnknownCommandExceptionI exc)
		{
			// The message is resolved from the error dictionary using the command name that the
			// remote side reported, then passed with that name to the framework's
			// UnknownCommandException.
			String reason =  ErrorDictionary.getInstance().getErrorMessage(UNKNOWN_COMMAND_FUNC_FRMWK_CMN_ID0220, new Object[]{exc.commandname});
			throw new com.welroro.ccb.common.soi.UnknownCommandException (reason, exc.commandname, exc);
		}
		catch (SystemExceptionI exc)
		{
			throw NvElementFactory.convertSystemExceptionI (exc); 
		}
		catch (org.omg.CORBA.SystemException exc)
		{	
			throw new com.welroro.ccb.func.ect.SystemException (FUNC_FRMWK_CMN_ID0120, exc, new Object[]{exc, "call ServiceObjectI.execute", pCommand});
		} 
		catch (SecurityExceptionI exc)
		{
			// The remote reason is used both as the message and as the message argument.
			throw new com.welroro.ccb.common.soi.SecurityException (exc.reason, exc, new Object[]{exc.reason});	
		} 
		catch (ComponentExceptionI exc)
		{
			// Business errors raised by the remote component are converted into
			// ComponentException, which execute declares.
			throw NvElementFactory.convertComponentExcI (exc);	
		} 
	}

	public void validate() throws ComponentException	
	{
		try
		{
	    	_delegate.validateI();
		}
		catch (org.omg.CORBA.SystemException exc)
		{	
			throw new com.welroro.ccb.func.ect.SystemException (FUNC_FRMWK_CMN_ID0120, exc, new Object[]{exc, "call ServiceObjectI.validateI"});
		} 
		catch (SystemExceptionI exc)
		{
			throw NvElementFactory.convertSystemExceptionI (exc); 
		}
		catch (ComponentExceptionI exc)
		{
			throw NvElementFactory.convertComponentExcI (exc);	
		} 
	}

	public void commit() throws ComponentException	
	{
		try
		{
	    	_delegate.commitI();
		}
		catch (org.omg.CORBA.SystemException exc)
		{	
			throw new com.welroro.ccb.func.ect.SystemException (FUNC_FRMWK_CMN_ID0120, exc, new Object[]{exc, "call ServiceObjectI.commitI"});
		} 
		catch (SystemExceptionI exc)
		{
			throw NvElementFactory.convertSystemExceptionI (exc); 
		}
		catch (ComponentExceptionI exc)
		{
			throw NvElementFactory.convertComponentExcI (exc);	
		} 
	}

	public void rollback() throws ComponentException	
	{
		try
		{
	    	_delegate.rollbackI();
		}
		catch (org.omg.CORBA.SystemException exc)
		{	
			throw new com.welroro.ccb.func.ect.SystemException (FUNC_FRMWK_CMN_ID0120, exc, new Object[]{exc, "call ServiceObjectI.rollbackI"});
		} 
		catch (SystemExceptionI exc)
		{
			throw NvElementFactory.convertSystemExceptionI (exc); 
		}
		catch (ComponentExceptionI exc)
		{
			throw NvElementFactory.convertComponentExcI (exc);	
		} 
	}
	
	/**
	 * Unlike commit and rollback, dispose handles no ComponentExceptionI and declares no checked
	 * exception.
	 */
	public void dispose() 
	{
		try
		{
	    	_delegate.disposeI();
		}
		catch (org.omg.CORBA.SystemException exc)
		{	
			throw new com.welroro.ccb.func.ect.SystemException (FUNC_FRMWK_CMN_ID0120, exc, new Object[]{exc, "call ServiceObjectI.disposeI"});
		} 
		catch (SystemExceptionI exc)
		{
			throw NvElementFactory.convertSystemExceptionI (exc); 
		}
	}
	
	public String[] getCommands()
	{
		try
		{
			// The command names are returned exactly as the stub delivers them.
			return _delegate.getCommandsI();
		}
		catch (org.omg.CORBA.SystemException exc)
		{	
			throw new com.welroro.ccb.func.ect.SystemException (FUNC_FRMWK_CMN_ID0120, exc, new Object[]{exc, "call ServiceObjectI.getCommandsI"});
		} 
		catch (SystemExceptionI exc)
		{
			throw NvElementFactory.convertSystemExceptionI (exc); 
		}
	}
	
	public ParameterList getInArgumentList(String pCommandName)
		throws ParameterListException
	{
		try
		{
			NvElementI[] paramList = _delegate.getInArgumentListI(pCommandName);
			// The remote name-value array describing the parameters is converted into a
			// ParameterList.
			return NvElementFactory.instance().fromNvListToParameterList(paramList);
		}
		catch (UnknownCommandExceptionI exc)
		{
			// This literal is the same key as the UNKNOWN_COMMAND constant used by
			// getOutArgumentList.
			throw new ParameterListException("FUNC_FRMWK_CMN.id0220", exc, new Object[]{exc.commandname});
		}
		catch (SystemExceptionI exc)
		{
			throw NvElementFactory.convertSystemExceptionI (exc); 
		}
		catch (org.omg.CORBA.SystemException exc)
		{	
			throw new com.welroro.ccb.func.ect.SystemException (FUNC_FRMWK_CMN_ID0120, exc, new Object[]{exc, "call ServiceObjectI.getInArgumentListI", pCommandName});
		}
	}
	
	public ParameterList getOutArgumentList(String pCommandName)
		throws ParameterListException
	{
		try
		{
			NvElementI[] paramList = _delegate.getOutArgumentListI(pCommandName);
			return NvElementFactory.instance().fromNvListToParameterList(paramList);
		}
		catch (UnknownCommandExceptionI exc)
		{
			throw new ParameterListException(UNKNOWN_COMMAND_FUNC_FRMWK_CMN_ID0220, exc, new Object[]{exc.commandname});
		}
		catch (SystemExceptionI exc)
		{
			throw NvElementFactory.convertSystemExceptionI (exc); 
		}
		catch (org.omg.CORBA.SystemException exc)
		{	
			throw new com.welroro.ccb.func.ect.SystemException (FUNC_FRMWK_CMN_ID0120, exc, new Object[]{exc, "call ServiceObjectI.getOutArgumentListI", pCommandName});
		}
	}

	public org.omg.CORBA.Object getCorbaObject(){
		// The cast succeeds only when the delegate is itself a CORBA object reference, which holds
		// for a generated stub; otherwise it throws ClassCastException.
		return (org.omg.CORBA.Object)_delegate;
	}
}
