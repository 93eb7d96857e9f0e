package com.welroro.ccb.sfw.domain;

/** Interface for components sending notifications of domain object changes. */
public interface DomainObjectCacheInvalidationNotifier {

    /**
     * Called after a domain object changes so that cached copies elsewhere can be dropped or
     * refreshed.
     */
    void notify(AbstractDomainObject pChangedAdo);

}
