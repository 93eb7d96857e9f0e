/*
 * Names the accepted response formats by single-character code and resolves a code to its
 * constant, failing for unknown codes.
 */
package com.welroro.ccb.sfw.rest;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.utilities.NullConversion;

public enum ResponseType
{
    JSONPATH('P'),
    JSON('J');

    private char _type;

    private final static String INVALID_RESPONSE_TYPE = "WMS.InvalidResponseType";

    private ResponseType(char pType)
    {
        setType(pType);
    }

    public char getType()
    {
        return _type;
    }

    private void setType(char pType)
    {
        _type = pType;
    }

    public static ResponseType findByResponseType(char pResponseType)
    {
        for (ResponseType responseType : ResponseType.values())
        {
            // The null check sits inside the loop, so it runs after only JSONPATH has been
            // compared. A code other than 'P' that NullConversion.isNull reports as null returns
            // JSON on the first pass, 'J' matches on the second pass, and any other code falls
            // through to the ComponentException.
            if (Character.valueOf(pResponseType).equals(responseType.getType()))
            {
                return responseType;
            }
            // A null response type defaults to JSON
            else if (NullConversion.isNull(Character.valueOf(pResponseType)))
            {
                return JSON;
            }
        }

        throw new ComponentException(INVALID_RESPONSE_TYPE);
    }
}
