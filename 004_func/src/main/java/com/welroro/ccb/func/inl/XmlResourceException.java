package com.welroro.ccb.func.inl;

import java.io.IOException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Exception regarding the framework.
 */
public class XmlResourceException extends Exception
{
    /** the what ID: {@value}. */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/inl/XmlResourceException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /** explicited serial number. */
    private static final long serialVersionUID = -7902931831372267771L;

    /**
     * Constructor using the error message.
     * @param pMessage the error message describing this problem
     */
    public XmlResourceException( String pMessage )
    {
        // Every constructor chains to one that adds this prefix, so messages always start
        // "XMlResourceException: ".
        super( "XMlResourceException: " + pMessage );
    }
    /**
     * Constructor using the specific error message and the Throwable
     * e.g. usually coming from Exceptions
     * @param pMessage the error message
     * @param pThrowable the Exception describing the problem
     */
    public XmlResourceException( String pMessage, Throwable pThrowable )
    {
        super( "XMlResourceException: " + pMessage, pThrowable );
    }
    
    /**
     * Constructor using the specific IOException and adding
     * the filename that caused it
     * @param pIoEx the specific IOException
     * @param pFilename the filename that caused the exception
     */
    public XmlResourceException( IOException pIoEx, String pFilename )
    {
        // The IOException message may be null, and then the text begins with "null".
        this(   pIoEx.getMessage()
              + "\n >>>> filename is " + pFilename
              , pIoEx );
    }

    /**
     * Constructor using the SAXParseException . The message is read from the exception parsed
     * @param pSaxParseEx the source exception
     */
    public XmlResourceException( SAXParseException pSaxParseEx )
    {
        // The parse position is not copied into the message; it remains reachable through the
        // cause.
        this( pSaxParseEx.getMessage(), pSaxParseEx );
    }

    /**
     * Constructor using the specific Exception
     * @param pSaxEx the exception describing the problem
     */
    public XmlResourceException( SAXException pSaxEx )
    {
        this( pSaxEx.getMessage(), pSaxEx );
    }

}
