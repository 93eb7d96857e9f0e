package com.welroro.ccb.func.inl;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Logger;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Entity resolver that allow relative reference
 */
public class DtdResolver
    implements EntityResolver
{
    /** The "what" ID: {@value} */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/inl/DtdResolver.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /** the logger */
    protected static final Logger LOG = Logger.getLogger( "SystemLog" );


    /**
     * main is used for testing, it resolves "bundle.dtd"
     * 
     * @param pArg command line args (not used)
     */
    public static void main(String[] pArg)
    {
        DtdResolver dtdResolver = new DtdResolver();
        try
        {
            // The system id is ignored by resolveEntity; only the first argument is looked up on
            // the classpath.
            dtdResolver.resolveEntity("bundle.dtd", "bundle.dtd");
        }
        catch (IOException ioEx)
        {
            ioEx.printStackTrace();
        }
        catch (SAXException saxEx)
        {
            saxEx.printStackTrace();
        }
    }

    /**
     * Allow the application to resolve DTD and external
     * entity references by using the classpath as root directory.
     */
    public InputSource resolveEntity(String pPublicId, String pSystemId)
        throws IOException, SAXException
    {
        // only the public id is looked up in the classpath
        URL url = (pPublicId == null) ? null
                        : Thread.currentThread().getContextClassLoader()
                        .getResource(pPublicId);

        // Returning null tells the SAX parser to fall back to its default resolution of the system
        // id, so a missing DTD is logged and not fatal here.
        if (url == null)
        {
            LOG.info("Specified DTD path not found: " + pPublicId);
            return null;
        }
        else
        {
            // The resolved URL string becomes the system id, so relative references inside the DTD
            // resolve against its classpath location.
            return new InputSource(url.toString());
        }
    }
}
