package com.welroro.ccb.sfw.application;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.domain.TransactionContext;
import com.welroro.ccb.sfw.domain.TransactionSynchronizationEvent;
import com.welroro.ccb.sfw.domain.TransactionSynchronizationListenerAdapter;
import com.welroro.ccb.sfw.domain.TransactionSynchronizationSupport;
import com.welroro.ccb.sfw.remoting.ApplicationContextAwareDTORegistry;
import com.welroro.ccb.sfw.remoting.soi.CDFNode;
import com.welroro.ccb.sfw.remoting.soi.CDFNodeBuilder;
import com.welroro.ccb.sfw.service.support.DTOGeneratingClassLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanWrapperImpl;

/**
 * The rules the command path of the server rests on, without a server: a command's CDF is read into
 * its parameter lists when the command is registered for an SOI, a command's input is checked
 * against them before the command runs (as <code>ServiceObjectImpl._execute</code> does), and the
 * DTO of a CDF component is generated for bean services; a rolled back transaction tells its
 * listeners.
 */
class CommandInputValidationTest {

    @BeforeAll
    static void registerCommand() {
        ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
        ExchangeFormatFactory.instance().setUseValidation(true);
        ImplementationRegistry.registerCommandVersionForSOI("TEST_SOI", "1", "CUSTOMER.READ", "1", null, false, false,
                true, "cdf");
    }

    @Test
    void cdfIsReadIntoTheParameterListsOfTheCommand() throws Exception {
        assertEquals("1", ImplementationRegistry.lookupCommandVersionForSOI("CUSTOMER.READ", "TEST_SOI", "1"));
        ImplementationRegistry.CommandInfo info = ImplementationRegistry.getCommandInfo("CUSTOMER.READ", "1");

        ParameterList in = info.getParamIn();
        assertEquals(SVLType.SVL_LONG, in.getDataType("CS_ID"));
        assertTrue(in.getParameterInfo("CS_ID").isMandatory());
        assertFalse(in.getParameterInfo("NAME").isMandatory());
        assertEquals(10, in.getLength("NAME"));
        assertArrayEquals(new String[] { "CUSTCODE" }, info.getParamOut().getParameterNames());
        assertEquals(Arrays.asList("LIC_A", "LIC_B"), info.getRequiredLicenses());
        assertEquals(ImplementationRegistry.FINALIZING, ImplementationRegistry.lookupTransactionType("CUSTOMER.READ", "1"));
    }

    @Test
    void cdfWithAnErrorIsRefusedInsteadOfReadWithoutTheFaultyArgument() {
        // the STRING argument NAME of CUSTOMER.SEARCH has no length
        assertThrows(SystemException.class, () -> CDFReader.buildAndRead("CUSTOMER.SEARCH", "1", "cdf", true));
    }

    @Test
    void inputIsCheckedAgainstTheCdfAndAMissingMandatoryArgumentIsRejected() {
        ParameterList in = ImplementationRegistry.getCommandInfo("CUSTOMER.READ", "1").getParamIn();
        ExchangeFormatFactory factory = ExchangeFormatFactory.instance();

        SVLObject valid = factory.createSVLObject();
        valid.setValue("CS_ID", 4711L);
        valid.setValue("NAME", "Smith");
        assertNull(factory.validateSVLObject(valid, in));

        SVLObject missing = factory.createSVLObject();
        missing.setValue("NAME", "Smith");
        assertEquals(Arrays.asList("CS_ID is mandatory, but not set"), Arrays.asList(factory.validateSVLObject(missing, in)));

        SVLObject wrong = factory.createSVLObject();
        wrong.setValue("CS_ID", 4711L);
        wrong.setValue("NAME", "a name of more than ten characters");
        wrong.setValue("UNKNOWN", "x");
        List<String> problems = Arrays.asList(factory.validateSVLObject(wrong, in));
        assertTrue(problems.contains("maximum String length exceeded: NAME"), problems::toString);
        assertTrue(problems.contains("UNKNOWN: parameter not defined"), problems::toString);
    }

    @Test
    void dtoOfACdfComponentIsGeneratedWithItsMandatoryProperties() throws Exception {
        CDFNodeBuilder builder = CDFNodeBuilder.getInstance();
        builder.readCDF("ADDRESS.WRITE", "1");
        CDFNode component = builder.getInputNodes("ADDRESS.WRITE", "1").get(0);

        Class<?> dtoClass = new DTOGeneratingClassLoader(component).loadClass("AddressDTO");
        BeanWrapperImpl dto = new BeanWrapperImpl(dtoClass.getDeclaredConstructor().newInstance());
        dto.setPropertyValue("street", "Main Street");
        dto.setPropertyValue("zip", 12345);
        assertEquals("Main Street", dto.getPropertyValue("street"));
        assertEquals(Integer.class, dto.getPropertyType("zip"));

        List<Field> mandatory = new ApplicationContextAwareDTORegistry().checkDTOClassForValidationAnnotations(dtoClass)
                .getMandatoryFields();
        assertEquals(1, mandatory.size());
        assertEquals("street", mandatory.get(0).getName());
    }

    @Test
    void rollbackNotifiesTheListenersOfTheTransactionByPriorityAndThenDropsThem() {
        ServiceContext.setCurrent(ServiceContext.createNew());
        try {
            List<String> calls = new ArrayList<>();
            TransactionContext tx = TransactionContext.getCurrent();
            new TransactionSynchronizationSupport().doAfterRollBack(() -> calls.add("aborted"));
            tx.addTransactionSynchronizationListener(new TransactionSynchronizationListenerAdapter() {
                @Override
                public void beforeRollback(TransactionSynchronizationEvent pEvent) {
                    calls.add("before " + (pEvent.getTransactionContext() == tx));
                }

                @Override
                public void transactionAborted(TransactionSynchronizationEvent pEvent) {
                    calls.add("aborted first");
                }

                @Override
                public int getPriority() {
                    return -1;
                }
            });

            tx.rollback();
            assertEquals(Arrays.asList("before true", "aborted first", "aborted"), calls);
            assertFalse(tx.isActive());
            tx.rollback();
            assertEquals(3, calls.size());
        } finally {
            ServiceContext.unsetCurrent();
        }
    }
}
