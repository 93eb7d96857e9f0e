package com.welroro.ccb.func.inl;

import java.net.URL;

/**
 * Interface specifying how to read a resource
 * from a URL.
 */
public interface ResourceReader
{
    /** The what ID: {@value} */
    String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/inl/ResourceReader.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Reads the resource content to create a resource bundle.
     * 
     * @param pResource
     *            the url to be resolved as a resource.
     * @throws XmlResourceException
     *             in case of problems while reading
     * @return a filled resource bundle or null if parsing failed.
     */
    FwResourceBundle read(URL pResource) throws XmlResourceException;
}
