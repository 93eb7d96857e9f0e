/*
 * Starts a Spring context with annotation caching through class proxies, four named in-memory
 * caches and a stub directory whose accepted password is a static field. It then logs a system
 * user in with an old password and then a new one. After the change, the old password must no
 * longer succeed through any cached earlier result. The systemUsersAuthentication cache must not
 * show the new password in its contents.
 */
package com.welroro.ccb.sfw.spring.ldap.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.sfw.cache.CacheUtils;
import com.welroro.ccb.sfw.security.idm.plugin.activeDirectory.UserAttributeMapper;

import org.junit.jupiter.api.Test;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.cache.support.CompositeCacheManager;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.ldap.AuthenticationException;
import org.springframework.ldap.query.LdapQuery;

/**
 * System-user logins with caching annotations in force, against a directory whose password changes.
 */
class LdapTemplateTest {

    static class Directory extends LdapTemplate {
        /**
         * The field is static so the test can change the accepted password on the bean Spring
         * created, even though that bean sits behind a class proxy.
         */
        static String password;

        @Override
        public void authenticate(LdapQuery pQuery, String pPassword) {
            // Only the current static password is accepted; the query argument is ignored.
            if (!pPassword.equals(password)) {
                throw new AuthenticationException(null);
            }
        }

        /**
         * Left empty so the bean starts without a configured LDAP context source, which the Spring
         * LdapTemplate check would otherwise require.
         */
        @Override
        public void afterPropertiesSet() {
        }
    }

    /**
     * proxyTargetClass makes the proxy a subclass of Directory, so getBean(Directory.class) still
     * finds the cached bean.
     */
    @EnableCaching(proxyTargetClass = true)
    static class Config {
        @Bean
        CompositeCacheManager cacheManager() {
            CompositeCacheManager manager = new CompositeCacheManager(new ConcurrentMapCacheManager(
                    "systemUsersAuthentication", "usersAuthenticationObject", "systemUsers", "users"));
            new CacheUtils().setCacheManager(manager);
            return manager;
        }

        @Bean
        Directory directory() {
            Directory directory = new Directory();
            directory.setUserAttributeMapper(new UserAttributeMapper());
            return directory;
        }
    }

    @Test
    void systemUserOldPasswordIsRefusedOnceTheNewOneIsUsed() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Config.class)) {
            Directory directory = context.getBean(Directory.class);
            Directory.password = "0ld!";
            assertTrue(directory.authenticateSystemUser("soisystem", "0ld!"));
            Directory.password = "n3w!";
            assertTrue(directory.authenticateSystemUser("soisystem", "n3w!"));
            // The old password succeeded earlier, so this call fails only if no earlier success is
            // reused after the password change.
            assertFalse(directory.authenticateSystemUser("soisystem", "0ld!"));
            // The native cache's string form lists its entries, so a raw password stored as a key
            // or value would show up here.
            assertFalse(context.getBean(CompositeCacheManager.class).getCache("systemUsersAuthentication")
                    .getNativeCache().toString().contains("n3w!"));
        }
    }
}
