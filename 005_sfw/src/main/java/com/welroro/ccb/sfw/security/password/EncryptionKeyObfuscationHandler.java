package com.welroro.ccb.sfw.security.password;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Turns the obfuscated content of a key file into the encryption key.
 * <p>
 * The obfuscation scheme of the key files is not part of this code base, and no decoder of it is
 * provided: every call is refused, so key and password files cannot be used. Passwords come from
 * the secret store instead (environment variable NO_SECRET_MANAGER not TRUE).
 */
public class EncryptionKeyObfuscationHandler
{
    static final String NOT_AVAILABLE = "Reading obfuscated key files is not available in this build; "
            + "use the secret store for the passwords";

    /**
     * Always refuses.
     * 
     * @param pObfuscatedKey content of a key file
     * @return never
     * @throws ComponentException always
     */
    public String invertObfuscationState(String pObfuscatedKey)
    {
        // This throws for every input, including null and empty, with "keyfiles" and NOT_AVAILABLE
        // as the message arguments.
        throw new ComponentException("FUNC_FRMWK_SRV.id0203", new Object[] { "keyfiles", NOT_AVAILABLE });
    }
}
