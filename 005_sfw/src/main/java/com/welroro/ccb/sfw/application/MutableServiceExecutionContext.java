/*
 * Holds the mutable state of one service call: its identity (SOI name and version, command name
 * and version, object ID), locale, input in three forms, the resolved method and parameters, the
 * result or exception, and an event execution ID. Most setters return this for chaining. The
 * output, result, exception and original-input setters return void and cannot be chained. The SVL
 * form of the input is derived lazily from the NV input and cached.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soiimpl.NvElementFactory;
import com.welroro.ccb.soi.types.LocaleI;
import com.welroro.ccb.soi.types.NvElementI;

import java.lang.reflect.Method;
import java.util.List;

public class MutableServiceExecutionContext
             implements ServiceExecutionContext 
{
    private LocaleI _locale;
    private String _soiName;
    private String _soiVersion;
    private String _commandName;
    private String _commandVersion;
    private String _serviceObjectID;
    /**
     * Either supplied by the SVLObject constructor or filled on first getSVLObjectInput from
     * _nvElementInput; once set, it is never recomputed.
     */
    private SVLObject _svlObjectInput;
    private NvElementI[] _originalNvElementInput; // the Input exactly as being passed as parameter
    private NvElementI[] _nvElementInput; // possibly same as _svlObjectInput converted to Nv
    private NvElementI[] _nvElementOutput;
    private Method _serviceMethod;
    private List<Object> _inputParameters;
    private Object _result;
    private Throwable _exception;
    private String _eventExecutionId;
    
    public MutableServiceExecutionContext()
    {
    }
    
    /**
     * Sets only the original input; _nvElementInput stays null until setNvElementInput is called,
     * so a getSVLObjectInput before that converts a null list.
     */
    public MutableServiceExecutionContext(NvElementI[] pInput)
    {
        _originalNvElementInput = pInput;
    }
    
    /**
     * Presetting the SVL input means getSVLObjectInput returns it without conversion, while both
     * NV input getters stay null.
     */
    public MutableServiceExecutionContext(SVLObject pInput)
    {
        _svlObjectInput = pInput;
    }
    
    public LocaleI getLocale()
    {
        return _locale;
    }

    public MutableServiceExecutionContext setLocale(LocaleI pLocale)
    {
        _locale = pLocale;
        return this;
    }

    public String getSoiName()
    {
        return _soiName;
    }

    public MutableServiceExecutionContext setSoiName(String pSoiName)
    {
        _soiName = pSoiName;
        return this;
    }

    public String getSoiVersion()
    {
        return _soiVersion;
    }

    public MutableServiceExecutionContext setSoiVersion(String pSoiVersion)
    {
        _soiVersion = pSoiVersion;
        return this;
    }

    public String getCommandName()
    {
        return _commandName;
    }

    public MutableServiceExecutionContext setCommandName(String pCommandName)
    {
        _commandName = pCommandName;
        return this;
    }

    public String getCommandVersion()
    {
        return _commandVersion;
    }

    public MutableServiceExecutionContext setCommandVersion(String pCommandVersion)
    {
        _commandVersion = pCommandVersion;
        return this;
    }

    public String getServiceObjectID()
    {
        return _serviceObjectID;
    }

    public MutableServiceExecutionContext setServiceObjectID(String pServiceObjectID)
    {
        _serviceObjectID = pServiceObjectID;
        return this;
    }

    /**
     * Returns the stored array itself, so changes to its elements are seen by every holder of this
     * context.
     */
    public NvElementI[] getNvElementInput()
    {
        return _nvElementInput;
    }

    public MutableServiceExecutionContext setNvElementInput(NvElementI[] pNvElementInput)
    {
        _nvElementInput = pNvElementInput;
        return this;
    }

    public Method getServiceMethod()
    {
        return _serviceMethod;
    }

    public MutableServiceExecutionContext setServiceMethod(Method pServiceMethod)
    {
        _serviceMethod = pServiceMethod;
        return this;
    }

    public NvElementI[] getNvElementOutput()
    {
        return _nvElementOutput;
    }

    /**
     * Unlike the input setters, this returns void and cannot be chained.
     */
    public void setNvElementOutput(NvElementI[] pNvElementOutput)
    {
        _nvElementOutput = pNvElementOutput;
    }

    public Object getResult()
    {
        return _result;
    }

    public void setResult(Object pResult)
    {
        _result = pResult;
    }
    
    /**
     * Stores the failure of the call; the context does not clear _result when this is set.
     */
    public void setException(Throwable pException)
    {
        _exception = pException;
    }
    
    public Throwable getException()
    {
        return _exception;
    }
    
    public List<Object> getInputParameters()
    {
        return _inputParameters;
    }
    
    public MutableServiceExecutionContext setInputParameters(List<Object> pInput)
    {
    	_inputParameters = pInput;
    	return this;
    }

    public NvElementI[] getOriginalNvElementInput()
    {
        return _originalNvElementInput;
    }

    public void setOriginalNvElementInput(NvElementI[] pOriginalNvElementInput)
    {
        _originalNvElementInput = pOriginalNvElementInput;
    }
    
    /**
     * The conversion result is cached, so a setNvElementInput after the first call no longer
     * changes what this returns.
     */
    public SVLObject getSVLObjectInput()
    {
        // already filled?
        if (_svlObjectInput != null) return _svlObjectInput;

        _svlObjectInput = NvElementFactory.instance().fromNvList(_nvElementInput);
        return _svlObjectInput;
    }
    
    /**
     * The value is stored as the event execution ID despite the parameter's name, and the setter
     * returns this for chaining.
     */
    public MutableServiceExecutionContext setEventExecutionId(String pCommandExecutionId)
    {
    	_eventExecutionId = pCommandExecutionId;
    	return this;
    }
    
    public String getEventExecutionId()
    {
    	return _eventExecutionId;
    }
}
