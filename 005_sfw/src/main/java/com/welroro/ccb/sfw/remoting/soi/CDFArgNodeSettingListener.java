package com.welroro.ccb.sfw.remoting.soi;

import org.springframework.beans.BeanWrapper;

/**
 * A listener, which gets notified every time a property described by a {@link CDFArgNode} is set on a bean.
 */
public interface CDFArgNodeSettingListener
{
    /**
     * Notifies the listener that the argument <i>pArgNode</i> is populated.
     *
     * @param pBeanWrapper the {@link BeanWrapper} for the bean, the argument node is populated for.
     * @param pArgNode the argument node belonging to one of the arguments of the bean.
     * @param pValue the value, which was set on the node.
     */
    void propertySet(BeanWrapper pBeanWrapper, CDFArgNode pArgNode, Object pValue);
}
