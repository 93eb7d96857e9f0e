/*
 * Names the body formats an action can declare, each keyed by a single-character code.
 */
package com.welroro.ccb.sfw.rest;

public enum PayloadType
{
    // Members
    JSON('J'),
    FORM_URL_ENCODED('F'),
    JSONPATH('P'),
    NULL('\uFFFF');

    private char _type;

    // Methods
    private PayloadType(char pType)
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

    public boolean isFormUrlEncoded()
    {
        return this == FORM_URL_ENCODED;
    }

    /**
     * Boxes the input and compares it with each constant's code. A code with no match, such as
     * 'X', yields NULL instead of throwing.
     */
    public static PayloadType findByPayloadType(char pPayloadType)
    {
        for (PayloadType payloadType : PayloadType.values())
        {
            if (Character.valueOf(pPayloadType).equals(payloadType.getType()))
            {
                return payloadType;
            }
        }

        return NULL;
    }
}
