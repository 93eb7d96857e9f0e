/*
 * Combines a server-side sort control and a virtual list view control so both go with one search.
 * It keeps a reference to the virtual list view processor so that processor's cookie can be read
 * after the search. The sort processor is added before the virtual list view processor.
 */
package com.welroro.ccb.sfw.spring.ldap.core;

import org.springframework.ldap.control.SortControlDirContextProcessor;
import org.springframework.ldap.core.support.AggregateDirContextProcessor;

public class VirtualListViewControlAggregateDirContextProcessor
  extends AggregateDirContextProcessor
{
  private VirtualListViewControlDirContextProcessor _virtualListViewControlDirContextProcessor;
  
  public VirtualListViewControlAggregateDirContextProcessor(String pSortKey, int pPageSize)
  {
    this(new SortControlDirContextProcessor(pSortKey), new VirtualListViewControlDirContextProcessor(pPageSize));
  }
  
  public VirtualListViewControlAggregateDirContextProcessor(String pSortKey, int pPageSize, int pTargetOffset, int pListSize, VirtualListViewResultsCookie pCookie)
  {
    this(new SortControlDirContextProcessor(pSortKey), new VirtualListViewControlDirContextProcessor(pPageSize, pTargetOffset, pListSize, pCookie));
  }
  
  public VirtualListViewControlAggregateDirContextProcessor(SortControlDirContextProcessor pSortControlDirContextProcessor, VirtualListViewControlDirContextProcessor pVirtualListViewControlDirContextProcessor)
  {
    this._virtualListViewControlDirContextProcessor = pVirtualListViewControlDirContextProcessor;
    addDirContextProcessor(pSortControlDirContextProcessor);
    addDirContextProcessor(pVirtualListViewControlDirContextProcessor);
  }
  
  /**
   * Delegates to the virtual list view processor; LdapTemplate saves the returned cookie in the
   * factory context for the next search.
   */
  public VirtualListViewResultsCookie getCookie()
  {
    return this._virtualListViewControlDirContextProcessor.getCookie();
  }
}
