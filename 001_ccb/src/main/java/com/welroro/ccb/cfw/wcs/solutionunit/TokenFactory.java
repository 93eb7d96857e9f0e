package com.welroro.ccb.cfw.wcs.solutionunit;

import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;

import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;

/**
 * Creates the tokens that identify a solution unit context (SuToken) and a sensitive form
 * (SuStepToken) within an HTTP session. A token is a random hex string, so it cannot be guessed
 * from an earlier one.
 */
public class TokenFactory {

    private static final TokenFactory _instance = new TokenFactory();

    /**
     * 16 random bytes are 128 bits, which give 32 hex characters.
     */
    private static final int TOKEN_BYTES = 16;

    /**
     * One generator serves all tokens of the process.
     */
    private final SecureRandom _random = new SecureRandom();

    private TokenFactory() {
    }

    public static TokenFactory instance() {
        return _instance;
    }

    /**
     * @param request the current request
     * @return a new token
     * @throws WebValidationException if no token can be created
     */
    public String createToken(HttpServletRequest request) throws WebValidationException {
        byte[] bytes = new byte[TOKEN_BYTES];
        _random.nextBytes(bytes);
        StringBuffer token = new StringBuffer(2 * TOKEN_BYTES);
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first. The mask removes the sign extension of negative bytes,
            // so -89 (0xA7) gives "a7". forDigit yields lowercase letters.
            token.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
            token.append(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return token.toString();
    }
}
