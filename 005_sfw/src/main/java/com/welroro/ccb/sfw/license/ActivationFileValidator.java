/*
 * Loads a built-in RSA public key, reads the activation file whose path comes from a registry
 * entry, verifies its SHA256withRSA signature and keeps the expiry date found in the signed text.
 * All of this runs once, from the constructor: initialize decodes the key, looks up the path,
 * checks it with isFilePathValid and then calls getDecryptedDateFromActivationFile. The key and
 * path are static and shared by all instances, while the date belongs to each instance and is read
 * later by isActivationFileValid and getDate. A missing registry entry or an unusable path leaves
 * the date null, so the file just counts as not valid.
 */
package com.welroro.ccb.sfw.license;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.security.SecurityUtil;
import com.welroro.ccb.func.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Logger;

import org.springframework.stereotype.Component;

/**
 * This class performs the following operation.<BR>
 * 1)Reading of the activation file configured in the registry<BR>
 * 2)Verification of the activation file signature with the public key <BR>
 * 3)Checking whether activation file with soi functionality is valid or not. <BR>
 */
@Component
public  class ActivationFileValidator {

	private static final String DEFAULT_PUBLIC_KEY="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxGCGAsN7J0BwRmML8eqP3qGwPNOekUz1FtzLTNCHgMSwRqUVyVlBgsQJJE8veTEPRknXYokk/b8HI0lCVYTnmiyNLomufJ/ltuP8Prk6hmkun8drpVnoNz0xkgUiOeeHwdfIjQfuxkG0aqELP0eB3DrIMa9SoWLkRAadUyx9MdBzkpI4KkoB3nnnGHHWEfRxTSi38+4Nv5rLcdgEQQW2OCqUUr5JCCvc6hYWCCamtLH+xgTDiaqem4ouamj6Gu5vQVamlvcmkse2nFXb0uNz1kIym8aurufUP+OovFRkZ+tk9YUNxih8Yd6Qjj/vmkWfxKO8w7Xmu6b3ev7jLovBFQIDAQAB";
	private static final String SHA_WITH_RSA="SHA256withRSA";
	private static final String DATE_FORMAT="yyyy-MM-dd";
	protected static final Logger _log = Logger.getLogger("SystemLog");
	private static final String FILE_INVALID_OR_CORRUPTED ="The activation file is invalid or corrupted";
	private static final String REGISTRY_ENTRY_ACTIVATION_FILE_PATH = "FUNC_FRMWK_SRV/LicenseManagement/ActivationFilePath";
	
    /**
     * Static, so every new instance overwrites the key and path seen by all instances.
     */
    private static PublicKey _publicKey;
    private static String _activationFilePath;
    /**
     * Stays null when no file is configured or the path fails the check.
     */
    private Date _date = null;

     
	
	public ActivationFileValidator() {
		
		initialize();
	}


	private void initialize() {
		
		byte[] keyBytesPublic;
		keyBytesPublic = Base64.decode(DEFAULT_PUBLIC_KEY.toCharArray());		
        try
        {
            // The constant is parsed as an X.509 public key encoding; a failure here ends in one
            // of the catch blocks below as a SystemException.
            _publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytesPublic));

            RegistryEntry activationFilePathEntry = Registry.getInstance().getEntry(REGISTRY_ENTRY_ACTIVATION_FILE_PATH);
			if(activationFilePathEntry==null)
			{
				_log.fine("ActivationFilePath is not configured in FUNC_FRMWK_SRV_Registry.xml");
			}
			else
			{
				// Trimmed so stray whitespace in the registry value does not break the
				// absolute-path and file checks.
				_activationFilePath= activationFilePathEntry.getValue().trim();		
				if(isFilePathValid())
				{
					_date=getDecryptedDateFromActivationFile(_activationFilePath);	
					// A null here means the signature did not match the signed text.
					if(_date==null)
					{
						 _log.severe(FILE_INVALID_OR_CORRUPTED);
						 throw new ComponentException("FUNC_FRMWK_SRV.id1107", new Object[] { FILE_INVALID_OR_CORRUPTED });
					}
				}
			}			
				
		}catch (NoSuchAlgorithmException e){
			throw new SystemException("FUNC_FRMWK_SRV.NoSuchCryptographicAlgorithm", e, new Object[] { SecurityUtil.RSA_ALGORITHM });
		}catch (InvalidKeySpecException e){
			throw new SystemException("FUNC_FRMWK_SRV.InvalidKeySpec", e, new Object[] {  });			
		}catch(Exception e){
				throw new SystemException("FUNC_FRMWK_SRV.ActivationFileInvalid", e, new Object[] {  });
		}			
	}		

	/**
	 * This method verifies the signature of the activation file with the public key
	 * and reads the date from it
	 * @param pActivationPath
	 * @return  date, null if not valid
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws SignatureException 	
	 * @throws java.text.ParseException 
	 *
	 */
	private  Date	  getDecryptedDateFromActivationFile(String pActivationPath) throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, ParseException
	{		
		Date date = null;
		
		byte[] signText=new byte[256]; // 256 byte length as a 2048 bit RSA key is used
		byte[] plainText=new byte[256];
		byte[] bytesFromActivationfile =new byte[512];
		
		Path path=null;		
		String activationFileContent=null;
		
		Signature signature =  null;
		
		path = Paths.get(pActivationPath);
		bytesFromActivationfile = Files.readAllBytes(path);
		
		// The first 256 bytes are the signature and the rest is the signed text; a 270-byte file
		// gives 14 bytes of text. A file under 256 bytes makes the second copy throw
		// IllegalArgumentException.
		signText= Arrays.copyOfRange(bytesFromActivationfile, 0, 256);		
		plainText=Arrays.copyOfRange(bytesFromActivationfile,256 , bytesFromActivationfile.length);
		
		// Decoded with the platform default charset.
		activationFileContent=new String(plainText);		
		
		signature = Signature.getInstance(SHA_WITH_RSA); 
		signature.initVerify(_publicKey);
		signature.update(plainText);
		
		_log.fine("Verifying data from activation file with the public key and signature");
		
		if(signature.verify(signText))
		{	
			_log.fine("Signature verified for activation file. Getting date from activation file.");
			// Parses everything after the first '='; with no '=' indexOf gives -1 and the whole
			// text is parsed. Trailing characters such as a newline are ignored, and the result is
			// local midnight of the given day.
			date= new SimpleDateFormat(DATE_FORMAT).parse(activationFileContent.substring((activationFileContent.indexOf("="))+1));
			_log.fine("Got date form activation file : "+date);		
		}
			
		return date;
	}


	/**
	 * True only while the date is strictly after now, so validity ends as the named day begins. A
	 * null date returns false without a warning.
	 */
	public boolean isActivationFileValid()
	{
		
		if (_date!= null )
		{
			if((_date.after(new Date())))
		 		return true;		
		 
			_log.warning("Activation file expired."+"Remove Activation file from this path : \""+_activationFilePath+"\"");		
		}

		return false;
	}
	

	
	
	/**
	 * This method performs the Activation File Path Validity
	 * @return file path valid /invalid
	 *
	 */
	
	private boolean isFilePathValid()
	{	
		if(_activationFilePath!=null)
		{	
			File activationFile=new File(_activationFilePath);
			
			// An empty value is logged at fine level, and a relative path, a directory or a
			// missing file at severe level; all of them return false.
			if(_activationFilePath.isEmpty())
			{
				_log.fine("Value for ActivationFilePath is not given in FUNC_FRMWK_SRV_Registry.xml");		
			}	
			else if (activationFile.isAbsolute() && activationFile.isFile())
		 		return true;		 	
			else
			{
				_log.severe("Value given for ActivationFilePath is not valid : \""+_activationFilePath+"\"");
			}
		}
	
		return false;
	}


	protected Date  getDate() {
		
		return _date;
	}

	

}
