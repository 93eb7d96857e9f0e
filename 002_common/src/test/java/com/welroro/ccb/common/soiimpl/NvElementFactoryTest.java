/*
 * Converts SVL values with NvElementFactory into name/value elements that hold CORBA Any values,
 * then back again. It checks the CORBA type chosen for each SVL type and that the result equals
 * the input. Other tests cover a value that contradicts its parameter descriptor, an Any of an
 * unsupported kind, and component exceptions converted to their wire form and back. The factories
 * are static and set up once for all tests.
 */
package com.welroro.ccb.common.soiimpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterList.ParameterInfo;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.SignatureMismatchException;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ValidationException;
import com.welroro.ccb.soi.ComponentExceptionI;
import com.welroro.ccb.soi.types.NvElementI;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.TCKind;

/**
 * Conversion of SVL values to and from the name/value elements sent over CORBA, on the JacORB ORB
 * that func.corba.CORBAAdapter creates.
 */
class NvElementFactoryTest {

    private static ExchangeFormatFactory factory;
    private static NvElementFactory nvFactory;

    @BeforeAll
    static void initFactory() {
        ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
        factory = ExchangeFormatFactory.instance();
        nvFactory = NvElementFactory.instance();
    }

    /**
     * Indexes the elements by name, so they can be checked whatever order toNvList returns them
     * in; a repeated name would keep only the last element.
     */
    private static Map<String, NvElementI> byName(NvElementI[] pElements) {
        Map<String, NvElementI> result = new HashMap<>();
        for (NvElementI element : pElements) {
            result.put(element.name, element);
        }
        return result;
    }

    @Test
    void everySvlTypeIsConvertedToNvElementsAndBack() throws Exception {
        SVLObject in = factory.createSVLObject();
        in.setValue("CHAR", 'c');
        in.setValue("STRING", "text");
        in.setValue("INTEGER", 42);
        in.setValue("LONG", 1L << 40);
        in.setValue("DATE", factory.createSVLDate(31, 11, 2025));
        in.setValue("DATETIME", factory.createSVLDateTime(1_700_000_000_123L));
        in.setValue("MONEY", factory.createSVLMoney(12.5d, "USD"));
        in.setValue("BOOLEAN", true);
        in.setValue("FLOAT", 0.125d);
        SVLObject list = factory.createSVLObject();
        list.setValue("ID", 1);
        in.setValue("LIST", list);
        SVLObjectList rows = factory.createSVLObjectList();
        rows.add(list);
        in.setValue("LISTLIST", rows);
        SVLObject any = factory.createSVLObject();
        any.setValue("KEY", "value");
        any.setIsSvlAny(true);
        in.setValue("ANY", any);
        // Kept out of in, so the binary value is checked in a round trip of its own and does not
        // count among the elements.
        SVLObject withBinary = factory.createSVLObject();
        withBinary.setValue("BINARY", new byte[] {0, 1, (byte) 255});

        // Converted without a descriptor, unlike the descriptor-checked call in the next test.
        NvElementI[] nv = nvFactory.toNvList(in, null);
        Map<String, NvElementI> elements = byName(nv);
        // One element for each value set on in: CHAR, STRING, INTEGER, LONG, DATE, DATETIME,
        // MONEY, BOOLEAN, FLOAT, LIST, LISTLIST and ANY make 12.
        assertEquals(12, nv.length);
        assertEquals(TCKind.tk_wchar, elements.get("CHAR").value.type().kind());
        assertEquals(TCKind.tk_wstring, elements.get("STRING").value.type().kind());
        // INTEGER becomes a 32-bit CORBA long, while 1L << 40 = 1099511627776 needs the 64-bit
        // long long.
        assertEquals(TCKind.tk_long, elements.get("INTEGER").value.type().kind());
        assertEquals(TCKind.tk_longlong, elements.get("LONG").value.type().kind());
        // Structured values are compared with TypeCode.equal against the type codes
        // NvElementFactory exposes, not by kind alone.
        assertTrue(elements.get("DATE").value.type().equal(NvElementFactory.DATE_TYPE_CODE));
        // ANY and LIST are both SVLObjects; only the setIsSvlAny flag gives ANY its other type
        // code.
        assertTrue(elements.get("ANY").value.type().equal(NvElementFactory.ANY_NV_LIST_TYPE_CODE));
        assertTrue(elements.get("LIST").value.type().equal(NvElementFactory.NV_LIST_TYPE_CODE));

        SVLObject back = nvFactory.fromNvList(nv);
        // Relies on SVLObject equality over all twelve values.
        assertEquals(in, back);
        // The ANY flag and the LIST type both survive the return trip.
        assertEquals(SVLType.SVL_ANY, back.getSVLType("ANY"));
        assertEquals(SVLType.SVL_LIST, back.getSVLType("LIST"));
        // (byte) 255 is -1, so the round trip also covers a negative byte.
        assertArrayEquals(new byte[] {0, 1, (byte) 255},
                nvFactory.fromNvList(nvFactory.toNvList(withBinary, null)).getBinaryValue("BINARY"));
    }

    @Test
    void valueOfAnotherTypeThanDescribedIsRejected() throws Exception {
        ParameterList descriptor = factory.createParameterList(SVLType.SVL_LIST);
        descriptor.add(new ParameterInfo("CO_ID", SVLType.SVL_INTEGER, 0, (short) 0, null));
        SVLObject in = factory.createSVLObject();
        in.setValue("CO_ID", "not a number");

        // The descriptor declares CO_ID as SVL_INTEGER, so the string value is rejected, and the
        // arguments give the parameter name and getIntValue.
        SignatureMismatchException e = assertThrows(SignatureMismatchException.class,
                () -> nvFactory.toNvList(in, descriptor));
        assertEquals("FUNC_FRMWK_CMN.id0210", e.getErrorCode());
        assertArrayEquals(new Object[] { "CO_ID", "getIntValue" }, e.getArguments());

        InvalidParameterTypeException read = assertThrows(InvalidParameterTypeException.class,
                () -> in.getIntValue("CO_ID"));
        assertEquals("FUNC_FRMWK_CMN.id0201", read.getErrorCode());
        assertArrayEquals(new Object[] { "getIntValue", "CO_ID", "not a number", "java.lang.String" }, read.getArguments());
    }

    @Test
    void anyOfAnUnsupportedTypeIsRejected() {
        Any value = CORBAAdapter.instance().getORB().create_any();
        // A CORBA short has no SVL counterpart in this conversion, so fromNvList must reject it.
        value.insert_short((short) 3);

        InvalidParameterTypeException e = assertThrows(InvalidParameterTypeException.class,
                () -> nvFactory.fromNvList(new NvElementI("X", value, 0, (short) 0)));
        assertEquals("FUNC_FRMWK_CMN.id0205", e.getErrorCode());
    }

    @Test
    void compensableComponentExceptionComesBackAsValidationExceptionWithNestedErrors() {
        ComponentException source = new ComponentException("FUNC_FRMWK_CMN.id0214", "CMD", "problems");
        // A nested exception with three arguments, to check that nesting survives the wire form.
        source.addNestedException(new ComponentException("FUNC_FRMWK_CMN.id0203", "A", "B", "C"));

        // With true the exception comes back as a ValidationException; the call with false below
        // only has to give a ComponentException.
        ComponentExceptionI wire = NvElementFactory.createCompExceptionI(source, true, Locale.ENGLISH);
        ComponentException back = NvElementFactory.convertComponentExcI(wire);

        assertInstanceOf(ValidationException.class, back);
        assertEquals("FUNC_FRMWK_CMN.id0214", back.getErrorCode());
        // The arguments after the error code come back as the argument array.
        assertArrayEquals(new Object[] {"CMD", "problems"}, back.getArguments());
        assertEquals("FUNC_FRMWK_CMN.id0203", back.getNestedExceptions()[0].getErrorCode());
        // The stack trace is carried across the wire form element by element.
        assertArrayEquals(source.getStackTrace(), back.getStackTrace());
        assertInstanceOf(ComponentException.class,
                NvElementFactory.convertComponentExcI(NvElementFactory.createCompExceptionI(source, false, Locale.ENGLISH)));
    }
}
