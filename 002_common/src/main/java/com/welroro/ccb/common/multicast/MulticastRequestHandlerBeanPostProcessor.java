package com.welroro.ccb.common.multicast;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * Registers an instance of a {@link MulticastRequestHandler} at the {@link MulticastGateway}.
 *
 * @see MulticastRequestHandler
 *
 */
public class MulticastRequestHandlerBeanPostProcessor implements BeanPostProcessor {
    private MulticastGateway _multicastGateway;

    @Override
    public Object postProcessAfterInitialization(final Object pBean, final String pBeanName) throws BeansException {
        // Every handler bean in the context is registered at the one gateway injected here; the
        // gateway must be set before beans are processed.
        if (pBean instanceof MulticastRequestHandler) {
            _multicastGateway.registerMulticastRequestHandler((MulticastRequestHandler) pBean);
        }
        // The bean is returned unchanged; only registration is added.
        return pBean;
    }

    @Override
    public Object postProcessBeforeInitialization(final Object pBean, final String pBeanName) throws BeansException {
        return pBean;
    }

    /**
     * Spring setter
     *
     * @param pMulticastGateway the gateway handlers are registered at.
     */
    public void setMulticastGateway(final MulticastGateway pMulticastGateway) {
        _multicastGateway = pMulticastGateway;
    }

}
