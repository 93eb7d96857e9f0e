package com.welroro.ccb.cfw.cda.servicelayer.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.cfw.cda.identify.ModelIdentifier;
import com.welroro.ccb.cfw.cda.servicelayer.ReadOnlyData;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * How models and their Homes are found: properties by getter, read-only data by model identifier,
 * Homes by model name.
 */
class ModelLookupTest {

    @BeforeAll
    static void exchangeFormat() {
        try {
            ExchangeFormatFactory.instance();
        } catch (RuntimeException e) {
            ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
        }
    }

    public static class ParentModel extends PojoModelSupport {
        public String getAmount() {
            return "12";
        }
    }

    public static class ChildModel extends ParentModel {
    }

    /** Read-only data whose model identifier has the given key. */
    static class Data extends ReadOnlyData {
        Data(long pKey) {
            super(ExchangeFormatFactory.instance().createSVLObject());
            _objectIdentifer = new ModelIdentifier("Data", pKey);
        }

        public void initializeFromSVLObject(SVLObject pObject) {
            setSVLObject(pObject);
        }

        protected String getAttributeForProperty(String pName) {
            return pName;
        }

        public PropertyData getPropertyData(String pName) {
            return null;
        }

        public PropertyData[] getAllPropertyData() {
            return new PropertyData[0];
        }
    }

    public static class IndependentHome extends DefaultDataHome {
        IndependentHome(String pModelName) {
            super(pModelName);
        }

        public static IndependentHome instance(String pModelName) {
            return new IndependentHome(pModelName);
        }
    }

    @Test
    void getterOfAParentModelIsAProperty() throws Exception {
        assertEquals("12", new ChildModel().getPropertyValue("amount"));
    }

    @Test
    void equalReadOnlyDataAreOneHashSetEntry() {
        assertEquals(1, new HashSet<ReadOnlyData>(Arrays.asList(new Data(7), new Data(7))).size());
    }

    @Test
    void independentHomeIsFoundBeforeItWasCreated() {
        HomeFactory.instance().addIndependentHomeModelName("IndependentModel", IndependentHome.class.getName());
        assertTrue(HomeFactory.instance().getModelHome("IndependentModel") instanceof IndependentHome);
    }
}
