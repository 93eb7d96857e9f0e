package com.welroro.ccb.sfw.cache;

import org.springframework.cache.Cache;
import org.springframework.cache.support.CompositeCacheManager;

/**
 * The cache manager is held in a static field but set through an instance setter, so an instance
 * must be created and setCacheManager called before any static helper is used; until then every
 * helper throws NullPointerException.
 */
public class CacheUtils
{
	//region Class Constants------------------
	
	public static final String USERS_CACHE_NAME = "users";                                           //$NON-NLS-1$
	public static final String USERS_AUTHENTICATION_CACHE_NAME = "usersAuthentication";              //$NON-NLS-1$
	
	//endregion
	
	//region Class Member Declarations--------
	
	private static CompositeCacheManager _compositeCacheManager;
	
	//endregion
		
	//region Public Methods-------------------
	
	
	/**
	 * Inserts an object into the specified cache with the specified key.
	 * 
	 * @param pCacheName
	 * @param pCacheKey
	 * @param pObjectToAdd
	 */
	public static void addObjectToCache(String pCacheName, Object pCacheKey, Object pObjectToAdd)
	{
		Cache cache = _compositeCacheManager.getCache(pCacheName);
		cache.put(pCacheKey, pObjectToAdd);		
	}
	
	/**
	 * Retrieves an object from the specified cache using the specified key.
	 * If the object is not in the cache this method will return null.
	 * 
	 * @param pCacheName
	 * @param pCacheKey
	 * @return
	 */
	public static <T> T getObjectFromCache(String pCacheName, Object pCacheKey)
	{
		Cache cache = _compositeCacheManager.getCache(pCacheName);
		Cache.ValueWrapper value = cache.get(pCacheKey);
		if(value != null)
		{
			// Unchecked cast to the caller's expected type; a mismatch surfaces as
			// ClassCastException at the caller's assignment, not here.
			return (T)value.get();
		}	
		// Null is returned both for an absent key and for a key stored with a null value;
		// containsKey tells the two apart.
		return null;
	}
	
	/**
	 * Evicts an object from the specified cache using the specified key.
	 * 
	 * @param pCacheName
	 * @param pCacheKey
	 */
	public static void evictCache(String pCacheName, Object pCacheKey)
	{
		Cache cache = _compositeCacheManager.getCache(pCacheName);
		cache.evict(pCacheKey);
	}

	/**
	 * Sets the cache manager used by the static cache helpers.
	 * @param pCompositeCacheManager
	 */
	public void setCacheManager(CompositeCacheManager pCompositeCacheManager)
	{
		_compositeCacheManager = pCompositeCacheManager;
	}

	/**
	 * Returns true if cache contains given key.
	 * @param pCacheName
	 * @param pCacheKey
	 * @return
	 */
	public static boolean containsKey(String pCacheName, Object pCacheKey){
		// getCache may return null for an unknown cache name, in which case this and the other
		// helpers throw NullPointerException.
		Cache cache = _compositeCacheManager.getCache(pCacheName);
		Cache.ValueWrapper value = cache.get(pCacheKey);
		// A key mapped to a stored null counts as absent, so containsKey can be false while
		// getObjectFromCache finds a wrapper.
		if(value != null && value.get() != null){
			return true;
		}
		return false;
	}

	//endregion	
		
}
