package com.welroro.ccb.common.soi;

import com.welroro.ccb.common.soiimpl.NvElementFactory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Date;
import java.util.logging.Logger;

/**
 * This class defines the central factory to create the different system objects and other utility methods.
 */
public abstract class ExchangeFormatFactory {
    /**
     * Fixed identification string; nothing in this class reads it.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/ExchangeFormatFactory.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    /**
     * Standard system logger.
     */
    protected static final Logger _log = Logger.getLogger("SystemLog");

    /**
     * Holds the single process-wide factory. It stays null until init or initNoCheck runs, and
     * instance() fails until then.
     */
    private static ExchangeFormatFactory _factory = null;

    /**
     * Returns the single instance of this factory object.
     * @return the exchange format factory instance
     */
    public static ExchangeFormatFactory instance() {
        // Fails fast with a SystemException rather than returning null, so callers never have to
        // null-check the result of instance().
        if (_factory == null) {
            throw new SystemException("FUNC_FRMWK_CMN.id001", new Object[] { "_factory", "ExchangeFormatFactory" });
        }
        return _factory;
    }
    
    /**
     * Package-private path that replaces the factory with no compatibility check. It also
     * reinitialises NvElementFactory from the new factory so the two always match.
     */
    static synchronized void initNoCheck(ExchangeFormatFactory pFactory) {
        _factory = pFactory;
        NvElementFactory.init(pFactory.createTechologyFactory());       
    }


    /**
     * This method allows to set an explicit instance of the factory.
     * The used factory does not have to be synchronized with the ORB class.
     * For example the server uses always its own classes but the factory could just be any CORBA factory.
     * @param pFactory the factory instance; must not be null.
     */
    public static synchronized void init(ExchangeFormatFactory pFactory) {
        // null point check elimination.
        if (pFactory == null) {
            // A null factory is rejected at once, because initNoCheck would otherwise throw later
            // while calling createTechologyFactory on it.
            throw new NullPointerException("null is not a valid factory!");
        }
        
        // Replacement is allowed only when the new factory is the same class as the current one or
        // a subclass of it. Otherwise the current instance is kept.
        if (_factory != null) {
            if (!_factory.getClass().isAssignableFrom(pFactory.getClass())) {
                // If the new factory is a superclass of the one already set, the more specific one
                // stays and the call is silently ignored.
                if (pFactory.getClass().isAssignableFrom(_factory.getClass())) {
                    // this class is more suitable to use. Base class is assigned.
                    //  do not assign now.
                    return;
                }
                // Unrelated factory classes cannot replace each other. The conflict is only
                // logged, and the caller gets no exception.
                _log.severe("ExchangeFormatFactory already set. Cannot overwrite already set instance!");
                return;
            }
        }
        // not set yet or replaced by the same or a more specific factory.
        initNoCheck(pFactory);
        
    }

    /**
     * This method must initialize the NvElementFactory to match this SVL implementation.
     * @return the TechnologyFactory which should be used
     */
    public abstract NvElementFactory createTechologyFactory();


    /**
     * Converts a list of {@link StackTraceElement}s stored in the string to a list.
     * @param pString string which contains information about the stack trace.
     * @return list of stack trace elements.
     */
    public static StackTraceElement[] getStackTraceElementFromString(String pString) {
        // Returns null for null-like input and for any decoding failure, so callers must handle a
        // null array.
        StackTraceElement[] result = null;
        
        if (SVLNullConversion.isNull(pString)) {
            return result;
        }
        
        try {
            // Expects a Base64 string produced by convertStackTraceElementToString. Both methods
            // must keep the same encoding and the same serialized type.
            final byte[] lBase64ToByteArray = Base64.base64ToByteArray(pString);
            final ByteArrayInputStream byteInpStream = new ByteArrayInputStream(lBase64ToByteArray);
            // Deserialization is restricted to the types expected in stack trace data. Any other
            // class in the stream aborts the read with InvalidClassException.
            final ObjectInputStream objInStream = new ObjectInputStream(byteInpStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass pDesc) throws IOException, ClassNotFoundException {
                    // Both names are needed: the stream holds a StackTraceElement[] whose elements
                    // are StackTraceElement objects.
                    if (!StackTraceElement.class.getName().equals(pDesc.getName())
                            && !StackTraceElement[].class.getName().equals(pDesc.getName())) {
                        throw new InvalidClassException(pDesc.getName(), "unexpected class in stack trace data");
                    }
                    return super.resolveClass(pDesc);
                }

                // Proxy classes are never expected in this data, so any proxy descriptor is
                // rejected.
                @Override
                protected Class<?> resolveProxyClass(String[] pInterfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy", "unexpected class in stack trace data");
                }
            };
            // A non-array payload would fail this cast. That failure lands in the catch below and
            // the method returns null.
            result = (StackTraceElement[]) objInStream.readObject();

            
            
        } catch (Throwable e) {
            // Every failure is printed and swallowed, so this method never throws.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a string containing the stack trace element of the throwable.
     * @param pException exception
     * @return extracted string of the stack trace element. If something going wrong this method returns an empty string.
     */
    public static String convertStackTraceElementToString(Throwable pException) {
        // The default result is the null-value string, which is returned for a null throwable and
        // for any serialization failure.
        String result = SVLNullConversion.STRING_NULL_VALUE;
        if (pException == null) {
            return result;
        }
        try {
            final StackTraceElement[] lStackTrace = pException.getStackTrace();
            final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            final ObjectOutputStream objStream = new ObjectOutputStream(byteStream);
            // Only the elements of the throwable itself are serialized, not its cause chain. The
            // result is meant to be read back by getStackTraceElementFromString.
            objStream.writeObject(lStackTrace);
            objStream.flush();
            objStream.close();

            // Base64 keeps the binary serialized form transportable as plain text.
            result = Base64.byteArrayToBase64(byteStream.toByteArray());
        }
        catch (Throwable e) {
            // just ignore the nullbyte
        }
        // Exceptions are swallowed above, so the caller cannot tell a failure apart from a null
        // input except by this sentinel value.
        return result;
    }
    
    /**
     * Convert a stack trace of a throwable into a string.
     * @param pSource the source throawble
     * @return string.
     */
    public static String convertStackTrace(Throwable pSource) {
        // Output follows the JVM's own layout: one "\tat element" line per frame, then "Caused
        // by:" sections for each cause.
        StringBuilder buffer = new StringBuilder();
        // pSource must not be null, because getStackTrace is called on it without a check.
        StackTraceElement[] trace = pSource.getStackTrace();
        for (int i = 0; i < trace.length; i++) {
            buffer.append("\tat ");
            buffer.append(trace[i]);
            buffer.append('\n');
        }
        // The cause chain is followed recursively. A cyclic cause chain would recurse without end.
        Throwable cause = pSource.getCause();
        if (cause != null) {
            buffer.append("\nCaused by:\n ");
            convertStackTrace(cause, buffer);
        }
        return buffer.toString();
    }

    /**
     * Convert a stack trace of a throwable into a string builder.
     * @param pSource the source throawble
     * @param pBuffer the string builder
     * @return string.
     */
    public static StringBuilder convertStackTrace(Throwable pSource, StringBuilder pBuffer) {
        // This overload appends to the caller's builder and returns that same instance, so calls
        // can be chained.
        StackTraceElement[] trace = pSource.getStackTrace();
        for (int i = 0; i < trace.length; i++) {
            pBuffer.append("\tat ");
            pBuffer.append(trace[i]);
            pBuffer.append('\n');
        }
        Throwable cause = pSource.getCause();
        if (cause != null) {
            pBuffer.append("\nCaused by:\n ");
            // The recursion ends at the first throwable whose getCause() is null.
            convertStackTrace(cause, pBuffer);
        }
        return pBuffer;
    }
    
    
    /**
     * Creates a new object with default enable size.
     * @return empty SroratchPad with default size.
     */
    public abstract SVLObject createSVLObject();
    
    
    /**
     * Creates a new object with the given size.
     * 
     * @param pSize initial size
     * @return empty SVLObject with initial size.
     */
    public abstract SVLObject createSVLObject(int pSize);
    
    
    /**
     * Creates a new object with default enable size.
     * @return empty SVLObjectList with default size.
     */
    public abstract SVLObjectList createSVLObjectList();

    
    /**
     * Creates a new object with the given size.
     * 
     * @param pSize initial size
     * @return empty SVLObjectList with initial size.
     */
    public abstract SVLObjectList createSVLObjectList(int pSize);

    /**
     * Creates Money object.
     * @return an empty Money object
     */
    public abstract SVLMoney createSVLMoney();
    
    /**
     * Creates an money object for the given value.
     * @param pAmount the amount
     * @param pCurrencyCode the currency code.
     * @return the filed Money object.
     */
    public abstract SVLMoney createSVLMoney(double pAmount, String pCurrencyCode);
    
    
    /**
     * Creates an empty Date object.
     * @return an empty Date object.
     */
    public abstract SVLDateTime createSVLDateTime();
    
    /**
     * Creates a date object.
     * @param pTime date time value
     * @return new object with specified value.
     */
    public abstract SVLDateTime createSVLDateTime(long pTime);
    
    /**
     * Creates a date object.
     * @param pDateTime date time value
     * @return new object with specified value.
     */
    public abstract SVLDateTime createSVLDateTime(Date pDateTime);
    
    /**
     * Creates an empty Date object.
     * @return an empty Date object.
     */
    public abstract SVLDate createSVLDate();

    /**
     * Creates a date object.
     * @param pTime date time value
     * @return new object with specified value.
     */
    public abstract SVLDate createSVLDate(long pTime);

    /**
     * Creates a date object.
     * @param pYear year
     * @param pMonth month
     * @param pDay day
     * @return new object with specified value.
     */
    public abstract SVLDate createSVLDate(int pYear, int pMonth, int pDay);
    
    /**
     * Creates a date object.
     * @param pDate date value
     * @return new object with specified value.
     */
    public abstract SVLDate createSVLDate(Date pDate);
    
    
    /**
     * Creates parameter list which can verify a given parameter list of an specific SOI.
     * @param pParameters object which contains the parameters.
     * @return the parameter list for the command
     * @throws ParameterListException if any problem occurs. This can either be a system or a technical problem.
     */
    public abstract ParameterList createParameterList(SVLType pParameters) throws ParameterListException;
    
    
    /**
     * Creates a Rootaccessor.
     * The implementation of this method depends on the current used implementation.
     * @param pRoot root instance.
     * @return the RootAccessor.
     * @throws ComponentException If this method does not support the Rootaccessor instance.
     */
    public abstract RootAccessor createRootAccessor(Object pRoot) throws ComponentException;
    
    /**
     * This method returns the lookup service for retreiving a RootAccessor.
     * This locator does not return statelesss ServletEJBObject or stateless CORBA Object refernece.
     * But it is possible to do a lookup if an implementation is avalibale.
     * @return the lookup service or Null. A null pointer will be returned if this zero deploy is not supported
     * @throws ComponentException If creating the service root locator fails.
     */
    public abstract ServiceRootLocatorI getServiceRootLocator() throws ComponentException;
    

    /**
     * This method returns the lookup service for retreiving a RootAccessor.
     * This locator does not return statelesss ServletEJBObject or stateless CORBA Object refernece.
     * But it is possible to do a lookup if an implementation is avalibale.
     * @param pServerName the name of the server which runs the accessor factory which should be used. ( If null is passed this is equal to calling getServiceRootLocator() )
     * @return the lookup service or Null. A null pointer will be returned if this zero deploy is not supported
     * @throws ComponentException If creating the service root locator fails.
     */
    public abstract ServiceRootLocatorI getServiceRootLocator(String pServerName) throws ComponentException;

    /**
     * This method has to be used if the binary attributes within the NVContainer and the parameterlist has to be compared ( e.g. the parameterlist for an input parameter returned at the backend have to match exactly).
     * @param pObject object of type SVLType ( ScratchPad, Array, Map ) <br/>
     * @param pParameterList parameterlist for validation. If set to null only the basic structure of the SVLObject is returned.
     * @return null, if no violation is found. Otherwise it contains a list of violations
     */
    public abstract String[] validateSVLObject(SVLObject pObject, ParameterList pParameterList);

    /**
     * Sets the flag if validation is used or not.
     * @param pUseValidation use validation to enable or disable the use of validation.
     */
    public abstract void setUseValidation(boolean pUseValidation);
    
    
    /**
     * This method allows to just activate validation for test purpose. Normally this is done within the EAI Server; but for local VMs validation can be also activated.
     * @return true if validation is used
     */
    public abstract boolean getUseValidation();

}
