/*
 * Supplies plaintext passwords for database, LDAP and a third target type, either from a secret
 * store reached through a REST gateway or from encrypted per-type files. Spring calls
 * afterPropertiesSet after injection, which reads a properties file in the directory named by an
 * environment variable to get six paths: one key file and one password file per type. In file mode
 * the three keys are read first and then used to decrypt each password file into an in-memory map
 * keyed by upper-cased username, so lookups only read these maps. In secret-store mode the maps
 * stay empty and each lookup fetches a token and then the password. Encryption always uses the
 * database key, which is read from its file on first use if startup did not load it.
 */
package com.welroro.ccb.sfw.security.password;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.security.password.vault.VaultClientConfig;
import com.welroro.ccb.sfw.security.password.vault.VaultClientManager;
import com.welroro.ccb.sfw.security.password.vault.VaultRestGateway;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;

/**
 * The three maps and three keys are shared state: initialize and reloadDbPasswords write them, and
 * the getters read them. The secret-manager flag decides whether they are used at all.
 */
public class UsernamePasswordProviderImpl implements UsernamePasswordProvider, InitializingBean
{
    /**
     * Type values handed to the gateway's password lookup, one per credential family, in place of
     * choosing a local map.
     */
    private static final String ATTR_DATABASE = "database";
    private static final String ATTR_LDAP = "ldap";
    private static final String ATTR_NONEMB = "nonemb";

    private static final String INITIALIZING_LDAP_CREDENTIALS_CACHE_FROM = "Initializing ldap credentials cache from: ";
    private static final String INITIALIZING_DATABASE_CREDENTIALS_CACHE_FROM = "Initializing ldap credentials cache from: ";
    private static final String INITIALIZING_NONEMD_CREDENTIALS_CACHE_FROM = "Initializing ldap credentials cache from: ";
    private static final String INVALID_CONFIG = "Invalid config file";
    private static final String INVALID_PATH = "Path given in username password config file is invalid";
    private static final String USER_NOT_DEFINED = "User is not defined in password file";
    private static final String INVALID_USER = "Invalid username";

    protected static final Logger _log = Logger.getLogger("SystemLog");

    private PasswordDecryptor _passwordDecryptor;
    private PasswordEncryptor _passwordEncryptor;
    private UserPasswordConfigurationHandler _userPasswordConfigurationHandler;
    private EncryptionKeyObfuscationHandler _encryptionKeyObfuscationHandler;
    /**
     * Each map goes from upper-cased username to plaintext password. A load assigns a whole new
     * map instead of changing the old one, so a concurrent reader sees either the old map or the
     * new one.
     */
    private Map<String, String> _dbUsernamePassword = new HashMap<String, String>();
    private Map<String, String> _ldapUsernamePassword = new HashMap<String, String>();
    private Map<String, String> _targetNoneUsernamePassword = new HashMap<String, String>();
    private String _ldapKeyPath;
    private String _databaseKeyPath;
    private String _noneKeyPath;
    private String _ldapUsernamePasswordPath;
    private String _databaseUsernamePasswordPath;
    private String _noneUsernamePasswordPath;
    /**
     * Keys in the form the decryptor and encryptor take, produced from the key files; they stay
     * null until loadKeysFromFile runs.
     */
    private String _dbKey;
    private String _ldapKey;
    private String _noneKey;

    private VaultRestGateway _vaultRestGateway;
    private VaultClientManager _vaultClientManager;

    /**
     * Fixed when the instance is created; every lookup and load decision branches on this, so when
     * it is true the file maps are never filled and the keys stay null until an encryption needs them.
     */
    private boolean _isUsingSecretManager = VaultClientConfig.isConfigured();

    protected boolean isUsingSecretManager(){ return _isUsingSecretManager; }

    @Resource
    public void setVaultRestGateway(VaultRestGateway pVaultRestGateway) { _vaultRestGateway = pVaultRestGateway; }

    @Resource
    public void setVaultClientManager(VaultClientManager pVaultClientManager) { _vaultClientManager = pVaultClientManager; }

    @Override
    public String getDBPassword(String pUsername)
    {
        // Runs before either branch, so a null or empty name fails with id0322 instead of a
        // NullPointerException from toUpperCase in the file lookup.
        validateUsername(pUsername);

        // The mode is read on every call, but it is fixed at construction, so the same instance
        // never mixes sources.
        return isUsingSecretManager() ? getPasswordFromVault(ATTR_DATABASE, pUsername) : getDBPasswordFromFile(pUsername);
    }

    private String getDBPasswordFromFile(String pUsername)
    {
        // The name is upper-cased to match how getDecryptedPasswordMap stores it, so "scott",
        // "Scott" and "SCOTT" all find the entry stored under "SCOTT".
        String password = _dbUsernamePassword.get(pUsername.toUpperCase());
        // An unknown user ends the call with id0322, carrying the name as given and the "not
        // defined" message, instead of returning null.
        if (NullConversion.isNull(password))
        {
            _log.severe("User '" + pUsername + "' not defined in db password file");
            throw new ComponentException("FUNC_FRMWK_SRV.id0322", new Object[]{pUsername, USER_NOT_DEFINED});
        }
        return password;
    }

    @Override
    public String getEncryptedDBPassword(String pUsername, String pPassword)
    {
        // In secret-manager mode the keys are not loaded at startup, so they are read from the
        // key files on first use.
        if (_dbKey == null)
        {
            // Loads all three keys, not only the database key, and relies on the paths set by
            // loadConfig; initialize runs loadConfig in both modes, so those paths exist here.
            loadKeysFromFile();
        }
        // The username goes to the encryptor together with the password, matching the decryptor,
        // which also receives the username when the files are read.
        return _passwordEncryptor.encryptPassword(pUsername, pPassword, _dbKey);
    }

    @Override
    public String getLDAPPassword(String pUsername)
    {
        validateUsername(pUsername);

        return isUsingSecretManager() ? getPasswordFromVault(ATTR_LDAP, pUsername) : getLDAPPasswordFromFile(pUsername);
    }

    private String getLDAPPasswordFromFile(String pUsername)
    {
        String password = _ldapUsernamePassword.get(pUsername.toUpperCase());
        if (NullConversion.isNull(password))
        {
            _log.severe("User '" + pUsername + "' not defined in ldap password file");
            throw new ComponentException("FUNC_FRMWK_SRV.id0322", new Object[]{pUsername, USER_NOT_DEFINED});
        }
        return password;
    }
    
    @Override
    public String getTargetNonePassword(String pUsername)
    {
        validateUsername(pUsername);

        return isUsingSecretManager() ? getPasswordFromVault(ATTR_NONEMB, pUsername) : getTargetNonePasswordFromFile(pUsername);
    }

    private String getTargetNonePasswordFromFile(String pUsername)
    {
        String password = _targetNoneUsernamePassword.get(pUsername.toUpperCase());
        if (NullConversion.isNull(password))
        {
            _log.severe("User '" + pUsername + "' not defined in none password file");
            throw new ComponentException("FUNC_FRMWK_SRV.id0322", new Object[]{pUsername, USER_NOT_DEFINED});
        }
        return password;
    }

    private void validateUsername(String pUsername)
    {
        // Only null and "" are rejected; a name made only of spaces passes and then fails as an
        // unknown user.
        if(pUsername == null || pUsername.isEmpty())
        {
            _log.severe("Username should not be null or empty");
            throw new ComponentException("FUNC_FRMWK_SRV.id0322", new Object[]{pUsername, INVALID_USER});
        }
    }

    public void initialize()
    {
        // Config paths must be set first because the keys are read from them, and the passwords
        // must come after the keys because each file is decrypted with its key.
        loadConfig();
        if(!isUsingSecretManager()) {
            loadKeysFromFile();
            loadPasswords();
        }
    }

    public void reloadDbPasswords()
    {
        // Only the database map is rebuilt, using the database key loaded at startup; the paths
        // are checked again because the files may have been moved since startup.
        if(!isUsingSecretManager()) {
            validateConfig();
            loadDbPasswords();
        }
    }

    private void loadKeysFromFile()
    {
        try
        {
            _log.info("Reading key form: " + _databaseKeyPath);
            // The whole file is decoded with the platform default charset, so any trailing newline
            // is part of the text handed to the key handler.
            String obfuscatedDbKey = new String(Files.readAllBytes(Paths.get(_databaseKeyPath)));
            _dbKey = _encryptionKeyObfuscationHandler.invertObfuscationState(obfuscatedDbKey);

            _log.info("Reading key form: " + _ldapKeyPath);
            String obfuscatedLdapKey = new String(Files.readAllBytes(Paths.get(_ldapKeyPath)));
            _ldapKey = _encryptionKeyObfuscationHandler.invertObfuscationState(obfuscatedLdapKey);

            _log.info("Reading key form: " + _noneKeyPath);
            String obfuscatedNoneKey = new String(Files.readAllBytes(Paths.get(_noneKeyPath)));
            _noneKey = _encryptionKeyObfuscationHandler.invertObfuscationState(obfuscatedNoneKey);
        } catch (IOException pException)
        {
            _log.severe("Error while loading/unobfuscating keys from database.keys and ldap.keys file: " + pException);
            throw new ComponentException("FUNC_FRMWK_SRV.id0203", new Object[]{"keyfiles", pException});
        }

    }

    private void loadPasswords()
    {
        // All three maps are rebuilt from scratch; a failure in a later one leaves the earlier
        // ones already replaced.
        loadDbPasswords();

        loadLdapPasswords();
        
        loadNonePasswords();
    }

    private void loadDbPasswords()
    {
        _log.info(INITIALIZING_LDAP_CREDENTIALS_CACHE_FROM + _databaseUsernamePasswordPath);
        List<UserPasswordConfiguration> encryptedDBPasswords = getUserPasswordConfigurations(_databaseUsernamePasswordPath);
        _log.info("Decrypting passwords.......");
        // The new map is assigned only after every entry has decrypted, so a decryption error
        // keeps the previous map in place.
        _dbUsernamePassword = getDecryptedPasswordMap(encryptedDBPasswords, _dbKey);
    }

    private void loadLdapPasswords()
    {
        _log.info(INITIALIZING_DATABASE_CREDENTIALS_CACHE_FROM + _ldapUsernamePasswordPath);
        List<UserPasswordConfiguration> encryptedLdapPasswords = getUserPasswordConfigurations(_ldapUsernamePasswordPath);
        _log.info("Decrypting passwords.......");
        _ldapUsernamePassword = getDecryptedPasswordMap(encryptedLdapPasswords, _ldapKey);
    }
    
    private void loadNonePasswords()
    {
        _log.info(INITIALIZING_NONEMD_CREDENTIALS_CACHE_FROM + _noneUsernamePasswordPath);
        List<UserPasswordConfiguration> encryptedNonePasswords = getUserPasswordConfigurations(_noneUsernamePasswordPath);
        _log.info("Decrypting passwords.......");
        _targetNoneUsernamePassword = getDecryptedPasswordMap(encryptedNonePasswords, _noneKey);
    }

    /**
     * Keys the map by upper-cased username; two entries that differ only in case collapse, and the
     * one listed later wins. An empty list yields an empty map, so every lookup on it fails as an
     * unknown user.
     */
    private Map<String, String> getDecryptedPasswordMap(List<UserPasswordConfiguration> userPasswordEncryptedList, String pKey)
    {
        Map<String, String> decryptedMap = new HashMap<>();

        userPasswordEncryptedList.forEach(userPasswordConfiguration -> {
            String username = userPasswordConfiguration.getUser();
            String encryptedPassword = userPasswordConfiguration.getPassword();
            // The username goes to the decryptor along with the stored text and the family's key.
            String decryptedPassword = _passwordDecryptor.decryptPassword(username, encryptedPassword, pKey);
            decryptedMap.put(username.toUpperCase(), decryptedPassword);

        });

        return decryptedMap;
    }

    private List<UserPasswordConfiguration> getUserPasswordConfigurations(String pLocation)
    {
        List<UserPasswordConfiguration> userPasswordConfigurationList;
        try
        {
            // Any exception from loading or reading the user list is wrapped as id0203 with the
            // file location and the cause.
            userPasswordConfigurationList = _userPasswordConfigurationHandler
                    .loadUserPasswordVersionConfiguration(pLocation)
                    .getUsers();
        } catch (Exception pException)
        {
            _log.severe("Exception while parsing XML " + pLocation);
            throw new ComponentException("FUNC_FRMWK_SRV.id0203", new Object[] { pLocation, pException });
        }
        return userPasswordConfigurationList;
    }

    private void loadConfig()
    {
        // A missing variable stops startup with id0319, so the instance cannot be created without
        // it, even in secret-store mode.
        String securityfolder = System.getenv("BSCS_SEC_DIR");
        if (securityfolder == null)
        {
            _log.severe("Environment variable not found: BSCS_SEC_DIR");
            throw new ComponentException("FUNC_FRMWK_SRV.id0319", new Object[] { "BSCS_SEC_DIR" });
        }
        String passwordManagementConfigLocation = securityfolder
                + "/passwordConfigurationFilesPaths.properties";

        File passwordManagementConfigFile = new File(passwordManagementConfigLocation);
        // The check needs both an absolute path and an existing regular file; a relative directory
        // value fails with id0202 even if the file is present.
        if (passwordManagementConfigFile.isAbsolute() && passwordManagementConfigFile.isFile())
        {
            _log.info("Reading username password config file: " + passwordManagementConfigLocation);
            Properties fileNamePath = new Properties();
            try (InputStream stream = new FileInputStream(passwordManagementConfigLocation))
            {
                fileNamePath.load(stream);
            } catch (IOException e)
            {
                _log.severe("Error while reading username password file.");
                throw new ComponentException("FUNC_FRMWK_SRV.id0203", new Object[] {
                        passwordManagementConfigLocation, e });
            }

            // Each of the six keys is required; getPath throws id0323 for the first one that is
            // absent.
            _ldapKeyPath = getPath("ldapPathCommonKey", fileNamePath);
            _databaseKeyPath = getPath("databasePathCommonKey", fileNamePath);
            _noneKeyPath = getPath("targetNonePathCommonKey", fileNamePath);
            _ldapUsernamePasswordPath = getPath("ldapPathCommonPwd", fileNamePath);
            _databaseUsernamePasswordPath = getPath("databasePathCommonPwd", fileNamePath);
            _noneUsernamePasswordPath = getPath("targetNonePathCommonPwd", fileNamePath);

            // Runs in both modes, so the files must exist on disk even when passwords come from
            // the secret store.
            validateConfig();
        }
        else
        {
            _log.severe("Given username password config location is not valid:" + passwordManagementConfigLocation);
            throw new ComponentException("FUNC_FRMWK_SRV.id0202", new Object[] {
                    "passwordConfigurationFilesPaths.properties",
                    passwordManagementConfigLocation });
        }
    }

    private void validateConfig()
    {
        // Null paths are reported before any file check; both cases raise id0320 and differ only
        // in the message.
        if (_ldapKeyPath == null || _databaseKeyPath == null || _noneKeyPath == null || _ldapUsernamePasswordPath == null
                || _databaseUsernamePasswordPath == null || _noneUsernamePasswordPath == null)
        {
            _log.severe(INVALID_CONFIG);
            throw new ComponentException("FUNC_FRMWK_SRV.id0320", new Object[] { INVALID_CONFIG });
        }
        else if (!new File(_ldapKeyPath).exists()
                || !new File(_databaseKeyPath).exists()
                || !new File(_noneKeyPath).exists()
                || !new File(_ldapUsernamePasswordPath).exists()
                || !new File(_databaseUsernamePasswordPath).exists()
                || !new File(_noneUsernamePasswordPath).exists())
        {
            _log.severe(INVALID_PATH);
            throw new ComponentException("FUNC_FRMWK_SRV.id0320", new Object[] { INVALID_PATH });
        }
    }

    private String getPath(String pKey, Properties fileNamePath)
    {
        String path = fileNamePath.getProperty(pKey);
        if (NullConversion.isNull(path))
        {
            _log.severe("The key " + pKey + " in file passwordConfigurationFilesPaths.properties not found ");
            throw new ComponentException("FUNC_FRMWK_SRV.id0323", new Object[] { pKey, "passwordConfigurationFilesPaths.properties" });
        }
        // A leading '$' names an environment variable that replaces the part before the first '/'
        if (path.startsWith("$"))
        {
            // Example: "$SEC_HOME/keys/db.key" with SEC_HOME=/opt/sec gives envVariable "SEC_HOME"
            // and then "/opt/sec/keys/db.key". The value must contain a '/' after the name.
            String envVariable = path.substring(1, path.indexOf("/"));
            String envValue = System.getenv(envVariable);
            if (envValue == null)
            {
                _log.severe("Environment variable specified in" +
                                    "passwordConfigurationFilesPaths.properties" +
                                    "not found: " + envVariable);
                throw new ComponentException("FUNC_FRMWK_SRV.id0319", new Object[] { envVariable });
            }
            // Keeps everything from the first '/' onward, including that slash, so the variable's
            // value should not end with '/'.
            path = envValue + path.substring(path.indexOf("/"), path.length());
        }
        return path;
    }

    public void setPasswordDecryptor(PasswordDecryptor pPasswordDecryptor)
    {
        _passwordDecryptor = pPasswordDecryptor;
    }

    public void setPasswordEncryptor(PasswordEncryptor pPasswordEncryptor)
    {
        _passwordEncryptor = pPasswordEncryptor;
    }

    public void setUserPasswordConfigurationHandler(UserPasswordConfigurationHandler pUserPasswordConfigurationHandler)
    {
        _userPasswordConfigurationHandler = pUserPasswordConfigurationHandler;
    }

    public void setEncryptionKeyObfuscationHandler(EncryptionKeyObfuscationHandler pEncryptionKeyObfuscationHandler)
    {
        _encryptionKeyObfuscationHandler = pEncryptionKeyObfuscationHandler;
    }

    @Override
    public void afterPropertiesSet() throws Exception
    {
        initialize();
    }

    private String getPasswordFromVault(String pType, String pUsername)
    {
        _log.fine("Read token from Vault ...");
        // A new client token is requested on every password lookup, using the role and policy
        // names from the client manager. No token is cached between calls.
        String clientToken = _vaultRestGateway.getVaultClientToken(_vaultClientManager.getK8SRoleName(), _vaultClientManager.getPolicyName());
        _log.fine("Read password from Vault ...");
        // The type value selects the credential family and the username selects the entry;
        // whatever the gateway returns is passed to the caller without the unknown-user check used
        // in file mode.
        return _vaultRestGateway.getPassword(pType, clientToken, pUsername);
    }
}
