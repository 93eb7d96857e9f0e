/*
 * Keeps a cached map from username to stored user history and brings each user's stored
 * description in line with the one on their details. The nested provider loads every history
 * record under a temporary service context, and Spring caches the result. The outer listener fills
 * that cache when the server event arrives. checkUserHistoryEntry reads the cache, creates or
 * updates a record when the description changed, then evicts the whole cache. Both classes use the
 * static factory, so the setter must run first.
 */
package com.welroro.ccb.sfw.security.authentication;

import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.application.IAbstractFactory;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.event.ServerEvent;
import com.welroro.ccb.sfw.security.UserHistory;
import com.welroro.ccb.sfw.security.UserI;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

@Component
public class UsersHistoryRefresher implements ApplicationListener<ApplicationEvent> {
  /**
   * Static so the nested provider, which holds no reference to an outer instance, can reach the
   * factory set through setAbstractFactory.
   */
  static IAbstractFactory _abstractFactory;
  @Autowired
  private UsersHistoryDataProvider usersHistoryDataProvider;

  /**
   * A separate bean, so calls from the outer class go through Spring's cache proxy; a call within
   * the same object would skip the cache.
   */
  @Component
  public static class UsersHistoryDataProvider {
    @Cacheable(value = "usersHistory")
    public Map<String, UserHistory> buildUsersHistoryMap() {
      Map<String, UserHistory> usersHistory = new HashMap<String, UserHistory>();

      ServiceContext current;
      try {
        current = ServiceContext.getCurrent();
      } catch (SystemException e) {
        // Cela signifie qu'un ServiceContext n'était pas déjà positionné.
        current = null;
      }
      // The read runs under a fresh context; the finally block restores the caller's context, or
      // null when none was set, even if the read throws.
      ServiceContext myContext = ServiceContext.createNew();
      try {
        ServiceContext.setCurrent(myContext);
        Vector<UserHistory> usersHistoryList = _abstractFactory.readAllObjects(UserHistory.class, true);
        if (usersHistoryList != null) {
          for (UserHistory userHistory : usersHistoryList) {
            // Keyed by username; if two records share a username, the later one wins.
            usersHistory.put(userHistory.getUsername(), userHistory);
          }
        }
      } finally {
        ServiceContext.setCurrent(current);
      }

      return usersHistory;
    }

    @CacheEvict(value = "usersHistory", allEntries = true)
    public void clearCache() {
    }
  }

  public void checkUserHistoryEntry(UserDetails pUserDetails) {
    String username = pUserDetails.getUsername();
    // The cast throws unless the details object also implements UserI.
    UserI user = (UserI) pUserDetails;
    String description = user.getDescription();
    UserHistory userHistory = usersHistoryDataProvider.buildUsersHistoryMap().get(username);
    if (userHistory == null) {
      userHistory = _abstractFactory.getObjectFromID(UserHistory.class, username);
    }
    // A null description changes nothing. Otherwise a write happens only when there is no record
    // or its description differs, e.g. stored "A" against new "B".
    if (description != null && (userHistory == null || !description.equals(userHistory.getDescription()))) {
      if (userHistory == null) {
        UserHistory newUserHistory = _abstractFactory.createObject(UserHistory.class);
        newUserHistory.setUsername(username);
        newUserHistory.setDescription(description);
      } else {
        // Changes go to an update instance, fetched unless the record already is one.
        if (!userHistory.isCloneForUpdate()) {
          userHistory = (UserHistory) userHistory.getInstanceForUpdate();
        }
        userHistory.setDescription(description);
      }
      // Evicts every entry, so the next lookup reloads from the factory.
      usersHistoryDataProvider.clearCache();
    }
  }

  @Resource
  @Mandatory
  public void setAbstractFactory(IAbstractFactory pAbstractFactory) {
    _abstractFactory = pAbstractFactory;
  }

  public void onApplicationEvent(ApplicationEvent pApplicationEvent) {
    // Compares by identity against the single event instance; the call only fills the cache.
    if (ServerEvent.AfterRegistractionInNamingServiceEvent == pApplicationEvent) {
      usersHistoryDataProvider.buildUsersHistoryMap();
    }
  }
}
