package com.welroro.ccb.sfw.application;

import java.util.Map;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

/**
 * ServiceContextScope is a scope definition for Spring that keeps the injected beans in the map of the current
 * ServiceContext.
 *
 */
public class ServiceContextScope implements Scope
{

  @Override
  public Object get(String pName, ObjectFactory pObjectFactory)
  {
    // Null if no context is bound to the thread; every lookup except the context itself then fails
    // with a NullPointerException.
    ServiceContext so = ServiceContextHolder.currentServiceContext();
    // The scoped proxy for the context itself resolves to the current context rather than to a
    // bean stored in its map.
    if ("scopedTarget.serviceContext".equals(pName))
    {
      return so;
    }
    // The internal map is used directly, which bypasses the EventMap change events.
    Map<Object, Object> internalMap = so.getMap().getInternalMap();
    Object object = internalMap.get(pName);
    // A stored null cannot be told apart from a missing entry, so a factory that returns null is
    // asked again on every lookup.
    if (object == null)
    {
      object = pObjectFactory.getObject();
      internalMap.put(pName, object);
    }
    return object;
  }

  @Override
  public String getConversationId()
  {
    return null;
  }

  @Override
  public void registerDestructionCallback(String pName, Runnable pCallback)
  {
    // destruction callbacks are not supported by this scope
  }

  @Override
  public Object remove(String pName)
  {
    ServiceContext so = ServiceContextHolder.currentServiceContext();
    Map<Object, Object> internalMap = so.getMap().getInternalMap();
    return internalMap.remove(pName);
  }

	@Override
	public Object resolveContextualObject(String key) {
		return null;
	}
}
