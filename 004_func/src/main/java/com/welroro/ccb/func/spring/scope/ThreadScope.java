/*
 * Spring scope that keeps one instance per bean name per thread, in a map held by a ThreadLocal.
 */
package com.welroro.ccb.func.spring.scope;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

/*
 * Example for springContext:
<bean id="threadScope" class="com.welroro.ccb.func.spring.scope.ThreadScope" />

<bean id="customScopeConfigurer" class="org.springframework.beans.factory.config.CustomScopeConfigurer">
			<property name="scopes">
				<map>
					<entry key="thread" value-ref="threadScope" />
				</map>
			</property>
</bean>
 * 
 */
public class ThreadScope implements Scope {

  private ThreadLocal<Map<String, Object>> objectMapHolder = new ThreadLocal<Map<String, Object>>();

  @SuppressWarnings("unchecked")
  public Object get(String pName, ObjectFactory<?> pObjectFactory) {
    Map<String, Object> objectMap = objectMapHolder.get();
    // Each thread gets its own map on its first lookup.
    if (objectMap == null) {
      objectMap = new HashMap<String, Object>();
      objectMapHolder.set(objectMap);
    }
    Object object = objectMap.get(pName);
    // A null object from the factory is not cached, so the factory is called again on the next
    // lookup.
    if (object == null) {
      object = pObjectFactory.getObject();
      objectMap.put(pName, object);
    }
    return object;
  }

  public String getConversationId() {
    return null;
  }

  /**
   * Destruction callbacks are ignored, so scoped beans are never destroyed by this scope.
   */
  public void registerDestructionCallback(String pName, Runnable pCallback) {
    // not used
  }

  public Object remove(String pName) {
    Map<String, Object> objectMap = objectMapHolder.get();
    if (objectMap != null)
      return objectMap.remove(pName);
    return null;
  }

  public Object resolveContextualObject(String pKey) {
    // Any contextual key resolves to the calling thread.
    return Thread.currentThread();
  }

}
