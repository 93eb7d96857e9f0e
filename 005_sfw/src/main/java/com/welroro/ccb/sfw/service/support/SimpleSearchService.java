/*
 * Runs searches by handing the input and the output DTO class to a searcher, and returns its
 * result list. The searcher is either injected or, once Spring has set the properties, built in
 * afterPropertiesSet as a DefaultSearcher from the domain object class key and the searcher name.
 */
package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.sfw.domain.AbstractSearcher;
import com.welroro.ccb.sfw.domain.DefaultSearcher;

import java.lang.reflect.Method;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.ReflectionUtils;

public class SimpleSearchService extends ServiceTemplateSupport implements ServiceTemplate, InitializingBean {

  private String _domainObjectClassKey;

  private String _searcherName;
  
  private AbstractSearcher _searcherInstance;

  /**
   * Procedure method which calls the searcher's find method with pInput and the output DTO class
   * @param pInput search input object
   */
  public List<?> searchObjects(Object pInput) {
    // Needs afterPropertiesSet to have run first, unless a searcher was injected; until then
    // _searcherInstance is null.
    return _searcherInstance.find(pInput, getOutputDTOClass());
  }

  /**
   * @see ServiceTemplate#getServiceMethod(String)
   */
  @Override
  public Method getServiceMethod(String pCommandVersion) {
    return ReflectionUtils.findMethod(getClass(), "searchObjects", new Class[] { Object.class });
  }

  public void afterPropertiesSet() throws Exception {
    // An injected searcher wins, so the key and name are then not used.
    if (_searcherInstance == null) {
      _searcherInstance = new DefaultSearcher(getDomainObjectClass(_domainObjectClassKey), _searcherName);
    }
  }

  public void setSearcherName(String pSearcher) {
    _searcherName = pSearcher;
  }

  public void setDomainObjectClassKey(String pDomainObjectClassKey) {
    _domainObjectClassKey = pDomainObjectClassKey;
  }

  public void setSearcherInstance(AbstractSearcher pSearcherInstance) {
    _searcherInstance = pSearcherInstance;
  }

}
