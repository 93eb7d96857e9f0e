/*
 * Tests model and Home lookup against the process-wide ExchangeFormatFactory, HomeFactory,
 * ServiceLayerIntrospector and ModelMetaDataRepository singletons. A one-time setup makes sure an
 * exchange format exists before any SVL object or parameter list is built. Small nested models, a
 * read-only data class and a Home subclass serve as fixtures. The last test registers a parameter
 * list and matching metadata before asking the session-linked read-only Home for a property.
 */
package com.welroro.ccb.cfw.cda.servicelayer.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.cfw.cda.identify.ModelIdentifier;
import com.welroro.ccb.cfw.cda.servicelayer.ReadOnlyData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.CommandMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ReadOnlyModelMetaData;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterList.ParameterInfo;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * How models and their Homes are found: properties by getter, read-only data by model identifier,
 * Homes by model name.
 */
class ModelLookupTest {

    /**
     * ExchangeFormatFactory.instance() is tried first. Only if it throws a RuntimeException is the
     * factory initialised with DefaultSVLObjectFactory, so a factory already set up in the same
     * JVM is kept.
     */
    @BeforeAll
    static void exchangeFormat() {
        try {
            ExchangeFormatFactory.instance();
        } catch (RuntimeException e) {
            ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
        }
    }

    /**
     * Its getter getAmount is what the first test expects to appear as property "amount" with the
     * constant value "12" when asked through a subclass.
     */
    public static class ParentModel extends PojoModelSupport {
        public String getAmount() {
            return "12";
        }
    }

    /**
     * Declares nothing itself, so "amount" can only come from the getter inherited from
     * ParentModel.
     */
    public static class ChildModel extends ParentModel {
    }

    /** Read-only data whose model identifier has the given key. */
    static class Data extends ReadOnlyData {
        /**
         * The identifier is assigned to the inherited field after the super constructor, so two
         * Data objects built with the same key carry equal ModelIdentifiers, which the HashSet
         * test relies on.
         */
        Data(long pKey) {
            super(ExchangeFormatFactory.instance().createSVLObject());
            _objectIdentifer = new ModelIdentifier("Data", pKey);
        }

        public void initializeFromSVLObject(SVLObject pObject) {
            setSVLObject(pObject);
        }

        /**
         * Maps each property name to an attribute of the same name.
         */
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

    /**
     * The Home test registers this class by name and expects HomeFactory to return an instance of
     * it for the model name; the static instance(String) builds a new Home on every call.
     */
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
        // Two Data objects with key 7 are distinct instances, so a set size of 1 holds only if
        // equals and hashCode treat them as the same.
        assertEquals(1, new HashSet<ReadOnlyData>(Arrays.asList(new Data(7), new Data(7))).size());
    }

    @Test
    void independentHomeIsFoundBeforeItWasCreated() {
        // Only the class name is registered, with no Home object, yet getModelHome must already
        // answer with an IndependentHome.
        HomeFactory.instance().addIndependentHomeModelName("IndependentModel", IndependentHome.class.getName());
        assertTrue(HomeFactory.instance().getModelHome("IndependentModel") instanceof IndependentHome);
    }

    @Test
    void propertyOfAReadWithMandatoryInputAndNoParametersIsNull() throws Exception {
        // The read command RATES.READ of SOI RATES_SOI version 1 gets one input parameter, DATE,
        // and an empty output list.
        ParameterList in = ExchangeFormatFactory.instance().createParameterList(SVLType.SVL_LIST);
        in.add(new ParameterInfo("DATE", SVLType.SVL_STRING, 0, (short) 0, null));
        ServiceLayerIntrospector.registerParameterList("RATES.READ", "RATES_SOI", "1", in,
                ExchangeFormatFactory.instance().createParameterList(SVLType.SVL_LIST), true);
        // The anonymous metadata for model Rates offers a command only for type "read", bound to
        // RATES.READ. It names the same SOI and version as the parameter list above, so the two
        // registrations match.
        ModelMetaDataRepository.instance().registerModelMetaData(new Vector<Object>(Arrays.asList(
                new ReadOnlyModelMetaData("Rates", null) {
                    public CommandMetaData getCommand(String pType) {
                        return "read".equals(pType) ? new CommandMetaData("RATES.READ", pType, null, null) : null;
                    }

                    public String getSoiName() {
                        return "RATES_SOI";
                    }

                    public String getSoiVersion() {
                        return "1";
                    }
                })));

        // The parameter map is empty, so the DATE input the read needs is not supplied, and the
        // property value is expected to be null rather than an exception.
        assertNull(SessionLinkedReadOnlyHome.instance("Rates").getPropertyValue("RATE", new HashMap<String, Object>()));
    }
}
