package com.welroro.ccb.cfw.wcs.ldap;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfwutil.ObjectCreator;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.naming.CommunicationException;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Provides functionalities of performing action on LDAP server
 */


public class LDAPActionsImpl implements LDAPActions
{
   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/ldap/LDAPActionsImpl.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
  
  //ldap identifier for user password  
  public static final String USER_PASSWORD = "userPassword";  
  public static final String COMMA_SEPARATOR = ",";
  
  private static LDAPActionsImpl _instance = null;  
  protected LDAPPwdExpirationChecker _ldapPwdChecker;
  
  /**
   * Returns the singleton instance
   */
  public static LDAPActions instance()
  {
    // The instance is created on the first call and returned afterwards.
    if(null == _instance)
    {
      _instance = new LDAPActionsImpl();
    }
    return _instance;
  }

  /** Changes password of an user in the ldap server */
  public boolean changePassword(String user, String password) 
    throws ServiceRuntimeException
  {
    // The algorithm name matches case-insensitively. CLEAR stores the UTF-8 bytes unhashed; any
    // other value names a MessageDigest algorithm.
    if (LDAPSessionConfig.instance().
          getEncryptionAlgorithm().equalsIgnoreCase("CLEAR"))
    {
      byte [] clrpwd=null;
      // Convert the password string into bytes.
      try
      {
        clrpwd = password.getBytes("UTF-8");
      }
      catch (java.io.UnsupportedEncodingException ex)
      {
        Log.SystemLogger.log(Level.SEVERE, "Encoding problem ", ex);
      }
      
      return this.modifyAttribute(user,LDAPActionsImpl.USER_PASSWORD, clrpwd);
    }
    else
    {
      // Encrypt the password.
      byte [] encpwd=null;
      try
      {
          encpwd = encryptPassword(password, 
                    LDAPSessionConfig.instance().getEncryptionAlgorithm());
      }
      catch(NoSuchAlgorithmException exception)
      {
        Log.SystemLogger.log(Level.SEVERE, "Encryption algorithm not found", exception);
        // The constructor argument is a message key.
        throw new com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException("PasswordEncryptionAlgorithmNotFound");
      }
      
      return this.modifyAttribute(user,LDAPActionsImpl.USER_PASSWORD, encpwd);
    }
  }

  /**
   * Checks ldap server whether user is present or not 
   * @param userid name of the user
   * @return whether user is present or not
   */
  public boolean isUserAvailable(String userid)
  {
    // Only the identifier is requested because only the existence of a match matters.
    String [] retAttr = {LDAPSessionConfig.instance().getUserIdentifierAttr()} ;
    if (null != this.search(userid, retAttr))
    {
      return true ;
    }
    return false ;
  }

   /** Add new values to multi valued LDAP attribute. The values specified 
    * for the attribute are appended to the existing values
    *  @param Id name of the user of the attribute
    *  @param attrName name of the attribute
    *  @param values list of values of the attribute  
    * @return true only if attribute addition is successfull*/
   public boolean addAttribute(final String Id, final String attrName, final List values)
     throws ServiceRuntimeException
   {
     return this.modifyAttribute(Id, attrName, values, DirContext.ADD_ATTRIBUTE);
   } 


  /** Add new values to a attribute. The value specified
   * for the attribute are appended to the existing values
   *  @param Id name of the user of the attribute
   *  @param attrName name of the attribute
   *  @param value value of the attribute 
   * @return true only if attribute addition is successfull*/
  public boolean addAttribute(String Id, String attrName, Object value) throws ServiceRuntimeException
  {
    return this.modifyAttribute(Id, attrName, value, DirContext.ADD_ATTRIBUTE);
  } 

  /** Fetch LDAP attribute value for an user
   *   @param Id name of the user of the attribute
   *   @param attrName name of the attribute
   */
  public Object getAttribute(String Id, String attrName) throws ServiceRuntimeException{
    Attribute userattr = null;
    try
    {
      SearchResult res = this.search(Id, new String[] {attrName});
      if ( res != null )
      {
        // This returns the Attribute, not its value; null when no entry matches or the entry lacks
        // the attribute.
        userattr = res.getAttributes().get(attrName);         
      }
    }
    catch (RuntimeException nex)
    {
      Log.SystemLogger.log(Level.WARNING,"LDAP attribute retrival failed for :" + 
        attrName, nex);
      throw new ServiceRuntimeException("LdapAttributeRetrivalException");
    }

    return userattr;
  }

  /**
   * Helper method for deleting the all the objects under the subcontext.
   * @param subcontext, the subcontext e.g. "cn=admin,o=XYZ,c=US"
   */

  public void removeSubcontext(final String subcontext) throws ServiceRuntimeException
  {
    try
    {
      InitialContext initialContext = connect(true);
      DirContext ctx = (DirContext)initialContext.lookup(LDAPSessionConfig.instance().getProviderURl());
      // The argument goes through createContextPath, so it is treated as the identifier value, not
      // as a full DN.
      ctx.destroySubcontext(this.createContextPath(subcontext)); 
      disconnect(initialContext, ctx);
    }
    catch (NamingException nex)
    {
      Log.SystemLogger.log(Level.SEVERE,"Problem in LDAP attribute modification : ", nex);
      throw new ServiceRuntimeException("LDAPAttributeModificationFailed_Msg_Key");
    }
  }

  /** Replace the new value for a specific attribute for an user with the given
   *  values. Attribute values for the modifying attribute are replaced by the 
   *  given new value.
   *  @param Id name of the user of the attribute
   *  @param attrName name of the attribute
   *  @param value value of the attribute 
   * @return true only if attribute modification is successfull*/
  public boolean modifyAttribute(String Id, String attrName, Object value) throws ServiceRuntimeException
  {
    try
    {
      return this.modifyAttribute(Id, attrName, value, DirContext.REPLACE_ATTRIBUTE);
    }
    catch (RuntimeException nex)
    {
      Log.SystemLogger.log(Level.WARNING,"LDAP attribute modification failed for attribute : " + 
        attrName, nex);
      throw new ServiceRuntimeException("LdapAtrrModificationException");
    }
  }

  /** Modify the attribute value of an user  
   *  @param Id name of the user
   *  @param attrName name of the attribute
   *  @param attrValue the value of the attribute
   *  @param modetype this parameter describes the modification to be performed
   *  @return true if the attribute modification if successfull 
   ***/
  private boolean modifyAttribute(String Id, String attrName, 
                                 Object attrValue, int modetype)
    throws ServiceRuntimeException
  {
    try
    {
      InitialContext initialContext = connect(true);
      DirContext ctx =  (DirContext)initialContext.lookup(LDAPSessionConfig.instance().getProviderURl());
      ModificationItem[] mods = new ModificationItem[1];
      // A value with static type Object selects the single-value createAttribute, so a List passed
      // here becomes one value. A null value gives an attribute with no values, which under
      // REPLACE_ATTRIBUTE removes the attribute.
      Attribute attr = this.createAttribute(attrName, attrValue);
      mods[0] = new ModificationItem(modetype,attr);
      //modetype:REPLACE_ATTRIBUTE or ADD_ATTRIBUTE
      ctx.modifyAttributes(createContextPath(Id), mods);
      disconnect(initialContext, ctx);
      return true;
    }
    catch(NamingException exception)
    {
      Log.SystemLogger.log(Level.SEVERE,"Problem in LDAP attribute modification : ", exception);
      throw new ServiceRuntimeException("LDAPAttributeModificationFailed_Msg_Key");
    }
  }

  /** Modify the attribute value of the LDAP entry of an user  
   *  @param Id name of the user
   *  @param attrName name of the attribute
   *  @param values the list of values that has to be modified
   *  @param modetype this parameter describes the modification to be performed
   *  @return true if the attribute modification if successfull 
   ***/
  private boolean modifyAttribute(String Id, String attrName, 
                                 List values, int modetype)
    throws ServiceRuntimeException
  {
    try
    {
      InitialContext initialContext = connect(true);
      DirContext ctx =  (DirContext)initialContext.lookup(LDAPSessionConfig.instance().getProviderURl());
      ModificationItem[] mods = new ModificationItem[1];
      // The List overload adds each element as a separate value; a null or empty list gives an
      // attribute with no values.
      Attribute attr = this.createAttribute(attrName, values);
      mods[0] = new ModificationItem(modetype,attr);
      //modetype:REPLACE_ATTRIBUTE or ADD_ATTRIBUTE
      ctx.modifyAttributes(createContextPath(Id), mods);
      disconnect(initialContext, ctx);
      return true;
    }
    catch(NamingException exception)
    {
      Log.SystemLogger.log(Level.SEVERE,"Problem in LDAP attribute modification : ", exception);
      throw new ServiceRuntimeException("LDAPAttributeModificationFailed_Msg_Key");
    }
  }

  /** Create a new Ldap entry for an user.
   * @param user name of the user about whom the entry has to be added
   * @param attrMap a instance of Map containing the LDAP attribute values
   * @return true only if attribute modification is successfull  */
  public boolean createUser(String user, Map attrMap)
    throws ServiceRuntimeException
  {
    InitialContext initialContext = null;
	DirContext dircontext = null;
    String url = LDAPSessionConfig.instance().getProviderURl();
    String identifierAttr = LDAPSessionConfig.instance().getUserIdentifierAttr();
    Attribute attr=null;
    // true makes attribute IDs case-insensitive, and put replaces an attribute with the same ID.
    // Implicit attributes added below therefore override map entries whose names differ only in
    // case.
    Attributes attrs = new BasicAttributes(true);
    //process the user id
    attr = createAttribute(identifierAttr, LDAPActionsImpl.escapeDN(user));
    attrs.put(attr);
    //now create attributes for the given map entries
    String key = null;
    StringTokenizer strtok = null;
    for (Iterator keyiter = attrMap.keySet().iterator(); keyiter.hasNext(); ) 
    {
      key = (String)keyiter.next();
      if (LDAPActionsImpl.USER_PASSWORD.equalsIgnoreCase(key))
      {
        attr = createPasswordAttribute(key, (String)attrMap.get(key), 
          LDAPSessionConfig.instance().getEncryptionAlgorithm());
      }
      else
      {
        attr = createAttribute(key, attrMap.get(key));
      }
      
      attrs.put(attr);
      attr = null;
    }

    //implicit user attributes
    Map implicitattrMap = LDAPSessionConfig.instance().getImplicitUserAttributes();
    Attribute objClass = null;
    for (Iterator keyiter = implicitattrMap.keySet().iterator(); keyiter.hasNext(); ) 
    {
      key = (String)keyiter.next();
      // The attribute starts empty and gets one value per comma-separated token, so "top,person"
      // gives two values. StringTokenizer skips empty tokens.
      objClass = this.createAttribute(key, null);

      strtok = new StringTokenizer((String)implicitattrMap.get(key), 
                                                    LDAPActionsImpl.COMMA_SEPARATOR);

      while (strtok.hasMoreTokens()) 
      {
        objClass.add(strtok.nextToken());
      }
      attrs.put(objClass);
      objClass = null;
    }
    
    try
    {
      initialContext= this.connect(true);
	  dircontext = (DirContext)initialContext.lookup(url);
	  dircontext.createSubcontext(this.createContextPath(user),attrs);
      disconnect(initialContext, dircontext);
    }
    catch(CommunicationException cex)
    {
      Log.SystemLogger.log(Level.SEVERE,"Error in LDAP connection. Please check, that the LDAP system is up and running and accessible from this machine.", cex);
      throw new ServiceRuntimeException("LDAPConnectionFailed_Msg_Key");
    }
    catch(NamingException exception)
    {
      Log.SystemLogger.log(Level.SEVERE,"Problem in LDAP user creation : ", exception);
      throw new ServiceRuntimeException("LDAPUserCreationFailed_Msg_Key");
    }
    return true;
  }

  /** Constructs the context path from the user
   *  @param user
   *  @return given user combined with the LDAP subcontext path
   */
  private String createContextPath(String user)
  {
    // Example: identifier "uid", user "u1", subcontext "ou=people,o=XYZ" gives
    // "uid=u1,ou=people,o=XYZ". The user is appended without escaping.
    StringBuffer contextpath = 
      new StringBuffer(LDAPSessionConfig.instance().getUserIdentifierAttr());
    contextpath.append('=').append(user);
    contextpath.append(LDAPActionsImpl.COMMA_SEPARATOR).
      append(LDAPSessionConfig.instance().getSubContextPath());
    return contextpath.toString();
  }  

  /** Returns the properties object based on the settings
   *  of the @see LDAPSessionConfig instance. Properties stores 
   *  the attributes to be passed to the ldap server at connection time. 
   */
  private Properties createEnvironment()
  {
    Properties env = null;
    LDAPSessionConfig config = LDAPSessionConfig.instance();
   
    String url = config.getProviderURl();
    String adminLogin = config.getLdapAdministrator();
    String pwd = config.getLdapAdministratorPassword();
    
    // With no URL this returns null, and connect falls back to a default InitialContext.
    if(null != url)
    {
      env = new Properties();
      env.put(javax.naming.Context.PROVIDER_URL, url);
      // A principal is set only when both the login and the password are configured.
      if(null != adminLogin && null != pwd)
      {
        env.put(javax.naming.Context.SECURITY_PRINCIPAL, adminLogin);
        env.put(javax.naming.Context.SECURITY_CREDENTIALS, pwd);
      }
      // This connect timeout is read by the JDK LDAP provider.
      env.put("com.sun.jndi.ldap.connect.timeout", 
        config.getLDAPOperationTimeout());
    }
    return env;
  }

  /**Creates an attribute using the attribute name and attribute value
   * specified
   * @namingAttr the name of the identifier attribute
   * @userid attribute value name or user id
   * @return the created attribute
   */

  private javax.naming.directory.Attribute createAttribute(String namingAttr, Object userid)
  {
    javax.naming.directory.Attribute userattr = null;
    if(null != userid)
    {
      // A null value gives an attribute with no values.
      userattr = new javax.naming.directory.BasicAttribute(namingAttr, userid);
    }
    else
    {
      userattr = new javax.naming.directory.BasicAttribute(namingAttr);
    }
    return userattr;
  }

  /**Creates an attribute using the attribute name and the list of
   * attribute values specified
   * @name the name of the attribute
   * @values attribute values
   * @return the created attribute
   */
  private Attribute createAttribute(String name, List values)
  {
    Attribute userattr = new javax.naming.directory.BasicAttribute(name);
    Object value = null;
    if(null != values && !values.isEmpty())    {

      for (Iterator valueit = values.iterator(); valueit.hasNext(); ) 
      {
        value = valueit.next();
        userattr.add(value);
      }
    }
    return userattr;
  }

  /**
   * Creates a password attribute to be fed into LDAP.
   * Unless the algorithm is CLEAR, it encrypts the password and creates a new Attribute.
   */
  private Attribute createPasswordAttribute(String key,
                              String password, String encryptionAlgo)
  {
	  byte [] encrpypwd = null;
	  
    try
    {
      // CLEAR matches case-insensitively. Encoding or algorithm failures return null instead of an
      // attribute.
      if(encryptionAlgo.equalsIgnoreCase("CLEAR"))
      {
        byte [] clrpwd = null;
        
        // Convert the password string into bytes.
        try
        { 
          clrpwd = password.getBytes("UTF-8");
        }
        catch (java.io.UnsupportedEncodingException ex)
        {
          Log.SystemLogger.log(Level.SEVERE, "Encoding problem ", ex);
          return null;
        }
        
        return this.createAttribute(key,clrpwd);
      }
      else
      {
        // Encrypt the password.
    	  encrpypwd = encryptPassword(password, encryptionAlgo);
    	  
      }
    }
    catch(NoSuchAlgorithmException exception)
    {
      Log.SystemLogger.log(Level.SEVERE, "Problem in Password encryption", exception);
      return null;
    }
    return this.createAttribute(key, encrpypwd);
  }

  /**
   * Creates an encrypted password 
   */
  private byte[] encryptPassword(String password, String encryptionAlgo)
    throws NoSuchAlgorithmException
  {
    byte [] pwd = null;
    byte [] bytearr = null;
    MessageDigest message = null;
   
    message = MessageDigest.getInstance(encryptionAlgo);
    // getBytes() uses the platform default charset. verifyPassword hashes the candidate the same
    // way, so both paths must keep the same encoding or stored hashes stop matching.
    message.update(password.getBytes());
    bytearr = message.digest();
    // The stored value is the Base64 of the raw digest with no {SCHEME} prefix; a 20-byte SHA-1
    // digest gives 28 characters. verifyPassword reads unprefixed values with the configured
    // algorithm.
    pwd =  (new String(Base64Coder.encode(bytearr))).getBytes();
    return pwd;
  }

   /** 
    * Returns the searchresult with given attributes for the given user id.
    * Returns the first instance of searchresult matching the user id.
    */
  public SearchResult search(String userId, String [] retAttribs)
  {
    LDAPSessionConfig config = LDAPSessionConfig.instance();
    return this.search (Collections.singletonMap(config.getUserIdentifierAttr(),userId), retAttribs);  
  }    
  
  /**
   * Checks whether the password of a user has expired
   */
  public boolean isPasswordExpired(String userId)
  {
    // The checker is created on first use from the configured class name and reused afterwards.
    if(_ldapPwdChecker == null)
    {
      _ldapPwdChecker  = (LDAPPwdExpirationChecker)ObjectCreator
        .createObject(LDAPSessionConfig.instance().getLDAPPwdExpirationChecker());
    } 
    return _ldapPwdChecker.isPasswordExpired(userId);
  }
  
  /**
   * Returns the process specific InitialContext
   */
  private InitialContext connect(boolean bind) 
    throws NamingException
  {
    /** Load the properites required for the creation of LDAPContext **/
    Properties props = null;
    InitialContext retcontext = null;
    props = this.createEnvironment();
    // With bind false or no environment, the InitialContext is built from the default JNDI
    // environment.
    if(bind && null != props)
    {
      retcontext = new InitialContext(props);
    }
    else
    {
      retcontext = new InitialContext();
    }
    return retcontext;
  }
  
  private static void disconnect(InitialContext initialContext, DirContext ctx) 
    throws NamingException
  {
    // The directory context is closed before the InitialContext it was looked up from.
    ctx.close();
    initialContext.close();
  }
     
  /** Verifies whether a user password is correct or not
   *  @param  user  name of the user for which password has to be verified      
   *  @param password  password for the user      
   *  @return  correctness of the input password */
  public boolean verifyPassword(String userId, String pwd) 
    throws ServiceRuntimeException
  {
    String [] reqAttrs = {LDAPActionsImpl.USER_PASSWORD};
	  SearchResult searchResult = this.search(userId,reqAttrs);
    if (searchResult == null)
    {
      return false;
    }
    boolean verified = false;
    try
    {
      Attribute pwdattr = searchResult.getAttributes().get(LDAPActionsImpl.USER_PASSWORD);
      // The stored attribute value is read as bytes and decoded as UTF-8.
      String storedPassword = new String((byte []) pwdattr.get(),"UTF-8");
      
      byte [] jndihash = null;
      MessageDigest md=null;
      String algo = null;
      boolean salted = false;

      // strip the scheme prefix of the stored value and pick the matching digest
      if ( storedPassword.regionMatches(true, 0, "{SHA}", 0, 5) ) {
        storedPassword = storedPassword.substring(5) ;
        algo = "SHA-1" ;
      } else if ( storedPassword.regionMatches(true, 0, "{SSHA}", 0, 6) ) {
        storedPassword = storedPassword.substring(6) ;
        algo = "SHA-1" ;
        salted = true ;
      } else if ( storedPassword.regionMatches(true, 0, "{MD5}", 0, 5) ) {
        storedPassword = storedPassword.substring(5) ;
        algo = "MD5" ;
      } else if ( storedPassword.regionMatches(true, 0, "{SMD5}", 0, 6) ) {
        storedPassword = storedPassword.substring(6) ;
        algo = "MD5" ;
        salted = true ;
      } else {
        algo = LDAPSessionConfig.instance().getEncryptionAlgorithm() ;
      }

      md = MessageDigest.getInstance( algo ) ;

      if ( md != null )
      {
         jndihash = Base64Coder.decode(storedPassword.toCharArray());
         md.update(pwd.getBytes());
         // Salted values decode to the digest followed by the salt. For example, SSHA with SHA-1's
         // 20-byte digest and a 4-byte salt decodes to 24 bytes. The salt is fed to the digest
         // after the password, so that order must stay. A salted value no longer than the digest
         // is checked as unsalted.
         if ( salted && jndihash.length > md.getDigestLength() )
         {
           // stored value is digest followed by salt
           int hashLen = md.getDigestLength();
           byte [] salt = new byte[jndihash.length - hashLen];
           System.arraycopy(jndihash, hashLen, salt, 0, salt.length);
           md.update(salt);
           byte [] hash = new byte[hashLen];
           System.arraycopy(jndihash, 0, hash, 0, hashLen);
           jndihash = hash;
         }
         
         byte [] temp = md.digest();
         // The digest is compared by length and every byte.
         verified = MessageDigest.isEqual(jndihash,temp);
      
         jndihash = null;
         temp = null;
      }
       
      md = null ;
    }
    catch(NoSuchAlgorithmException ne)
    {
      Log.SystemLogger.log(Level.WARNING,"Password encoding algorithm not supported",ne);
    }
    catch(java.io.UnsupportedEncodingException ue)
    {
      Log.CFWLogger.severe("Jndi login : password incorrectly encoded");
    }
    catch(NamingException e)
    {
      Log.SystemLogger.log(Level.WARNING,"Naming Exception",e);
    }
    
    return verified;
  }

  public static String escapeDN(String name) 
  {
    //then escape the dn
    StringBuffer sb = new StringBuffer();
    //if first character is space or #, precede by \ (backslash)
    if ((name.length() > 0) &&
        ((name.charAt(0) == ' ') || (name.charAt(0) == '#'))) {
      sb.append('\\');  // add the leading backslash if needed
    }
    for (int i = 0; i < name.length(); i++) {
      char curChar = name.charAt(i);
      switch (curChar) {
      case '\\':
        sb.append("\\\\");
        break;
      case ',':
        sb.append("\\,");
        break;
      case '+':
        sb.append("\\+");
        break;
      case '"':
        sb.append("\\\"");
        break;
      case '<':
        sb.append("\\<");
        break;
      case '>':
        sb.append("\\>");
        break;
      case ';':
        sb.append("\\;");
        break;
      default:
        sb.append(curChar);
      }
    }
    // The last buffer char is the trailing space, so the backslash goes just before it. A
    // one-character name is skipped because the leading rule already covered a lone space.
    if ((name.length() > 1) && (name.charAt(name.length() - 1) == ' ')) {
      sb.insert(sb.length() - 1, '\\');  // add the trailing backslash if needed
    }
    return (sb.toString());
  }

  /*
   * Escape the search filter... 
   */
  public static final String escapeLDAPSearchFilter( String filter )
{
	// Each special character becomes a backslash plus two hex digits, e.g. "a*b" becomes "a\2ab".
	// Everything is done in one pass, so backslashes added here are never escaped again.
	StringBuffer sb = new StringBuffer();
	for ( int i = 0; i < filter.length(); i++ )
	{
		char curChar = filter.charAt( i );
		switch ( curChar )
		{
		case '\\':
			sb.append( "\\5c" );
			break;
		case '*':
			sb.append( "\\2a" );
			break;
		case '(':
			sb.append( "\\28" );
			break;
		case ')':
			sb.append( "\\29" );
			break;
		case '\0':
			sb.append( "\\00" );
			break;
		default:
			sb.append( curChar );
		}
	}
	return sb.toString();
}


  public SearchResult search(Map searchCriteria, String [] retAttribs)
  {
	// Null criteria return null without connecting.
	if ( null == searchCriteria )
	{
		return null;
	}  
    InitialContext initialContext = null;
    DirContext ctx = null;
    SearchResult searchResult = null;
    try
    {
      initialContext = this.connect(true);
      ctx =  (DirContext)initialContext.lookup(LDAPSessionConfig.instance().getProviderURl());
      int subScope = SearchControls.SUBTREE_SCOPE;
      // The time limit is in milliseconds, and a count limit of 0 means no limit; only the first
      // result is used.
      int timeLimit = 1000;
      int countLimit = 0;
      boolean deref = false;
      boolean onlyObject = false;
      SearchControls ctls = new SearchControls(subScope,
          (long)timeLimit,
          countLimit,
          retAttribs,
          onlyObject,
          deref);

      Set keyset = searchCriteria.keySet();
      // The filter is "(" + key=value pairs + ")". search(String, String[]) passes a single-entry
      // map, which gives e.g. "(uid=u1)".
      StringBuffer filter = new StringBuffer("(");
      String key = null;
	  Object value = null;
      for (Iterator it = keyset.iterator(); it.hasNext(); )
      {
        key = (String)it.next();
		value = searchCriteria.get( key );

		// Only String values are escaped.
		if ( value instanceof String )
		{
			// Non-String values are appended through their toString without escaping.
			value = LDAPActionsImpl.escapeLDAPSearchFilter( (String) value );
		}
        filter.append(key).append("=").append(value);
      }
      filter.append(")");
      
      String startlocation = LDAPSessionConfig.instance().getSubContextPath();
      // The search runs over the whole subtree below the configured subcontext.
      NamingEnumeration ne = ctx.search(startlocation, filter.toString(), ctls);
      this.disconnect(initialContext, ctx);
	 
      if(ne.hasMore())
      {
        searchResult = (SearchResult)ne.next();
      }
    }
    catch(CommunicationException cex)
    {
      Log.SystemLogger.log(Level.SEVERE,"Error in LDAP connection. Please check, that the LDAP system is up and running and accessible from this machine.", cex);
      throw new ServiceRuntimeException("LDAPConnectionFailed_Msg_Key");
    }

    catch(NamingException namingexception)
    {
      // Other naming failures are logged and return null, the same as no match.
      Log.SystemLogger.log(Level.SEVERE, "Problem in Password encryption", namingexception);
    }
    return searchResult;
  }
}
