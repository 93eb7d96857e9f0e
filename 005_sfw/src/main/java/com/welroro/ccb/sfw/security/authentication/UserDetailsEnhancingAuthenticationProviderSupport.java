package com.welroro.ccb.sfw.security.authentication;

import com.welroro.ccb.func.config.annotation.DontObfuscate;
import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.func.util.ReflectionUtils;
import com.welroro.ccb.sfw.application.ContextListener;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.security.UserI;
import com.welroro.ccb.sfw.security.core.userdetails.UserDetailsAware;
import com.welroro.ccb.sfw.security.core.userdetails.UserDetailsEnhancer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

/**
 * A support class that performs the user details enhancements. 
 *
 */
@Component
public class UserDetailsEnhancingAuthenticationProviderSupport implements
		InitializingBean, ApplicationContextAware {

	
	private static final Class<?>[] CLASS_EMPTY_ARRAY = new Class[0];
	private static final Logger logger = Logger.getLogger("SystemLog");

	
	private Map<String, UserDetailsEnhancer> userDetailsEnhancers; 
	
	/**
	 * Built once in afterPropertiesSet and only read afterwards, by every proxy; a plain HashMap
	 * is used with no locking.
	 */
	private final Map<Method, Class<?>> methodToDelegateClassMap = new HashMap<Method, Class<?>>();
	private final Set<Class<?>> allInterfacesToAdd = new HashSet<Class<?>>();

	private AccessDecisionManager _accessDecisionManager;

	private ApplicationContext _applicationContext;

	
	/**
	 * Wraps the UserDetails in a proxy implementing all interfaces contributed
	 * by the registered enhancers.
	 * @param pUserDetails UserDetails object
	 * @return Enhanced UserDetails object
	 */
	public UserDetails createUserDetailsProxy(UserDetails pUserDetails) {
		Object userDetailsProxy = Proxy.newProxyInstance(
		  getClass().getClassLoader(), 
		  allInterfacesToAdd.toArray(new Class[allInterfacesToAdd.size()]),
		  new InvocationHandler() {
			  
			  // One map per proxy, so each user details object gets its own enhancer instances,
			  // created lazily on first call.
			  private final Map<Method, Object> methodToDelegateMap = new HashMap<Method, Object>();
			  private final Map<Class<?>, Object> delegateClassToTargetMap = new HashMap<Class<?>, Object>();
			
				@Override
				public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws Throwable {
					// Any method named hasPermission is answered by the access decision manager
					// for the current security context, not for the wrapped user; a denial returns
					// false.
					if (pMethod.getName().equals("hasPermission")) {
						try {
							String permission = pArgs[0].toString();	
							_accessDecisionManager.decide(SecurityContextHolder.getContext().getAuthentication(), null, Collections.singletonList((ConfigAttribute) new SecurityConfig(permission)));
							return Boolean.TRUE;
						}
						catch(AccessDeniedException e) {
							return Boolean.FALSE;
						}
					}
				
					
					try {
						Method methodToCall = pMethod;
						Class<?> delegateClass = methodToDelegateClassMap.get(pMethod);
						// Fallback by name and parameter types for methods declared on another
						// interface than the one mapped.
						if (delegateClass == null) {
							// One more iteration to see if the delegate can be found. That is done if we have more than one method with the same name and parameters, but different interfaces (attribute methods are overriden in the descendants). Default methods found in the MethodCallback can not be used in the proxy since their return values are accumulated. 
							Set<Method> methods = methodToDelegateClassMap.keySet();
							for (Method method : methods) {
								if (method.getName().equals(pMethod.getName()) && Arrays.equals(method.getParameterTypes(), pMethod.getParameterTypes())) {
									delegateClass = methodToDelegateClassMap.get(method);
									methodToCall = method;
									break;
								}
							}
						}
						// Only enhancer targets are cached; methods of the user details itself are
						// resolved again on each call.
						Object target = methodToDelegateMap.get(pMethod);
						if (target == null) {
							if (delegateClass != null) {
									target = delegateClassToTargetMap.get(delegateClass);
									if (target == null) {
										target = createUserEnhancer(pUserDetails, delegateClass);
										delegateClassToTargetMap.put(delegateClass, target);
									}
									methodToDelegateMap.put(pMethod, target);

							} else {
								target = pUserDetails;
								// The name getters are called on the concrete class, so the user's
								// own implementation runs even when an enhancer interface also
								// declares them.
								if ("getUsername".equals(pMethod.getName()) || "getName".equals(pMethod.getName())) {
									methodToCall = pUserDetails.getClass().getMethod(pMethod.getName(), CLASS_EMPTY_ARRAY);
								}
							}
						}
						return methodToCall.invoke(target, pArgs);
					}
					catch (InvocationTargetException e) {
						// The real exception thrown by the target is rethrown instead of the
						// reflection wrapper.
						throw e.getCause(); 
					}
					
		  }
			  
			private Object createUserEnhancer(UserDetails pUserDetails,
					Class<?> pDelegateClass) {
				Object target;
				try {
					target = _applicationContext.getBean(pDelegateClass);
				} catch(Exception e) {
					// Default way of creating the user enhancer should be getting it from the Spring context. However, developer might decide not to define it in the Spring context, and instead define the bean in the XML files, or simple rely on autoregistration of beans with @Component annotations. In that case try to use our utility class to construct the class with the default constructor. THe beans that store state or need autowiring should be added to the Spring context. 
					target = ReflectionUtils.createObject(pDelegateClass);
				}
				// Enhancers that listen to context events are registered with the factory context
				// once, when created.
				if (target instanceof ContextListener) {
					ServiceContext.getFactoryContext().addContextListener((ContextListener) target);
				}
				if (target instanceof UserDetailsAware) {
					((UserDetailsAware) target).setUserDetails(pUserDetails);
				}
				return target;
			}
		  });
		return (UserDetails) userDetailsProxy;
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// These interfaces should always be there, as the application's UserDetails object will implement one or more of these. 
		allInterfacesToAdd.add(UserDetails.class);
		// UserDetails and UserI are always proxied, even when no enhancers are registered.
		allInterfacesToAdd.add(UserI.class);

		if (userDetailsEnhancers != null) {
			for (Iterator<UserDetailsEnhancer> enhancers = userDetailsEnhancers.values().iterator(); enhancers.hasNext();) {
				UserDetailsEnhancer enhancer = enhancers.next();
				List<Class<?>> interfaces = enhancer.getInterfaces();
				allInterfacesToAdd.addAll(interfaces);
				final Class<?> delegate = enhancer.getDelegate();
				if (delegate != null) {
					for (Class<?> interfaceToAdd : interfaces) {
						org.springframework.util.ReflectionUtils.doWithMethods(interfaceToAdd, new org.springframework.util.ReflectionUtils.MethodCallback() {
							@Override
							public void doWith(Method pMethod) throws IllegalArgumentException, IllegalAccessException {
								// Name getters are never delegated, so the wrapped user always
								// answers them.
								if (pMethod.getName().equals("getName") || pMethod.getName().equals("getUsername")) {
									return;
								}
								// When several enhancers declare the same method, the last one
								// iterated wins.
								methodToDelegateClassMap.put(pMethod, delegate);
							}
							
						});
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Sets the access decision manager used to answer hasPermission calls on the proxy.
	 */
	@Mandatory
	public void setAccessDecisionManager(AccessDecisionManager pAccessDecisionManager) {
		this._accessDecisionManager = pAccessDecisionManager;
	}
	
	
	@Override
	public void setApplicationContext(ApplicationContext pApplicationContext)
			throws BeansException {
		_applicationContext = pApplicationContext;
	}

	
	@Autowired(required = false)
	@DontObfuscate
	public void setUserDetailsEnhancers(Map<String, UserDetailsEnhancer> pUserDetailsEnhancers) {
		Collection<String> keys = pUserDetailsEnhancers.keySet();
		for (String name : keys) {
			logger.info("registering new UserDetailEnhancer: " + name);
		}
		this.userDetailsEnhancers = pUserDetailsEnhancers;
	}

}
