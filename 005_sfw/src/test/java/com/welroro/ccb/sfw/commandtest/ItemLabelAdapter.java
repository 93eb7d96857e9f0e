/*
 * Adapter for command ITEM.LABEL, version 1. getInstance creates one shared instance and registers
 * it in ImplementationRegistry. After that, execute builds a label from the input's NAME and
 * optional COUNT and writes it to the output's LABEL.
 */
package com.welroro.ccb.sfw.commandtest;

import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.sfw.application.DomainServiceAdapter;
import com.welroro.ccb.sfw.application.ImplementationRegistry;
import com.welroro.ccb.sfw.application.InconsistentRegistryException;
import com.welroro.ccb.sfw.application.ServiceContext;

/**
 * Adapter of the test application CMDTEST (registry FUNC_FRMWK_SRV/ServiceLayerAdapterNames):
 * ITEM.LABEL makes a label of NAME and COUNT.
 */
public class ItemLabelAdapter implements DomainServiceAdapter {

    private static ItemLabelAdapter _instance;

    /**
     * Synchronized, so concurrent first calls create and register one instance between them.
     * initialize runs before any caller receives the instance.
     */
    public static synchronized ItemLabelAdapter getInstance() {
        if (_instance == null) {
            _instance = new ItemLabelAdapter();
            _instance.initialize();
        }
        return _instance;
    }

    @Override
    public void initialize() {
        try {
            ImplementationRegistry.registerImplementation("ITEM.LABEL", "1", this);
        } catch (InconsistentRegistryException e) {
            // A registry conflict is wrapped in an unchecked exception, because initialize
            // declares none.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void execute(ServiceContext pServiceContext, String pCommandName, String pCommandVersion,
            SVLObject pInputParams, SVLObject pOutputParams) {
        String label = pInputParams.getStringValue("NAME");
        // COUNT is optional. NAME "apple" with COUNT 3 gives "apple x3", and without COUNT the
        // label is just "apple".
        if (pInputParams.isAttributeSet("COUNT")) {
            label += " x" + pInputParams.getIntValue("COUNT");
        }
        pOutputParams.setValue("LABEL", label);
    }
}
