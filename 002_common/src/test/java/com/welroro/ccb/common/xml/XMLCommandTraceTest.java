/*
 * Writes command traces with XMLCommandTraceWriter into a string and reads them back with
 * XMLCommandTraceReader. It checks that commands, service object creations and transaction actions
 * return in the order written, with their parameters, results and errors. The writer is given its
 * output format, then a header, the actions and a footer. The reader gets a CFEntityResolver
 * before reading. Further tests cover formatted date-times, an SVL ANY parameter without a value,
 * a trace that breaks the DTD, and a single SVLObject written to and read from a string.
 */
package com.welroro.ccb.common.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterList.ParameterInfo;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;
import com.welroro.ccb.func.ect.ComponentException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * A command trace written by XMLCommandTraceWriter and read back by XMLCommandTraceReader, validated
 * against trace.dtd and svlobject.dtd from the class path.
 */
class XMLCommandTraceTest {

    private static ExchangeFormatFactory factory;

    @BeforeAll
    static void initFactory() {
        ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
        factory = ExchangeFormatFactory.instance();
    }

    /**
     * pDateTimeFormat may be null, and most tests pass null.
     */
    private static String writeTrace(String pDateTimeFormat, RecordedAction... pActions) throws ComponentException {
        StringWriter out = new StringWriter();
        XMLCommandTraceWriter writer = new XMLCommandTraceWriter(new StreamResult(out), pDateTimeFormat);
        writer.setOutputFormat(XMLCommandTraceWriter.getDefaultOutputFormat());
        writer.writeHeader(1_000L);
        for (RecordedAction action : pActions) {
            writer.writeRecordedAction(action);
        }
        writer.writeFooter();
        return out.toString();
    }

    private static List<RecordedAction> readTrace(String pXml) throws ComponentException {
        XMLCommandTraceReader reader = new XMLCommandTraceReader();
        // Registered before read, so the DOCTYPE references are resolved during parsing.
        reader.registerEntityResolver(new CFEntityResolver());
        return reader.read(new InputSource(new StringReader(pXml)));
    }

    /** As the server's BasicServer.writeCommandAction records a command. */
    private static RecordedCommandInfo command(String pName, SVLObject pIn, SVLObject pOut, Throwable pExc,
                                               List<RecordedSQLStatementPart> pSqls) {
        // Every recorded command here uses service object SO_1, SOI name "SOI" and version "1";
        // the SVL ANY test registers its parameter list under that same name and version.
        RecordedCommandInfo action = new RecordedCommandInfo(pName, "SO_1", pIn, pOut, pExc, 10L, 25L, pSqls, 512L);
        action.setSOIName("SOI");
        action.setSOIVersion("1");
        action.setCurrentTimeMillis(25L);
        return action;
    }

    private static SVLObject allTypes() {
        SVLObject in = factory.createSVLObject();
        in.setValue("CHAR", 'x');
        // Mixes &, <, > and double quotes, so the value only compares equal after escaping on
        // write and unescaping on read.
        in.setValue("STRING", "Ann & <Bob> \"quoted\"");
        in.setValue("INTEGER", -42);
        in.setValue("LONG", 12_345_678_901L);
        in.setValue("FLOAT", 3.25d);
        in.setValue("BOOLEAN", true);
        in.setValue("DATE", factory.createSVLDate(29, 1, 2024));
        in.setValue("DATETIME", factory.createSVLDateTime(1_700_000_000_000L));
        in.setValue("MONEY", factory.createSVLMoney(99.5d, "EUR"));
        SVLObject nested = factory.createSVLObject();
        nested.setValue("ID", 7);
        in.setValue("NESTED", nested);
        SVLObjectList rows = factory.createSVLObjectList();
        // Two rows, with ROW set to 1 and 2.
        for (int i = 1; i <= 2; i++) {
            SVLObject row = factory.createSVLObject();
            row.setValue("ROW", i);
            rows.add(row);
        }
        in.setValue("ROWS", rows);
        return in;
    }

    @Test
    void commandsAreReadBackWithTheirParametersResultsAndErrors() throws Exception {
        SVLObject in = allTypes();
        SVLObject out = factory.createSVLObject();
        out.setValue("STATUS", "OK");
        RecordedCommandInfo ok = command("CUSTOMER.READ", in, out, null,
                List.of(new RecordedSQLStatementPart("select 1 from dual", 3L)));
        ComponentException error = new ComponentException("FUNC_FRMWK_CMN.id0203", "CONTRACT.WRITE", "SOI", "1");
        error.addNestedException(new ComponentException("FUNC_FRMWK_CMN.id0214"));
        SVLObject failedIn = factory.createSVLObject();
        failedIn.setValue("CO_ID", 5L);
        // The failed command has no output and no SQL parts, only the exception.
        RecordedCommandInfo failed = command("CONTRACT.WRITE", failedIn, null, error, null);

        // Both commands go into one trace, written without a date-time format.
        List<RecordedAction> actions = readTrace(writeTrace(null, ok, failed));

        // Actions come back in the order they were written.
        assertEquals(2, actions.size());
        RecordedCommandInfo first = assertInstanceOf(RecordedCommandInfo.class, actions.get(0));
        assertEquals("CUSTOMER.READ", first.getCommandName());
        assertEquals("SO_1", first.getServiceObjectId());
        assertEquals(in, first.getIn());
        assertEquals(out, first.getOut());
        // A null exception is read back as null.
        assertNull(first.getException());

        RecordedCommandInfo second = assertInstanceOf(RecordedCommandInfo.class, actions.get(1));
        assertEquals("CONTRACT.WRITE", second.getCommandName());
        assertEquals(failedIn, second.getIn());
        // The missing output also stays null.
        assertNull(second.getOut());
        ComponentException readError = assertInstanceOf(ComponentException.class, second.getException());
        assertEquals("FUNC_FRMWK_CMN.id0203", readError.getErrorCode());
        // The error code and the nested exception's code survive; the arguments are not checked.
        assertEquals("FUNC_FRMWK_CMN.id0214", readError.getNestedExceptions()[0].getErrorCode());
    }

    @Test
    void formattedDateTimesAndTransactionsAreReadBack() throws Exception {
        SVLObject in = factory.createSVLObject();
        in.setValue("WHEN", factory.createSVLDateTime(1_700_000_000_000L));
        RecordedCommandInfo cmd = command("X.Y", in, null, null, null);
        RecordedTxAction commit = new RecordedTxAction(RecordedTxAction.TX_COMMIT, "SO_1", null, null, null, 2_000L);
        RecordedSOAction create = new RecordedSOAction(true, "SO_1", "SOI", "1");

        // 1_700_000_000_000 ms is a whole second (its last three digits are 0), so it has to come
        // back unchanged through the formatted text.
        String xml = writeTrace(XMLExchangeFormatSettings.DEFAULT_DATETIME_FORMAT, create, cmd, commit);
        List<RecordedAction> actions = readTrace(xml);

        assertEquals(3, actions.size());
        RecordedSOAction so = assertInstanceOf(RecordedSOAction.class, actions.get(0));
        assertEquals("SOI", so.getSOIName());
        // the format has whole seconds only
        assertEquals(1_700_000_000_000L,
                ((RecordedCommandInfo) actions.get(1)).getIn().getDateTimeValue("WHEN").getTime());
        RecordedTxAction tx = assertInstanceOf(RecordedTxAction.class, actions.get(2));
        // TX_COMMIT is read back as the character 'C'.
        assertEquals('C', tx.getAction());
        assertEquals("SO_1", tx.getServiceObjectId());
        // The transaction keeps its own time, 2000 ms, apart from the trace header's 1000.
        assertEquals(2_000L, tx.getCurrentTimeMillis());
    }

    @Test
    void commandWithAnSvlAnyParameterHoldingNoValueIsTraced() throws Exception {
        // Registered for ANY.WRITE under "SOI" and "1", the same name and version command() sets,
        // declaring EXTRA as SVL_ANY.
        ParameterList inList = factory.createParameterList(SVLType.SVL_LIST);
        inList.add(new ParameterInfo("EXTRA", SVLType.SVL_ANY, 0, (short) 0, null));
        ServiceLayerIntrospector.registerParameterList("ANY.WRITE", "SOI", "1", inList, null, true);
        SVLObject in = factory.createSVLObject();
        // The cast picks the SVLObject overload of setValue for the null value.
        in.setValue("EXTRA", (SVLObject) null);

        String xml = writeTrace(null, command("ANY.WRITE", in, null, null, null));

        // An SVL ANY without a value is written as an empty SVLANY element carrying only its name.
        assertTrue(xml.contains("<SVLANY name=\"EXTRA\"/>"), xml);
        List<RecordedAction> actions = readTrace(xml);
        assertEquals("ANY.WRITE", ((RecordedCommandInfo) actions.get(0)).getCommandName());
    }

    @Test
    void traceNotMatchingTheDtdIsRejected() {
        // The UNKNOWN element inside COMMAND does not fit trace.dtd, so the validating read fails.
        String xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE TRACE PUBLIC \"trace.dtd\" \"trace.dtd\">\n"
                + "<TRACE timestamp=\"1\"><COMMAND name=\"A\" timestamp=\"1\"><UNKNOWN/></COMMAND></TRACE>";
        ComponentException e = assertThrows(ComponentException.class, () -> readTrace(xml));
        // The parse failure comes back as a ComponentException with this code.
        assertEquals("FUNC_FRMWK_CMN.id0012", e.getErrorCode());
    }

    @Test
    void svlObjectIsWrittenToAndReadFromAString() throws Exception {
        SVLObject in = allTypes();
        // The StreamResult has no target, since writeSVLObjectToString returns its text; the
        // output format is still set as for a full trace.
        XMLCommandTraceWriter writer = new XMLCommandTraceWriter(new StreamResult(), null);
        writer.setOutputFormat(XMLCommandTraceWriter.getDefaultOutputFormat());
        String xml = writer.writeSVLObjectToString(in);

        XMLCommandTraceReader reader = new XMLCommandTraceReader();
        reader.registerEntityResolver(new CFEntityResolver());
        // Equality holds only if the nested object, the row list and the escaped string all come
        // back intact.
        assertEquals(in, reader.readSVLObjectFromString(xml));
    }
}
