/*
 * Lists the accepted authorization schemes, whose text RestfulWebServiceRequest puts before the
 * access token in the Authorization header.
 */
package com.welroro.ccb.sfw.rest;

public enum TokenType
{
    BASIC("Basic"),
    DIGEST("Digest"),
    BEARER("Bearer"),
    INVALID_TYPE("");

    private String _tokenType;

    private TokenType(String pTokenType)
    {
        _tokenType = pTokenType;
    }

    public String getTokenType()
    {
        return _tokenType;
    }

    /**
     * Case-sensitive: "Bearer" finds BEARER, but "bearer" and null give INVALID_TYPE.
     */
    public static TokenType findByTokenType(String pTokenType)
    {
        for (TokenType token : TokenType.values())
        {
            if (token.getTokenType().equals(pTokenType))
            {
                return token;
            }
        }

        return INVALID_TYPE;
    }
}
