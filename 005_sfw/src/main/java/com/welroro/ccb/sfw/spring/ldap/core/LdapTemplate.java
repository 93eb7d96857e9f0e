/*
 * Extends Spring LDAP's template with paged, virtual list view and single-entry searches, cached
 * password checks and user lookup. Paged searches repeat with the Simple Paged Results cookie
 * until none comes back, then return every page merged. Virtual list view searches keep their
 * cookie in the factory context map, so successive calls in that context continue one view.
 * Authentication compares the password with a salted SHA-256 hash held in a named cache and asks
 * LDAP only on a miss or a mismatch. The user attribute mapper must be set before authentication
 * or user lookup.
 */
package com.welroro.ccb.sfw.spring.ldap.core;

import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.cache.CacheUtils;
import com.welroro.ccb.sfw.security.User;
import com.welroro.ccb.sfw.security.authentication.AbstractUserAttributeMapper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.SearchControls;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.ldap.AuthenticationException;
import org.springframework.ldap.control.PagedResultsCookie;
import org.springframework.ldap.control.PagedResultsDirContextProcessor;
import org.springframework.ldap.control.SortControlDirContextProcessor;
import org.springframework.ldap.core.AttributesMapper;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.support.AggregateDirContextProcessor;
import org.springframework.ldap.query.LdapQueryBuilder;
import org.springframework.ldap.support.LdapEncoder;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.userdetails.UserDetails;

public class LdapTemplate
  extends org.springframework.ldap.core.LdapTemplate
{
  private static Logger _logger = Logger.getLogger(LdapTemplate.class.getName());
  /**
   * Shared by all instances to draw the 16-byte salt for each newly cached password hash.
   */
  private static final SecureRandom _saltRandom = new SecureRandom();
  public static final String LDAP_SESSION_COOKIE = "ldapSessionCookie";
  public static final String TOTAL_COUNT = "searchTotalCount";
  /**
   * Page size of each Simple Paged Results round, and the default entry count for virtual list
   * view searches.
   */
  private int _defaultPageSize = 999;
  /**
   * Gives the user-name attribute for authentication queries, and the attributes and mapping for
   * user lookups.
   */
  private AbstractUserAttributeMapper<?> _userAttributeMapper;
  
  public void setUserAttributeMapper(AbstractUserAttributeMapper<?> pUserAttributeMapper)
  {
    this._userAttributeMapper = pUserAttributeMapper;
  }
  
  public void setDefaultPageSize(int pDefaultPageSize)
  {
    this._defaultPageSize = pDefaultPageSize;
  }
  
  /**
   * Forwards null for both the attribute list and the sort key, so all attributes come back and no
   * sort control is sent.
   */
  public <T> List<T> doPagedSearch(String pBase, String pFilter, Class<T> pResultClass, AttributesMapper pAttributesMapper, String pSortKey)
  {
    return doPagedSearch(pBase, pFilter, pResultClass, null, pAttributesMapper, null);
  }
  
  public <T> List<T> doPagedSearch(String pBase, String pFilter, Class<T> pResultClass, AttributesMapper pAttributesMapper)
  {
    return doPagedSearch(pBase, pFilter, pResultClass, null, pAttributesMapper, null);
  }
  
  /**
   * A null start index becomes 0 and a null count becomes the default page size. So (null, 50)
   * reads 50 entries from offset 0, and (null, null) asks for 999.
   */
  public <T> List<T> doVirtualListViewPagedSearch(String pBase, String pFilter, String[] pAttrs, AttributesMapper pAttributesMapper, String pSortKey, User pCriteria, Integer pStartIndex, Integer pSearchCount)
  {
    int startIndex = 0;
    int searchCount = this._defaultPageSize;
    if (pStartIndex != null) {
      startIndex = pStartIndex.intValue();
    }
    if (pSearchCount != null) {
      searchCount = pSearchCount.intValue();
    }
    return doVirtualListViewPagedSearch(pBase, pFilter, pAttrs, pAttributesMapper, pSortKey, 
      Integer.valueOf(startIndex), Integer.valueOf(searchCount));
  }
  
  /**
   * Runs one sorted virtual list view search that continues from the cookie the previous call left
   * in the factory context, then stores the new cookie there.
   */
  public <T> List<T> doVirtualListViewPagedSearch(String pBase, String pFilter, String[] attrs, AttributesMapper pAttributesMapper, String pSortKey, Integer pStartIndex, Integer pSearchCount)
  {
    VirtualListViewControlAggregateDirContextProcessor processor = null;
    SortControlDirContextProcessor sorter = null;
    VirtualListViewResultsCookie pagedResultsCookie = retrievePagedResultCookieFromContext();
    SearchControls searchControls = new SearchControls();
    // Subtree scope: the base entry and everything below it.
    searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    if (attrs != null)
    {
      searchControls.setReturningObjFlag(true);
      searchControls.setReturningAttributes(attrs);
    }
    // The sort control is always added here, since a virtual list view request relies on a
    // server-side sort order.
    sorter = new SortControlDirContextProcessor(pSortKey);
    // A fresh cookie has a content count of 0, which the first search passes as the list size; the
    // requested count is the page size and the start index is the target offset.
    int contentCount = pagedResultsCookie.getContentCount();
    VirtualListViewControlDirContextProcessor control = new VirtualListViewControlDirContextProcessor(pSearchCount.intValue(), pStartIndex.intValue(), contentCount, pagedResultsCookie);
    processor = new VirtualListViewControlAggregateDirContextProcessor(sorter, control);
    List<T> pagedResult = search(pBase, pFilter, searchControls, pAttributesMapper, processor);
    savePagedResultCookie(processor.getCookie());
    return pagedResult;
  }
  
  /**
   * Puts the cookie under the "ldapSessionCookie" key, the same key
   * retrievePagedResultCookieFromContext reads on the next virtual list view search.
   */
  public void savePagedResultCookie(VirtualListViewResultsCookie pPagedResultsCookie)
  {
    ServiceContext.getFactoryContext().getMap().put("ldapSessionCookie", pPagedResultsCookie);
  }
  
  // the cookie of the previous virtual list view search is kept in the factory context
  private VirtualListViewResultsCookie retrievePagedResultCookieFromContext()
  {
    VirtualListViewResultsCookie pagedResultsCookie = (VirtualListViewResultsCookie)ServiceContext.getFactoryContext().getMap().get("ldapSessionCookie");
    if (pagedResultsCookie == null) {
      pagedResultsCookie = new VirtualListViewResultsCookie();
    }
    return pagedResultsCookie;
  }
  
  /**
   * Collects every page of a subtree search into one list. Each round builds new controls carrying
   * the previous round's cookie, runs the search and appends the mapped entries. With 2500 matches
   * and a page size of 999, the rounds return 999, 999 and 502 entries. A null sort key sends only
   * the paging control.
   */
  public <T> List<T> doPagedSearch(String pBase, String pFilter, Class<T> pResultClass, String[] attrs, AttributesMapper pAttributesMapper, String pSortKey)
  {
    List<T> allResults = new ArrayList();
    AggregateDirContextProcessor processor = null;
    SortControlDirContextProcessor sorter = null;
    PagedResultsCookie pagedResultsCookie = null;
    PagedResultsDirContextProcessor control;
    do
    {
      SearchControls searchControls = new SearchControls();
      searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      if (attrs != null)
      {
        searchControls.setReturningObjFlag(true);
        searchControls.setReturningAttributes(attrs);
      }
      processor = new AggregateDirContextProcessor();
      if (null != pSortKey)
      {
        sorter = new SortControlDirContextProcessor(pSortKey);
        processor.addDirContextProcessor(sorter);
      }
      // A null cookie in the first round starts a new paged search; later rounds resume where the
      // server stopped.
      control = new PagedResultsDirContextProcessor(this._defaultPageSize, pagedResultsCookie);
      processor.addDirContextProcessor(control);
      
      // The aggregate processor is passed, so both sorting and paging controls apply.
      List<T> pageResults = search(pBase, pFilter, searchControls, pAttributesMapper, processor);
      
      allResults.addAll(pageResults);
      
      // The loop repeats only while this cookie exists and carries bytes; an absent or empty
      // cookie means the last page has been read.
      pagedResultsCookie = control.getCookie();
    } while ((control.getCookie() != null) && (control.getCookie().getCookie() != null));
    return allResults;
  }
  
  public <T> List<T> doPagedSearch(String pBase, String pFilter, Class<T> pResultClass, String[] attrs, AttributesMapper pAttributesMapper)
  {
    return doPagedSearch(pBase, pFilter, pResultClass, attrs, pAttributesMapper, null);
  }
  
  public <T> List<T> doPagedSearch(String pBase, String pFilter, Class<T> pResultClass, String[] attrs, ContextMapper mapper, String pSortKey)
  {
    List<T> allResults = new ArrayList();
    AggregateDirContextProcessor processor = null;
    SortControlDirContextProcessor sorter = null;
    PagedResultsCookie pagedResultsCookie = null;
    PagedResultsDirContextProcessor control;
    do
    {
      SearchControls searchControls = new SearchControls();
      searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      // The object flag is set every round, even when attrs is null, because a ContextMapper
      // receives the entry's context object; null attrs returns all attributes.
      searchControls.setReturningObjFlag(true);
      searchControls.setReturningAttributes(attrs);
      processor = new AggregateDirContextProcessor();
      if (null != pSortKey)
      {
        sorter = new SortControlDirContextProcessor(pSortKey);
        processor.addDirContextProcessor(sorter);
      }
      control = new PagedResultsDirContextProcessor(this._defaultPageSize, pagedResultsCookie);
      processor.addDirContextProcessor(control);
      
      List<T> pageResults = search(pBase, pFilter, searchControls, mapper, processor);
      
      allResults.addAll(pageResults);
      
      pagedResultsCookie = control.getCookie();
    } while ((control.getCookie() != null) && (control.getCookie().getCookie() != null));
    return allResults;
  }
  
  public <T> List<T> doPagedSearch(String pBase, String pFilter, Class<T> pResultClass, String[] attrs, ContextMapper mapper)
  {
    return doPagedSearch(pBase, pFilter, pResultClass, attrs, mapper, null);
  }
  
  /**
   * Returns the full directory name of the single entry matching the filter. It returns null when
   * searchForObject throws IncorrectResultSizeDataAccessException because no entry or several
   * entries match.
   */
  public String getDistinguishedName(String pBase, String pFilter)
  {
    try
    {
      Object group = searchForObject(pBase, pFilter, new ContextMapper()
      {
        public Object mapFromContext(Object pCtx)
        {
          DirContextAdapter context = (DirContextAdapter)pCtx;
          return context.getNameInNamespace();
        }
      });
      return group.toString();
    }
    catch (IncorrectResultSizeDataAccessException e) {}
    return null;
  }
  
  /**
   * As authenticate, with the salted hash cached in the system users' own cache, so a successful
   * system login is not rechecked against LDAP while the same password is given.
   */
  public boolean authenticateSystemUser(String username, String password)
  {
    return authenticateCached("systemUsersAuthentication", username, password);
  }
  
  public boolean authenticate(String username, String password)
  {
    return authenticateCached("usersAuthentication", username, password);
  }
  
  /**
   * Returns true at once, without contacting LDAP, when the cache holds a hash that this password
   * matches. On a mismatch, the cached hash and the user's cached authentication token are dropped
   * before LDAP is asked. LDAP success stores a new salted hash; failure returns false and caches
   * nothing.
   */
  private boolean authenticateCached(String pCacheName, String username, String password)
  {
    if (CacheUtils.containsKey(pCacheName, username))
    {
      String passwordValue = String.class.cast(CacheUtils.getObjectFromCache(pCacheName, username));
      if (matchesPasswordHash(passwordValue, password)) {
        return true;
      }
      CacheUtils.evictCache("usersAuthenticationObject", UsernamePasswordAuthenticationToken.class.getName() + "_" + username);
      CacheUtils.evictCache(pCacheName, username);
    }
    if (doAuthenticate(username, password))
    {
      CacheUtils.evictCache(pCacheName, username);
      byte[] salt = new byte[16];
      _saltRandom.nextBytes(salt);
      CacheUtils.addObjectToCache(pCacheName, username, hashPassword(password, salt));
      return true;
    }
    return false;
  }
  
  /**
   * Produces "salt:hash" with both parts Base64-encoded, the hash being SHA-256 over the salt
   * followed by the UTF-8 password. A 16-byte salt encodes to 24 characters and the 32-byte digest
   * to 44, so the value has 69 characters with ':' at index 24.
   */
  private static String hashPassword(String pPassword, byte[] pSalt)
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(pSalt);
      byte[] hash = digest.digest(pPassword.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(pSalt) + ":" + Base64.getEncoder().encodeToString(hash);
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }
  
  /**
   * Re-hashes the password with the salt read from the stored value and compares the whole encoded
   * string; null inputs, or a value without ':', count as no match.
   */
  private static boolean matchesPasswordHash(String pStoredValue, String pPassword)
  {
    if ((pStoredValue == null) || (pPassword == null)) {
      return false;
    }
    // The standard Base64 alphabet has no ':', so the first one always ends the salt part.
    int separator = pStoredValue.indexOf(':');
    if (separator < 0) {
      return false;
    }
    byte[] salt = Base64.getDecoder().decode(pStoredValue.substring(0, separator));
    String computed = hashPassword(pPassword, salt);
    return MessageDigest.isEqual(computed.getBytes(StandardCharsets.UTF_8), pStoredValue.getBytes(StandardCharsets.UTF_8));
  }
  
  /**
   * Binds as the entry whose user-name attribute equals the given name. The superclass throws on a
   * wrong password or when no single entry matches, and every exception is logged as a warning and
   * yields false.
   */
  private boolean doAuthenticate(String username, String password)
  {
    try
    {
      authenticate(
        LdapQueryBuilder.query().where(this._userAttributeMapper.getUserNameField()).is(username), password);
      return true;
    }
    catch (AuthenticationException e)
    {
      _logger.log(Level.WARNING, "Invalid password provided for the user {0} or LDAP administrator when accessing LDAP server. {1}", new Object[] { username, e });
    }
    catch (Exception e)
    {
      _logger.log(Level.WARNING, "Unexpected exception occurred when accessing LDAP server.", e);
    }
    return false;
  }
  
  /**
   * Spring caches the result per username in "systemUsers" when the method is called through the
   * bean's proxy, so repeated lookups skip LDAP; loadUserByUsername does the same with "users".
   */
  @Cacheable("systemUsers")
  public UserDetails loadSystemUserByUsername(String pUsername)
  {
    return doLoadUserByUsername(pUsername);
  }
  
  @Cacheable("users")
  public UserDetails loadUserByUsername(String pUsername)
  {
    return doLoadUserByUsername(pUsername);
  }
  
  /**
   * Searches the subtree below the context base (scope 2 is SearchControls.SUBTREE_SCOPE) for the
   * user-name attribute equal to the name. The name is escaped by LdapEncoder.filterEncode, so the
   * name a*b with field uid gives (uid=a\2ab). Only the first mapped entry is returned, and no
   * match gives null.
   */
  private UserDetails doLoadUserByUsername(String pUsername)
  {
    List<?> result = search("", 
      "(" + this._userAttributeMapper.getUserNameField() + "=" + LdapEncoder.filterEncode(pUsername) + ")", 2, this._userAttributeMapper
      .getAttributes(), this._userAttributeMapper);
    if (result.size() > 0) {
      return (UserDetails)result.get(0);
    }
    return null;
  }
}
