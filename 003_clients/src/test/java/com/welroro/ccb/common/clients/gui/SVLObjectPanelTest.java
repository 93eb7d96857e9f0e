/*
 * Loads a date-time and a date into SVLObjectPanel through a two-field parameter list, then saves
 * the form into a fresh SVL object. Both values must come back with the same milliseconds. The
 * panel gets the structure model first, then the object to show, and saveFieldsToSVLObject writes
 * the fields into the object it is passed.
 */
package com.welroro.ccb.common.clients.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterList.ParameterInfo;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.jupiter.api.Test;

class SVLObjectPanelTest {

    @Test
    void datesLoadedIntoTheFormAreSavedBackUnchanged() throws Exception {
        // init has to run before instance(), whose default factory then creates the parameter
        // list, the SVL objects and the date values.
        ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
        ExchangeFormatFactory factory = ExchangeFormatFactory.instance();
        ParameterList params = factory.createParameterList(SVLType.SVL_LIST);
        params.add(new ParameterInfo("AT", SVLType.SVL_DATETIME, 0, (short) 0, null));
        params.add(new ParameterInfo("ON", SVLType.SVL_DATE, 0, (short) 0, null));
        // seconds in the time, and a year outside a two-digit year's window
        Date at = Timestamp.valueOf("2026-12-17 08:09:41");
        // This value has a zero time of day, so any shift added while parsing or formatting the
        // date would show in the comparison.
        Date on = Timestamp.valueOf("2099-12-31 00:00:00");
        SVLObject loaded = factory.createSVLObject();
        SVLDateTime dateTime = factory.createSVLDateTime();
        dateTime.setDateTime(at);
        loaded.setValue("AT", dateTime);
        SVLDate date = factory.createSVLDate();
        date.setDate(on);
        loaded.setValue("ON", date);

        SVLObjectPanel panel = new SVLObjectPanel();
        panel.setStructureModel(params);
        panel.setDelegate(loaded);
        SVLObject saved = factory.createSVLObject();
        panel.saveFieldsToSVLObject(saved);

        // getTime compares full milliseconds, so losing the seconds or reading the year through a
        // two-digit window fails the assertion.
        assertEquals(at.getTime(), saved.getDateTimeValue("AT").getDateTime().getTime());
        assertEquals(on.getTime(), saved.getDateValue("ON").getDate().getTime());
    }
}
