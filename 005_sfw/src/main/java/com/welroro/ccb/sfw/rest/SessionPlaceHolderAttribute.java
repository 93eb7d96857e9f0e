/*
 * Maps the attributes of an authorization reply to session placeholder names and to the #{...}
 * tags that wrap them, and resolves a raw attribute name back to its constant.
 */
package com.welroro.ccb.sfw.rest;

public enum SessionPlaceHolderAttribute
{
    ACCESS_TOKEN("access_token"),
    TOKEN_TYPE("token_type"),
    SCOPE("scope"),
    EXPIRES_IN("expires_in"),
    UNDEFINED("");

    private String _attributeName;

    private static final String PLACEHOLDER_END_TAG = "}";
    private static final String PLACEHOLDER_START_TAG = "#{";

    private static final String SESSION_PLACEHOLDER_PREFIX = "__session_";

    private SessionPlaceHolderAttribute(String pAttributeName)
    {
        _attributeName = pAttributeName;
    }

    public String getAttributeName()
    {
        return _attributeName;
    }

    public String getPlaceHolderTag()
    {
        // ACCESS_TOKEN yields "#{__session_access_token}".
        StringBuilder sb = new StringBuilder();
        sb.append(PLACEHOLDER_START_TAG).append(SESSION_PLACEHOLDER_PREFIX);
        sb.append(_attributeName).append(PLACEHOLDER_END_TAG);

        return sb.toString();
    }

    public  String getPlaceHolderName()
    {
        // This is the same name without the tag markers: ACCESS_TOKEN yields
        // "__session_access_token".
        StringBuilder sb = new StringBuilder();
        sb.append(SESSION_PLACEHOLDER_PREFIX).append(_attributeName);

        return sb.toString();
    }

    /**
     * Uses an exact, case-sensitive match. Unknown names and null return UNDEFINED, and the empty
     * string also yields UNDEFINED through its own value.
     */
    public static SessionPlaceHolderAttribute fromAttributeName(String pAttributeName)
    {
        for (SessionPlaceHolderAttribute sessionPlaceholder : SessionPlaceHolderAttribute.values())
        {
            if (sessionPlaceholder.getAttributeName().equals(pAttributeName))
            {
                return sessionPlaceholder;
            }
        }

        return UNDEFINED;
    }
}
