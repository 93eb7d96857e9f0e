package com.welroro.ccb.cfw.wcs.ldap;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;

import java.util.List;
import java.util.Map;

import javax.naming.directory.SearchResult;

/**
 * Provides functionalities of performing action on LDAP server
 */


public interface LDAPActions extends LDAPPwdExpirationChecker
{
  /** Changes password of an user in the ldap server */
  boolean changePassword(String user, String password) throws ServiceRuntimeException;

  /** Verifies whether a user password is correct or not
   *  @param  user  name of the user for which password has to be verified      
   *  @param password  password for the user      
   *  @return  correctness of the input password */
  boolean verifyPassword(String user, String password) throws ServiceRuntimeException;

  /**
   * Checks ldap server whether user is present or not 
   * @param userid name of the user
   * @return whether user is present or not
   */
  boolean isUserAvailable(String userid);

  /** Add new values to multi valued LDAP attribute. The values specified 
   * for the attribute are appended to the existing values
   *  @param Id name of the user of the attribute
   *  @param attrName name of the attribute
   *  @param values list of values of the attribute  
   * @return true only if attribute addition is successfull*/
  boolean addAttribute(final String Id, final String attrName, final List values)
    throws ServiceRuntimeException;

  /** Add new values to a attribute. The value specified
   * for the attribute are appended to the existing values
   *  @param Id name of the user of the attribute
   *  @param attrName name of the attribute
   *  @param value value of the attribute 
   * @return true only if attribute addition is successfull*/
  boolean addAttribute(String Id, String attrName, Object value)
    throws ServiceRuntimeException;

  /** Fetch LDAP attribute value for an user
   *   @param Id name of the user of the attribute
   *   @param attrName name of the attribute
   */
  Object getAttribute(String Id, String attrName)
    throws ServiceRuntimeException;

  /**
   * Helper method for deleting the all the objects under the subcontext.
   * @param subcontext, the subcontext e.g. "cn=admin,o=XYZ,c=US"
   */
  void removeSubcontext(final String subcontext) throws ServiceRuntimeException;

  /** Replace the new value for a specific attribute for an user with the given
   *  values. Attribute values for the modifying attribute are replaced by the 
   *  given new value.
   *  @param Id name of the user of the attribute
   *  @param attrName name of the attribute
   *  @param value value of the attribute 
   * @return true only if attribute modification is successfull*/
  boolean modifyAttribute(String Id, String attrName, Object value) throws ServiceRuntimeException;

  /** Create a new Ldap entry for an user.
   * @param user name of the user about whom the entry has to be added
   * @param attrMap a instance of Map containing the LDAP attribute values
   * @return true only if attribute modification is successfull  */
  boolean createUser(String user, Map attrMap) throws ServiceRuntimeException;

  /**
   * Performs search based on the specified user id.
   * Returns first record matching the search criteria
   * @param userId  name of the user
   * @return SearchResult for the search - can be null
   */
  public SearchResult search(String userId, String [] attrs) ;

  /**
   * Performs search based on the specified search criteria
   * Returns first record matching the search criteria
   *  @searchCriteria criteria should be specified using an map
   * @return SearchResult for the search - can be null
   */
  public SearchResult search(Map searchCriteria, String [] attrs) ;
}
