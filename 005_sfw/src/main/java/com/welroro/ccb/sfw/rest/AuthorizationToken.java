/*
 * Validates and holds a token issued by an authorization call. The constructor runs the three
 * validating setters, and each throws ComponentException with RC_INVALID_REQUIRED_ATTRIBUTE and a
 * readable attribute label when it rejects its input. A constructed instance therefore has a
 * non-empty access token, a recognized token type and a numeric expiry. The expiry is kept as an
 * absolute deadline in epoch seconds, which isTokenValid compares with the current clock.
 */
package com.welroro.ccb.sfw.rest;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class AuthorizationToken
{
    public final static String RC_INVALID_REQUIRED_ATTRIBUTE    = "FUNC_FRMWK_SRV.AuthorizationTokenMissingRequiredAttribute";


    private final static String EXPIRES_IN_ATTRIBUTE = "expires in";
    private final static String ACCESS_TOKEN_ATTRIBUTE = "access token";
    private final static String TOKEN_TYPE_ATTRIBUTE = "token type";

    private long _actionId;
    private String _accessToken;
    private TokenType _tokenType;
    private long _expiresIn;
    private String _scope;

    public AuthorizationToken(String pAccessToken, String pTokenType, String pExpiresIn, String pScope)
    {
        super();

        setAccessToken(pAccessToken);
        setTokenType(pTokenType);
        setExpireIn(pExpiresIn);
        setScope(pScope);
    }

    private void setAccessToken(String pAccessToken)
    {
        // Rejects null and the empty string, but a whitespace-only token is accepted.
        if (StringUtils.isEmpty(pAccessToken))
        {
            throw new ComponentException(RC_INVALID_REQUIRED_ATTRIBUTE, ACCESS_TOKEN_ATTRIBUTE);
        }

        _accessToken = pAccessToken;
    }

    private void setTokenType(String pTokenType)
    {
        TokenType tokenType = TokenType.findByTokenType(pTokenType);

        // A null, unknown or differently cased type such as "bearer" comes back as INVALID_TYPE
        // and is rejected here.
        if (tokenType == TokenType.INVALID_TYPE)
        {
            throw new ComponentException(RC_INVALID_REQUIRED_ATTRIBUTE, TOKEN_TYPE_ATTRIBUTE);
        }

        _tokenType = tokenType;
    }

    private void setExpireIn(String pExpiresIn)
    {
        try
        {
            // Turns the relative lifetime into an absolute deadline: "3600" read at epoch second
            // 1000 stores 4600. Null or non-numeric text raises NumberFormatException.
            _expiresIn = Long.parseLong(pExpiresIn) + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        }
        catch (NumberFormatException numberFormatException)
        {
            throw new ComponentException(RC_INVALID_REQUIRED_ATTRIBUTE, EXPIRES_IN_ATTRIBUTE);
        }
    }

    public long getActionId()
    {
        return _actionId;
    }

    public String getAccessToken()
    {
        return _accessToken;
    }

    public TokenType getTokenType()
    {
        return _tokenType;
    }

    public void setScope(String pScope) {
        _scope = pScope;
    }

    public String getScope()
    {
        return _scope;
    }

    public boolean isTokenValid()
    {
        long serverTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

        // The comparison is strictly greater, so with a deadline of 4600 the token is already
        // invalid at second 4600.
        return (_expiresIn > serverTimeInSeconds);
    }

    public void setActionId(long pActionId)
    {
        _actionId = pActionId;
    }
}
