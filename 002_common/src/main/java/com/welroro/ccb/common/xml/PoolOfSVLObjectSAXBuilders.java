package com.welroro.ccb.common.xml;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.EmptyStackException;
import java.util.Stack;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** Object which manages the reuse/instantiation of the given SVLObjectSAXBuilder-implementation. */
class PoolOfSVLObjectSAXBuilders  {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/PoolOfSVLObjectSAXBuilders.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    /** Pool of builders which can get reused */
    private Stack<SVLObjectSAXBuilder> _sPool;
    /** Implementation class */
    private Class<? extends SVLObjectSAXBuilder> _subclass = null; 
    
    /** Gets the class which is used for instances of a SVLObjectSAXBuilder */
    public Class<? extends SVLObjectSAXBuilder> getImplementationClass() {
        return _subclass;
    }

    /** Factory method to create a new instance of the SVLObjectSAXBuilder
     * implementation class {@link #_subclass}.
     * @return the new instance 
     * @throws RuntimeException if the instantiation of the class fails
     */
    private SVLObjectSAXBuilder createInstance() {
        // The implementation class needs a public no-argument constructor; every reflective
        // failure is rethrown unchecked, with the stack trace text as the message.
        try {
            Constructor<? extends SVLObjectSAXBuilder> constr =
                _subclass.getConstructor();
            return constr.newInstance();
        }catch(NoSuchMethodException e) {
            throw new RuntimeException(ExchangeFormatFactory.convertStackTrace(e), e);
        }catch(InvocationTargetException e) {
            throw new RuntimeException(ExchangeFormatFactory.convertStackTrace(e), e);
        }catch(IllegalAccessException e) {
            throw new RuntimeException(ExchangeFormatFactory.convertStackTrace(e), e);
        }catch(InstantiationException e) {
            throw new RuntimeException(ExchangeFormatFactory.convertStackTrace(e), e);
        }
    }

    /** Creates a pool of SVLObjectSAXBuilders. 
     * @param pClass class which is instantiated on all instances.
     */
    public PoolOfSVLObjectSAXBuilders(Class<? extends SVLObjectSAXBuilder> pClass) {
        _subclass = pClass;
        _sPool = new Stack<SVLObjectSAXBuilder>();
    }
    
    /**
     * Gets an instance of the SAX-DOM-builder for SVLObjects. If there are
     * currently free objects in the pool a pooled builder is returned
     * else a new one gets created.
     * @param pParser SAX-parser which is passed to the builder object.
     * @param pHandler SAX-event handler which is passed to the builder object.
     * @param pDateFormatter formatter to parse date-attributes
     * @param pDateTimeFormatter formatter to parse datetime-attributes
     * @return the initialized builder
     * @throws RuntimeException if a new builder cannot be instantiated
     * @see #release(SVLObjectSAXBuilder)
     */
    public SVLObjectSAXBuilder acquireInstance(
        XMLReader pParser, DefaultHandler pHandler,
        DateFormat pDateFormatter, DateFormat pDateTimeFormatter)
    {
        SVLObjectSAXBuilder instance = null;
        try {
            // An empty stack is the signal to create a new builder, so the pool grows to the peak
            // number of builders used at the same time.
            instance = _sPool.pop();
        }catch (EmptyStackException x) {
            instance = createInstance();
        }        
        // Both pooled and new builders are initialised with the caller's parser, handler and
        // formatters, so no state from the previous use carries over.
        instance.init(pParser, pHandler, pDateFormatter, pDateTimeFormatter);
        return instance;
    }

    /**
     * Returns a used instance to the pool, the memory resources stay reserved, but
     * SVLObjects of the last input are not referenced anymore.
     * @param pInstance the builder to put back into the pool
     * @see #acquireInstance(XMLReader, DefaultHandler, DateFormat, DateFormat)
     */
    public void release(SVLObjectSAXBuilder pInstance) {
        // Clearing the builder stack drops the references to parsed objects while the stack keeps
        // its capacity. The pool is not synchronized, so one pool must not be used by several
        // threads at once.
        pInstance._stack.clear();
        _sPool.push(pInstance);
    }
}
