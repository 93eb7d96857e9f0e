package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.DefaultServerStartupListener;
import com.welroro.ccb.sfw.application.ServiceObjectImpl;
import com.welroro.ccb.sfw.application.ServiceObjectProvider;

import org.springframework.context.ApplicationContext;

/**
 * last step after Spring has constructed the beans. Just pull some beans into the static parts that need to be wired to
 * all class instances
 */
public class BeanCreatingSOILayerStartupListener extends DefaultServerStartupListener {

    /**
     * Copies the provider bean into a static holder on ServiceObjectImpl so that instances not
     * created by Spring can reach it. It must run after the context is ready.
     */
    @Override
    public void afterSoiInitialization() {
        ApplicationContext applicationContext = ApplicationContextHolder.getApplicationContext();
        ServiceObjectProvider soProvider = (ServiceObjectProvider) applicationContext.getBean("serviceObjectProvider");

        ServiceObjectImpl.setServiceObjectProvider(soProvider);

    }

}
